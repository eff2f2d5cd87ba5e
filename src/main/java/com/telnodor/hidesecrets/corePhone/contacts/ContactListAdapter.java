package com.telnodor.hidesecrets.corePhone.contacts;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v4.widget.CursorAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Suggests the phone's contacts in the recipient field of NewMessage. A picked contact is written
 * as "Name <number>", which NewMessage reads back between the brackets.
 */
public class ContactListAdapter extends CursorAdapter {

	/**
	 * Read by index: 1 is the name and 2 the number.
	 */
	public static final String[] CONTACT_PROJECTION = new String[] {
			ContactsContract.CommonDataKinds.Phone._ID,
			ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
			ContactsContract.CommonDataKinds.Phone.NUMBER };

	private ContentResolver mContent;

	public ContactListAdapter(Context context, Cursor c) {
		super(context, c, 0);
		mContent = context.getContentResolver();
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		return LayoutInflater.from(context).inflate(android.R.layout.simple_dropdown_item_1line, parent, false);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		((TextView) view).setText(convertToString(cursor));
	}

	@Override
	public String convertToString(Cursor cursor) {
		return cursor.getString(1) + " <" + cursor.getString(2) + ">";
	}

	/**
	 * The typed text filters the phones by name or number; with no text every phone is listed.
	 */
	@Override
	public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
		if (getFilterQueryProvider() != null) {
			return getFilterQueryProvider().runQuery(constraint);
		}
		Uri uri = ContactsContract.CommonDataKinds.Phone.CONTENT_FILTER_URI;
		if (!TextUtils.isEmpty(constraint)) {
			uri = Uri.withAppendedPath(uri, Uri.encode(constraint.toString()));
		}
		return mContent.query(uri, CONTACT_PROJECTION, null, null, null);
	}
}
