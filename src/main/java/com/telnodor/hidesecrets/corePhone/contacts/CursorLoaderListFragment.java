/*
 * Shows a checkable import list, filled from either the device phone contacts through a
 * CursorLoader or the app's hide-list table through DBAdapter, as chosen by the "openMode"
 * argument. Each load or search filter builds a new MyCursorAdapter, so the checked ids and
 * numbers are copied out of the old adapter and set into the new one. The add button either
 * broadcasts "newsmsreciver" with a result flag and pops the back stack, or opens an insert dialog
 * when reached from the hide list. Cancel and back restore NewMessage.selectedContacts from the
 * snapshot taken in onCreateView.
 */
package com.telnodor.hidesecrets.corePhone.contacts;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.gc.materialdesign.views.ButtonRectangle;
import com.telnodor.hidesecrets.R;
import com.telnodor.hidesecrets.corePhone.CorePhoneConstants;
import com.telnodor.hidesecrets.corePhone.sms.NewMessage;
import com.telnodor.hidesecrets.db.DBAdapter;
import com.telnodor.hidesecrets.main.MainUtility;
import com.telnodor.hidesecrets.slidingmenu.BaseListFragment;
import com.telnodor.hidesecrets.slidingmenu.MainActivity;

import java.util.ArrayList;

@SuppressLint("NewApi")
public class CursorLoaderListFragment extends BaseListFragment implements LoaderManager.LoaderCallbacks<Cursor>, TextWatcher, View.OnClickListener {

    /**
     * Replaced on every load or filter change; its checklist and numbers lists are handed to each
     * replacement so selections survive.
     */
    private MyCursorAdapter mAdapter;
    /**
     * Search text for the contacts query; null means unfiltered. It is set before restartLoader so
     * onCreateLoader picks it up.
     */
    private String mCurFilter;
    private DBAdapter dba;
    /**
     * Hide-list cursor held by this fragment; closed when a filtered query replaces it and in
     * onDestroy. Cursors from the loader are not kept here.
     */
    private Cursor cur;
    private View layout;
    private SearchView mSearchView;
    /**
     * Taken from the "HideList" argument; when true, the add button opens the insert-contact
     * dialog instead of broadcasting a result.
     */
    private boolean fromHideList;
    /**
     * Temporary holders that carry the outgoing adapter's selection into the adapter built for the
     * next cursor.
     */
    private ArrayList<String> checklist = null, numbers = null;
    /**
     * Static, so it is shared by all instances; reset to an empty list each time a view is
     * created.
     */
    public static ArrayList<String> tempNumbers;
    private static final int INSERT_CONTACT_OPT = 1;
    private ButtonRectangle btnCancel;
    private TextView tvNoItems;
    /**
     * Snapshot of NewMessage.selectedContacts used to undo every change made on this screen when
     * it is cancelled or left with back.
     */
    public ArrayList<ContactModel> tempContacts;

    /**
     * Order matters: MyCursorAdapter.bindView reads column 0 as the id, 1 as the name and 2 as the
     * number by index.
     */
    static final String[] CONTACTS_SUMMARY_PROJECTION = new String[] { ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME,

    ContactsContract.CommonDataKinds.Phone.NUMBER };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	layout = super.onCreateView(inflater, container, savedInstanceState);
	MainUtility.sendEventToEasyTracker(getActivity(), "Contacts", "Contacts_Press", "Import_From_Contacts");

	ListView lv = (ListView) layout.findViewById(android.R.id.list);

	ViewGroup parent = (ViewGroup) lv.getParent();
	tempNumbers = new ArrayList<String>();
	dba = new DBAdapter(getActivity());
	// Replace the ListView with the import layout
	int lvIndex = parent.indexOfChild(lv);
	// The import layout goes in at the list's old index and with its layout params, so it takes
	// the same place in the parent.
	parent.removeViewAt(lvIndex);
	LinearLayout mLinearLayout = (LinearLayout) inflater.inflate(R.layout.importfromhidelist, container, false);
	parent.addView(mLinearLayout, lvIndex, lv.getLayoutParams());
	tvNoItems = (TextView) layout.findViewById(R.id.tvEmptyView);
	// ArrayList.clone is shallow: the adapter's adds and removes on the shared static list don't
	// touch this snapshot, but the ContactModel objects are shared.
	tempContacts = (ArrayList<ContactModel>) NewMessage.selectedContacts.clone();

	return layout;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
	super.onActivityCreated(savedInstanceState);
	Bundle data = getArguments();
	data.getInt("openMode", 1);
	fromHideList = data.getBoolean("HideList", false);
	data.getBoolean("type", false);
	ButtonRectangle btn_addcontacts;
	btn_addcontacts = (ButtonRectangle) layout.findViewById(R.id.btn_addcontacts);
	btn_addcontacts.setRippleSpeed(50f);
	btn_addcontacts.setOnClickListener(this);
	btnCancel = (ButtonRectangle) layout.findViewById(R.id.btn_cancel);
	btnCancel.setRippleSpeed(50f);
	btnCancel.setOnClickListener(this);
	setHasOptionsMenu(true);
	layout.findViewById(android.R.id.list);
	// Hides the list until data arrives; onLoadFinished shows it again for the contacts mode.
	setListShown(false);
	// With no "openMode" argument this defaults to the contacts mode; any other value reads the
	// hide-list table.
	int openmode = getArguments().getInt("openMode", CorePhoneConstants.IMPORT_FROM_CONTACT_LIST);
	if (openmode == CorePhoneConstants.IMPORT_FROM_CONTACT_LIST) {
	    // Loader id 0 is the same id that restartLoader reuses on each filter change, so a new
	    // query replaces the old one.
	    getLoaderManager().initLoader(0, null, this);
	} else {
	    // Hide-list mode queries synchronously with an empty filter; the database is closed after
	    // the adapter is built, while the returned cursor stays open in cur.
	    dba.open();
	    cur = dba.getRecordsFromHideListTable("");
	    mAdapter = new MyCursorAdapter(getActivity(), 0, cur, null, null, null, true);
	    setListAdapter(mAdapter);
	    dba.close();
	}
	getListView().setEmptyView(tvNoItems);

    }

    public void onResume() {
	ColorDrawable color = new ColorDrawable(Color.parseColor("#3BB0EC"));
	((MainActivity) getActivity()).getSupportActionBar().setBackgroundDrawable(color);
	((MainActivity) getActivity()).getSupportActionBar().setTitle(R.string.import_contacts);
	((MainActivity) getActivity()).getSupportActionBar().setSubtitle(null);
	// Registered here and unregistered in onPause so the receiver is live only while this fragment
	// is resumed; the pair must stay balanced or unregisterReceiver throws.
	getActivity().registerReceiver(br,
		new IntentFilter("com.telnodor.corePhone.contacts.ImportFromHideListActivity"));
	super.onResume();
    }

    private BroadcastReceiver br = new BroadcastReceiver() {

	@Override
	public void onReceive(Context context, Intent intent) {
	    // Any broadcast with this action closes this screen at once.
	    getFragmentManager().popBackStackImmediate();
	}
    };

    public void onPause() {
	getActivity().unregisterReceiver(br);
	super.onPause();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

	return super.onOptionsItemSelected(item);

    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
	// Clears items left by other fragments before inflating this screen's menu.
	menu.clear();
	inflater.inflate(R.menu.hidelistmenu, menu);
	// Built with the action bar's themed context so it picks up the action bar styling; it is then
	// set as the action view of action_search.
	mSearchView = new SearchView(((MainActivity) getActivity()).getSupportActionBar().getThemedContext());
	setupSearchView(mSearchView);
	MenuItem searchMenuItem = menu.findItem(R.id.action_search);
	MenuItemCompat.setActionView(searchMenuItem, mSearchView);

	super.onCreateOptionsMenu(menu, inflater);
    }

    private void setupSearchView(SearchView searchView) {
	searchView.setQueryHint(getString(R.string.search_contact_hint));
	searchView.findViewById(R.id.search_plate).setBackgroundResource(R.drawable.ab_searchview_bg);
	((ImageView) searchView.findViewById(R.id.search_close_btn)).setImageResource(R.drawable.ab_ic_clear_search);
	AutoCompleteTextView searchText = (AutoCompleteTextView) searchView.findViewById(R.id.search_src_text);
	searchText.setTextColor(getResources().getColor(R.color.white));
	searchText.setHintTextColor(getResources().getColor(R.color.white));
	// Submit does nothing because filtering already runs on every keystroke in onQueryTextChange.
	searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

	    @Override
	    public boolean onQueryTextSubmit(String query) {

		return true;
	    }

	    @Override
	    public boolean onQueryTextChange(String query) {

		int openmode = getArguments().getInt("openMode", CorePhoneConstants.IMPORT_FROM_CONTACT_LIST);

		if (openmode == CorePhoneConstants.IMPORT_FROM_CONTACT_LIST) {

		    if (mAdapter != null) {
			numbers = mAdapter.getNumbers();
			checklist = mAdapter.getCheckedList();
		    }
		    // An empty query becomes null, so onCreateLoader falls back to the unfiltered
		    // CONTENT_URI.
		    mCurFilter = !TextUtils.isEmpty(query.toString()) ? query.toString() : null;
		    // The loader delivers in the background, so the copy below applies to the current
		    // adapter; onLoadFinished repeats the copy for the adapter it creates.
		    getLoaderManager().restartLoader(0, null, CursorLoaderListFragment.this);
		    if (mAdapter != null && numbers != null && checklist != null) {
			mAdapter.setCheckedList(checklist);
			mAdapter.setNumbers(numbers);
			mAdapter.notifyDataSetChanged();
		    }
		} else {
		    dba.open();
		    // Hide-list mode filters synchronously on each change instead of going through the
		    // loader.
		    Cursor cur = dba.getRecordsFromHideListTable(query.toString());
		    if (mAdapter != null) {
			numbers = mAdapter.getNumbers();
			checklist = mAdapter.getCheckedList();
		    }
		    mAdapter = new MyCursorAdapter(getActivity(), 0, cur, null, null, null, true);
		    setListAdapter(mAdapter);
		    // The previous cursor is closed only after the new adapter is set, so the list never
		    // binds rows from a closed cursor.
		    if (CursorLoaderListFragment.this.cur != null) {
			CursorLoaderListFragment.this.cur.close();
		    }
		    CursorLoaderListFragment.this.cur = cur;
		    if (mAdapter != null && numbers != null && checklist != null) {
			mAdapter.setCheckedList(checklist);
			mAdapter.setNumbers(numbers);
			mAdapter.notifyDataSetChanged();
		    }
		    dba.close();

		}
		return true;
	    }
	});

    }

    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
	Uri baseUri;
	if (mCurFilter != null) {
	    // Uri.encode keeps the filter in a single path segment; for example "a/b" becomes "a%2Fb"
	    // instead of adding a segment.
	    baseUri = Uri.withAppendedPath(ContactsContract.CommonDataKinds.Phone.CONTENT_FILTER_URI, Uri.encode(mCurFilter));
	} else {
	    baseUri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
	}

	// Upper-casing makes the sort case-insensitive, so "alice" comes before "Bob".
	return new CursorLoader(getActivity(), baseUri, CONTACTS_SUMMARY_PROJECTION, null, null,
		"UPPER(display_name) ASC");
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
	// Saves the selection from the adapter that is about to be discarded.
	if (mAdapter != null) {
	    numbers = mAdapter.getNumbers();
	    checklist = mAdapter.getCheckedList();
	}
	mAdapter = new MyCursorAdapter(getActivity(), 0, data, null, null, null, true);
	setListAdapter(mAdapter);
	if (mAdapter != null && numbers != null && checklist != null) {
	    mAdapter.setCheckedList(checklist);
	    mAdapter.setNumbers(numbers);
	    mAdapter.notifyDataSetChanged();
	}
	// The list should now be shown.
	if (isResumed()) {
	    setListShown(true);
	} else {
	    setListShownNoAnimation(true);
	}

    }

    /**
     * swapCursor(null) detaches the cursor without closing it; the loader closes it itself.
     */
    public void onLoaderReset(Loader<Cursor> loader) {
	// This is called when the last Cursor provided to onLoadFinished()
	// above is about to be closed. We need to make sure we are no
	// longer using it.
	mAdapter.swapCursor(null);
    }

    @Override
    public void afterTextChanged(Editable s) {
	// Same steps as onQueryTextChange, for text that arrives through this TextWatcher.
	int openmode = getArguments().getInt("openMode", CorePhoneConstants.IMPORT_FROM_CONTACT_LIST);

	if (openmode == CorePhoneConstants.IMPORT_FROM_CONTACT_LIST) {

	    if (mAdapter != null) {
		numbers = mAdapter.getNumbers();
		checklist = mAdapter.getCheckedList();
	    }
	    mCurFilter = !TextUtils.isEmpty(s.toString()) ? s.toString() : null;
	    getLoaderManager().restartLoader(0, null, this);
	    if (mAdapter != null && numbers != null && checklist != null) {
		mAdapter.setCheckedList(checklist);
		mAdapter.setNumbers(numbers);
		mAdapter.notifyDataSetChanged();
	    }
	} else {
	    dba.open();
	    Cursor cur = dba.getRecordsFromHideListTable(s.toString());
	    if (mAdapter != null) {
		numbers = mAdapter.getNumbers();
		checklist = mAdapter.getCheckedList();
	    }
	    mAdapter = new MyCursorAdapter(getActivity(), 0, cur, null, null, null, true);
	    setListAdapter(mAdapter);
	    if (this.cur != null) {
		this.cur.close();
	    }
	    this.cur = cur;
	    if (mAdapter != null && numbers != null && checklist != null) {
		mAdapter.setCheckedList(checklist);
		mAdapter.setNumbers(numbers);
		mAdapter.notifyDataSetChanged();
	    }
	    dba.close();

	}
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    protected Dialog onCreateDialog(int id) {
	Dialog dialog;
	switch (id) {
	case INSERT_CONTACT_OPT:
	    // The dialog gets the adapter's checked numbers (dashes already stripped) as its input.
	    dialog = ContactUtility.createInsertContactDialog(getActivity(), mAdapter.numbers);
	    return dialog;
	}
	return onCreateDialog(id);
    }

    @Override
    public boolean onFragmentBackPressed() {

	// Discards selections made on this screen by putting back a copy of the snapshot.
	NewMessage.selectedContacts = (ArrayList<ContactModel>) tempContacts.clone();
	return false;
    }

    @Override
    public void onClick(View v) {
	switch (v.getId()) {
	case R.id.btn_addcontacts:
	    // With nothing checked, the screen still reports back, with result 0, and closes.
	    if (mAdapter.getNumbers().size() != 0) {
		if (fromHideList) {
		    onCreateDialog(INSERT_CONTACT_OPT).show();
		} else {
		    Intent i = new Intent("newsmsreciver");
		    // Result 1 only signals success; the chosen contacts themselves are in
		    // NewMessage.selectedContacts, which the adapter updated in place.
		    i.putExtra("result", 1);
		    getActivity().sendBroadcast(i);
		    getFragmentManager().popBackStackImmediate();
		}
	    } else {
		Intent i = new Intent("newsmsreciver");
		i.putExtra("result", 0);
		getActivity().sendBroadcast(i);
		getFragmentManager().popBackStackImmediate();

	    }
	    break;
	case R.id.btn_cancel:
	    // Same undo as back: restores the selection that existed before this screen opened.
	    NewMessage.selectedContacts = (ArrayList<ContactModel>) tempContacts.clone();
	    getFragmentManager().popBackStackImmediate();

	    break;
	default:
	    break;

	}

    }

    @Override
    public void onDestroy() {
	// Only the hide-list cursor is closed here; the loader's cursors are closed by the
	// LoaderManager.
	if (cur != null) {
	    cur.close();
	}
	super.onDestroy();
    }

}
