package com.evrotia.app.sports.uitl;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 广告DBHelper
 */
public class AdDBHelper extends SQLiteOpenHelper {
	public static final int DATABASE_VERSION = 1;
	public static final String TABLE_NAME = "ads";
	public static final String DATABASE_NAME = "advertisement";

	public AdDBHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * create table ads *
	 * 列的顺序与 AdDBManager.add 的插入顺序一致
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_NAME
				+ "(adId INTEGER, adIsShow INTEGER, adOperator INTEGER, adOptData TEXT, adPicCount INTEGER,"
				+ " adPicPath TEXT, adPosition INTEGER, adTimes INTEGER, adType INTEGER, adWord TEXT, adText TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
