package com.telnodor.hidesecrets.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.ListView;

import com.telnodor.hidesecrets.R;
import com.telnodor.hidesecrets.patternlock.lockpattern.LockPatternActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 1: SettingsMenu's "Password, PIN and pattern" row (PasswordSettingsFragment). */
@RunWith(RobolectricTestRunner.class)
public class SettingsPasswordTest extends SettingsScreens {

	private Button enable(int row) {
		ListView list = (ListView) view(android.R.id.list);
		return (Button) list.getChildAt(row).findViewById(R.id.btnPasswordSettingEnable);
	}

	private boolean on(int key) {
		return prefs().getBoolean(str(key), false);
	}

	@Test
	public void changesThePasswordAndTheFreeAppKeepsOneLock() {
		prefs().edit().putBoolean(str(R.string.enablepinsecurity), true).commit();
		openRow(2);
		// A tap on the row changes the password and leaves the locks as they are.
		((ListView) view(android.R.id.list)).getChildAt(0).findViewById(R.id.ll_passwordSettingLayout).performClick();
		answer("secret1");
		assertEquals("secret1", prefs().getString(str(R.string.pinbased), null));
		assertTrue(on(R.string.enablepinsecurity));

		// Turning the password lock on while the PIN is on asks to switch, then for the password.
		enable(0).performClick();
		((com.gc.materialdesign.widgets.Dialog) dialog()).getButtonAccept().performClick();
		answer("newpass");
		assertEquals("newpass", prefs().getString(str(R.string.pinbased), null));
		assertTrue(on(R.string.enablepinbased));
		assertFalse(on(R.string.enablepinsecurity));
		assertEquals(str(R.string.enabled), enable(0).getText().toString());
		assertEquals(str(R.string.disabled), enable(1).getText().toString());
	}

	@Test
	public void createsAPatternThroughTheLockPatternScreen() {
		openRow(2);
		enable(2).performClick();
		Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(LockPatternActivity._ActionCreatePattern, started.getAction());
		shadowOf(activity).receiveResult(started, Activity.RESULT_OK,
				new Intent().putExtra(LockPatternActivity._Pattern, "0-1-2-5"));
		idle();
		assertEquals("0-1-2-5", prefs().getString(str(R.string.pattern), null));
		assertTrue(on(R.string.enablepatternsecurity));
		assertEquals(str(R.string.enabled), enable(2).getText().toString());
	}

	@Test
	public void thePaidAppKeepsSeveralLocks() {
		buy();
		prefs().edit().putBoolean(str(R.string.enablepinbased), true).commit();
		openRow(2);
		enable(1).performClick();
		answer("4321");
		assertEquals("4321", prefs().getString(str(R.string.pinbasedsecuritycode), null));
		assertTrue(on(R.string.enablepinsecurity));
		assertTrue(on(R.string.enablepinbased));
	}

	@Test
	public void aPinMustBeNumericAndFourLong() {
		openRow(2);
		((ListView) view(android.R.id.list)).getChildAt(1).findViewById(R.id.ll_passwordSettingLayout).performClick();
		answer("12ab");
		assertEquals("[" + str(R.string.pin_must_be_numeric) + "]", toast());
		// The PIN lock's keypad has digits only, so "1.25" could never be typed there.
		((ListView) view(android.R.id.list)).getChildAt(1).findViewById(R.id.ll_passwordSettingLayout).performClick();
		answer("1.25");
		assertEquals("[" + str(R.string.pin_must_be_numeric) + "]", toast());
		((ListView) view(android.R.id.list)).getChildAt(1).findViewById(R.id.ll_passwordSettingLayout).performClick();
		answer("123");
		assertEquals("[" + str(R.string.pin_must_be_4_digits_or_greater) + "]", toast());
		assertFalse(prefs().contains(str(R.string.pinbasedsecuritycode)));
	}

	@Test
	public void aLockTurnedOffStaysOffWhenTheListRedraws() {
		// Two locks on, as the paid app may have left them.
		prefs().edit().putBoolean(str(R.string.enablepinbased), true).putBoolean(str(R.string.enablepinsecurity), true).commit();
		openRow(2);
		enable(0).performClick();
		assertFalse(on(R.string.enablepinbased));
		// The free app asks to switch to the pattern and redraws the list.
		enable(2).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals(str(R.string.disabled), enable(0).getText().toString());
	}
}
