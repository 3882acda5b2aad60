/*
 * Opens the app's single SQLite file through SQLiteOpenHelper and keeps the writable handle in a
 * static field; the schema runs only when the file is first created.
 */
package com.rentadex.android.medhelper.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's database. Text columns are non-null with '' as default, since the screens call
 * length() on them.
 */
public class SDB extends SQLiteOpenHelper {
	private static final String NAME = "medhelper.db";
	private static final int VERSION = 1;
	private static SQLiteDatabase db;

	/**
	 * Every link column defaults to 0, which matches no row since autoincrement ids start at 1;
	 * the list screens' left joins turn such links into ''.
	 */
	private static final String[] SCHEMA = {
			"create table medication (_id integer primary key autoincrement, name text not null default '',"
					+ " sideeffects text not null default '', reactions text not null default '', takewith text not null default '')",
			"create table user (_id integer primary key autoincrement, name text not null default '',"
					+ " allergies text not null default '', conditions text not null default '', note text not null default '',"
					+ " insurance text not null default '', suspended integer not null default 0)",
			"create table prescription (_id integer primary key autoincrement, userid integer not null default 0, name text not null default '')",
			"create table note (_id integer primary key autoincrement, userid integer not null default 0, note text not null default '')",
			"create table appointment (_id integer primary key autoincrement, userid integer not null default 0,"
					+ " name text not null default '', time integer not null default 0, offsettime integer not null default 0)",
			"create table reminder (_id integer primary key autoincrement, userid integer not null default 0,"
					+ " medicationid integer not null default 0, prescriptionid integer not null default 0, remindertime integer not null default 0)" };

	private SDB(Context context) {
		super(context, NAME, null, VERSION);
	}

	public static SQLiteDatabase open(Context context) {
		// The application context keeps the helper from holding an activity; each call opens a
		// handle and replaces the one get returns.
		db = new SDB(context.getApplicationContext()).getWritableDatabase();
		return db;
	}

	public static SQLiteDatabase get() {
		return db;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Statements run in array order inside the transaction SQLiteOpenHelper wraps around
		// onCreate, so a failing one leaves no tables.
		for (String sql : SCHEMA)
			db.execSQL(sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
