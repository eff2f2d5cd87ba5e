/*
 * Shows the conversations kept in the app's local SMS table as a list and routes the user to the
 * inbox, compose and detail screens. onCreateView inflates the layout, stores the static instance
 * and wires the buttons. onResume registers the "smsupdater" receiver, loads the list and shows
 * the stored SMS count. populateSMSList fills secretMessagesStores from the database and posts
 * message 3 to mHandler, which copies the list and builds the adapter. The adapter's rows and
 * dialogs reach back through getInstance() and mHandler, and onPause unregisters the receiver.
 */
package com.telnodor.hidesecrets.corePhone.sms;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.gc.materialdesign.views.ButtonFloat;
import com.gc.materialdesign.views.ButtonRectangle;
import com.telnodor.hidesecrets.R;
import com.telnodor.hidesecrets.db.DBAdapter;
import com.telnodor.hidesecrets.main.MainUtility;
import com.telnodor.hidesecrets.main.SplashScreen;
import com.telnodor.hidesecrets.slidingmenu.BaseActivity;
import com.telnodor.hidesecrets.slidingmenu.BaseListFragment;
import com.telnodor.hidesecrets.slidingmenu.MainActivity;
import com.telnodor.hidesecrets.slidingmenu.MainMenu;
import com.telnodor.hidesecrets.ui.CustomTextView;

import java.util.ArrayList;
import java.util.List;

public class SecretSMSActivity extends BaseListFragment implements
		View.OnClickListener {

	/**
	 * Set in onCreateView and read by the adapter's click handlers to reach this fragment; it
	 * stays null until a view has been created.
	 */
	private static SecretSMSActivity instance;

	private List<MessagesStore> secretMessagesStores;
	private SecretSMSViewerAdapter smsAdapter;
	private MenuItem newMessageMenuItem;
	private Context mContext;
	protected LinearLayout llEmptyView;
	private ArrayList<MessagesStore> msgStore;
	private ProgressDialog progressDialog;
	public AlertDialog messageOptions;
	private ButtonRectangle btnMySmsMainPhoneInbox;
	private ButtonFloat btnSmsMainPlus;
	private CustomTextView tvSmsMainCurrentProgress;
	private ProgressBar progressBarSmsCount;
	public LocalBroadcastManager localBroadCastManager;
	private SMSUpdater smsUpdaterListener;
	public String smsnumber;
	private View view;
	private CustomTextView tvNoMessageText;

	/**
	 * Passed to every MessagesStore built in populateSMSList; a message with what 5 only redraws
	 * the current adapter, and is ignored before the adapter exists.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 5) {
				if (smsAdapter != null)
					smsAdapter.notifyDataSetChanged();
			}
		}

	};

	/**
	 * Returns whichever fragment last ran onCreateView, or null if none has.
	 */
	public static SecretSMSActivity getInstance() {
		return instance;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view=inflater.inflate(R.layout.mysmsmain, null);
		instance=this;
		mContext = view.getContext();
		localBroadCastManager = LocalBroadcastManager.getInstance(mContext);
		smsUpdaterListener = new SMSUpdater();
		llEmptyView = (LinearLayout) view.findViewById(R.id.llEmptyView);
		btnSmsMainPlus = (ButtonFloat)view. findViewById(R.id.btnSMSPlus);
		// Full versions hide the layout holding the SMS count progress bar, so it shows only
		// otherwise.
		if(BaseActivity.isFullVersion()){
			view.findViewById(R.id.llSmsMainProgressLayout).setVisibility(View.GONE);
		}
		btnMySmsMainPhoneInbox =(ButtonRectangle) view.findViewById(R.id.btnMySmsMainPhoneInbox);
		btnMySmsMainPhoneInbox.setRippleSpeed(50f);
		progressBarSmsCount =(ProgressBar) view.findViewById(R.id.progressBarSmsCount);
		tvSmsMainCurrentProgress = (CustomTextView) view.findViewById(R.id.tvSmsMainCurrentProgress);
		
		btnMySmsMainPhoneInbox.setOnClickListener(this);
		btnSmsMainPlus.setOnClickListener(this);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		
		super.onActivityCreated(savedInstanceState);
	}
	
	/**
	 * Each call discards the previous list and rebuilds it from the SMS table. The adapter is not
	 * built here but through mHandler message 3, after the loop. MainMenu.unreadMsgCounter is
	 * refreshed from the same connection before it closes.
	 */
	private void populateSMSList() {

		if (secretMessagesStores != null) {
			secretMessagesStores.clear();
			secretMessagesStores = null;
		}

		secretMessagesStores = new ArrayList<MessagesStore>();

		DBAdapter dbSMS = new DBAdapter(mContext);
		dbSMS.open();
		Cursor cursor = dbSMS.getAllUniqueRecordsfromSMStable();

		System.out.println("cursor count ::: " + cursor.getCount());
		cursor.moveToFirst();

		int size = cursor.getCount();

		if (cursor != null) {
			// Walks exactly getCount() rows from the first one. Each row becomes a MessagesStore
			// with id 0L, string columns 1, 2 and 3 and int column 5.
			for (int i = 0; i < size; i++) {
				MessagesStore sms = new MessagesStore(mContext, 0L, cursor
						.getString(1).toString(), cursor.getString(2)
						.toString(), cursor.getString(3).toString(), handler,
						cursor.getInt(5));

				secretMessagesStores.add(sms);
				cursor.moveToNext();
			}

			// list loaded: build the adapter on the handler
			mHandler.sendEmptyMessage(3);
		}

		cursor.close();

		// Read before dbSMS.close(), because the count needs the connection still open.
		MainMenu.unreadMsgCounter=dbSMS.unreadMessageCount();
		dbSMS.close();

	}

	/**
	 * Built lazily by mHandler message 2 and reused afterwards; it cannot be cancelled, so it
	 * stays until message 0 dismisses it.
	 */
	private void prepareProgressDialog() {
		progressDialog = new ProgressDialog(mContext);
		progressDialog.setTitle(getActivity().getString(
				R.string.inserting_to_local_inbox));
		progressDialog.setMessage(getActivity().getString(
				R.string.please_wait));
		progressDialog.setCancelable(false);

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		
		// Only the floating plus button navigates; the phone inbox button shares this listener but
		// falls through to default.
		case R.id.btnSMSPlus:

			
				Fragment fragment = new PhoneInboxActivity();
				replaceFragment(fragment, null, true);
			
		
			break;

		default:
			break;
		}
	}

	@Override
	public void onResume() {
		ColorDrawable color = new ColorDrawable(Color.parseColor("#47B239"));
		((MainActivity) getActivity()).getSupportActionBar().setBackgroundDrawable(color);
		((MainActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.btn_inbox));
		((MainActivity) getActivity()).getSupportActionBar().setSubtitle(null);
		((MainActivity) getActivity()).getSupportActionBar().setSubtitle(null);
		// Paired with the unregister in onPause, so "smsupdater" broadcasts reload the list only
		// while the fragment is resumed.
		IntentFilter filter = new IntentFilter("smsupdater");
		localBroadCastManager.registerReceiver(smsUpdaterListener, filter);
		ListView lv_SMSList=getListView();
		View footerView = new View(getActivity());
		footerView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,(int)getResources().getDimension(R.dimen.plus_image_size)));
		// onResume runs again on every return to the fragment; the count check keeps it from
		// stacking footers. The footer is a blank, non-selectable spacer whose height is the
		// plus_image_size dimension.
		if (lv_SMSList.getFooterViewsCount() == 0)
			lv_SMSList.addFooterView(footerView, null, false);
		registerForContextMenu(lv_SMSList);
		// While SplashScreen.isEscapeCodeUsed is set, the list is not loaded and the adapter is
		// not replaced.
		if (!SplashScreen.isEscapeCodeUsed) {
				populateSMSList();
		}
		
		DBAdapter dbAdapter=new DBAdapter(getActivity());
		dbAdapter.open();
		// The same count drives both the text label and the progress bar value.
		int progress=dbAdapter.getSmsCount();
		tvSmsMainCurrentProgress.setText(""+progress);
		progressBarSmsCount.setProgress(progress);
		dbAdapter.close();
		
		super.onResume();
	}

	 @Override
	 public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		 menu.clear();
		 inflater.inflate(R.menu.secret_message_menu, menu);
		 newMessageMenuItem = menu.findItem(R.id.mnuAppLockOnOff);
	 super.onCreateOptionsMenu(menu, inflater);
	 }

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.mnuComposeMessage:
			// The compose item does nothing while the escape-code flag is set.
			if (SplashScreen.isEscapeCodeUsed) {

			} else {
				
					Fragment fragment = new NewMessage();
					replaceFragment(fragment, null, true);
				
			}

			break;

		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onPause() {
		localBroadCastManager.unregisterReceiver(smsUpdaterListener);
		super.onPause();
	}
	/**
	 * Reloads the list on each "smsupdater" broadcast, unless the escape-code flag is set. The
	 * adapter sends that broadcast after marking a conversation read.
	 */
	class SMSUpdater extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (!SplashScreen.isEscapeCodeUsed) {
				
					populateSMSList();
			
			}
		}

	}
	@Override
	public boolean onFragmentBackPressed() {
		
		// Clears the inherited isExit flag and returns false to the caller.
		isExit=false;
		return false;
	}
	// 0: operation finished, 2: show progress with title in obj, 3: list loaded
	public Handler mHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Message 0 dismisses any showing progress dialog, reloads the list, clears selections
			// and shows a toast. Message 2 shows the dialog titled with the String in obj. Message
			// 3 installs a fresh adapter.
			if (msg.what == 0) {

				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}

				if (!SplashScreen.isEscapeCodeUsed) 
					populateSMSList();

				resetAllMessages();
				MainUtility.popToast(mContext,
						"Operation Successful");

			} else if(msg.what==2){
				if(progressDialog==null)
					prepareProgressDialog();
				progressDialog.setTitle((String)msg.obj);
				progressDialog.show();
			}
			else if(msg.what==3){
				// The adapter gets its own copy. populateSMSList clears secretMessagesStores on
				// its next call, and this copy is not affected.
				msgStore=new ArrayList<MessagesStore>(secretMessagesStores);
				smsAdapter=new SecretSMSViewerAdapter(mContext, msgStore,SecretSMSActivity.this);
				setListAdapter(smsAdapter);
				
			
			}
		}	
		
	};
	/**
	 * Relies on message 3 having already set msgStore and smsAdapter. It unselects every item,
	 * then redraws once.
	 */
	private void resetAllMessages() {
		int size=msgStore.size();
		for (int i = 0; i < size; i++) {
			msgStore.get(i).setSelected(false);
		}
		smsAdapter.notifyDataSetChanged();
		
	}
	@Override
	public void onStart() {
		super.onStart();
		// Reports this screen under the label "SecretSMS" through MainUtility each time the
		// fragment starts.
		MainUtility.sendToEasyTracker(getActivity(), "SecretSMS");
	}

}
