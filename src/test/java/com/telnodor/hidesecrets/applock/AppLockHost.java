package com.telnodor.hidesecrets.applock;

import static com.telnodor.hidesecrets.ViewTree.find;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Service;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.PowerManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.telnodor.hidesecrets.appLocker.AppLockerService;
import com.telnodor.hidesecrets.db.DBAdapter;
import com.telnodor.hidesecrets.patternlock.lockpattern.widget.LockPatternView;
import com.telnodor.hidesecrets.slidingmenu.MainActivity;
import com.telnodor.hidesecrets.slidingmenu.MainMenu;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

/**
 * The phone's side of the app-locker tests (installed apps, the app in front) and the user's
 * hand (taps, typing, drawing a pattern).
 */
final class AppLockHost {

	private AppLockHost() {
	}

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Installs apps with a launcher entry: package, label, package, label... */
	static void install(String... pkgLabels) throws Exception {
		ShadowPackageManager pm = shadowOf(app().getPackageManager());
		for (int i = 0; i < pkgLabels.length; i += 2) {
			PackageInfo info = new PackageInfo();
			info.packageName = pkgLabels[i];
			info.applicationInfo = new ApplicationInfo();
			info.applicationInfo.packageName = pkgLabels[i];
			info.applicationInfo.nonLocalizedLabel = pkgLabels[i + 1];
			pm.installPackage(info);
			ComponentName main = new ComponentName(pkgLabels[i], pkgLabels[i] + ".Main");
			pm.addActivityIfNotPresent(main);
			IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
			filter.addCategory(Intent.CATEGORY_LAUNCHER);
			pm.addIntentFilterForActivity(main, filter);
		}
	}

	/** The running processes, the first one in front; pid 4000 + its place. */
	static void foreground(String... packages) {
		List<ActivityManager.RunningAppProcessInfo> list = new ArrayList<ActivityManager.RunningAppProcessInfo>();
		for (int i = 0; i < packages.length; i++) {
			ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo(packages[i], 4000 + i,
					new String[] { packages[i] });
			list.add(info);
		}
		shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(list);
	}

	static void lock(String... pkgLabels) {
		DBAdapter db = new DBAdapter(app());
		db.open();
		for (int i = 0; i < pkgLabels.length; i += 2)
			db.insertintoAppLockerTable(pkgLabels[i], pkgLabels[i + 1]);
		db.close();
	}

	static List<String> locked() {
		return new DBAdapter(app()).getAllRecordsFromAppLockerTableByArrayList();
	}

	/**
	 * Creates a watcher service (AppLockerService or DeviceAdminMonitor) with its Timer stopped, so
	 * that the test runs each 400 ms check itself (tick). The screen is off while the Timer lives,
	 * so a check it began does nothing.
	 */
	static <T extends Service> ServiceController<T> startWatcher(Class<T> type, Intent intent) throws Exception {
		ShadowPowerManager power = shadowOf((PowerManager) app().getSystemService(Context.POWER_SERVICE));
		power.turnScreenOn(false);
		ServiceController<T> service = Robolectric.buildService(type, intent).create();
		((Timer) ReflectionHelpers.getField(service.get(), "mTimer")).cancel();
		Thread.sleep(100);
		power.turnScreenOn(true);
		return service;
	}

	/** One check of the watcher, as its Timer runs it. */
	static void tick(Service watcher) {
		if (watcher instanceof AppLockerService)
			((TimerTask) ReflectionHelpers.getField(watcher, "timerTask")).run();
		else
			ReflectionHelpers.callInstanceMethod(watcher, "checkForegroundApp");
	}

	/** The next activity the app started, built and shown as Android would. */
	static <T extends Activity> ActivityController<T> startNext(Class<T> type) {
		Intent next = shadowOf(app()).getNextStartedActivity();
		if (next == null || !type.getName().equals(next.getComponent().getClassName()))
			throw new AssertionError("started: " + next);
		ActivityController<T> activity = Robolectric.buildActivity(type, next).setup();
		idle();
		return activity;
	}

	static boolean wentHome() {
		Intent next = shadowOf(app()).getNextStartedActivity();
		return next != null && next.hasCategory(Intent.CATEGORY_HOME);
	}

	/** Taps a main-menu tile and opens the MainActivity page it asks for. */
	static MainActivity openTile(int tileId) throws Exception {
		MainMenu menu = Robolectric.buildActivity(MainMenu.class).setup().get();
		menu.findViewById(tileId).performClick();
		Intent page = shadowOf(menu).getNextStartedActivity();
		MainActivity main = Robolectric.buildActivity(MainActivity.class, page).setup().get();
		idle();
		return main;
	}

	/** Runs the main looper until the condition holds (background loads included), at most 10 s. */
	static void idleUntil(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		do {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			if (condition.call())
				return;
			Thread.sleep(20);
		} while (System.currentTimeMillis() < end);
		throw new AssertionError("timed out");
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	/** The visible texts under v, in order. */
	static String texts(View v) {
		StringBuilder sb = new StringBuilder();
		collect(v, sb);
		return sb.toString();
	}

	private static void collect(View v, StringBuilder sb) {
		if (v.getVisibility() != View.VISIBLE)
			return;
		if (v instanceof TextView && !(v instanceof EditText) && ((TextView) v).getText().length() > 0)
			sb.append('[').append(((TextView) v).getText()).append(']');
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				collect(((ViewGroup) v).getChildAt(i), sb);
	}

	/** The innermost shown view, under root, that has this id and this text somewhere in it. */
	static View row(View root, int id, String text) {
		if (root.getId() == id && texts(root).contains("[" + text + "]"))
			return root;
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View found = row(((ViewGroup) root).getChildAt(i), id, text);
				if (found != null)
					return found;
			}
		return null;
	}

	/** Picks an item of the latest list dialog. */
	static void pick(int item) {
		ListView items = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
		items.performItemClick(items.getChildAt(item), item, item);
		idle();
	}

	/** Types into the latest dialog's code field and presses its button (BUTTON_POSITIVE...). */
	static void answer(String code, int button) {
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		if (code != null)
			find(dialog.getWindow().getDecorView(), EditText.class).setText(code);
		dialog.getButton(button).performClick();
		idle();
	}

	/** Draws the pattern through the cells (0-8, row by row) on the view. */
	static void draw(LockPatternView view, int... cells) {
		float size = view.getWidth() / 3f;
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i <= cells.length; i++) {
			int cell = cells[Math.min(i, cells.length - 1)];
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == cells.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i, action, (cell % 3 + 0.5f) * size, (cell / 3 + 0.5f) * size, 0));
		}
		idle();
	}
}
