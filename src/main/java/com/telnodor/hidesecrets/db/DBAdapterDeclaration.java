package com.telnodor.hidesecrets.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Schema and handle of the app's database. DBAdapter holds the table operations on top of it.
 */
public class DBAdapterDeclaration {

	public static final String DATABASE_NAME = "hidesecrets.db";
	private static final int DATABASE_VERSION = 1;

	private static final String[] CREATE_TABLES = {
			"create table sms(_id integer primary key autoincrement, number text, body text, date text, type integer, smsstatus integer);",
			"create table sms_counter(_id integer primary key, current_count integer not null default 0);",
			"create table calllog(_id integer primary key autoincrement, number text, calltype integer, date text, duration text);",
			"create table hidelist(_id integer primary key autoincrement, name text, number text);",
			"create table notes(_id integer primary key autoincrement, title text, desc text);",
			"create table bank(_id integer primary key autoincrement, title text, bank text, account text, type text, pin text, balance text, number text, date text, icon integer);",
			"create table creditcard(_id integer primary key autoincrement, title text, bank text, cardnumber text, securitycode text, pin text, validfrom text, validto text, number text, website text, desc text, icon integer);",
			"create table email(_id integer primary key autoincrement, title text, username text, password text, website text, desc text, icon integer);",
			"create table files(_id integer primary key autoincrement, name text, path text, mode integer);",
			"create table applocker(_id integer primary key autoincrement, package text, appname text);",
			"create table running(_id integer primary key autoincrement, package_name text not null);" };

	public SQLiteDatabase db;
	protected DatabaseHelper DBhelper;
	protected Context context;

	protected static class DatabaseHelper extends SQLiteOpenHelper {

		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			for (String sql : CREATE_TABLES) {
				db.execSQL(sql);
			}
			// getSmsCount reads the count of this single row.
			ContentValues counter = new ContentValues();
			counter.put("_id", 1);
			counter.put("current_count", 0);
			db.insert("sms_counter", null, counter);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}

	public DBAdapterDeclaration(Context ctx) {
		context = ctx;
		DBhelper = new DatabaseHelper(ctx);
	}

	public DBAdapterDeclaration open() throws SQLiteException {
		db = DBhelper.getWritableDatabase();
		return this;
	}

	public boolean isOpen() {
		return db != null && db.isOpen();
	}

	public void close() {
		DBhelper.close();
	}
}
