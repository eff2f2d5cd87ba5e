/*
 * Creates a new email-account record or edits an existing one through DBAdapter. onCreateView
 * opens the adapter and binds five text fields; when the arguments carry a positive "rowID" it
 * switches to update mode and prefills the fields from that row. The save menu item calls
 * insertDetails, which updates or inserts, shows a toast, pops the back stack and clears the
 * fields. onResume picks the action bar title from the update flag that onCreateView set, and
 * onDestroy closes the adapter that onCreateView opened.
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

/**
 * Fragment Class
 * To add new email information.
 */
public class AddNewEmail extends BaseFragment {
	private Context mContext;
	private View view;
	/**
	 * Id of the record being edited, copied from the "rowID" argument; the update calls use it
	 * only while update is true.
	 */
	private int rowID;
	/**
	 * Set by onCreateView when a positive rowID arrives, reset after a completed save; it picks
	 * both the database call in insertDetails and the action bar title in onResume.
	 */
	private boolean update;
	private EditText edtTitle, edtUserName, edtPass, edtWebSite, edtNotes;
	/**
	 * Opened once in onCreateView and closed in onDestroy, so it stays open for the fragment's
	 * whole life, across view recreations.
	 */
	private DBAdapter dbNotes;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.email_account, null);
		mContext = getActivity();

		MainUtility.sendEventToEasyTracker(getActivity(), "Notes",
				"Notes_Press", "Add_Emails");

		// The null check lets a recreated view reuse the open adapter instead of opening a second
		// one that onDestroy would never close.
		if (dbNotes == null) {
			dbNotes = new DBAdapter(mContext);
			dbNotes.open();
		}
		edtTitle = (EditText) view.findViewById(R.id.edtTitle_EmailAcc);
		edtUserName = (EditText) view.findViewById(R.id.edtUsername_EmailAcc);
		edtPass = (EditText) view.findViewById(R.id.edtPassword_EmailAcc);
		edtWebSite = (EditText) view.findViewById(R.id.edtWebSite_EmailAcc);
		edtNotes = (EditText) view.findViewById(R.id.edtNotes_EmailAcc);

		// getInt falls back to -1 when the key is absent, and rowID stays 0 when there are no
		// arguments; neither passes the > 0 test, so the screen starts as an empty add form. A
		// rowID of 7 sets update and loads row 7.
		if (getArguments() != null) {
			rowID = getArguments().getInt("rowID", -1);
			if (rowID > 0) {
				update = true;
				fillDetails(rowID);
			}
		}

		return view;
	}

	// Set menu to this fragment
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Clearing first removes items left by the activity or an earlier fragment, so the save
		// item is inflated into an empty menu.
		menu.clear();
		inflater.inflate(R.menu.notes_save_menu, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	// Menu Item click listener
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.mnuNoteSave: {
			insertDetails();
			// After a save, focus goes back to the title field, including when the title was empty
			// and nothing was saved.
			edtTitle.requestFocus();
			break;
		}
		}

		// The base class is called for every item, save included, so the value returned comes from
		// the superclass.
		return super.onOptionsItemSelected(item);
	}

	/**
	 * The title is the only required field: it must be non-empty after trimming, and the other
	 * four may be empty. Every value is trimmed before it is written, so "  Work  " is stored as
	 * "Work".
	 */
	private void insertDetails() {

		if (!edtTitle.getText().toString().trim().equals("")) {
			if (update) {
				dbNotes.updateEmailTable(rowID, edtTitle.getText().toString()
						.trim(), edtUserName.getText().toString().trim(),
						edtPass.getText().toString().trim(), edtWebSite
								.getText().toString().trim(), edtNotes.getText()
								.toString().trim());
				
				// Pop a toast for email updated successfully.
				MainUtility.popToast(mContext, getActivity().getString(R.string.email_updated));
				getActivity().getSupportFragmentManager().popBackStack();

			} else {
				// If the insert returns Constants.CREDIT_OVER, the method returns before the
				// toast, the back-stack pop and the field clearing, so the typed values stay on
				// screen.
				if (dbNotes.insertintoEmailTable(edtTitle.getText().toString()
						.trim(), edtUserName.getText().toString().trim(),
						edtPass.getText().toString().trim(), edtWebSite
								.getText().toString().trim(), edtNotes.getText()
								.toString().trim()) == Constants.CREDIT_OVER)
					return;

				// Pop a toast for email added successfully.
				MainUtility.popToast(mContext, getActivity().getString(R.string.email_added));
				getActivity().getSupportFragmentManager().popBackStack();
			}
			
			// The flag is reset and the fields are cleared only after a completed save; the early
			// return above skips both.
			update = false;

			edtTitle.setText("");
			edtUserName.setText("");
			edtPass.setText("");
			edtWebSite.setText("");
			edtNotes.setText("");
		} else {

			// Pop a toast for title must not be empty.
			MainUtility.popToast(mContext, getActivity().getString(R.string.title_must_not_be_empty));
		}

	}

	/**
	 * Reads the first cursor row and expects its columns in the order title, username, password,
	 * website, notes. This is the same order the insert and update calls take their arguments in.
	 */
	private void fillDetails(int rowID) {

		this.rowID = rowID;
		Cursor cursor = dbNotes.getRecordFromEmailTable(rowID);
		cursor.moveToFirst();
		edtTitle.setText(cursor.getString(0));
		edtUserName.setText(cursor.getString(1));
		edtPass.setText(cursor.getString(2));
		edtWebSite.setText(cursor.getString(3));
		edtNotes.setText(cursor.getString(4));
		cursor.close();
	}

	// Set titles and background color of action bar for this fragment
	@Override
	public void onResume() {
		// onCreateView has already set update by the time this runs, so an edit shows the update
		// title and a new entry shows the add title.
		if(update){
			((MainActivity) this.getActivity()).getSupportActionBar().setTitle(getString(
					R.string.update_email_account_detail));
		}
		else{
			((MainActivity) this.getActivity()).getSupportActionBar().setTitle(getString(
					R.string.add_email_account_detail));
		}
		((MainActivity) this.getActivity()).getSupportActionBar().setSubtitle(
				null);

		// The subtitle is cleared so that one left by a detail screen does not stay, and the bar
		// gets a fixed green background for this screen.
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
