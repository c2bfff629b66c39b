/*
 * Keeps a local copy of icon game records in the icongames table, which is opened writable once in
 * the constructor and reused until closeDB. update empties the table, resets its autoincrement
 * counter, and re-adds every game except the one titled "自定义". query loads all rows back into a
 * list the caller supplies. Each write commits in its own transaction.
 */
package com.evrotia.app.sports.uitl;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evrotia.app.sports.bean.IconGame;

import java.util.ArrayList;

/**
 * 图标游戏本地业务逻辑
 * 
 * 
 */
public class IconGamesDBManager {
	private IconGamesDBHelper helper;
	private SQLiteDatabase db;

	public IconGamesDBManager(Context context) {
		helper = new IconGamesDBHelper(context);
		db = helper.getWritableDatabase();
	}

	/**
	 * add icongame *
	 * 
	 * @param game
	 */
	public void add(IconGame game) {
		db.beginTransaction(); // 开始事务 
		db.execSQL(
				"INSERT INTO icongames VALUES(null, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
				new Object[] {  game.id, game.n, game.fid,
						game.l, game.t, game.q,
						game.i, game.ty, game.ord, game.c,game.s });
		db.setTransactionSuccessful(); // 设置事务成功完成
		db.endTransaction(); // 结束事务 

	}

	/**
	 * delete old icongame *
	 */
	public void delete(IconGame game) {
		db.beginTransaction(); // 开始事务 
		// Deletes every row whose t equals this game's t, so games sharing a title are removed
		// together.
		db.execSQL("DELETE FROM " + "icongames" + " WHERE " + "t" + "=?",
				new Object[] { game.t });
		db.setTransactionSuccessful(); // 设置事务成功完成
		db.endTransaction(); // 结束事务 
	}

	/**
	 * replace all stored icongames, skipping the custom entry *
	 * 
	 * @param gamelist
	 */
	public void update(ArrayList<IconGame> gamelist) {
		clear();
		for (IconGame game : gamelist) {
			// game.t must be non-null, or equals throws and stops the update with only the earlier
			// games added.
			if (!game.t.equals("自定义")) {
				add(game);
			}
		}
	}
	
	public void clear() {
		db.beginTransaction(); // 开始事务 
		db.execSQL("DELETE FROM " + "icongames");
		// Resetting the counter makes the next inserted row get game_index 1 again.
		db.execSQL("UPDATE sqlite_sequence SET seq=0 WHERE name='icongames'");
		db.setTransactionSuccessful(); // 设置事务成功完成
		db.endTransaction(); // 结束事务 
	}

	/**
	 * query all icongame into the given list *
	 * 
	 * @param gamelist
	 */
	public void query(ArrayList<IconGame> gamelist) {
		Cursor c = db.rawQuery("SELECT * FROM " + "icongames", null);
		// With no rows, the caller's list is left untouched, so its earlier contents remain.
		// Otherwise the list is cleared and refilled in row order.
		if (c.getCount() == 0) {
			c.close();
			return;
		}
		if (c.moveToFirst()) {
			gamelist.clear();
			do {
				IconGame game = new IconGame();
				game.id = c.getInt(c.getColumnIndex("id"));
				game.n = c.getInt(c.getColumnIndex("n"));
				game.fid = c.getInt(c.getColumnIndex("fid"));
				game.l = c.getInt(c.getColumnIndex("l"));
				game.t = c.getString(c.getColumnIndex("t"));
				game.q = c.getInt(c.getColumnIndex("q"));
				game.i = c.getString(c.getColumnIndex("i"));
				game.ty = c.getString(c.getColumnIndex("ty"));
				game.ord = c.getString(c.getColumnIndex("ord"));
				game.c = c.getInt(c.getColumnIndex("c"));
				game.s = c.getString(c.getColumnIndex("s"));
				gamelist.add(game);
			} while (c.moveToNext());
		}
		c.close();
	}

	/**
	 * close database *
	 */
	public void closeDB() {
		db.close();
	}

}
