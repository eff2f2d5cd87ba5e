/*
 * Lists saved bank accounts with title and account number, opens the detail screen on tap, and
 * offers edit or delete from a long-press dialog. populateList runs on every resume and after each
 * delete. It refills three parallel lists from DBAdapter: raw row maps in bankAccounts, titles in
 * bankAccountName and display models in listItemModelList, so position i names the same record in
 * each. A long press stores the position in rowId for the dialog callback and for handler, which
 * deletes from the "bank" table and reloads. The floating plus button opens AddNewBankAccount with
 * no arguments.
 */
package com.telnodor.hidesecrets.notes;

import android.app.Service;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.gc.materialdesign.materialdialogs.MaterialDialog;
import com.gc.materialdesign.views.ButtonFloat;
import com.telnodor.hidesecrets.R;
import com.telnodor.hidesecrets.db.DBAdapter;
import com.telnodor.hidesecrets.main.DialogItemProcessor;
import com.telnodor.hidesecrets.main.MainUtility;
import com.telnodor.hidesecrets.main.SplashScreen;
import com.telnodor.hidesecrets.slidingmenu.BaseListFragment;
import com.telnodor.hidesecrets.slidingmenu.MainActivity;

import java.util.ArrayList;
import java.util.HashMap;

public class ViewBankAccountList extends BaseListFragment implements AdapterView.OnItemLongClickListener, View.OnClickListener {

	private View view;
	private ButtonFloat btnNoteListPlus;
	private LinearLayout llEmptyView;
	private DBAdapter dbBank;
	/**
	 * Row maps from the bank table, replaced by a new list in populateList. onListItemClick, the
	 * edit choice and handler read its _id column by position.
	 */
	private ArrayList<HashMap<String, String>> bankAccounts = new ArrayList<HashMap<String, String>>();
	private ArrayList<String> bankAccountName = new ArrayList<String>();
	private NotesListAdapter noteAdapter;
	/**
	 * Position of the last long-pressed row, or -1 before any long press. The dialog callback and
	 * handler read it later, so it must still match bankAccounts when they run.
	 */
	private int rowId = -1;
	/**
	 * Non-selectable spacer row whose height is the plus_image_size dimension. It is shown only
	 * while the list has entries.
	 */
	private View footer;

	private ArrayList<NoteListItemModel> listItemModelList = new ArrayList<NoteListItemModel>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.note_items_view_list, null);

		if (dbBank == null)
			dbBank = new DBAdapter(getActivity());
		llEmptyView = (LinearLayout) view.findViewById(R.id.llEmptyView);

		btnNoteListPlus = (ButtonFloat) view.findViewById(R.id.btnNoteListPlus);
		btnNoteListPlus.setOnClickListener(this);

		footer = LayoutInflater.from(getActivity()).inflate(R.layout.footer_view, null);
		// Full width, with the height converted from the dimension resource to whole pixels by the
		// int cast.
		footer.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, (int) getResources().getDimension(R.dimen.plus_image_size)));

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Service.INPUT_METHOD_SERVICE);
		// Hides the soft keyboard for this fragment's window once its activity exists.
		imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);

	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		menu.clear();
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public void onResume() {
		ColorDrawable color = new ColorDrawable(Color.parseColor("#0DCF8D"));
		((MainActivity) getActivity()).getSupportActionBar().setBackgroundDrawable(color);
		((MainActivity) getActivity()).getSupportActionBar().setTitle(R.string.bank_accounts);
		((MainActivity) getActivity()).getSupportActionBar().setSubtitle(null);
		((MainActivity) getActivity()).getSupportActionBar().setSubtitle(null);
		// Reloading on resume picks up accounts added or edited on the pushed AddNewBankAccount or
		// detail screen.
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

		listItemModelList.clear();
		bankAccountName.clear();
		// bankAccounts is replaced on the next line by the list DBAdapter returns, so this clear
		// empties only the previous list object.
		bankAccounts.clear();

		bankAccounts = dbBank.getAllBankAccountRecordNameArrayList();

		int size = bankAccounts.size();
		for (int i = 0; i < size; i++) {
			HashMap<String, String> hash = bankAccounts.get(i);
			// Titles are kept separately so the delete confirmation can name the account.
			bankAccountName.add(hash.get("title"));

			NoteListItemModel model = new NoteListItemModel();
			model.setTitle(hash.get("title"));
			model.setSubTitle(hash.get("account"));
			listItemModelList.add(model);
		}

		if (!SplashScreen.isEscapeCodeUsed) {
			// The footer count check adds the footer once, not again on each resume. Adding it
			// before setListAdapter matters on older Android versions, which accepted footers only
			// before an adapter was set.
			if (getListView() != null && getListView().getFooterViewsCount() == 0) {
				getListView().addFooterView(footer, null, false);
			}
			noteAdapter = new NotesListAdapter(getActivity(), listItemModelList);
			setListAdapter(noteAdapter);
		}

		TextView textView = (TextView) view.findViewById(R.id.tvEmptyView);
		textView.setText(R.string.no_bank_account);
		// Re-registered on every reload; registering the same listener again just replaces it.
		getListView().setOnItemLongClickListener(this);

		// When SplashScreen.isEscapeCodeUsed kept any adapter from being set, getListAdapter()
		// returns null. The exception is caught and printed, and both visibilities stay unchanged.
		try {
			if (getListView() != null && llEmptyView != null) {
				// With rows present, the empty view hides and the spacer footer shows; with none,
				// the reverse.
				if (getListAdapter().getCount() > 0) {
					llEmptyView.setVisibility(View.GONE);
					footer.setVisibility(View.VISIBLE);
				} else {
					llEmptyView.setVisibility(View.VISIBLE);
					footer.setVisibility(View.GONE);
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
	public void onListItemClick(ListView l, View v, int position, long id) {

		Bundle data = new Bundle();
		// The footer was added as non-selectable, so only real rows reach this method and the
		// position indexes bankAccounts directly.
		data.putInt("rowID", Integer.parseInt(bankAccounts.get(position).get("_id")));

		replaceFragment(new BankAccountDetail2(), data, true);
		super.onListItemClick(l, v, position, id);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> arg0, View v, int position, long id) {

		rowId = position;

		// Icon names for the two dialog entries, in the same order as the items below.
		String[] iconArray = new String[] { getString(R.string.icon_edit), getString(R.string.icon_remove) };

		MaterialDialog customDialog = new MaterialDialog.Builder(getActivity()).title("")
				.items(new String[] { getString(R.string.edit), getString(R.string.delete) }).itemsCallback(new MaterialDialog.ListCallback() {

					@Override
					public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
						// which 0 is Edit and 1 is Delete, matching the order of the items array.
						if (which == 0) {
							int _id = Integer.parseInt(bankAccounts.get(rowId).get("_id"));

							Bundle data = new Bundle();
							data.putInt("rowID", _id);
							replaceFragment(new AddNewBankAccount(), data, true);

						} else if (which == 1) {
							// The row's title fills the delete_msg_with_name format. The user's
							// answer is delivered to handler rather than returned here.
							MainUtility.showAlertDialog(getActivity(), getActivity().getString(R.string.delete_bank_account),
									String.format(getString(R.string.delete_msg_with_name), bankAccountName.get(rowId)), handler);
						}
					}
				}).itemProcessor(new DialogItemProcessor(getActivity(), iconArray)).build();

		customDialog.show();

		// Returning true consumes the long press, so onListItemClick does not also fire for it.
		return true;
	}

	/**
	 * Receives the confirmation answer. A what of 0 deletes the row at rowId from the "bank"
	 * table, toasts success and reloads so positions match the table again; anything else only
	 * toasts canceled.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			if (msg.what == 0) {
				dbBank.deleteRecordFromTable("bank",
						Integer.parseInt(bankAccounts.get(rowId).get("_id")));
				MainUtility.popToast(getActivity(), getActivity().getString(R.string.successfully_deleted));
				populateList();
			} else {
				MainUtility.popToast(getActivity(), getActivity().getString(R.string.canceled));
			}
		}
	};

	@Override
	public void onClick(View v) {

		// Taps are ignored while SplashScreen.isEscapeCodeUsed is set.
		if (v == btnNoteListPlus && !SplashScreen.isEscapeCodeUsed) {
			// No argument bundle is passed, so the add screen receives no rowID.
			replaceFragment(new AddNewBankAccount(), null, true);
		}
	}

}
