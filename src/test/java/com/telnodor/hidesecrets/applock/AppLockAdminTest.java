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
import android.app.PendingIntent;
import android.app.admin.DeviceAdminReceiver;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.telnodor.hidesecrets.main.PasswordDialogActivity;
import com.telnodor.hidesecrets.receiver.DeviceAdminSample;
import com.telnodor.hidesecrets.service.DeviceAdminMonitor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowProcess;

/** Job 4: the uninstall guard, from the phone enabling the app as device admin. */
@RunWith(RobolectricTestRunner.class)
public class AppLockAdminTest {

	private static final String SETTINGS = "com.android.settings";
	private ServiceController<DeviceAdminMonitor> monitor;
	private ShadowAlarmManager alarms;

	@Before
	public void enableAdmin() throws Exception {
		alarms = shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));
		foreground("com.example.launcher");
		new DeviceAdminSample().onReceive(app(), new Intent(DeviceAdminReceiver.ACTION_DEVICE_ADMIN_ENABLED));
		Intent start = shadowOf(app()).getNextStartedService();
		assertEquals(DeviceAdminMonitor.class.getName(), start.getComponent().getClassName());
		monitor = startWatcher(DeviceAdminMonitor.class, start);
	}

	@After
	public void stopMonitor() {
		if (DeviceAdminMonitor.getInstance() != null)
			monitor.destroy();
		DeviceAdminMonitor.isDialogOpen = false;
	}

	private ActivityController<PasswordDialogActivity> openSettings() {
		foreground(SETTINGS, "com.example.launcher");
		tick(monitor.get());
		ActivityController<PasswordDialogActivity> guard = startNext(PasswordDialogActivity.class);
		assertEquals(SETTINGS, guard.getIntent().getStringExtra("pname"));
		return guard;
	}

	@Test
	public void theRightPasswordLetsTheUserIntoTheSettings() {
		PendingIntent restart = alarms.getNextScheduledAlarm().operation;
		assertTrue(shadowOf(restart).isServiceIntent());
		assertEquals(DeviceAdminMonitor.class.getName(), shadowOf(restart).getSavedIntent().getComponent().getClassName());

		ActivityController<PasswordDialogActivity> guard = openSettings();
		answer("8888", AlertDialog.BUTTON_POSITIVE);
		guard.pause().stop().destroy();
		assertFalse(wentHome());
		assertEquals(SETTINGS, PreferenceManager.getDefaultSharedPreferences(app()).getString("currentPID", null));
		tick(monitor.get());
		assertNull(shadowOf(app()).getNextStartedActivity());
	}

	@Test
	public void aWrongPasswordGoesHomeAndStopsTheSettings() {
		openSettings();
		answer("1234", AlertDialog.BUTTON_POSITIVE);
		assertTrue(wentHome());
		assertTrue(ShadowProcess.wasKilled(4000));
		assertEquals(SETTINGS, shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).getBackgroundPackage());
	}

	@Test
	public void disablingTheAdminStopsTheGuard() {
		new DeviceAdminSample().onReceive(app(), new Intent(DeviceAdminReceiver.ACTION_DEVICE_ADMIN_DISABLED));
		assertNull(DeviceAdminMonitor.getInstance());
		assertTrue(alarms.getScheduledAlarms().isEmpty());
	}
}
