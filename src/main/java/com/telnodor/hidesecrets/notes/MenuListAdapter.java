/*
 * Draws each ListItemModel as a row with an icon and a name, and colours the row's background
 * image and small line from its position. The row count is fixed when the adapter is built.
 */
package com.telnodor.hidesecrets.notes;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.telnodor.hidesecrets.R;
import com.telnodor.hidesecrets.main.MainUtility;
import com.telnodor.hidesecrets.ui.CustomImageTextView;
import com.telnodor.hidesecrets.ui.CustomTextView;

import java.util.ArrayList;

public class MenuListAdapter extends BaseAdapter {

	Context mContext;
	LayoutInflater inflater;
	ArrayList<ListItemModel> arraylistItems;
	/**
	 * Cached from the list in the constructor, so items added to the list later are not counted by
	 * getCount.
	 */
	int size;

	public MenuListAdapter(Context context,
			ArrayList<ListItemModel> arraylistItems) {

		this.arraylistItems = arraylistItems;
		mContext = context;
		size = arraylistItems.size();
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return size;
	}

	@Override
	public ListItemModel getItem(int position) {
		return arraylistItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A fresh row is inflated on each call; convertView is not reused.
		View v = inflater.inflate(R.layout.noteslistitem, null);

		ListItemModel row = arraylistItems.get(position);

		CustomTextView tvTitle = (CustomTextView) v.findViewById(R.id.tvNotesListItemText);
		CustomImageTextView ivIcon = (CustomImageTextView) v.findViewById(R.id.btn_NotesListItemTextIcon);
		LinearLayout layout = (LinearLayout) v.findViewById(R.id.llNoteListBackground);
		ImageView iv_notelistitem_bg = (ImageView) v.findViewById(R.id.iv_notelistitem_bg);
		LinearLayout llNotesInflaterSmallLine = (LinearLayout) v.findViewById(R.id.llNotesInflaterSmallLine);
		// The model's icon value is set as text on the icon view.
		ivIcon.setText(row.getIcon());
		tvTitle.setText(row.getName());
		// Colour index cycles through 0 to 8: position 10 gives 10 % 9 = 1, the same colour as
		// position 1.
		int colorNo = position % 9;
		MainUtility.setImageViewColorFilter(iv_notelistitem_bg, colorNo);
		MainUtility.setLinearLayoutColorBg(llNotesInflaterSmallLine, colorNo);
		return v;
	}
}
