/*
 * Caches catalog listings in one SQLite file through a single static handle, which each method
 * opens on first use through openDatabaseIfNeeded before running one statement. Inserts bind their
 * arguments by position. Queries append an int to the WHERE clause and hand back an open Cursor.
 * Category and sub-category tables are filtered by Cat_Id, and frame tables by Sub_Id, Peta_Id or
 * Cat_Id depending on the table. No insert replaces an existing row, so replacing a table's
 * contents takes its delete method followed by fresh inserts; the only in-place update is the
 * audio page counter.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Local store for card, frame and audio catalog rows in the database "birthdayCards". No table has
 * a key or unique constraint, so inserting the same Id twice stores two rows. Each delete method
 * empties its whole table, and that is the only way rows are removed.
 */
public class CatalogDatabase extends  SQLiteOpenHelper {

    /**
     * Shared by every instance of this class. The first instance to open it supplies the handle,
     * later instances reuse it, and nothing here closes it.
     */
    public static SQLiteDatabase birthDayCardDatabase;

    /**
     * Building an instance does not open the file; SQLiteOpenHelper opens or creates it only when
     * getWritableDatabase is first called from openDatabaseIfNeeded.
     */
    public CatalogDatabase(Context context) {
        // Raising this version number makes the platform call onUpgrade on the next open, which
        // discards every stored row.
        super(context, "birthdayCards", null, 3);
    }

    /**
     * Inserts bind values by position, so the column order of each table must stay in step with
     * its insert method. IF NOT EXISTS lets onUpgrade call this again after dropping.
     */
    public void onCreate(SQLiteDatabase sQLiteDatabase) {
        // category and storyCategory share the layout Id, Cat_Name, CategoryName, Cat_img, page.
        // The portrait and square category tables instead put Cat_Id second and have no
        // CategoryName.
        sQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS category(Id INTEGER,Cat_Name TEXT,CategoryName TEXT,Cat_img TEXT,page INTEGER)");
        sQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS portraitCategory(Id INTEGER,Cat_Id INTEGER,Cat_Name TEXT,Cat_img TEXT,page INTEGER)");
        sQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS portraitSubCategory(Id INTEGER,Cat_Id INTEGER,Cat_Name TEXT,Cat_img TEXT,page INTEGER)");
        // The eight frame tables share one column layout, so their insert methods take the same
        // arguments in the same order.
        sQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS portraitFrame(Id INTEGER,Cat_Id INTEGER,Sub_Id INTEGER,Peta_Id INTEGER,Thumbnail TEXT,ZipFile TEXT,CardType TEXT,Lock INTEGER)");
        sQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS extraCatFrame(Id INTEGER,Cat_Id INTEGER,Sub_Id INTEGER,Peta_Id INTEGER,Thumbnail TEXT,ZipFile TEXT,CardType TEXT,Lock INTEGER)");
        sQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS extraSubFrame(Id INTEGER,Cat_Id INTEGER,Sub_Id INTEGER,Peta_Id INTEGER,Thumbnail TEXT,ZipFile TEXT,CardType TEXT,Lock INTEGER)");
        sQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS portraitPetaFrame(Id INTEGER,Cat_Id INTEGER,Sub_Id INTEGER,Peta_Id INTEGER,Thumbnail TEXT,ZipFile TEXT,CardType TEXT,Lock INTEGER)");
        sQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS squareCategory(Id INTEGER,Cat_Id INTEGER,Cat_Name TEXT,Cat_img TEXT,page INTEGER)");
        sQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS squareSubCategory(Id INTEGER,Cat_Id INTEGER,Cat_Name TEXT,Cat_img TEXT,page INTEGER)");
        sQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS squarePetaFrame(Id INTEGER,Cat_Id INTEGER,Sub_Id INTEGER,Peta_Id INTEGER,Thumbnail TEXT,ZipFile TEXT,CardType TEXT,Lock INTEGER)");
        sQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS squareFrame(Id INTEGER,Cat_Id INTEGER,Sub_Id INTEGER,Peta_Id INTEGER,Thumbnail TEXT,ZipFile TEXT,CardType TEXT,Lock INTEGER)");
        sQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS extraSquareCatFrame(Id INTEGER,Cat_Id INTEGER,Sub_Id INTEGER,Peta_Id INTEGER,Thumbnail TEXT,ZipFile TEXT,CardType TEXT,Lock INTEGER)");
        sQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS extraSquareSubFrame(Id INTEGER,Cat_Id INTEGER,Sub_Id INTEGER,Peta_Id INTEGER,Thumbnail TEXT,ZipFile TEXT,CardType TEXT,Lock INTEGER)");
        sQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS storyCategory(Id INTEGER,Cat_Name TEXT,CategoryName TEXT,Cat_img TEXT,page INTEGER)");
        // Only storyFrame adds VideoFile, Txt and Img. VideoFile sits before ZipFile, and
        // insertStoryFrame binds in that order.
        sQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS storyFrame(Id INTEGER,Cat_Id INTEGER,Sub_Id INTEGER,Peta_Id INTEGER,Thumbnail TEXT,VideoFile TEXT,ZipFile TEXT,Txt TEXT,Img TEXT,Lock INTEGER)");
        // categoryAudio has only four columns, with page last. getCategoryAudioPage looks page up
        // by name, so reads do not depend on its position.
        sQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS categoryAudio(Id INTEGER,Cat_Name TEXT,Cat_img TEXT,page INTEGER)");
        // soundSize is a TEXT column, so whatever size is inserted comes back from the cursor as a
        // string.
        sQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS audio(Id INTEGER,Cat_Id INTEGER,soundName TEXT,soundFile TEXT,soundSize TEXT)");
    }

    /**
     * Both version numbers are ignored: any upgrade drops every table and rebuilds it empty, so
     * cached rows must be fetched again. A table created in onCreate but not dropped here would
     * keep its old layout.
     */
    public void onUpgrade(SQLiteDatabase sQLiteDatabase, int oldVersion, int newVersion) {
        // No table references another through a foreign key, so the drop order does not matter.
        sQLiteDatabase.execSQL("DROP TABLE IF EXISTS category");
        sQLiteDatabase.execSQL("DROP TABLE IF EXISTS portraitCategory");
        sQLiteDatabase.execSQL("DROP TABLE IF EXISTS portraitSubCategory");
        sQLiteDatabase.execSQL("DROP TABLE IF EXISTS portraitFrame");
        sQLiteDatabase.execSQL("DROP TABLE IF EXISTS extraCatFrame");
        sQLiteDatabase.execSQL("DROP TABLE IF EXISTS extraSubFrame");
        sQLiteDatabase.execSQL("DROP TABLE IF EXISTS portraitPetaFrame");
        sQLiteDatabase.execSQL("DROP TABLE IF EXISTS squareCategory");
        sQLiteDatabase.execSQL("DROP TABLE IF EXISTS squareSubCategory");
        sQLiteDatabase.execSQL("DROP TABLE IF EXISTS squarePetaFrame");
        sQLiteDatabase.execSQL("DROP TABLE IF EXISTS squareFrame");
        sQLiteDatabase.execSQL("DROP TABLE IF EXISTS extraSquareCatFrame");
        sQLiteDatabase.execSQL("DROP TABLE IF EXISTS extraSquareSubFrame");
        sQLiteDatabase.execSQL("DROP TABLE IF EXISTS storyCategory");
        sQLiteDatabase.execSQL("DROP TABLE IF EXISTS storyFrame");
        sQLiteDatabase.execSQL("DROP TABLE IF EXISTS categoryAudio");
        sQLiteDatabase.execSQL("DROP TABLE IF EXISTS audio");
        // Recreates all seventeen tables with the current layouts. Without this call, an upgraded
        // database would have no tables and every later query or insert would fail.
        onCreate(sQLiteDatabase);
    }

    /**
     * Every accessor calls this first, so callers never open the database themselves. Once set,
     * the handle is reused for all later calls.
     */
    public void openDatabaseIfNeeded() {
        // getWritableDatabase may create the file and run onCreate or onUpgrade at this point, so
        // the first accessor call does the setup work and is where an open failure surfaces.
        if (birthDayCardDatabase == null) {
            birthDayCardDatabase = getWritableDatabase();
        }
    }

    /**
     * A stored page of 3 is rewritten as 4. When no row has this Id, the read yields the default
     * 1, the update matches nothing, and the table is unchanged.
     */
    public void incrementCategoryAudioPage(int Id) {
        openDatabaseIfNeeded();
        // The new value is computed in Java from the first matching row, and the update then
        // writes it to every row with this Id. With duplicate rows holding pages 2 and 5, both
        // become 3.
        int currentPage = getCategoryAudioPage(Id) + 1;

        // Both values are ints concatenated into the SQL text, so the statement always parses
        // whatever numbers are passed.
        birthDayCardDatabase.execSQL("update categoryAudio set page = " + currentPage + " where Id=" + Id);

    }

    /**
     * Returns 1 when no row has this Id. With duplicate Ids, only the first row returned is read.
     * The cursor is closed on both paths.
     */
    public int getCategoryAudioPage(int Id) {
        openDatabaseIfNeeded();
        int page = 1;
        // The query selects all columns, and the page column is then found by name, so adding or
        // reordering columns in categoryAudio does not break this read.
        Cursor rawQuery = birthDayCardDatabase.rawQuery("select * from categoryAudio where Id=" + Id, null);
        if (rawQuery.moveToFirst()) {
            int columnIndex = rawQuery.getColumnIndex("page");

            page = rawQuery.getInt(columnIndex);
        }
        rawQuery.close();
        return page;
    }

    /**
     * Adds a new row even when one already has this Id; getCategoryAudioPage and
     * incrementCategoryAudioPage will then see only the first row's page.
     */
    public void insertCategoryAudio(int Id, String Cat_Name, String Cat_img, int page) {
        openDatabaseIfNeeded();
        // Values bind in column order: Id, Cat_Name, Cat_img, page.
        birthDayCardDatabase.execSQL("insert into categoryAudio values(?,?,?,?)", new Object[]{Id, Cat_Name, Cat_img, page});

    }

    /**
     * The returned cursor stays open and the caller must close it, as with every query method
     * here.
     */
    public Cursor queryCategoryAudio() {
        openDatabaseIfNeeded();
        // There is no ORDER BY, so callers cannot rely on the rows being sorted by Id or page.
        return birthDayCardDatabase.rawQuery("select * from categoryAudio", null);
    }

    /**
     * Clearing this table also discards every page counter; after it is refilled, pages start from
     * whatever values the inserts pass.
     */
    public void deleteCategoryAudio() {
        openDatabaseIfNeeded();
        birthDayCardDatabase.execSQL("delete from categoryAudio");
    }

    /**
     * Links to a category only through the Cat_Id value, which queryAudioByCategory matches on.
     * Nothing checks that a categoryAudio row with that Id exists.
     */
    public void insertAudio(int Id, int Cat_Id, String soundName, String soundFile, String soundSize) {
        openDatabaseIfNeeded();
        birthDayCardDatabase.execSQL("insert into audio values(?,?,?,?,?)", new Object[]{Id, Cat_Id, soundName, soundFile, soundSize});
    }

    public Cursor queryAudio() {
        openDatabaseIfNeeded();
        // Returns sounds from every category together, in no guaranteed order.
        return birthDayCardDatabase.rawQuery("select * from audio", null);
    }

    public Cursor queryAudioByCategory(int Cat_Id) {
        openDatabaseIfNeeded();
        // Yields an empty cursor when no audio row has this category.
        return birthDayCardDatabase.rawQuery("select * from audio where Cat_Id=" + Cat_Id, null);
    }

    /**
     * Independent of deleteCategoryAudio. Clearing only one of the two tables leaves the other's
     * rows in place, including audio rows whose Cat_Id no longer matches any category.
     */
    public void deleteAudio() {
        openDatabaseIfNeeded();
        birthDayCardDatabase.execSQL("delete from audio");
    }

    public void insertCategory(int Id, String Cat_Name, String CategoryName, String Cat_img, int page) {
        openDatabaseIfNeeded();
        // category holds two name columns, Cat_Name then CategoryName, and has no Cat_Id, unlike
        // portraitCategory.
        birthDayCardDatabase.execSQL("insert into category values(?,?,?,?,?)", new Object[]{Id, Cat_Name, CategoryName, Cat_img, page});
    }

    /**
     * Unfiltered, unlike the portrait and square category queries, which return only rows with the
     * requested Cat_Id.
     */
    public Cursor queryCategories() {
        openDatabaseIfNeeded();
        return birthDayCardDatabase.rawQuery("select * from category", null);
    }

    public void deleteCategory() {
        openDatabaseIfNeeded();
        // Clears only the top-level category table; the portrait and square category tables keep
        // their rows until their own delete methods run.
        birthDayCardDatabase.execSQL("delete from category");
    }

    /**
     * Cat_Id is bound second, matching the column order of portraitCategory, which differs from
     * category's layout.
     */
    public void insertPortraitCategory(int Id, int Cat_Id, String Cat_Name, String Cat_img, int page) {
        openDatabaseIfNeeded();
        birthDayCardDatabase.execSQL("insert into portraitCategory values(?,?,?,?,?)", new Object[]{Id, Cat_Id, Cat_Name, Cat_img, page});
    }

    public Cursor queryPortraitCategories(int Cat_Id) {
        openDatabaseIfNeeded();
        // Returns an empty cursor when no row carries this Cat_Id, so an empty result does not by
        // itself show whether the table is empty.
        return birthDayCardDatabase.rawQuery("select * from portraitCategory where Cat_Id=" + Cat_Id, null);
    }

    public void deletePortraitCategory() {
        openDatabaseIfNeeded();
        birthDayCardDatabase.execSQL("delete from portraitCategory");
    }

    public void insertPortraitSubCategory(int Id, int Cat_Id, String Cat_Name, String Cat_img, int page) {
        openDatabaseIfNeeded();
        // Same layout and argument order as insertPortraitCategory. Only the target table tells
        // the two kinds of rows apart.
        birthDayCardDatabase.execSQL("insert into portraitSubCategory values(?,?,?,?,?)", new Object[]{Id, Cat_Id, Cat_Name, Cat_img, page});
    }

    public Cursor queryPortraitSubCategories(int Cat_Id) {
        openDatabaseIfNeeded();
        // Returns sub-category rows whose Cat_Id equals the given value; rows stored under any
        // other Cat_Id are skipped.
        return birthDayCardDatabase.rawQuery("select * from portraitSubCategory where Cat_Id=" + Cat_Id, null);
    }

    public void deletePortraitSubCategory() {
        openDatabaseIfNeeded();
        birthDayCardDatabase.execSQL("delete from portraitSubCategory");
    }

    /**
     * Portrait frames match on Sub_Id, peta frames match on Peta_Id, and story frames match on
     * Cat_Id.
     */
    public Cursor queryPortraitFrames(int Sub_Id) {
        openDatabaseIfNeeded();
        // Only Sub_Id is compared, so the Cat_Id and Peta_Id stored in each row play no part in
        // which frames come back.
        return birthDayCardDatabase.rawQuery("select * from portraitFrame where Sub_Id=" + Sub_Id, null);
    }

    /**
     * Arguments bind in column order. Thumbnail, ZipFile and CardType are all TEXT, so passing two
     * of them in swapped order stores each in the other's column without any error.
     */
    public void insertPortraitFrame(int Id, int Cat_Id, int Sub_Id, int Peta_Id, String Thumbnail, String ZipFile, String CardType, int Lock) {
        openDatabaseIfNeeded();
        birthDayCardDatabase.execSQL("insert into portraitFrame values(?,?,?,?,?,?,?,?)", new Object[]{Id, Cat_Id, Sub_Id, Peta_Id, Thumbnail, ZipFile, CardType, Lock});
    }

    public void deletePortraitFrame() {
        openDatabaseIfNeeded();
        birthDayCardDatabase.execSQL("delete from portraitFrame");
    }

    public Cursor queryPortraitPetaFrames(int Peta_Id) {
        openDatabaseIfNeeded();
        // Only Peta_Id is compared, so a frame inserted with a Peta_Id of 0 is returned only when
        // 0 is asked for.
        return birthDayCardDatabase.rawQuery("select * from portraitPetaFrame where Peta_Id=" + Peta_Id, null);
    }

    public void insertPortraitPetaFrame(int Id, int Cat_Id, int Sub_Id, int Peta_Id, String Thumbnail, String ZipFile, String CardType, int Lock) {
        openDatabaseIfNeeded();
        // Takes the same eight arguments as insertPortraitFrame but writes to portraitPetaFrame,
        // which is read back by Peta_Id rather than Sub_Id.
        birthDayCardDatabase.execSQL("insert into portraitPetaFrame values(?,?,?,?,?,?,?,?)", new Object[]{Id, Cat_Id, Sub_Id, Peta_Id, Thumbnail, ZipFile, CardType, Lock});
    }

    public void deletePortraitPetaFrame() {
        openDatabaseIfNeeded();
        birthDayCardDatabase.execSQL("delete from portraitPetaFrame");
    }

    public Cursor queryExtraSubFrames(int Sub_Id) {
        openDatabaseIfNeeded();
        // Filtered by Sub_Id like portrait frames, but read from extraSubFrame, so these rows
        // never appear in queryPortraitFrames.
        return birthDayCardDatabase.rawQuery("select * from extraSubFrame where Sub_Id=" + Sub_Id, null);
    }

    public void insertExtraSubFrame(int Id, int Cat_Id, int Sub_Id, int Peta_Id, String Thumbnail, String ZipFile, String CardType, int Lock) {
        openDatabaseIfNeeded();
        birthDayCardDatabase.execSQL("insert into extraSubFrame values(?,?,?,?,?,?,?,?)", new Object[]{Id, Cat_Id, Sub_Id, Peta_Id, Thumbnail, ZipFile, CardType, Lock});
    }

    public void deleteExtraSubFrame() {
        openDatabaseIfNeeded();
        birthDayCardDatabase.execSQL("delete from extraSubFrame");
    }

    /**
     * Unlike extraSubFrame, the extra category frames are returned without any filter.
     */
    public Cursor queryExtraCatFrames() {
        openDatabaseIfNeeded();
        return birthDayCardDatabase.rawQuery("select * from extraCatFrame", null);
    }

    public void insertExtraCatFrame(int Id, int Cat_Id, int Sub_Id, int Peta_Id, String Thumbnail, String ZipFile, String CardType, int Lock) {
        openDatabaseIfNeeded();
        // Every row inserted here is returned by queryExtraCatFrames whatever its ids, because
        // that query has no WHERE clause.
        birthDayCardDatabase.execSQL("insert into extraCatFrame values(?,?,?,?,?,?,?,?)", new Object[]{Id, Cat_Id, Sub_Id, Peta_Id, Thumbnail, ZipFile, CardType, Lock});
    }

    public void deleteExtraCatFrame() {
        openDatabaseIfNeeded();
        birthDayCardDatabase.execSQL("delete from extraCatFrame");
    }

    public Cursor querySquareCategories(int Cat_Id) {
        openDatabaseIfNeeded();
        // Mirrors queryPortraitCategories on the square table, with the same Cat_Id filter and an
        // empty cursor when nothing matches.
        return birthDayCardDatabase.rawQuery("select * from squareCategory where Cat_Id=" + Cat_Id, null);
    }

    public void insertSquareCategory(int Id, int Cat_Id, String Cat_Name, String Cat_img, int page) {
        openDatabaseIfNeeded();
        birthDayCardDatabase.execSQL("insert into squareCategory values(?,?,?,?,?)", new Object[]{Id, Cat_Id, Cat_Name, Cat_img, page});
    }

    public void deleteSquareCategory() {
        openDatabaseIfNeeded();
        birthDayCardDatabase.execSQL("delete from squareCategory");
    }

    public Cursor querySquareSubCategories(int Cat_Id) {
        openDatabaseIfNeeded();
        // Square sub-categories are matched on Cat_Id, the same way as the portrait ones.
        return birthDayCardDatabase.rawQuery("select * from squareSubCategory where Cat_Id=" + Cat_Id, null);
    }

    public void insertSquareSubCategory(int Id, int Cat_Id, String Cat_Name, String Cat_img, int page) {
        openDatabaseIfNeeded();
        birthDayCardDatabase.execSQL("insert into squareSubCategory values(?,?,?,?,?)", new Object[]{Id, Cat_Id, Cat_Name, Cat_img, page});
    }

    public void deleteSquareSubCategory() {
        openDatabaseIfNeeded();
        birthDayCardDatabase.execSQL("delete from squareSubCategory");
    }

    public Cursor querySquarePetaFrames(int Peta_Id) {
        openDatabaseIfNeeded();
        // Only Peta_Id is compared, as in queryPortraitPetaFrames, but against the square table.
        return birthDayCardDatabase.rawQuery("select * from squarePetaFrame where Peta_Id=" + Peta_Id, null);
    }

    public void insertSquarePetaFrame(int Id, int Cat_Id, int Sub_Id, int Peta_Id, String Thumbnail, String ZipFile, String CardType, int Lock) {
        openDatabaseIfNeeded();
        birthDayCardDatabase.execSQL("insert into squarePetaFrame values(?,?,?,?,?,?,?,?)", new Object[]{Id, Cat_Id, Sub_Id, Peta_Id, Thumbnail, ZipFile, CardType, Lock});
    }

    public void deleteSquarePetaFrame() {
        openDatabaseIfNeeded();
        birthDayCardDatabase.execSQL("delete from squarePetaFrame");
    }

    public Cursor querySquareFrames(int Sub_Id) {
        openDatabaseIfNeeded();
        // Only Sub_Id is compared; Cat_Id and Peta_Id in the row are ignored, as in
        // queryPortraitFrames.
        return birthDayCardDatabase.rawQuery("select * from squareFrame where Sub_Id=" + Sub_Id, null);
    }

    public void insertSquareFrame(int Id, int Cat_Id, int Sub_Id, int Peta_Id, String Thumbnail, String ZipFile, String CardType, int Lock) {
        openDatabaseIfNeeded();
        birthDayCardDatabase.execSQL("insert into squareFrame values(?,?,?,?,?,?,?,?)", new Object[]{Id, Cat_Id, Sub_Id, Peta_Id, Thumbnail, ZipFile, CardType, Lock});
    }

    public void deleteSquareFrame() {
        openDatabaseIfNeeded();
        birthDayCardDatabase.execSQL("delete from squareFrame");
    }

    /**
     * Returned without any filter, unlike extraSquareSubFrame.
     */
    public Cursor queryExtraSquareCatFrames() {
        openDatabaseIfNeeded();
        return birthDayCardDatabase.rawQuery("select * from extraSquareCatFrame", null);
    }

    public void insertExtraSquareCatFrame(int Id, int Cat_Id, int Sub_Id, int Peta_Id, String Thumbnail, String ZipFile, String CardType, int Lock) {
        openDatabaseIfNeeded();
        // Rows inserted here are all returned by queryExtraSquareCatFrames, since that query does
        // not filter on any id.
        birthDayCardDatabase.execSQL("insert into extraSquareCatFrame values(?,?,?,?,?,?,?,?)", new Object[]{Id, Cat_Id, Sub_Id, Peta_Id, Thumbnail, ZipFile, CardType, Lock});
    }

    public void deleteExtraSquareCatFrame() {
        openDatabaseIfNeeded();
        birthDayCardDatabase.execSQL("delete from extraSquareCatFrame");
    }

    public Cursor queryExtraSquareSubFrames(int Sub_Id) {
        openDatabaseIfNeeded();
        // Filtered by Sub_Id and read from extraSquareSubFrame, so these rows stay separate from
        // those in squareFrame.
        return birthDayCardDatabase.rawQuery("select * from extraSquareSubFrame where Sub_Id=" + Sub_Id, null);
    }

    public void insertExtraSquareSubFrame(int Id, int Cat_Id, int Sub_Id, int Peta_Id, String Thumbnail, String ZipFile, String CardType, int Lock) {
        openDatabaseIfNeeded();
        birthDayCardDatabase.execSQL("insert into extraSquareSubFrame values(?,?,?,?,?,?,?,?)", new Object[]{Id, Cat_Id, Sub_Id, Peta_Id, Thumbnail, ZipFile, CardType, Lock});
    }

    public void deleteExtraSquareSubFrame() {
        openDatabaseIfNeeded();
        birthDayCardDatabase.execSQL("delete from extraSquareSubFrame");
    }

    public Cursor queryStoryCategories() {
        openDatabaseIfNeeded();
        // Unfiltered, like queryCategories, because storyCategory has no Cat_Id column to filter
        // on.
        return birthDayCardDatabase.rawQuery("select * from storyCategory", null);
    }

    public void insertStoryCategory(int Id, String Cat_Name, String CategoryName, String Cat_img, int page) {
        openDatabaseIfNeeded();
        // Binds two name strings, Cat_Name then CategoryName, in the same order as insertCategory.
        birthDayCardDatabase.execSQL("insert into storyCategory values(?,?,?,?,?)", new Object[]{Id, Cat_Name, CategoryName, Cat_img, page});
    }

    public void deleteStoryCategory() {
        openDatabaseIfNeeded();
        birthDayCardDatabase.execSQL("delete from storyCategory");
    }

    public Cursor queryStoryFrames(int Cat_Id) {
        openDatabaseIfNeeded();
        // Story frames are matched on Cat_Id, so all frames of one story category come back
        // together, whatever their Sub_Id or Peta_Id.
        return birthDayCardDatabase.rawQuery("select * from storyFrame where Cat_Id=" + Cat_Id, null);
    }

    public void insertStoryFrame(int Id, int Cat_Id, int Sub_Id, int Peta_Id, String Thumbnail, String VideoFile, String ZipFile, String Txt, String Img, int Lock) {
        openDatabaseIfNeeded();
        // Takes ten values in column order: VideoFile comes between Thumbnail and ZipFile, and Txt
        // and Img come before Lock. It shares no argument list with the eight-column frame
        // inserts.
        birthDayCardDatabase.execSQL("insert into storyFrame values(?,?,?,?,?,?,?,?,?,?)", new Object[]{Id, Cat_Id, Sub_Id, Peta_Id, Thumbnail, VideoFile, ZipFile, Txt, Img, Lock});
    }

    public void deleteStoryFrame() {
        openDatabaseIfNeeded();
        // Clears every story frame but leaves storyCategory untouched, so the categories can
        // outlive their frames until deleteStoryCategory runs.
        birthDayCardDatabase.execSQL("delete from storyFrame");
    }
}
