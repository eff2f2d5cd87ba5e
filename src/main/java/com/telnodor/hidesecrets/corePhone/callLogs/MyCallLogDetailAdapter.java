/*
 * Backs the detail list for calls, mixing date headers with call rows that show an icon, a time
 * and a duration. It has the same append-and-flag scheme as the main call-log adapter: entries go
 * into one ordered list, and addSeparatorItem marks header positions in a set that getView reads
 * to choose a layout. Rows have no tap handling, and the only input beyond the entries is the
 * Context for inflating layouts.
 */
package com.telnodor.hidesecrets.corePhone.callLogs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.telnodor.hidesecrets.R;
import com.telnodor.hidesecrets.corePhone.ContactStoreModel;
import com.telnodor.hidesecrets.ui.CustomTextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TreeSet;

public class MyCallLogDetailAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private ArrayList<ContactStoreModel> mData = new ArrayList<ContactStoreModel>();
	private SimpleDateFormat checkDateFormat;
	private TreeSet<Integer> mSeparatorsSet = new TreeSet<Integer>();
	private static final int TYPE_ITEM = 0;
	private static final int TYPE_SEPARATOR = 1;
	private static final int TYPE_MAX_COUNT = 2;

	public MyCallLogDetailAdapter(Context context) {

		checkDateFormat = new SimpleDateFormat("dd-MMM-yy");
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void addItem(final ContactStoreModel item) {
		mData.add(item);
		notifyDataSetChanged();
	}

	/**
	 * The flag lands on the previous entry unless the list was empty. After addItem(X) then
	 * addSeparatorItem(Y), index 0 (X) is the header and Y, at index 1, is drawn as a call row.
	 */
	public void addSeparatorItem(final ContactStoreModel item) {
		mData.add(item);

		if (mData.size() >= 2) {
			mSeparatorsSet.add(mData.size() - 2);
		} else {
			mSeparatorsSet.add(mData.size() - 1);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getItemViewType(int position) {
		return mSeparatorsSet.contains(position) ? TYPE_SEPARATOR : TYPE_ITEM;
	}

	@Override
	public int getViewTypeCount() {
		// Two layouts; this lets recycled views stay with their own kind, so the holder cast in
		// getView finds the matching fields.
		return TYPE_MAX_COUNT;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public ContactStoreModel getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		ViewHolder viewHolder = null;
		// A holder is built and tagged only for fresh views; recycled ones bring back their tagged
		// holder.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			switch (type) {
			case TYPE_ITEM:
				convertView = inflater.inflate(R.layout.mycalllogdetailmain,
						null);
				viewHolder.tv_CallLogType = (CustomTextView) convertView
						.findViewById(R.id.tv_calllogdetailtype);
				viewHolder.tv_CallLogDate = (CustomTextView) convertView
						.findViewById(R.id.tv_calllogdetaildate);
				viewHolder.iv_CallLogType = (ImageView) convertView
						.findViewById(R.id.iv_calldetailcalltype);
				break;
			case TYPE_SEPARATOR:
				convertView = inflater.inflate(R.layout.datelayout, null);
				viewHolder.tv_DateText = (CustomTextView) convertView
						.findViewById(R.id.tv_datelayout_date);
				break;

			}
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		switch (type) {
		case TYPE_ITEM:
			final ContactStoreModel content = mData.get(position);
			viewHolder.iv_CallLogType.setImageResource(getCallType(content
					.getCallType()));
			// The type field is given the entry's time, and the date field its duration.
			viewHolder.tv_CallLogType.setText(content.getTime());
			viewHolder.tv_CallLogDate.setText(content.getCallDuration());
			break;
		case TYPE_SEPARATOR:
			final ContactStoreModel contentResult = mData.get(position);
			final String date = contentResult.getDate();
			// Today's date is checked with the same format, and a match shows the fixed word Today
			// instead of the date.
			if (date
					.equals(checkDateFormat.format(Calendar.getInstance()
							.getTime()))) {
				viewHolder.tv_DateText.setText("Today");
			} else {
				viewHolder.tv_DateText.setText(date);
			}
			break;

		}
		return convertView;

	}

	public static class ViewHolder {

		public CustomTextView tv_CallLogType;
		public CustomTextView tv_CallLogDate;
		public ImageView iv_CallLogType;
		public CustomTextView tv_DateText;

	}

	/**
	 * Code 1 maps to received and 2 to outgoing; any other value maps to missed.
	 */
	private int getCallType(int calltype) {
		switch (calltype) {
		case 1:
			return R.drawable.receivedcalls;
		case 2:
			return R.drawable.outgoingcalls;
		default:
			return R.drawable.missedcalls;
		}
	}

}
