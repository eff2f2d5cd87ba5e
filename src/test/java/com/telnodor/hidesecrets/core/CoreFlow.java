package com.telnodor.hidesecrets.core;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.telnodor.hidesecrets.R;
import com.telnodor.hidesecrets.main.SplashScreen;
import com.telnodor.hidesecrets.patternlock.lockpattern.widget.LockPatternView;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Drives the app as a user does: from the launcher's start, each screen the last one opened. */
final class CoreFlow {

	private CoreFlow() {
	}

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	static SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(app());
	}

	static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** Starts the activity that the intent names, as the system would. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T launch(Intent intent) throws Exception {
		Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
		T activity = Robolectric.buildActivity(cls, intent).setup().get();
		idle(100);
		return activity;
	}

	/** The launcher's start: the splash, then the screen it opens after its delay. */
	static <T extends Activity> T start() throws Exception {
		SplashScreen.isEscapeCodeUsed = false;
		launch(new Intent(app(), SplashScreen.class));
		idle(2500);
		return next();
	}

	/** The intent of the screen started last (consumed), or null. */
	static Intent nextIntent() {
		return shadowOf(app()).getNextStartedActivity();
	}

	/** Opens the screen started last. */
	static <T extends Activity> T next() throws Exception {
		Intent intent = nextIntent();
		return intent == null ? null : CoreFlow.<T> launch(intent);
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		idle(100);
	}

	static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	static void enter(View v) {
		v.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		v.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		idle(100);
	}

	static void pick(Activity a, int listId, int row) {
		ListView list = (ListView) a.findViewById(listId);
		list.performItemClick(list.getChildAt(row), row, row);
		idle(100);
	}

	static String text(View v) {
		StringBuilder text = new StringBuilder();
		collect(v, text);
		return text.toString();
	}

	private static void collect(View v, StringBuilder text) {
		if (v.getVisibility() != View.VISIBLE)
			return;
		if (v instanceof TextView)
			text.append(((TextView) v).getText()).append('|');
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				collect(((ViewGroup) v).getChildAt(i), text);
	}

	static String screen(Activity a) {
		return text(a.getWindow().getDecorView());
	}

	/** The text of the dialog shown last. */
	static String dialog() {
		return text(ShadowDialog.getLatestDialog().getWindow().getDecorView());
	}

	/** The text of the toast shown last (the app's toasts have their own view). */
	static String toast() {
		if (ShadowToast.getLatestToast() == null)
			return "";
		View view = ShadowToast.getLatestToast().getView();
		return view == null ? ShadowToast.getTextOfLatestToast() : text(view).replace("|", "");
	}

	static void fill(AlertDialog d, int first, String a, int second, String b) {
		((EditText) d.findViewById(first)).setText(a);
		((EditText) d.findViewById(second)).setText(b);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(100);
	}

	/** Draws the cells (0 to 8, row by row) on the pattern view with a finger. */
	static void draw(Activity a, int... cells) {
		LockPatternView view = (LockPatternView) a.findViewById(R.id.lockPatternView);
		float size = view.getWidth() / 3f;
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i < cells.length; i++) {
			float x = (cells[i] % 3 + 0.5f) * size, y = (cells[i] / 3 + 0.5f) * size;
			view.dispatchTouchEvent(MotionEvent.obtain(t, t, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
		}
		float x = (cells[cells.length - 1] % 3 + 0.5f) * size, y = (cells[cells.length - 1] / 3 + 0.5f) * size;
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
		idle(100);
	}

	/** First run: the password lock is chosen and set, and the recovery setup is left open. */
	static Activity setPassword(String password) throws Exception {
		Activity selector = start();
		pick(selector, R.id.lvLock, 0);
		Activity locker = next();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		for (int i = 0; i < 2; i++) {
			type(locker, R.id.edtPasswordEnterMainPassword, password);
			click(locker, R.id.btnSetPasswordEnterMainPassword);
		}
		return next();
	}

	/** First run: the pattern lock is chosen and drawn twice, and the recovery setup is left open. */
	static Activity setPattern(int... cells) throws Exception {
		Activity selector = start();
		pick(selector, R.id.lvLock, 2);
		Intent create = nextIntent();
		Activity drawing = launch(create);
		draw(drawing, cells);
		draw(drawing, cells);
		shadowOf(selector).receiveResult(create, shadowOf(drawing).getResultCode(), shadowOf(drawing).getResultIntent());
		return next();
	}

	/** First run: the PIN lock is chosen and set, and the recovery setup is left open. */
	static Activity setPin(String pin) throws Exception {
		Activity selector = start();
		pick(selector, R.id.lvLock, 1);
		next();
		fill(ShadowAlertDialog.getLatestAlertDialog(), R.id.etPinNewPassword, pin, R.id.etPinRetypeNewPassword, pin);
		return next();
	}

	/** Recovery setup: the question's answer is stored; MainMenu opens. */
	static void setAnswer(Activity recovery, String answer) throws Exception {
		type(recovery, R.id.etRecoveryQuestionAns, answer);
		enter(recovery.findViewById(R.id.etRecoveryQuestionAns));
		assertTrue(nextIntent().getComponent().getClassName().endsWith("MainMenu"));
	}

	static void skip(Activity recovery) {
		click(recovery, R.id.btn_recoveryemail_skip);
		nextIntent();
	}

	static void keys(Activity pinLock, String digits) {
		int[] ids = { R.id.btnZero, R.id.btnOne, R.id.btnTwo, R.id.btnThree, R.id.btnFour, R.id.btnFive, R.id.btnSix, R.id.btnSeven,
				R.id.btnEight, R.id.btnNine };
		for (char c : digits.toCharArray())
			click(pinLock, ids[c - '0']);
	}
}
