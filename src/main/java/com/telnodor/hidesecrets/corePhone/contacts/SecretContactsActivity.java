/*
 * Shows the rows of a hidden-contacts table from DBAdapter as a swipeable list, filtered by text
 * from either the in-layout search field or the action-bar SearchView. Tapping a row copies its
 * id, name and number into static fields and opens an option dialog that reports the chosen index
 * back through the shared handler, which then calls, messages, opens logs, edits, copies to phone
 * contacts, moves or deletes that entry. The add button works the same way with a second option
 * list, and a broadcast receiver passes imported contacts to CorePhoneUtility with the same
 * handler. The fragment owns one open DBAdapter and one live Cursor: populateHideList swaps in a
 * fresh cursor on every refresh, and onDestroy closes both.
 */
package com.telnodor.hidesecrets.corePhone.contacts;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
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
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.gc.materialdesign.materialdialogs.MaterialDialog;
import com.gc.materialdesign.views.ButtonFloat;
import com.gc.materialdesign.views.ButtonRectangle;
import com.gc.materialdesign.widgets.Dialog;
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

import java.util.ArrayList;

/**
 * Implements TextWatcher, click and item-click listeners itself, so the search field, both buttons
 * and the list all call back into this fragment.
 */
public class SecretContactsActivity extends BaseFragment implements TextWatcher,View.OnClickListener, AdapterView.OnItemClickListener {

	private ButtonRectangle btnSecretCallLogs;
	/**
	 * Current result of getRecordsFromHideListTable; onItemClick reads column 0 as row id, 1 as
	 * name and 2 as number.
	 */
	private Cursor cur;
	protected ListView lvMainView;
	protected LinearLayout llEmptyView;
	private View view;
	public boolean isRight;

	private ContactSwipeListAdapter mAdapter;
	/**
	 * Filter text passed to the database query, written both by afterTextChanged and by the
	 * SearchView listener, so whichever changed last decides the filter.
	 */
	private String textChanger = "";
	private DBAdapter dbHideList ;
	/**
	 * Static copy of the tapped row's name and number; every action method reads these rather than
	 * taking parameters, so they must be set by onItemClick first.
	 */
	public static String hidelistname, hidelistnumber;
	  private ButtonFloat btnPlus;
	/**
	 * Static id of the tapped row, passed to openNewContactDialog when editing.
	 */
	public static int rowid;
	/**
	 * Intent action the receiver below is registered for in onCreate.
	 */
	public static String SECRET_CONTACTS_ACTIVITY_RESULT = "SecretContactsActivityResult";
	
	public static ArrayList<ContactModel> selectedContacts = new ArrayList<ContactModel>();
	private Context mContext;
    private SearchView mSearchView;
	private LocalBroadcastManager localBroadCastManager;
	/**
	 * Progress dialog shown while a move runs on a background thread; created and dismissed only
	 * on the UI thread.
	 */
	private ProgressDialog pd = null;
	/**
	 * Search action item; kept hidden while the hide list query returns no rows.
	 */
	private MenuItem searchMenuItem;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Empties the static selection list held by NewMessage each time this fragment is created.
        NewMessage.selectedContacts.clear();
		dbHideList = new DBAdapter(getActivity());
		// The database is opened once here and closed in onDestroy; every populateHideList call
		// depends on it being open.
		dbHideList.open();
		// Registered on the activity, not locally, so it must be unregistered on the same activity
		// in onDestroy.
		getActivity().registerReceiver(brForOnActivityResult, new IntentFilter(SECRET_CONTACTS_ACTIVITY_RESULT));
  }
    
    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState){
    	 view = inflater.inflate(R.layout.secretcontacts, null);
         // Context of the inflated view, used later for dialogs, toasts and the content resolver.
         mContext = view.getContext();
         setHasOptionsMenu(true);
		
		/*
		 * Getting the Local BroadCast Manager.
		 */
		localBroadCastManager = LocalBroadcastManager.getInstance(mContext);

		
        btnPlus = (ButtonFloat) view.findViewById(R.id.btnPlus);
        btnPlus.setBackgroundColor(Color.parseColor("#3BB0EC"));
		 
		 EditText et_contactsearch = (EditText) view.findViewById(R.id.et_contactsearch);
		 et_contactsearch.clearFocus();
		
		 
		
		btnSecretCallLogs = (ButtonRectangle) view.findViewById(R.id.btnSecretCallLogs);
		btnSecretCallLogs.setRippleSpeed(50f);
		btnSecretCallLogs.setOnClickListener(this);
		
		
		EditText et_contact=(EditText) view.findViewById(R.id.et_contactsearch);
		llEmptyView=(LinearLayout) view.findViewById(R.id.llEmptyView);
		// Each edit to the search field lands in afterTextChanged, which re-queries the list.
		et_contact.addTextChangedListener(this);
		et_contact.clearFocus();
		btnPlus.setOnClickListener(this);
		 	  
		lvMainView = (ListView) view.findViewById(R.id.swipe_lv_list_contacts);
		// Long clicks are turned off, leaving the single-tap option dialog as the way to act on a
		// row.
		lvMainView.setLongClickable(false);
		
		return view;
    }
    
	/**
	 * This method initiates the call to the number, from the secret contacts
	 * activity
	 */
	private void Call() {
		Intent callintent = new Intent(Intent.ACTION_CALL);
		// ACTION_CALL places the call directly rather than opening the dialer with the number
		// filled in.
		callintent.setData(Uri.parse("tel:" + hidelistnumber));
		startActivity(callintent);
	}
	
	/**
	 * This method opens the message thread of the given contact
	 */
	private void Message() {
		// Unread messages for this number are marked read before the thread opens; openMode 0 is
		// passed to SMSDetailActivity.
		dbHideList.changeUnreadMessagesToRead(hidelistnumber);
		Bundle data = new Bundle();
        data.putString("number", hidelistnumber);
        data.putInt("openMode", 0);
        replaceFragment(new SMSDetailActivity(),data,true);
	}
	
	/**
	 * This method is used to retrieve records from the database & populate the
	 * list with the details such as names, numbers of people in the hidelist
	 * table.
	 */
	private void populateHideList() {
		//Cursor - Contains random access to the results of a database query
		Cursor oldCur = cur;
		// The old cursor is kept in oldCur so it can be closed only after the new one is in place.
		cur = dbHideList.getRecordsFromHideListTable(textChanger);
		// A new adapter is built only when the splash escape code was not used; otherwise the list
		// keeps whatever adapter it had.
		if (!SplashScreen.isEscapeCodeUsed) {
			//SwipeListAdapter -Apdater to manage the contact numbers in the list that are swipeable. 
			mAdapter = new ContactSwipeListAdapter(getActivity(),this,0,cur, null, null, null, handler,false);
			if (lvMainView != null && mAdapter != null) {
				lvMainView.setAdapter(mAdapter);
			}
		}
		// Closes the previous cursor only if it is a different, still open object, so a query
		// returning the same cursor is not closed under the list.
		if(oldCur!=null && oldCur!=cur && !oldCur.isClosed())
			oldCur.close();
		// Search item visibility follows the row count; for example a filter matching nothing
		// hides the item.
		if(searchMenuItem!=null && cur!=null){
		if (cur.getCount() == 0)
        	searchMenuItem.setVisible(false);
        else 
        	searchMenuItem.setVisible(true);
		}
	}
	
	/**
	 * This method deletes the current number from the hidelist table
	 */

	private void deleteFromHideList() {
		dbHideList.deleteRecordfromHideListtable(hidelistnumber);
		// Re-query so the deleted row disappears immediately.
		populateHideList();//to Refresh the list just after deleting a number.
	}

	
	/**
	 * When the add button/secret call logs button is clicked, this method gets called.  
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btnPlus:
			// The add menu is not offered when the splash escape code was used.
			if(!SplashScreen.isEscapeCodeUsed)
			showContactAddContextMenu();
			break;

		case R.id.btnSecretCallLogs:
			replaceFragment(new CallLogsMainActivity(), null, true);
			break;
		}
	}
	
	private void showDeleteDialog(){
		// The delete message string takes the selected number as its format argument.
		String message = String.format(getString(R.string.delete_hide_number_msg),hidelistnumber);
		final Dialog dialog = new Dialog(mContext, mContext.getString(R.string.delete_contact),message);
		dialog.setOnAcceptButtonClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Delete runs on the UI thread inside the accept click, then a toast confirms.
				deleteFromHideList();
				MainUtility.popToast(mContext, getActivity().getString(R.string.deleted));
			}
		});
		dialog.setOnCancelButtonClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();

			}
		});
		// Not cancelable, so the dialog closes only through OK or Cancel.
		dialog.setCancelable(false);
		dialog.show();
		dialog.getButtonAccept().setText(mContext.getString(R.string.ok));
		dialog.getButtonCancel().setText(mContext.getString(R.string.cancel));
	}
	
	private void showMoveDialog(){
		String message = String.format(getString(R.string.move_hide_number_msg),hidelistnumber);
		final Dialog dialog = new Dialog(mContext, mContext.getString(R.string.move_contact),message);
		dialog.setOnAcceptButtonClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Contact provider lookup and insert run on this worker thread; every UI change
				// inside it is posted back with runOnUiThread.
				Thread t = new Thread(new Runnable() {
					
					@Override
					public void run() {
						getActivity().runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								pd = ProgressDialog.show(mContext, "", getString(R.string.moving), false, false);												
							}
						});
						
						// If the number already exists in phone contacts, the handler is asked to
						// show the add-anyway prompt, and the entry still counts as moved.
						boolean isContactExist = ContactHelper.isContactExist(mContext.getContentResolver(), hidelistnumber);
						boolean isInserted = false;
						if(isContactExist){
							handler.sendEmptyMessage(MOVE_TO_CONTACT_DIALOG);
						}else {
							isInserted = ContactHelper.insertContact(mContext.getContentResolver(), hidelistname, hidelistnumber);
						}
						// Moved means present in phone contacts afterwards: e.g. absent and insert
						// fails gives false, so the hidden entry is kept and the failure toast
						// shows.
						final boolean isMoved = isContactExist || isInserted;
						
						
						
						getActivity().runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								// Deleting refreshes the ListView, so it has to happen on the UI
								// thread here rather than on the worker.
								if(isMoved){
									deleteFromHideList();
								}
								
								if(pd!=null && pd.isShowing())
									pd.dismiss();
								if(isMoved){
									MainUtility.popToast(mContext, getActivity().getString(R.string.move));
								}else{
									MainUtility.popToast(mContext, getActivity().getString(R.string.add_contact_fail_msg));
								}
							}
						});
					}
				});
				t.start();
			}
		});
		dialog.setOnCancelButtonClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();

			}
		});
		dialog.setCancelable(false);
		dialog.show();
		dialog.getButtonAccept().setText(mContext.getString(R.string.ok));
		dialog.getButtonCancel().setText(mContext.getString(R.string.cancel));
	}


	/**
	 * public void afterTextChanged(Editable arg0) This method is used to filter
	 * up the characters entered in the edittextview.
	 */
	@Override
	public void afterTextChanged(Editable text) {
		// Leading and trailing spaces are trimmed before the text becomes the filter.
		textChanger = text.toString().trim();
	
		populateHideList();
	
	}

	
	@Override
	public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
	
		
	}
	/**
	 * This method is called when the text view is been changed
	 */
	@Override
	public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
		
		
	}
	/**
	 * Handler "what" code for the add-anyway prompt; distinct from codes 0 to 4 used in
	 * handleMessage.
	 */
	private static final int MOVE_TO_CONTACT_DIALOG = 5;
	/**
	 * methodId is the index tapped in the row option dialog, in the order of the icon array in
	 * onItemClick: 0 call, 1 message, 2 call logs, 3 edit, 4 add to contacts, 5 move, 6 delete.
	 */
	private void handleContactEvent(int methodId){
		switch (methodId) {
		case 0:
			Call();
			break;
		case 1:
			Message();
			break;
		case 2:
			Bundle data = new Bundle();
			data.putString("number", hidelistnumber);
			
			replaceFragment(new CallLogDetailActivity(), data, true);
			break;
		case 3:
			openNewContactDialog(true, rowid, hidelistnumber);
			break;
		case 4:
			// Unlike the move path, this existence check runs on the UI thread; if the number
			// exists the user is asked first, and the answer comes back through the handler.
			boolean isContactExist = ContactHelper.isContactExist(mContext.getContentResolver(), hidelistnumber);
			if(isContactExist){
				MainUtility.showAlertDialog(getActivity(), getString(R.string.add_contact_title), getString(R.string.ask_to_add_contact), handler);
			}else{
				insertIntoContact(true);
			}
			break;
		
		case 5:
			showMoveDialog();
			break;	
		case 6:
			showDeleteDialog();
			break;	
		
		default:
			break;
		}
	}
	
	/**
	 * A function which handles all the callbacks from the dialogs
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				insertIntoContact(true);
			} else if (msg.what == 1) {
			
			} else if (msg.what == 2) {
				int methodId = msg.arg1;
				handleContactEvent(methodId);
			}else if (msg.what == 3) {
				int methodId = msg.arg1;
				handleAddEvent(methodId);
			}else if (msg.what == 4) {
				// Tells local listeners to update before the list is re-queried.
				localBroadCastManager.sendBroadcast(new Intent("callupdater"));
				populateHideList();
			}else if (msg.what == MOVE_TO_CONTACT_DIALOG) {
				MainUtility.showAlertDialog(getActivity(), getString(R.string.add_contact_title), getString(R.string.ask_to_add_contact), handler);
			}
			
			
		}
	};
	/**
	 * Inserts the selected name and number into phone contacts; isShowMsg only controls whether a
	 * result toast appears.
	 */
	private void insertIntoContact(boolean isShowMsg){
		boolean isInserted = ContactHelper.insertContact(mContext.getContentResolver(), hidelistname, hidelistnumber);
		if(isInserted){
			if(isShowMsg){
				MainUtility.popToast(mContext, getString(R.string.contact_added));
			}
		}else{
			if(isShowMsg){
				MainUtility.popToast(mContext, getString(R.string.add_contact_fail_msg));
			}
		}
	}
	
	/**
	 * id is the index from the add menu built in showContactAddContextMenu: 0 imports from phone
	 * contacts, 1 opens a blank entry dialog.
	 */
	private void handleAddEvent(int id){
		switch (id) {
		case 0:
			Bundle data = new Bundle();
			// Opens the contact picker in import mode with the HideList flag set and type false.
			data.putInt("openMode", CorePhoneConstants.IMPORT_FROM_CONTACT_LIST);
			data.putBoolean("HideList", true);
			data.putBoolean("type", false);
			replaceFragment(new CursorLoaderListFragment(), data, false);
			break;
		case 1:
			MainUtility.sendEventToEasyTracker(getActivity(), "Contacts", "Contacts_Press","Add_New_Secret_Contact");
			 openNewContactDialog(false, 0, "");
			break;

		default:
			break;
		}
	}
	
	/**
	 * This method opens up an input dialog for the user to input the new person
	 * name and number, or to edit an existing one. The entry is checked
	 * against the hidelist table, saved into the database and the list is
	 * refreshed.
	 * 
	 * @param isEditMode
	 * @param rowid
	 */
	private void openNewContactDialog(final boolean isEditMode , final int rowid, final String oldnumber) {
		LayoutInflater inflater = (LayoutInflater) getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View view = inflater.inflate(R.layout.addnewcontact, null);

		MaterialDialog.Builder dialog = new MaterialDialog.Builder(getActivity());
		dialog.title(getString(R.string.new_contact_title));
		
		dialog.customView(view);
		dialog.negativeText(R.string.cancel);
		// Auto dismiss is off so a failed validation leaves the dialog and the typed text in
		// place; each button dismisses explicitly.
		dialog.autoDismiss(false);
		dialog.cancelable(false);
		final EditText et_PersonName = (EditText) view
				.findViewById(R.id.et_newcontactname);
		final EditText et_PersonNumber = (EditText) view
				.findViewById(R.id.et_newcontactnumber);
		ImageView iv_ContactImage = (ImageView) view.findViewById(R.id.iv_newcontactphoto);
		
				et_PersonName.requestFocus();
		
		

		String btnText = getString(R.string.add);
		if(isEditMode){
			// In edit mode the fields start with the stored name and the old number.
			String name = dbHideList.getContactName(oldnumber);
			et_PersonNumber.setText(oldnumber);
			et_PersonName.setText(name);
			// The cached image is looked up by name joined to number first, falling back to the
			// phone contact photo for the number.
			Bitmap bitmap = ContactHelper.getContactImage(name+oldnumber);
			if(bitmap==null){
				bitmap = ContactHelper.getContactPhoto(getActivity(), oldnumber,true);	
				}
			if(bitmap!=null){
				iv_ContactImage.setImageBitmap(bitmap);
			}
			
			btnText=getString(R.string.update);
		}
		
		dialog.positiveText(btnText); //  Should be "Update" on editing contact.

		// Tapping the photo changes nothing; it only shows a toast chosen by whether both fields
		// are filled.
		iv_ContactImage.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				String name = et_PersonName.getText().toString().trim();
				String number = et_PersonNumber.getText().toString().trim();
				if(!name.equals("")&&!number.equals("")){
					MainUtility.popToast(getActivity(), getActivity().getString(R.string.number_already_present_in_database_or_not_a_valid_number));
				}else{
					MainUtility.popToast(getActivity(), getActivity().getString(R.string.enter_name_and_number_first));
				}
	
				
			}
		});
		//button listener methods
		dialog.callback(new MaterialDialog.Callback() {
			
			@Override
			public void onPositive(MaterialDialog dialog) {
				Boolean wantToCloseDialog = false;
				String name = et_PersonName.getText().toString().trim();
				String number = et_PersonNumber.getText().toString().trim();
				if (!name.equals("") && !number.equals("")) {
					// Duplicate check on the number, passing rowid (0 when adding) along with it.
					if (!dbHideList.isPresentinHideList(number, rowid)) {
						// In edit mode the dialog closes only when the update succeeds; a failure
						// keeps it open with a toast.
						if(isEditMode){
							boolean isEditInHideMode = dbHideList.updateRecordintoHideListtable(rowid,
									name, number,oldnumber);
							if (isEditInHideMode) {
								MainUtility.popToast(getActivity(), getActivity().getString(R.string.contact_updated));
								dialog.dismiss();
							}else{
								MainUtility.popToast(getActivity()
										.getApplicationContext(), getActivity().getString(R.string.contact_upadation_failed));
							}
						}else{
							long added = dbHideList
									.insertRecordintoHideListtable(name,
											number);
							// When the insert returns CREDIT_OVER the callback stops here with no
							// toast, the dialog open and the fields untouched.
							if (added == Constants.CREDIT_OVER) {
								return;
							}
							MainUtility.popToast(getActivity(), getActivity().getString(R.string.contact_inserted));	
						}
						// After a successful add the fields are cleared and the dialog stays open,
						// so several entries can be added in a row; the list is refreshed either
						// way.
						et_PersonName.requestFocus();
						MainUtility.hideKeyboard(getActivity());
						et_PersonName.setText("");
						et_PersonNumber.setText("");
						populateHideList();
					} else {
						MainUtility.popToast(getActivity(), getActivity().getString(R.string.number_already_present_in_database));
					}
				} else {
					MainUtility.popToast(getActivity(), getActivity().getString(R.string.name_and_number_must_not_be_empty));
				}

				if (wantToCloseDialog)
				dialog.dismiss();
			}
			
			@Override
			public void onNegative(MaterialDialog dialog) {
				// Keyboard is hidden before dismissing so it does not stay up over the list.
				MainUtility.hideKeyboard(getActivity());
				dialog.dismiss();
				
			}
		});
		dialog.show();
	}


	@Override
	public void onResume() {
		// Item clicks are attached here, then the list is re-queried so changes made on other
		// screens appear on return.
		lvMainView.setOnItemClickListener(this);
		populateHideList();
		
		ColorDrawable color = new ColorDrawable(Color.parseColor("#3BB0EC"));
		((MainActivity) getActivity()).getSupportActionBar().setBackgroundDrawable(
				color);
		((MainActivity) getActivity()).getSupportActionBar().setTitle(R.string.secret_contacts); 
		((MainActivity)getActivity()).getSupportActionBar().setSubtitle(null);
		((MainActivity)getActivity()).getSupportActionBar().getDisplayOptions();	
		
		// A blank footer as tall as plus_image_size is added, not selectable; the footer count
		// check stops each resume from stacking another one.
		View footer = new View(getActivity());
		footer.setLayoutParams(new ListView.LayoutParams(ListView.LayoutParams.MATCH_PARENT,(int) getResources().getDimension(R.dimen.plus_image_size)));
		
		if(lvMainView.getFooterViewsCount() == 0)
			lvMainView.addFooterView(footer, null, false);
		super.onResume();
	}

@Override
public void onConfigurationChanged(Configuration newConfig) {
	// Toasts a fixed text for whether the hardware keyboard is shown or hidden.
	if(newConfig.keyboardHidden == Configuration.KEYBOARDHIDDEN_NO){
		MainUtility.popToast(mContext, "Visible");
	}else
		if(newConfig.keyboardHidden == Configuration.KEYBOARDHIDDEN_YES){
		MainUtility.popToast(mContext, "InVisible");
	}
	super.onConfigurationChanged(newConfig);
}
	
@Override
public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
	// Clears the menu before inflating so this fragment's items replace any left from the previous
	// screen.
	menu.clear();
	inflater.inflate(R.menu.addsecratecontactmenu, menu);
	// Built from the action bar's themed context so the SearchView matches the action bar styling.
	mSearchView = new SearchView(
			((MainActivity) getActivity()).getSupportActionBar()
					.getThemedContext());
	setupSearchView(mSearchView);
	
	searchMenuItem = (MenuItem) menu.findItem(R.id.action_search);
	MenuItemCompat.setActionView(searchMenuItem, mSearchView);
	// Sets the initial search item visibility from the adapter; populateHideList updates it on
	// later refreshes.
	if(mAdapter!=null){
		if(mAdapter.getCount() == 0)
			searchMenuItem.setVisible(false);
		else
			searchMenuItem.setVisible(true);
	}
	super.onCreateOptionsMenu(menu, inflater);
}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if(lvMainView!=null){}
	}
	/**
	 * Styles the SearchView's internal plate, close icon and text field by their framework ids,
	 * then wires its text to the same filter as the search field.
	 */
	private void setupSearchView(SearchView searchView) {
        searchView.setQueryHint(getActivity().getString(R.string.search));
        searchView.findViewById(R.id.search_plate).setBackgroundResource(R.drawable.ab_searchview_bg);
        ImageView searchCloseIcon = (ImageView) searchView.findViewById(R.id.search_close_btn);
        searchCloseIcon.setImageResource(R.drawable.ab_ic_clear_search);
        AutoCompleteTextView searchText = (AutoCompleteTextView) searchView.findViewById(R.id.search_src_text);
        searchText.setTextColor(getResources().getColor(R.color.white));
        searchText.setHintTextColor(getResources().getColor(R.color.white));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Submit only shows a toast; filtering already happened in onQueryTextChange on
                // each keystroke.
                Toast.makeText(getActivity(), "search: " + query, Toast.LENGTH_SHORT).show();
                return true;
            }

            @Override
            public boolean onQueryTextChange(String query) {
            	// Query is used untrimmed here, unlike the EditText path.
            	textChanger = query;
            	populateHideList();
                return true;
            }
        });
        searchView.setOnSuggestionListener(new SearchView.OnSuggestionListener() {
            @Override
            public boolean onSuggestionSelect(int position) {
                // Suggestion select is not consumed; a click is consumed and ignored.
                return false;
            }

            @Override
            public boolean onSuggestionClick(int position) {
                return true;
            }
        });
    }
	
	/**
	 * Handler code 3 routes the chosen index to handleAddEvent; the item order here fixes that
	 * mapping.
	 */
	private void showContactAddContextMenu(){
		String[] itemsArray = { getString(R.string.import_from_contacts), getString(R.string.add_new_secret_contact) };
		String[] iconArray = {getString(R.string.icon_arrow_left), getString(R.string.icon_plus)};
		MainUtility.showCustomSelectItemAlertDialog(getActivity(), getActivity().getString(R.string.add_contact),handler, 3, itemsArray,iconArray, null);
	}
	
	/**
	 * Hands the received intent to CorePhoneUtility together with the handler, which receives the
	 * outcome of adding the selected contacts.
	 */
	BroadcastReceiver brForOnActivityResult = new BroadcastReceiver(){

		@Override
		public void onReceive(Context context, Intent intent) {
			CorePhoneUtility.addSelectedPhoneContactsToDB(
					(Activity) mContext, intent, handler);	
		}
	};

	@Override
	public void onPause() {
	
		
		super.onPause();

	}


	@Override
	public void onDestroy() {
		// unregisterReceiver throws IllegalArgumentException if the receiver is not registered; it
		// is caught and logged.
		try{
		getActivity().unregisterReceiver(brForOnActivityResult);
		}catch(IllegalArgumentException e){
			e.printStackTrace();
		}
		
		// Closes the last cursor from populateHideList before the database it came from.
		if(cur!=null&&!cur.isClosed())
			cur.close();
		
		// Closes the database opened in onCreate.
		if(dbHideList!=null && dbHideList.isOpen())
			dbHideList.close();
		
		super.onDestroy();
	}

	@Override
	public boolean onFragmentBackPressed() {

		// Returns false, so this fragment does not consume the back press.
		return false;
	}

	  @Override
	    public void onItemClick(AdapterView<?> arg0, View view, int position,long id) {
		  
		  // Nothing happens if the list has never been populated.
		  if(cur !=null){
			  // The cursor is positioned at the tapped row; the footer is not selectable, so
			  // position stays within the rows.
			  cur.moveToPosition(position);
				rowid = cur.getInt(0);
				hidelistname = cur.getString(1);
				hidelistnumber = cur.getString(2);
		  
			String[] itemsArray = getResources().getStringArray(R.array.hide_contact_options);
			String[] iconArray = {getString(R.string.icon_phone), getString(R.string.icon_sms), getString(R.string.icon_exchange), getString(R.string.icon_edit), getString(R.string.icon_plus), getString(R.string.icon_arrow_right),getString(R.string.icon_remove)};
			// Code 2 sends the chosen option index to handleContactEvent through the handler, with
			// the contact name as dialog title.
			MainUtility.showCustomSelectItemAlertDialog(getActivity(), hidelistname,handler, 2, itemsArray,iconArray, null);
		  }
		    }
	
	@Override
	public void onStart() {
		super.onStart();
		// Reports a screen view under "SecretContacts" each time the fragment starts.
		MainUtility.sendToEasyTracker(getActivity(), "SecretContacts");
	}


    
    	
    }
