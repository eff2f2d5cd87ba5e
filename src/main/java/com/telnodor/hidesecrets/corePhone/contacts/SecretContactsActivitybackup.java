/*
 * Shows the secret contacts kept in the hide-list table, filters them by search text, and routes
 * each row's actions (call, message, call logs, edit, add to phone book, delete). onCreate
 * registers a receiver for imported contacts, onCreateView builds the views and opens dbHideList,
 * and onResume loads the list. A row tap copies that row's id, name and number into the static
 * fields and shows an option dialog built with the shared handler and code 2. Handler message
 * codes 0, 2, 3 and 4 lead to insertIntoContact, handleContactEvent, handleAddEvent and
 * populateHideList, and those methods read the row values set by the last tap. onCreateView must
 * run before populateHideList, because that method uses lvMainView.
 */
package com.telnodor.hidesecrets.corePhone.contacts;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.gc.materialdesign.views.ButtonRectangle;
import com.telnodor.hidesecrets.R;
import com.telnodor.hidesecrets.corePhone.ContactHelper;
import com.telnodor.hidesecrets.corePhone.CorePhoneConstants;
import com.telnodor.hidesecrets.corePhone.CorePhoneUtility;
import com.telnodor.hidesecrets.corePhone.callLogs.CallLogDetailActivity;
import com.telnodor.hidesecrets.corePhone.callLogs.CallLogsMainActivity;
import com.telnodor.hidesecrets.corePhone.sms.NewMessage;
import com.telnodor.hidesecrets.corePhone.sms.SMSDetailActivity;
import com.telnodor.hidesecrets.db.DBAdapter;
import com.telnodor.hidesecrets.main.Constants;
import com.telnodor.hidesecrets.main.MainUtility;
import com.telnodor.hidesecrets.main.SplashScreen;
import com.telnodor.hidesecrets.slidingmenu.BaseFragment;
import com.telnodor.hidesecrets.slidingmenu.MainActivity;
import com.telnodor.hidesecrets.ui.CustomImageTextView;
import com.telnodor.hidesecrets.ui.CustomTextView;

import java.util.ArrayList;

/**
 * Fragment that is its own search-field TextWatcher, its own click listener for the add and
 * call-log buttons, and its own row click listener for the list.
 */
public class SecretContactsActivitybackup extends BaseFragment implements
		TextWatcher, View.OnClickListener, AdapterView.OnItemClickListener {

	protected ListView lvMainView;
	private View view;
	private DBAdapter dba;
	private Cursor cursor, cur;
	private MyCursorAdapter mAdapter;
	private DBAdapter dbHideList;
	/**
	 * Values of the last tapped row, set in onItemClick and read by handleContactEvent,
	 * showDeleteDialog, insertIntoContact and deleteFromHideList; because they are static, every
	 * instance of this class shares them.
	 */
	public static String hidelistname, hidelistnumber;
	public static int rowid;
	public static ArrayList<ContactModel> selectedContacts = new ArrayList<ContactModel>();
	/**
	 * Static lock held while dbHideList is reopened, written to or closed, so every instance of
	 * this fragment uses the same monitor.
	 */
	static final Object dataBaseLockForSynchronizedBackUp = new Object();
	private CustomTextView ctvNoContact;
	private Button btnAdd;
	public boolean isRight;
	private ButtonRectangle btnHideList;
	// ListView filter/search
	private String textChanger = "";
	/**
	 * Context of the inflated view, assigned in onCreateView; the receiver and several toasts
	 * depend on it being set.
	 */
	private Context mContext;

	private LocalBroadcastManager localBroadCastManager;

	private SearchView mSearchView;

	/**
	 * Handler that receives the dialogs' results: it reads msg.what to pick the action and passes
	 * msg.arg1 on as the chosen list position.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// add to contact book
			if (msg.what == 0) {
				// Code 0 adds the current row to the phone book; the confirmation dialog in
				// handleContactEvent is given this handler.
				insertIntoContact();
			} else if (msg.what == 1) {
				// do nothing
			}
			// handleContactEvent
			else if (msg.what == 2) {
				handleContactEvent(msg.arg1);
			}
			// handleAddEvent
			else if (msg.what == 3) {
				// Code 3 matches the code passed with the Add dialog in onClick, so arg1 is the
				// chosen entry there.
				handleAddEvent(msg.arg1);
			}
			// populateHideList
			else if (msg.what == 4) {
				populateHideList();
			}

		}
	};

	/**
	 * brForOnActivityResult adds the contacts picked from the phone to the
	 * hide list
	 */
	BroadcastReceiver brForOnActivityResult = new BroadcastReceiver() {

		// Hands the intent and the handler to CorePhoneUtility to store the picked contacts, then
		// sends a local "callupdater" broadcast; casting mContext to Activity requires
		// onCreateView to have run first.
		@Override
		public void onReceive(Context context, Intent intent) {
			CorePhoneUtility.addSelectedPhoneContactsToDB((Activity) mContext,
					intent, handler);
			localBroadCastManager.sendBroadcast(new Intent("callupdater"));
		}
	};

	/**
	 * Clears NewMessage's shared selection and registers the receiver on the activity; onDestroy
	 * unregisters it, so each create is paired with one destroy.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		NewMessage.selectedContacts.clear();
		// hide secret contacts
		dba = new DBAdapter(getActivity());

		// register broadcast receiver for onActivityResult response
		IntentFilter filter = new IntentFilter("SecretContactsActivityResult");
		getActivity().registerReceiver(brForOnActivityResult, filter);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null root, so the layout's root parameters do not come from a container.
		view = inflater.inflate(R.layout.secretcontacts, null);
		mContext = view.getContext();

		localBroadCastManager = LocalBroadcastManager.getInstance(mContext);
		// If the view is created again for the same fragment, the earlier dbHideList is closed
		// before a new one is opened, so only one stays open; the lock keeps this from overlapping
		// a delete or onDestroy.
		synchronized (dataBaseLockForSynchronizedBackUp) {
			if (dbHideList != null) {
				dbHideList.close();
			}
			dbHideList = new DBAdapter(getActivity());
			dbHideList.open();
		}
		ctvNoContact = (CustomTextView) view.findViewById(R.id.tv_nocontactid);
		// Gives focus to the empty-list label and takes it from the search field, so the field
		// does not hold focus when the screen opens.
		ctvNoContact.requestFocus();
		((EditText) view.findViewById(R.id.et_contactsearch)).clearFocus();

		btnHideList = (ButtonRectangle) view
				.findViewById(R.id.btnSecretCallLogs);

		btnHideList.setRippleSpeed(50f);
		btnHideList.setOnClickListener(this);

		EditText et_contactsearch = (EditText) view
				.findViewById(R.id.et_contactsearch);
		et_contactsearch.addTextChangedListener(this);
		et_contactsearch.clearFocus();

		CustomImageTextView civ = (CustomImageTextView) view
				.findViewById(R.id.btnContactAdd);
		civ.setOnClickListener(this);

		lvMainView = (ListView) view.findViewById(R.id.swipe_lv_list_contacts);

		// empty footer as tall as the plus image, below the last list item
		View footer = new View(getActivity());
		// The footer is added after the last row and is not selectable, so row positions still
		// start at 0 and match cursor positions in onItemClick.
		footer.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
				(int) getResources().getDimension(R.dimen.plus_image_size)));
		lvMainView.addFooterView(footer, null, false);

		return view;

	}

	private void Call() {
		Intent callintent = new Intent(Intent.ACTION_CALL);
		callintent.setData(Uri.parse("tel:" + hidelistnumber));
		startActivity(callintent);
	}

	private void Message() {

		dbHideList.changeUnreadMessagesToRead(hidelistnumber);
		if (MainUtility.isNeedToInstallMsgApp(getActivity())) {
			MainUtility.showMsgAppLinkDialog(getActivity());
		} else {
			Bundle data = new Bundle();
			data.putString("number", hidelistnumber);
			data.putInt("openMode", 0);
			replaceFragment(new SMSDetailActivity(), data, true);
		}
	}

	/**
	 * Reloads the list. It opens dba, queries the hide-list table with the current filter, and
	 * puts the new cursor in cur before closing the previous one, so the old cursor is closed only
	 * after it has been replaced. A new adapter is built only when SplashScreen.isEscapeCodeUsed
	 * is false. For example, after typing "ab" in the search field, textChanger is "ab" and only
	 * matching rows are loaded.
	 */
	private void populateHideList() {
		dba.open();
		Cursor oldCur = cur;
		cur = dba.getRecordsFromHideListTable(textChanger);
		if (!SplashScreen.isEscapeCodeUsed) {
			mAdapter = new MyCursorAdapter(getActivity(),
					0, cur, null, null, null, handler,
					false);

			lvMainView.setAdapter(mAdapter);
		}

		if (oldCur != null) {
			oldCur.close();
		}
		dba.close();
	}

	private void deleteFromHideList() {
		// The delete runs under the shared lock; the list is refreshed afterwards so the removed
		// row disappears.
		synchronized (dataBaseLockForSynchronizedBackUp) {
			dbHideList.deleteRecordfromHideListtable(hidelistnumber);
		}
		populateHideList();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Clears existing items first, so items from an earlier inflation do not add up in the
		// menu.
		menu.clear();
		inflater.inflate(R.menu.addsecratecontactmenu, menu);
		// Built with the action bar's themed context so the SearchView matches the action bar's
		// theme.
		mSearchView = new SearchView(((MainActivity) getActivity())
				.getSupportActionBar().getThemedContext());
		setupSearchView(mSearchView);
		// attach mSearchView to the search menu item
		MenuItem searchMenuItem = menu.findItem(R.id.action_search);
		MenuItemCompat.setActionView(searchMenuItem, mSearchView);
		super.onCreateOptionsMenu(menu, inflater);
	}

	/**
	 * setting up SearchView for SearchAction
	 * 
	 * @param searchView
	 */
	private void setupSearchView(SearchView searchView) {
		searchView.setQueryHint("Search");
		// Reaches the SearchView's inner plate, close button and text field by their
		// support-library ids to restyle them; these lookups depend on the widget's internal
		// layout.
		searchView.findViewById(R.id.search_plate).setBackgroundResource(
				R.drawable.ab_searchview_bg);
		ImageView closeButton = (ImageView) searchView
				.findViewById(R.id.search_close_btn);
		closeButton.setImageResource(R.drawable.ab_ic_clear_search);
		AutoCompleteTextView searchText = (AutoCompleteTextView) searchView
				.findViewById(R.id.search_src_text);
		searchText.setTextColor(getResources().getColor(R.color.white));
		searchText.setHintTextColor(getResources().getColor(R.color.white));
		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

			@Override
			public boolean onQueryTextSubmit(String query) {
				// Submitting only shows a toast, because filtering already happens as the text
				// changes; returning true marks the event as handled.
				Toast.makeText(getActivity(), "search: " + query,
						Toast.LENGTH_SHORT).show();
				return true;
			}

			@Override
			public boolean onQueryTextChange(String newText) {
				// Stores the query as typed, without trimming, unlike afterTextChanged, which
				// trims; both feed the same filter.
				textChanger = newText;
				populateHideList();
				return true;
			}
		});
	}

	/**
	 * Handles clicks on the add and secret call logs buttons.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Show Add Secret Contacts dialog.
		case R.id.btnContactAdd: {
			// Entry order sets the position sent back with code 3: position 0 imports from the
			// phone's contacts and position 1 adds a new contact, as handled in handleAddEvent.
			String[] itemsArray = new String[] {
					getString(R.string.import_from_contacts),
					getString(R.string.add_new_secret_contact) };
			String[] iconArray = new String[] { getString(R.string.icon_arrow_left),
					getString(R.string.icon_plus) };
			MainUtility.showCustomSelectItemAlertDialog(getActivity(), "Add",
					handler, 3, itemsArray, iconArray, null);

		}
			break;
		case R.id.btnSecretCallLogs: {
			// Opens the secret call logs screen in place of this fragment.
			replaceFragment(new CallLogsMainActivity(), null, true);

		}
			break;
		}

	}

	/**
	 * 
	 * Open a new contact dialog
	 * 
	 * @param isEditMode
	 * @param rowid
	 * @param oldnumber
	 */

	private void openNewContactDialog(final boolean isEditMode,
			final int rowid, final String oldnumber) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		LayoutInflater inflater = (LayoutInflater) getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View view = inflater.inflate(R.layout.addnewcontact, null);
		builder.setView(view);
		builder.setTitle(getString(R.string.new_contact_title));
		builder.setCancelable(true);
		final EditText et_PersonName = (EditText) view
				.findViewById(R.id.et_newcontactname);
		final EditText et_PersonNumber = (EditText) view
				.findViewById(R.id.et_newcontactnumber);
		final ImageView iv_ContactImage = (ImageView) view
				.findViewById(R.id.iv_newcontactphoto);
		InputMethodManager imm = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,
				InputMethodManager.HIDE_IMPLICIT_ONLY);
		// In editMode fill the previous name,number and Image
		String btnText = "Add";
		if (isEditMode) {
			String name = dbHideList.getContactName(oldnumber);
			et_PersonNumber.setText(oldnumber);
			et_PersonName.setText(name);
			Bitmap bitmap = ContactHelper.getContactImage(name + oldnumber);
			if (bitmap == null) {
				bitmap = ContactHelper.getContactPhoto(getActivity(),
						oldnumber, true);
			}
			if (bitmap != null)
				iv_ContactImage.setImageBitmap(bitmap);

			btnText = getString(R.string.update);
		}

		iv_ContactImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String name = et_PersonName.getText().toString().trim();
				String number = et_PersonNumber.getText().toString().trim();
				if (name.equals("") || number.equals("")) {
					MainUtility.popToast(getActivity(),
							"Enter name and number first!!!");
				} else {
					dbHideList.isPresentinHideList(number, rowid);
					MainUtility
							.popToast(
									getActivity(),
									"Number already present in database or not a valid number.");
				}
			}

		});

		builder.setPositiveButton(btnText,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						long value;
						String name = et_PersonName.getText().toString().trim();
						String number = et_PersonNumber.getText().toString()
								.trim();
						if (name.equals("") || number.equals("")) {
							MainUtility.popToast(getActivity(),
									"Name and number must not be empty!!!");
						} else {
							boolean isPresent = dbHideList.isPresentinHideList(
									number, rowid);
							if (!isPresent) {
								if (isEditMode) {
									boolean result = dbHideList
											.updateRecordintoHideListtable(
													rowid, name, number,
													oldnumber);
									if (result) {
										MainUtility
												.popToast(getActivity(),
														"Contact updated...");
										et_PersonName.requestFocus();
										InputMethodManager imm = (InputMethodManager) getActivity()
												.getSystemService(
														Context.INPUT_METHOD_SERVICE);
										imm.hideSoftInputFromWindow(
												getActivity()
														.getCurrentFocus()
														.getWindowToken(), 0);
										dialog.dismiss();
									} else {
										InputMethodManager imm = (InputMethodManager) getActivity()
												.getSystemService(
														Context.INPUT_METHOD_SERVICE);
										imm.hideSoftInputFromWindow(
												getActivity()
														.getCurrentFocus()
														.getWindowToken(), 0);
										MainUtility
												.popToast(
														getActivity()
																.getApplicationContext(),
														"Contact upadation failed...");
									}
								} else {
									value = dbHideList
											.insertRecordintoHideListtable(
													name, number);

									if (value == Constants.CREDIT_OVER) {
										InputMethodManager imm = (InputMethodManager) getActivity()
												.getSystemService(
														Context.INPUT_METHOD_SERVICE);
										imm.hideSoftInputFromWindow(
												getActivity()
														.getCurrentFocus()
														.getWindowToken(), 0);
										return;
									}

									MainUtility.popToast(getActivity(),
											"Contact inserted...");
									et_PersonName.requestFocus();
								}

								et_PersonName.setText("");
								et_PersonNumber.setText("");
								populateHideList();
							} else {
								MainUtility
										.popToast(getActivity(),
												"Number already present in database");
							}
						}
					}
				});
		builder.setNegativeButton("Cancel",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						InputMethodManager imm = (InputMethodManager) getActivity()
								.getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(getActivity()
								.getCurrentFocus().getWindowToken(), 0);
						dialog.dismiss();

					}
				});
		builder.show();
	}

	/**
	 * Show Delete Contact Dialog
	 */
	private void showDeleteDialog() {
		// Not cancelable, so the user must choose OK or Cancel; the number in the message is the
		// last tapped row's number.
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(R.string.delete_contact);
		builder.setMessage(String.format(
				getString(R.string.delete_hide_number_msg), hidelistnumber));
		builder.setCancelable(false);
		builder.setPositiveButton(R.string.ok,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The dialog is dismissed before the delete, then the list reloads inside
						// deleteFromHideList.
						dialog.dismiss();
						deleteFromHideList();
						MainUtility.popToast(mContext, getActivity()
								.getString(R.string.deleted));
					}
				});
		builder.setNegativeButton(R.string.cancel,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.show();
	}

	@Override
	public void afterTextChanged(Editable s) {

		// Trims before filtering, so "  ann " filters as "ann".
		textChanger = s.toString().trim();
		populateHideList();

	}

	/**
	 * Required by TextWatcher; filtering only happens in afterTextChanged.
	 */
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	// handle ContactEvent
	private void handleContactEvent(final int position) {
		switch (position) {
		// call
		case 0:
			// ACTION_CALL starts the call at once, without the dialer, which requires the
			// CALL_PHONE permission.
			Intent callintent = new Intent(Intent.ACTION_CALL);
			callintent.setData(Uri.parse("tel:" + hidelistnumber));
			startActivity(callintent);
			break;

		// msg
		case 1: {
			synchronized (dataBaseLockForSynchronizedBackUp) {
				// Marks the number's unread messages as read under the lock before opening the
				// thread; if a messaging app must be installed first, only the link dialog is
				// shown.
				dbHideList.changeUnreadMessagesToRead(hidelistnumber);
			}
			if (MainUtility.isNeedToInstallMsgApp(getActivity())) {
				MainUtility.showMsgAppLinkDialog(getActivity());
			} else {
				Bundle data = new Bundle();
				data.putString("number", hidelistnumber);
				data.putInt("openMode", 0);
				replaceFragment(new SMSDetailActivity(), data, true);
			}
		}
			break;
		// call logs
		case 2: {
			Bundle data = new Bundle();
			data.putString("number", hidelistnumber);
			replaceFragment(new CallLogDetailActivity(), data, false);
		}
			break;
		// edit contact
		case 3: {
			// Editing takes place in the NewContact activity; openMode true, the row id and the
			// number tell it which record to load.
			Intent intent = new Intent(mContext, NewContact.class);
			intent.putExtra("openMode", true);
			intent.putExtra("rowid", rowid);
			intent.putExtra("number", hidelistnumber);
			startActivity(intent);
		}
			break;
		// add in contacts
		case 4: {
			// If the number is already in the phone book, the user is asked to confirm through the
			// handler; otherwise it is added directly.
			if (ContactHelper.isContactExist(mContext.getContentResolver(),
					hidelistnumber)) {
				MainUtility.showAlertDialog(getActivity(),
						getString(R.string.add_contact_title),
						getString(R.string.ask_to_add_contact), handler);
			} else {
				insertIntoContact();
			}

		}
			break;
		// delete contact
		case 5: {
			showDeleteDialog();
		}
			break;
		}
	}

	// Add in to contact book
	private void insertIntoContact() {
		// Writes the last tapped row's name and number to the phone's contacts and shows a toast
		// that reports success or failure.
		if (ContactHelper.insertContact(mContext.getContentResolver(),
				hidelistname, hidelistnumber)) {
			MainUtility.popToast(mContext, getString(R.string.contact_added));
		} else {
			MainUtility.popToast(mContext,
					getString(R.string.add_contact_fail_msg));
		}
	}

	// handle Add Event

	private void handleAddEvent(int position) {
		// Position 0 replaces this fragment with the contact picker in import mode, marked for the
		// hide list; position 1 starts NewContact without the editing extras used in
		// handleContactEvent.
		Bundle data = null;
		switch (position) {
		// import from contacts
		case 0: {
			data = new Bundle();
			data.putInt("openMode", CorePhoneConstants.IMPORT_FROM_CONTACT_LIST);
			data.putBoolean("HideList", true);
			data.putBoolean("type", false);
			replaceFragment(new CursorLoaderListFragment(), data, false);
		}
			break;
		// add new
		case 1: {
			Intent intent = new Intent(mContext, NewContact.class);
			startActivity(intent);
		}
			break;
		}
	}

	@Override
	public void onResume() {

		// The listener is set and the list reloaded on every resume, so changes made in NewContact
		// or during an import show up when the user returns.
		lvMainView.setOnItemClickListener(this);
		populateHideList();

		// Set action bar color and title
		ColorDrawable color = new ColorDrawable(
				Color.parseColor("#3BB0EC"));
		((MainActivity) getActivity()).getSupportActionBar()
				.setBackgroundDrawable(color);
		((MainActivity) getActivity()).getSupportActionBar().setTitle(
				"Secret Contacts");
		((MainActivity) getActivity()).getSupportActionBar().setSubtitle(null);
		((MainActivity) getActivity()).getSupportActionBar().getDisplayOptions();

		// The label is shown in place of the list whenever the adapter has no rows.
		lvMainView.setEmptyView(ctvNoContact);

		super.onResume();
	}

	/**
	 * 
	 * listening for hardware KeyBoard
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Shows a toast when a hardware keyboard is exposed or hidden; any other keyboardHidden
		// value shows nothing.
		if (newConfig.keyboardHidden == Configuration.KEYBOARDHIDDEN_NO) {
			MainUtility.popToast(mContext, getActivity()
					.getString(R.string.visible));
		} else if (newConfig.keyboardHidden == Configuration.KEYBOARDHIDDEN_YES) {
			MainUtility.popToast(mContext, getActivity()
					.getString(R.string.invisible));
		}
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onDestroy() {
		// Undoes the registration from onCreate, then closes the cursors and, under the lock, the
		// hide-list adapter opened in onCreateView.
		getActivity().unregisterReceiver(brForOnActivityResult);

		if (cursor != null) {
			cursor.close();
			cursor = null;
		}
		if (cur != null) {
			cur.close();
			cur = null;
		}
		synchronized (dataBaseLockForSynchronizedBackUp) {
			dbHideList.close();
		}
		super.onDestroy();
	}

	@Override
	public boolean onFragmentBackPressed() {
		// Returns false for the back key, as required by BaseFragment.
		return false;
	}

	/**
	 * Item Click event of listView is handle here
	 */
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		// The list position indexes cur directly, because the only footer comes after the last
		// row.
		cur.moveToPosition(position);

		// Fetch cols of hidelist (row id, name, number)
		rowid = cur.getInt(0);
		hidelistname = cur.getString(1);
		hidelistnumber = cur.getString(2);

		// Set title,action call backs
		String[] itemsArray = getResources().getStringArray(
				R.array.hide_contact_options);
		String[] iconArray = new String[] { getString(R.string.icon_phone),
				getString(R.string.icon_sms), getString(R.string.icon_exchange),
				getString(R.string.icon_edit), getString(R.string.icon_plus),
				getString(R.string.icon_arrow_right),
				getString(R.string.icon_remove) };

		// Uses the row's name as the title and passes code 2, so the choice returns to the handler
		// and goes on to handleContactEvent.
		MainUtility.showCustomSelectItemAlertDialog(getActivity(),
				hidelistname, handler, 2, itemsArray, iconArray, null);
	}

}
