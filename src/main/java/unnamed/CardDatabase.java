/*
 * Singleton SQLiteOpenHelper over three tables. cards has one row per editor step. texts and
 * components hold that step's items, tied to it by card_id equal to the step id, with no foreign
 * key. Next ids are derived from the stored rows (MAX for undo, MIN for redo) instead of a
 * counter, so deleting the newest steps lets their ids be handed out again. Almost all methods are
 * synchronized on the one instance, so a read-then-insert such as insertCard does not interleave
 * with another caller of this helper.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Point;

import com.dorbeLor.birthdaycards.cards.model.StickerInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The card editor's steps ("cardEditor" database). A card row holds one state of the canvas: its
 * action, the touched item's index and position, and the texts and stickers stored under its id.
 * Undo steps have ids 1, 2, 3... (getLatestIndex is the newest, insertCard adds the next one), redo
 * steps have ids -1, -2... (getLastIndex is the newest, insertSnapshot adds the next one), so the
 * next undo id is always getLatestIndex() + 1 and an item row's card id names one step alone.
 * commit() drops the redo steps, as a new change ends the redo history.
 */
public class CardDatabase extends SQLiteOpenHelper {
    /**
     * Shared by all callers; getInstance replaces it only when given a different application
     * context.
     */
    private static CardDatabase instance;
    private final Context context;

    private CardDatabase(Context context) {
        // Schema version 1; onCreate runs only when the database file does not exist yet.
        super(context, "cardEditor", null, 1);
        this.context = context;
    }

    /** One store per application. */
    public static synchronized CardDatabase getInstance(Context context) {
        Context application = context.getApplicationContext();
        // Any activity's context maps to its application context, so calls from different screens
        // reuse one helper and one connection.
        if (instance == null || instance.context != application) {
            instance = new CardDatabase(application);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // id is an INTEGER PRIMARY KEY filled by insert, not by SQLite, so negative values are
        // allowed. A second row with an existing id makes the insert fail.
        db.execSQL("CREATE TABLE cards(id INTEGER PRIMARY KEY, title TEXT, file_path TEXT, type TEXT, unique_id TEXT,"
                + " description TEXT, quality INTEGER, action TEXT, kind TEXT, item_index INTEGER, x INTEGER, y INTEGER,"
                + " size TEXT, frame_asset TEXT)");
        // The texts columns follow the order in which saveText writes them and getTexts reads them
        // by position. x, y and rotation are REAL; the rest are integers or text.
        db.execSQL("CREATE TABLE texts(card_id INTEGER, item_index INTEGER, kind TEXT, text TEXT, font_name TEXT,"
                + " text_color INTEGER, text_alpha INTEGER, shadow_color INTEGER, shadow_prog INTEGER, bg_drawable TEXT,"
                + " bg_color INTEGER, bg_alpha INTEGER, x REAL, y REAL, width INTEGER, height INTEGER, rotation REAL,"
                + " x_rotate INTEGER, y_rotate INTEGER, z_rotate INTEGER, curve INTEGER, field_one INTEGER,"
                + " field_two TEXT, field_three TEXT, field_four TEXT)");
        // Some column names differ from what saveSticker stores: color holds getLayer, hue holds
        // getScale and field_two holds getPositionString. getComponents reads them back by
        // position into the same StickerInfo slots, so the two methods must change together.
        db.execSQL("CREATE TABLE components(card_id INTEGER, item_index INTEGER, kind TEXT, x REAL, y REAL,"
                + " width INTEGER, height INTEGER, rotation REAL, y_rotation REAL, res_text TEXT, color INTEGER,"
                + " opacity INTEGER, x_rotate INTEGER, y_rotate INTEGER, z_rotate INTEGER, scale_prog INTEGER,"
                + " image_path TEXT, color_type TEXT, hue INTEGER, field_one INTEGER, field_two TEXT,"
                + " field_three TEXT, field_four TEXT)");
    }

    /**
     * The body is empty, so raising the version keeps the tables unchanged.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Adds the next undo step; returns its id. */
    public synchronized long insertCard(CardInfo info) {
        // Example: with steps 1 to 3 stored the new id is 4; with an empty table it is 0 + 1 = 1.
        return insert(info, getLatestIndex() + 1);
    }

    /** Adds the next redo step; returns its id. */
    public synchronized long insertSnapshot(CardInfo info) {
        // Example: with no redo steps the new id is 0 - 1 = -1. With -1 and -2 stored, MIN is -2,
        // so the new id is -3.
        return insert(info, getLastIndex() - 1);
    }

    private long insert(CardInfo info, long id) {
        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("title", info.getTitle());
        values.put("file_path", info.getFilePath());
        values.put("type", info.getType());
        values.put("unique_id", info.getUniqueId());
        values.put("description", info.getDescription());
        values.put("quality", info.getQuality());
        values.put("action", info.getAction());
        values.put("kind", info.getKind());
        values.put("item_index", info.getIndex());
        values.put("x", info.getX());
        values.put("y", info.getY());
        // The size is kept as the text that getSizeString gives; getCards hands it back through
        // setSize.
        values.put("size", info.getSizeString());
        values.put("frame_asset", info.getFrameAsset());
        // If a row with this id already exists, SQLiteDatabase.insert returns -1 without throwing,
        // and the chosen id is still returned.
        getWritableDatabase().insert("cards", null, values);
        return id;
    }

    /** The newest undo step's id, 0 when there is none. */
    public synchronized int getLatestIndex() {
        // MAX over no rows is NULL, which IFNULL turns into 0.
        return queryInt("SELECT IFNULL(MAX(id), 0) FROM cards WHERE id > 0");
    }

    /** The newest redo step's id, 0 when there is none. */
    public synchronized int getLastIndex() {
        // MIN over the negative ids finds the newest redo step, the one furthest from 0.
        return queryInt("SELECT IFNULL(MIN(id), 0) FROM cards WHERE id < 0");
    }

    private int queryInt(String sql, String... args) {
        try (Cursor cursor = getReadableDatabase().rawQuery(sql, args)) {
            // A missing row or a NULL value gives 0.
            return cursor.moveToFirst() && !cursor.isNull(0) ? cursor.getInt(0) : 0;
        }
    }

    private String cardValue(int id, String column) {
        // column is pasted into the SQL text, so only the fixed column names used inside this
        // class belong here. The id is bound as an argument.
        try (Cursor cursor = getReadableDatabase().rawQuery("SELECT " + column + " FROM cards WHERE id = ?",
                new String[]{String.valueOf(id)})) {
            // No row with this id gives null.
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    public synchronized String getSnapshotPath(int id) {
        // Both this method and getPathAt return the step's action column.
        return cardValue(id, "action");
    }

    public synchronized String getPathAt(int id) {
        return cardValue(id, "action");
    }

    public synchronized String getTypeAt(int id) {
        return cardValue(id, "kind");
    }

    /** The touched item's index stored with the step, -1 when the step has none. */
    public synchronized int getSnapshotIndex(int id) {
        String index = cardValue(id, "item_index");
        // The column comes back as text and is parsed. A missing row or a NULL index gives -1.
        return index == null ? -1 : Integer.parseInt(index);
    }

    public synchronized int getIndexAt(int id) {
        return getSnapshotIndex(id);
    }

    public synchronized Point getSnapshotPoint(int id) {
        try (Cursor cursor = getReadableDatabase().rawQuery("SELECT x, y FROM cards WHERE id = ?",
                new String[]{String.valueOf(id)})) {
            // A missing row gives Point(0, 0).
            return cursor.moveToFirst() ? new Point(cursor.getInt(0), cursor.getInt(1)) : new Point();
        }
    }

    public synchronized Point getPointAt(int id) {
        return getSnapshotPoint(id);
    }

    /** Every step of this type, oldest first. */
    public synchronized List<CardInfo> getCards(String type) {
        List<CardInfo> cards = new ArrayList<>();
        // Ascending id puts redo steps first, with the lowest (the newest redo) leading, then the
        // undo steps from 1 upward, e.g. -2, -1, 1, 2, 3. The cursor is read by position, in the
        // SELECT's column order.
        try (Cursor c = getReadableDatabase().rawQuery("SELECT id, title, file_path, type, unique_id, description,"
                + " quality, action, kind, item_index, x, y, size, frame_asset FROM cards WHERE type = ? ORDER BY id",
                new String[]{type})) {
            while (c.moveToNext()) {
                CardInfo info = new CardInfo();
                // x and y go back as ints, the type the table stores them as.
                info.setCardId(c.getInt(0));
                info.setTitle(c.getString(1));
                info.setFilePath(c.getString(2));
                info.setType(c.getString(3));
                info.setUniqueId(c.getString(4));
                info.setDescription(c.getString(5));
                info.setQuality(c.getInt(6));
                info.setAction(c.getString(7));
                info.setKind(c.getString(8));
                info.setIndex(c.getInt(9));
                info.setX(c.getInt(10));
                info.setY(c.getInt(11));
                info.setSize(c.getString(12));
                info.setFrameAsset(c.getString(13));
                cards.add(info);
            }
        }
        return cards;
    }

    /**
     * card_id must be the id of the step this text belongs to; getTexts finds the text only by
     * that value.
     */
    public synchronized void saveText(TextInfo info) {
        ContentValues values = new ContentValues();
        values.put("card_id", info.getCardId());
        values.put("item_index", info.getIndex());
        values.put("kind", info.getKind());
        values.put("text", info.getText());
        values.put("font_name", info.getFontName());
        values.put("text_color", info.getTextColor());
        values.put("text_alpha", info.getTextAlpha());
        values.put("shadow_color", info.getShadowColor());
        values.put("shadow_prog", info.getShadowProg());
        values.put("bg_drawable", info.getBgDrawable());
        values.put("bg_color", info.getBgColor());
        values.put("bg_alpha", info.getBgAlpha());
        values.put("x", info.getX());
        values.put("y", info.getY());
        values.put("width", info.getWidth());
        values.put("height", info.getHeight());
        values.put("rotation", info.getRotation());
        values.put("x_rotate", info.getXRotateProg());
        values.put("y_rotate", info.getYRotateProg());
        values.put("z_rotate", info.getZRotateProg());
        values.put("curve", info.getCurveProg());
        values.put("field_one", info.getFieldOne());
        values.put("field_two", info.getFieldTwo());
        values.put("field_three", info.getFieldThree());
        values.put("field_four", info.getFieldFour());
        // Always inserts, so saving the same step and index twice leaves two rows; updateText
        // deletes first.
        getWritableDatabase().insert("texts", null, values);
    }

    /** Replaces the text stored at this step and index, or adds it. */
    public synchronized void updateText(TextInfo info) {
        // When nothing matches the delete, this is a plain insert.
        getWritableDatabase().delete("texts", "card_id = ? AND item_index = ?",
                new String[]{String.valueOf(info.getCardId()), String.valueOf(info.getIndex())});
        saveText(info);
    }

    public synchronized void saveSticker(StickerInfo info) {
        ContentValues values = new ContentValues();
        // card_id ties the picture to its step, and kind is what getComponents filters on. A row
        // whose kind is never asked for is not read back.
        values.put("card_id", info.getCardId());
        values.put("item_index", info.getIndex());
        values.put("kind", info.getKind());
        values.put("x", info.getX());
        values.put("y", info.getY());
        values.put("width", info.getWidth());
        values.put("height", info.getHeight());
        values.put("rotation", info.getRotation());
        values.put("y_rotation", info.getYRotation());
        values.put("res_text", info.getText());
        values.put("color", info.getLayer());
        values.put("opacity", info.getOpacity());
        values.put("x_rotate", info.getXRotateProg());
        values.put("y_rotate", info.getYRotateProg());
        values.put("z_rotate", info.getZRotateProg());
        values.put("scale_prog", info.getScaleProg());
        values.put("image_path", info.getImagePath());
        values.put("color_type", info.getColorMode());
        values.put("hue", info.getScale());
        values.put("field_one", info.getFieldOne());
        values.put("field_two", info.getPositionString());
        values.put("field_three", info.getFieldThree());
        values.put("field_four", info.getFieldFour());
        getWritableDatabase().insert("components", null, values);
    }

    /** Replaces the sticker stored at this step and index, or adds it. */
    public synchronized void updateSticker(StickerInfo info) {
        // The delete matches any kind at this step and index, so a picture of another kind at the
        // same index is removed too.
        getWritableDatabase().delete("components", "card_id = ? AND item_index = ?",
                new String[]{String.valueOf(info.getCardId()), String.valueOf(info.getIndex())});
        saveSticker(info);
    }

    /** The texts stored with a step, in index order. */
    public synchronized ArrayList<TextInfo> getTexts(int cardId) {
        ArrayList<TextInfo> texts = new ArrayList<>();
        try (Cursor c = getReadableDatabase().rawQuery("SELECT card_id, text, font_name, text_color, text_alpha,"
                + " shadow_color, shadow_prog, bg_drawable, bg_color, bg_alpha, x, y, width, height, rotation, kind,"
                + " item_index, x_rotate, y_rotate, z_rotate, curve, field_one, field_two, field_three, field_four"
                + " FROM texts WHERE card_id = ? ORDER BY item_index", new String[]{String.valueOf(cardId)})) {
            while (c.moveToNext()) {
                // TextInfo's constructor takes the columns by position in the SELECT's order. A
                // column added to one must be added to the other in the same place.
                texts.add(new TextInfo(c.getInt(0), c.getString(1), c.getString(2), c.getInt(3), c.getInt(4),
                        c.getInt(5), c.getInt(6), c.getString(7), c.getInt(8), c.getInt(9), c.getFloat(10),
                        c.getFloat(11), c.getInt(12), c.getInt(13), c.getFloat(14), c.getString(15), c.getInt(16),
                        c.getInt(17), c.getInt(18), c.getInt(19), c.getInt(20), c.getInt(21), c.getString(22),
                        c.getString(23), c.getString(24)));
            }
        }
        return texts;
    }

    /**
     * Same as getTexts, which holds the lock.
     */
    public ArrayList<TextInfo> getTextsAt(int cardId) {
        return getTexts(cardId);
    }

    public ArrayList<TextInfo> getTextsFor(int cardId) {
        return getTexts(cardId);
    }

    /** The pictures of this kind stored with a step, in index order. */
    public synchronized ArrayList<StickerInfo> getComponents(int cardId, String kind) {
        ArrayList<StickerInfo> stickers = new ArrayList<>();
        // kind separates the picture kinds stored under one step.
        try (Cursor c = getReadableDatabase().rawQuery("SELECT card_id, x, y, width, height, rotation, y_rotation,"
                + " res_text, kind, item_index, color, opacity, x_rotate, y_rotate, z_rotate, scale_prog, image_path,"
                + " color_type, hue, field_one, field_two, field_three, field_four FROM components"
                + " WHERE card_id = ? AND kind = ? ORDER BY item_index", new String[]{String.valueOf(cardId), kind})) {
            while (c.moveToNext()) {
                // The last two StickerInfo arguments are always null when read back.
                stickers.add(new StickerInfo(c.getInt(0), c.getFloat(1), c.getFloat(2), c.getInt(3), c.getInt(4),
                        c.getFloat(5), c.getFloat(6), c.getString(7), c.getString(8), c.getInt(9), c.getInt(10),
                        c.getInt(11), c.getInt(12), c.getInt(13), c.getInt(14), c.getInt(15), c.getString(16),
                        c.getString(17), c.getInt(18), c.getInt(19), c.getString(20), c.getString(21),
                        c.getString(22), null, null));
            }
        }
        return stickers;
    }

    public ArrayList<StickerInfo> getComponentsAt(int cardId, String kind) {
        return getComponents(cardId, kind);
    }

    public ArrayList<StickerInfo> fetchStickers(int cardId, String kind) {
        return getComponents(cardId, kind);
    }

    /** Removes a step's card row; its items stay until discardIndex. */
    public synchronized void deleteAt(int id) {
        getWritableDatabase().delete("cards", "id = ?", new String[]{String.valueOf(id)});
    }

    /** Removes the items stored with a step. */
    public synchronized void discardIndex(int id) {
        String[] args = {String.valueOf(id)};
        // Only the items go; the card row with this id stays, and getCards still lists it.
        getWritableDatabase().delete("texts", "card_id = ?", args);
        getWritableDatabase().delete("components", "card_id = ?", args);
    }

    /** Removes a step with its items. */
    public synchronized void removeIndex(int id) {
        deleteAt(id);
        // Deleting the newest undo step this way lets the next insertCard reuse its id with no
        // stale items attached.
        discardIndex(id);
    }

    /** Removes every step. */
    public synchronized void discardAll() {
        // Clears undo and redo steps alike, with every stored item.
        getWritableDatabase().delete("cards", null, null);
        getWritableDatabase().delete("texts", null, null);
        getWritableDatabase().delete("components", null, null);
    }

    /** Ends the redo history: the redo steps and their items go. */
    public synchronized void commit() {
        // The redo steps and their items are exactly the negative ids, so the undo steps 1, 2, ...
        // stay.
        getWritableDatabase().delete("cards", "id < 0", null);
        getWritableDatabase().delete("texts", "card_id < 0", null);
        getWritableDatabase().delete("components", "card_id < 0", null);
    }
}
