package com.telnodor.hidesecrets.applock;

import static com.telnodor.hidesecrets.applock.AppLockHost.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.telnodor.hidesecrets.R;
import com.telnodor.hidesecrets.appLocker.AppLockerService;
import com.telnodor.hidesecrets.appLocker.ForceCloseAndPassowordDialogActivity;
import com.telnodor.hidesecrets.appLocker.loader.AppListFragment;
import com.telnodor.hidesecrets.patternlock.lockpattern.LockPatternActivityForApplication;
import com.telnodor.hidesecrets.patternlock.lockpattern.widget.LockPatternView;
import com.telnodor.hidesecrets.receiver.AppLockerReceiver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowProcess;

/** Job 3: the watcher, the lock it shows over a locked app, and the receivers that restart it. */
@RunWith(RobolectricTestRunner.class)
public class AppLockServiceTest {

	private static final String CAMERA = "com.example.camera";
	private ServiceController<AppLockerService> service;
	private SharedPreferences prefs;

	@Before
	public void lockCamera() throws Exception {
		install(CAMERA, "Camera");
		lock(CAMERA, "Camera");
		prefs = PreferenceManager.getDefaultSharedPreferences(app());
		foreground("com.example.launcher");
	}

	@After
	public void stopWatcher() {
		if (service != null)
			service.destroy();
		AppLockerService.isDialogOpen = false;
	}

	/** Starts the watcher as the app does when apps get locked. */
	private void startLocker() throws Exception {
		AppListFragment.startServiceRunning(app());
		service = startWatcher(AppLockerService.class, shadowOf(app()).getNextStartedService());
	}

	/**
	 * Brings the package (if any) to the front and lets the watcher look, past its pause after an
	 * unlock, until it shows a lock (which then is in front).
	 */
	private void open(String... pkg) {
		foreground(pkg);
		for (int i = 0; i < 6 && shadowOf(app()).peekNextStartedActivity() == null; i++)
			tick(service.get());
	}

	@Test
	public void theRightCodeLetsTheLockedAppRunUntilAnotherAppComesUp() throws Exception {
		startLocker();
		open(CAMERA);
		ActivityController<ForceCloseAndPassowordDialogActivity> lock = startNext(ForceCloseAndPassowordDialogActivity.class);
		assertEquals("Camera", lock.getIntent().getCharSequenceExtra("number").toString());
		answer("1111", AlertDialog.BUTTON_POSITIVE);
		lock.pause().stop().destroy();
		assertFalse(wentHome());
		assertEquals(CAMERA, prefs.getString("appLockerCurrentPID", null));

		open(CAMERA);
		assertNull(shadowOf(app()).getNextStartedActivity());
		open("com.example.mail");
		open(CAMERA);
		startNext(ForceCloseAndPassowordDialogActivity.class);
	}

	@Test
	public void aWrongCodeOrCancelGoesHomeAndStopsTheApp() throws Exception {
		startLocker();
		open(CAMERA);
		startNext(ForceCloseAndPassowordDialogActivity.class);
		answer("0000", AlertDialog.BUTTON_POSITIVE);
		assertTrue(wentHome());
		assertTrue(ShadowProcess.wasKilled(4000));
		assertEquals(CAMERA, shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).getBackgroundPackage());

		open("com.example.launcher");
		open(CAMERA);
		startNext(ForceCloseAndPassowordDialogActivity.class);
		answer(null, AlertDialog.BUTTON_NEGATIVE);
		assertTrue(wentHome());
	}

	@Test
	public void eachLockTypeShowsItsOwnLock() throws Exception {
		prefs.edit().putString(app().getString(R.string.appdialogdisguise), "3")
				.putString(app().getString(R.string.applocker_pincode), "2468").commit();
		startLocker();
		open(CAMERA);
		startNext(ForceCloseAndPassowordDialogActivity.class);
		answer("2468", AlertDialog.BUTTON_POSITIVE);
		assertFalse(wentHome());

		// force close: "Report" leads to the password
		prefs.edit().putString(app().getString(R.string.appdialogdisguise), "0").commit();
		open("com.example.launcher");
		open(CAMERA);
		startNext(ForceCloseAndPassowordDialogActivity.class);
		answer(null, AlertDialog.BUTTON_NEGATIVE);
		answer("1111", AlertDialog.BUTTON_POSITIVE);
		assertFalse(wentHome());

		prefs.edit().putString(app().getString(R.string.appdialogdisguise), "2")
				.putString(app().getString(R.string.applockerpattern), "0125").commit();
		open("com.example.launcher");
		open(CAMERA);
		LockPatternActivityForApplication pattern = startNext(LockPatternActivityForApplication.class).get();
		draw((LockPatternView) pattern.findViewById(R.id.lockPatternView), 0, 1, 2, 5);
		assertTrue(pattern.isFinishing());
		assertFalse(wentHome());
		assertEquals(CAMERA, prefs.getString("appLockerCurrentPID", null));
	}

	@Test
	public void offStaysOff() throws Exception {
		// as the locker settings' checkbox stores it
		prefs.edit().putBoolean(app().getString(R.string.enablelockapps), false).commit();
		openTile(R.id.btnMainAppLock);
		assertNull(shadowOf(app()).getNextStartedService());
		startLocker();
		open(CAMERA);
		assertNull(shadowOf(app()).getNextStartedActivity());
	}

	@Test
	public void theWatcherOutlivesNoAppInFrontAndTheUnlockOutlivesTheWatcher() throws Exception {
		startLocker();
		open();
		open(CAMERA);
		ActivityController<ForceCloseAndPassowordDialogActivity> lock = startNext(ForceCloseAndPassowordDialogActivity.class);
		service.get().stopService();
		service.destroy();
		service = null;
		answer("1111", AlertDialog.BUTTON_POSITIVE);
		lock.pause().stop().destroy();
		assertFalse(wentHome());
	}

	@Test
	public void theReceiversStartTheWatcherAgain() throws Exception {
		startLocker();
		service.destroy();
		service = null;
		idle();
		assertEquals(AppLockerService.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());

		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE))
				.getNextScheduledAlarm();
		assertEquals(AppLockerReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
		alarm.operation.send();
		idle();
		assertEquals(AppLockerService.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());

		app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		idle();
		assertEquals(AppLockerService.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());
	}
}
