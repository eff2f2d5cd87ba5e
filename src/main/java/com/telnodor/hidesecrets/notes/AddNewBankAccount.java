/*
 * Shows a form for one bank-account record and saves it through DBAdapter, either as a new row or
 * over an existing one. A positive rowID argument switches to update mode, relabels the save
 * button and fills the fields from the stored row. Saving from the button or from the menu runs
 * the same check and write, then shows a toast, pops this fragment off the back stack and clears
 * the form. The adapter is opened in onCreateView and closed in onDestroy, so every database call
 * must happen between those two points.
 */
package com.telnodor.hidesecrets.notes;

import android.app.DatePickerDialog;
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
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.EditText;

import com.telnodor.hidesecrets.R;
import com.telnodor.hidesecrets.db.DBAdapter;
import com.telnodor.hidesecrets.main.Constants;
import com.telnodor.hidesecrets.main.MainUtility;
import com.telnodor.hidesecrets.slidingmenu.BaseFragment;
import com.telnodor.hidesecrets.slidingmenu.MainActivity;
import com.telnodor.hidesecrets.ui.CustomImageTextView;
import com.telnodor.hidesecrets.ui.CustomTextView;

import java.util.Calendar;

public class AddNewBankAccount extends BaseFragment implements
		View.OnClickListener {

	private View view;
	private int mYear;
	private int mMonth;
	private int mDay;
	private DBAdapter dbBank;
	private String date;
	private Context mContext;
	private EditText edtTitle, edtBankName, edtAccount, edtType, edtPin,
			edtBalance, edtPhone, edtOpenDate;
	private CustomTextView btnSave;
	/**
	 * Row being edited. It stays 0 when the fragment has no arguments, and becomes -1 when
	 * arguments exist but lack the rowID key.
	 */
	private int rowID;
	/**
	 * True only in update mode, and insertDetails sets it back to false after a save.
	 */
	private boolean update;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.bank_account, null);
		mContext = getActivity();
		// for google analytics
		MainUtility.sendEventToEasyTracker(getActivity(), "Notes", "Notes_Press",
				"Add_Bank_Account");

		// onCreateView can run again for the same fragment instance, so this guard keeps a single
		// open adapter, which onDestroy closes.
		if (dbBank == null) {
			dbBank = new DBAdapter(mContext);
			dbBank.open();
		}

		edtTitle = (EditText) view.findViewById(R.id.edtTitle_BankAcc);
		edtBankName = (EditText) view.findViewById(R.id.edtBankName_BankAcc);
		edtAccount = (EditText) view.findViewById(R.id.edtAccount_BankAcc);
		edtType = (EditText) view.findViewById(R.id.edtType_BankAcc);
		edtPin = (EditText) view.findViewById(R.id.edtPin_BankAcc);
		edtBalance = (EditText) view.findViewById(R.id.edtBalance_BankAcc);
		edtPhone = (EditText) view.findViewById(R.id.edtPhone_BankAcc);
		edtOpenDate = (EditText) view.findViewById(R.id.edtOpenDate_BankAcc);

		btnSave = (CustomTextView) view.findViewById(R.id.tvSave_BankAcc);

		btnSave.setOnClickListener(this);
		((CustomImageTextView) view.findViewById(R.id.btn_OpenDate_BankAcc))
				.setOnClickListener(this);

		// Today's date seeds the date picker. Calendar.MONTH is zero-based, which is what
		// DatePickerDialog expects.
		Calendar calendar = Calendar.getInstance();
		mYear = calendar.get(Calendar.YEAR);
		mMonth = calendar.get(Calendar.MONTH);
		mDay = calendar.get(Calendar.DAY_OF_MONTH);

		// This runs after the views are looked up because fillDetails writes into them. A rowID of
		// 0 or below leaves the form in add mode.
		if (getArguments() != null) {
			rowID = getArguments().getInt("rowID", -1);
			if (rowID > 0) {
				btnSave.setText(R.string.button_note_update);
				update = true;
				fillDetails(rowID);
			}
		}
		return view;
	}

	@Override
	public void onResume() {
		if (update) {
			((MainActivity) getActivity()).getSupportActionBar().setTitle(
					getString(R.string.update_bank_account_detail));
		} else {
			((MainActivity) getActivity()).getSupportActionBar().setTitle(
					getString(R.string.add_bank_account_detail));
		}
		((MainActivity) getActivity()).getSupportActionBar().setSubtitle(null);
		// This is the same action-bar color that insertDetails sets again after an update.
		ColorDrawable color = new ColorDrawable(Color.parseColor("#0DCF8D"));
		((MainActivity) getActivity()).getSupportActionBar()
				.setBackgroundDrawable(color);
		// Puts focus on the title field and forces the soft keyboard open; restartInput restarts
		// input for that field so typing goes there.
		edtTitle.requestFocus();
		InputMethodManager methodManager =(InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		methodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
		methodManager.restartInput(edtTitle);
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_OpenDate_BankAcc:
			new DatePickerDialog(mContext, mOpenDate, mYear, mMonth, mDay)
					.show();
			break;

		case R.id.tvSave_BankAcc:
			insertDetails();
			// getCurrentFocus is null when no view holds focus, so the keyboard is hidden only
			// when one does.
			if(getActivity().getCurrentFocus()!=null){
				InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);   
				imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),0);
			}break;

		}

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
		case R.id.mnuNoteSave:
			
			insertDetails();
			if(getActivity().getCurrentFocus()!=null){
				InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);   
				imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),0);
			}
			// After a menu save, focus returns to the title field. The item still goes to the
			// superclass, and its result is returned.
			edtTitle.requestFocus();
			break;
	
			
	
	}
		return super.onOptionsItemSelected(item);
	}

	private void insertDetails() {
		// Title, bank name and account number must be non-blank after trimming, but the untrimmed
		// text is what gets stored: a title of three spaces is refused, while " Savings " is saved
		// with its spaces.
		if (!edtTitle.getText().toString().trim().equals("")
				&& !edtBankName.getText().toString().trim().equals("")
				&& !edtAccount.getText().toString().trim().equals("") ) {
			if (update) {
				dbBank.updateBankTable(rowID, edtTitle.getText().toString(),
						edtBankName.getText().toString(), edtAccount.getText()
								.toString(),
						edtType.getText().toString(), edtPin.getText()
								.toString(), edtBalance.getText().toString(),
						edtPhone.getText().toString(), edtOpenDate.getText()
								.toString());
				btnSave.setText(R.string.button_note_add);
				MainUtility.popToast(mContext,
						getActivity().getString(R.string.details_updated));
				// Leaves this screen, then resets the action-bar title, subtitle and color for the
				// screen shown next.
				getActivity().getSupportFragmentManager().popBackStack();
				((MainActivity) getActivity()).getSupportActionBar().setTitle(
						R.string.add_bank_account);
				((MainActivity) getActivity()).getSupportActionBar().setSubtitle(
						null);
				ColorDrawable color = new ColorDrawable(Color
						.parseColor("#0DCF8D"));
				((MainActivity) getActivity()).getSupportActionBar()
						.setBackgroundDrawable(color);
			} else {
				// If the insert returns Constants.CREDIT_OVER, the method stops here. No toast
				// appears, nothing is popped, and the fields keep their text.
				if (dbBank.insertintoBankTable(edtTitle.getText().toString(),
						edtBankName.getText().toString(), edtAccount.getText()
								.toString(),
						edtType.getText().toString(), edtPin.getText()
								.toString(), edtBalance.getText().toString(),
						edtPhone.getText().toString(), edtOpenDate.getText()
								.toString()) == Constants.CREDIT_OVER)
					return;
				MainUtility.popToast(mContext,
						getActivity().getString(R.string.details_added));
				getActivity().getSupportFragmentManager().popBackStack();
			}
			// Reached after a completed update or insert, so the form ends up empty and back in
			// add mode.
			update = false;
			edtAccount.setText("");
			edtBalance.setText("");
			edtBankName.setText("");
			edtOpenDate.setText("");
			edtPhone.setText("");
			edtPin.setText("");
			edtTitle.setText("");
			edtType.setText("");
		} else {
			MainUtility.popToast(mContext,
					getActivity().getString(R.string.title_bank_name));
		}

	}

	/**
	 * Copies columns 0 to 7 into the fields in form order, so the adapter's column order must
	 * match. The row must exist, because values are read straight after moveToFirst.
	 */
	private void fillDetails(int rowID) {
		this.rowID = rowID;

		Cursor c = dbBank.getRecordFromBankTable(rowID);
		c.moveToFirst();
		edtTitle.setText(c.getString(0));
		edtBankName.setText(c.getString(1));
		edtAccount.setText(c.getString(2));
		edtType.setText(c.getString(3));
		edtPin.setText(c.getString(4));
		edtBalance.setText(c.getString(5));
		edtPhone.setText(c.getString(6));
		edtOpenDate.setText(c.getString(7));

		c.close();

	}

	private DatePickerDialog.OnDateSetListener mOpenDate = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			// monthOfYear is zero-based and the parts are not zero-padded: day 7 with monthOfYear
			// 2 gives text starting "7-3-", followed by the year.
			date = dayOfMonth + "-" + (monthOfYear + 1) + "-" + year;
			edtOpenDate.setText(date);
		}
	};

	@Override
	public void onDestroy() {
		// Releases the adapter opened once in onCreateView.
		dbBank.close();
		super.onDestroy();
	}

	@Override
	public boolean onFragmentBackPressed() {
		// Always returns false and does no back-press work of its own.
		return false;
	}

}
