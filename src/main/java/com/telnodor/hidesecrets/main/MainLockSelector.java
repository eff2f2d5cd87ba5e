/*
 * Activity that lists the three lock types when no lock is set yet and starts setup for the chosen
 * one. The password and PIN rows hand off to their own activities and close this one. The pattern
 * row starts LockPatternActivity for a result. onActivityResult then saves the pattern and its
 * flags and moves on to recovery email setup. The action bar is hidden on every resume.
 */
package com.telnodor.hidesecrets.main;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.telnodor.hidesecrets.R;
import com.telnodor.hidesecrets.patternlock.lockpattern.LockPatternActivity;
import com.telnodor.hidesecrets.settings.PasswordSettings;

import java.util.ArrayList;

public class MainLockSelector extends ActionBarActivity implements
		AdapterView.OnItemClickListener {

	private LockerTypeAdapter adapter;
	/**
	 * Entry order fixes the positions that onItemClick relies on: 0 password, 1 PIN, 2 pattern.
	 */
	private ArrayList<LockerType> listLockType = new ArrayList<LockerType>();
	private ListView lvLockerTypes;
	public static final String IS_FROM_MAIN_SCREEN = "is_from_main_screen";

	/**
	 * Preference key set to true once a pattern is saved; it is public, static and not final.
	 */
	public static String IS_LOCK_TYPE_SET = "asdfpqwefas";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lock_selector_screen_with_animation);
		lvLockerTypes = (ListView) findViewById(R.id.lvLock);
		lvLockerTypes.setOnItemClickListener(this);
		fillArraylist();
		setData();
	}

	/**
	 * Sets the adapter for displaying lock types
	 */
	private void setData() {
		adapter = new LockerTypeAdapter(this, listLockType);
		lvLockerTypes.setAdapter(adapter);
	}

	/**
	 * Populates the arraylist which have lock types , title, sub title and icon
	 */
	private void fillArraylist() {

		// Title and subtitle get the same string; the adapter hides the subtitle anyway.
		listLockType.add(new LockerType(getString(R.string.password_lock),
				getString(R.string.password_lock), R.drawable.ic_password_lock));
		listLockType.add(new LockerType(getString(R.string.pin_lock),
				getString(R.string.pin_lock), R.drawable.ic_pin_lock));
		listLockType.add(new LockerType(getString(R.string.pattern_lock),
				getString(R.string.pattern_lock), R.drawable.ic_pattern_lock));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Positions follow fillArraylist order. Positions 0 and 1 finish this activity, so back
		// does not return here.
		if (position == 0) {
			startActivity(new Intent(this, PinBasedLocker.class));
			finish();
		} else if (position == 1) {
			startActivity(new Intent(this, PincodeLock.class));
			finish();
		} else if (position == 2) {
			// This preference is written before the pattern screen opens, so it stays set even if
			// the user cancels.
			PreferenceManager.getDefaultSharedPreferences(this).edit()
					.putString("applocktype", "1").commit();
			final Intent intent = new Intent(LockPatternActivity._ActionCreatePattern,
			            null, this, LockPatternActivity.class);
			// Request code 1 is the only case handled in onActivityResult.
			startActivityForResult(intent, 1);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {

		case 1:

			if (resultCode == Activity.RESULT_OK) {
				System.out.println("RESULT_OK");
				final SharedPreferences preferences = PreferenceManager
						.getDefaultSharedPreferences(this);
				final SharedPreferences.Editor editor = preferences.edit();
				// The editor gathers the security flag, the lock-type flag and the pattern; the
				// commit on the putString chain writes them all together.
				editor.putBoolean(getString(R.string.enablepatternsecurity),
						true);
				editor.putBoolean(MainLockSelector.IS_LOCK_TYPE_SET, true);

				// The pattern comes back as a string extra from LockPatternActivity.
				String pattern = data.getStringExtra(LockPatternActivity._Pattern);

				MainUtility.popToast(MainLockSelector.this,
						getString(R.string.pattern_created_successfully));
				editor.putString(getString(R.string.pattern), pattern)
						.commit();
				editor.commit();
				// After saving, the flow moves to the recovery email step and finishes, so back
				// does not reopen this list.
				startActivity(new Intent(this,
						RecoveryEmailActivity.class));
				finish();

			} else {
				MainUtility.popToast(MainLockSelector.this,
						getString(R.string.pattern_canceled));
				// set button check to false if it return
				// canceled...
				try {
					// The catch handles the case where the static patternLock reference in
					// PasswordSettings is null, leaving the cancel path with only the toast.
					PasswordSettings.patternLock.setChecked(false);
				} catch (NullPointerException e) {
					e.printStackTrace();
				}

			}

			break;

		}

	}	
	@Override
	protected void onResume() {
		// The action bar is hidden on every resume so this screen never shows it.
		getSupportActionBar().hide();
		super.onResume();
	}
}
