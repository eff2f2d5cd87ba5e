package com.telnodor.hidesecrets.service;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;
import android.preference.PreferenceManager;

import com.telnodor.hidesecrets.main.PasswordDialogActivity;

import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Runs while the app is a device admin. Like AppLockerService it polls the foreground app; when
 * that is one of the system screens from which the app's admin right can be taken away or the app
 * uninstalled, it asks for the app's password (PasswordDialogActivity) before letting the user on.
 */
public class DeviceAdminMonitor extends Service {

	private static final List<String> GUARDED_PACKAGES = Arrays.asList("com.android.settings", "com.android.packageinstaller",
			"com.google.android.packageinstaller");

	public static boolean isDialogOpen = false;
	public static String OLD_PACKAGE = "admin_old_package";
	public static String NEW_PACKAGE = "admin_new_package";
	private static DeviceAdminMonitor instance;
	private Timer mTimer;

	public static DeviceAdminMonitor getInstance() {
		return instance;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		mTimer = new Timer();
		mTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				checkForegroundApp();
			}
		}, 0, 400);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return START_STICKY;
	}

	private void checkForegroundApp() {
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		String packageName = getForegroundPackage();
		// The app's own screens (the password dialog among them) do not count as leaving the
		// guarded screen.
		if (!pm.isScreenOn() || packageName == null || packageName.equals(getPackageName())) {
			return;
		}
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		setString(OLD_PACKAGE, getPrefrence(NEW_PACKAGE));
		setString(NEW_PACKAGE, packageName);
		if (!getPrefrence(OLD_PACKAGE).equals(packageName)) {
			// Leaving an unlocked screen locks it again.
			prefs.edit().putString("currentPID", "").commit();
		}
		if (GUARDED_PACKAGES.contains(packageName) && !isDialogOpen && !packageName.equals(prefs.getString("currentPID", ""))) {
			Intent intent = new Intent(this, PasswordDialogActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("pname", packageName);
			intent.putExtra("isFromDeviceMonitor", true);
			startActivity(intent);
			isDialogOpen = true;
		}
	}

	/** Package in the foreground, found as AppLockerService finds it; null when unknown. */
	private String getForegroundPackage() {
		ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		if (Build.VERSION.SDK_INT < 20) {
			List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
			return tasks == null || tasks.isEmpty() ? null : tasks.get(0).topActivity.getPackageName();
		}
		List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		return processes == null || processes.isEmpty() ? null : processes.get(0).processName;
	}

	@Override
	public void onDestroy() {
		mTimer.cancel();
		instance = null;
		super.onDestroy();
	}

	public void stopService() {
		instance = null;
		stopSelf();
	}

	private static String getPrefrence(String prefrenceName) {
		return getInstance() == null ? "" : PreferenceManager.getDefaultSharedPreferences(getInstance()).getString(prefrenceName, "");
	}

	public static void setString(String prefName, String value) {
		if (getInstance() != null) {
			PreferenceManager.getDefaultSharedPreferences(getInstance()).edit().putString(prefName, value).commit();
		}
	}
}
