/*
 * Launch screen that prepares app state and then routes to the right lock. It first tries a
 * database restore until one succeeds, and resets disguise launcher components when the normal
 * icon is chosen. It also creates directories and counts unread messages for MainMenu. After 2000
 * ms, a posted Runnable opens the pincode, pattern or pin-based lock, in that priority, or
 * MainMenu. If no lock type was ever set, it opens MainLockSelector instead. A back press during
 * the delay stops that routing.
 */
package com.telnodor.hidesecrets.main;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.WindowManager;

import com.bugsense.trace.BugSenseHandler;
import com.telnodor.hidesecrets.R;
import com.telnodor.hidesecrets.db.DBAdapter;
import com.telnodor.hidesecrets.db.DbBackUpModule;
import com.telnodor.hidesecrets.patternlock.lockpattern.LockPatternActivity;
import com.telnodor.hidesecrets.slidingmenu.BaseActivity;
import com.telnodor.hidesecrets.slidingmenu.MainMenu;
import com.telnodor.hidesecrets.ui.DotsProgressBar;

public class SplashScreen extends BaseActivity {

	/**
	 * Assigned in onResume. The variable of the same name in onCreate is a local that shadows it.
	 */
	private static DBAdapter dbAdapter;
	private static final int SPLASH_DURATION = 2000;
	/**
	 * Set by onBackPressed and checked when the delayed Runnable fires.
	 */
	private boolean mIsBackButtonPressed = false;
	public static boolean isEscapeCodeUsed = false;
	private DotsProgressBar progressbar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		BugSenseHandler.initAndStartSession(SplashScreen.this, "YOUR_BUGSENSE_API_KEY");
		super.onCreate(savedInstanceState);
		// The result is stored, so a restore that reports false is retried on the next onCreate or
		// onResume, until one returns true.
		if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("BackupRestored", false) == false){
		final boolean result = DbBackUpModule.Restore();
		PreferenceManager.getDefaultSharedPreferences(this).edit()
				.putBoolean("BackupRestored", result).commit();
		}
		
		this.getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.splashscreen);
		if (getSupportActionBar() != null) {
			getSupportActionBar().hide();
		}
		// Only with the normal icon chosen: opened from the notification, a disguise stays.
		if (PreferenceManager.getDefaultSharedPreferences(this).getInt(getString(R.string.app_icon_pref), 0) == 0) {
		this.getPackageManager().setComponentEnabledSetting(
				new ComponentName(getPackageName(), getPackageName()
						+ ".FlashLight"),
				PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
				PackageManager.DONT_KILL_APP);
		this.getPackageManager().setComponentEnabledSetting(new ComponentName(getPackageName(), getPackageName()+".TaskKiller"), PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
		this.getPackageManager().setComponentEnabledSetting(new ComponentName(getPackageName(), getPackageName()+".ContactBackup"), PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
		}
		sendBroadcast(new Intent("finisher"));

		progressbar = (DotsProgressBar)findViewById(R.id.dotsProgressBar);
		progressbar.setDotsCount(7);
		progressbar.start();
		
		MainUtility.showHideMessageApp(this);
		MainUtility.createDirectory(this);
		// Stores this activity's short flattened component name under "ComponentName".
		PreferenceManager.getDefaultSharedPreferences(this).edit().putString("ComponentName", getComponentName().flattenToShortString()).commit();

		MainUtility.createHiddenDirectory(this);

		final Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			// Read when the Runnable is built during onCreate, not when it runs 2000 ms later.
			private String savedPattern = PreferenceManager
					.getDefaultSharedPreferences(SplashScreen.this).getString(
							getString(R.string.pattern), "");

			@Override
			public void run() {
				// After a back press within the delay, super.onBackPressed has already closed the
				// splash, so no next screen is started.
				if (!mIsBackButtonPressed) {
					
					progressbar.stop();
					finish();

					/*
					 * has any lock type is selected or not by user.
					 */
					if (PreferenceManager.getDefaultSharedPreferences(
							SplashScreen.this).getBoolean(
							MainLockSelector.IS_LOCK_TYPE_SET, false)) {

						/**
						 * Open the screen of the enabled lock type.
						 */
						if (PreferenceManager.getDefaultSharedPreferences(
								SplashScreen.this).getBoolean(
								getString(R.string.enablepinsecurity), false)) {
							startActivity(new Intent(SplashScreen.this,
									PincodeLock.class));
						} else if (PreferenceManager.getDefaultSharedPreferences(
								SplashScreen.this).getBoolean(
								getString(R.string.enablepatternsecurity),
								false)) {

							Intent intent = new Intent(LockPatternActivity._ActionComparePattern,
									null, SplashScreen.this,
									LockPatternActivity.class);
							intent.putExtra(LockPatternActivity._Pattern, savedPattern);
							startActivity(intent);

						} else if (PreferenceManager.getDefaultSharedPreferences(
								SplashScreen.this).getBoolean(
								getString(R.string.enablepinbased), false)) {
							startActivity(new Intent(SplashScreen.this,
									PinBasedLocker.class));

						} else {
							startActivity(new Intent(SplashScreen.this,
									MainMenu.class));
						}
					} else {
						startActivity(new Intent(SplashScreen.this,
								MainLockSelector.class));
					}
				}
			}
		}, SPLASH_DURATION);

		// onCreate runs before onResume, so this unread count is taken before onResume drops the
		// trigger and creates the "running" table.
		DBAdapter dbAdapter = new DBAdapter(SplashScreen.this);
		dbAdapter.open();
		MainMenu.unreadMsgCounter = dbAdapter.unreadMessageCount();
		dbAdapter.close();
	}

	@Override
	protected void onResume() {

		// On a normal launch onResume follows onCreate, so a failed restore is tried twice during
		// the same launch.
		if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("BackupRestored", false) == false){
		final boolean result = DbBackUpModule.Restore();
		PreferenceManager.getDefaultSharedPreferences(this).edit()
				.putBoolean("BackupRestored", result).commit();
		}
		
		dbAdapter = new DBAdapter(SplashScreen.this);
		dbAdapter.open();
		if (dbAdapter != null)
			dbAdapter.db.execSQL("DROP TRIGGER IF EXISTS number_delete");

		// Creates the "running" table with an autoincrement id and a package_name column only when
		// it is missing, so repeated resumes do not fail.
		if (!dbAdapter.isTableExists("running", true)) {
			dbAdapter.db.execSQL("create table running(_id integer primary key autoincrement,package_name text not null);");
		}
		dbAdapter.close();

		super.onResume();
	}

	@Override
	public void onBackPressed() {
		// super.onBackPressed closes the activity but does not cancel the posted Runnable. This
		// flag is what turns the Runnable into a no-op.
		mIsBackButtonPressed = true;
		super.onBackPressed();
	}

}
