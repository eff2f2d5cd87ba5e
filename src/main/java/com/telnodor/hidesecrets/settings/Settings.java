/*
 * Runs the settings screen: it loads preferences from XML, wires click and change listeners to
 * them, and acts on the choices. onCreateView opens the database and an app-locker cursor under a
 * shared static lock and registers the fragment as a shared-preference listener; onDestroy undoes
 * both. Clicks pass through onPreferenceClick, which launches outside intents, shows the reference
 * key or starts credit redemption on a worker thread that reports back through mHandler. The
 * pattern-lock checkbox starts pattern creation with request code 15, and onActivityResult either
 * stores the pattern or unchecks the box again.
 */
package com.telnodor.hidesecrets.settings;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceChangeListener;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceManager;
import android.text.method.DigitsKeyListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.gc.materialdesign.materialdialogs.MaterialDialog;
import com.telnodor.hidesecrets.R;
import com.telnodor.hidesecrets.SocialMedia.HttpRequest;
import com.telnodor.hidesecrets.SocialMedia.SimpleEula;
import com.telnodor.hidesecrets.SocialMedia.SocialSharing;
import com.telnodor.hidesecrets.db.DBAdapter;
import com.telnodor.hidesecrets.main.Constants;
import com.telnodor.hidesecrets.main.MainUtility;
import com.telnodor.hidesecrets.patternlock.lockpattern.LockPatternActivity;
import com.telnodor.hidesecrets.slidingmenu.BasePreferenceFragment;
import com.telnodor.hidesecrets.slidingmenu.MainActivity;

public class Settings extends BasePreferenceFragment implements OnSharedPreferenceChangeListener, OnPreferenceClickListener {
	/**
	 * Static, so every instance and any other class in this package that synchronizes on it shares
	 * one lock for opening and closing the database.
	 */
	static final Object dataBaseLockForSynchronizedBackUp = new Object();
	private SocialSharing shareHelper;
	private SharedPreferences app_prefs;
	private EditTextPreference et_AccessCode;
	private Cursor cursor;

	/**
	 * Public static and reassigned on each onCreateView, so it points at the checkbox of the most
	 * recently created view; onActivityResult unchecks it through this field.
	 */
	public static CheckBoxPreference patternLock;

	/**
	 * Text of the progress dialog built in onCreateDialog(0); redeemCredits switches it to the
	 * redeeming text once a reference code exists, and nothing switches it back.
	 */
	private String message = "fetching your reference key";

	private View view;
	private Context mContext;
	private DBAdapter dbLogcat;

	private Dialog progressDialog;
	/**
	 * Runs on the thread that created the fragment, so the redeem worker can dismiss the dialog
	 * safely; every message dismisses it, and only what == 1 also toasts the credits added,
	 * carried as a Long in obj.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			progressDialog.dismiss();
			if (msg.what == 1) {
				popToast("credits increased by " + ((Long) msg.obj));
			}
		}
	};
	/**
	 * Holds the pattern string returned by LockPatternActivity after a successful result.
	 */
	private String savedPattern;

	/**
	 * Builds the view, then looks up each preference by its string-resource key and attaches its
	 * listener; a missing key would make findPreference return null and fail at the first setter.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.mainsettingsxml, null);
		mContext = view.getContext();
		addPreferencesFromResource(R.xml.mainsettings);
		// Any cursor or adapter left from an earlier onCreateView is closed before new ones open,
		// and the lock keeps this from overlapping other holders of the same lock.
		synchronized (dataBaseLockForSynchronizedBackUp) {
			if (cursor != null) {
				cursor.close();
			}
			if (dbLogcat != null) {
				dbLogcat.close();
			}
			dbLogcat = new DBAdapter(mContext);
			dbLogcat.open();
			cursor = dbLogcat.getAllRecordsFromAppLockerTable();
		}
		cursor.moveToFirst();
		app_prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
		app_prefs.registerOnSharedPreferenceChangeListener(this);

		LinearLayout layoutTheAppGuruz = (LinearLayout)
 view.findViewById(R.id.ll_theappguruz);
		layoutTheAppGuruz.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Uri uri1 = Uri.parse("http://www.devstudio.example/");
				Intent intent = new Intent(Intent.ACTION_VIEW, uri1);
				startActivity(intent);
			}
		});

		et_AccessCode = (EditTextPreference) findPreference(getString(R.string.accesscode));
		// Limits the access-code field to digit input; patetc below gets the same limit.
		et_AccessCode.getEditText().setKeyListener(DigitsKeyListener.getInstance());

		et_AccessCode.setSummary(getString(R.string.accesscodesummary) + " " + getAccessCode());

		EditTextPreference patetc = (EditTextPreference) findPreference(getString(R.string.pinbased));
		patetc.getEditText().setKeyListener(DigitsKeyListener.getInstance());

		CheckBoxPreference cbp_DisableIcon = (CheckBoxPreference) findPreference(getString(R.string.icondisable));

		// Returning false lets the click be handled as usual, so the checkbox just toggles and
		// stores its value.
		cbp_DisableIcon.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				return false;
			}
		});

		CheckBoxPreference cbp_LockApps = (CheckBoxPreference) findPreference(getString(R.string.enablelockapps));
		cbp_LockApps.setOnPreferenceClickListener(new OnPreferenceClickListener() {

			@Override
			public boolean onPreferenceClick(Preference preference) {
				// Reads the stored checkbox value. The service flag is turned on only if the
				// app-locker table has at least one record, and it is turned off whenever the box
				// reads unchecked.
				if (app_prefs.getBoolean(getString(R.string.enablelockapps), true)) {
					if (!getServiceStatus() && cursor.getCount() != 0) {
						setServiceStatus(true);
					}
				} else {
					if (getServiceStatus()) {
						setServiceStatus(false);
					}
				}
				return false;
			}
		});


		Preference et_PreferenceKey = findPreference(getString(R.string.referencekey));
		Preference redeemcredits = findPreference(getString(R.string.redeemmycredits));

		Preference ratePreference = findPreference(getString(R.string.ratethisapp));
		Preference moreappPreference = findPreference(getString(R.string.moreapps));
		Preference contactusPreference = findPreference(getString(R.string.contactus));
		Preference emailPreference = findPreference(getString(R.string.emailafriend));
		Preference removeadsPreference = findPreference(getString(R.string.removeads));

		Preference likeusonfbPreference = findPreference(getString(R.string.gotofbbig));
		Preference followusPreference = findPreference(getString(R.string.gototwitterbig));
		// pinbasedsecuritycode and pinLockCode look up the same key, so both refer to the same
		// preference: one gets the click listener, the other the change listener.
		Preference pinbasedsecuritycode = findPreference("pinbasedsecuritycode");
		patternLock = (CheckBoxPreference) findPreference(getString(R.string.enablepatternsecurity));
		Preference pinLockCode = findPreference("pinbasedsecuritycode");

		et_PreferenceKey.setOnPreferenceClickListener(this);
		redeemcredits.setOnPreferenceClickListener(this);

		ratePreference.setOnPreferenceClickListener(this);
		moreappPreference.setOnPreferenceClickListener(this);
		contactusPreference.setOnPreferenceClickListener(this);
		emailPreference.setOnPreferenceClickListener(this);
		removeadsPreference.setOnPreferenceClickListener(this);

		likeusonfbPreference.setOnPreferenceClickListener(this);
		followusPreference.setOnPreferenceClickListener(this);
		
		pinbasedsecuritycode.setOnPreferenceClickListener(this);
		pinLockCode.setOnPreferenceChangeListener( new OnPreferenceChangeListener() {
			
		// Returning false rejects the new value, so it is saved only when it is all digits and
		// exactly four long; "1234" is kept, while "123" or "12a4" shows a toast and leaves the
		// old value.
		@Override
			public boolean onPreferenceChange(Preference arg0, Object arg1) {
				String pin = (String) arg1;
				boolean tick = false;
				if (isNumeric(pin)) {
					if (pin.length() == 4) {
						tick = true;
					} else {
						
						MainUtility.popToast(mContext,getActivity().getString(R.string.pin_must_be_4_digit));
					}

				} else {
					MainUtility.popToast(mContext,getActivity().getString(R.string.pin_must_be_numeric));

				}
				return tick;
			}

		});
		patternLock.setOnPreferenceChangeListener( new OnPreferenceChangeListener() {
			// Returning true always accepts the change. Checking the box starts pattern creation
			// with request code 15, and unchecking it just saves false.
			@Override
			public boolean onPreferenceChange(Preference arg0, Object arg1) {
				boolean selection = (Boolean) arg1;
				if (selection) {
					Intent intent = new Intent(LockPatternActivity._ActionCreatePattern, null, getActivity(), LockPatternActivity.class);
					Settings.this.startActivityForResult(intent, 15);
				}
				return true;
			}
		});


		return view;
	}

	/**
	 * The casts require the fragment to be hosted in MainActivity, or a ClassCastException
	 * follows.
	 */
	@Override
	public void onResume() {	
		ColorDrawable color=new ColorDrawable(Color.parseColor("#3BB0EC")); 
		((MainActivity)getActivity()).getSupportActionBar().setBackgroundDrawable(color);
		((MainActivity)getActivity()).getSupportActionBar().setTitle(getString(R.string.settings));
		((MainActivity)getActivity()).getSupportActionBar().setSubtitle(null);
		super.onResume();
	}
	
	/**
	 * matches needs the whole string to be digits; a null argument throws NullPointerException.
	 */
	public static boolean isNumeric(String str) {
		return str.matches("[0-9]+");
	}
	
	/**
	 * A RESULT_OK stores the pattern and sets applocktype to "1", committing each separately. Any
	 * other result unchecks the box, because the change listener already accepted true when
	 * pattern creation was launched.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 15) {

			if (resultCode == Activity.RESULT_OK) {
				savedPattern = data.getStringExtra(LockPatternActivity._Pattern);
				Toast.makeText(getActivity(), R.string.pattern_created_successfully, Toast.LENGTH_LONG).show();
				
				PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putString(getString(R.string.pattern), savedPattern).commit();
				PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putString("applocktype", "1").commit();
				
			} else {
				Toast.makeText(getActivity(), R.string.pattern_canceled, Toast.LENGTH_LONG).show();
				patternLock.setChecked(false);
			}
		}

	}
	/**
	 * Create Dialog box
	 */
	public Dialog onCreateDialog(int id) {
		final Dialog dialog;
		switch (id) {
			// The progress dialog is only built here; the caller must call show.
			case 0:
				dialog = new ProgressDialog(mContext);
				((ProgressDialog) dialog).setTitle("reference key");
				((ProgressDialog) dialog).setMessage(message);
				((ProgressDialog) dialog).setCancelable(false);
				break;

			// This builder both builds and shows the dialog, so the returned dialog is already on
			// screen.
			case 1:
				MaterialDialog.Builder accessBulider = new MaterialDialog.Builder(mContext);

				accessBulider.title(R.string.access_code);
				accessBulider.content(String.format(getString(R.string.access_code_dialog_message), getAccessCode()));
				accessBulider.positiveText(R.string.ok);
				accessBulider.cancelable(false);
				accessBulider.callback(new MaterialDialog.SimpleCallback() {
										@Override
										public void onPositive(MaterialDialog dialog) {

											dialog.cancel();
										}

				});
				accessBulider.build();
				dialog = accessBulider.show();
				break;
			default:
				dialog = onCreateDialog(id);
		}
		return dialog;
	}


	/**
	 * Does nothing but toast when offline. Otherwise it shows the progress dialog before starting
	 * the thread, so the dialog exists when mHandler later dismisses it.
	 */
	private void redeemCredits() {
		if (SimpleEula.isOnline(mContext)) {
			final HttpRequest httpRequest = new HttpRequest();
			final String myReferenceCode = myReferenceCode();
			if (myReferenceCode != null) {
				message = "redeeming your credits";
			}

			(progressDialog = onCreateDialog(0)).show();
			Thread thread = new Thread(new Runnable() {
				@Override
				public void run() {
					// With no stored reference code, the agreement dialog is posted to the UI
					// thread and given mHandler, so messages from it can dismiss the progress
					// dialog.
					if (myReferenceCode == null) {

						mHandler.post(new Runnable() {
							@Override
							public void run() {
								SimpleEula eula = new SimpleEula();
								eula.setHandler(mHandler);
								eula.show(getActivity());
							}
						});

					} else {

						// Only the first response is used; the confirm call runs whatever the
						// first one returned.
						String str = httpRequest.sendGet("http://devstudio.example/HideSecrets/user/synchronize/?UserId=" + myReferenceCode);
						httpRequest.sendGet("http://devstudio.example/HideSecrets/user/synchronize_confirm/?UserId=" + myReferenceCode);

						if (str != null) {
							try {
								// The trimmed response is added to the stored total, which
								// defaults to Constants.TOTAL_OPERATION; with a response of " 25"
								// and a stored 100, the new total is 125. A parse error or a null
								// response sends message 2, which dismisses the dialog with no
								// toast.
								long creditsAdded = Long.parseLong(str.trim());
								Editor edit = app_prefs.edit();
								edit.putLong(getString(R.string.totalcredits), creditsAdded + app_prefs.getLong(getString(R.string.totalcredits), Constants.TOTAL_OPERATION));
								edit.commit();

								Message msg = new Message();
								msg.what = 1;
								msg.obj = creditsAdded;
								mHandler.sendMessage(msg);
							} catch (Exception exp) {
								exp.printStackTrace();
								mHandler.sendEmptyMessage(2);
							}
						} else {
							mHandler.sendEmptyMessage(2);
						}
					}
				}

			});
			thread.start();
		} else {
			popToast(getActivity().getString(R.string.check_internet_connectivity));
		}
	}

	private String myReferenceCode() {
		return app_prefs.getString("reference", null);
	}

	private void popToast(String msg) {
		Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
	}

	/**
	 * Falls back to "1111" when no access code has been saved.
	 */
	private String getAccessCode() {
		return app_prefs.getString(getString(R.string.accesscode), "1111");
	}

	/**
	 * Every preference change under any key refreshes the access-code summary, so it shows the
	 * current code.
	 */
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		et_AccessCode.setSummary(getString(R.string.accesscodesummary) + " " + getAccessCode());
	}

	/**
	 * Returns true only for rate, more apps, contact and redeem. The reference key, Facebook and
	 * Twitter items still act but return false, and the email and remove-ads items do nothing.
	 */
	public boolean onPreferenceClick(Preference preference) {
		String key = preference.getKey();
		boolean processed = false;
		if (key.equalsIgnoreCase(getString(R.string.ratethisapp))) {
			// The store page opens only when online; the first visit also grants credits, and the
			// rateus flag set in setRateDialogDisabled stops later visits from granting more.
			if (SimpleEula.isOnline(mContext)) {
				if (!isRateDialogDisabled()) {

					setRateDialogDisabled();

				}
				Uri uri = Uri.parse("market://details?id=" + mContext.getPackageName());
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);

			}
			processed = true;
		} else if (key.equalsIgnoreCase(getString(R.string.moreapps))) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse("https://market.android.com/developer?pub=Dev+Studio"));
			startActivity(intent);
			processed = true;
		} else if (key.equalsIgnoreCase(getString(R.string.contactus))) {
			sendEmail();
			processed = true;
		} else if (key.equalsIgnoreCase(getString(R.string.redeemmycredits))) {

			redeemCredits();
			processed = true;
		} else if (key.equalsIgnoreCase(getString(R.string.referencekey))) {

			showReferenceKey();
		} else if (key.equalsIgnoreCase(getString(R.string.emailafriend))) {

		} else if (key.equalsIgnoreCase(getString(R.string.removeads))) {

		} else if (key.equalsIgnoreCase(getString(R.string.gotofbbig))) {
			String fbPageUrl = "http://www.facebook.com/DevStudio";

			Intent intent1 = new Intent(Intent.ACTION_VIEW);
			intent1.setData(Uri.parse(fbPageUrl));
			startActivity(intent1);
		} else if (key.equalsIgnoreCase(getString(R.string.gototwitterbig))) {
			String fbPageUrl = "http://www.twitter.com/devstudio";

			Intent intent1 = new Intent(Intent.ACTION_VIEW);
			intent1.setData(Uri.parse(fbPageUrl));
			startActivity(intent1);
		}

		return processed;
	}

	/**
	 * rateVal starts at 50 to 100 and then rounds up to the next multiple of 10, always strictly
	 * higher: 73 becomes 80 and 80 becomes 90, so the bonus lies between 60 and 110.
	 */
	private void setRateDialogDisabled() {
		long rateVal = 50 + Math.round(Math.random() * 50);

		rateVal += 10 - rateVal % 10;

		Editor edit = app_prefs.edit();
		edit.putBoolean(getString(R.string.rateus), true);
		edit.putLong(getString(R.string.totalcredits),
				(app_prefs.getLong(getString(R.string.totalcredits), Constants.TOTAL_OPERATION)) + rateVal);
		edit.commit();

	}

	private boolean isRateDialogDisabled() {
		return app_prefs.getBoolean(getString(R.string.rateus), false);
	}

	/**
	 * Shows the saved reference code, or a not-available message when none is stored; both
	 * callbacks are empty, and autoDismiss closes the dialog on either button.
	 */
	private void showReferenceKey() {
		MaterialDialog.Builder refKey = new MaterialDialog.Builder(mContext);
		refKey.title(R.string.referencekey);
		refKey.content(app_prefs.getString("reference",getActivity().getString(R.string.not_available_please_try_again_later)));
		refKey.positiveText(R.string.ok);
		refKey.negativeText(R.string.cancel);
		refKey.autoDismiss(true);
		refKey.cancelable(false);
		refKey.callback(new MaterialDialog.Callback() {

			@Override
			public void onPositive(MaterialDialog dialog) {
			}

			@Override
			public void onNegative(MaterialDialog dialog) {

			}
		});


		refKey.build();
		refKey.show();

	}

	/**
	 * Sends through a chooser with the feedback address and subject filled in.
	 */
	public void sendEmail() {
		Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
		emailIntent.setType("plain/text");
		emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{"feedback@devstudio.example"});

		emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
				"Feedback/Suggestion For HideSecretz");

		startActivity(Intent.createChooser(emailIntent, getActivity().getString(R.string.send_mail)));

	}

	/**
	 * Stores the service on/off flag under "status", which getServiceStatus reads with a default
	 * of false.
	 */
	private void setServiceStatus(boolean flag) {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(mContext);
		Editor edit = pref.edit();
		edit.putBoolean("status", flag);
		edit.commit();
	}

	private boolean getServiceStatus() {
		return PreferenceManager.getDefaultSharedPreferences(mContext).getBoolean("status", false);
	}

	/**
	 * Unregisters the listener and closes the cursor and adapter opened in onCreateView, closing
	 * the adapter under the same shared lock.
	 */
	@Override
	public void onDestroy() {
		app_prefs.unregisterOnSharedPreferenceChangeListener(this);
		cursor.close();
		synchronized (dataBaseLockForSynchronizedBackUp) {
			dbLogcat.close();
		}
		super.onDestroy();
	}

	@Override
	public boolean onFragmentBackPressed() {		
		return true;
	}
	/**
	 * Sends a "Setting" screen event each time the fragment starts.
	 */
	@Override
	public void onStart() {
		super.onStart();
		MainUtility.sendToEasyTracker(getActivity(), "Setting");
	}
}
