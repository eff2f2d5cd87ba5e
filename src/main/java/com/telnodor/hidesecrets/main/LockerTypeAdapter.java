/*
 * Turns a list of LockerType entries into ListView rows. Each row shows the entry's title in black
 * and its icon, with the subtitle view hidden. Counts and items come straight from the list held
 * by the adapter.
 */
package com.telnodor.hidesecrets.main;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnodor.hidesecrets.R;

import java.util.ArrayList;

/**
 * Adapter to display lock types
 * 
 */
public class LockerTypeAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	/**
	 * Held by reference, not copied, so later changes to the caller's list show in getCount and
	 * getView.
	 */
	private ArrayList<LockerType> list;

	/**
	 * Constructor
	 * 
	 * @param context
	 * @param list
	 */
	public LockerTypeAdapter(final Context context,
			final ArrayList<LockerType> list) {
		this.context = context;
		this.list = list;
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getCount()
	 */
	@Override
	public int getCount() {
		return list.size();
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getItem(int)
	 */
	@Override
	public Object getItem(final int position) {
		return list.get(position);
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getItemId(int)
	 */
	@Override
	public long getItemId(final int position) {
		// The id is the position itself, so ids shift if entries are inserted or removed.
		return position;
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	@Override
	public View getView(final int position, final View convertView,
			final ViewGroup parent) {

		// A new row is inflated on every call; convertView is not used.
		View v = inflater.inflate(R.layout.locker_type_item, null);
		TextView tvTitle = (TextView) v.findViewById(R.id.tvLockerTypeTitle);
		TextView tvSubtitle = (TextView) v
				.findViewById(R.id.tvLockerTypeSubtitle);
		ImageView ivIcon = (ImageView) v.findViewById(R.id.ivLockerTypeIcon);
		tvSubtitle.setVisibility(View.GONE);
		tvTitle.setTextColor(Color.BLACK);
		tvTitle.setText(list.get(position).title);
		ivIcon.setImageResource(list.get(position).icon);
		return v;
	}

}
