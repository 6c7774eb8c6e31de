/*
 * Stores the whole list as one JSON string under a single key in a private preferences file.
 * Saving replaces the previous list; loading turns it back into StickerPack objects through Gson
 * and a TypeToken for the list type.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the list of saved packs (their details, not their image files) as JSON in the app's
 * preferences.
 */
public class StickerPackSyncHelper {
    private static final String PREFS = "StickerPacks";
    private static final String KEY_PACKS = "sticker_packs";

    public static void saveStickerPacks(List<StickerPack> stickerPacks, Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // apply writes in the background, but the in-memory preferences are updated at once, so an
        // immediate load sees the new list.
        preferences.edit().putString(KEY_PACKS, new Gson().toJson(stickerPacks)).apply();
    }

    /** The saved packs, or an empty list when none were saved yet. */
    public static List<StickerPack> loadStickerPacks(Context context) {
        String json = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_PACKS, null);
        List<StickerPack> stickerPacks = json == null ? null
                : new Gson().fromJson(json, new TypeToken<ArrayList<StickerPack>>() {}.getType());
        // Covers both a missing key and JSON that Gson reads as null, so callers always get a list
        // they can add to.
        return stickerPacks == null ? new ArrayList<>() : stickerPacks;
    }
}
