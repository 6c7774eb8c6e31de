/*
 * Wraps an SQLiteOpenHelper around one table of birthday-list members. open must be called before
 * any query or change, since database stays null until then, and close releases the helper's
 * connection. Reads return raw cursors that the caller closes. All writes build their values in
 * one place, so insert and updateMember always set every column.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The age calculator's members (the birthday list), kept in SQLite so they stay across restarts.
 * Columns in cursor order: 0 id, 1 name, 2 day, 3 month, 4 year, 5 category, 6 mobile, 7 image
 * (the photo's bytes, null without a photo). Updates and deletes return the rows they changed,
 * inserts the new row id, so a positive result means success.
 */
public class MemberDatabase {
    private static final String TABLE = "members";
    /**
     * Every query selects these names in this order, so cursor indexes stay fixed whatever order
     * the table's columns are in.
     */
    private static final String COLUMNS = "id, name, day, month, year, category, mobile, image";

    private final Helper helper;
    /**
     * Null until open; the same writable connection serves reads and writes.
     */
    private SQLiteDatabase database;

    public MemberDatabase(Context context) {
        helper = new Helper(context);
    }

    public void open() {
        database = helper.getWritableDatabase();
    }

    public void close() {
        helper.close();
    }

    public long insert(String name, int day, int month, int year, String category, String mobile, byte[] image) {
        // SQLiteDatabase.insert returns -1 when the row cannot be added.
        return database.insert(TABLE, null, values(name, day, month, year, category, mobile, image));
    }

    /** Every member, oldest first, so the newest row is the last. */
    public Cursor queryAll() {
        // Ordering by the AUTOINCREMENT id gives insertion order, since such ids are never reused.
        return database.rawQuery("SELECT " + COLUMNS + " FROM " + TABLE + " ORDER BY id", null);
    }

    public Cursor getMember(int id) {
        // The id is bound as an argument, not pasted into the SQL; no match gives an empty cursor,
        // not null.
        return database.rawQuery("SELECT " + COLUMNS + " FROM " + TABLE + " WHERE id = ?", new String[]{String.valueOf(id)});
    }

    public Cursor getImageCursor(int id) {
        // Same row and columns as getMember, with the photo at index 7.
        return getMember(id);
    }

    public int updateMember(int id, String name, int day, int month, int year, String category, String mobile, byte[] image) {
        // Replaces every column, so passing a null image clears the photo.
        return database.update(TABLE, values(name, day, month, year, category, mobile, image), "id = ?", new String[]{String.valueOf(id)});
    }

    public int updateImage(int id, byte[] image) {
        ContentValues values = new ContentValues();
        // Changes only the photo column.
        values.put("image", image);
        return database.update(TABLE, values, "id = ?", new String[]{String.valueOf(id)});
    }

    public int deleteMember(int id) {
        // Returns 0 when no row has this id.
        return database.delete(TABLE, "id = ?", new String[]{String.valueOf(id)});
    }

    private static ContentValues values(String name, int day, int month, int year, String category, String mobile, byte[] image) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("day", day);
        values.put("month", month);
        values.put("year", year);
        values.put("category", category);
        values.put("mobile", mobile);
        values.put("image", image);
        return values;
    }

    private static class Helper extends SQLiteOpenHelper {
        Helper(Context context) {
            // The file name and version are fixed here; onCreate runs only when the database file
            // does not yet exist.
            super(context, "age_calculator_members", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, day INTEGER, month INTEGER, year INTEGER, category TEXT, mobile TEXT, image BLOB)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
