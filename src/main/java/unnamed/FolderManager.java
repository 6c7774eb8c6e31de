/*
 * Keeps the picker's folder list and the chosen index as public mutable fields; findFolder
 * searches the list in order by path.
 */
package unnamed;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The gallery pickers' folders, in the order found, and the one chosen in the folder list.
 */
public class FolderManager {
    public List<FolderInfo> folders = new ArrayList<>();
    public int selectedIndex = 0;

    public void addFolder(FolderInfo folder) {
        folders.add(folder);
    }

    /** The folder kept under this path, or null. */
    public FolderInfo findFolder(String path) {
        for (FolderInfo folder : folders) {
            // TextUtils.equals treats two null paths as equal, so a folder with a null path
            // matches a null search.
            if (TextUtils.equals(folder.path, path)) {
                return folder;
            }
        }
        return null;
    }

    public FolderInfo getSelectedFolder() {
        // The index starts at 0; with no folders added, or an index past the end, get throws
        // IndexOutOfBoundsException.
        return folders.get(selectedIndex);
    }
}
