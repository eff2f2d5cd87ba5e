/*
 * Shows one SMS conversation as a list and sends new messages to the same number from an input
 * box. Rows come from either the app's own SMS table, looked up by number, or the phone's SMS
 * provider, looked up by thread id, as chosen by the openMode argument. populateDetailView
 * rebuilds the cursor and adapter whenever a send, a delete or an update broadcast arrives.
 * Sending hands SmsManager pending intents with the actions SEND and DELIVERED, and the two inner
 * receivers turn the results into toasts and, on success, a stored record. Receivers registered in
 * onResume are unregistered in onPause, and the cursor and database are closed in onDestroy.
 */
package com.telnodor.hidesecrets.corePhone.sms;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.PhoneNumberUtils;
import android.telephony.SmsManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.gc.materialdesign.widgets.Dialog;
import com.telnodor.hidesecrets.R;
import com.telnodor.hidesecrets.corePhone.ContactHelper;
import com.telnodor.hidesecrets.corePhone.CorePhoneUtility;
import com.telnodor.hidesecrets.db.DBAdapter;
import com.telnodor.hidesecrets.main.MainUtility;
import com.telnodor.hidesecrets.slidingmenu.BaseFragment;
import com.telnodor.hidesecrets.slidingmenu.MainActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

/**
 * SMSDetailActivity is used to show all conversation details b/w the user & the
 * contact
 */

public class SMSDetailActivity extends BaseFragment implements View.OnClickListener {

	private Context mContext;
	private String number;
	private EditText et_SMS_Body;
	private SmsManager sms;

	/**
	 * Conversation id from the arguments, -1 when absent; it is only used when openMode is 1.
	 */
	private long thread_id;

	private ListView lv_MessageList;

	private DBAdapter dbSMS;
	private MySMSDetailAdapter smsDetailAdapter;

	private SimpleDateFormat dateFormat;

	private ContentResolver contentResolver;

	private Cursor cursor;
	private LocalBroadcastManager localBroadCastManager;

	private View view;

	private SMSSendReceiver sendHandler;
	private SMSDeliveredReceiver deliverHandler;
	private PendingIntent sentIntent;
	private PendingIntent deliveryIntent;
	private ArrayList<String> body;
	/**
	 * Text of the last send, kept until the send result arrives so the success handler can store
	 * it, then emptied there.
	 */
	private String sms_Body;

	/**
	 * 1 reads the phone's SMS provider by thread_id; 0, the default, or any other value reads the
	 * app's table by number.
	 */
	private int openMode;
	private MessagesStore message;
	/**
	 * Set after a delete-all or any smsupdater broadcast, and reported in the SMSListChanged
	 * broadcast on the back key so the receiving screen knows this thread changed.
	 */
	private boolean smsDeleted=false;

	private SMSDetailUpdater smsUpdaterListener;

	/**
	 * 
	 * Extract message from the passed data & commit it to respective action
	 * according to what.
	 * 
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// This handler is given to the adapter and to the options dialog; code 0 carries the
			// tapped MessagesStore in obj, which is kept in message before the dialog opens.
			if (msg.what == 0) {// Show option menu
				message = (MessagesStore) msg.obj;
				CorePhoneUtility.messageOptionsDialog((Activity) mContext, null, openMode, message, number, localBroadCastManager, mHandler).show();
			} else if (msg.what == 1) {// Refresh list
				populateDetailView();
			} else if (msg.what == 5) {
				// Code 5 only redraws the current rows without re-querying, unlike code 1.
				smsDetailAdapter.notifyDataSetChanged();
			}
		}
	};

	/**
	 * Registered in onResume for the global deletedsms action; any such broadcast re-queries the
	 * list.
	 */
	BroadcastReceiver onDeleteReceicer = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			populateDetailView();
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.mysmsdetailview, null);
		mContext = view.getContext();

		// 12-hour time with an AM/PM marker, handed to the adapter for row timestamps.
		dateFormat = new SimpleDateFormat("dd-MMM-yy hh:mm a");
		number = getArguments().getString("number");
		openMode = getArguments().getInt("openMode", 0);
		thread_id = getArguments().getLong("thread_id", -1);

		sendHandler = new SMSSendReceiver();
		deliverHandler = new SMSDeliveredReceiver();
		// dbSMS is a field, so a recreated view could find the previous adapter still open; it is
		// closed before a new one is opened.
		if (dbSMS != null && dbSMS.isOpen()) {
			dbSMS.close();
		}
		dbSMS = new DBAdapter(mContext);
		dbSMS.open();
		contentResolver = mContext.getContentResolver();
		localBroadCastManager = LocalBroadcastManager.getInstance(mContext);
		smsUpdaterListener = new SMSDetailUpdater();

		lv_MessageList = (ListView) view.findViewById(R.id.lv_mysmsdetail_messagelist);
		et_SMS_Body = (EditText) view.findViewById(R.id.et_sms_send);
		sms = SmsManager.getDefault();

		// Both pending intents use request code 0 but differ in action, so they stay distinct
		// broadcasts matched by the SEND and DELIVERED filters in onResume.
		sentIntent = PendingIntent.getBroadcast(mContext, 0, new Intent("SEND"), 0);
		deliveryIntent = PendingIntent.getBroadcast(mContext, 0, new Intent("DELIVERED"), 0);

		((TextView) view.findViewById(R.id.tv_sms_send)).setOnClickListener(this);

		// First fill happens here, before any receivers are registered; later refreshes come from
		// the handler and the receivers.
		populateDetailView();

		view.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					Intent intent = new Intent("SMSListChanged"); 
					intent.putExtra("threadSMSChange", smsDeleted);
					getActivity().sendBroadcast(intent);
				}
				// Returning false leaves the back key to normal handling, so the broadcast goes
				// out alongside leaving the screen.
				return false;
			}
		});

		return view;
	}

	private void populateDetailView() {
		// The old cursor is closed before each re-query because the adapter below is replaced, not
		// given a new cursor.
		if (cursor != null) {
			cursor.close();
			cursor = null;
		}
		switch (openMode) {
		case 0:
			cursor = dbSMS.getRecordsWithNumberfromSMStable(number);
			break;
		case 1:
			String[] projection = { "body", "date", "type", "status", "_id" };
			// thread_id is a long, so concatenation yields a plain numeric condition such as
			// thread_id = 42.
			String whereClause = "thread_id" + " = " + thread_id;
			// Oldest first, so the newest message ends up at the bottom of the list.
			cursor = contentResolver.query(Uri.parse("content://sms"), projection, whereClause, null, "date ASC");
			break;
		default:
			cursor = dbSMS.getRecordsWithNumberfromSMStable(number);
			break;

		}

		if (cursor != null) {
			// A fresh adapter on each call; the handler passed in is how rows ask for the options
			// menu or a refresh.
			smsDetailAdapter = new MySMSDetailAdapter(mContext, cursor, mHandler, dateFormat, number, thread_id, openMode);
			lv_MessageList.setAdapter(smsDetailAdapter);
		} else {
			// With a null cursor no adapter is set; only a retry toast is shown.
			MainUtility.popToast(mContext, getActivity().getString(R.string.try_again));
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Clearing first keeps existing menu items from mixing with this screen's items.
		menu.clear();
		inflater.inflate(R.menu.sms_detail_menu, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	/**
	 * 
	 * This method handles the Different Actions taken by the user by clicking
	 * the option menu items.
	 * 
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.deleteallmessages:
			showDeleteDialog();
			break;
		case R.id.mnuSmsDetailCall:
			// ACTION_CALL places the call directly rather than opening the dialer.
			Intent callintent = new Intent(Intent.ACTION_CALL);
			callintent.setData(Uri.parse("tel:" + number));
			startActivity(callintent);
			break;
		default:
			return super.onOptionsItemSelected(item);
		}

		return true;
	}

	/**
	 * This method shows the dialog to delete all messages of this phone number.
	 */
	private void showDeleteDialog() {

		final Dialog dialog = new Dialog(mContext, mContext.getString(R.string.delete_contact), getString(R.string.are_you_sure_you_want_to_delete_all_messages));

		dialog.setOnAcceptButtonClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Deletes from the app's own table by number and, for a phone's thread, the thread
				// itself, then re-queries the list.
				dbSMS.deleteRecordfromSMStable(number);
				if (openMode == 1)
					contentResolver.delete(Uri.parse("content://sms/conversations/" + thread_id), null, null);
				// Marks the thread changed so the back-key broadcast reports it.
				smsDeleted = true;
				MainUtility.popToast(mContext, getActivity().getString(R.string.all_messages_deleted));
				populateDetailView();
			}
		});
		dialog.setOnCancelButtonClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
		dialog.getButtonAccept().setText(mContext.getString(R.string.ok));
		dialog.getButtonCancel().setText(mContext.getString(R.string.cancel));

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tv_sms_send:
			try {
				// Validate that the recipient, without spaces, brackets and dashes, is numeric
				String digits = PhoneNumberUtils.stripSeparators(number);
				// A leading plus is dropped before parsing, e.g. "+12 (34) 56-78" strips to
				// "+12345678" and 12345678 parses. Any other character, an empty string or more
				// digits than fit in a long throws NumberFormatException, caught below.
				if(digits.startsWith("+")){
					Long.parseLong(digits.substring(1, digits.length()));
				}else{
					Long.parseLong(digits);
				}
				sms_Body = et_SMS_Body.getText().toString();
				if (sms_Body != null && !sms_Body.equals("")) {
					// divideMessage splits text too long for one SMS into parts; a single part
					// takes the single-message path.
					body = sms.divideMessage(sms_Body);
					if (body.size() == 1) {
						sms.sendTextMessage(number, null, sms_Body, sentIntent, deliveryIntent);
					} else {
						ArrayList<PendingIntent> sentIntents = new ArrayList<PendingIntent>();
						ArrayList<PendingIntent> deliveryIntents = new ArrayList<PendingIntent>();

						// One sent and one delivery intent per part, all the same objects, so
						// SMSSendReceiver runs once per part.
						for (int i = 0; i < body.size(); i++) {
							sentIntents.add(sentIntent);
							deliveryIntents.add(deliveryIntent);
						}

						sms.sendMultipartTextMessage(number, null, body, sentIntents, deliveryIntents);
					}
					// Clearing the box leaves sms_Body intact, since the send receiver still needs
					// it.
					et_SMS_Body.setText("");
				} else {
					MainUtility.popToast(mContext, getActivity().getString(R.string.message_box_is_blank));
				}
			} catch (NumberFormatException ne) {
				MainUtility.popToast(mContext, getActivity().getString(R.string.your_message_has_no_valid_recipient));
			}
			break;
		}
	}

	@Override
	public void onResume() {

		ColorDrawable color = new ColorDrawable(Color.parseColor("#47B239"));
		((MainActivity) getActivity()).getSupportActionBar().setBackgroundDrawable(color);
		// The name is looked up in the app's table first, then the contacts provider; with no name
		// the number fills both title and subtitle.
		String name = dbSMS.getContactName(number);

		/* try to resolve contact name using ContentProvider if dbSMS is not able to resolve the name */
		if (name == null)
			name = ContactHelper.getContactName(contentResolver, number);

		if (name != null) {
			((MainActivity) getActivity()).getSupportActionBar().setTitle(name);
			((MainActivity) getActivity()).getSupportActionBar().setSubtitle(number);
		} else {
			((MainActivity) getActivity()).getSupportActionBar().setTitle(number);
			((MainActivity) getActivity()).getSupportActionBar().setSubtitle(number);
		}
		// smsupdater goes through the local broadcast manager, the other three through the
		// activity; each registration must match an unregister call in onPause.
		IntentFilter smsFilter = new IntentFilter("smsupdater");
		localBroadCastManager.registerReceiver(smsUpdaterListener, smsFilter);

		IntentFilter sendFilter = new IntentFilter("SEND");
		getActivity().registerReceiver(sendHandler, sendFilter);

		IntentFilter deliverFilter = new IntentFilter("DELIVERED");
		getActivity().registerReceiver(deliverHandler, deliverFilter);

		getActivity().registerReceiver(onDeleteReceicer, new IntentFilter("deletedsms"));
		
		super.onResume();
	}

	@Override
	public void onPause() {
		// Unregistering a receiver that is not registered throws IllegalArgumentException, so
		// these calls rely on onResume having run.
		localBroadCastManager.unregisterReceiver(smsUpdaterListener);
		getActivity().unregisterReceiver(sendHandler);
		getActivity().unregisterReceiver(deliverHandler);

		getActivity().unregisterReceiver(onDeleteReceicer);
		super.onPause();
	}

	@Override
	public void onDestroy() {
		// Closed here rather than in onPause, so the list's cursor stays valid while the screen is
		// only paused.
		if (cursor != null) {
			cursor.close();
			cursor = null;
		}
		if (dbSMS != null)
			if (dbSMS.isOpen()) {
				dbSMS.close();
			}
		super.onDestroy();
	}

	@Override
	public boolean onFragmentBackPressed() {
		return false;
	}

	/**
	 * Handles the SEND result; getResultCode carries what SmsManager reported for a part.
	 */
	public class SMSSendReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context arg0, Intent arg1) {
			switch (getResultCode()) {
			case Activity.RESULT_OK:
				// Because sms_Body is emptied below, a multipart send stores one record, not one
				// per successful part. The date is stored as millisecond text, marked sent and
				// read.
				if (sms_Body != null && !sms_Body.equals("")) {
					MainUtility.popToast(mContext, arg0.getString(R.string.sms_sent));
					String date = String.valueOf(System.currentTimeMillis());
					dbSMS.insertRecordintoSMStable(getActivity(), number, sms_Body, date, SMSConstants.SMS_SENT, SMSConstants.SMS_READ);
					populateDetailView();
					// This screen's own SMSDetailUpdater also receives this, so the list is
					// re-queried a second time and smsDeleted becomes true.
					localBroadCastManager.sendBroadcast(new Intent("smsupdater"));
					sms_Body = "";
				}
				break;
			case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
				MainUtility.popToast(mContext, "Generic failure");
				break;
			case SmsManager.RESULT_ERROR_NO_SERVICE:
				MainUtility.popToast(mContext, "No service");
				break;
			case SmsManager.RESULT_ERROR_NULL_PDU:
				MainUtility.popToast(mContext, "Null PDU");
				break;
			case SmsManager.RESULT_ERROR_RADIO_OFF:
				MainUtility.popToast(mContext, "Radio off");
				break;
			default:
				break;
			}
		}
	}

	public class SMSDeliveredReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context arg0, Intent arg1) {
			// Only OK and CANCELED produce a toast; other codes are ignored.
			switch (getResultCode()) {
			case Activity.RESULT_OK:
				MainUtility.popToast(mContext, arg0.getString(R.string.sms_delivered));
				break;
			case Activity.RESULT_CANCELED:
				MainUtility.popToast(mContext, arg0.getString(R.string.sms_not_delivered));
				break;
			}
		}
	}

	/**
	 * Reacts to local smsupdater broadcasts, including the one sent after a successful send, by
	 * flagging the thread changed and re-querying.
	 */
	class SMSDetailUpdater extends BroadcastReceiver {

		public SMSDetailUpdater() {

		}

		@Override
		public void onReceive(Context arg0, Intent arg1) {
			smsDeleted=true;
			populateDetailView();
		}
	}
}
