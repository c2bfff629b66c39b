/*
 * Opens the on-device SQLite database named by DATABASE_NAME and creates its one games table, each
 * row holding a single stored live game.
 */
package com.evrotia.app.sports.broadcast.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class GameDBHelper extends SQLiteOpenHelper {
    public static final String DATABASE_NAME = "sport";
    public static final int DATABASE_VERSION = 1;
    public static final String TABLE_NAME = "games";

    public GameDBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    public GameDBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
            int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // IF NOT EXISTS lets this run harmlessly when the table is already there; the column order
        // here is the positional order that the manager's INSERT depends on.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_NAME
                + " (id INTEGER PRIMARY KEY,st INTEGER,t VARCHAR NOT NULL,a VARCHAR NOT NULL,"
                + "hasaudio INTEGER,tp INTEGER,n VARCHAR NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
