/*
 * Shows a full-screen splash with a seven-dot progress animation, prepares directories and the
 * database, then after two seconds hands off to one security screen. The delayed Runnable reads
 * the saved pattern when it is constructed, during onCreate. When it runs, it picks the first
 * enabled option in this order: pincode lock, pattern compare, pin-based locker, else the main
 * menu. onBackPressed sets a flag that the Runnable checks, so backing out during the delay starts
 * nothing. The unread message count is stored in MainMenu.unreadMsgCounter before onCreate
 * returns, well before the Runnable fires.
 */
package com.telnodor.hidesecrets.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bugsense.trace.BugSenseHandler;
import com.telnodor.hidesecrets.R;
import com.telnodor.hidesecrets.db.DBAdapter;
import com.telnodor.hidesecrets.patternlock.lockpattern.LockPatternActivity;
import com.telnodor.hidesecrets.slidingmenu.BaseActivity;
import com.telnodor.hidesecrets.slidingmenu.MainMenu;
import com.telnodor.hidesecrets.ui.DotsProgressBar;

public class SplashScreenDisableIcon extends BaseActivity {

	private DotsProgressBar progressbar;
	/**
	 * Static, so the reference outlives this instance; here it is only used for an open followed
	 * by a close.
	 */
	private static DBAdapter dbAdapter;
	/**
	 * Delay in milliseconds before the hand-off Runnable runs.
	 */
	private static final int SPLASH_DURATION = 2000;
	/**
	 * Written by onBackPressed and read by the Handler's Runnable, both on the main thread, so no
	 * synchronization is needed.
	 */
	private boolean mIsBackButtonPressed = false;

	/**
	 * Called when the activity is first created.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		BugSenseHandler.initAndStartSession(this, "YOUR_BUGSENSE_API_KEY");
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.splashscreen);

		if (getSupportActionBar() != null) {
			getSupportActionBar().hide();
		}

		// Sends an intent with the "finisher" action before the rest of the screen is set up.
		sendBroadcast(new Intent("finisher"));

		progressbar = (DotsProgressBar) findViewById(R.id.dotsProgressBar);
		progressbar.setDotsCount(7);
		progressbar.start();

		// Opened and closed with no call in between; this class does not use the adapter again.
		SplashScreenDisableIcon.dbAdapter = new DBAdapter(this);
		SplashScreenDisableIcon.dbAdapter.open();
		SplashScreenDisableIcon.dbAdapter.close();

		ImageView imageView = (ImageView) findViewById(R.id.imageView1);

		MainUtility.createDirectory(this);
		MainUtility.createHiddenDirectory(this);

		Handler mHandler = new Handler();

		MainUtility.showHideMessageApp(this);

		// The field initializer runs now, inside onCreate, so the pattern used is the one stored
		// at launch, not the one stored when the Runnable fires.
		mHandler.postDelayed(new Runnable() {
			private String savedPattern = PreferenceManager
					.getDefaultSharedPreferences(SplashScreenDisableIcon.this)
					.getString(getString(R.string.pattern), "");

			public void run() {

				if (!mIsBackButtonPressed) {
					// Runs once the splash duration has elapsed
					progressbar.stop();

					// finish only marks the activity as finishing, so the startActivity calls
					// below still work from it.
					finish();

					if (PreferenceManager.getDefaultSharedPreferences(SplashScreenDisableIcon.this)
							.getBoolean(getString(R.string.enablepinsecurity), false)) {
						startActivity(new Intent(SplashScreenDisableIcon.this, PincodeLock.class));

					} else if (PreferenceManager.getDefaultSharedPreferences(
							SplashScreenDisableIcon.this).getBoolean(
							getString(R.string.enablepatternsecurity), false)) {
						final Intent intent = new Intent(
								LockPatternActivity._ActionComparePattern, null,
								SplashScreenDisableIcon.this, LockPatternActivity.class);
						intent.putExtra(LockPatternActivity._Pattern, savedPattern);
						startActivity(intent);
					} else if (PreferenceManager.getDefaultSharedPreferences(
							SplashScreenDisableIcon.this).getBoolean(
							getString(R.string.enablepinbased), true)) {
						// The pin-based key defaults to true here, so if none of the three keys
						// was ever stored the user lands on PinBasedLocker, not MainMenu.
						startActivity(new Intent(SplashScreenDisableIcon.this,
								PinBasedLocker.class));
					} else {
						startActivity(new Intent(SplashScreenDisableIcon.this, MainMenu.class));

					}

				}
			}
		}, SPLASH_DURATION);

		// A separate local adapter; this runs synchronously in onCreate, so the counter is set
		// before the delayed hand-off.
		DBAdapter db = new DBAdapter(this);
		db.open();
		MainMenu.unreadMsgCounter = db.unreadMessageCount();
		db.close();
	}

	@Override
	public void onBackPressed() {
		// Set before super finishes the activity; the pending Runnable still fires after two
		// seconds but sees the flag and starts nothing.
		mIsBackButtonPressed = true;
		super.onBackPressed();
	}

}
