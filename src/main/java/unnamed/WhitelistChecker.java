/*
 * Decides whether a sticker pack has already been added by querying each listed app's check
 * provider. isWhitelisted walks the package list, skips apps that are missing or disabled, and
 * returns false as soon as one installed app lacks the pack. isAddedTo builds the query URI and
 * reads the result column.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;

/**
 * Asks WhatsApp (and WhatsApp Business) whether a pack of this app is already added. Each app
 * answers through its own provider "<package>.provider.sticker_whitelist_check": a query of
 * is_whitelisted?authority=..&identifier=.. gives one row whose "result" column is 1 for an added
 * pack. Does disk and IPC work: call it off the main thread.
 */
public class WhitelistChecker {
    /**
     * Both packages are checked, so a pack counts as added only if every installed one has it.
     */
    private static final String[] WHATSAPP_PACKAGES = {"com.whatsapp", "com.whatsapp.w4b"};

    /** True only when some WhatsApp app is installed and every installed one has the pack. */
    public static boolean isWhitelisted(Context context, String identifier) {
        // Stays false when neither app is installed, so "no app" and "not added" both return
        // false.
        boolean anyInstalled = false;
        for (String whatsappPackage : WHATSAPP_PACKAGES) {
            if (!isInstalled(context, whatsappPackage)) {
                continue;
            }
            anyInstalled = true;
            if (!isAddedTo(context, whatsappPackage, identifier)) {
                return false;
            }
        }
        return anyInstalled;
    }

    private static boolean isInstalled(Context context, String packageName) {
        try {
            // A disabled app counts as not installed, so it is skipped rather than queried.
            return context.getPackageManager().getApplicationInfo(packageName, 0).enabled;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private static boolean isAddedTo(Context context, String whatsappPackage, String identifier) {
        String checkAuthority = whatsappPackage + ".provider.sticker_whitelist_check";
        // An installed app without this provider is treated as not having the pack, and no query
        // is made.
        if (context.getPackageManager().resolveContentProvider(checkAuthority, 0) == null) {
            return false;
        }
        // The authority parameter names this app's own sticker provider, so that the answer is
        // about this app's pack with the given identifier.
        Uri uri = new Uri.Builder().scheme("content").authority(checkAuthority).appendPath("is_whitelisted")
                .appendQueryParameter("authority", context.getPackageName() + ".stickercontentprovider")
                .appendQueryParameter("identifier", identifier)
                .build();
        try (Cursor cursor = context.getContentResolver().query(uri, null, null, null, null)) {
            // Returns false for a null or empty cursor. If the "result" column is missing,
            // getColumnIndexOrThrow throws and the catch below returns false.
            return cursor != null && cursor.moveToFirst()
                    && cursor.getInt(cursor.getColumnIndexOrThrow("result")) == 1;
        } catch (RuntimeException e) {
            // Any runtime failure from the other app's provider, such as a security refusal,
            // counts as not added.
            return false;
        }
    }
}
