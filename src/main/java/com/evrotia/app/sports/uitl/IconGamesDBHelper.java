/*
 * Opens the "games" SQLite database at version 1 and creates the icongames table the first time it
 * is created. game_index is an autoincrement key filled by SQLite, and the remaining columns hold
 * the fields of an icon game. onUpgrade is empty, so raising the version keeps the existing schema
 * and data.
 */
package com.evrotia.app.sports.uitl;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 图标游戏DBHelper
 * 
 * 
 */
public class IconGamesDBHelper extends SQLiteOpenHelper {
	public static final int DATABASE_VERSION = 1;
	public static final String TABLE_NAME = "icongames";
	public static final String DATABASE_NAME = "games";

	/**
	 * constructor *
	 * 
	 * @param context
	 */
	public IconGamesDBHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * Lets a caller pick the database name, cursor factory and version, while onCreate still
	 * creates the icongames table.
	 */
	public IconGamesDBHelper(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	/**
	 * create table icongames *
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_NAME
				+ "(game_index INTEGER PRIMARY KEY AUTOINCREMENT, id INTEGER, n INTEGER, fid INTEGER, l INTEGER, t VARCHAR, q INTEGER, i VARCHAR, ty VARCHAR, ord VARCHAR, c INTEGER, s VARCHAR )");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
