package com.telnodor.hidesecrets.main;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.telnodor.hidesecrets.R;
import com.telnodor.hidesecrets.patternlock.lockpattern.LockPatternActivity;
import com.telnodor.hidesecrets.slidingmenu.MainMenu;

/**
 * Launcher screen of the contact-backup disguise. Backup and restore are those of
 * ContactBackupPreview; as in FlashLight and TaskKiller, the screen is fullscreen, closes the
 * other screens through "finisher", shows the hint only the first time, and a long press on the
 * header leaves for the lock or menu screen.
 */
public class ContactBackup extends ContactBackupPreview {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		MainUtility.showHideMessageApp(this);

		sendBroadcast(new Intent("finisher"));

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		if (prefs.getBoolean("isShowHint", true)) {
			prefs.edit().putBoolean("isShowHint", false).commit();
		} else {
			// The preview shows its hint on every resume; taking the hint views out of the
			// layout keeps it hidden after the first time.
			removeView(findViewById(R.id.popMessage));
			removeView(findViewById(R.id.popMessageWithArrow));
		}

		findViewById(R.id.llContactBackupHeader).setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				startNewActivity();
				return false;
			}
		});
	}

	private void removeView(View view) {
		((ViewGroup) view.getParent()).removeView(view);
	}

	/**
	 * The lock flow of FlashLight: the lock type selector until one is set, then the first enabled
	 * lock among PIN, pattern and password, else the menu.
	 */
	private void startNewActivity() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		finish();
		if (prefs.getBoolean(MainLockSelector.IS_LOCK_TYPE_SET, false)) {
			if (prefs.getBoolean(getString(R.string.enablepinsecurity), false)) {
				startActivity(new Intent(this, PincodeLock.class));
			} else if (prefs.getBoolean(getString(R.string.enablepatternsecurity), false)) {
				Intent intent = new Intent(LockPatternActivity._ActionComparePattern, null, this,
						LockPatternActivity.class);
				intent.putExtra(LockPatternActivity._Pattern,
						prefs.getString(getString(R.string.pattern), ""));
				startActivity(intent);
			} else if (prefs.getBoolean(getString(R.string.enablepinbased), false)) {
				startActivity(new Intent(this, PinBasedLocker.class));
			} else {
				startActivity(new Intent(this, MainMenu.class));
			}
		} else {
			startActivity(new Intent(this, MainLockSelector.class));
		}
	}
}
