/*
 * Shows a lock prompt over an app that was just opened, and which prompt appears depends on a
 * saved preference: a fake "has stopped unexpectedly" dialog whose Report button leads to a
 * password entry, a plain password dialog, or a PIN dialog. onCreate reads the package, label and
 * process name from the intent extras, looks up the matching locked running process and the app
 * icon, then shows the chosen dialog. Each dialog callback compares the typed text with a stored
 * code. A wrong code or Cancel sends the user home and kills the found process, while a right code
 * sets isUnlocked, which onPause and onDestroy read. Static fields hold the latest instance, the
 * ActivityManager and the target process, so the static helpers can act without an instance.
 */
package com.telnodor.hidesecrets.appLocker;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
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
import com.telnodor.hidesecrets.db.DBAdapter;
import com.telnodor.hidesecrets.main.MainUtility;

import java.util.List;

public class ForceCloseAndPassowordDialogActivity extends Activity implements
		View.OnClickListener {
	

	/**
	 * Filled from the "name" extra and used both for the icon lookup and to pick the matching
	 * running process in getProcess.
	 */
	private String packageName;
	/**
	 * Filled from the "number" extra and used as the app label in the fake message and as the
	 * title of every password dialog.
	 */
	private String activityName;
	/**
	 * Holds the latest instance only, and is cleared when that instance is destroyed.
	 * startMainIntent and finshMe act on it and do nothing when it is not set.
	 */
	private static Activity mcContext;
	private EditText et_Password;

	/**
	 * Set by every button callback; onStop dismisses the open dialog itself only while this is
	 * still false, and onResume resets it.
	 */
	private boolean isDialogClicked = false;
	/**
	 * True only after a correct code; onPause then skips sending the user home, and onDestroy
	 * records the process as allowed.
	 */
	private boolean isUnlocked = false;
	private Dialog forceCloseDialog;
	private Dialog passwordDialog;

	/**
	 * getDialogType maps to these: 0 gives APP_LOCKER_DIALOG, 3 gives PIN_BASED_DIALOG, and any
	 * other value gives PASSWORD_BASED_DIALOG; APP_LOCKER_PASSWORD_DIALOG is reached only through
	 * Report.
	 */
	private static final int APP_LOCKER_DIALOG = 1;
	private static final int APP_LOCKER_PASSWORD_DIALOG = 2;
	private static final int PASSWORD_BASED_DIALOG = 3;
	private static final int PIN_BASED_DIALOG = 4;
	
	private DBAdapter dbAdapter;
	/**
	 * Which dialog is up, read by onStop to choose which one to dismiss.
	 */
	private int dialogID;

	private Dialog pinDialog;
	/**
	 * Filled from the "pname" extra and written to the "appLockerCurrentPID" preference in
	 * onResume and after unlocking.
	 */
	private String processName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		System.out.println("ForceCloseAndPassowordDialogActivity");
		
		BugSenseHandler.initAndStartSession(this, "YOUR_BUGSENSE_API_KEY");
		
		
		dbAdapter = new DBAdapter(ForceCloseAndPassowordDialogActivity.this);
		dbAdapter.open();
		setContentView(R.layout.blankactivity);
		mcContext = this;
		Intent intent = new Intent("finisher");
		sendBroadcast(intent);
		// Must be set before getProcess, which asks it for the running processes.
		activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		
		packageName = getIntent().getStringExtra("name");
		activityName = getIntent().getStringExtra("number");
		processName = getIntent().getStringExtra("pname");
		// Runs after packageName is read, because the match is made against it.
		runningAppProcessInfo = getProcess();
		try {
			PackageInfo packageInfo = getPackageManager().getPackageInfo(
					packageName, 0);
			icon = packageInfo.applicationInfo
					.loadIcon(getPackageManager());
		} catch (PackageManager.NameNotFoundException | NullPointerException e) {
			// With an unknown or missing package the icon stays null, and the Report password
			// dialog just shows no icon.
			icon = null;
		}
		
		// getDialogType reads the preference again on each call; for example, a stored "3" shows
		// the PIN dialog and a missing value ("1") shows the password dialog.
		if (getDialogType() == 0) {
			dialogID = APP_LOCKER_DIALOG;
			forceCloseDialog = onCreateDialog(APP_LOCKER_DIALOG);
			forceCloseDialog.show();

		} else if (getDialogType() == 3){
			dialogID = PIN_BASED_DIALOG;
			pinDialog = onCreateDialog(PIN_BASED_DIALOG);
			pinDialog.show();
		}else {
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
	
	@Override
	protected Dialog onCreateDialog(int id) {
		// Each case builds a MaterialDialog and returns builder.show(), so the dialog is already
		// showing when onCreate calls show() on it again.
		switch (id) {
		
		case APP_LOCKER_DIALOG:
			MaterialDialog.Builder builder = new MaterialDialog.Builder(
					ForceCloseAndPassowordDialogActivity.this);
			builder.title(R.string.sorry);
			// packageName--------------------------------------------
			builder.content("The application " + activityName + " (" + packageName
					+ ") has stopped unexpectedly. Please try again.");

			// forceclose--------------------------------------------
				builder.positiveText("Force Close");
			

			// report--------------------------------------------
			builder.negativeText("Report");
			// With autoDismiss and cancelable off, the dialog stays until a callback dismisses it;
			// buttons, back and outside taps don't close it on their own.
			builder.autoDismiss(false);
			builder.cancelable(false);
			builder.callback(new MaterialDialog.Callback() {

				@Override
				public void onPositive(MaterialDialog dialog) {
					isDialogClicked = true;
					dialog.dismiss();
					// Sets isDialogClicked first, so onStop won't dismiss again, then goes home
					// and kills the target process.
					killApplicationAndShowHome();
					
					AppLockerService.isDialogOpen = false;
					finish();
				}

				@Override
				public void onNegative(MaterialDialog dialog) {
					dialog.dismiss();
					// Report opens the real password prompt; storing it in passwordDialog lets the
					// later else-branches, onStop and onDestroy dismiss it.
					passwordDialog = onCreateDialog(APP_LOCKER_PASSWORD_DIALOG);
					passwordDialog.show();
				}
			});

			return builder.show();

		case APP_LOCKER_PASSWORD_DIALOG:
			
			// Changing dialogID here sends onStop into its else branch, which dismisses
			// passwordDialog, now holding this dialog.
			dialogID = APP_LOCKER_PASSWORD_DIALOG;
			LayoutInflater inflaterPassword = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			View pwdView = inflaterPassword.inflate(
					R.layout.applockerpassword, null);

			builder = new MaterialDialog.Builder(this);
			builder.title(activityName);
			builder.icon(icon);
			builder.customView(pwdView);
			builder.positiveText(R.string.ok);
			builder.negativeText(R.string.cancel);
			builder.autoDismiss(false);
			builder.cancelable(false);
			et_Password = (EditText) pwdView
					.findViewById(R.id.et_applockerpassword);
			builder.callback(new MaterialDialog.Callback() {

				@Override
				public void onPositive(MaterialDialog dialog) {
					isDialogClicked = true;
					dialog.dismiss();
					
					// Type 0 means the user came through the fake dialog, so that one is dismissed
					// too; otherwise passwordDialog is this same dialog.
					if(getDialogType() == 0){
						forceCloseDialog.dismiss();
					}else{
						passwordDialog.dismiss();
					}
					
					// Trimmed and case-insensitive: " abcd " matches a stored "ABCD"; with no
					// stored code the expected value is "1111".
					if (!(et_Password.getText().toString().trim())
							.equalsIgnoreCase(getAccessCode())) {
						killApplicationAndShowHome();
						MainUtility.popToast(ForceCloseAndPassowordDialogActivity.this,
								getString(R.string.wrong_password));
					} else {
						isUnlocked = true;
						// Sets the service's count to 5, only when a service instance exists.
						if (AppLockerService.getInstance() != null) AppLockerService.getInstance().count = 5;
					}
					
					AppLockerService.isDialogOpen = false;
					ForceCloseAndPassowordDialogActivity.HideKeyBoard(
							ForceCloseAndPassowordDialogActivity.this, et_Password);
					// Finishes before sending the "finisher" broadcast, the same action sent in
					// onCreate.
					finish();
					Intent intent = new Intent("finisher");
					sendBroadcast(intent);

				}

				@Override
				public void onNegative(MaterialDialog dialog) {
					isDialogClicked = true;
					dialog.dismiss();
					
					if(getDialogType() == 0){
						forceCloseDialog.dismiss();
					}else{
						passwordDialog.dismiss();
					}
					
					killApplicationAndShowHome();
					AppLockerService.isDialogOpen = false;
					ForceCloseAndPassowordDialogActivity.HideKeyBoard(
							ForceCloseAndPassowordDialogActivity.this, et_Password);
					finish();
				}
			});
			
		
			return builder.show();

		// Same flow as the Report password dialog but with another layout, no app icon, and always
		// compared with getAccessCode.
		case PASSWORD_BASED_DIALOG: 
			LayoutInflater inflaterPwdOnly = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			View pwdViewOnly = inflaterPwdOnly.inflate(
					R.layout.enterpassword, null);
			builder = new MaterialDialog.Builder(this);
			builder.title(activityName);
			builder.customView(pwdViewOnly);
			builder.positiveText(R.string.ok);
			builder.negativeText(R.string.cancel);
			builder.autoDismiss(false);
			builder.cancelable(false);
			et_Password = (EditText) pwdViewOnly.findViewById(R.id.et_accesscodetext);
			builder.callback(new MaterialDialog.Callback() {

				@Override
				public void onPositive(MaterialDialog dialog) {
					
					isDialogClicked = true;
					dialog.dismiss();
					
					if(getDialogType() == 0){
						forceCloseDialog.dismiss();
					}else{
						passwordDialog.dismiss();
					}
					
					if (!(et_Password.getText().toString().trim())
							.equalsIgnoreCase(getAccessCode())) {
						killApplicationAndShowHome();
						MainUtility.popToast(ForceCloseAndPassowordDialogActivity.this,
								getString(R.string.wrong_password));
					} else {
						isUnlocked = true;
						if (AppLockerService.getInstance() != null) AppLockerService.getInstance().count = 5;
					}
					
					AppLockerService.isDialogOpen = false;
					ForceCloseAndPassowordDialogActivity.HideKeyBoard(
							ForceCloseAndPassowordDialogActivity.this, et_Password);
					finish();
					Intent intent = new Intent("finisher");
					sendBroadcast(intent);

				}

				@Override
				public void onNegative(MaterialDialog dialog) {
					isDialogClicked = true;
					dialog.dismiss();
					if(getDialogType() == 0){
						forceCloseDialog.dismiss();
					}else{
						passwordDialog.dismiss();
					}
					
					killApplicationAndShowHome();
					AppLockerService.isDialogOpen = false;
					ForceCloseAndPassowordDialogActivity.HideKeyBoard(
							ForceCloseAndPassowordDialogActivity.this, et_Password);
					finish();
				}
			});

			
			return builder.show();
		// Reuses the password layout but checks the text against getPinCode, whose default is
		// "8888".
		case PIN_BASED_DIALOG: 
			LayoutInflater inflaterPin = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			View pinViewOnly = inflaterPin.inflate(
					R.layout.enterpassword, null);
			builder = new MaterialDialog.Builder(this);
			builder.title(activityName);
			builder.customView(pinViewOnly);
			builder.positiveText(R.string.ok);
			builder.negativeText(R.string.cancel);
			builder.autoDismiss(false);
			builder.cancelable(false);
			
			et_Password = (EditText) pinViewOnly.findViewById(R.id.et_accesscodetext);
			builder.callback(new MaterialDialog.Callback() {

				@Override
				public void onPositive(MaterialDialog dialog) {
					
					isDialogClicked = true;
					// pinDialog and dialog are the same object here, so the second dismiss has no
					// further effect.
					pinDialog.dismiss();	
					dialog.dismiss();
					
					if (!(et_Password.getText().toString().trim())
							.equalsIgnoreCase(getPinCode())) {
						killApplicationAndShowHome();
						MainUtility.popToast(ForceCloseAndPassowordDialogActivity.this,
								getString(R.string.wrong_password));
					} else {
						isUnlocked = true;
						if (AppLockerService.getInstance() != null) AppLockerService.getInstance().count = 5;
					}
					
					AppLockerService.isDialogOpen = false;
					ForceCloseAndPassowordDialogActivity.HideKeyBoard(
							ForceCloseAndPassowordDialogActivity.this, et_Password);
					finish();
					Intent intent = new Intent("finisher");
					sendBroadcast(intent);

				}

				@Override
				public void onNegative(MaterialDialog dialog) {
					isDialogClicked = true;
					pinDialog.dismiss();
					dialog.dismiss();
					killApplicationAndShowHome();
					AppLockerService.isDialogOpen = false;
					ForceCloseAndPassowordDialogActivity.HideKeyBoard(
							ForceCloseAndPassowordDialogActivity.this, et_Password);
					finish();
				}
			});

			
			return builder.show();
			
		default:
			break;
		}
		return onCreateDialog(id);
	}
	
	/**
	 * Uses the password field's window token so the keyboard opened for it is closed before the
	 * activity finishes.
	 */
	private static void HideKeyBoard(Context context, EditText et) {
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(et.getWindowToken(),
				InputMethodManager.RESULT_UNCHANGED_SHOWN);
	}
	
	 /**
	  * Static so the static killApplicationAndShowHome can reach them; each new instance
	  * overwrites both in onCreate.
	  */
	 private static ActivityManager activityManager;
	    private static ActivityManager.RunningAppProcessInfo runningAppProcessInfo;
	    private Drawable icon;
	    
	    /**
	     * Takes the first package of each running process and returns the first process whose
	     * package is locked in the database and equals packageName ignoring case; null when none
	     * matches. It opens and closes its own DBAdapter apart from the field.
	     */
	    private ActivityManager.RunningAppProcessInfo getProcess() {
	        List<ActivityManager.RunningAppProcessInfo> procInfos = activityManager.getRunningAppProcesses();
	        ActivityManager.RunningAppProcessInfo runningProcess = null;
	        
	        
			DBAdapter dbAppLocker = new DBAdapter(ForceCloseAndPassowordDialogActivity.this);
			dbAppLocker.open();
	        for (ActivityManager.RunningAppProcessInfo proInfo : procInfos) {
	        	
	        	
	        	String lastFrontAppPkg = proInfo.pkgList[0];
	        	boolean isAppLocked = dbAppLocker.isAppLocked(lastFrontAppPkg);
	        	
	        	if (isAppLocked) {
	        		if(lastFrontAppPkg.equalsIgnoreCase(packageName)){
	        			runningProcess = proInfo;
	        			break;	
	        		}
				}
	        	
	            
	        }
	        
	        dbAppLocker.close();
	        return  runningProcess;
	    }
	/**
	 * FLAG_ACTIVITY_NEW_TASK lets the home screen start from a static call; nothing happens when
	 * no instance is held.
	 */
	public static void startMainIntent() {
	
	Intent i = new Intent(Intent.ACTION_MAIN);
	i.addCategory(Intent.CATEGORY_HOME);
	i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	if (mcContext != null) {
		mcContext.startActivity(i);
	}
}

	@Override
	public void onClick(View v) {

	}

	@Override
	protected void onResume() {
		super.onResume();
		isDialogClicked = false;
		
		if (processName != null) {
			
			// Saves processName only when its lowercase form is missing from the database's
			// running apps list.
			if(!dbAdapter.getRunningApps().contains(processName.toLowerCase())){
				SharedPreferences app_prefs = PreferenceManager
						.getDefaultSharedPreferences(this);
				app_prefs.edit().putString("appLockerCurrentPID", processName).commit();
				
			}
			
		}
		

	}
	
	/**
	 * Any pause finishes the prompt, and unless the code was right it first brings up home, so
	 * leaving the prompt never reveals the locked app.
	 */
	@Override
	protected void onPause() {
		AppLockerService.isDialogOpen = false;
		if(!isUnlocked){
			startMainIntent();
		}
		finish();
		super.onPause();
	}

	/**
	 * If the user left without pressing a button, the dialog named by dialogID is dismissed before
	 * finishing; APP_LOCKER_PASSWORD_DIALOG falls to the else branch.
	 */
	@Override
	protected void onStop() {
		
		super.onStop();
		if (!isDialogClicked) {
			if (dialogID == APP_LOCKER_DIALOG) {
				forceCloseDialog.dismiss();
			} else if (dialogID == PIN_BASED_DIALOG){
				pinDialog.dismiss();
			}else {
				passwordDialog.dismiss();
			}
			finish();
		}
		
		
		EasyTracker.getInstance(this).activityStop(this);
		
	}
	
	/**
	 * The preference is stored as a string and parsed; the default "1" selects the password
	 * dialog.
	 */
	private int getDialogType() {
		SharedPreferences app_prefs = PreferenceManager
				.getDefaultSharedPreferences(this);
		return Integer.parseInt(app_prefs.getString(getString(R.string.appdialogdisguise),
				"1"));
	}

	/**
	 * Get value of accesscode
	 */
	public String getAccessCode() {

		SharedPreferences app_prefs = PreferenceManager
				.getDefaultSharedPreferences(this);
		return app_prefs.getString(getString(R.string.accesscode),
				"1111");
	}
	
	
	public String getPinCode() {

		SharedPreferences app_prefs = PreferenceManager
				.getDefaultSharedPreferences(this);
		return app_prefs.getString(getString(R.string.applocker_pincode),
				"8888");
	}

	/**
	 * Dismisses whichever dialogs are still showing before the window goes away.
	 */
	@Override
	protected void onDestroy() {
		
		if(passwordDialog != null){
			if(passwordDialog.isShowing()){
				passwordDialog.dismiss();
			}
		}
		
		if(forceCloseDialog != null){
			if(forceCloseDialog.isShowing()){
				forceCloseDialog.dismiss();
			}
		}
		
		if(pinDialog != null){
			if(pinDialog.isShowing()){
				pinDialog.dismiss();
			}
		}
		
		super.onDestroy();
		// After an unlock, processName is stored as the current PID and given to the service as
		// both NEW_PACKAGE and OLD_PACKAGE, and its count is set to 5.
		if(isUnlocked){
			SharedPreferences app_prefs = PreferenceManager
					.getDefaultSharedPreferences(this);
			app_prefs.edit().putString("appLockerCurrentPID", processName).commit();
			if (AppLockerService.getInstance() != null) AppLockerService.getInstance().count = 5;
			AppLockerService.setString(AppLockerService.NEW_PACKAGE,
					processName);
			AppLockerService.setString(AppLockerService.OLD_PACKAGE,
					processName);
		}
		dbAdapter.close();
		isUnlocked = false;
		// Cleared only if no newer instance has already replaced it.
		if (mcContext == this) {
			mcContext = null;
		}
	}

	/**
	 * Lets other code close the current prompt; it does nothing if none is held.
	 */
	public static void finshMe() {
		if (mcContext != null) {
			mcContext.finish();
		}
	}

	/**
	 * Back only clears the flag and finishes, but the onPause that follows still sends the user
	 * home unless isUnlocked is true.
	 */
	@Override
	public void onBackPressed() {
		AppLockerService.isDialogOpen = false;
		finish();
	}
	
	/**
	 * Goes home first; if getProcess found a match, it kills that pid, sends it SIGNAL_QUIT and
	 * asks the ActivityManager to kill background processes of that name, otherwise it only goes
	 * home.
	 */
	private static void killApplicationAndShowHome() {
		startMainIntent();
		
		if (runningAppProcessInfo != null) {
			
			 android.os.Process.killProcess(runningAppProcessInfo.pid);
			 android.os.Process.sendSignal(runningAppProcessInfo.pid, android.os.Process.SIGNAL_QUIT);
			 activityManager.killBackgroundProcesses(runningAppProcessInfo.processName);

		}
		
	}

}
