/*
 * Keeps one read-only SQLiteDatabase opened on a copy of a bundled asset. createDatabase copies it
 * out through a ".part" file and a rename, and openDatabase makes sure the copy exists and opens
 * it once. The query methods read whole tables, and close drops the handle so a later openDatabase
 * opens it again.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The wishes, poems and statuses database that ships in assets. Each category key of the list
 * screens is a table of its own, with one text per row in column 0. The file is copied out to the
 * app's databases folder once and then read from there.
 */
public class SongDatabaseHelper {
    public static final String DB_NAME = "birthday_wishes.db";

    public Context context;
    /**
     * Null until openDatabase and again after close; queryTable throws NullPointerException while
     * it is null.
     */
    public SQLiteDatabase database;

    public SongDatabaseHelper(Context context) {
        this.context = context;
    }

    /**
     * Copies the asset database out unless an earlier call already did. A failed copy leaves no
     * file behind, so the next call tries again.
     */
    public void createDatabase() throws IOException {
        File file = context.getDatabasePath(DB_NAME);
        // Only existence is checked, so a database file already present is never replaced by a
        // newer asset.
        if (file.exists()) {
            return;
        }
        file.getParentFile().mkdirs();
        // Copying into a side file means an interrupted copy leaves only the .part file, never a
        // partial database under the real name.
        File part = new File(file.getPath() + ".part");
        try (InputStream in = context.getAssets().open(DB_NAME); OutputStream out = new FileOutputStream(part)) {
            byte[] buffer = new byte[8192];
            int read;
            // read returns at least one byte unless the stream has ended, so stopping at 0 or -1
            // loses no data.
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
        }
        // The rename runs after the try-with-resources has closed both streams, so the data is
        // fully written. A failed rename deletes the side file and throws.
        if (!part.renameTo(file)) {
            part.delete();
            throw new IOException("Could not copy " + DB_NAME);
        }
    }

    /**
     * Opens the copied database for reading. The pager screen opens before it creates, so the copy
     * is made here too when it is not there yet.
     */
    public void openDatabase() throws IOException {
        createDatabase();
        // Repeated calls keep the existing handle instead of opening a second one.
        if (database == null) {
            database = SQLiteDatabase.openDatabase(context.getDatabasePath(DB_NAME).getPath(), null, SQLiteDatabase.OPEN_READONLY);
        }
    }

    /**
     * All rows of one category table, in stored order; column 0 is the text. A key with no table
     * throws, which the screens catch.
     */
    public Cursor queryTable(String table) {
        // The table name is put straight into the SQL, so it must be one of the app's real table
        // names. There is no selection and no ORDER BY.
        return database.query(table, null, null, null, null, null, null);
    }

    /**
     * The pager's read of a table. It gives the rows in the same order as queryTable, so a list
     * position is the same text's page.
     */
    public Cursor query(String table) {
        // Delegates so both screens run exactly the same query.
        return queryTable(table);
    }

    public void close() {
        if (database != null) {
            database.close();
            // Nulling the field lets a later openDatabase reopen the file.
            database = null;
        }
    }
}
