/*
 * Shows one stored email account record, read-only, with an edit action. onCreateView reads the
 * row id from the arguments, creates the database adapter and applies the email colours to the
 * shared detail layout. setValues runs on every resume: it loads the record into the action bar
 * and into the title and detail views. Choosing edit opens AddNewEmail with the same row id, and
 * onDestroy closes the adapter.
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

public class EmailDetail extends BaseFragment {

	/**
	 * Id of the displayed email record; taken from the arguments and passed on to the edit screen.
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
		// Bundle.getInt returns 0 if TAG_ROWID was not put into the arguments.
		rowId = bun.getInt(NotesConstants.TAG_ROWID);
		// Creating the adapter only when it is null keeps one instance across view rebuilds, which
		// is the one closed in onDestroy.
		if (dbAdapter == null) {
			dbAdapter = new DBAdapter(getActivity());
		}
		View v = inflater.inflate(R.layout.note_detail_item, null);

		icNoteDetailType = (CustomImageTextView) v.findViewById(R.id.icNoteDetailType);
		tvTitle = (CustomTextView) v.findViewById(R.id.tvTitle);
		tvDetail = (CustomTextView) v.findViewById(R.id.tvDetail);
		llNoteDetailTopLine = (LinearLayout) v.findViewById(R.id.llNoteDetailTopLine);
		flNoteDetailContent = (FrameLayout) v.findViewById(R.id.flNoteDetailContent);

		icNoteDetailType.setText(getString(R.string.icon_notes));
		// The same line-colour resource tints both the icon and the top strip, so the two always
		// match.
		icNoteDetailType.setTextColor(Color.parseColor(getString(R.string.email_line_color)));
		llNoteDetailTopLine.setBackgroundColor(Color.parseColor(getString(R.string.email_line_color)));
		flNoteDetailContent.setBackgroundColor(Color.parseColor(getString(R.string.email_bg_color)));

		return v;
	}

	@Override
	public void onResume() {
		// Running setValues on each resume refreshes the shown data after an edit.
		setValues();
		super.onResume();
	}

	@Override
	public void onDestroy() {
		dbAdapter.close();
		super.onDestroy();
	}

	/**
	 * Loads the record map and writes its title to the action bar and title view, and its
	 * remaining fields to the detail view.
	 */
	public void setValues() {
		HashMap<String, String> hash = dbAdapter.getOneRecordsFromEmailTable(rowId);
		((MainActivity) getActivity()).getSupportActionBar().setTitle(hash.get("title"));
		((MainActivity) getActivity()).getSupportActionBar().setSubtitle(R.string.email_detail);
		ColorDrawable color = new ColorDrawable(Color.parseColor("#0DCF8D"));
		((MainActivity) getActivity()).getSupportActionBar().setBackgroundDrawable(color);

		// Fills the shared title format with the upper-cased title; the result is HTML, rendered
		// through Html.fromHtml.
		String titleString = String.format(getResources().getString(
				R.string.detail_title_formatted_String), hash.get("title").toUpperCase());
		Spanned titleStyledText = Html.fromHtml(titleString);
		tvTitle.setText(titleStyledText);

		// Username, password, website and description fill the format placeholders in this order,
		// which must match email_detail_formatted_string.
		String text = String.format(getResources().getString(
				R.string.email_detail_formatted_string), hash.get("username"),
				hash.get("password"), hash.get("website"), hash.get("desc"));
		Spanned styledText = Html.fromHtml(text);
		tvDetail.setText(styledText);

	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Removes menu items left by other fragments before adding the edit item.
		menu.clear();
		inflater.inflate(R.menu.notes_edit_menu, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.mnuNoteEdit: {
			Bundle data = new Bundle();
			// The edit screen receives the row id under the same key this fragment reads it from.
			data.putInt(NotesConstants.TAG_ROWID, rowId);
			replaceFragment(new AddNewEmail(), data, true);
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
