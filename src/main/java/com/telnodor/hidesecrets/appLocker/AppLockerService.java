/*
 * Runs in the background and, every 400 ms while the screen is on and app locking is enabled,
 * finds the package in front and starts a lock screen when that package is in the locked-apps
 * table. The timer task does the work, not onStartCommand. onCreate schedules it and sets the
 * static instance that getPrefrence and setString need to reach shared preferences. NEW_PACKAGE
 * and OLD_PACKAGE hold the last two foreground packages, and appLockerCurrentPID names a package
 * that may stay open without a prompt until the foreground package changes. stopService marks a
 * deliberate stop, so onDestroy sends its broadcast only after other shutdowns.
 */
package com.telnodor.hidesecrets.appLocker;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;

import com.bugsense.trace.BugSenseHandler;
import com.telnodor.hidesecrets.R;
import com.telnodor.hidesecrets.db.DBAdapter;
import com.telnodor.hidesecrets.main.SplashScreen;
import com.telnodor.hidesecrets.patternlock.lockpattern.LockPatternActivityForApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class AppLockerService extends Service {

	private Timer mTimer;
	private boolean isStopped = false;
	/**
	 * Reloaded from the database on each active tick; it is public static, so it can be read
	 * without the instance.
	 */
	public static ArrayList<String> appLockedList;
	private DBAdapter dbAppLocker;
	public static boolean isAdded = false;
	/**
	 * Set true when a lock screen is started, and false when the front app is the one already
	 * allowed.
	 */
	public static boolean isDialogOpen = false;
	private Context context;
	private PowerManager pmanager;
	private static AppLockerService instance;
	public static String OLD_PACKAGE = "old_package"; 
	public static String NEW_PACKAGE = "new_package";
	/**
	 * While above zero, each tick only decrements it and skips the foreground check, so a value of
	 * 5 pauses checks for about 2 seconds at 400 ms per tick.
	 */
	public int count = 0;
	public static int NOTIFICATION_ID = 1;
	public static String IS_FORGROUND = "isforground";

	public static AppLockerService getInstance() {
		return instance;
	}

	/**
	 * Interface for clients that bind
	 */
	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	 
	}

	/**
	 * Called by the system when the service is first created
	 */

	@Override
	public void onCreate() {
		super.onCreate();
		BugSenseHandler.initAndStartSession(getApplicationContext(),
				"YOUR_BUGSENSE_API_KEY");
		// The static preference helpers depend on this; until it is set, getPrefrence returns ""
		// and setString does nothing.
		instance = this;

		isStopped = false;
		mTimer = new Timer();
		// Schedule a task for repeated fixed-delay execution after a specific
		// delay has passed
		mTimer.schedule(timerTask, 0, 400);
		// Foreground mode is on unless the preference is explicitly false.
		if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean(
				IS_FORGROUND, true))
			runAsForeground();
	}

	/**
	 * Called by the system every time a client explicitly starts the service by
	 * calling
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return START_STICKY; // run
		// until
		// explicitly
		// stopped.
	}

	private int getDialogType() {
		SharedPreferences app_prefs = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());
		// The value is stored as a string and defaults to "1"; 2 selects the pattern screen. It
		// reads the context field, which the timer task assigns, so it must not run before the
		// first tick.
		return Integer.parseInt(app_prefs.getString(
				context.getString(R.string.appdialogdisguise), "1"));
	}

	// Check if app locker is enabled or not
	private boolean isAppLockerEnabled() {
		return PreferenceManager.getDefaultSharedPreferences(
				getApplicationContext()).getBoolean(getString(R.string.enablelockapps), true);
	}

	// Implementation of timer task
	TimerTask timerTask = new TimerTask() {

		@Override
		public void run() {
			context = getApplicationContext();
			pmanager = (PowerManager) getApplicationContext().getSystemService(
					Context.POWER_SERVICE);

			// With the screen off no check runs, and count is not decremented either.
			boolean isScreenOn = pmanager.isScreenOn();

			if (isScreenOn) {

				// Check if app locker enabled then do work else not
				if (isAppLockerEnabled()) { // Check running task and then get
											// desire app open

					dbAppLocker = new DBAdapter(getApplicationContext());
					dbAppLocker.open();
					appLockedList = dbAppLocker
							.getAllRecordsFromAppLockerTableByArrayList();
					ActivityManager am = (ActivityManager) context
							.getSystemService(ACTIVITY_SERVICE);

					String packageName = "";

					// Below API 20 the top task gives the foreground package. From API 20 the
					// first running process name is used; with none, no app is in front.
					if (Build.VERSION.SDK_INT < 20) {
						List<ActivityManager.RunningTaskInfo> taskInfo = am
								.getRunningTasks(1);
						packageName = taskInfo.get(0).topActivity
								.getPackageName();
					} else {
						List<ActivityManager.RunningAppProcessInfo> tasks = am
								.getRunningAppProcesses();
						packageName = tasks == null || tasks.isEmpty() ? "" : tasks.get(0).processName;
					}

				 
					if (count == 0) {

						// The previous foreground package moves into OLD_PACKAGE before the
						// current one is stored, so the two hold consecutive samples.
						setString(OLD_PACKAGE, getPrefrence(NEW_PACKAGE));
						setString(NEW_PACKAGE, packageName);
						
						// A change of foreground package clears the allowed package, so leaving an
						// unlocked app and coming back asks again.
						if (!getPrefrence(OLD_PACKAGE).equals(
								getPrefrence(NEW_PACKAGE))) {
							PreferenceManager.getDefaultSharedPreferences(
									context).edit().putString("appLockerCurrentPID", "")
							.commit();
						}
						if (appLockedList.contains(packageName)) {
							
							String currentPID = PreferenceManager
									.getDefaultSharedPreferences(context)
									.getString("appLockerCurrentPID", "");
							// The package already allowed is left alone, so the lock screen is not
							// restarted on every tick.
							if (currentPID.equals(packageName)) {
								isAdded = false;
								isDialogOpen = false;
							}
							else{
								PackageManager pm = context.getPackageManager();
								// Build the lock screen for the locked app
								Intent intent;
								// Type 2 shows the pattern screen with the saved pattern to
								// compare against; any other value shows the password dialog.
								if (getDialogType() == 2) {
									String savedPattern = PreferenceManager
											.getDefaultSharedPreferences(context)
											.getString(
													context.getString(R.string.applockerpattern),
													"");
									intent = new Intent(
											LockPatternActivityForApplication._ActionComparePattern,
											null, context,
											LockPatternActivityForApplication.class);
									intent.putExtra(
											LockPatternActivityForApplication._Pattern,
											savedPattern);
								} else {
									intent = new Intent(context,
											ForceCloseAndPassowordDialogActivity.class);
								}
								// Starting an activity from a service context requires a new task.
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								intent.putExtra("name",packageName);
								try {
									// The "number" extra carries the app's label; if the package
									// cannot be found it is left out and the screen still starts.
									intent.putExtra("number", pm
											.getApplicationLabel(pm
													.getApplicationInfo(
															packageName,
															PackageManager.GET_META_DATA)));
								} catch (PackageManager.NameNotFoundException e) {
									e.printStackTrace();
								}
								intent.putExtra("pname", packageName);
								context.startActivity(intent);
								isDialogOpen = true;
								
							}
						}
					} else if (count > 0) {
						count--;
					}
					// The adapter is closed only on the path where it was opened, inside the
					// enabled branch.
					dbAppLocker.close();
					}
				}
			}	

	};

	public void onDestroy() {
		// Stop the timer
		try {
			mTimer.cancel();
			timerTask.cancel();
		} catch (Exception e) {
			e.printStackTrace();
		}

		instance = null;
		// The broadcast goes out only when the service was not stopped through stopService.
		if (!isStopped) {
			Intent broadcastIntent = new Intent(
					"com.telnodor.receiver.AppLockerReceiver");
			sendBroadcast(broadcastIntent);
		}
	}

	public void startService() {

	}

	public void stopService() {
		isStopped = true;
		instance = null;
		stopSelf();
	}

	/**
	 * Returns "" when no service instance exists or the key is unset.
	 */
	public static String getPrefrence(String prefrenceName) {

		if (getInstance() != null)
			return PreferenceManager.getDefaultSharedPreferences(getInstance())
					.getString(prefrenceName, "");
		else
			return "";
	}

	/**
	 * Writes synchronously with commit, and does nothing when no instance exists.
	 */
	public static void setString(String prefName, String value) {
		if (getInstance() != null)
			PreferenceManager.getDefaultSharedPreferences(getInstance()).edit()
					.putString(prefName, value).commit();
	}

	/**
	 * The notification opens the splash screen when tapped; it uses NOTIFICATION_ID, and
	 * stopForeground(true) in stopAsForground removes it.
	 */
	public void runAsForeground() {
		Intent notificationIntent = new Intent(this, SplashScreen.class);
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
				notificationIntent, Intent.FLAG_ACTIVITY_NEW_TASK);

		Notification notification = new NotificationCompat.Builder(this)
				.setSmallIcon(R.drawable.icon_lock)
				.setLargeIcon(
						BitmapFactory.decodeResource(this.getResources(),
								R.drawable.icon_lock_large))
				.setContentTitle(getString(R.string.app_lock))
				.setTicker(getString(R.string.app_locker_is_on))
				.setContentText(getString(R.string.app_locker_is_on))
				.setContentIntent(pendingIntent)
				.build();
		startForeground(NOTIFICATION_ID, notification);
	}

	public void stopAsForground() {
		stopForeground(true);
	}

}
