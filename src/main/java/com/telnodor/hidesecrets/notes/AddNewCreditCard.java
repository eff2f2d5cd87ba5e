/*
 * Shows a form for one credit-card record and saves it through DBAdapter as a new row or as an
 * edit of an existing one. A positive rowID argument turns on update mode, relabels the save
 * button and fills the ten fields from the stored row. Two date pickers write into the valid-from
 * and valid-thru fields. The save button and the menu save item both call insertDetails, which
 * checks the title and bank name, writes the record, shows a toast, pops the back stack and clears
 * the form. The adapter lives from onCreateView to onDestroy.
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

public class AddNewCreditCard extends BaseFragment implements
		View.OnClickListener {

	private View view;
	private DBAdapter dbNotes;
	private int mYear;
	private int mMonth;
	private int mDay;
	private String dateFrom;
	private String dateTo;
	private Context mContext;
	private EditText edtTitle, edtBankName, edtCardNo, edtSecurity, edtPin,
			edtValidFrm, edtValidThru, edtPhone, edtWebSite, edtNotes;
	private CustomImageTextView btnValidFrm, btnValidThru;
	private CustomTextView btnSave;
	/**
	 * Row being edited. It is 0 without arguments and -1 when the rowID key is absent, and both
	 * cases mean add mode.
	 */
	private int rowID;
	/**
	 * Chooses between update and insert in insertDetails and picks the action-bar title in
	 * onResume. It is cleared after a save.
	 */
	private boolean update;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.credit_card, null);
		mContext = getActivity();
		// for google analytics
		MainUtility.sendEventToEasyTracker(getActivity(), "Notes", "Notes_Press",
				"Add_Credit_Cards");

		// onCreateView may run more than once for the same instance, so the guard keeps one open
		// adapter until onDestroy.
		if (dbNotes == null) {
			dbNotes = new DBAdapter(mContext);
			dbNotes.open();
		}

		edtTitle = (EditText) view.findViewById(R.id.edtTitle_Creditcard);
		edtBankName = (EditText) view.findViewById(R.id.edtBankName_Creditcard);
		edtCardNo = (EditText) view.findViewById(R.id.edtCardNo_Creditcard);
		edtSecurity = (EditText) view
				.findViewById(R.id.edtSecurityCode_Creditcard);
		edtPin = (EditText) view.findViewById(R.id.edtPin_Creditcard);
		edtValidFrm = (EditText) view.findViewById(R.id.edtValidFrom_Creditcard);
		edtValidThru = (EditText) view
				.findViewById(R.id.edtValidThru_Creditcard);
		edtPhone = (EditText) view.findViewById(R.id.edtPhone_Creditcard);
		edtWebSite = (EditText) view.findViewById(R.id.edtWebSite_Creditcard);
		edtNotes = (EditText) view.findViewById(R.id.edtNotes_Creditcard);
		btnValidFrm = (CustomImageTextView) view.findViewById(R.id.btn_ValidFrom_CreditCard);
		btnValidThru = (CustomImageTextView) view.findViewById(R.id.btn_ValidThru_CreditCard);
		btnSave = (CustomTextView) view.findViewById(R.id.tvSave_CreditCard);
		// fillDetails only needs the EditTexts, which are already found, so update mode can be set
		// before the listeners are attached.
		if (getArguments() != null) {
			rowID = getArguments().getInt("rowID", -1);
			if (rowID > 0) {
				btnSave.setText(R.string.button_note_update);
				update = true;
				fillDetails(rowID);
			}
		}

		// Both pickers open on today's date, using the zero-based month that Calendar and
		// DatePickerDialog share.
		Calendar calendar = Calendar.getInstance();
		mYear = calendar.get(Calendar.YEAR);
		mMonth = calendar.get(Calendar.MONTH);
		mDay = calendar.get(Calendar.DAY_OF_MONTH);
		btnValidFrm.setOnClickListener(this);
		btnValidThru.setOnClickListener(this);
		btnSave.setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_ValidFrom_CreditCard:
			new DatePickerDialog(mContext, mValidFrom, mYear, mMonth, mDay)
					.show();
			break;
		case R.id.btn_ValidThru_CreditCard:
			new DatePickerDialog(mContext, mValidThru, mYear, mMonth, mDay)
					.show();
			break;
		case R.id.tvSave_CreditCard:
			// The save button only saves; the menu path also puts focus back on the title field.
			insertDetails();
			break;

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
			edtTitle.requestFocus();
			break;
	}
		// The menu item still reaches the superclass, and its result is returned whether or not
		// the save worked.
		return super.onOptionsItemSelected(item);
	}


	private void insertDetails() {
		// Only title and bank name are required. The blank check trims, but the stored text does
		// not, so " Travel card " keeps its spaces while an all-space title is refused.
		if (!edtTitle.getText().toString().trim().equals("")
				&& !edtBankName.getText().toString().trim().equals("")) {
			if (update) {
				dbNotes.updateCreditCardTable(rowID, edtTitle.getText()
						.toString(), edtBankName.getText().toString(), edtCardNo
						.getText().toString(), edtSecurity
						.getText().toString(), edtPin.getText()
						.toString(), edtValidFrm.getText().toString(),
						edtValidThru.getText().toString(), edtPhone.getText()
								.toString(), edtWebSite.getText().toString(),
						edtNotes.getText().toString());

				// After an update, the button gets its add label back and the fragment leaves the
				// back stack. The action bar is left as onResume set it.
				btnSave.setText(R.string.button_note_add);
				MainUtility
						.popToast(mContext, getActivity().getString(R.string.credit_card_entry_updated));
				getActivity().getSupportFragmentManager().popBackStack();
			} else {
				// A Constants.CREDIT_OVER result ends the method early, with no toast, no
				// navigation and no clearing of the fields.
				if (dbNotes.insertintoCreditCardTable(edtTitle.getText().toString(),
						edtBankName.getText().toString(), edtCardNo.getText()
								.toString(), edtSecurity.getText().toString(),
						edtPin.getText().toString(), edtValidFrm.getText()
								.toString(), edtValidThru.getText().toString(),
						edtPhone.getText().toString(), edtWebSite.getText()
								.toString(), edtNotes.getText().toString()) == Constants.CREDIT_OVER)
					return;
				MainUtility.popToast(mContext, getActivity().getString(R.string.credit_card_entry_added));
				getActivity().getSupportFragmentManager().popBackStack();
			}
			// Runs after either branch completes, so the form is empty and in add mode again.
			update = false;
			edtTitle.setText("");
			edtBankName.setText("");
			edtCardNo.setText("");
			edtSecurity.setText("");
			edtPin.setText("");
			edtValidFrm.setText("");
			edtValidThru.setText("");
			edtPhone.setText("");
			edtWebSite.setText("");
			edtNotes.setText("");

		} else {
			MainUtility.popToast(mContext, getActivity().getString(R.string.title_and_bank_name_must_not_be_empty));
		}

	}

	/**
	 * Reads columns 0 to 9 into the fields in form order, so the adapter's column order must
	 * match. The row must exist, because values are read straight after moveToFirst.
	 */
	private void fillDetails(int rowID) {
		this.rowID = rowID;

		Cursor c = dbNotes.getRecordFromCreditCardTable(rowID);
		c.moveToFirst();
		edtTitle.setText(c.getString(0));
		edtBankName.setText(c.getString(1));
		edtCardNo.setText(c.getString(2));
		edtSecurity.setText(c.getString(3));
		edtPin.setText(c.getString(4));
		edtValidFrm.setText(c.getString(5));
		edtValidThru.setText(c.getString(6));
		edtPhone.setText(c.getString(7));
		edtWebSite.setText(c.getString(8));
		edtNotes.setText(c.getString(9));
		c.close();
	}

	private DatePickerDialog.OnDateSetListener mValidFrom = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			// monthOfYear is zero-based, and nothing is zero-padded: day 7 with monthOfYear 2
			// gives text starting "7-3-", followed by the year.
			dateFrom = dayOfMonth + "-" + (monthOfYear + 1) + "-" + year;
			edtValidFrm.setText(dateFrom);
		}
	};
	private DatePickerDialog.OnDateSetListener mValidThru = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			// Uses the same format as the valid-from date but is stored separately in dateTo.
			dateTo = dayOfMonth + "-" + (monthOfYear + 1) + "-" + year;
			edtValidThru.setText(dateTo);
		}

	};

	@Override
	public void onResume() {
		// update is set in onCreateView, before the first resume, so the title already reflects
		// edit or add mode.
		if (update) {
			((MainActivity) getActivity()).getSupportActionBar().setTitle(
					getString(R.string.update_credit_card_detail));
		} else {
			((MainActivity) getActivity()).getSupportActionBar().setTitle(
					getString(R.string.add_credit_card_detail));
		}
		((MainActivity) getActivity()).getSupportActionBar().setSubtitle(null);
		ColorDrawable color = new ColorDrawable(Color.parseColor("#0DCF8D"));
		((MainActivity) getActivity()).getSupportActionBar()
				.setBackgroundDrawable(color);
		super.onResume();
	}

	@Override
	public void onDestroy() {
		// Closes the adapter opened once in onCreateView.
		dbNotes.close();
		super.onDestroy();
	}

	@Override
	public boolean onFragmentBackPressed() {
		// Always returns false and does no back-press work of its own.
		return false;
	}
}
