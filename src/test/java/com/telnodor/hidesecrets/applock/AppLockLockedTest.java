package com.telnodor.hidesecrets.applock;

import static com.telnodor.hidesecrets.applock.AppLockHost.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v7.view.menu.ActionMenuItemView;
import android.view.View;

import com.telnodor.hidesecrets.R;
import com.telnodor.hidesecrets.appLocker.AppLockerService;
import com.telnodor.hidesecrets.appLocker.LockedAppsViewList;
import com.telnodor.hidesecrets.main.LockSelectorScreen;
import com.telnodor.hidesecrets.slidingmenu.MainActivity;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

/** Job 2: the locked list, its unlocking, the lock type and the locker's switch. */
@RunWith(RobolectricTestRunner.class)
public class AppLockLockedTest {

	private MainActivity main;

	@Before
	public void lockTwo() throws Exception {
		install("com.example.camera", "Camera", "com.example.mail", "Mail");
		lock("com.example.camera", "Camera", "com.example.mail", "Mail");
		main = openTile(R.id.btnMainAppLock);
		assertTrue(shown() instanceof LockedAppsViewList);
	}

	private Fragment shown() {
		return main.getSupportFragmentManager().findFragmentById(R.id.content);
	}

	private View row(String label) {
		return AppLockHost.row(main.findViewById(R.id.lv_appslist), R.id.ll_appsview_main, label);
	}

	private void longPressAndPick(String label, int item) {
		row(label).performLongClick();
		pick(item);
	}

	@Test
	public void editModeAndLongPressUnlockApps() {
		main.findViewById(R.id.mnuAppEdit).performClick();
		idle();
		row("Camera").performClick();
		assertEquals(View.VISIBLE, main.findViewById(R.id.llButtonsView).getVisibility());
		main.findViewById(R.id.btn_appslist_unlockapps).performClick();
		idle();
		assertEquals(Arrays.asList("com.example.mail"), locked());
		assertNull(row("Camera"));

		longPressAndPick("Mail", 1);
		assertTrue(locked().isEmpty());
		assertNull(row("Mail"));
	}

	@Test
	public void unlockingTheLastAppByLongPressShowsTheEmptyView() {
		longPressAndPick("Camera", 1);
		longPressAndPick("Mail", 1);
		assertEquals(View.VISIBLE, main.findViewById(R.id.llEmptyView).getVisibility());
	}

	@Test
	public void longPressChangesTheLockType() {
		longPressAndPick("Camera", 0);
		assertTrue(shown() instanceof LockSelectorScreen);
	}

	@Test
	public void theMenuSwitchTurnsTheLockerOffAndOn() throws Exception {
		Intent start = shadowOf(main).getNextStartedService();
		assertEquals(AppLockerService.class.getName(), start.getComponent().getClassName());
		ServiceController<AppLockerService> service = startWatcher(AppLockerService.class, start);
		ActionMenuItemView onOff = (ActionMenuItemView) main.findViewById(R.id.mnuAppLockOnOff);

		onOff.performClick();
		idle();
		assertEquals(R.drawable.ic_action_not_secure, shadowOf(onOff.getItemData().getIcon()).getCreatedFromResId());
		assertTrue(!PreferenceManager.getDefaultSharedPreferences(main).getBoolean(main.getString(R.string.enablelockapps), true));
		assertNull(AppLockerService.getInstance());
		assertTrue(shadowOf(service.get()).isStoppedBySelf());
		service.destroy();

		onOff.performClick();
		idle();
		assertEquals(R.drawable.ic_action_secure, shadowOf(onOff.getItemData().getIcon()).getCreatedFromResId());
		assertEquals(AppLockerService.class.getName(), shadowOf(main).getNextStartedService().getComponent().getClassName());
	}
}
