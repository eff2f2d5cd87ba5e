package com.telnodor.hidesecrets.applock;

import static com.telnodor.hidesecrets.ViewTree.find;
import static com.telnodor.hidesecrets.applock.AppLockHost.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.TextView;

import com.android.vending.billing.BillingService;
import com.telnodor.hidesecrets.R;
import com.telnodor.hidesecrets.appLocker.AppLockerService;
import com.telnodor.hidesecrets.appLocker.LockedAppsViewList;
import com.telnodor.hidesecrets.appLocker.loader.AppListFragment;
import com.telnodor.hidesecrets.main.LockSelectorScreen;
import com.telnodor.hidesecrets.patternlock.lockpattern.LockPatternFragment;
import com.telnodor.hidesecrets.patternlock.lockpattern.widget.LockPatternView;
import com.telnodor.hidesecrets.slidingmenu.BaseActivity;
import com.telnodor.hidesecrets.slidingmenu.MainActivity;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Job 1: choosing apps to lock from the app-lock tile, and the lock type asked the first time. */
@RunWith(RobolectricTestRunner.class)
public class AppLockListTest {

	private MainActivity main;

	private Fragment shown() {
		return main.getSupportFragmentManager().findFragmentById(R.id.content);
	}

	private View content() {
		return main.findViewById(R.id.content);
	}

	@After
	public void unpaid() {
		BillingService.setPurchase(BaseActivity.FULL_VERSION_SKU, -1);
	}

	private String dialogText() {
		return texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
	}

	private void openAppList() throws Exception {
		main = openTile(R.id.btnMainAppLock);
		idleUntil(() -> texts(content()).contains("[Camera]"));
	}

	@Test
	public void locksTheAppPickedInASearchThenAsksForTheLockType() throws Exception {
		install("com.example.camera", "Camera", "com.example.mail", "Mail", "com.example.notes", "Notes");
		openAppList();
		assertTrue(shown() instanceof AppListFragment);

		SearchView search = find(main.getWindow().getDecorView(), SearchView.class);
		search.setQuery("ma", false);
		idle();
		String rows = texts(main.findViewById(android.R.id.list));
		assertTrue(rows, rows.contains("[Mail]") && !rows.contains("[Camera]"));
		row(content(), R.id.ll_appslock_main, "Mail").performClick();
		search.setQuery("", false);
		idle();
		main.findViewById(R.id.btnLockApps).performClick();
		idle();

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(main);
		assertEquals(Arrays.asList("com.example.mail"), locked());
		assertEquals(5L, prefs.getLong(main.getString(R.string.creditscore), 0));
		assertTrue(prefs.getBoolean(main.getString(R.string.enablelockapps), false));
		assertEquals(AppLockerService.class.getName(), shadowOf(main).getNextStartedService().getComponent().getClassName());
		assertTrue(shown() instanceof LockSelectorScreen);

		main.findViewById(R.id.llPinBasedScreen).performClick();
		answer("2468", AlertDialog.BUTTON_POSITIVE);
		assertEquals("2468", prefs.getString(main.getString(R.string.applocker_pincode), null));
		assertEquals("3", prefs.getString(main.getString(R.string.appdialogdisguise), null));
		assertTrue(shown() instanceof LockedAppsViewList);
		assertTrue(texts(content()).contains("[Mail]"));

		// the lock type is asked the first time only
		main.findViewById(R.id.btnLockAppPlus).performClick();
		idleUntil(() -> texts(content()).contains("[Camera]"));
		row(content(), R.id.ll_appslock_main, "Camera").performClick();
		main.findViewById(R.id.btnLockApps).performClick();
		idle();
		assertTrue(shown() instanceof LockedAppsViewList);
		assertEquals(2, locked().size());
	}

	@Test
	public void theFreeAppPicksNoMoreThanFiveAndOffersTheUpgrade() throws Exception {
		install("a.one", "One", "a.two", "Two", "a.three", "Three", "a.four", "Four", "a.five", "Five", "a.six", "Six");
		lock("a.one", "One", "a.two", "Two", "a.three", "Three", "a.four", "Four");
		main = openTile(R.id.btnMainAppLock);
		assertTrue(shown() instanceof LockedAppsViewList);
		main.findViewById(R.id.btnLockAppPlus).performClick();
		idleUntil(() -> texts(content()).contains("[Five]"));

		row(content(), R.id.ll_appslock_main, "Five").performClick();
		row(content(), R.id.ll_appslock_main, "Hide Secrets").performClick();
		assertTrue(dialogText().contains(main.getString(R.string.upgrade_msg)));
		assertEquals(main.getString(R.string.lock) + " (1)", ((TextView) main.findViewById(R.id.btnLockApps)).getText().toString());
	}

	@Test
	public void nothingIsLockedOnceTheCreditsAreUsedUp() throws Exception {
		install("com.example.camera", "Camera");
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app());
		prefs.edit().putLong(app().getString(R.string.creditscore), 498).commit();
		openAppList();
		row(content(), R.id.ll_appslock_main, "Camera").performClick();
		main.findViewById(R.id.btnLockApps).performClick();
		idle();
		assertTrue(locked().isEmpty());
		assertEquals(null, shadowOf(main).getNextStartedService());
		assertTrue(shown() instanceof AppListFragment);
	}

	private void openLockTypes() throws Exception {
		install("com.example.camera", "Camera");
		lock("com.example.camera", "Camera");
		main = openTile(R.id.btnMainAppLock);
		main.findViewById(R.id.btn_lockappstype).performClick();
		idle();
		assertTrue(shown() instanceof LockSelectorScreen);
	}

	@Test
	public void forceCloseIsPaidOnly() throws Exception {
		openLockTypes();
		main.findViewById(R.id.llForceCloseScreen).performClick();
		assertTrue(dialogText().contains(main.getString(R.string.upgrade_msg)));

		BillingService.setPurchase(BaseActivity.FULL_VERSION_SKU, System.currentTimeMillis());
		openLockTypes();
		main.findViewById(R.id.llForceCloseScreen).performClick();
		answer("4321", AlertDialog.BUTTON_POSITIVE);
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(main);
		assertEquals("4321", prefs.getString(main.getString(R.string.accesscode), null));
		assertEquals("0", prefs.getString(main.getString(R.string.appdialogdisguise), null));
		assertTrue(shown() instanceof LockedAppsViewList);
	}

	@Test
	public void thePatternTypeIsDrawnTwiceInLockPatternFragment() throws Exception {
		openLockTypes();
		main.findViewById(R.id.llPatternScreen).performClick();
		idle();
		assertTrue(shown() instanceof LockPatternFragment);
		LockPatternView pattern = (LockPatternView) main.findViewById(R.id.lockPatternView);
		draw(pattern, 0, 1, 2, 5);
		draw(pattern, 0, 1, 2, 5);
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(main);
		assertEquals("0125", prefs.getString(main.getString(R.string.applockerpattern), null));
		assertEquals("2", prefs.getString(main.getString(R.string.appdialogdisguise), null));
		assertTrue(shown() instanceof LockSelectorScreen);
		assertEquals(View.VISIBLE, main.findViewById(R.id.ivPatternScreen).getVisibility());
	}

	@Test
	public void aReloadListsEachAppOnce() throws Exception {
		install("com.example.camera", "Camera");
		openAppList();
		install("com.example.radio", "Radio");
		shown().getLoaderManager().getLoader(1).onContentChanged();
		idleUntil(() -> texts(content()).contains("[Radio]"));
		find(main.getWindow().getDecorView(), SearchView.class).setQuery("cam", false);
		idle();
		assertEquals(1, texts(main.findViewById(android.R.id.list)).split("\\[Camera\\]", -1).length - 1);
	}

	@Test
	public void aReloadKeepsThePickOnTheAppPicked() throws Exception {
		install("com.example.camera", "Camera", "com.example.mail", "Mail");
		openAppList();
		row(content(), R.id.ll_appslock_main, "Mail").performClick();
		install("com.example.banana", "Banana");
		shown().getLoaderManager().getLoader(1).onContentChanged();
		idleUntil(() -> texts(content()).contains("[Banana]"));
		main.findViewById(R.id.btnLockApps).performClick();
		idle();
		assertEquals(Arrays.asList("com.example.mail"), locked());
	}
}
