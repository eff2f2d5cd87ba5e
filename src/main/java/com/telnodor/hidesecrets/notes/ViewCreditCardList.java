/*
 * Lists saved credit cards with title and card number, opens CreditCardDetail on tap, and offers
 * edit or delete through a long-press dialog. populateList refills creditCard, creditCardName and
 * listItemModelList from DBAdapter on each resume and after each delete, keeping them aligned so
 * one position names one record across all three. onItemLongClick records the position in rowId.
 * The dialog's edit entry and the confirmation handler later read rowId; the handler deletes from
 * the "creditcard" table. The floating plus button opens AddNewCreditCard when
 * SplashScreen.isEscapeCodeUsed is not set.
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

public class ViewCreditCardList extends BaseListFragment implements AdapterView.OnItemLongClickListener, View.OnClickListener {

	private View view;
	private ButtonFloat btnNoteListPlus;
	private LinearLayout llEmptyView;
	private DBAdapter dbBank;
	/**
	 * Row maps from the credit card table, indexed by list position. The _id column is parsed to
	 * an int whenever a screen or delete needs the record.
	 */
	private ArrayList<HashMap<String, String>> creditCard = new ArrayList<HashMap<String, String>>();
	/**
	 * Card titles kept in list order for the delete confirmation text.
	 */
	private ArrayList<String> creditCardName = new ArrayList<String>();
	private NotesListAdapter noteAdapter;
	/**
	 * Spacer row added under the list once; its visibility follows whether any cards exist.
	 */
	private View footer;

	private ArrayList<NoteListItemModel> listItemModelList = new ArrayList<NoteListItemModel>();
	/**
	 * Last long-pressed position, -1 until the first long press. It is read after the dialog
	 * closes, not when it is set.
	 */
	private int rowId = -1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.note_items_view_list, null);
		if (dbBank == null)
			dbBank = new DBAdapter(getActivity());
		llEmptyView = (LinearLayout) view.findViewById(R.id.llEmptyView);

		btnNoteListPlus = (ButtonFloat) view.findViewById(R.id.btnNoteListPlus);
		btnNoteListPlus.setOnClickListener(this);

		footer = LayoutInflater.from(getActivity()).inflate(R.layout.footer_view, null);
		// Height comes from the plus_image_size dimension, truncated to whole pixels by the cast.
		footer.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, (int) getResources().getDimension(R.dimen.plus_image_size)));

		return view;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Empties the options menu before the base class fills it, so items from the previous
		// screen do not remain.
		menu.clear();
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Service.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
	}

	@Override
	public void onResume() {
		// The shared action bar is restyled on each resume because the other note list screens set
		// their own title on the same bar.
		ColorDrawable color = new ColorDrawable(Color.parseColor("#0DCF8D"));
		((MainActivity) getActivity()).getSupportActionBar().setBackgroundDrawable(color);
		((MainActivity) getActivity()).getSupportActionBar().setTitle(R.string.credit_cards_list);
		((MainActivity) getActivity()).getSupportActionBar().setSubtitle(null);
		((MainActivity) getActivity()).getSupportActionBar().setSubtitle(null);

		// Reloading here reflects any card added, edited or deleted on a screen pushed from this
		// list.
		populateList();
		super.onResume();
	}

	@Override
	public void onDestroy() {
		dbBank.close();
		super.onDestroy();
	}

	public void populateList() {

		listItemModelList.clear();
		creditCardName.clear();
		creditCard.clear();

		// Replaced by a new list from DBAdapter, so the clear above affected only the old one.
		creditCard = dbBank.getAllCreditCardRecordNameArrayList();
		int size = creditCard.size();
		for (int i = 0; i < size; i++) {
			HashMap<String, String> hash = creditCard.get(i);
			creditCardName.add(hash.get("title"));

			NoteListItemModel model = new NoteListItemModel();
			model.setTitle(hash.get("title"));
			// The subtitle shows the cardnumber column as stored.
			model.setSubTitle(hash.get("cardnumber"));
			listItemModelList.add(model);
		}

		if (!SplashScreen.isEscapeCodeUsed) {
			// Checking the footer count stops a second footer being added on each reload. Adding
			// it before setListAdapter keeps older Android versions working, since they rejected
			// footers added after an adapter.
			if (getListView() != null && getListView().getFooterViewsCount() == 0) {
				getListView().addFooterView(footer, null, false);
			}
			noteAdapter = new NotesListAdapter(getActivity(), listItemModelList);
			setListAdapter(noteAdapter);
		}

		TextView textView = (TextView) view.findViewById(R.id.tvEmptyView);
		textView.setText(R.string.no_credit_card);
		getListView().setOnItemLongClickListener(this);

		// The explicit adapter null check covers the case where SplashScreen.isEscapeCodeUsed kept
		// any adapter from being set; then both visibilities stay as they were.
		if (getListView() != null && llEmptyView != null && getListAdapter() != null) {
			if (getListAdapter().getCount() > 0) {
				llEmptyView.setVisibility(View.GONE);
				footer.setVisibility(View.VISIBLE);
			} else {
				llEmptyView.setVisibility(View.VISIBLE);
				footer.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public boolean onFragmentBackPressed() {

		return false;
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {

		Bundle data = new Bundle();
		// The footer is non-selectable, so every click position here falls inside creditCard.
		data.putInt("rowID", Integer.parseInt(creditCard.get(position).get("_id")));

		replaceFragment(new CreditCardDetail(), data, true);

		super.onListItemClick(l, v, position, id);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> arg0, View v, int position, long id) {

		// Saved for the dialog callback and handler, which run after this method returns.
		rowId = position;
		String[] iconArray = new String[] { getString(R.string.icon_edit), getString(R.string.icon_remove) };

		MaterialDialog customDialog = new MaterialDialog.Builder(getActivity()).title("")
				.items(new String[] { getString(R.string.edit), getString(R.string.delete) }).itemsCallback(new MaterialDialog.ListCallback() {

					@Override
					public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
						// Entry 0 is Edit: it opens AddNewCreditCard with the card's parsed _id
						// under rowID.
						if (which == 0) {
							int _id = Integer.parseInt(creditCard.get(rowId).get("_id"));

							Bundle data = new Bundle();
							data.putInt("rowID", _id);
							replaceFragment(new AddNewCreditCard(), data, true);

						} else if (which == 1) {
							// Entry 1 is Delete: it asks for confirmation, naming the card, and
							// passes handler to receive the answer.
							MainUtility.showAlertDialog(getActivity(), getActivity().getString(R.string.delete_credit_card),
									String.format(getString(R.string.delete_msg_with_name), creditCardName.get(rowId)), handler);
						}
					}
				}).itemProcessor(new DialogItemProcessor(getActivity(), iconArray)).build();

		customDialog.show();

		// Consumes the long press so the tap handler does not open the detail screen as well.
		return true;
	}

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// A what of 0 means the user confirmed. The row at rowId is removed from the
			// "creditcard" table, then populateList realigns the lists with the table.
			if (msg.what == 0) {
				dbBank.deleteRecordFromTable("creditcard",
						Integer.parseInt(creditCard.get(rowId).get("_id")));
				MainUtility.popToast(getActivity(), getActivity().getString(R.string.successfully_deleted));
				populateList();
			} else {
				MainUtility.popToast(getActivity(), getActivity().getString(R.string.canceled));
			}
		}
	};

	@Override
	public void onClick(View v) {
		// Clicks from views other than the plus button, or any click while
		// SplashScreen.isEscapeCodeUsed is set, do nothing.
		if (v == btnNoteListPlus && !SplashScreen.isEscapeCodeUsed) {
			replaceFragment(new AddNewCreditCard(), null, true);
		}
	}
}
