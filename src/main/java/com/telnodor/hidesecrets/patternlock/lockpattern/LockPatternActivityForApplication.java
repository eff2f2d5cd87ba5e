package com.telnodor.hidesecrets.patternlock.lockpattern;

import android.content.Intent;
import android.os.Bundle;

import com.telnodor.hidesecrets.R;
import com.telnodor.hidesecrets.appLocker.AppLockerService;
import com.telnodor.hidesecrets.main.MainUtility;

/**
 * The app locker's pattern screen, started by AppLockerService over a locked app with the extras
 * "name" (package), "number" (label) and "pname" (process name). A correct pattern unlocks the app
 * as ForceCloseAndPassowordDialogActivity does; a wrong one, back or leaving the screen goes home.
 */
public class LockPatternActivityForApplication extends LockPatternActivity {

	private String processName;
	private boolean isClosed = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		processName = getIntent().getStringExtra("pname");
		CharSequence label = getIntent().getCharSequenceExtra("number");
		if (label != null)
			getSupportActionBar().setTitle(label);
		sendBroadcast(new Intent("finisher"));
	}

	@Override
	protected void onPatternMatched() {
		close(true);
	}

	@Override
	protected void onPatternWrong(String drawn) {
		MainUtility.popToast(this, getString(R.string.lock_pattern_wrong));
		close(false);
	}

	@Override
	public void onBackPressed() {
		close(false);
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (!isClosed)
			close(false);
	}

	private void close(boolean isUnlocked) {
		isClosed = true;
		AppLockerService.isDialogOpen = false;
		if (isUnlocked) {
			sPref.edit().putString("appLockerCurrentPID", processName).commit();
			if (AppLockerService.getInstance() != null)
				AppLockerService.getInstance().count = 5;
			AppLockerService.setString(AppLockerService.NEW_PACKAGE, processName);
			AppLockerService.setString(AppLockerService.OLD_PACKAGE, processName);
		} else {
			Intent home = new Intent(Intent.ACTION_MAIN);
			home.addCategory(Intent.CATEGORY_HOME);
			home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(home);
		}
		finish();
		sendBroadcast(new Intent("finisher"));
	}
}
