package com.telnodor.hidesecrets.settings;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;

import com.telnodor.hidesecrets.R;
import com.telnodor.hidesecrets.appLocker.AppLockerService;
import com.telnodor.hidesecrets.main.LockSelectorScreen;
import com.telnodor.hidesecrets.receiver.DeviceAdminSample;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 5: SettingsMenu's other rows and its uninstall-guard checkbox. */
@RunWith(RobolectricTestRunner.class)
public class SettingsMenuRowsTest extends SettingsScreens {

	@Test
	public void storesAValidRecoveryEmailOnly() {
		openRow(3);
		view(R.id.tvPasswordRecoveryEmail).performClick();
		answer("me@example.com");
		assertEquals("me@example.com", prefs().getString(str(R.string.recoveryemail), null));
		view(R.id.tvPasswordRecoveryEmail).performClick();
		answer("not an email");
		assertEquals("[Invalid Email...]", toast());
		assertEquals("me@example.com", prefs().getString(str(R.string.recoveryemail), null));
	}

	@Test
	public void tickingANotificationAsksForItsText() {
		openRow(5);
		clickPref(str(R.string.enablenotificationcontact));
		assertFalse(prefs().getBoolean(str(R.string.enablenotificationcontact), true));
		clickPref(str(R.string.enablenotificationcontact));
		answer("Call from the office");
		assertTrue(prefs().getBoolean(str(R.string.enablenotificationcontact), false));
		assertEquals("Call from the office", prefs().getString(str(R.string.forcalls), null));
		assertEquals("Call from the office", pref(str(R.string.enablenotificationcontact)).getSummary());
	}

	@Test
	public void appLockerSettingsSwitchTheLockerAndOpenTheLockType() {
		openRow(4);
		clickPref(str(R.string.enablelockapps));
		assertFalse(prefs().getBoolean(str(R.string.enablelockapps), true));
		clickPref(str(R.string.enablelockapps));
		assertTrue(prefs().getBoolean(str(R.string.enablelockapps), false));
		assertEquals(AppLockerService.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
		clickPref(str(R.string.is_forground));
		assertFalse(prefs().getBoolean(AppLockerService.IS_FORGROUND, true));

		view(R.id.llAppLockerSetting).performClick();
		idle();
		assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content) instanceof LockSelectorScreen);
	}

	@Test
	public void theReferenceKeyIsCopiedAndMailedToSupport() {
		prefs().edit().putString("reference", "REF42").commit();
		ResolveInfo mail = new ResolveInfo();
		mail.activityInfo = new ActivityInfo();
		mail.activityInfo.packageName = "com.example.mail";
		mail.activityInfo.name = "com.example.mail.Compose";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/*"), mail);
		openRow(6);
		assertEquals("REF42", editText(dialog().getWindow().getDecorView()).getText().toString());
		answer(null);
		ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("REF42", clipboard.getText().toString());
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("com.example.mail", share.getPackage());
		assertArrayEquals(new String[] { "support@vault.example" }, share.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals("Query_REF42", share.getStringExtra(Intent.EXTRA_SUBJECT));
	}

	@Test
	public void otherSettingsSwitchSuperHideModeAndThePinHint() {
		openRow(7);
		clickPref(str(R.string.stealthmode));
		clickPref(str(R.string.pinhintonoff));
		assertTrue(prefs().getBoolean(str(R.string.stealthmode), false));
		assertFalse(prefs().getBoolean(str(R.string.pinhintonoff), true));
	}

	@Test
	public void theUninstallGuardIsPaidOnly() {
		open(8);
		clickPref(str(R.string.enabledeviceadmin));
		assertTrue(upgradeAsked());
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertFalse(prefs().getBoolean(str(R.string.enabledeviceadmin), false));
	}

	@Test
	public void thePaidAppTurnsTheDeviceAdminOnAndOff() {
		buy();
		open(8);
		clickPref(str(R.string.enabledeviceadmin));
		Intent ask = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, ask.getAction());
		assertEquals(str(R.string.additional_text_explaining_why_this_needs_to_be_added),
				ask.getCharSequenceExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION).toString());
		ComponentName admin = new ComponentName(activity, DeviceAdminSample.class);
		shadowOf((DevicePolicyManager) activity.getSystemService(Context.DEVICE_POLICY_SERVICE)).setActiveAdmin(admin);
		shadowOf(activity).receiveResult(ask, Activity.RESULT_OK, null);
		assertTrue(prefs().getBoolean(str(R.string.enabledeviceadmin), false));

		clickPref(str(R.string.enabledeviceadmin));
		assertFalse(((DevicePolicyManager) activity.getSystemService(Context.DEVICE_POLICY_SERVICE)).isAdminActive(admin));
		assertFalse(prefs().getBoolean(str(R.string.enabledeviceadmin), true));
	}
}
