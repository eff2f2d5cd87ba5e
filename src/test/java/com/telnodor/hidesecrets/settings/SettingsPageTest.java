package com.telnodor.hidesecrets.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.telnodor.hidesecrets.R;
import com.telnodor.hidesecrets.main.Constants;
import com.telnodor.hidesecrets.main.MainLockSelector;
import com.telnodor.hidesecrets.main.SplashScreen;
import com.telnodor.hidesecrets.patternlock.lockpattern.LockPatternActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 6: settings/Settings, the drawer's last page (menu_category 9). */
@RunWith(RobolectricTestRunner.class)
public class SettingsPageTest extends SettingsScreens {

	@Test
	public void changesTheCodesAndHidesTheIcon() {
		open(9);
		clickPref(str(R.string.accesscode));
		answer("4455");
		assertEquals("4455", prefs().getString(str(R.string.accesscode), null));
		assertEquals(str(R.string.accesscodesummary) + " 4455", pref(str(R.string.accesscode)).getSummary());
		clickPref(str(R.string.pinbased));
		answer("9876");
		assertEquals("9876", prefs().getString(str(R.string.pinbased), null));
		clickPref(str(R.string.icondisable));
		assertTrue(prefs().getBoolean(str(R.string.icondisable), false));
	}

	@Test
	public void aPinMustBeFourDigits() {
		open(9);
		clickPref("pinbasedsecuritycode");
		answer("123");
		assertEquals("[" + str(R.string.pin_must_be_4_digit) + "]", toast());
		clickPref("pinbasedsecuritycode");
		answer("12a4");
		assertEquals("[" + str(R.string.pin_must_be_numeric) + "]", toast());
		// The PIN lock's keypad has digits only, so "1.25" could never be typed there.
		clickPref("pinbasedsecuritycode");
		answer("1.25");
		assertEquals("[" + str(R.string.pin_must_be_numeric) + "]", toast());
		assertEquals("8888", prefs().getString(str(R.string.pinbasedsecuritycode), null));
		clickPref("pinbasedsecuritycode");
		answer("4321");
		assertEquals("4321", prefs().getString(str(R.string.pinbasedsecuritycode), null));
	}

	@Test
	public void aNewPatternIsTheOneTheAppThenAsksFor() {
		prefs().edit().putBoolean(MainLockSelector.IS_LOCK_TYPE_SET, true).commit();
		open(9);
		clickPref(str(R.string.enablepatternsecurity));
		Intent create = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(LockPatternActivity._ActionCreatePattern, create.getAction());
		shadowOf(activity).receiveResult(create, Activity.RESULT_OK, new Intent().putExtra(LockPatternActivity._Pattern, "1475"));
		assertTrue(prefs().getBoolean(str(R.string.enablepatternsecurity), false));

		SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		Intent lock = shadowOf(splash).getNextStartedActivity();
		assertEquals(LockPatternActivity._ActionComparePattern, lock.getAction());
		assertEquals("1475", lock.getStringExtra(LockPatternActivity._Pattern));
	}

	@Test
	public void aCancelledPatternLeavesTheSwitchOff() {
		open(9);
		clickPref(str(R.string.enablepatternsecurity));
		shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		assertFalse(prefs().getBoolean(str(R.string.enablepatternsecurity), true));
	}

	@Test
	public void theLinksOpenTheirPagesAndRatingGivesCreditsOnce() {
		open(9);
		clickPref(str(R.string.ratethisapp));
		assertEquals("market://details?id=" + activity.getPackageName(), shadowOf(activity).getNextStartedActivity().getDataString());
		long credits = prefs().getLong(str(R.string.totalcredits), 0);
		assertTrue(credits >= Constants.TOTAL_OPERATION + 60 && credits <= Constants.TOTAL_OPERATION + 110);
		clickPref(str(R.string.ratethisapp));
		assertEquals(credits, prefs().getLong(str(R.string.totalcredits), 0));

		int[] links = { R.string.moreapps, R.string.gotofbbig, R.string.gototwitterbig };
		String[] pages = { "https://market.android.com/developer?pub=Dev+Studio", "http://www.facebook.com/DevStudio",
				"http://www.twitter.com/devstudio" };
		shadowOf(activity).getNextStartedActivity();
		for (int i = 0; i < links.length; i++) {
			clickPref(str(links[i]));
			assertEquals(pages[i], shadowOf(activity).getNextStartedActivity().getDataString());
		}
		clickPref(str(R.string.contactus));
		Intent mail = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("feedback@devstudio.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
	}

	@Test
	public void theReferenceKeyShows() {
		prefs().edit().putString("reference", "REF42").commit();
		open(9);
		clickPref(str(R.string.referencekey));
		assertTrue(texts(dialog().getWindow().getDecorView()).contains("REF42"));
	}
}
