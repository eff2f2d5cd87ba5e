/*
 * Shows a single stored text note, read-only, with an edit action. onCreateView reads the row id
 * from the arguments, creates a database adapter and applies the note colours to the shared detail
 * layout. setValues runs on each resume, loading the record into the action bar, the title view
 * and the detail view. Edit opens AddNewNote with the same row id, and onDestroy closes the
 * adapter.
 */
package com.telnodor.hidesecrets.notes;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.telnodor.hidesecrets.R;
import com.telnodor.hidesecrets.db.DBAdapter;
import com.telnodor.hidesecrets.slidingmenu.BaseFragment;
import com.telnodor.hidesecrets.slidingmenu.MainActivity;
import com.telnodor.hidesecrets.ui.CustomImageTextView;
import com.telnodor.hidesecrets.ui.CustomTextView;

import java.util.HashMap;

public class NoteDetail extends BaseFragment {

	/**
	 * Id of the displayed note; read from the arguments and forwarded to the edit screen.
	 */
	private int rowId;
	private DBAdapter dbAdapter;
	private FrameLayout flNoteDetailContent;
	private LinearLayout llNoteDetailTopLine;
	private CustomImageTextView icNoteDetailType;
	private CustomTextView tvTitle, tvDetail;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Bundle bun = getArguments();
		// If the arguments lack TAG_ROWID, Bundle.getInt returns 0.
		rowId = bun.getInt(NotesConstants.TAG_ROWID);
		// One adapter is kept across view rebuilds, and onDestroy closes it.
		if (dbAdapter == null)
			dbAdapter = new DBAdapter(getActivity());
		View v = inflater.inflate(R.layout.note_detail_item, null);

		icNoteDetailType = (CustomImageTextView) v.findViewById(R.id.icNoteDetailType);
		tvTitle = (CustomTextView) v.findViewById(R.id.tvTitle);
		tvDetail = (CustomTextView) v.findViewById(R.id.tvDetail);
		llNoteDetailTopLine = (LinearLayout) v.findViewById(R.id.llNoteDetailTopLine);
		flNoteDetailContent = (FrameLayout) v.findViewById(R.id.flNoteDetailContent);

		icNoteDetailType.setText(getString(R.string.icon_notes));
		icNoteDetailType.setTextColor(Color.parseColor(getString(R.string.note_line_color)));
		// The note line colour is used for both the icon text and the top strip; the background
		// uses its own resource.
		llNoteDetailTopLine.setBackgroundColor(Color.parseColor(getString(R.string.note_line_color)));
		flNoteDetailContent.setBackgroundColor(Color.parseColor(getString(R.string.note_bg_color)));

		return v;
	}

	@Override
	public void onResume() {
		// Reloading on resume shows edits made in AddNewNote after returning.
		setValues();
		super.onResume();
	}

	@Override
	public void onDestroy() {
		dbAdapter.close();
		super.onDestroy();
	}

	/**
	 * Reads the note as a column-name map; only title and desc are used.
	 */
	public void setValues() {
		HashMap<String, String> hash = dbAdapter.getOneRecordsFromNotesTable(rowId);
		((MainActivity) getActivity()).getSupportActionBar().setTitle(hash.get("title"));
		((MainActivity) getActivity()).getSupportActionBar().setSubtitle(R.string.note_detail);
		ColorDrawable color = new ColorDrawable(Color.parseColor("#0DCF8D"));
		((MainActivity) getActivity()).getSupportActionBar().setBackgroundDrawable(color);

		// The upper-cased title fills the shared title format; Html.fromHtml renders that format's
		// markup.
		String titleString = String.format(getResources().getString(
				R.string.detail_title_formatted_String), hash.get("title").toUpperCase());
		Spanned titleStyledText = Html.fromHtml(titleString);
		tvTitle.setText(titleStyledText);

		// Only the description fills note_detail_formatted_string, so that resource is expected to
		// take one value.
		String text = String.format(getResources().getString(
				R.string.note_detail_formatted_string), hash.get("desc"));
		Spanned styledText = Html.fromHtml(text);
		tvDetail.setText(styledText);

	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Clears items from earlier fragments so that only the edit item remains.
		menu.clear();
		inflater.inflate(R.menu.notes_edit_menu, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.mnuNoteEdit: {
			Bundle data = new Bundle();
			// Forwards the row id under the key that the edit screen reads.
			data.putInt(NotesConstants.TAG_ROWID, rowId);
			replaceFragment(new AddNewNote(), data, true);
		}

			break;

		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onFragmentBackPressed() {
		return false;
	}

}
