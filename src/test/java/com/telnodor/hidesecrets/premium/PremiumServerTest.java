package com.telnodor.hidesecrets.premium;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.widget.ListView;

import com.telnodor.hidesecrets.R;
import com.telnodor.hidesecrets.main.Constants;
import com.telnodor.hidesecrets.main.MainLockSelector;
import com.telnodor.hidesecrets.main.MainUtility;
import com.telnodor.hidesecrets.main.PinBasedLocker;
import com.telnodor.hidesecrets.main.SplashScreen;
import com.telnodor.hidesecrets.server.AppServer;
import com.telnodor.hidesecrets.settings.Settings;
import com.telnodor.hidesecrets.slidingmenu.MainActivity;
import com.telnodor.hidesecrets.slidingmenu.MainMenu;

import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The app's requests to its server (the stand-in in stubs/server): registration, redeemed credits, password mail, version. */
@RunWith(RobolectricTestRunner.class)
public class PremiumServerTest {

	private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	private AppServer server;

	@After
	public void stopServer() {
		if (server != null) {
			server.stop();
		}
	}

	@Test
	public void redeemAddsTheCreditsRedeemedForTheRegisteredInstallOnce() throws Exception {
		server = AppServer.start();
		Settings settings = openSettings();
		acceptEula();
		waitFor(() -> prefs.getString("reference", null) != null);
		String key = prefs.getString("reference", null);

		server.redeem(key, 150);
		click(settings, R.string.redeemmycredits);
		waitFor(() -> noDialogShows());
		assertEquals("credits increased by 150", ShadowToast.getTextOfLatestToast());
		assertEquals(Constants.TOTAL_OPERATION + 150, credits());
		click(settings, R.string.redeemmycredits);
		waitFor(() -> noDialogShows());
		assertEquals("credits increased by 0", ShadowToast.getTextOfLatestToast());
		assertEquals(Constants.TOTAL_OPERATION + 150, credits());
		click(settings, R.string.referencekey);
		assertTrue(text(ShadowDialog.getLatestDialog()).contains(key));
	}

	@Test
	public void redeemWithoutTheServerEndsQuietlyAndAddsNothing() throws Exception {
		prefs.edit().putString("reference", "ABCD2345").commit();
		Settings settings = openSettings();
		click(settings, R.string.redeemmycredits);
		waitFor(() -> noDialogShows());
		assertNull(ShadowToast.getLatestToast());
		assertEquals(Constants.TOTAL_OPERATION, credits());
	}

	@Test
	public void lockRecoverButtonMailsThePasswordToTheRecoveryEmail() throws Exception {
		server = AppServer.start();
		prefs.edit().putBoolean("once", false).putBoolean(RuntimeEnvironment.getApplication().getString(R.string.enablepinbased), true)
				.putString(RuntimeEnvironment.getApplication().getString(R.string.pinbased), "4321")
				.putString(RuntimeEnvironment.getApplication().getString(R.string.recoveryemail), "me@example.com").commit();
		PinBasedLocker locker = Robolectric.buildActivity(PinBasedLocker.class).setup().get();
		acceptEula();
		waitFor(() -> prefs.getString("reference", null) != null);
		locker.findViewById(R.id.btnRecoverPassword).performClick();
		((com.gc.materialdesign.widgets.Dialog) ShadowDialog.getLatestDialog()).getButtonAccept().performClick();
		waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals(locker.getString(R.string.password_sent), ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList("To: me@example.com\nYour Hide Secrets Password is: 4321"), server.mails());
	}

	@Test
	public void mainMenuRegistersTheInstallThenReportsItsVersionOnce() throws Exception {
		server = AppServer.start();
		prefs.edit().putBoolean(MainLockSelector.IS_LOCK_TYPE_SET, true).commit();
		start();
		acceptEula();
		waitFor(() -> prefs.getString("reference", null) != null);
		assertEquals("", prefs.getString("app_version", ""));
		String version = MainUtility.getAppVersion(RuntimeEnvironment.getApplication());
		assertNull(server.version(prefs.getString("reference", null)));

		start();
		waitFor(() -> prefs.contains("app_version"));
		assertEquals(version, prefs.getString("app_version", null));
		assertEquals(version, server.version(prefs.getString("reference", null)));
	}

	/** The launcher's start with no lock on: the splash, then MainMenu. */
	private static MainMenu start() {
		Robolectric.buildActivity(SplashScreen.class).setup();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
		return Robolectric.buildActivity(MainMenu.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity())
				.setup().get();
	}

	/** MainMenu's settings tile, then the drawer's last page, settings/Settings. */
	private static Settings openSettings() {
		MainMenu menu = Robolectric.buildActivity(MainMenu.class).setup().get();
		menu.findViewById(R.id.btnMainSettings).performClick();
		MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(menu).getNextStartedActivity()).setup().get();
		idle();
		((ListView) main.getSupportFragmentManager().findFragmentByTag("Navigation").getView()).performItemClick(null, 9, 9);
		idle();
		return (Settings) main.getSupportFragmentManager().findFragmentById(R.id.content);
	}

	private static void click(Fragment fragment, int key) {
		ListView list = (ListView) fragment.getView().findViewById(android.R.id.list);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (item instanceof Preference && fragment.getString(key).equals(((Preference) item).getKey())) {
				list.performItemClick(null, i, i);
				idle();
				return;
			}
		}
		throw new AssertionError("no preference " + fragment.getString(key));
	}

	private static void acceptEula() {
		idle();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	/** True when every dialog shown so far is closed. */
	private static boolean noDialogShows() {
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog.isShowing()) {
				return false;
			}
		}
		return true;
	}

	private long credits() {
		return prefs.getLong(RuntimeEnvironment.getApplication().getString(R.string.totalcredits), Constants.TOTAL_OPERATION);
	}

	/** Waits for the app's worker threads, letting the main looper run their messages. */
	public static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			idle();
		}
		assertTrue(done.getAsBoolean());
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String text(Dialog dialog) {
		return PremiumPagesTest.text(dialog.getWindow().getDecorView());
	}
}
