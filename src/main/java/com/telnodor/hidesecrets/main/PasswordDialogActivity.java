/*
 * Shows a modal password or PIN prompt in front of an app whose process name arrives in the
 * "pname" extra, and either lets the user through or sends them home and kills that process.
 * onCreate finds the matching running process, then shows the PIN dialog if PIN security is on,
 * otherwise the password dialog when its flag (default true) is set. Each dialog callback compares
 * the trimmed entry with the stored code ignoring case, sets isUnlocked on a match, clears
 * DeviceAdminMonitor.isDialogOpen and finishes. Static fields hold the live instance and process
 * info so the static helpers can act without a reference. After a successful unlock, onDestroy
 * records the process name in DeviceAdminMonitor and the "currentPID" preference.
 */
package com.telnodor.hidesecrets.main;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.bugsense.trace.BugSenseHandler;
import com.gc.materialdesign.materialdialogs.MaterialDialog;
import com.google.analytics.tracking.android.EasyTracker;
import com.telnodor.hidesecrets.R;
import com.telnodor.hidesecrets.service.DeviceAdminMonitor;

public class PasswordDialogActivity extends Activity implements
		View.OnClickListener {

	/**
	 * Ids passed to onCreateDialog and kept in dialogID, so onStop knows which of the two dialogs
	 * to dismiss.
	 */
	private static final int PASSWORD_BASED_DIALOG = 2;
	private static final int PIN_BASED_DIALOG = 3;
	
	
	private SharedPreferences app_prefs;
	private int dialogID;
	private boolean isDialogClicked = false;
	/**
	 * Gives the static helpers a live Activity; onDestroy clears it only if it still points at
	 * this instance, so a newer prompt keeps its reference.
	 */
	private static Activity mcContext;
	private EditText et_Password;
	private Dialog pinDialog;
	private Dialog passwordDialog;
	/**
	 * Static so killApplicationAndShowHome can reach them; runningAppProcessInfo stays null when
	 * no running process matches the name, and then nothing is killed.
	 */
	private static ActivityManager activityManager;
	private static ActivityManager.RunningAppProcessInfo runningAppProcessInfo;
	private String processName;
	/**
	 * Set only on a matching entry; onPause reads it to decide whether to send the user home, and
	 * onDestroy to record the process as unlocked.
	 */
	private boolean isUnlocked=false;
	 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		System.out.println("PasswordDialogActivity");
		
		BugSenseHandler.initAndStartSession(this, "YOUR_BUGSENSE_API_KEY");
		setContentView(R.layout.blankactivity);
		
		mcContext = this;
		
		// May be null when the extra is absent; the loop below then matches nothing because
		// equals(null) is false, and onResume skips its preference write.
		processName = getIntent().getStringExtra("pname");

		app_prefs = PreferenceManager.getDefaultSharedPreferences(this);

		activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		runningAppProcessInfo = null;
		// If several processes share the name, the last one listed is kept.
		for (ActivityManager.RunningAppProcessInfo info : activityManager.getRunningAppProcesses())
			if (info.processName.equals(processName))
				runningAppProcessInfo = info;

		// PIN security takes priority; the password flag defaults to true, so only an explicit
		// false for both leaves the blank layout with no dialog.
		if (app_prefs.getBoolean(getString(R.string.enablepinsecurity), false)) {
			dialogID = PIN_BASED_DIALOG;
			pinDialog = onCreateDialog(PIN_BASED_DIALOG);
			pinDialog.show();
		}

		else if (app_prefs.getBoolean(getString(R.string.enablepinbased), true)) {
			dialogID = PASSWORD_BASED_DIALOG;
			passwordDialog = onCreateDialog(PASSWORD_BASED_DIALOG);
			passwordDialog.show();
		}
		
		
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		EasyTracker.getInstance(this).activityStart(this);
	}

	/*
	 * * Goes to the home screen and kills the locked process, if known.
	 */

	private static void killApplicationAndShowHome() {

		// Home is launched first, through mcContext; startMainIntent does nothing if no instance
		// is live.
		startMainIntent();

		if (runningAppProcessInfo != null) {


			// The pid and name used here are the ones captured in onCreate, not looked up again.
			android.os.Process.killProcess(runningAppProcessInfo.pid);
			android.os.Process.sendSignal(runningAppProcessInfo.pid, 3);
			activityManager
					.killBackgroundProcesses(runningAppProcessInfo.processName);
		}

	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Both cases inflate the same layout and differ only in which stored code they check and
		// which dialog field they dismiss.
		switch (id) {
		case PASSWORD_BASED_DIALOG:

			LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View promptsView = li.inflate(R.layout.enterpassword, null);

			MaterialDialog.Builder mBuilder = new MaterialDialog.Builder(this);
			mBuilder.customView(promptsView);
			mBuilder.positiveText(R.string.ok);
			mBuilder.negativeText(R.string.cancel);

			// With autoDismiss and cancelable off, the dialog cannot close from a tap outside or
			// the back key, so every close passes through the callbacks below, which dismiss it
			// themselves.
			mBuilder.autoDismiss(false);
			mBuilder.cancelable(false);

			et_Password = (EditText) promptsView
					.findViewById(R.id.et_accesscodetext);

			mBuilder.callback(new MaterialDialog.Callback() {

				@Override
				public void onPositive(MaterialDialog dialog) {

					isDialogClicked = true;
					
					// passwordDialog is assigned from this method's return value in onCreate, so
					// it is set by the time a button can be pressed.
					passwordDialog.dismiss();

					// Example: stored "AbC1" and entry " abc1 " match, since the entry is trimmed
					// and case is ignored.
					if (!et_Password.getText().toString().trim()
							.equalsIgnoreCase(getAccessCode())) {

						killApplicationAndShowHome();

					} else {
						isUnlocked=true;
					}
					DeviceAdminMonitor.isDialogOpen = false;
					HideKeyBoard(PasswordDialogActivity.this, et_Password);
					  
					PasswordDialogActivity.this.finish();

					// Launches not flagged as coming from the device monitor also broadcast the
					// "finisher" action after finishing.
					if(!getIntent().hasExtra("isFromDeviceMonitor")){
					Intent finalIntent = new Intent("finisher");
					PasswordDialogActivity.this.sendBroadcast(finalIntent);
					}

				}

				@Override
				public void onNegative(MaterialDialog dialog) {
					isDialogClicked = true;
					
					passwordDialog.dismiss();

					// Cancel is handled like a wrong entry: home screen and process kill, with
					// isUnlocked left false.
					killApplicationAndShowHome();
					DeviceAdminMonitor.isDialogOpen = false;
					


					HideKeyBoard(PasswordDialogActivity.this, et_Password);
					PasswordDialogActivity.this.finish();

				}

			});

			// show() builds and displays the dialog; onCreate calls show() again on the returned
			// instance.
			return mBuilder.show();

		case PIN_BASED_DIALOG:

			LayoutInflater pinInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View pinPrompt = pinInflater.inflate(R.layout.enterpassword, null);

			MaterialDialog.Builder pinBuilder = new MaterialDialog.Builder(this);
			pinBuilder.customView(pinPrompt);
			pinBuilder.positiveText(R.string.ok);
			pinBuilder.negativeText(R.string.cancel);

			pinBuilder.autoDismiss(false);
			pinBuilder.cancelable(false);

			// et_Password is shared by both cases; only one dialog is built per instance, so it
			// always refers to the field being shown.
			et_Password = (EditText) pinPrompt
					.findViewById(R.id.et_accesscodetext);

			pinBuilder.callback(new MaterialDialog.Callback() {

				@Override
				public void onPositive(MaterialDialog dialog) {

					isDialogClicked = true;
					
					pinDialog.dismiss();

					if (!et_Password.getText().toString().trim()
							.equalsIgnoreCase(getPinCode())) {

						killApplicationAndShowHome();

					} else {
						isUnlocked=true;
					}
					DeviceAdminMonitor.isDialogOpen = false;

					HideKeyBoard(PasswordDialogActivity.this, et_Password);
					PasswordDialogActivity.this.finish();

					if(!getIntent().hasExtra("isFromDeviceMonitor")){
						Intent finalIntent = new Intent("finisher");
						PasswordDialogActivity.this.sendBroadcast(finalIntent);
						}
				}

				@Override
				public void onNegative(MaterialDialog dialog) {
					isDialogClicked = true;

					
					pinDialog.dismiss();

					killApplicationAndShowHome();
					DeviceAdminMonitor.isDialogOpen = false;

					HideKeyBoard(PasswordDialogActivity.this, et_Password);
					PasswordDialogActivity.this.finish();

				}

			});

			return pinBuilder.show();

		default:

			return onCreateDialog(id);

		}

	}

	/*
	 * Returns the stored password the dialog input is checked against
	 */
	public String getAccessCode() {

		SharedPreferences app_prefs = PreferenceManager
				.getDefaultSharedPreferences(this);

		// Reads the password-lock key and falls back to a built-in default when nothing is stored.
		return app_prefs.getString(getString(R.string.pinbased), "8888");

	}

	/**
	 * Same as getAccessCode but reads the PIN-security key, with the same fallback.
	 */
	public String getPinCode() {

		SharedPreferences app_prefs = PreferenceManager
				.getDefaultSharedPreferences(this);

		return app_prefs.getString(getString(R.string.pinbasedsecuritycode),
				"8888");

	}

	/*
	 * * Hides the soft keyboard shown for the given field. * @param context *
	 * 
	 * @param et
	 */
	private static void HideKeyBoard(Context context, EditText et) {
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reset on each resume so that a stop without a button press since then dismisses the
		// dialog and finishes.
		isDialogClicked = false;
		
		if (processName != null) {
			
			
			// Writes only when the stored name differs ignoring case, avoiding a commit on every
			// resume.
			if(!app_prefs.getString("currentPID", "").equalsIgnoreCase(processName.toLowerCase())){
		      app_prefs.edit().putString("currentPID", processName).commit();
			}

			
		}
		
	}

	@Override
	protected void onPause() {
		System.out.println("onPause");
		DeviceAdminMonitor.isDialogOpen = false;
		// Any pause without a correct entry sends the user home; the activity finishes on every
		// pause, so it never lingers in the background.
		if(!isUnlocked){
			System.out.println("isUnlocked false");
			startMainIntent();}
		PasswordDialogActivity.this.finish();
		super.onPause();
	}

	@Override
	protected void onStop() {

		super.onStop();

		// Covers leaving without touching the dialog, such as another screen coming to the front.
		if (!isDialogClicked) {

			if (dialogID == PIN_BASED_DIALOG) {

				if (pinDialog != null)
					pinDialog.dismiss();
			} else {

				if (passwordDialog != null)
					passwordDialog.dismiss();
			}

			finish();

		}
		
		EasyTracker.getInstance(this).activityStop(this);
		

	}
	
	

	@Override
	protected void onDestroy() {

		if (passwordDialog != null && passwordDialog.isShowing())
			passwordDialog.dismiss();

		if (pinDialog != null && pinDialog.isShowing())
			pinDialog.dismiss();

		super.onDestroy();
		// Runs after both dialogs are dismissed; both DeviceAdminMonitor keys and "currentPID"
		// receive the same process name.
		if (isUnlocked) {
		DeviceAdminMonitor.setString(DeviceAdminMonitor.NEW_PACKAGE,
				processName);
		DeviceAdminMonitor.setString(DeviceAdminMonitor.OLD_PACKAGE,
				processName);
		PreferenceManager.getDefaultSharedPreferences(PasswordDialogActivity.this).edit().putString("currentPID", processName).commit();
		}
		isUnlocked=false;
		if (mcContext == this)
			mcContext = null;

	}

	@Override
	public void onBackPressed() {
	
		DeviceAdminMonitor.isDialogOpen = false;
		finish();
	}

	@Override
	public void onClick(View arg0) {

	}

	/**
	 * Opens the home screen as a new task; does nothing when no instance is live.
	 */
	public static void startMainIntent() {

		Intent startMain = new Intent(Intent.ACTION_MAIN);
		startMain.addCategory(Intent.CATEGORY_HOME);
		startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		if (mcContext != null)
			mcContext.startActivity(startMain);
	}

	/**
	 * Lets other code close the currently shown prompt without holding a reference to it.
	 */
	public static void finshMe() {

		if (mcContext != null)
			mcContext.finish();
	}

}
