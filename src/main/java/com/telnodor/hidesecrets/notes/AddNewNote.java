/*
 * Creates a plain note (title and description) or edits an existing one through DBAdapter.
 * onCreateView opens a fresh adapter and binds the two fields; when the arguments hold a positive
 * "rowID" it sets update mode and prefills both fields from that row. Pressing save trims both
 * fields and passes them to insertDetails, which updates or inserts, shows a toast, pops the back
 * stack and clears the form. onResume chooses the action bar title from the update flag, and
 * onDestroy closes the adapter.
 */
package com.telnodor.hidesecrets.notes;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.telnodor.hidesecrets.R;
import com.telnodor.hidesecrets.db.DBAdapter;
import com.telnodor.hidesecrets.main.Constants;
import com.telnodor.hidesecrets.main.MainUtility;
import com.telnodor.hidesecrets.slidingmenu.BaseFragment;
import com.telnodor.hidesecrets.slidingmenu.MainActivity;

public class AddNewNote extends BaseFragment {
	private Context mContext;
	private View view;
	private EditText et_Title, et_Desc;
	private DBAdapter dbNotes;
	/**
	 * True only when the fragment was opened with a positive rowID; it selects updateNotesTable
	 * over insertintoNotesTable and the update title in onResume.
	 */
	private boolean update = false;
	private int rowID;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.addnewnote, null);
		mContext = getActivity();

		MainUtility.sendEventToEasyTracker(getActivity(), "Notes",
				"Notes_Press", "Add_Notes");

		// Open database connection.
		if (dbNotes != null)
			dbNotes.close();
		// Any adapter left from an earlier view is closed above before this one replaces it, so
		// only the newest connection is open when onDestroy closes it.
		dbNotes = new DBAdapter(mContext);
		dbNotes.open();
		et_Title = (EditText) view.findViewById(R.id.et_notestitle);
		et_Desc = (EditText) view.findViewById(R.id.et_notesdesc);

		if (getArguments() != null) {
			// A missing key gives -1, and absent arguments leave 0; both keep the add mode. For
			// example, rowID 12 sets update and loads note 12.
			rowID = getArguments().getInt("rowID", -1);
			if (rowID > 0) {
				update = true;
				fillDetails(rowID);
			}
		}
		return view;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		menu.clear();
		inflater.inflate(R.menu.notes_save_menu, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.mnuNoteSave: {
			// Both values are trimmed here, so insertDetails gets trimmed strings and treats a
			// description of only spaces as empty.
			String title = et_Title.getText().toString().trim();
			String desc = et_Desc.getText().toString().trim();
			insertDetails(title, desc);
			et_Title.requestFocus();
			break;
		}
		}
		return super.onOptionsItemSelected(item);
	}

	private void insertDetails(String title, String desc) {

		// Unlike the email form, both title and description are required. If either is empty after
		// trimming, only the error toast is shown and nothing is written.
		if (!title.equals("") && !desc.equals("")) {
			if(update){
				dbNotes.updateNotesTable(rowID, title, desc);
				
				// Pop a toast for note updated successfully.
				MainUtility.popToast(mContext, getActivity().getString(R.string.note_updated));
				getActivity().getSupportFragmentManager().popBackStack();

			}else{
				// Constants.CREDIT_OVER from the insert stops the method before the toast, the pop
				// and the clearing, so the entered text stays in the fields.
				if (dbNotes.insertintoNotesTable(title, desc) == Constants.CREDIT_OVER)
					return;
				
				// Pop a toast for note added successfully.
				MainUtility.popToast(mContext, getActivity().getString(R.string.note_added));
				getActivity().getSupportFragmentManager().popBackStack();
			}

			// The flag reset and field clearing run only after a completed update or insert.
			update = false;
			et_Title.setText("");
			et_Desc.setText("");

		} else {
			
			//Pop a toast for title and description must not be empty.
			MainUtility.popToast(mContext, getActivity().getString(R.string.title_and_description_must_not_be_empty));
		}

	}
	
	/**
	 * Expects cursor column 0 to hold the title and column 1 the description, and reads only the
	 * first row.
	 */
	private void fillDetails(int rowID){
		this.rowID = rowID;
		Cursor cursor = dbNotes.getRecordsFromNotesTable(rowID);
		cursor.moveToFirst();
		et_Title.setText(cursor.getString(0));
		et_Desc.setText(cursor.getString(1));
		cursor.close();
	}

	// Set titles and background color of action bar for this fragment
	@Override
	public void onResume() {
		// The title depends on update, which onCreateView has already set by this point.
		if(update){
			((MainActivity) this.getActivity()).getSupportActionBar().setTitle(getString(
					R.string.update_note_detail));
		}
		else{
			((MainActivity) this.getActivity()).getSupportActionBar().setTitle(getString(
					R.string.add_note_detail));
		}
		((MainActivity) this.getActivity()).getSupportActionBar().setSubtitle(
				null);

		ColorDrawable color = new ColorDrawable(Color.parseColor("#0DCF8D"));
		((MainActivity) getActivity()).getSupportActionBar().setBackgroundDrawable(color);

		super.onResume();
	}

	@Override
	public void onDestroy() {
		dbNotes.close();
		super.onDestroy();
	}
	
	@Override
	public boolean onFragmentBackPressed() {
		return false;
	}
}
