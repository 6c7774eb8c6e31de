/*
 * Stores category, frame and audio listings in seven SQLite tables and returns them as cursors or
 * page numbers. Every public method first calls openDatabase, which opens one writable connection
 * and keeps it in a static field shared by all instances. Each table can be wiped with a clear
 * method and refilled through insert calls. Category rows carry a page counter that the increment
 * methods read and store back one higher.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Helper for the "selriLio" database. No table declares a key, so inserting an Id that
 * already exists adds a second row rather than replacing the first.
 */
public class FrameDatabase extends SQLiteOpenHelper {
    /**
     * Set once by openDatabase and shared by every instance; nothing in this class closes it.
     */
    public static SQLiteDatabase database;

    public FrameDatabase(Context context) {
        // Schema version 2. A device holding an older version runs onUpgrade, which discards every
        // stored row.
        super(context, "selriLio", null, 2);
    }

    public void insertAudio(int id, int cat_id, String soundName, String soundfile, String soundsize) {
        openDatabase();
        // Values must follow the audio column order Id, Cat_Id, soundName, soundFile, soundSize.
        // The integers are written into the SQL text, and the three strings are bound as
        // arguments.
        database.execSQL("insert into audio values(" + id + "," + cat_id + ",?,?,?)", new Object[]{soundName, soundfile, soundsize});
    }

    public void insertCategoryAudio(int id, String cat_name, String cat_img, int page) {
        openDatabase();
        // Values follow the categoryAudio column order Id, Cat_Name, Cat_img, page; insertCategory
        // below uses the same layout.
        database.execSQL("insert into categoryAudio values(" + id + ",?,?," + page + ")", new Object[]{cat_name, cat_img});
    }

    public void insertCategory(int id, String cat_name, String cat_img, int page) {
        openDatabase();
        database.execSQL("insert into category values(" + id + ",?,?," + page + ")", new Object[]{cat_name, cat_img});
    }

    public void insertPortraitCategory(int id, int cat_id, String cat_name, String cat_img, int page) {
        openDatabase();
        // portraitCategory takes Id, Cat_Id, Cat_Name, Cat_img, page in that order, and
        // squareCategory shares this layout.
        database.execSQL("insert into portraitCategory values(" + id + "," + cat_id + ",?,?," + page + ")", new Object[]{cat_name, cat_img});
    }

    public void insertPortraitFrame(int id, int cat_id, String thumbnail, int lock) {
        openDatabase();
        // portraitFrame columns are Id, Cat_Id, Thumbnail, Lock, and squareFrame uses the same
        // four.
        database.execSQL("insert into portraitFrame values(" + id + "," + cat_id + ",?," + lock + ")", new Object[]{thumbnail});
    }

    public void insertSquareCategory(int id, int cat_id, String cat_name, String cat_img, int page) {
        openDatabase();
        database.execSQL("insert into squareCategory values(" + id + "," + cat_id + ",?,?," + page + ")", new Object[]{cat_name, cat_img});
    }

    public void insertSquareFrame(int id, int cat_id, String thumbnail, int lock) {
        openDatabase();
        database.execSQL("insert into squareFrame values(" + id + "," + cat_id + ",?," + lock + ")", new Object[]{thumbnail});
    }

    public void clearAudio() {
        openDatabase();
        database.execSQL("delete from audio");
    }

    public void clearCategoryAudio() {
        openDatabase();
        database.execSQL("delete from categoryAudio");
    }

    public void clearCategory() {
        openDatabase();
        database.execSQL("delete from category");
    }

    /**
     * Only the first call from any instance opens the connection. Later calls reuse it, even from
     * a different helper instance, because the field is static.
     */
    public void openDatabase() {
        if (database == null) {
            database = getWritableDatabase();
        }
    }

    public Cursor getAllAudio() {
        Cursor cursor;
        openDatabase();
        cursor = database.rawQuery("select * from audio", null);
        return cursor;
    }

    /**
     * Returns every audio row whose Cat_Id matches, or an empty cursor for an unknown id. The
     * caller owns the cursor and must close it.
     */
    public Cursor getAudioByCategory(int categoruId) {
        openDatabase();
        return database.rawQuery("select * from audio where Cat_Id=" + categoruId, null);
    }

    public void clearPortraitCategory() {
        openDatabase();
        database.execSQL("delete from portraitCategory");
    }

    public Cursor getAllCategoryAudio() {
        openDatabase();
        Cursor cursor = database.rawQuery("select * from categoryAudio", null);
        return cursor;
    }

    public void clearPortraitFrame() {
        openDatabase();
        database.execSQL("delete from portraitFrame");
    }

    public Cursor getAllCategories() {
        openDatabase();
        Cursor cursor = database.rawQuery("select * from category", null);
        return cursor;
    }

    public Cursor getPortraitCategoriesByCatId(int categoryId) {
        openDatabase();
        return database.rawQuery("select * from portraitCategory where Cat_Id=" + categoryId, null);
    }

    public Cursor getPortraitFramesByCatId(int categoryId) {
        openDatabase();
        return database.rawQuery("select * from portraitFrame where Cat_Id=" + categoryId, null);
    }

    public Cursor getSquareCategoriesByCatId(int categoryId) {
        openDatabase();
        return database.rawQuery("select * from squareCategory where Cat_Id=" + categoryId, null);
    }

    public void clearSquareCategory() {
        openDatabase();
        database.execSQL("delete from squareCategory");
    }

    public Cursor getSquareFramesByCatId(int categoryId) {
        openDatabase();
        return database.rawQuery("select * from squareFrame where Cat_Id=" + categoryId, null);
    }

    /**
     * Returns 1 when no categoryAudio row has this Id. If several rows share the Id, the page
     * comes from the first row the query returns.
     */
    public int getCategoryAudioPage(int id) {
        int page = 1;
        openDatabase();
        Cursor cursor = database.rawQuery("select * from categoryAudio where Id=" + id, null);
        if (cursor.moveToFirst()) {
            // getColumnIndex gives -1 for a missing column, so this depends on the page column
            // that onCreate defines.
            page = cursor.getInt(cursor.getColumnIndex("page"));
        }
        cursor.close();
        return page;
    }

    public void clearSquareFrame() {
        openDatabase();
        database.execSQL("delete from squareFrame");
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // No column has a constraint, so every column accepts any value, including null.
        db.execSQL("CREATE TABLE IF NOT EXISTS category(Id INTEGER,Cat_Name TEXT,Cat_img TEXT,page INTEGER)");
        db.execSQL("CREATE TABLE IF NOT EXISTS portraitCategory(Id INTEGER,Cat_Id INTEGER,Cat_Name TEXT,Cat_img TEXT,page INTEGER)");
        db.execSQL("CREATE TABLE IF NOT EXISTS portraitFrame(Id INTEGER,Cat_Id INTEGER,Thumbnail TEXT,Lock INTEGER)");
        db.execSQL("CREATE TABLE IF NOT EXISTS squareCategory(Id INTEGER,Cat_Id INTEGER,Cat_Name TEXT,Cat_img TEXT,page INTEGER)");
        db.execSQL("CREATE TABLE IF NOT EXISTS squareFrame(Id INTEGER,Cat_Id INTEGER,Thumbnail TEXT,Lock INTEGER)");
        db.execSQL("CREATE TABLE IF NOT EXISTS categoryAudio(Id INTEGER,Cat_Name TEXT,Cat_img TEXT,page INTEGER)");
        db.execSQL("CREATE TABLE IF NOT EXISTS audio(Id INTEGER,Cat_Id INTEGER,soundName TEXT,soundFile TEXT,soundSize TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Every table is dropped rather than migrated, so all listings and page counters are lost
        // and onCreate recreates the tables empty.
        db.execSQL("DROP TABLE IF EXISTS category");
        db.execSQL("DROP TABLE IF EXISTS portraitCategory");
        db.execSQL("DROP TABLE IF EXISTS portraitFrame");
        db.execSQL("DROP TABLE IF EXISTS squareCategory");
        db.execSQL("DROP TABLE IF EXISTS squareFrame");
        db.execSQL("DROP TABLE IF EXISTS categoryAudio");
        db.execSQL("DROP TABLE IF EXISTS audio");
        onCreate(db);
    }

    public int getPortraitCategoryPage(int id) {
        int page = 1;
        openDatabase();
        Cursor cursor = database.rawQuery("select * from portraitCategory where Id=" + id, null);
        if (cursor.moveToFirst()) {
            page = cursor.getInt(cursor.getColumnIndex("page"));
        }
        cursor.close();
        return page;
    }

    public int getSquareCategoryPage(int id) {
        int page = 1;
        openDatabase();
        Cursor cursor = database.rawQuery("select * from squareCategory where Id=" + id, null);
        if (cursor.moveToFirst()) {
            page = cursor.getInt(cursor.getColumnIndex("page"));
        }
        cursor.close();
        return page;
    }

    /**
     * Reads the current page and writes that value plus one; for example, page 3 becomes 4. A
     * missing row reads as 1, but the update then matches nothing, so no row is created. If
     * several rows share the Id, all of them get the first row's page plus one.
     */
    public void incrementCategoryAudioPage(int id) {
        openDatabase();
        int page = getCategoryAudioPage(id);
        database.execSQL("update categoryAudio set page = " + (page + 1) + " where Id=" + id);
    }

    /**
     * Same read-then-update as incrementCategoryAudioPage, applied to portraitCategory.
     */
    public void incrementPortraitCategoryPage(int id) {
        openDatabase();
        int page = getPortraitCategoryPage(id);
        database.execSQL("update portraitCategory set page = " + (page + 1) + " where Id=" + id);
    }

    /**
     * Same read-then-update as incrementCategoryAudioPage, applied to squareCategory.
     */
    public void incrementSquareCategoryPage(int id) {
        openDatabase();
        int page = getSquareCategoryPage(id);
        database.execSQL("update squareCategory set page = " + (page + 1) + " where Id=" + id);
    }
}
