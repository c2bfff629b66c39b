/*
 * Stores and reads nickname and phone pairs in the nicknames table. The constructor opens one
 * writable database that every method shares until closeDB, so calls must come before closing. add
 * replaces any row with the same nickname, and query fills a list the caller supplies, in reverse
 * of the order the rows were read.
 */
package com.evrotia.app.sports.broadcast.util;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evrotia.app.sports.broadcast.bean.Nickname;

import java.util.ArrayList;
import java.util.Collections;

public class NickNameDBManager {

	private NickNameDBHelper helper;
	private SQLiteDatabase db;

	public NickNameDBManager(Context context) {
		helper = new NickNameDBHelper(context);
		db = helper.getWritableDatabase();

	}

	/**
	 * 添加昵称（先删除同名记录）
	 */
	public void add(Nickname nickname) {
		db.beginTransaction();
		// delete runs its own transaction nested inside this one, so the removal and the insert
		// commit or roll back together, and each nickname is kept to a single row.
		delete(nickname);
		db.execSQL("INSERT INTO " + NickNameDBHelper.TABLE_NAME + " VALUES(null, ?, ?)", new Object[] { nickname.nickname, nickname.phone });
		db.setTransactionSuccessful();
		db.endTransaction();
	}

	/**
	 * 清空表格
	 */
	public void clear() {
		db.beginTransaction();
		db.execSQL("DELETE FROM " + NickNameDBHelper.TABLE_NAME);
		// Resets the AUTOINCREMENT counter so the next inserted _id starts again at 1.
		db.execSQL("UPDATE sqlite_sequence SET seq=0 WHERE name='nicknames'");
		db.setTransactionSuccessful();
		db.endTransaction();
	}

	/**
	 * 查询数据
	 * 
	 * @param nicknames
	 */
	public void query(ArrayList<Nickname> nicknames) {

		// 查询所有数据
		Cursor c = db.rawQuery("SELECT * FROM " + NickNameDBHelper.TABLE_NAME, null);
		// On an empty table the caller's list is left as it was, not cleared.
		if (c.getCount() == 0) { // 如果没有数据，则直接返回
			c.close();
			return;
		}

		if (c.moveToFirst()) {
			nicknames.clear();
			do {
				Nickname nickname = new Nickname();
				nickname.id = c.getInt(c.getColumnIndex("_id"));
				nickname.nickname = c.getString(c.getColumnIndex("nickname"));
				nickname.phone = c.getString(c.getColumnIndex("phone"));
				nicknames.add(nickname);
			} while (c.moveToNext());
		}
		Collections.reverse(nicknames);
		c.close();
		return;
	}

	public void delete(Nickname info) {
		db.beginTransaction();
		db.execSQL("DELETE FROM " + NickNameDBHelper.TABLE_NAME + " WHERE nickname=?", new Object[] { info.nickname });
		db.setTransactionSuccessful();
		db.endTransaction();
	}

	public void closeDB() {
		// 释放资源
		db.close();
	}

}
