/*
 * Static, process-wide list of saved packs. It is loaded on init, changed by add and delete, and
 * written back in full through StickerPackSyncHelper after each change. init must run first,
 * because appContext is null until then and newIdentifier, add and delete all use it.
 */
package unnamed;

import android.content.Context;

import com.elrivik.birthdaystickers.utils.Constants;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The saved sticker packs, loaded once per process from StickerPackSyncHelper. Adding or deleting
 * a pack saves the list at once, so the content provider serves what the screens show.
 */
public class StickerPackManager {
    private static Context appContext;
    private static List<StickerPack> stickerPacks = new ArrayList<>();

    public static synchronized void init(Context context) {
        Context application = context.getApplicationContext();
        // Loads only when the application context differs from the stored one, so repeated init
        // calls from other screens do not reload and drop packs already in memory.
        if (appContext != application) {
            appContext = application;
            stickerPacks = StickerPackSyncHelper.loadStickerPacks(application);
        }
    }

    /**
     * Returns the live list itself. Changes made through it are not saved until the next add or
     * delete.
     */
    public static List<StickerPack> getStickerPacks() {
        return stickerPacks;
    }

    public static StickerPack getStickerPackById(String identifier) {
        for (StickerPack stickerPack : stickerPacks) {
            if (stickerPack.getIdentifier().equals(identifier)) {
                return stickerPack;
            }
        }
        return null;
    }

    /**
     * An identifier no pack and no folder uses yet. WhatsApp accepts letters, digits, '_', '-'
     * and '.', and it also names the pack's folder.
     */
    public static String newIdentifier() {
        long stamp = System.currentTimeMillis();
        // Counts up from the current time until neither a pack nor a folder has the name. If
        // pack_1000 exists, the result is pack_1001.
        while (getStickerPackById("pack_" + stamp) != null || new File(appContext.getFilesDir(), "pack_" + stamp).exists()) {
            stamp++;
        }
        return "pack_" + stamp;
    }

    public static void addStickerPack(StickerPack stickerPack) {
        stickerPacks.add(stickerPack);
        StickerPackSyncHelper.saveStickerPacks(stickerPacks, appContext);
    }

    /** Removes the pack and its folder of images. */
    public static void deleteStickerPack(String identifier) {
        StickerPack stickerPack = getStickerPackById(identifier);
        if (stickerPack != null) {
            stickerPacks.remove(stickerPack);
            // The folder goes before the list is saved, so the saved list never names a pack
            // without first removing its files.
            Constants.deleteDir(stickerPack.getFolder());
            StickerPackSyncHelper.saveStickerPacks(stickerPacks, appContext);
        }
    }
}
