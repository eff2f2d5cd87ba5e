/*
 * Shows every saved bank account, credit card, email and note record in one grid, and opens the
 * matching detail screen when a cell is tapped. Each time the fragment resumes, populateList
 * rereads the four tables through the DBAdapter created in onCreateView. It rebuilds allNotesItems
 * in that fixed order and, unless SplashScreen.isEscapeCodeUsed is set, attaches a fresh
 * AllNotesAdapter built from that list. onItemClick relies on grid position i being element i of
 * allNotesItems. The DBAdapter is closed in onDestroy.
 */
package com.telnodor.hidesecrets.notes;

import android.app.Service;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telnodor.hidesecrets.R;
import com.telnodor.hidesecrets.db.DBAdapter;
import com.telnodor.hidesecrets.main.MainUtility;
import com.telnodor.hidesecrets.main.SplashScreen;
import com.telnodor.hidesecrets.slidingmenu.BaseFragment;
import com.telnodor.hidesecrets.slidingmenu.MainActivity;

import java.util.ArrayList;
import java.util.HashMap;

public class ViewAllNotesList extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

	private View view;
	private GridView gvNotes;
	private DBAdapter dbBank;
	private AllNotesAdapter adapter;

	/**
	 * Merged rows from all four tables in table order. An index here is the same as a grid
	 * position, which is how onItemClick finds the tapped record.
	 */
	private ArrayList<AllNoteItemModel> allNotesItems = new ArrayList<AllNoteItemModel>();
	private int rowId = -1;

	private LinearLayout llEmptyView;

	/**
	 * A message whose what is 0 reloads the list; any other value only shows the canceled toast.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				populateList();
			} else {
				MainUtility.popToast(getActivity(), getActivity().getString(R.string.canceled));
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated without a parent, so the root layout's params are not resolved against the
		// container.
		view = inflater.inflate(R.layout.note_all_item_view, null);
		gvNotes = (GridView) view.findViewById(R.id.gvNotes);
		// The adapter is created only once per fragment instance, so a recreated view keeps using
		// the same database object until onDestroy closes it.
		if (dbBank == null)
			dbBank = new DBAdapter(getActivity());
		llEmptyView = (LinearLayout) view.findViewById(R.id.llEmptyView);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Service.INPUT_METHOD_SERVICE);
		// Hides the soft keyboard for this view's window once the host activity is ready.
		imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Removes every item already in the menu before the base class runs, so earlier items do
		// not carry over to this screen.
		menu.clear();
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public void onResume() {

		// The host activity's action bar is also restyled by the other list screens, so colour,
		// title and subtitle are set again on every resume.
		ColorDrawable color = new ColorDrawable(Color.parseColor("#0DCF8D"));
		((MainActivity) getActivity()).getSupportActionBar().setBackgroundDrawable(color);
		((MainActivity) getActivity()).getSupportActionBar().setTitle(R.string.all_notes);
		((MainActivity) getActivity()).getSupportActionBar().setSubtitle(null);
		((MainActivity) getActivity()).getSupportActionBar().setSubtitle(null);
		// Reloading on resume makes records added, edited or deleted on a pushed screen appear
		// when the user returns.
		populateList();
		super.onResume();

	}

	@Override
	public void onDestroy() {
		if (dbBank != null)
			dbBank.close();
		super.onDestroy();
	}

	public void populateList() {

		// Cleared first so repeated resumes do not append the same rows twice.
		allNotesItems.clear();

		// get data from bank account table
		ArrayList<HashMap<String, String>> bankAccounts = dbBank.getAllBankAccountRecordNameArrayList();
		int size = bankAccounts.size();
		for (int i = 0; i < size; i++) {
			HashMap<String, String> hash = bankAccounts.get(i);
			allNotesItems.add(new AllNoteItemModel(hash.get("_id"), MainNoteMenu.CATEGORY.Bank_Account, hash.get("title"), hash.get("bank"), hash
					.get("account")));
		}

		// get data from credit card table
		ArrayList<HashMap<String, String>> creditCard = dbBank.getAllCreditCardRecordNameArrayList();
		size = creditCard.size();
		for (int i = 0; i < size; i++) {
			HashMap<String, String> hash = creditCard.get(i);
			allNotesItems.add(new AllNoteItemModel(hash.get("_id"), MainNoteMenu.CATEGORY.Credit_Card, hash.get("title"), hash.get("bank"), hash
					.get("cardnumber")));
		}

		// get data from email table
		ArrayList<HashMap<String, String>> emails = dbBank.getAllRecordsFromEmailTableArraylist();
		size = emails.size();
		for (int i = 0; i < size; i++) {
			HashMap<String, String> hash = emails.get(i);
			allNotesItems.add(new AllNoteItemModel(hash.get("_id"), MainNoteMenu.CATEGORY.Email, hash.get("title"), hash.get("website"), hash.get("username")));
		}

		// get data from note table
		ArrayList<HashMap<String, String>> notes = dbBank.getAllNotesRecordNameArrayList();
		size = notes.size();
		for (int i = 0; i < size; i++) {
			HashMap<String, String> hash = notes.get(i);
			allNotesItems.add(new AllNoteItemModel(hash.get("_id"), MainNoteMenu.CATEGORY.Note, hash.get("title"), hash.get("desc"), null));
		}

		// While this flag is set no adapter is attached, so the grid keeps whatever adapter it
		// had, or none, even though allNotesItems has been refilled.
		if (!SplashScreen.isEscapeCodeUsed) {
			adapter = new AllNotesAdapter(getActivity(), allNotesItems);
			gvNotes.setAdapter(adapter);
		}

		TextView textView = (TextView) view.findViewById(R.id.tvEmptyView);
		textView.setText(R.string.no_all_notes);
		gvNotes.setOnItemClickListener(this);

		// If no adapter was ever attached, getAdapter() returns null. The NullPointerException is
		// caught and printed, and the empty view keeps its current visibility.
		try {
			if (gvNotes != null && llEmptyView != null) {
				if (gvNotes.getAdapter().getCount() > 0) {
					llEmptyView.setVisibility(View.GONE);
				} else {
					llEmptyView.setVisibility(View.VISIBLE);
				}
			}
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}
	
	
	@Override
	public boolean onFragmentBackPressed() {

		return false;
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// The position indexes allNotesItems directly because the adapter was built from this same
		// list.
		AllNoteItemModel item = allNotesItems.get(position);

		Fragment fragment = null;
		if (item.category == MainNoteMenu.CATEGORY.Email) {
			fragment = new EmailDetail();
		} else if (item.category == MainNoteMenu.CATEGORY.Bank_Account) {
			fragment = new BankAccountDetail2();
		} else if (item.category == MainNoteMenu.CATEGORY.Credit_Card) {
			fragment = new CreditCardDetail();
		} else if (item.category == MainNoteMenu.CATEGORY.Note) {
			fragment = new NoteDetail();
		}

		Bundle data = new Bundle();
		// The id is stored as text in the row map, so it is parsed; for example "12" becomes 12. A
		// non-numeric id would throw NumberFormatException.
		data.putInt("rowID", Integer.parseInt(item.getId()));
		replaceFragment(fragment, data, true);
	}


}
