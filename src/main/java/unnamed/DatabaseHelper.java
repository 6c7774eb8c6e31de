/*
 * Creates two unkeyed tables, category and theme, and offers inserts, full deletes and queries
 * over them. Every method first calls openDatabase, which opens one writable database into a
 * static field shared by all helper instances and keeps it open. Returned cursors belong to the
 * caller, who must close them. The page column counts fetched theme pages per category, starting
 * from the value given at insert and going up one per updateCategoryPage.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Helper for the video maker's "birthdayVideoMaker" database: template categories and the themes
 * of each category, kept so a category opens from here before the server is asked again.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    /**
     * Static, so every instance and context shares the first connection opened.
     */
    public static SQLiteDatabase database;

    public DatabaseHelper(Context context) {
        // Schema version 1; raising it runs onUpgrade.
        super(context, "birthdayVideoMaker", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase sQLiteDatabase) {
        // No primary key on either table, so inserting the same catId or id twice keeps both rows.
        sQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS category(catId INTEGER,categoryName TEXT,icon TEXT,page INTEGER)");
        // SELECT * returns columns in this order, e.g. theme id at index 0 and catId at 1.
        sQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS theme(id INTEGER,catId INTEGER,themeName TEXT,thumbnailBig TEXT,videoFile TEXT,zipFile TEXT,soundFile TEXT,soundSize TEXT,videoSize TEXT,userName TEXT,changeMusic TEXT,totalImage INTEGER,views INTEGER,created INTEGER,lock INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase sQLiteDatabase, int oldVersion, int newVersion) {
        // An upgrade drops both tables with all their rows before making them again.
        sQLiteDatabase.execSQL("DROP TABLE IF EXISTS category");
        sQLiteDatabase.execSQL("DROP TABLE IF EXISTS theme");
        onCreate(sQLiteDatabase);
    }

    public void openDatabase() {
        // Opened once; later calls reuse the field.
        if (database == null) {
            database = getWritableDatabase();
        }
    }

    public void deleteCategory() {
        openDatabase();
        // Removes every category row, not one category.
        database.execSQL("delete from category");
    }

    public void deleteTheme() {
        openDatabase();
        database.execSQL("delete from theme");
    }

    public void insertCategory(int catId, String categoryName, String icon, int page) {
        openDatabase();
        ContentValues values = new ContentValues();
        values.put("catId", catId);
        values.put("categoryName", categoryName);
        values.put("icon", icon);
        values.put("page", page);
        database.insert("category", null, values);
    }

    /**
     * Categories in the order they were stored.
     */
    public Cursor getAllCategories() {
        openDatabase();
        return database.rawQuery("SELECT * FROM category", null);
    }

    public Cursor getCategories() {
        return getAllCategories();
    }

    public void insertTheme(int id, int catId, String themeName, String thumbnailBig, String videoFile, String zipFile,
                            String soundFile, String soundSize, String videoSize, String userName, String changeMusic,
                            int totalImage, int views, int created, int lock) {
        openDatabase();
        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("catId", catId);
        values.put("themeName", themeName);
        values.put("thumbnailBig", thumbnailBig);
        values.put("videoFile", videoFile);
        values.put("zipFile", zipFile);
        values.put("soundFile", soundFile);
        values.put("soundSize", soundSize);
        values.put("videoSize", videoSize);
        values.put("userName", userName);
        values.put("changeMusic", changeMusic);
        values.put("totalImage", totalImage);
        values.put("views", views);
        values.put("created", created);
        values.put("lock", lock);
        database.insert("theme", null, values);
    }

    public Cursor getThemesByCategory(int catId) {
        openDatabase();
        // catId is bound as a parameter rather than joined into the SQL text.
        return database.rawQuery("SELECT * FROM theme WHERE catId=?", new String[]{String.valueOf(catId)});
    }

    /**
     * Every stored theme, of all categories (the song search lists them all).
     */
    public Cursor getThemes() {
        openDatabase();
        return database.rawQuery("SELECT * FROM theme", null);
    }

    /**
     * The number of theme pages fetched for the category; 0 for a category not stored.
     */
    public int getCategoryPage(int catId) {
        openDatabase();
        Cursor cursor = database.rawQuery("SELECT page FROM category WHERE catId=?", new String[]{String.valueOf(catId)});
        // With duplicate rows for a catId only the first row's page is read.
        int page = cursor.moveToFirst() ? cursor.getInt(0) : 0;
        cursor.close();
        return page;
    }

    public int getThemeCount(int catId) {
        return getCategoryPage(catId);
    }

    /**
     * Counts one more fetched page for the category.
     */
    public void updateCategoryPage(int catId) {
        openDatabase();
        // Changes every row with that catId, e.g. page 2 becomes 3; a catId not stored changes
        // nothing.
        database.execSQL("UPDATE category SET page=page+1 WHERE catId=?", new Object[]{catId});
    }

    public void markCategoryLoaded(int catId) {
        updateCategoryPage(catId);
    }
}
