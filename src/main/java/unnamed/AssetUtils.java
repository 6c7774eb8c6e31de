/*
 * Turns the names listed in one asset folder into asset-root paths by prefixing the folder and a
 * slash. A null name array gives an empty list, and a read failure surfaces as IOException.
 */
package unnamed;

import android.content.Context;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists an asset folder as asset paths ("folder/name"), for the frame editors' sticker grids.
 */
public class AssetUtils {
    public static List<String> listFiles(Context context, String folder) throws IOException {
        List<String> paths = new ArrayList<>();
        String[] names = context.getAssets().list(folder);
        if (names != null) {
            for (String name : names) {
                paths.add(folder + "/" + name);
            }
        }
        return paths;
    }
}
