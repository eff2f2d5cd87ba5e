/*
 * Composes an SMS and sends it to a list of recipients. Recipients come from three places:
 * suggestions picked in the comma-separated recipient field, numbers typed in a custom-contact
 * dialog, and a contact picker fragment. All of them collect in the static selectedContacts list.
 * fillArrayListWithNumber flattens that list into listOfNumbers, which feeds lv_smsList and the
 * action-bar subtitle. Sending splits the text with SmsManager and attaches shared sent and
 * delivered PendingIntents. SMSSendReceiver stores each recipient in the database on success,
 * clears the list and pops the back stack. dbSMS is opened in onCreateView and onResume and closed
 * in onPause and onDestroy.
 */
package com.telnodor.hidesecrets.corePhone.sms;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.PhoneNumberUtils;
import android.telephony.SmsManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.MultiAutoCompleteTextView;
import android.widget.TextView;

import com.gc.materialdesign.materialdialogs.MaterialDialog;
import com.telnodor.hidesecrets.R;
import com.telnodor.hidesecrets.corePhone.CorePhoneConstants;
import com.telnodor.hidesecrets.corePhone.contacts.ContactListAdapter;
import com.telnodor.hidesecrets.corePhone.contacts.ContactModel;
import com.telnodor.hidesecrets.corePhone.contacts.CursorLoaderListFragment;
import com.telnodor.hidesecrets.db.DBAdapter;
import com.telnodor.hidesecrets.main.Constants;
import com.telnodor.hidesecrets.main.MainUtility;
import com.telnodor.hidesecrets.main.SplashScreen;
import com.telnodor.hidesecrets.slidingmenu.BaseFragment;
import com.telnodor.hidesecrets.slidingmenu.MainActivity;

import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 * HandlerLeak is suppressed for the anonymous handler field, which keeps a reference to this
 * fragment.
 */
@SuppressLint("HandlerLeak")
public class NewMessage extends BaseFragment implements View.OnClickListener,
		AdapterView.OnItemSelectedListener {

	private EditText et_SendNewMessage;
	private Context mContext;
	private ListView lv_smsList;
	private LocalBroadcastManager localBroadCastManager;

	private SmsManager sms;
	/**
	 * Each intent is built once and reused for every recipient and every message part, so every
	 * report arrives with the same SMS_SEND or SMS_DELIVERED action.
	 */
	private PendingIntent sentIntent, deliveryIntent;
	public static final String SMS_SEND = "SEND";
	public static final String SMS_DELIVERED = "DELIVERED";
	private SMSSendReceiver sendHandler;
	private SMSDeliveredReceiver deliverHandler;
	private ArrayList<String> body;
	/**
	 * Keeps the sent text after the input box is cleared so SMSSendReceiver can store it; reset to
	 * "" after one successful store.
	 */
	private String sms_body;
	private Cursor cursor;
	/**
	 * Destination numbers for the next send, rebuilt from selectedContacts by
	 * fillArrayListWithNumber and emptied after a successful send.
	 */
	private ArrayList<String> listOfNumbers;
	private DBAdapter dbSMS;
	private MySecretCotactsListAdapter hideListAdapter;
	private ContactListAdapter adapter;

	/**
	 * Receives the choice from the add-recipient dialog; what 0 matches the code passed in
	 * onClick, and arg1 goes to handleAddRecipientEvent, whose cases 0, 1 and 2 follow the order
	 * of itemsArray.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			if (msg.what == 0) {

				handleAddRecipientEvent(msg.arg1);

			}

		};

	};

	/**
	 * Static, so it outlives fragment instances; entries added in this class carry the name
	 * "Custom" and a checked flag of true.
	 */
	public static ArrayList<ContactModel> selectedContacts = new ArrayList<ContactModel>();

	private View view;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Cleared before anything else so each new compose screen starts with no recipients, even
		// though the static list survives earlier instances.
		selectedContacts.clear();
		super.onCreate(savedInstanceState);
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.newmessagelayout, null);
		mContext = getActivity();
		MainUtility.sendEventToEasyTracker(getActivity(), "SMS", "SMS_Press",
				"Compose_Message");

		localBroadCastManager = LocalBroadcastManager.getInstance(mContext);
		dbSMS = new DBAdapter(mContext);
		dbSMS.open();

		// Registered here and unregistered only in onDestroy, so it keeps listening while this
		// fragment is paused behind the picker fragment; a result extra of 1 makes it rebuild
		// listOfNumbers.
		getActivity().registerReceiver(brOnActivityResult,
				new IntentFilter("newsmsreciver"));

		listOfNumbers = new ArrayList<String>();
		et_SendNewMessage = (EditText) view
				.findViewById(R.id.et_typenewmessage);
		ContentResolver content = mContext.getContentResolver();
		// Null on first creation; this closes an earlier cursor if the view is rebuilt for the
		// same instance.
		if (cursor != null) {
			cursor.close();
		}
		cursor = content.query(
				ContactsContract.CommonDataKinds.Phone.CONTENT_FILTER_URI,
				ContactListAdapter.CONTACT_PROJECTION, null, null,
				null);

		// The same adapter supplies suggestions to both the main recipient field and the
		// custom-contact dialog field.
		adapter = new ContactListAdapter(mContext, cursor);

		lv_smsList = (ListView) view
				.findViewById(R.id.lv_listofcontactstosms);

		sendHandler = new SMSSendReceiver();
		deliverHandler = new SMSDeliveredReceiver();
		sms = SmsManager.getDefault();
		// The two PendingIntents share request code 0 but use different actions, so they stay
		// distinct broadcasts.
		sentIntent = PendingIntent.getBroadcast(mContext, 0, new Intent(
				SMS_SEND), 0);
		deliveryIntent = PendingIntent.getBroadcast(mContext, 0, new Intent(
				SMS_DELIVERED), 0);

		ImageView iv_addRecipients = (ImageView) view
				.findViewById(R.id.ivNewMessageAddRecipients);
		iv_addRecipients.setOnClickListener(this);

		final MultiAutoCompleteTextView actv_message_reception_names = (MultiAutoCompleteTextView) view
				.findViewById(R.id.actv_message_reception_names);
		actv_message_reception_names.setAdapter(adapter);
		actv_message_reception_names.setTokenizer(new MultiAutoCompleteTextView.CommaTokenizer());

		actv_message_reception_names.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Each comma-separated token is read in one of two ways. "Ann <555-12>" becomes
				// "55512", taken from between the brackets with hyphens removed. A bare token must
				// parse as a long after an optional leading '+' once spaces, brackets and hyphens
				// are left out, so "+4412" and "555 12" are kept while "Bob" is skipped.
				String selectName = actv_message_reception_names.getText()
						.toString().trim();
				if (!selectName.endsWith(",")) {
					selectName += ",";
				}
				StringTokenizer breakNumbers = new StringTokenizer(selectName,
						",");
				while (breakNumbers.hasMoreElements()) {
					String number = breakNumbers.nextElement().toString().trim();
					if (number.contains("<") && number.contains(">")) {
						number = number.substring(number.indexOf("<") + 1,
								number.indexOf(">"));
					} else {

						try {
							// The parse is only a validity check; the token itself is kept as
							// typed, so "555 12" is stored with its space and only hyphens are
							// removed below.
							String digits = PhoneNumberUtils.stripSeparators(number);
							if (digits.startsWith("+")) {
								Long.parseLong(digits.substring(1,
										digits.length()));
							} else {
								Long.parseLong(digits);
							}

						} catch (NumberFormatException e) {
							continue;
						}

					}

					// Duplicate check: an existing entry whose hyphen-free number contains the new
					// one counts as present, so with "55512" already listed a token "512" is not
					// added.
					int size = selectedContacts.size();
					number = number.replace("-", "");
					if (size == 0) {

						selectedContacts.add(new ContactModel("", "Custom",
								number, true));

					} else {

						boolean exist = false;
						for (int i = 0; i < size; i++) {

							if (selectedContacts.get(i).getTvNumber()
									.replace("-", "").contains(number)) {

								exist = true;
								break;

							}

						}

						if (!exist)
							selectedContacts.add(new ContactModel("", "Custom",
									number, true));
					}
				}

				// Rebuilds listOfNumbers, rebinds the list view and refreshes the subtitle from
				// the updated selectedContacts.
				fillArrayListWithNumber();

			}
		});

		TextView btn_Send = (TextView) view
				.findViewById(R.id.tv_sendnewmessage);
		// Send only gets a listener when SplashScreen.isEscapeCodeUsed is false; otherwise tapping
		// it does nothing.
		if (!SplashScreen.isEscapeCodeUsed) {
			btn_Send.setOnClickListener(this);
		}

		return view;
	}

	@Override
	public void onResume() {
		// Restores the action-bar look each time the fragment returns, because other screens
		// change its colour, title and subtitle.
		ColorDrawable color = new ColorDrawable(Color.parseColor("#47B239"));
		((MainActivity) getActivity()).getSupportActionBar()
				.setBackgroundDrawable(color);
		((MainActivity) getActivity()).getSupportActionBar().setTitle(
				R.string.new_message);
		((MainActivity) getActivity()).getSupportActionBar().setSubtitle(null);
		setSubTitle();

		IntentFilter sendFilter = new IntentFilter(SMS_SEND);
		// Registered here and unregistered in onPause, so send and delivery reports are handled
		// only while this fragment is resumed.
		getActivity().registerReceiver(sendHandler, sendFilter);
		IntentFilter deliverFilter = new IntentFilter(SMS_DELIVERED);
		getActivity().registerReceiver(deliverHandler, deliverFilter);

		dbSMS.open();

		// Rebinding after returning from the picker shows whatever listOfNumbers holds now.
		setContactsAdapter();
		super.onResume();
	}

	@Override
	public void onPause() {
		getActivity().unregisterReceiver(sendHandler);
		getActivity().unregisterReceiver(deliverHandler);
		dbSMS.close();
		super.onPause();
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.ivNewMessageAddRecipients:

			final String[] itemsArray = { getString(R.string.from_contacts),
					getString(R.string.from_hidelist),
					getString(R.string.add_custom_contacts) };
			String[] iconArray = { getString(R.string.icon_usrs),
					getString(R.string.icon_hide),
					getString(R.string.icon_plus) };
			MainUtility.showCustomSelectItemAlertDialog(getActivity(), getActivity()
					.getString(R.string.add_recipient), handler, 0, itemsArray,
					iconArray, null);

			break;
		case R.id.tv_sendnewmessage:

			// Compares the raw text, so text made only of spaces still counts as a message.
			if (et_SendNewMessage.getText().toString().equals("")) {

				MainUtility.popToast(mContext,
						getActivity().getString(R.string.message_text_empty));

			}

			else if (listOfNumbers.isEmpty()) {

				MainUtility.popToast(mContext,
						getActivity().getString(R.string.no_recipients));
			} else {

				// Replaces listOfNumbers only when hideListAdapter is set, then updates the
				// subtitle.
				refreshList();

				sms_body = et_SendNewMessage.getText().toString();
				for (int i = 0; i < listOfNumbers.size(); i++) {

					// A message that fits one part goes through sendTextMessage; longer text is
					// sent as a multipart message with one copy of each shared intent per part,
					// for example three parts give three-element lists of the same intent.
					body = sms.divideMessage(sms_body);
					if (body.size() != 1) {

						ArrayList<PendingIntent> sentIntents = new ArrayList<PendingIntent>();
						ArrayList<PendingIntent> deliveryIntents = new ArrayList<PendingIntent>();
						for (int j = 0; j < body.size(); j++) {
							sentIntents.add(sentIntent);
							deliveryIntents.add(deliveryIntent);
						}
						sms.sendMultipartTextMessage(listOfNumbers.get(i),
								null, body, sentIntents, deliveryIntents);
					} else {
						sms.sendTextMessage(listOfNumbers.get(i), null,
								sms_body, sentIntent, deliveryIntent);

					}

				}

				// The input is cleared right away, while sms_body still holds the text for
				// SMSSendReceiver.
				et_SendNewMessage.setText("");
			}

			break;
		default:
			break;
		}

	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Clears the menu so this screen shows no items inherited from the previous one.
		menu.clear();
		super.onCreateOptionsMenu(menu, inflater);
	}

	private void refreshList() {
		if (hideListAdapter != null) {
			listOfNumbers = hideListAdapter.getNumbers();
		}
		setSubTitle();

	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {

	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	/**
	 * Choices 0 and 1 open the same picker fragment, differing only in openMode; choice 2 opens
	 * the custom number dialog; any other value does nothing.
	 */
	private void handleAddRecipientEvent(int which) {

		switch (which) {
		case 0:
			Bundle bundleAllContacts = new Bundle();
			bundleAllContacts.putInt("openMode", CorePhoneConstants.IMPORT_FROM_CONTACT_LIST);
			bundleAllContacts.putBoolean("type", false);

			Fragment fragmentAllContacts = new CursorLoaderListFragment();
			replaceFragment(fragmentAllContacts, bundleAllContacts, true);
			break;
		case 1:

			Bundle bundleSecretContacts = new Bundle();
			bundleSecretContacts.putInt("openMode", CorePhoneConstants.IMPORT_FROM_HIDE_LIST);
			bundleSecretContacts.putBoolean("type", false);

			Fragment fragmentSecretContacts = new CursorLoaderListFragment();
			replaceFragment(fragmentSecretContacts, bundleSecretContacts, true);
			break;

		case 2:
			showCustomDialog();
			break;
		}

	}

	/**
	 * autoDismiss is off, so each callback hides the keyboard and dismisses the dialog itself.
	 */
	private void showCustomDialog() {
		LayoutInflater inflater = (LayoutInflater) getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.add_message_reception, null);

		com.gc.materialdesign.materialdialogs.MaterialDialog.Builder dialog = new MaterialDialog.Builder(
				getActivity());
		dialog.title(getString(R.string.custom_contact));
		dialog.customView(view);
		dialog.positiveText(R.string.add);
		dialog.negativeText(R.string.cancel);
		dialog.autoDismiss(false);
		dialog.cancelable(true);

		// Stored in a field, declared near the end of the class, so the dialog callbacks can reach
		// the field after this method returns.
		et_ToMessageNumbers = (MultiAutoCompleteTextView) view
				.findViewById(R.id.actv_add_message_reception_names);
		et_ToMessageNumbers.setAdapter(adapter);
		et_ToMessageNumbers.setTokenizer(new MultiAutoCompleteTextView.CommaTokenizer());

		dialog.callback(new MaterialDialog.Callback() {

			public void onPositive(MaterialDialog dialog) {

				// Parses the typed text with the same token rules as the recipient field's item
				// click handler; the appended comma stays in the field.
				if (!et_ToMessageNumbers.getText().toString().trim()
						.endsWith(",")) {
					et_ToMessageNumbers.append(",");
				}
				StringTokenizer breakNumbers = new StringTokenizer(
						et_ToMessageNumbers.getText().toString().trim(), ",");
				while (breakNumbers.hasMoreElements()) {
					String number = breakNumbers.nextElement().toString().trim();
					if (number.contains("<") && number.contains(">")) {
						number = number.substring(number.indexOf("<") + 1,
								number.indexOf(">"));
					} else {
						try {
							String digits = PhoneNumberUtils.stripSeparators(number);
							if (digits.startsWith("+")) {
								Long.parseLong(digits.substring(1,
										digits.length()));
							} else {
								Long.parseLong(digits);
							}

						} catch (NumberFormatException e) {
							continue;
						}
					}

					int size = selectedContacts.size();
					number = number.replace("-", "");
					if (size == 0) {

						selectedContacts.add(new ContactModel("", "Custom",
								number, true));

					} else {

						boolean exist = false;
						for (int i = 0; i < size; i++) {

							if (selectedContacts.get(i).getTvNumber()
									.replace("-", "").contains(number)) {

								exist = true;
								break;

							}

						}

						if (!exist)
							selectedContacts.add(new ContactModel("", "Custom",
									number, true));
					}

				}
				fillArrayListWithNumber();
				InputMethodManager imm = (InputMethodManager) mContext
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(et_ToMessageNumbers.getWindowToken(),
						0);

				dialog.dismiss();
			}

			public void onNegative(MaterialDialog dialog) {

				InputMethodManager imm = (InputMethodManager) mContext
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(et_ToMessageNumbers.getWindowToken(),
						0);
				dialog.dismiss();
			}

		});
		dialog.show();
		// Focus is requested after show and the keyboard is forced open so the user can type a
		// number at once.
		et_ToMessageNumbers.requestFocus();
		InputMethodManager inputMethodManager = (InputMethodManager) mContext
				.getSystemService(Activity.INPUT_METHOD_SERVICE);
		inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 1);

	}

	/**
	 * Rebuilds listOfNumbers only when selectedContacts has entries, keeping only checked
	 * contacts; with an empty selection the previous numbers stay in place.
	 */
	private void fillArrayListWithNumber() {

		int size = selectedContacts.size();
		if (size > 0) {
			listOfNumbers.clear();

			for (int i = 0; i < size; i++) {

				ContactModel contact = selectedContacts.get(i);

				if (!listOfNumbers.contains(contact.getTvNumber().replace("-",
						""))
						&& contact.getCbChecked())
					listOfNumbers.add(selectedContacts.get(i).getTvNumber());

			}

		}

		setContactsAdapter();

		setSubTitle();

	}

	/**
	 * Builds a new adapter on each call; its observer updates the subtitle whenever the adapter
	 * reports a change.
	 */
	private void setContactsAdapter() {

		SMSSelectedContactListAdapter selectedAdpter = new SMSSelectedContactListAdapter(
				mContext, listOfNumbers);

		selectedAdpter.registerDataSetObserver(new DataSetObserver() {

			@Override
			public void onChanged() {
				setSubTitle();
				super.onChanged();
			}

		});

		lv_smsList.setAdapter(selectedAdpter);
		selectedAdpter.notifyDataSetChanged();
	}

	BroadcastReceiver brOnActivityResult = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing extra defaults to 0, so only an explicit result of 1 triggers a rebuild.
			int result = intent.getIntExtra("result", 0);
			if (result == 1) {
				fillArrayListWithNumber();
			}

		}
	};

	@Override
	public void onDestroy() {
		// Pairs with the registration in onCreateView; the cursor and database are released here
		// as well.
		getActivity().unregisterReceiver(brOnActivityResult);
		if (cursor != null) {
			cursor.close();
			cursor = null;
		}
		dbSMS.close();
		super.onDestroy();
	}

	public class SMSSendReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent arg1) {
			// The result code is the one SmsManager sets on the sent PendingIntent; a multipart
			// send produces one report per part.
			switch (getResultCode()) {
			case Activity.RESULT_OK:
				// Showing text message about the success sending
				MainUtility.popToast(mContext,
						context.getString(R.string.sms_sent));
				// Since sms_body is reset to "" after storing, later success reports for the same
				// send, such as those for the other parts, insert nothing.
				if (sms_body != null && !sms_body.equals("")) {
					String _time = String.valueOf(System.currentTimeMillis());
					long credit;
					// Every recipient gets a row with the same timestamp; the loop stops at the
					// first CREDIT_OVER result, so later recipients are not stored.
					for (int j = 0; j < listOfNumbers.size(); j++) {
						credit = dbSMS
								.insertRecordintoSMStable(
										getActivity(),
										listOfNumbers.get(j),
										sms_body,
										_time, SMSConstants.SMS_SENT, SMSConstants.SMS_READ);

						if (credit == Constants.CREDIT_OVER)
							break;
					}
					listOfNumbers.clear();

					setContactsAdapter();
					sms_body = "";
					// Pops through the MainActivity singleton when it exists, otherwise through
					// this fragment's own activity.
					if (MainActivity.getInstance() != null) {
						MainActivity.getInstance()
								.getSupportFragmentManager()
								.popBackStackImmediate();

					} else {
						getActivity().getSupportFragmentManager()
								.popBackStackImmediate();
					}

					// Local broadcast so other components can reload their SMS lists after the new
					// rows are written.
					localBroadCastManager.sendBroadcast(new Intent(
							"smsupdater"));

				}
				break;
			// Each failure code shows its own toast; result codes not listed here show nothing.
			case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
				MainUtility.popToast(mContext,
						("Generic failure"));
				break;
			case SmsManager.RESULT_ERROR_NO_SERVICE:
				MainUtility.popToast(mContext,
						("No service"));
				break;
			case SmsManager.RESULT_ERROR_NULL_PDU:
				MainUtility.popToast(mContext,
						("Null pdu"));
				break;
			case SmsManager.RESULT_ERROR_RADIO_OFF:
				MainUtility.popToast(mContext,
						("Radio off"));
				break;
			}

		}
	}

	public class SMSDeliveredReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context arg0, Intent arg1) {
			// One toast per delivery report; other result codes are ignored.
			switch (getResultCode()) {
			case Activity.RESULT_OK:
				MainUtility.popToast(mContext,
						arg0.getString(R.string.sms_delivered));

				break;
			case Activity.RESULT_CANCELED:
				MainUtility.popToast(mContext,
						(arg0.getString(R.string.sms_not_delivered)));
				break;
			}

		}
	}

	/**
	 * Counts selectedContacts, including unchecked entries, not listOfNumbers; three selected
	 * entries give "3 People", and an empty list removes the subtitle.
	 */
	private void setSubTitle() {
		if (selectedContacts.size() > 0) {
			((MainActivity) getActivity()).getSupportActionBar().setSubtitle(
					selectedContacts.size() + " People");
		} else {

			((MainActivity) getActivity()).getSupportActionBar().setSubtitle(
					null);
		}
	}

	private MultiAutoCompleteTextView et_ToMessageNumbers;

	public boolean onFragmentBackPressed() {
		return false;
	}

}
