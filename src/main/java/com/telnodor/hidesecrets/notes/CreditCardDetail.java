/*
 * Shows one stored credit card record, read-only, and offers an edit action. onCreateView reads
 * the row id from the fragment arguments and opens a database adapter. It also colours the shared
 * detail layout with the credit card colours. Each onResume calls setValues, which loads the
 * record, sets the action bar and fills the title and detail text. The edit menu item passes the
 * same row id to AddNewCreditCard, and onDestroy closes the adapter that onCreateView opened.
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

public class CreditCardDetail extends BaseFragment{
	
	/**
	 * Id of the displayed record; read once from the arguments and handed unchanged to the edit
	 * screen.
	 */
	private int rowId;
	private DBAdapter dbAdapter;
	private FrameLayout flNoteDetailContent;
	private LinearLayout llNoteDetailTopLine;
	private CustomImageTextView icNoteDetailType;
	private CustomTextView tvTitle,tvDetail;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The arguments are expected to carry TAG_ROWID; Bundle.getInt yields 0 when that key is
		// absent.
		Bundle bun = getArguments();
		rowId = bun.getInt(NotesConstants.TAG_ROWID);
		// The null check keeps a single adapter when the view is rebuilt, for example after
		// returning from the back stack, so onDestroy closes exactly that one.
		if (dbAdapter == null)
			dbAdapter = new DBAdapter(getActivity());
		View v = inflater.inflate(R.layout.note_detail_item, null);
		
		icNoteDetailType = (CustomImageTextView) v.findViewById(R.id.icNoteDetailType);
		tvTitle = (CustomTextView) v.findViewById(R.id.tvTitle);
		tvDetail = (CustomTextView) v.findViewById(R.id.tvDetail);
		llNoteDetailTopLine = (LinearLayout) v.findViewById(R.id.llNoteDetailTopLine);
		flNoteDetailContent = (FrameLayout) v.findViewById(R.id.flNoteDetailContent);
		
		icNoteDetailType.setText(getString(R.string.icon_notes));
		// Line and background colours come from string resources parsed with Color.parseColor, so
		// those resources must hold colour strings that parseColor accepts.
		icNoteDetailType.setTextColor(Color.parseColor(getString(R.string.credit_card_line_color)));
		llNoteDetailTopLine.setBackgroundColor(Color.parseColor(getString(R.string.credit_card_line_color)));
		flNoteDetailContent.setBackgroundColor(Color.parseColor(getString(R.string.credit_card_bg_color)));
		return  v;
	}
	
	@Override
	public void onResume() {
		// Reloading on every resume makes changes saved in the edit screen appear when the user
		// navigates back.
		setValues();
		super.onResume();
	}
	@Override
	public void onDestroy() {
		dbAdapter.close();
		super.onDestroy();
	}
	
	/**
	 * Fetches the record as a map keyed by column name, then updates the action bar and both text
	 * views; the keys used here must match the keys the adapter's map contains.
	 */
	public void setValues() {
		HashMap<String, String> hash = dbAdapter.getOneRecordFromCreditCardTable(rowId);
		((MainActivity) getActivity()).getSupportActionBar().setTitle(hash.get("title"));
		((MainActivity) getActivity()).getSupportActionBar().setSubtitle(R.string.credit_card_detail);	
		ColorDrawable color = new ColorDrawable(Color.parseColor("#0DCF8D"));
		((MainActivity) getActivity()).getSupportActionBar().setBackgroundDrawable(color);
		// The title resource is a format string filled with the upper-cased title; Html.fromHtml
		// turns its markup into styled text for the view.
		String titleString = String.format(getResources().getString(R.string.detail_title_formatted_String), hash.get("title").toUpperCase());
		Spanned titleStyledText = Html.fromHtml(titleString);
		tvTitle.setText(titleStyledText);
		
		// The nine values fill the resource's placeholders by position, so their order here must
		// stay in step with creditcard_detail_formatted_string.
		String text = String.format(getResources().getString(R.string.creditcard_detail_formatted_string), hash.get("bank"),hash.get("cardnumber"),
				hash.get("securitycode"),
				hash.get("pin"),
				hash.get("validfrom"),
				hash.get("validto"),
				hash.get("number"),
				hash.get("website"),
				hash.get("desc"));
		Spanned styledText = Html.fromHtml(text);
		tvDetail.setText(styledText);
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Clearing first removes items contributed by earlier fragments, leaving only the edit
		// item inflated next.
		menu.clear();
		inflater.inflate(R.menu.notes_edit_menu, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		
		case R.id.mnuNoteEdit:
			{
				Bundle data = new Bundle();
				// The row id is passed along so the edit screen opens this same record.
				data.putInt(NotesConstants.TAG_ROWID, rowId);
				replaceFragment(new AddNewCreditCard(), data, true);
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
