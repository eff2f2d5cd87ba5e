package com.telnodor.hidesecrets.core;

import static com.telnodor.hidesecrets.core.CoreFlow.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.provider.Telephony;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import com.android.vending.billing.BillingService;
import com.telnodor.hidesecrets.R;
import com.telnodor.hidesecrets.appLocker.loader.AppListFragment;
import com.telnodor.hidesecrets.corePhone.contacts.SecretContactsActivity;
import com.telnodor.hidesecrets.corePhone.sms.SecretSMSActivity;
import com.telnodor.hidesecrets.db.DBAdapter;
import com.telnodor.hidesecrets.main.MainLockSelector;
import com.telnodor.hidesecrets.main.SplashScreen;
import com.telnodor.hidesecrets.media.audio.HiddenAudioViewer;
import com.telnodor.hidesecrets.media.files.HiddenFilesViewer;
import com.telnodor.hidesecrets.media.images.HiddenImagesViewer;
import com.telnodor.hidesecrets.media.video.HiddenVideoViewer;
import com.telnodor.hidesecrets.notes.MainNoteMenu;
import com.telnodor.hidesecrets.notes.ViewAllNotesList;
import com.telnodor.hidesecrets.premium.feature.PremiumFeatureMainActivity;
import com.telnodor.hidesecrets.settings.SettingsMenu;
import com.telnodor.hidesecrets.slidingmenu.BaseActivity;
import com.telnodor.hidesecrets.slidingmenu.MainActivity;
import com.telnodor.hidesecrets.slidingmenu.MainMenu;
import com.telnodor.hidesecrets.slidingmenu.SlidingMenuConstant;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTelephony;

@RunWith(RobolectricTestRunner.class)
public class CoreMainMenuTest {

	@After
	public void tearDown() {
		SplashScreen.isEscapeCodeUsed = false;
		BillingService.setPurchase(BaseActivity.FULL_VERSION_SKU, -1);
		Robolectric.buildActivity(BaseActivity.class).create();
	}

	/** The app's start with no lock: the splash opens MainMenu. */
	private static MainMenu menu() throws Exception {
		prefs().edit().putBoolean(MainLockSelector.IS_LOCK_TYPE_SET, true).commit();
		MainMenu menu = start();
		idle(3000);
		return menu;
	}

	private static Fragment page(MainActivity main) {
		return main.getSupportFragmentManager().findFragmentById(R.id.content);
	}

	@Test
	public void tilesOpenTheirPages() throws Exception {
		MainMenu menu = menu();
		for (int row : new int[] { R.id.llFirstRow, R.id.llSecondRow, R.id.llThirdRow })
			assertEquals(View.VISIBLE, menu.findViewById(row).getVisibility());
		click(menu, R.id.btnMainContacts);
		assertEquals(Telephony.Sms.Intents.ACTION_CHANGE_DEFAULT, nextIntent().getAction());
		assertFalse(menu.isFinishing());

		ShadowTelephony.ShadowSms.setDefaultSmsPackage(app().getPackageName());
		int[] tiles = { R.id.btnMainContacts, R.id.btnMainMessages, R.id.btnMainAppLock, R.id.btnMainImages, R.id.btnMainAudio,
				R.id.btnMainVideos, R.id.btnMainFiles, R.id.btnMainNotes, R.id.btnMainSettings };
		// With no app locked yet, the app-lock page opens the list of apps to lock.
		Class<?>[] pages = { SecretContactsActivity.class, SecretSMSActivity.class, AppListFragment.class, HiddenImagesViewer.class,
				HiddenAudioViewer.class, HiddenVideoViewer.class, HiddenFilesViewer.class, MainNoteMenu.class, SettingsMenu.class };
		for (int i = 0; i < tiles.length; i++) {
			menu = launch(new Intent(app(), MainMenu.class));
			click(menu, tiles[i]);
			assertTrue(menu.isFinishing());
			Intent intent = nextIntent();
			assertEquals(i, intent.getIntExtra(SlidingMenuConstant.MENU_CATEGORY, -1));
			MainActivity main = launch(intent);
			assertEquals(pages[i], page(main).getClass());
		}
	}

	@Test
	public void premiumButtonShowsWhileUnpaid() throws Exception {
		MainMenu menu = menu();
		assertEquals(View.VISIBLE, menu.findViewById(R.id.btnPremiumFeature).getVisibility());
		assertEquals(View.GONE, menu.findViewById(R.id.tvMainPremium).getVisibility());
		click(menu, R.id.btnPremiumFeature);
		assertEquals(PremiumFeatureMainActivity.class.getName(), nextIntent().getComponent().getClassName());

		BillingService.setPurchase(BaseActivity.FULL_VERSION_SKU, System.currentTimeMillis());
		menu = menu();
		assertEquals(View.GONE, menu.findViewById(R.id.btnPremiumFeature).getVisibility());
		assertEquals(View.VISIBLE, menu.findViewById(R.id.tvMainPremium).getVisibility());
	}

	@Test
	public void backTwiceLeaves() throws Exception {
		MainMenu menu = menu();
		menu.onBackPressed();
		assertTrue(dialog().contains(app().getString(R.string.rateus)));
		assertFalse(menu.isFinishing());
		prefs().edit().putBoolean("isRateUsDialogShow", false).commit();
		menu.onBackPressed();
		assertEquals(app().getString(R.string.press_back_one_more_time_to_exit), toast());
		assertFalse(menu.isFinishing());
		menu.onBackPressed();
		assertTrue(menu.isFinishing());
	}

	@Test
	public void drawerSwitchesPagesAndBackFollowsTheHandshake() throws Exception {
		click(menu(), R.id.btnMainNotes);
		MainActivity main = next();
		ListView drawer = (ListView) main.getSupportFragmentManager().findFragmentById(R.id.navigation_drawer).getView();
		assertEquals(11, drawer.getAdapter().getCount());
		for (String title : new String[] { "Secret contacts", "Secret messages", "Locked apps", "Hidden images", "Settings" })
			assertTrue(text(drawer).contains("|" + title + "|"));
		drawer.performItemClick(null, 1, 1);
		assertEquals(Telephony.Sms.Intents.ACTION_CHANGE_DEFAULT, nextIntent().getAction());
		ShadowTelephony.ShadowSms.setDefaultSmsPackage(app().getPackageName());
		drawer.performItemClick(null, 1, 1);
		idle(500);
		assertEquals(SecretSMSActivity.class, page(main).getClass());
		drawer.performItemClick(null, 7, 7);
		idle(500);
		click(main, R.id.btnViewAllNotes);
		assertEquals(ViewAllNotesList.class, page(main).getClass());

		main.onBackPressed();
		idle(500);
		assertEquals(MainNoteMenu.class, page(main).getClass());
		assertNull(nextIntent());
		main.onBackPressed();
		idle(500);
		assertTrue(main.isFinishing());
		assertEquals(MainMenu.class.getName(), nextIntent().getComponent().getClassName());
	}

	@Test
	public void escapeModeHidesTheHiddenLists() throws Exception {
		ShadowTelephony.ShadowSms.setDefaultSmsPackage(app().getPackageName());
		DBAdapter db = new DBAdapter(app());
		db.open();
		db.insertRecordintoHideListtable("Ann", "5550100");
		db.close();
		skip(setPassword("abcd"));
		for (String password : new String[] { "abcd", "1111" }) {
			Activity lock = start();
			type(lock, R.id.edtPasswordEnterMainPassword, password);
			click(lock, R.id.btnSetPasswordEnterMainPassword);
			click(next(), R.id.btnMainContacts);
			MainActivity main = next();
			ListView contacts = (ListView) main.findViewById(R.id.swipe_lv_list_contacts);
			assertEquals(password.equals("abcd"), text(contacts).contains("|Ann|5550100|"));
		}

		MainMenu menu = launch(new Intent(app(), MainMenu.class));
		click(menu, R.id.btnMainSettings);
		assertFalse(menu.isFinishing());
		MainActivity main = next();
		assertEquals(SecretContactsActivity.class, page(main).getClass());
		app().sendBroadcast(new Intent("homePressed"));
		idle(100);
		assertFalse(SplashScreen.isEscapeCodeUsed);
		assertTrue(menu.isFinishing());
	}
}
