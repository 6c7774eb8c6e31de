/*
 * Single-method callback, so a lambda can implement it; the FolderInfo it carries is the chosen
 * folder.
 */
package unnamed;

/**
 * The gallery screen told of the folder picked in FolderPopupWindow.
 */
public interface OnFolderSelectedListener {
    void onFolderSelected(FolderInfo folder);
}
