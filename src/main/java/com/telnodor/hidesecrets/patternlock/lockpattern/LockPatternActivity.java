package com.telnodor.hidesecrets.patternlock.lockpattern;

import java.util.List;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.telnodor.hidesecrets.R;
import com.telnodor.hidesecrets.main.MainUtility;
import com.telnodor.hidesecrets.main.PinBasedLocker;
import com.telnodor.hidesecrets.main.RecoverPasswordActivity;
import com.telnodor.hidesecrets.main.RecoveryEmailActivity;
import com.telnodor.hidesecrets.main.SplashScreen;
import com.telnodor.hidesecrets.patternlock.lockpattern.widget.LockPatternView;
import com.telnodor.hidesecrets.slidingmenu.MainMenu;

/**
 * The pattern screen. With _ActionCreatePattern the user draws a new pattern twice and it is
 * returned in the extra _Pattern. With _ActionComparePattern the drawing is compared with the
 * extra _Pattern: started for a result, it returns "isCorrectPattern"; started as the app's lock,
 * a match opens the next screen, as PincodeLock does, and the fake pattern opens it in escape mode.
 */
public class LockPatternActivity extends ActionBarActivity implements
		LockPatternView.OnPatternListener, View.OnClickListener {

	public static final String _ActionCreatePattern = LockPatternActivity.class.getName() + ".create_pattern";
	public static final String _ActionComparePattern = LockPatternActivity.class.getName() + ".compare_pattern";
	public static final String _Pattern = LockPatternActivity.class.getName() + ".pattern";
	/** The fewest dots a pattern may have. */
	public static final int MIN_PATTERN_SIZE = 4;

	protected LockPatternView lockPatternView;
	protected TextView tvMessage;
	protected SharedPreferences sPref;
	private Button btnRecover;
	private boolean isCreate;
	/** The first drawing of a new pattern, waiting for its confirmation. */
	private String firstPattern;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lock_pattern);
		sPref = PreferenceManager.getDefaultSharedPreferences(this);
		tvMessage = (TextView) findViewById(R.id.tvLockPatternMessage);
		lockPatternView = (LockPatternView) findViewById(R.id.lockPatternView);
		btnRecover = (Button) findViewById(R.id.btnLockPatternRecover);
		lockPatternView.setOnPatternListener(this);
		btnRecover.setOnClickListener(this);
		findViewById(R.id.btnLockPatternCancel).setOnClickListener(this);
		isCreate = _ActionCreatePattern.equals(getIntent().getAction());
		tvMessage.setText(isCreate ? R.string.lock_pattern_draw_new : R.string.lock_pattern_draw_unlock);
	}

	@Override
	public void onPatternDetected(List<Integer> pattern) {
		if (pattern.size() < MIN_PATTERN_SIZE) {
			tvMessage.setText(R.string.lock_pattern_too_short);
			lockPatternView.setWrong();
			return;
		}
		String drawn = LockPatternView.patternToString(pattern);
		if (!isCreate) {
			if (drawn.equals(getIntent().getStringExtra(_Pattern)))
				onPatternMatched();
			else
				onPatternWrong(drawn);
		} else if (firstPattern == null) {
			firstPattern = drawn;
			tvMessage.setText(R.string.lock_pattern_confirm);
			lockPatternView.clearPattern();
		} else if (firstPattern.equals(drawn)) {
			setResult(RESULT_OK, new Intent().putExtra(_Pattern, drawn));
			finish();
		} else {
			firstPattern = null;
			tvMessage.setText(R.string.lock_pattern_mismatch);
			lockPatternView.setWrong();
		}
	}

	protected void onPatternMatched() {
		if (getCallingActivity() != null) {
			setResult(RESULT_OK, new Intent().putExtra("isCorrectPattern", true));
		} else {
			startNextScreen();
		}
		finish();
	}

	protected void onPatternWrong(String drawn) {
		if (getCallingActivity() != null) {
			// A check of the old pattern gets one try and returns its outcome.
			if (getIntent().getBooleanExtra("isCompareOldPattern", false)) {
				MainUtility.popToast(this, getString(R.string.lock_pattern_wrong));
				setResult(RESULT_OK, new Intent().putExtra("isCorrectPattern", false));
				finish();
				return;
			}
		} else if (drawn.equals(sPref.getString(getString(R.string.fake_pattern), null))) {
			// The fake pattern unlocks too, and its use is flagged for later screens
			SplashScreen.isEscapeCodeUsed = true;
			onPatternMatched();
			return;
		} else {
			btnRecover.setVisibility(View.VISIBLE);
		}
		tvMessage.setText(R.string.lock_pattern_wrong);
		lockPatternView.setWrong();
	}

	/** The screen after the pattern lock, in PincodeLock's order. */
	private void startNextScreen() {
		Class<?> next;
		if (sPref.getBoolean(getString(R.string.enablepinbased), false))
			next = PinBasedLocker.class;
		else if (sPref.getBoolean("recoveryemail", true))
			next = RecoveryEmailActivity.class;
		else
			next = MainMenu.class;
		startActivity(new Intent(this, next));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnLockPatternCancel:
			onBackPressed();
			break;
		case R.id.btnLockPatternRecover:
			if (sPref.contains("recoveryQueAns")) {
				startActivity(new Intent(this, RecoverPasswordActivity.class).putExtra("is_pattern_lock", true));
				finish();
			} else {
				MainUtility.popToast(this, getString(R.string.lock_pattern_no_recovery));
			}
			break;
		}
	}
}
