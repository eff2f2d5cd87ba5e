package com.telnodor.hidesecrets.media;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/**
 * The host's media store (authority "media") for tests: one table per kind (images, audio, video)
 * holding the rows a test adds; answers the queries and deletes that the app makes.
 */
public class FakeMediaProvider extends ContentProvider {
	/** Set by a test whose media store gives no cursor. */
	static boolean noCursor;

	private SQLiteDatabase db;

	@Override
	public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		for (String t : new String[] { "images", "audio", "video" }) {
			db.execSQL("create table " + t + " (_id integer primary key, _data text, title text,"
					+ " _display_name text, album text, bucket_display_name text)");
		}
		return true;
	}

	private static String table(Uri uri) {
		return uri.getPathSegments().get(1);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
		return noCursor ? null : db.query(table(uri), projection, selection, args, null, null, order);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return Uri.withAppendedPath(uri, String.valueOf(db.insert(table(uri), null, values)));
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		return db.delete(table(uri), selection, args);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return db.update(table(uri), values, selection, args);
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}
}
