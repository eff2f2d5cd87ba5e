/*
 * Holds one SMS message's thread id, number, body, date, type, status, row id and a list-selection
 * flag. All data constructors funnel into the private one. It first sets the display name to the
 * number. When its flag is true, it starts a background thread that looks up a contact name
 * through a DBAdapter and falls back to the number. It stores the result, then sends empty message
 * 5 to the handler if one was given. Until that thread finishes, getName returns the number.
 */
package com.telnodor.hidesecrets.corePhone.sms;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;

import com.telnodor.hidesecrets.corePhone.CorePhoneUtility;
import com.telnodor.hidesecrets.db.DBAdapter;

public class MessagesStore {
	private long thread_id;
	private long _id;
	/**
	 * Volatile because the lookup thread writes it while other threads read it through getName.
	 */
	private volatile String name;
	private String number;
	private String date;
	private String body;
	private Handler mHandler;
	private int type;

	private boolean isSelected = false;

	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	private int status;
	private Context context;
	private Bitmap photo;

	/**
	 * Leaves every field at its default, so getName, getNumber and getBody return null.
	 */
	public MessagesStore(boolean ismain) {

	}

	public MessagesStore(Context context, long thread_id, String number,
			String body, String date, boolean flag) {
		this(context, thread_id, number, body, date, flag, null);
	}

	private MessagesStore(Context context, long thread_id, String number,
			String body, String date, boolean flag, Handler handler) {

		this.mHandler = handler;
		this.context = context;
		this.thread_id = thread_id;
		this.number = number;
		this.date = date;
		this.body = body;

		// Shown until the background lookup replaces it, and kept as the number when flag is
		// false.
		this.name = number;
		if (flag) {
			// Resolve the contact name in the background and notify the handler when done
			new Thread(new Runnable() {

				@Override
				public void run() {
					ContentResolver CR = null;
					CR = MessagesStore.this.context.getContentResolver();

					DBAdapter adapter = new DBAdapter(
							MessagesStore.this.context);
					adapter.open();
					String found = CorePhoneUtility.getContactName(CR, adapter, number);
					if (found == null && number != null) {
						found = number;
					}
					name = found;
					adapter.close();

					// The six-argument public constructor passes a null handler, so its lookups
					// finish without any notification.
					if (mHandler != null) {
						mHandler.sendEmptyMessage(5);
					}

				}
			}).start();

		}

	}

	public MessagesStore(Context context, long thread_id, String number,
			String body, String date, Handler handler, int status) {
		// Always resolves the name in the background, then sets status on the calling thread.
		this(context, thread_id, number, body, date, true, handler);
		this.status = status;

	}

	public MessagesStore(Context context, long thread_id, String number,
			String body, String date, Handler handler, boolean flag) {
		this(context, thread_id, number, body, date, flag, handler);

	}

	public String getName() {
		return name;
	}

	public Bitmap getPhoto() {
		return photo;
	}

	public void setID(long position) {
		this._id = position;

	}

	public void setType(int type) {

		this.type = type;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public long getThreadID() {
		return this.thread_id;
	}

	public String getNumber() {
		return this.number;
	}

	public String getDate() {
		return this.date;
	}

	public String getBody() {
		return this.body;
	}

	public int getType() {
		return this.type;
	}

	public int getStatus() {
		return this.status;
	}

	public long getID() {
		return this._id;
	}
}
