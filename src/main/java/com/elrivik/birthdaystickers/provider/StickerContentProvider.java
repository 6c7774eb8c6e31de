/*
 * Serves read-only pack data from StickerPackManager through a UriMatcher built in onCreate on the
 * package name plus ".stickercontentprovider". query and openAssetFile both call
 * StickerPackManager.init first, since another app can reach the provider when no activity of this
 * app has run. Queries build MatrixCursors row by row, and files are opened straight from disk by
 * the pack id and file name in the path.
 */
package com.elrivik.birthdaystickers.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import com.cakephotoeditor.belvaria.birthdaysongwithname.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import unnamed.StickerInfo;
import unnamed.StickerPack;
import unnamed.StickerPackManager;

/**
 * Hands the saved sticker packs (StickerPackManager) to WhatsApp, which reads them after the
 * ENABLE_STICKER_PACK intent of StickerPackDetailsActivity names this authority:
 * <ul>
 * <li>metadata: one row per pack; metadata/&lt;id&gt;: the row of that pack;</li>
 * <li>stickers/&lt;id&gt;: one row per sticker of the pack (file name, emojis);</li>
 * <li>stickers_asset/&lt;id&gt;/&lt;file&gt;: the bytes of a sticker or of the tray icon.</li>
 * </ul>
 * Read only: insert, update and delete are refused.
 */
public class StickerContentProvider extends ContentProvider {
    /**
     * Column names are what the reading app looks up, so changing a value breaks it.
     */
    public static final String PACK_IDENTIFIER = "sticker_pack_identifier";
    public static final String PACK_NAME = "sticker_pack_name";
    public static final String PACK_PUBLISHER = "sticker_pack_publisher";
    public static final String PACK_ICON = "sticker_pack_icon";
    public static final String ANDROID_STORE_LINK = "android_play_store_link";
    public static final String IOS_STORE_LINK = "ios_app_download_link";
    public static final String PUBLISHER_EMAIL = "sticker_pack_publisher_email";
    public static final String PUBLISHER_WEBSITE = "sticker_pack_publisher_website";
    public static final String PRIVACY_POLICY_WEBSITE = "sticker_pack_privacy_policy_website";
    public static final String LICENSE_AGREEMENT_WEBSITE = "sticker_pack_license_agreement_website";
    public static final String IMAGE_DATA_VERSION = "image_data_version";
    public static final String AVOID_CACHE = "whatsapp_will_not_cache_stickers";
    public static final String ANIMATED_PACK = "animated_sticker_pack";
    public static final String STICKER_FILE_NAME = "sticker_file_name";
    public static final String STICKER_EMOJI = "sticker_emoji";

    private static final String METADATA = "metadata";
    private static final String STICKERS = "stickers";
    private static final String STICKERS_ASSET = "stickers_asset";
    /**
     * Match codes returned by matcher; any other URI gives NO_MATCH (-1) and falls to the default
     * branches.
     */
    private static final int ALL_PACKS = 1;
    private static final int ONE_PACK = 2;
    private static final int PACK_STICKERS = 3;
    private static final int PACK_FILE = 4;

    private final UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
    private String authority;

    @Override
    public boolean onCreate() {
        // Must equal the authority declared for this provider, or no URI will match.
        authority = getContext().getPackageName() + ".stickercontentprovider";
        matcher.addURI(authority, METADATA, ALL_PACKS);
        // * matches one segment, so metadata/abc is ONE_PACK while metadata/abc/def matches
        // nothing.
        matcher.addURI(authority, METADATA + "/*", ONE_PACK);
        matcher.addURI(authority, STICKERS + "/*", PACK_STICKERS);
        // Two wildcards: the pack id, then the file name, read back as path segments 1 and 2 in
        // openAssetFile.
        matcher.addURI(authority, STICKERS_ASSET + "/*/*", PACK_FILE);
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        StickerPackManager.init(getContext());
        switch (matcher.match(uri)) {
            case ALL_PACKS:
                return packRows(StickerPackManager.getStickerPacks(), uri);
            case ONE_PACK: {
                List<StickerPack> packs = new ArrayList<>();
                // An unknown id yields an empty cursor, not an error.
                StickerPack stickerPack = StickerPackManager.getStickerPackById(uri.getLastPathSegment());
                if (stickerPack != null) {
                    packs.add(stickerPack);
                }
                return packRows(packs, uri);
            }
            case PACK_STICKERS:
                // A null pack gives a cursor with its columns but no rows.
                return stickerRows(StickerPackManager.getStickerPackById(uri.getLastPathSegment()), uri);
            default:
                // Asset URIs match PACK_FILE but have no cursor, so they throw here too.
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
    }

    private Cursor packRows(List<StickerPack> packs, Uri uri) {
        MatrixCursor cursor = new MatrixCursor(new String[]{PACK_IDENTIFIER, PACK_NAME, PACK_PUBLISHER, PACK_ICON,
                ANDROID_STORE_LINK, IOS_STORE_LINK, PUBLISHER_EMAIL, PUBLISHER_WEBSITE, PRIVACY_POLICY_WEBSITE,
                LICENSE_AGREEMENT_WEBSITE, IMAGE_DATA_VERSION, AVOID_CACHE, ANIMATED_PACK});
        // One link serves every row: the string resource with the package name appended.
        String storeLink = getContext().getString(R.string.play_store_link) + getContext().getPackageName();
        // Values follow the column array order: identifier, name, author as publisher, tray file,
        // store link, five empty strings, then version "1", cache flag 0 and animated flag 0.
        for (StickerPack stickerPack : packs) {
            // The stickers of a pack never change once made, so its image data stays version 1.
            cursor.addRow(new Object[]{stickerPack.getIdentifier(), stickerPack.getName(), stickerPack.author,
                    stickerPack.getTrayImageFileName(), storeLink, "", "", "", "", "", "1", 0, 0});
        }
        // Registered so a notifyChange on this URI tells open cursors to reload.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    private Cursor stickerRows(StickerPack stickerPack, Uri uri) {
        MatrixCursor cursor = new MatrixCursor(new String[]{STICKER_FILE_NAME, STICKER_EMOJI});
        if (stickerPack != null) {
            for (StickerInfo sticker : stickerPack.getStickers()) {
                // Emojis go out as one comma-joined string, e.g. [x, y] becomes "x,y"; an empty
                // list becomes "".
                cursor.addRow(new Object[]{sticker.getImageFileName(), TextUtils.join(",", sticker.getEmojis())});
            }
        }
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    /** Only the tray icon and the stickers of a known pack are opened, read only. */
    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        StickerPackManager.init(getContext());
        // Only URIs with both a pack id and a file name reach the file lookup.
        if (matcher.match(uri) != PACK_FILE) {
            throw new FileNotFoundException("Unknown URI: " + uri);
        }
        List<String> segments = uri.getPathSegments();
        StickerPack stickerPack = StickerPackManager.getStickerPackById(segments.get(1));
        // A pack that is unknown, or a name that resolves to nothing or to a directory, ends in
        // FileNotFoundException.
        File file = stickerPack == null ? null : stickerPack.getFile(segments.get(2));
        if (file == null || !file.isFile()) {
            throw new FileNotFoundException("No sticker file for " + uri);
        }
        // The mode argument is not used: the file is always opened read only.
        ParcelFileDescriptor descriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
        // Offset 0 with UNKNOWN_LENGTH lets the reader take the whole file without measuring it
        // here.
        return new AssetFileDescriptor(descriptor, 0, AssetFileDescriptor.UNKNOWN_LENGTH);
    }

    @Override
    public String getType(Uri uri) {
        switch (matcher.match(uri)) {
            case ALL_PACKS:
                return "vnd.android.cursor.dir/vnd." + authority + "." + METADATA;
            case ONE_PACK:
                return "vnd.android.cursor.item/vnd." + authority + "." + METADATA;
            case PACK_STICKERS:
                return "vnd.android.cursor.dir/vnd." + authority + "." + STICKERS;
            case PACK_FILE:
                // Chosen from the name alone, e.g. tray.png gives image/png and 01.webp gives
                // image/webp; any other ending is also reported as WebP.
                return uri.getLastPathSegment().endsWith(".png") ? "image/png" : "image/webp";
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("Sticker packs are read only");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Sticker packs are read only");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Sticker packs are read only");
    }
}
