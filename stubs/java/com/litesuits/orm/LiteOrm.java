/*
 * Stand-in for the LiteOrm library (an ORM over Android's SQLite). Written from the callers in
 * this project, which only open, delete and reopen the database; it holds no entities.
 */
package com.litesuits.orm;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class LiteOrm {

    private final Context context;
    private final String dbName;
    private SQLiteDatabase database;
    private boolean debugged;

    private LiteOrm(Context context, String dbName) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.dbName = dbName;
    }

    public static LiteOrm newSingleInstance(Context context, String dbName) {
        return new LiteOrm(context, dbName);
    }

    /**
     * true logs what is done to the database.
     */
    public void setDebugged(boolean debugged) {
        this.debugged = debugged;
    }

    public SQLiteDatabase openOrCreateDatabase() {
        if (database == null || !database.isOpen()) {
            database = context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null);
            log("opened " + dbName);
        }
        return database;
    }

    public boolean deleteDatabase() {
        if (database != null) {
            database.close();
            database = null;
        }
        boolean deleted = context.deleteDatabase(dbName);
        log("deleted " + dbName + ": " + deleted);
        return deleted;
    }

    private void log(String msg) {
        if (debugged) {
            Log.d("LiteOrm", msg);
        }
    }
}
