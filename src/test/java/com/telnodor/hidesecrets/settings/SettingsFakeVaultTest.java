package com.telnodor.hidesecrets.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.telnodor.hidesecrets.R;
import com.telnodor.hidesecrets.main.MainLockSelector;
import com.telnodor.hidesecrets.main.PincodeLock;
import com.telnodor.hidesecrets.main.SplashScreen;
import com.telnodor.hidesecrets.patternlock.lockpattern.LockPatternActivity;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 2: SettingsMenu's "Fake vault" row (FakeVaultSettingFragment), paid only. */
@RunWith(RobolectricTestRunner.class)
public class SettingsFakeVaultTest extends SettingsScreens {

	@Before
	public void realLocks() {
		prefs().edit().putBoolean(MainLockSelector.IS_LOCK_TYPE_SET, true)
				.putBoolean(str(R.string.enablepinbased), true).putString(str(R.string.pinbased), "secret")
				.putBoolean(str(R.string.enablepinsecurity), true).putString(str(R.string.pinbasedsecuritycode), "1234")
				.putBoolean(str(R.string.enablepatternsecurity), true).putString(str(R.string.pattern), "0125").commit();
	}

	@Test
	public void theUnpaidAppIsAskedToUpgrade() {
		openRow(1);
		for (int row : new int[] { R.id.llFakeSettingPasswordScreen, R.id.llFakeSettingPinBasedScreen,
				R.id.llFakeSettingPatternScreen }) {
			view(row).performClick();
			assertTrue(upgradeAsked());
			dialog().dismiss();
		}
		assertFalse(prefs().contains(str(R.string.fake_password)) || prefs().contains(str(R.string.escapecode)));
		assertEquals(null, shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void aFakePinOpensThePinLockInEscapeMode() {
		buy();
		openRow(1);
		view(R.id.llFakeSettingPinBasedScreen).performClick();
		answer("5555");
		assertEquals("5555", prefs().getString(str(R.string.escapecode), null));

		PincodeLock lock = Robolectric.buildActivity(PincodeLock.class).setup().get();
		((EditText) lock.findViewById(R.id.etPinPassword)).setText("5555");
		assertTrue(SplashScreen.isEscapeCodeUsed);
	}

	@Test
	public void aFakePatternOpensThePatternLockInEscapeMode() {
		buy();
		openRow(1);
		view(R.id.llFakeSettingPatternScreen).performClick();
		Intent create = shadowOf(activity).getNextStartedActivityForResult().intent;
		shadowOf(activity).receiveResult(create, Activity.RESULT_OK, new Intent().putExtra(LockPatternActivity._Pattern, "3678"));
		assertEquals("3678", prefs().getString(str(R.string.fake_pattern), null));

		Intent compare = new Intent(LockPatternActivity._ActionComparePattern).putExtra(LockPatternActivity._Pattern, "0125");
		LockPatternActivity lock = Robolectric.buildActivity(LockPatternActivity.class, compare).setup().get();
		lock.onPatternDetected(Arrays.asList(3, 6, 7, 8));
		assertTrue(SplashScreen.isEscapeCodeUsed);
		assertTrue(lock.isFinishing());
	}

	@Test
	public void aFakeCodeEqualToTheRealOneIsRefused() {
		buy();
		openRow(1);
		view(R.id.llFakeSettingPasswordScreen).performClick();
		answer("secret");
		assertTrue(texts(dialog().getWindow().getDecorView()).contains(str(R.string.fake_password_alert)));
		assertFalse(prefs().contains(str(R.string.fake_password)));

		view(R.id.llFakeSettingPinBasedScreen).performClick();
		answer("1234");
		assertTrue(texts(dialog().getWindow().getDecorView()).contains(str(R.string.fake_pin_alert)));
		assertFalse(prefs().contains(str(R.string.escapecode)));

		view(R.id.llFakeSettingPatternScreen).performClick();
		shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().putExtra(LockPatternActivity._Pattern, "0125"));
		assertTrue(texts(dialog().getWindow().getDecorView()).contains(str(R.string.fake_pattern_alert)));
		assertFalse(prefs().contains(str(R.string.fake_pattern)));
	}
}
