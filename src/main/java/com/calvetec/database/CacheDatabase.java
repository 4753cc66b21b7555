package com.calvetec.database;

import android.content.ContentResolver;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * The known cache folders of popular apps on the shared storage, shipped with the app as
 * cache_folders.csv (name in Chinese, name, package, path from the storage root) and read into a
 * table: _id, name_cn, name, package, path.
 */
public final class CacheDatabase {
    private static SQLiteDatabase database;

    private CacheDatabase() {
    }

    /**
     * Synchronized so two first callers cannot both build and fill the table.
     */
    private static synchronized SQLiteDatabase open() throws IOException {
        if (database == null) {
            // A null path gives an in-memory database: the table exists only for this process and
            // is rebuilt from the CSV on the first query after a restart.
            SQLiteDatabase db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE cache_folders (_id INTEGER PRIMARY KEY, name_cn TEXT, name TEXT, package TEXT, path TEXT)");
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    CacheDatabase.class.getResourceAsStream("cache_folders.csv"), "UTF-8"));
            try {
                String line;
                while ((line = reader.readLine()) != null) {
                    // Limit -1 keeps trailing empty fields, so a row with an empty path still has
                    // 4 columns; a blank line or a field holding a comma gives another count and
                    // is skipped.
                    String[] row = line.split(",", -1);
                    if (row.length == 4) {
                        db.execSQL("INSERT INTO cache_folders (name_cn, name, package, path) VALUES (?, ?, ?, ?)", row);
                    }
                }
            } finally {
                reader.close();
            }
            // Stored only after every row is in, so a failed read leaves the field null and the
            // next call starts over.
            database = db;
        }
        return database;
    }

    /** Every row; the resolver is the caller's, the table is the app's own. */
    public static Cursor query(ContentResolver resolver) throws IOException {
        return open().rawQuery("SELECT _id, name_cn, name, package, path FROM cache_folders", null);
    }
}
