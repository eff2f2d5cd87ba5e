package com.telnodor.hidesecrets.phone;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import java.util.List;

import org.robolectric.Robolectric;

/**
 * The phone's SMS, call-log and contacts providers, which are the host's: small stand-ins over an
 * in-memory database that a test registers. Each path maps to a table and a row condition; the
 * selection is wrapped in parentheses, as the phone's providers do.
 */
public class PhoneProviders {

	public static Sms sms;
	public static Calls calls;
	public static Contacts contacts;

	public static void install() {
		sms = create(Sms.class, "sms");
		calls = create(Calls.class, "call_log");
		contacts = create(Contacts.class, "com.android.contacts");
	}

	private static <T extends Base> T create(Class<T> type, String authority) {
		ProviderInfo info = new ProviderInfo();
		info.authority = authority;
		return Robolectric.buildContentProvider(type).create(info).get();
	}

	public abstract static class Base extends ContentProvider {
		public SQLiteDatabase db;

		abstract String[] schema();

		/** {table, condition} that the uri addresses, or null for none. */
		abstract String[] target(Uri uri);

		@Override
		public boolean onCreate() {
			db = SQLiteDatabase.create(null);
			for (String sql : schema()) {
				db.execSQL(sql);
			}
			return true;
		}

		static String where(String[] t, String selection) {
			return t[1] + (selection == null ? "" : " AND (" + selection + ")");
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			String[] t = target(uri);
			if (t == null) {
				return null;
			}
			String columns = projection == null ? "*" : TextUtils.join(",", projection);
			return db.rawQuery("SELECT " + columns + " FROM " + t[0] + " WHERE " + where(t, selection)
					+ (order == null ? "" : " ORDER BY " + order), args);
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			long id = db.insert(target(uri)[0], null, values);
			getContext().getContentResolver().notifyChange(uri, null);
			return ContentUris.withAppendedId(uri, id);
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			int n = db.delete(target(uri)[0], where(target(uri), selection), args);
			getContext().getContentResolver().notifyChange(uri, null);
			return n;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return db.update(target(uri)[0], values, where(target(uri), selection), args);
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		public int count(String table, String condition) {
			return (int) DatabaseUtils.queryNumEntries(db, table, condition);
		}
	}

	/** content://sms, /inbox, /conversations/<thread_id>, /<_id>; a new address opens a thread. */
	public static class Sms extends Base {
		String[] schema() {
			return new String[] { "create table sms(_id integer primary key autoincrement, thread_id integer, address text, body text,"
					+ " date integer, type integer default 1, status integer default -1, read integer default 0, person integer)" };
		}

		String[] target(Uri uri) {
			List<String> p = uri.getPathSegments();
			if (p.isEmpty()) {
				return new String[] { "sms", "1" };
			} else if (p.get(0).equals("inbox")) {
				return new String[] { "sms", "type=1" };
			} else if (p.get(0).equals("conversations")) {
				return new String[] { "sms", "thread_id=" + Long.parseLong(p.get(1)) };
			}
			return new String[] { "sms", "_id=" + Long.parseLong(p.get(0)) };
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			if (!values.containsKey("thread_id")) {
				values.put("thread_id", DatabaseUtils.longForQuery(db,
						"select ifnull((select thread_id from sms where address=?), (select ifnull(max(thread_id),0)+1 from sms))",
						new String[] { values.getAsString("address") }));
			}
			return super.insert(uri, values);
		}

		/** Adds a message as the phone's messaging app would; returns its _id. */
		public long add(String address, String body, long date, int type) {
			ContentValues v = new ContentValues();
			v.put("address", address);
			v.put("body", body);
			v.put("date", date);
			v.put("type", type);
			return ContentUris.parseId(insert(Uri.parse("content://sms"), v));
		}
	}

	/** content://call_log/calls */
	public static class Calls extends Base {
		String[] schema() {
			return new String[] { "create table calls(_id integer primary key autoincrement, number text, date integer, type integer, duration integer)" };
		}

		String[] target(Uri uri) {
			return new String[] { "calls", "1" };
		}

		public void add(String number, long date, int type, long duration) {
			ContentValues v = new ContentValues();
			v.put("number", number);
			v.put("date", date);
			v.put("type", type);
			v.put("duration", duration);
			insert(android.provider.CallLog.Calls.CONTENT_URI, v);
		}
	}

	/** raw_contacts, data, data/phones(/filter/<q>) and phone_lookup/<number>; no photos. */
	public static class Contacts extends Base {
		static final String NAME = "vnd.android.cursor.item/name", PHONE = "vnd.android.cursor.item/phone_v2";

		String[] schema() {
			return new String[] { "create table raw_contacts(_id integer primary key autoincrement, account_type text, account_name text)",
					"create table data(_id integer primary key autoincrement, raw_contact_id integer, mimetype text, data1 text, data2 text)",
					"create view phones as select d._id as _id, d.raw_contact_id as raw_contact_id, d.raw_contact_id as contact_id, d.data1 as data1,"
							+ " (select coalesce(n.data1, n.data2) from data n where n.raw_contact_id = d.raw_contact_id and n.mimetype = '"
							+ NAME + "') as display_name from data d where d.mimetype = '" + PHONE + "'" };
		}

		String[] target(Uri uri) {
			List<String> p = uri.getPathSegments();
			if (p.get(0).equals("raw_contacts") || p.get(0).equals("data") && p.size() == 1) {
				return new String[] { p.get(0), "1" };
			} else if (p.get(0).equals("data") && p.size() == 4) {
				String q = p.get(3);
				return new String[] { "phones", "(display_name like " + DatabaseUtils.sqlEscapeString(q + "%") + " or data1 like "
						+ DatabaseUtils.sqlEscapeString("%" + q + "%") + ")" };
			} else if (p.get(0).equals("data")) {
				return new String[] { "phones", "1" };
			}
			return null;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			if (!uri.getPathSegments().get(0).equals("phone_lookup")) {
				return super.query(uri, projection, selection, args, order);
			}
			MatrixCursor found = new MatrixCursor(projection);
			Cursor c = db.rawQuery("select contact_id, display_name, data1 from phones", null);
			while (c.moveToNext()) {
				if (PhoneNumberUtils.compare(uri.getLastPathSegment(), c.getString(2))) {
					Object[] row = new Object[projection.length];
					for (int i = 0; i < row.length; i++) {
						row[i] = projection[i].equals("display_name") ? c.getString(1) : c.getLong(0);
					}
					found.addRow(row);
				}
			}
			c.close();
			return found;
		}

		/** Adds a phone contact with one mobile number. */
		public void add(String name, String number) {
			ContentValues v = new ContentValues();
			long raw = db.insert("raw_contacts", "account_type", v);
			v.put("raw_contact_id", raw);
			v.put("mimetype", NAME);
			v.put("data1", name);
			db.insert("data", null, v);
			v.put("mimetype", PHONE);
			v.put("data1", number);
			db.insert("data", null, v);
		}
	}
}
