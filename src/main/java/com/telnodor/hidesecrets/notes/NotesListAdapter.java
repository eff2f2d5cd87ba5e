/*
 * Renders NoteListItemModel entries as rows showing the title, the subtitle and the title's first
 * letter in upper case. Each row also gets a colour chosen by its position. Every getView call
 * inflates and fills a fresh row.
 */
package com.telnodor.hidesecrets.notes;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telnodor.hidesecrets.R;
import com.telnodor.hidesecrets.main.MainUtility;
import com.telnodor.hidesecrets.ui.CustomTextView;

import java.util.ArrayList;

public class NotesListAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Held by reference, so getCount follows any later changes to this list.
	 */
	private ArrayList<NoteListItemModel> data;

	public NotesListAdapter(Context context, ArrayList<NoteListItemModel> data) {
		super();
		this.context = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = LayoutInflater.from(context).inflate(R.layout.notes_list_inflater, null);

		// The holder is built fresh on each call and is never attached to the view; it only groups
		// the looked-up views.
		ViewHolder holder = new ViewHolder();
		holder.iv_notes_single_layout = (ImageView) v.findViewById(R.id.iv_notes_single_layout);
		holder.tv_notes_latter = (TextView) v.findViewById(R.id.tv_notes_latter);

		holder.llSmallLine = (LinearLayout) v.findViewById(R.id.llSmallLine);

		// Colour index cycles through 0 to 8: position 9 gives 9 % 9 = 0, repeating the first
		// row's colour.
		int colorNo = position % 9;
		MainUtility.setImageViewColorFilter(holder.iv_notes_single_layout, colorNo);
		MainUtility.setLinearLayoutColorBg(holder.llSmallLine, colorNo);

		holder.tvNotesTitle = (CustomTextView) v.findViewById(R.id.tvNotesTitle);
		holder.tvNotesDescription = (CustomTextView) v.findViewById(R.id.tvNotesDescription);

		holder.tvNotesTitle.setText(data.get(position).getTitle());
		holder.tvNotesDescription.setText(data.get(position).getSubTitle());

		// Shows the title's first character in upper case; an empty title makes substring(0, 1)
		// throw StringIndexOutOfBoundsException, so titles here must be non-empty.
		holder.tv_notes_latter.setText(data.get(position).getTitle()
				.substring(0, 1).toUpperCase());

		return v;
	}

	class ViewHolder {
		private ImageView iv_notes_single_layout;
		private CustomTextView tvNotesTitle, tvNotesDescription;
		private TextView tv_notes_latter;
		private LinearLayout llSmallLine;

	}

}
