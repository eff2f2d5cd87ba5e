package com.telnodor.hidesecrets.settings;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telnodor.hidesecrets.R;
import com.telnodor.hidesecrets.main.MainUtility;

/**
 * Adapter for the rows of SettingsMenu, drawn like the note category rows but without an icon.
 */
public class SettingListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private String[] menus;

	public SettingListAdapter(Activity activity, String[] menus) {
		this.menus = menus;
		inflater = activity.getLayoutInflater();
	}

	@Override
	public int getCount() {
		return menus.length;
	}

	@Override
	public String getItem(int position) {
		return menus[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null) {
			v = inflater.inflate(R.layout.noteslistitem, null);
			v.findViewById(R.id.btn_NotesListItemTextIcon).setVisibility(View.GONE);
		}
		((TextView) v.findViewById(R.id.tvNotesListItemText)).setText(menus[position]);
		// The same nine colour slots as the note menu rows.
		int colorNo = position % 9;
		MainUtility.setImageViewColorFilter((ImageView) v.findViewById(R.id.iv_notelistitem_bg), colorNo);
		MainUtility.setLinearLayoutColorBg((LinearLayout) v.findViewById(R.id.llNotesInflaterSmallLine), colorNo);
		return v;
	}
}
