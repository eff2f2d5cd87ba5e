/*
 * Shows the app's stored call history or message history for one number, chosen by `which`: 0 is
 * calls filtered by type, 1 is all calls and 2 is messages. Every reload goes through
 * selectACursor, which starts MyCallLogDetailLoader. The loader swaps the shared `cursor` field on
 * a background thread, then builds and sets the list adapter on the UI thread. Header taps, the
 * filter dialog's answer (routed through mHandler), the delete menu items and "callupdater" local
 * broadcasts all lead to selectACursor. The database stays open from onCreateView until
 * onDestroyView.
 */
package com.telnodor.hidesecrets.corePhone.callLogs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telnodor.hidesecrets.R;
import com.telnodor.hidesecrets.corePhone.ContactHelper;
import com.telnodor.hidesecrets.corePhone.ContactStoreModel;
import com.telnodor.hidesecrets.corePhone.CorePhoneUtility;
import com.telnodor.hidesecrets.corePhone.sms.MessagesStore;
import com.telnodor.hidesecrets.corePhone.sms.MySMSDetailAdapter;
import com.telnodor.hidesecrets.corePhone.sms.SMSDetailActivity;
import com.telnodor.hidesecrets.db.DBAdapter;
import com.telnodor.hidesecrets.main.MainUtility;
import com.telnodor.hidesecrets.main.SplashScreen;
import com.telnodor.hidesecrets.slidingmenu.BaseListFragment;
import com.telnodor.hidesecrets.slidingmenu.MainActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class CallLogDetailActivity extends BaseListFragment implements View.OnClickListener
{		
	private Context mContext;
	private DBAdapter dbCallLog;
	private MyCallLogDetailAdapter myDetailCallAdapter;
	private MyCallLogDetailLoader myCallLogDetailLoader;
	private Cursor cursor;
	private String dbNumber;
	private String number;
	private int type,openMode;
	private String checkDate;
	private SimpleDateFormat checkDateFormat;
	private SimpleDateFormat dateFormat;
	/**
	 * While true, the first row dated today gets a separator; the loader resets it to true before
	 * each call query, but not before a message query.
	 */
	private boolean checkForAddedOnce = true;
	private View view;
	private LinearLayout ll_CallLogDetailMain;
	private final static int DELETE_DIALOG = 3;
	private CallUpdater callUpdater;
	private LocalBroadcastManager localBroadCastManager;
	/**
	 * Kind of list last loaded (0 filtered calls, 1 all calls, 2 messages); doInBackground sets
	 * it, and the delete menu and the broadcast receiver read it to reload the same kind.
	 */
	public int which = 1;
	/**
	 * Set in onPreExecute and cleared on finish, cancel, detach or the end of the view or fragment; while true,
	 * selectACursor drops new requests rather than queueing them.
	 */
	public boolean isAlreadyRunning = false;
	
	public ProgressDialog pd;
	@SuppressLint("SimpleDateFormat") @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState)
	{
		view = inflater.inflate(R.layout.mycalllogdetailsingle, null);
		mContext = view.getContext();
		
		MainUtility.sendEventToEasyTracker(getActivity(), "Contacts", "Contacts_Press", "View_Secret_Call_Logs");

		// Registered with each view and unregistered in onDestroyView, so a "callupdater"
		// broadcast arrives only while the view exists.
		localBroadCastManager = LocalBroadcastManager.getInstance(mContext);
		IntentFilter callFilter = new IntentFilter("callupdater");
		callUpdater = new CallUpdater();
		localBroadCastManager.registerReceiver(callUpdater, callFilter);
		
		dbCallLog = new DBAdapter(mContext);
		dbCallLog.open();
			
		ll_CallLogDetailMain = (LinearLayout) view.findViewById(R.id.ll_calllogdetailsinglemain);
		
		TextView textView = (TextView) view.findViewById(R.id.tv_detailtype);
		textView.setOnClickListener(this);
		textView = (TextView) view.findViewById(R.id.tv_alltypes);
		textView.setOnClickListener(this);
		textView = (TextView) view.findViewById(R.id.tv_smses);
		textView.setOnClickListener(this);
		
		Bundle data = getArguments();
		// getArguments() must be non-null and carry "number"; both callers shown pass it through
		// replaceFragment.
		number = data.getString("number");//Getting desired number
		// Queries go through dbNumber, the form held in the hide list (the number itself once it
		// left the list), while the title, call and message actions use the raw number.
		dbNumber = dbCallLog.getRealHideListNumber(number);
		openMode = data.getInt("openMode", 0);//Default 0
		// 3 is the code handleCallDetailEvent gives the missed-calls choice, so by default the
		// filter shows missed calls.
		type = data.getInt("type", 3);//type of call, default 3
		// The name falls back from the hide-list name, to the phone's contacts, to the trimmed
		// number itself.
		String name = dbCallLog.getContactName(number);
		if(name == null)
		{
			name = ContactHelper.getContactName(mContext.getContentResolver(), number);
			if(name == null)
				name = number.toString().trim();
		}

		// Row times use a 12-hour clock; checkDateFormat gives a day-level string used only to
		// group rows by day.
		dateFormat = new SimpleDateFormat("hh:mm a");
		checkDateFormat = new SimpleDateFormat("dd-MMM-yy");

		// While SplashScreen.isEscapeCodeUsed is set, nothing loads; the header taps and the
		// filter choice check the same flag, but the delete menu and broadcasts do not.
		if(!SplashScreen.isEscapeCodeUsed)
			selectACursor(1);
		return view;
		}
	
	@Override
	public void onResume() {
		
		ColorDrawable color = new ColorDrawable(Color.parseColor("#3BB0EC"));
		((MainActivity)getActivity()).getSupportActionBar().setBackgroundDrawable(color);
		// The stored name becomes the title when there is one, otherwise the number; the subtitle
		// is the number in both cases.
		String name = dbCallLog.getContactName(number);
		if(name != null)
			{
			((MainActivity)getActivity()).getSupportActionBar().setTitle(name);
			((MainActivity)getActivity()).getSupportActionBar().setSubtitle(number);
			}
		else 
			{
			((MainActivity)getActivity()).getSupportActionBar().setTitle(number);
			((MainActivity)getActivity()).getSupportActionBar().setSubtitle(number);
			}
		super.onResume();
}
	
	@Override
	public void onDetach() {
		if(myCallLogDetailLoader != null)
			myCallLogDetailLoader.cancel(true);
		isAlreadyRunning = false;
		super.onDetach();
	}
	
	/**
	 * Column 0 holds the call type, column 1 epoch milliseconds as text, column 2 the duration as
	 * text. Example, rows dated today, today, yesterday: the first gets a separator because
	 * checkForAddedOnce is true, the second gets none, and the third differs from checkDate, so it
	 * gets one and checkDate moves to yesterday.
	 */
	private void populateCallLogList()
	{
		checkDate = checkDateFormat.format(Calendar.getInstance().getTime());
		ll_CallLogDetailMain.removeAllViews();
		// With zero rows the loop never runs and an empty adapter is still set.
		cursor.moveToFirst();
		int size = cursor.getCount();
		
		myDetailCallAdapter = new MyCallLogDetailAdapter(mContext);
				
		for(int i=0;i<size;i++)
		 {
			Date date = new Date(Long.valueOf(cursor.getString(1)));
			String thisDate = checkDateFormat.format(date);
			String thisTime = dateFormat.format(date);
			
			// Assumes the context taken from the inflated view is an Activity.
			ContactStoreModel contactStore = new ContactStoreModel((Activity)mContext,number,thisDate,thisTime,cursor.getInt(0),false);
			contactStore.setCallDuration(CorePhoneUtility.getDuration(Long.valueOf(cursor.getString(2))));
			
			myDetailCallAdapter.addItem(contactStore);
			
			// Each separator gets its own ContactStoreModel copy of the row rather than sharing
			// the item's.
			if(thisDate.equals(checkDate) && checkForAddedOnce)
			{
				ContactStoreModel contactStore1 = new ContactStoreModel((Activity)mContext,number,thisDate,thisTime,cursor.getInt(0),false);
				contactStore1.setCallDuration(CorePhoneUtility.getDuration(Long.valueOf(cursor.getString(2))));

				myDetailCallAdapter.addSeparatorItem(contactStore1);
				checkForAddedOnce = false;
			}
			else if(!thisDate.equals(checkDate))
			{	
				ContactStoreModel contactStore1 = new ContactStoreModel((Activity)mContext,number,thisDate,thisTime,cursor.getInt(0),false);
				contactStore1.setCallDuration(CorePhoneUtility.getDuration(Long.valueOf(cursor.getString(2))));

				myDetailCallAdapter.addSeparatorItem(contactStore1);
				checkDate = checkDateFormat.format(date);
				checkForAddedOnce = false;
			}
			cursor.moveToNext();	
		 }
		setListAdapter(myDetailCallAdapter);
	}
	
	/**
	 * mHandler lets the adapter's rows post messages back; any message code that is not -1, 5 or
	 * 10 must carry a MessagesStore.
	 */
	private void populateSMSLogList()
	{
		ll_CallLogDetailMain.removeAllViews();
		cursor.moveToFirst();
		MySMSDetailAdapter smsDetailAdapter = new MySMSDetailAdapter(mContext,cursor,mHandler,dateFormat,number,0,openMode);
		setListAdapter(smsDetailAdapter);
	}
	
	/**
	 * Expects `cursor` to be the message cursor, already moved by mHandler to the chosen row;
	 * columns 0 and 1 are read as text and column 2 as the type.
	 */
	protected Dialog onCreateDialog(int id) 
	{
		Dialog dialog1;
		switch (id) 
		{
			case DELETE_DIALOG:
			MessagesStore messageStore = new MessagesStore(mContext, 0, number, cursor.getString(0), cursor.getString(1), false);
			messageStore.setType(cursor.getInt(2));
			return CorePhoneUtility.messageOptionsDialog((Activity)mContext, this, 0, messageStore, number, null,mHandler);
			default:
				dialog1 = onCreateDialog(id);
			
		}
		return dialog1;
	}
	
	@Override
		public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) 
		{
			menu.clear();
			inflater.inflate(R.menu.callogsmenu, menu);
			super.onCreateOptionsMenu(menu, inflater);
			
		}
	
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		boolean result = true;
		
		switch (item.getItemId()) 
		{
	//	Call selected contact	
			case R.id.mnuCallLogDetailCall:
				Intent callintent = new Intent(Intent.ACTION_CALL);
				// ACTION_CALL dials straight away rather than opening the dialer.
				callintent.setData(Uri.parse("tel:"+number));
				startActivity(callintent);
			
				break;
				
	//	Message selected contact			
			
			case R.id.mnuCallLogDetailMessage:
				Bundle data = new Bundle();
				data.putString("number", number);
				data.putInt("openMode", 0);
				replaceFragment(new SMSDetailActivity(), data, true);
				break;
		//deleting Call Logs
			case R.id.deletecalllogs:
				
				dbCallLog.deleteRecordfromCallLogtable(number);
				// The call log only needs a reload if a call list is the one shown.
				if(which == 0 || which == 1)
					selectACursor(which);
			
				break;
				
		//deleting messages	
			case R.id.deletemessages:
				dbCallLog.deleteRecordfromSMStable(number);
				
				// The message list is reloaded only when it is the one shown.
				if(which == 2)
					selectACursor(which);
				
				break;
			default:
			result = super.onOptionsItemSelected(item);
			break;
		}
		return result;
	}	
	
   /**
    * The parameter shadows the field: `which` changes only when doInBackground runs, so a request
    * dropped here leaves it untouched.
    */
   public void selectACursor(int which)
   {
	   if(!isAlreadyRunning)
	   {
			myCallLogDetailLoader = new MyCallLogDetailLoader();
			myCallLogDetailLoader.execute(which);
	   }
   }
   @Override
   	public void onDestroyView() 
	{
 	   // A running load ends with the view and no reload is taken any more; then the cursor is
 	   // closed before the database, so it never outlives its connection.
 	   if(myCallLogDetailLoader != null)
 		   myCallLogDetailLoader.cancel(true);
 	   isAlreadyRunning = false;
 	   localBroadCastManager.unregisterReceiver(callUpdater);
 	   if (cursor != null)
 	   {
 		   cursor.close();
 		   cursor = null;
 	    }
 	   dbCallLog.close();
 	   
 	   super.onDestroyView();
 	}
   
   @Override
	public void onDestroy()
	{
	   if(myCallLogDetailLoader != null)
		   myCallLogDetailLoader.cancel(true);
	   
	   isAlreadyRunning = false;
	   super.onDestroy();
	}
	
	public class MyCallLogDetailLoader extends AsyncTask<Integer, Void, Void>
	{
		int size;
		 private ProgressDialog pd;
		 /** The cursor the shown list reads; closed once the new one is shown. */
		 private Cursor previousCursor;
		 
		@Override
		protected void onPreExecute() {
			// Set before the dialog, so a failed dialog still blocks overlapping loads.
			isAlreadyRunning = true;
	        try
	        {
	        	// If MainActivity.getInstance() yields null, the NullPointerException is caught
	        	// and the load goes on with no dialog.
	        	pd = new ProgressDialog(MainActivity.getInstance());
				pd.setTitle(R.string.please_wait);
	        	pd.setMessage(CallLogDetailActivity.this.getString(R.string.loading));
			    pd.setCancelable(false);
			    pd.show();
	        }
	        catch (NullPointerException e)
	        {
	        	e.printStackTrace();
	        }
		}
		
		@Override
		protected Void doInBackground(Integer... params) {
			
			which = params[0];//If 0 then filter, if 1 - All Types, else SMSes(2).
		
			// The shown list may still read the previous cursor, so it is closed on the UI thread
			// once the new one is shown.
			previousCursor = cursor;
			
			// cancel(true) interrupts this sleep; a cancelled load then runs no query.
			try{Thread.sleep(300);}catch(InterruptedException e){e.printStackTrace();}
			if (isCancelled())
				return null;
			
			// Values outside 0–2 run no query, and onPostExecute then builds no list.
			switch(which)
			{
				case 0:
					cursor = dbCallLog.getRecordsWithNumberTypefromCallLogtable(dbNumber, type);
					checkForAddedOnce = true;
					break;
				case 1:
					cursor = dbCallLog.getRecordsWithNumberfromCallLogtable(dbNumber);
					checkForAddedOnce = true;
					break;
				case 2:
					cursor = dbCallLog.getRecordsWithNumberfromSMStable(dbNumber);
					break;
			}	

			return null;
		}
		
		/**
		 * Clears the flag here too, since onPostExecute does not run after a cancel; otherwise
		 * every later selectACursor would be dropped.
		 */
		@Override
		protected void onCancelled() {
			
			if(pd != null)
			{
				if(pd.isShowing())
					pd.dismiss();
			}
			isAlreadyRunning = false;
			super.onCancelled();
		}
		
		@Override
		protected void onPostExecute(Void result) {
			// Dispatches on the field value that doInBackground just stored.
			switch(which)
			{
				case 0:
					populateCallLogList();
					break;
				case 1:
					populateCallLogList();
					break;
				case 2:
					populateSMSLogList();
					break;
			}
			// Closed only after the new adapter is set, so the list never reads a closed cursor.
			if (previousCursor != null)
				previousCursor.close();
			if(pd != null)
			{
				if(pd.isShowing())
					pd.dismiss();
			}
			isAlreadyRunning = false;
		}
	}

	@Override
	public void onClick(View view) 
	{
		switch(view.getId())
		{
			case R.id.tv_detailtype:
				if(view != null)
				{
					// The order of items gives positions 0, 1, 2, which handleCallDetailEvent maps
					// to types; 10 is the message code mHandler sends to handleCallDetailEvent.
					String items[] = {getString(R.string.missed_calls),getString(R.string.incoming_calls),getString(R.string.outgoing_calls)};
					String[] iconArray={getString(R.string.icon_missedcall),getString(R.string.icon_long_arrow_left),getString(R.string.icon_long_arrow_right)};

					MainUtility.showCustomSelectItemAlertDialog(getActivity(), getString(R.string.filterlogs), mHandler, 10, items, iconArray,null);
				}
				break;
				
			case R.id.tv_alltypes:
				if(!SplashScreen.isEscapeCodeUsed)
					selectACursor(1);
				break;
			case R.id.tv_smses:
				if(!SplashScreen.isEscapeCodeUsed)
					selectACursor(2);
				break;
			
		}
	}
	
	//Applies the call type picked in the filter dialog
	private void handleCallDetailEvent(int position)
	{
		if(!SplashScreen.isEscapeCodeUsed)
		{
		// Position to type: 0→3, 1→1, 2→2. For example, choosing incoming (position 1) sets type 1
		// and reloads with which 0, the filtered query.
		switch (position)
		{
			case 0:
					type=3;	
					selectACursor(0);
					break;
			case 1:
					type=1;
					selectACursor(0);
					break;
			case 2:
					type=2;
					selectACursor(0);
					break;
		}
		}
	}
	
	
	/**
	 * Message codes: -1 dismisses the fragment's pd, 10 applies the filter choice in arg1, 5
	 * refreshes the call adapter, and any other code carries a MessagesStore that opens the delete
	 * dialog.
	 */
	private Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) 
		{
			if(msg.what == -1)
			{
				if(pd != null)
				{
					if(pd.isShowing())
						pd.dismiss();
				}
			}
			else if (msg.what == 10)
			{
				handleCallDetailEvent(msg.arg1);
			}
			else if(msg.what == 5)
				{
					myDetailCallAdapter.notifyDataSetChanged();
				}
			else
				{
					MessagesStore mesageStore;
					mesageStore = (MessagesStore) msg.obj;
				
					// The store's ID is used as the cursor row position that onCreateDialog then
					// reads.
					cursor.moveToPosition((int)mesageStore.getID());
					onCreateDialog(DELETE_DIALOG).show();
				}
		}
	};

	@Override
	public boolean onFragmentBackPressed() {
		return false;
	}
	
	/**
	 * Reloads whatever kind of list `which` names when a "callupdater" broadcast arrives.
	 */
	class CallUpdater extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent) 
		{
			selectACursor(which);
		}
	}
}
