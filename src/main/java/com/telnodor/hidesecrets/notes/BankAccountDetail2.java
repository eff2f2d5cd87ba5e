/*
 * Shows the selected bank-account record as a single styled card and offers an edit action.
 * onCreateView reads the required "rowID", binds the card views and applies the bank-account icon
 * and colours once. Every onResume calls setValues, which loads the record into a map and builds
 * the card's title and body from HTML format resources. The edit menu item opens AddNewBankAccount
 * with the same row id.
 */
package com.telnodor.hidesecrets.notes;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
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

/**
 * Class for showing the info of selected bank account
 */
public class BankAccountDetail2 extends BaseFragment {

	private CustomImageTextView icNoteDetailType;
	private CustomTextView tvTitle;
	private CustomTextView tvDetail;
	private LinearLayout llNoteDetailTopLine;
	private FrameLayout flNoteDetailContent;

	private int rowId;
	private DBAdapter dbAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// getArguments must not be null; a missing "rowID" key makes getInt return 0.
		rowId = getArguments().getInt("rowID");
		if (dbAdapter == null)
			dbAdapter = new DBAdapter(getActivity());

		View v = inflater.inflate(R.layout.note_detail_item, null);
		
		icNoteDetailType = (CustomImageTextView) v
				.findViewById(R.id.icNoteDetailType);
		tvTitle = (CustomTextView) v
				.findViewById(R.id.tvTitle);
		tvDetail = (CustomTextView) v
				.findViewById(R.id.tvDetail);
		llNoteDetailTopLine = (LinearLayout)v.findViewById(R.id.llNoteDetailTopLine);
		flNoteDetailContent = (FrameLayout)v.findViewById(R.id.flNoteDetailContent);
		
		// The icon and colours are fixed for bank accounts, so they are set once here rather than
		// on every resume.
		icNoteDetailType.setText(getString(R.string.icon_notes));
		icNoteDetailType.setTextColor(Color.parseColor(getString(R.string.bank_account_line_color)));
		llNoteDetailTopLine.setBackgroundColor(Color.parseColor(getString(R.string.bank_account_line_color)));
		flNoteDetailContent.setBackgroundColor(Color.parseColor(getString(R.string.bank_account_bg_color)));
		
		

		return v;
	}

	@Override
	public void onResume() {
		// setValues runs on each resume, so edits saved in the edit screen show when the user
		// returns here.
		setValues();
		super.onResume();
	}

	@Override
	public void onDestroy() {
		dbAdapter.close();
		super.onDestroy();
	}

	public void setValues() {
		HashMap<String, String> hash = dbAdapter
				.getOneRecordFromBankTable(rowId);
		((MainActivity) getActivity()).getSupportActionBar().setTitle(hash.get("title"));
		((MainActivity)getActivity()).getSupportActionBar().setSubtitle(R.string.bank_account_detail);
		ColorDrawable color = new ColorDrawable(Color.parseColor("#0DCF8D"));
		((MainActivity) getActivity()).getSupportActionBar().setBackgroundDrawable(color);
		
		// The title is upper-cased with the default locale before it goes into the HTML format;
		// for example, "savings" is shown as "SAVINGS".
		String titleString = String.format(getResources().getString(
				R.string.detail_title_formatted_String), hash.get("title").toUpperCase());
		CharSequence titleStyledText = Html.fromHtml(titleString);
		tvTitle.setText(titleStyledText);
		
		// Seven values are passed in a fixed order: bank, account, type, pin, balance, number,
		// date. The placeholders of bank_detail_formatted_string must follow the same order, or
		// the values land in the wrong labelled slots.
		String text = String.format(getResources().getString(
				R.string.bank_detail_formatted_string), hash.get("bank"), hash.get("account"),
				hash.get("type"), hash.get("pin"), hash.get("balance"), hash.get("number"), hash.get("date"));
		CharSequence styledText = Html.fromHtml(text);
		tvDetail.setText(styledText);

	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Clearing first means only the edit item from notes_edit_menu shows while this screen is
		// active.
		menu.clear();
		inflater.inflate(R.menu.notes_edit_menu, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}
	
	// Menu item click listener
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId()){
		case R.id.mnuNoteEdit:{
			// Pass the selected record id and bundle to the fragment
			Bundle data = new Bundle();
			// The id is passed under the same "rowID" key this fragment read its own id from.
			data.putInt("rowID", rowId);
			replaceFragment(new AddNewBankAccount(), data, true);
			break;
		}
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public boolean onFragmentBackPressed() {
		return false;
	}
}
