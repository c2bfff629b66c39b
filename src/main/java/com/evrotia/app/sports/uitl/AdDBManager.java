/*
 * Stores and reads advertisement records in the ads table of the database opened through
 * AdDBHelper. The constructor opens a writable database once, and every method reuses it until
 * closeDB is called. Each write commits in its own transaction. update replaces the whole table by
 * calling clear and then add for each item. query returns the first row stored for a position, or
 * null.
 */
package com.evrotia.app.sports.uitl;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.evrotia.app.sports.bean.Advertisement;

import java.util.ArrayList;

/**
 * 广告获取
 *
 */
public class AdDBManager {
	private AdDBHelper dbHelper;
	private SQLiteDatabase db;

	public AdDBManager(Context context) {
		dbHelper = new AdDBHelper(context);
		db = dbHelper.getWritableDatabase();
	}

	/**
	 * add advertisement *
	 * 
	 * @param ad
	 */
	public void add(Advertisement ad) {
		db.beginTransaction(); // 开始事务 
		// The eleven values are bound by position, so their order must match the column order of
		// the ads table; adding or reordering a column there means changing this array too.
		db.execSQL(
				"INSERT INTO ads VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
				new Object[] { ad.adId, ad.adIsShow, ad.adOperator,
						ad.adOptData, ad.adPicCount, ad.adPicPath,
						ad.adPosition, ad.adTimes, ad.adType, ad.adWord,
						ad.adText });
		db.setTransactionSuccessful(); // 设置事务成功完成
		db.endTransaction(); // 结束事务 

	}

	/**
	 * delete advertisement by adId *
	 */
	public void delete(Advertisement ad) {
		db.beginTransaction(); // 开始事务 
		// Only adId is used; every row whose adId equals this ad's id is removed.
		db.execSQL("DELETE FROM " + " ads" + " WHERE " + "adId" + "='" + ad.adId
				+ "'");
		db.setTransactionSuccessful(); // 设置事务成功完成
		db.endTransaction(); // 结束事务 
	}

	/**
	 * replace all stored advertisements *
	 * 
	 * @param ads
	 */
	public void update(ArrayList<Advertisement> ads) {
		// clear and each add commit separately, so an exception partway leaves the table holding
		// only the ads added before it.
		clear();
		for (Advertisement ad : ads) {
			add(ad);
			Log.i("AdDBManager", ad.toString());
		}
	}

	/**
	 * query advertisement at position *
	 * 
	 * @return Advertisement, or null if none
	 */
	public Advertisement query(int position) {
		Advertisement ad = null;
		Cursor cursor = db.rawQuery("SELECT * FROM " + " ads" + " WHERE  "
				+ "adPosition" + "=" + position, null);
		// When several rows share the position, only the first one SQLite returns is read; with no
		// row, ad stays null.
		if (cursor.getCount() > 0 && cursor.moveToFirst()) {
			ad = new Advertisement();
			ad.adId = cursor.getInt(cursor.getColumnIndex("adId"));
			ad.adIsShow = cursor.getInt(cursor.getColumnIndex("adIsShow"));
			ad.adOperator = cursor.getInt(cursor.getColumnIndex("adOperator"));
			ad.adOptData = cursor.getString(cursor.getColumnIndex("adOptData"));
			ad.adPicCount = cursor.getInt(cursor.getColumnIndex("adPicCount"));
			ad.adPicPath = cursor.getString(cursor.getColumnIndex("adPicPath"));
			ad.adPosition = cursor.getInt(cursor.getColumnIndex("adPosition"));
			ad.adTimes = cursor.getInt(cursor.getColumnIndex("adTimes"));
			ad.adType = cursor.getInt(cursor.getColumnIndex("adType"));
			ad.adWord = cursor.getString(cursor.getColumnIndex("adWord"));
			ad.adText = cursor.getString(cursor.getColumnIndex("adText"));
		}
		cursor.close();
		return ad;
	}

	public void clear() {
		db.beginTransaction(); // 开始事务 
		db.execSQL("DELETE FROM " + " ads");
		db.setTransactionSuccessful(); // 设置事务成功完成
		db.endTransaction(); // 结束事务 
	}

	/**
	 * close database *
	 */
	public void closeDB() {
		db.close();
	}
}
