/*
 * Binds rows of an SMS cursor to conversation bubbles. getView moves the cursor to each position
 * and reads column 0 as the body, 1 as the date and 2 as the type. In any openMode other than 0 it
 * also reads status and row id from columns 3 and 4. Each row builds a MessagesStore with name
 * lookup turned off and keeps it as the bubble layout's tag; a long press sends that object to the
 * handler. Type 2 rows sit on the right with the 'out' background, all others on the left with
 * 'in'.
 */
package com.telnodor.hidesecrets.corePhone.sms;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.telnodor.hidesecrets.R;
import com.telnodor.hidesecrets.ui.CustomTextView;

import java.text.SimpleDateFormat;
import java.util.Date;

public class MySMSDetailAdapter extends BaseAdapter {

	private int openMode;

	private Context context;
	private Cursor cursor;
	private LayoutInflater inflator;
	private SimpleDateFormat datetimeFormat;
	private Handler mHandler;
	private String number;
	private long thread_id;

	public MySMSDetailAdapter(Context context, Cursor cursor, Handler handler,
			SimpleDateFormat datetimeFormat, String number, long thread_id,
			int openMode) {
		this.context = context;
		this.cursor = cursor;
		this.datetimeFormat = datetimeFormat;
		this.mHandler = handler;
		this.number = number;
		this.thread_id = thread_id;
		this.openMode = openMode;

		// getView calls moveToPosition for every row, so the rows do not depend on this initial
		// move.
		if (cursor != null)
			this.cursor.moveToFirst();
		inflator = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		int tempcount = 0;
		// A null or closed cursor reports zero rows instead of throwing.
		if (cursor != null && !cursor.isClosed())
		{
			tempcount = cursor.getCount();
		}
		return tempcount;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not a message; the message object is reached through the
		// bubble layout's tag.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View contentView, ViewGroup arg2) {
		ViewHolder viewHolder;
		View tempView = contentView;
		if (contentView == null) {
			tempView = inflator.inflate(R.layout.mysmsdetailviewsinglelayout2,
					null);
			viewHolder = new ViewHolder();

			viewHolder.ll_SMSBack = (LinearLayout) tempView
					.findViewById(R.id.ll_smsbackground);
			viewHolder.tv_SMSDetailBody = (CustomTextView) tempView
					.findViewById(R.id.tv_sms_detailbody);
			viewHolder.tv_SMSDetailDate = (CustomTextView) tempView
					.findViewById(R.id.tv_sms_detaildate);
			viewHolder.ll_SMSOutgoing = (LinearLayout) tempView
					.findViewById(R.id.ll_sms_outgoing);
			viewHolder.ll_SMSIncoming = (LinearLayout) tempView
					.findViewById(R.id.ll1);
			viewHolder.ll_smsbackground_main = (LinearLayout) tempView
					.findViewById(R.id.ll_smsbackground_main);

			tempView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) tempView.getTag();
		}

		if (cursor != null && !cursor.isClosed()) {
			cursor.moveToPosition(position);
			MessagesStore messages = null;
			Date date = null;
			viewHolder.tv_SMSDetailBody.setText(cursor.getString(0));
			// Mode 0 reads the date column as text and parses it, so "12345" becomes new
			// Date(12345). The row id is the list position and status stays 0.
			if (this.openMode == 0) {
				date = new Date(Long.valueOf(cursor.getString(1)));
				messages = new MessagesStore(context, this.thread_id,
						this.number, cursor.getString(0), cursor.getString(1),
						this.mHandler, false);
				messages.setID(position);
			} else {
				// Other modes read the date as a long and keep its decimal string. Status and id
				// come from columns 3 and 4.
				date = new Date(cursor.getLong(1));
				messages = new MessagesStore(context, this.thread_id,
						this.number, cursor.getString(0),
						String.valueOf(cursor.getLong(1)).trim(), this.mHandler,
						false);
				messages.setStatus(cursor.getInt(3));
				messages.setID(cursor.getLong(4));
			}
			viewHolder.tv_SMSDetailDate.setText(datetimeFormat.format(date));

			int tempType = getTypeString(cursor.getInt(2));
			// Only type 2 gets the right-aligned 'out' bubble, since getTypeString maps every
			// other value to 1.
			if (tempType == 2) {
				viewHolder.ll_SMSBack.setGravity(Gravity.RIGHT);
				viewHolder.ll_SMSOutgoing.setVisibility(View.GONE);
				viewHolder.ll_SMSIncoming.setVisibility(View.VISIBLE);
				viewHolder.ll_smsbackground_main
						.setBackgroundResource(R.drawable.out);
			} else {
				viewHolder.ll_SMSBack.setGravity(Gravity.LEFT);
				viewHolder.ll_SMSOutgoing.setVisibility(View.VISIBLE);
				viewHolder.ll_SMSIncoming.setVisibility(View.GONE);
				viewHolder.ll_smsbackground_main
						.setBackgroundResource(R.drawable.in);
			}
			// Stores the raw column value, not the 1 or 2 returned by getTypeString.
			messages.setType(cursor.getInt(2));

			// The listener reads the message from the tag at press time, so a recycled view always
			// sends the message last bound to it.
			viewHolder.ll_SMSBack.setTag(messages);

			viewHolder.ll_SMSBack
					.setOnLongClickListener(new View.OnLongClickListener() {

						@Override
						public boolean onLongClick(View v) {

							MessagesStore tempmessages = (MessagesStore) v
									.getTag();
							// what 0 marks a long press, and the handler receives the
							// MessagesStore as obj.
							Message msg = new Message();
							msg.obj = tempmessages;
							msg.what = 0;
							mHandler.sendMessage(msg);
							return true;
						}
					});
		}
		return tempView;
	}

	/**
	 * 
	 * @param type
	 * @return returns 2 if the message type is sent, otherwise 1
	 */
	private int getTypeString(int type) {
		// Maps 2 to 2 and any other value, such as 1 or 5, to 1.
		int tempType = 1;
		switch (type) {
		case 2:
			tempType = 2;
			break;
		default:
			break;
		}
		return tempType;
	}

	/**
	 * Caches the row's child views so recycled rows skip the findViewById lookups.
	 */
	private static class ViewHolder {
		LinearLayout ll_smsbackground_main;
		LinearLayout ll_SMSBack;

		CustomTextView tv_SMSDetailBody;
		CustomTextView tv_SMSDetailDate;

		LinearLayout ll_SMSOutgoing;
		LinearLayout ll_SMSIncoming;

	}

}
