package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Helper for the video maker's "birthdayVideoMaker" database: template categories and the themes
 * of each category, kept so a category opens from here before the server is asked again.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    public static SQLiteDatabase database;

    public DatabaseHelper(Context context) {
        super(context, "birthdayVideoMaker", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase sQLiteDatabase) {
        sQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS category(catId INTEGER,categoryName TEXT,icon TEXT,page INTEGER)");
        sQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS theme(id INTEGER,catId INTEGER,themeName TEXT,thumbnailBig TEXT,videoFile TEXT,zipFile TEXT,soundFile TEXT,soundSize TEXT,videoSize TEXT,userName TEXT,changeMusic TEXT,totalImage INTEGER,views INTEGER,created INTEGER,lock INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase sQLiteDatabase, int i, int i2) {
        sQLiteDatabase.execSQL("DROP TABLE IF EXISTS category");
        sQLiteDatabase.execSQL("DROP TABLE IF EXISTS theme");
        onCreate(sQLiteDatabase);
    }

    public void openDatabase() {
        if (database == null) {
            database = getWritableDatabase();
        }
    }

    public void deleteCategory() {
        openDatabase();
        database.execSQL("delete from category");
    }

    public void deleteTheme() {
        openDatabase();
        database.execSQL("delete from theme");
    }
}
