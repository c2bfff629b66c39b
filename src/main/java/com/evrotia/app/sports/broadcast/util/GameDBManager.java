/*
 * Stores and reads LiveGame records in the games table through one writable database, which the
 * constructor opens and closeDB closes. add replaces any row with the same id, query scans for an
 * id, and delete and clear remove one row or all rows.
 */
package com.evrotia.app.sports.broadcast.util;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evrotia.app.sports.broadcast.bean.LiveGame;

public class GameDBManager {
    private GameDBHelper helper;
    private SQLiteDatabase db;

    public GameDBManager(Context context) {
        helper = new GameDBHelper(context);
        db = helper.getWritableDatabase();
    }

    public void add(LiveGame game) {
        db.beginTransaction();
        // Deleting before inserting keeps at most one row per id, so adding the same game twice
        // replaces it rather than duplicating it.
        try {
            delete(game);
            db.execSQL("INSERT INTO games VALUES(?, ?, ?, ?, ?, ?, ?)", new Object[] { game.id,
                    game.status, game.title, game.emcee, game.hasAudio, game.roomType, game.type });
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public void clear() {
        db.beginTransaction();
        db.execSQL("DELETE FROM games");
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    public LiveGame query(long id) {
        LiveGame game = null;
        // Every row is read and the ids are compared in Java; the result is null for an empty
        // table or no match, and the last matching row wins.
        Cursor c = db.rawQuery("SELECT * FROM games", null);
        if (c.getCount() > 0 && c.moveToFirst()) {
            do {
                if (id == c.getLong(c.getColumnIndex("id"))) {
                    game = new LiveGame();
                    game.id = c.getInt(c.getColumnIndex("id"));
                    game.status = c.getInt(c.getColumnIndex("st"));
                    game.title = c.getString(c.getColumnIndex("t"));
                    game.emcee = c.getString(c.getColumnIndex("a"));
                    game.hasAudio = c.getInt(c.getColumnIndex("hasaudio")) != 0;
                    game.roomType = c.getInt(c.getColumnIndex("tp"));
                    game.type = c.getString(c.getColumnIndex("n"));
                }
            } while (c.moveToNext());
        }

        c.close();
        return game;
    }

    public void delete(LiveGame game) {
        db.beginTransaction();
        db.execSQL("DELETE FROM games WHERE id='" + game.id + "'");
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    public void closeDB() {
        db.close();
    }
}
