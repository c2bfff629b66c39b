/*
 * Opens the local SQLite database that holds saved nicknames and creates its single table on first
 * use. NickNameDBManager builds it with the one-argument constructor and runs all of its queries
 * through it.
 */
package com.evrotia.app.sports.broadcast.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class NickNameDBHelper extends SQLiteOpenHelper {

	public static final String DATABASE_NAME = "userinfos";
	public static final int DATABASE_VERSION = 1;
	public static final String TABLE_NAME = "nicknames";

	public NickNameDBHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	public NickNameDBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {

		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "nickname VARCHAR NOT NULL, phone VARCHAR )");
	}

	/**
	 * Left empty, so raising the version number leaves the existing table as it is.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

}
