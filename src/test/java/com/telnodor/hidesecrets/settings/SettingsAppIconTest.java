package com.telnodor.hidesecrets.settings;

import static android.content.pm.PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
import static android.content.pm.PackageManager.COMPONENT_ENABLED_STATE_ENABLED;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.view.View;

import com.telnodor.hidesecrets.R;
import com.telnodor.hidesecrets.main.ContactBackupPreview;
import com.telnodor.hidesecrets.main.FlashLightPreview;
import com.telnodor.hidesecrets.main.SplashScreen;
import com.telnodor.hidesecrets.main.SplashScreenPreview;
import com.telnodor.hidesecrets.main.TaskKillerPreview;
import com.telnodor.hidesecrets.receiver.OutgoingCallReceiver;
import com.telnodor.hidesecrets.receiver.PackageChangeReceiver;
import com.telnodor.hidesecrets.receiver.PhoneStateReceiver;
import com.telnodor.hidesecrets.service.CallLogObserver;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 3: SettingsMenu's "App icon" row (AppIconSetting), paid only, and the launcher entries. */
@RunWith(RobolectricTestRunner.class)
public class SettingsAppIconTest extends SettingsScreens {
	private static final String[] ALIASES = { "SplashScreen", "FlashLight", "TaskKiller", "ContactBackup" };

	private static int state(String name) {
		Application app = RuntimeEnvironment.getApplication();
		return app.getPackageManager().getComponentEnabledSetting(
				new ComponentName(app.getPackageName(), app.getPackageName() + "." + name));
	}

	/** Only the named launcher entry is on. */
	private static void onlyEnabled(String chosen) {
		for (String name : ALIASES) {
			assertEquals(name, name.equals(chosen) ? COMPONENT_ENABLED_STATE_ENABLED : COMPONENT_ENABLED_STATE_DISABLED, state(name));
		}
	}

	/** Names of the shortcuts the launcher was asked to remove. */
	private static List<String> removedShortcuts() {
		List<String> names = new ArrayList<String>();
		for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			if ("com.android.launcher.action.UNINSTALL_SHORTCUT".equals(i.getAction())) {
				names.add(i.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
			}
		}
		return names;
	}

	@Test
	public void theUnpaidAppKeepsItsIcon() {
		openRow(0);
		view(R.id.btnAppIconFlashLight).performClick();
		assertTrue(upgradeAsked());
		assertNotEquals(COMPONENT_ENABLED_STATE_ENABLED, state("FlashLight"));
		assertFalse(prefs().contains(str(R.string.app_icon_pref)));
	}

	@Test
	public void eachChangeEnablesOneEntryAndRemovesTheShortcutBefore() {
		buy();
		openRow(0);
		view(R.id.btnAppIconFlashLight).performClick();
		onlyEnabled("FlashLight");
		assertEquals(1, prefs().getInt(str(R.string.app_icon_pref), 0));
		assertEquals(View.GONE, view(R.id.btnAppIconFlashLight).getVisibility());
		view(R.id.btnAppIconTaskKiller).performClick();
		onlyEnabled("TaskKiller");
		view(R.id.btnAppIconContactBackup).performClick();
		onlyEnabled("ContactBackup");
		view(R.id.btnAppIconDefault).performClick();
		onlyEnabled("SplashScreen");
		assertEquals(0, prefs().getInt(str(R.string.app_icon_pref), -1));
		assertEquals(java.util.Arrays.asList(str(R.string.app_name), str(R.string.flash_light), str(R.string.task_killer),
				str(R.string.contact_backup)), removedShortcuts());
	}

	@Test
	public void noIconKeepsACodeOfAtMostFourThatOpensTheApp() {
		buy();
		openRow(0);
		view(R.id.btnAppIconNoIcon).performClick();
		answer("12345");
		assertFalse(prefs().contains(str(R.string.app_icon_pref)));
		view(R.id.btnAppIconNoIcon).performClick();
		answer("4321");
		onlyEnabled(null);
		assertEquals(4, prefs().getInt(str(R.string.app_icon_pref), 0));
		assertTrue(prefs().getBoolean(str(R.string.icondisable), false));

		// Dialling the code opens the app through CallLogObserver.
		OutgoingCallReceiver.mobileNumber = "4321";
		new PhoneStateReceiver().onReceive(activity, new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
				.putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_OFFHOOK));
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(CallLogObserver.class.getName(), service.getComponent().getClassName());
		assertEquals(-1, service.getIntExtra("mode", 0));
		OutgoingCallReceiver.mobileNumber = null;
	}

	@Test
	public void eachPreviewOpensAndALongPressReturns() {
		openRow(0);
		int[] buttons = { R.id.btnAppIconDefaultPreview, R.id.btnAppIconFlashLightPreview,
				R.id.btnAppIconTaskKillerPreview, R.id.btnAppIconContactBackupPreview };
		int[] headers = { 0, R.id.llFlashLightHeader, R.id.llTaskKillerHeader, R.id.llContactBackupHeader };
		Class<?>[] previews = { SplashScreenPreview.class, FlashLightPreview.class, TaskKillerPreview.class,
				ContactBackupPreview.class };
		for (int i = 0; i < buttons.length; i++) {
			view(buttons[i]).performClick();
			Intent started = shadowOf(activity).getNextStartedActivity();
			assertEquals(previews[i].getName(), started.getComponent().getClassName());
			Activity preview = Robolectric.buildActivity(previews[i].asSubclass(Activity.class), started).setup().get();
			View header = headers[i] == 0 ? preview.findViewById(android.R.id.content) : preview.findViewById(headers[i]);
			(headers[i] == 0 ? ((android.view.ViewGroup) header).getChildAt(0) : header).performLongClick();
			assertTrue(preview.isFinishing());
			assertEquals(Activity.RESULT_OK, shadowOf(preview).getResultCode());
		}
	}

	@Test
	public void theChosenDisguiseStaysAfterAPackageChangeOrTheNotificationsSplash() {
		Application app = RuntimeEnvironment.getApplication();
		PackageManager pm = app.getPackageManager();
		for (String name : ALIASES) {
			pm.setComponentEnabledSetting(new ComponentName(app.getPackageName(), app.getPackageName() + "." + name),
					name.equals("TaskKiller") ? COMPONENT_ENABLED_STATE_ENABLED : COMPONENT_ENABLED_STATE_DISABLED, 0);
		}
		pm.setComponentEnabledSetting(new ComponentName(app.getPackageName(), app.getPackageName() + ".SplashScreen"),
				PackageManager.COMPONENT_ENABLED_STATE_DEFAULT, 0);
		prefs().edit().putInt(str(R.string.app_icon_pref), 2).commit();
		new PackageChangeReceiver().onReceive(app, new Intent(Intent.ACTION_PACKAGE_CHANGED));
		onlyEnabled("TaskKiller");
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DEFAULT,
				pm.getComponentEnabledSetting(new ComponentName(app, "com.telnodor.hidesecrets.main.TaskKiller")));

		Robolectric.buildActivity(SplashScreen.class).setup();
		onlyEnabled("TaskKiller");
	}
}
