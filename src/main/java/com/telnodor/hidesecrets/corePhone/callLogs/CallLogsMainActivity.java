/*
 * Lists every stored call log entry from the app's database, grouped by day, and opens a
 * per-number detail screen on request. populateCallLogList starts MyCallLogLoader unless one is
 * already running. Its background step reads all rows, builds a fresh MyCallLogAdapter with a
 * separator for each day, and onPostExecute attaches it. Reloads come from onActivityCreated, the
 * delete-all menu item and "callupdater" local broadcasts. Two handlers carry messages back:
 * `handler`, passed to the database read, refreshes the list; `mHander`, passed to the adapter,
 * opens CallLogDetailActivity for a number and call type.
 */
package com.telnodor.hidesecrets.corePhone.callLogs;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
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
import android.widget.ListView;

import com.telnodor.hidesecrets.R;
import com.telnodor.hidesecrets.corePhone.ContactStoreModel;
import com.telnodor.hidesecrets.db.DBAdapter;
import com.telnodor.hidesecrets.main.MainUtility;
import com.telnodor.hidesecrets.main.SplashScreen;
import com.telnodor.hidesecrets.slidingmenu.BaseListFragment;
import com.telnodor.hidesecrets.slidingmenu.MainActivity;
import com.telnodor.hidesecrets.ui.CustomTextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class CallLogsMainActivity extends BaseListFragment
{
	private MyCallLogAdapter myCallAdapter;
	private DBAdapter dbCallLog;
	private SimpleDateFormat dateFormat;
	private SimpleDateFormat checkDateFormat;
	private String checkDate;
	private Context mContext;
	private View view;
	protected ListView lvMainView;
	public boolean isRight;
	private CustomTextView tv_NoCallLogText;
	private MyCallLogLoader callLogLoader;
	private CallUpdater callUpdater;
	private LocalBroadcastManager localBroadCastManager;
	public boolean isAlreadyRunning = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState)
	{
		view = inflater.inflate(R.layout.mycalllogmain, null);
		mContext = view.getContext();
		
		// The adapter is opened and closed here only around the delete-all.
		dbCallLog = new DBAdapter(mContext);
		localBroadCastManager = LocalBroadcastManager.getInstance(mContext);
		IntentFilter callFilter = new IntentFilter("callupdater");
		// The receiver is removed in onDestroy, not with the view, so a recreated view first drops
		// the old one and exactly one stays registered.
		if(callUpdater != null)
			localBroadCastManager.unregisterReceiver(callUpdater);
		callUpdater = new CallUpdater();
		localBroadCastManager.registerReceiver(callUpdater, callFilter);
		
		tv_NoCallLogText = (CustomTextView) view.findViewById(R.id.tv_nocalllogtext);
		
		dateFormat = new SimpleDateFormat("KK:mm a");
		// The loader compares ContactStoreModel.getDate() strings against today's date in this
		// format, so the two formats must agree for today's separator.
		checkDateFormat = new SimpleDateFormat("dd-MMM-yy");
		return view;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) 
	{
		lvMainView = getListView();
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) 
	{

		super.onActivityCreated(savedInstanceState);
		// Loads here rather than in onCreateView, so getListView() already exists when the adapter
		// is set.
		if(!SplashScreen.isEscapeCodeUsed)
			populateCallLogList();
	}
	
	private void Call(int position)
	{
		myCallAdapter.callNumber(position);
	}
	
	private void Message(int position)
	{	
		myCallAdapter.messageNumber(position);
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) 
	{
		menu.clear();
		inflater.inflate(R.menu.allcalllogsmenu, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}
	
	@Override
	public void onResume() {
		ColorDrawable color = new ColorDrawable(Color.parseColor("#3BB0EC"));
		((MainActivity)getActivity()).getSupportActionBar().setBackgroundDrawable(color);
		((MainActivity)getActivity()).getSupportActionBar().setTitle(getString(R.string.secret_call_logs));
		((MainActivity)getActivity()).getSupportActionBar().setSubtitle(null);
		// When the adapter is empty, the list shows the no-call-log text instead.
		getListView().setEmptyView(tv_NoCallLogText);
		super.onResume();
	}
	
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		boolean result = true;
		switch (item.getItemId()) 
		{
		//deleteall call logs
			case R.id.deleteallcalllogs:
				
				if(!SplashScreen.isEscapeCodeUsed)
				{
					// Opened only for this delete and closed straight after.
					dbCallLog.open();
					dbCallLog.deleteAllRecordsfromCallLogtable();
					dbCallLog.close();
					MainUtility.popToast(mContext, getString(R.string.call_log_deleted));
					populateCallLogList();
				}
				break;
				
			default:
			result = super.onOptionsItemSelected(item);
			break;
		}
		return result;
	}	
	
	private void populateCallLogList()
	{
		// A request made while a load runs is dropped, not queued.
		if(!isAlreadyRunning)
		{
		callLogLoader = new MyCallLogLoader();
		callLogLoader.execute("");
		}
	}
	
	public class MyCallLogLoader extends AsyncTask<String, Void, Void>
	{
		 private ProgressDialog pd;
		int size;
		@Override
		protected void onPreExecute() 
		{
			isAlreadyRunning = true;
	        try
	        {
	        	pd = new ProgressDialog(MainActivity.getInstance());
				pd.setTitle(R.string.please_wait);
	        	pd.setMessage(CallLogsMainActivity.this.getString(R.string.loading));
			    pd.setCancelable(false);
			    pd.show();
	        }
	        catch (NullPointerException e)
	        {

	        	e.printStackTrace();
	        }
	    }
		
		@Override
		protected Void doInBackground(String... params) 
		{
			  ArrayList<ContactStoreModel> contactModelList = dbCallLog.getAllRecordsfromCallLogtable(mContext,handler);
			 
		 	   // Example, rows dated today, today, Mon, Mon, Sun: separators are added at the
		 	   // first today row, the first Mon row and the Sun row, each right after its item.
		 	   boolean checkForAddedOnce = true;
		 	   checkDate = checkDateFormat.format(Calendar.getInstance().getTime());

				 // A new adapter is built off the UI thread and only attached in onPostExecute;
				 // the field is replaced on every load.
				 myCallAdapter = new MyCallLogAdapter(mContext,CallLogsMainActivity.this,mHander);
				  
				for( int i=0;i<contactModelList.size();i++)          
				{
						myCallAdapter.addItem(contactModelList.get(i));
					
						String thisDate= contactModelList.get(i).getDate();
						if(thisDate.equals(checkDate) && checkForAddedOnce)
						{
							myCallAdapter.addSeparatorItem(contactModelList.get(i));
							checkForAddedOnce = false;
						}
						else if(!thisDate.equals(checkDate))
						{	
							myCallAdapter.addSeparatorItem(contactModelList.get(i));
							checkDate = contactModelList.get(i).getDate();
							checkForAddedOnce = false;
						}
				}
			return null;
		}
		
		@Override
		protected void onCancelled() {
			if(pd != null)
			{
				if(pd.isShowing())
				{
					pd.dismiss();
				}
			}
			// Clearing the flag lets the next populateCallLogList start a load.
			isAlreadyRunning = false;
			super.onCancelled();
		}
		
		@Override
		protected void onPostExecute(Void result) {
			
			setListAdapter(myCallAdapter);
			myCallAdapter.notifyDataSetChanged();

			if(pd != null)
			{
				if(pd.isShowing())
					pd.dismiss();
			}
			
			isAlreadyRunning = false;
		}
	}
	
	Handler handler = new Handler()
	{
		public void handleMessage(android.os.Message msg) 
		{
			// Only REFRESH_LIST messages are acted on; any other code is ignored.
			if(msg.what == MyCallLogAdapter.REFRESH_LIST)
			{
				myCallAdapter.notifyDataSetChanged();
			}
		};
	};
	
	@Override
	public void onDestroy()
	{
		localBroadCastManager.unregisterReceiver(callUpdater);
		if(callLogLoader != null)
			callLogLoader.cancel(true);
		super.onDestroy();
	}
	
	@Override
	public void onDetach() {
		if(callLogLoader != null)
			callLogLoader.cancel(true);
		super.onDetach();
	}
	
	/**
	 * msg.obj must hold the number and arg1 the call type; the Bundle uses the keys
	 * CallLogDetailActivity reads, and leaves out "openMode" so it defaults to 0.
	 */
	private Handler mHander = new Handler()
	{
		@Override
		public void handleMessage(Message msg) 
		{
			Intent intent = new Intent(mContext,CallLogDetailActivity.class);
			intent.putExtra("number", msg.obj.toString());
			intent.putExtra("type", msg.arg1);
			
			Bundle data = new Bundle();
			data.putString("number", msg.obj.toString());
			data.putInt("type", msg.arg1);
			
			replaceFragment(new CallLogDetailActivity(), data, true);
		}
	};

	@Override
	public boolean onFragmentBackPressed() {
		return false;
	}
	
	class CallUpdater extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent) 
		{
			// Ignored while a load is already running, through populateCallLogList's flag check.
			populateCallLogList();
		}
	}
}
