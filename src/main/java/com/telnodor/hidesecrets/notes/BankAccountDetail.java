/*
 * Shows one bank-account record read-only in eight text views. onCreateView reads the required
 * "rowID" argument and binds the views. Every onResume calls setValues, which fetches the record
 * as a map and puts its title into the action bar and its fields into the views, so the screen is
 * rebuilt each time it becomes visible. The options menu is cleared and nothing is inflated, so
 * this screen offers no actions.
 */
package com.telnodor.hidesecrets.notes;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telnodor.hidesecrets.R;
import com.telnodor.hidesecrets.db.DBAdapter;
import com.telnodor.hidesecrets.slidingmenu.BaseFragment;
import com.telnodor.hidesecrets.slidingmenu.MainActivity;

import java.util.HashMap;

public class BankAccountDetail extends BaseFragment {

	private TextView tvBankAccountDetailTitle;
	private TextView tvBankAccountDetailAccount;
	private TextView tvBankAccountDetailBankName;
	private TextView tvBankAccountDetailBalance;
	private TextView tvBankAccountDetailOpenDate;
	private TextView tvBankAccountDetailPhone;
	private TextView tvBankAccountDetailPin;
	private TextView tvBankAccountDetailType;

	private int rowId;
	private DBAdapter dbAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// getArguments must not be null here; getInt without a default returns 0 when the "rowID"
		// key is absent.
		rowId = getArguments().getInt("rowID");
		if (dbAdapter == null)
			dbAdapter = new DBAdapter(getActivity());

		View v = inflater.inflate(R.layout.bank_account_detail, null);
		tvBankAccountDetailAccount = (TextView) v
				.findViewById(R.id.tvBankAccountDetailAccount);
		tvBankAccountDetailBankName = (TextView) v
				.findViewById(R.id.tvBankAccountDetailBankName);
		tvBankAccountDetailBalance = (TextView) v
				.findViewById(R.id.tvBankAccountDetailBalance);
		tvBankAccountDetailOpenDate = (TextView) v
				.findViewById(R.id.tvBankAccountDetailOpenDate);
		tvBankAccountDetailPhone = (TextView) v
				.findViewById(R.id.tvBankAccountDetailPhone);
		tvBankAccountDetailPin = (TextView) v
				.findViewById(R.id.tvBankAccountDetailPin);
		tvBankAccountDetailTitle = (TextView) v
				.findViewById(R.id.tvBankAccountDetailTitle);
		tvBankAccountDetailType = (TextView) v
				.findViewById(R.id.tvBankAccountDetailType);
		
		return v;
	}

	@Override
	public void onResume() {
		// Reloading on every resume means values changed on another screen are shown when the user
		// comes back.
		setValues();
		super.onResume();
	}

	@Override
	public void onDestroy() {
		dbAdapter.close();
		super.onDestroy();
	}

	public void setValues() {
		// The record comes back as a map keyed by field name; a key the map lacks gives null,
		// which leaves that view empty.
		HashMap<String, String> hash = dbAdapter
				.getOneRecordFromBankTable(rowId);
		((MainActivity) getActivity()).getSupportActionBar().setTitle(hash.get("title"));
		((MainActivity)getActivity()).getSupportActionBar().setSubtitle(R.string.bank_account_detail);
		// The action bar gets the account title, the detail subtitle and a fixed green background
		// each time the values load.
		ColorDrawable color = new ColorDrawable(Color.parseColor("#0DCF8D"));
		((MainActivity) getActivity()).getSupportActionBar().setBackgroundDrawable(color);
		
		tvBankAccountDetailTitle.setText(hash.get("title"));
		tvBankAccountDetailAccount.setText(hash.get("account"));
		tvBankAccountDetailBalance.setText(hash.get("balance"));
		tvBankAccountDetailBankName.setText(hash.get("bank"));
		tvBankAccountDetailOpenDate.setText(hash.get("date"));
		// The "number" key fills the phone view and "date" fills the opening-date view.
		tvBankAccountDetailPhone.setText(hash.get("number"));
		tvBankAccountDetailPin.setText(hash.get("pin"));
		tvBankAccountDetailType.setText(hash.get("type"));

	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// The menu is cleared and nothing is added, so the action bar has no items while this
		// screen is shown.
		menu.clear();
		super.onCreateOptionsMenu(menu, inflater);
	}
	
	@Override
	public boolean onFragmentBackPressed() {
		return false;
	}
}
