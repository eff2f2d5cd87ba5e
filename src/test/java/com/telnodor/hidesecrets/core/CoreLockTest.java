package com.telnodor.hidesecrets.core;

import static com.telnodor.hidesecrets.core.CoreFlow.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import com.telnodor.hidesecrets.R;
import com.telnodor.hidesecrets.main.MainLockSelector;
import com.telnodor.hidesecrets.main.MainUtility;
import com.telnodor.hidesecrets.main.PinBasedLocker;
import com.telnodor.hidesecrets.main.PincodeLock;
import com.telnodor.hidesecrets.main.RecoveryEmailActivity;
import com.telnodor.hidesecrets.main.SplashScreen;
import com.telnodor.hidesecrets.media.operations.hideUnhide.HideUnhideConstants;
import com.telnodor.hidesecrets.patternlock.lockpattern.LockPatternActivity;
import com.telnodor.hidesecrets.slidingmenu.MainMenu;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class CoreLockTest {

	@After
	public void tearDown() {
		SplashScreen.isEscapeCodeUsed = false;
	}

	@Test
	public void firstRunOpensTheLockChoiceAndMakesTheFolders() throws Exception {
		Activity selector = start();
		assertTrue(selector instanceof MainLockSelector);
		assertEquals("Select lock type|Password lock|PIN lock|Pattern lock|", screen(selector));
		String ext = MainUtility.getExternalStoragePath();
		assertTrue(new File(ext + "/Android/SystemData/.nomedia").isFile());
		assertTrue(new File(HideUnhideConstants.HIDE_PATH + "Images/My Images").isDirectory());
		assertTrue(new File(HideUnhideConstants.HIDE_PATH + "Others/My Files").isDirectory());
	}

	@Test
	public void backDuringTheSplashOpensNoScreen() throws Exception {
		SplashScreen splash = launch(new Intent(app(), SplashScreen.class));
		splash.onBackPressed();
		idle(2500);
		assertNull(nextIntent());
	}

	@Test
	public void passwordLockIsSetThenAsked() throws Exception {
		Activity selector = start();
		pick(selector, R.id.lvLock, 0);
		PinBasedLocker locker = next();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		type(locker, R.id.edtPasswordEnterMainPassword, "abc");
		click(locker, R.id.btnSetPasswordEnterMainPassword);
		assertTrue(dialog().contains(app().getString(R.string.please_enter_minimum_4_char_password)));
		type(locker, R.id.edtPasswordEnterMainPassword, "abcd");
		click(locker, R.id.btnSetPasswordEnterMainPassword);
		type(locker, R.id.edtPasswordEnterMainPassword, "abce");
		click(locker, R.id.btnSetPasswordEnterMainPassword);
		assertTrue(dialog().contains(app().getString(R.string.password_doesn_t_match_please_try_again)));
		assertNull(nextIntent());
		assertEquals("", prefs().getString("pinbased", ""));
		type(locker, R.id.edtPasswordEnterMainPassword, "abcd");
		click(locker, R.id.btnSetPasswordEnterMainPassword);
		Activity recovery = next();
		assertTrue(recovery instanceof RecoveryEmailActivity);
		skip(recovery);
		assertEquals("abcd", prefs().getString("pinbased", ""));

		Activity lock = start();
		assertTrue(lock instanceof PinBasedLocker);
		assertEquals(View.GONE, lock.findViewById(R.id.btnRecoverPassword).getVisibility());
		type(lock, R.id.edtPasswordEnterMainPassword, "abce");
		click(lock, R.id.btnSetPasswordEnterMainPassword);
		assertTrue(dialog().contains(app().getString(R.string.password_doesn_t_match_please_try_again)));
		assertEquals(View.VISIBLE, lock.findViewById(R.id.btnRecoverPassword).getVisibility());
		assertNull(nextIntent());
		type(lock, R.id.edtPasswordEnterMainPassword, "abcd");
		click(lock, R.id.btnSetPasswordEnterMainPassword);
		assertEquals(MainMenu.class.getName(), nextIntent().getComponent().getClassName());
		assertFalse(SplashScreen.isEscapeCodeUsed);
	}

	@Test
	public void fakePasswordOpensEscapeMode() throws Exception {
		skip(setPassword("abcd"));
		prefs().edit().putString("fake_password", "9999").commit();
		Activity lock = start();
		type(lock, R.id.edtPasswordEnterMainPassword, "1111");
		click(lock, R.id.btnSetPasswordEnterMainPassword);
		assertNull(nextIntent());
		type(lock, R.id.edtPasswordEnterMainPassword, "9999");
		click(lock, R.id.btnSetPasswordEnterMainPassword);
		assertTrue(SplashScreen.isEscapeCodeUsed);
		assertEquals(MainMenu.class.getName(), nextIntent().getComponent().getClassName());
	}

	@Test
	public void pinLockIsSetThenAsked() throws Exception {
		Activity selector = start();
		pick(selector, R.id.lvLock, 1);
		next();
		AlertDialog pinDialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(((CheckBox) pinDialog.findViewById(R.id.chkIsShowHint)).isChecked());
		fill(pinDialog, R.id.etPinNewPassword, "123", R.id.etPinRetypeNewPassword, "123");
		assertEquals(app().getString(R.string.new_pincode_must_be_4_digit_or_grater), toast());
		fill(pinDialog, R.id.etPinNewPassword, "1234", R.id.etPinRetypeNewPassword, "1243");
		assertEquals(app().getString(R.string.retype_pin_doesnot_match), toast());
		assertNull(nextIntent());
		fill(pinDialog, R.id.etPinNewPassword, "1234", R.id.etPinRetypeNewPassword, "1234");
		skip(next());
		assertEquals("1234", prefs().getString("pinbasedsecuritycode", ""));

		prefs().edit().putString("pinbasedsecuritycodehint", "my year").commit();
		PincodeLock lock = start();
		assertEquals(View.VISIBLE, lock.findViewById(R.id.tvHint).getVisibility());
		assertEquals("my year", ((android.widget.TextView) lock.findViewById(R.id.tvHint)).getText().toString());
		keys(lock, "1235");
		assertNull(nextIntent());
		assertEquals(View.VISIBLE, lock.findViewById(R.id.btnPinCodeRecoverPassword).getVisibility());
		click(lock, R.id.llBack);
		keys(lock, "4");
		assertEquals(MainMenu.class.getName(), nextIntent().getComponent().getClassName());
	}

	@Test
	public void pinChosenAfterLeavingThePasswordSetUp() throws Exception {
		pick(start(), R.id.lvLock, 0);
		next().onBackPressed();
		assertTrue(setPin("1234") instanceof RecoveryEmailActivity);
		assertFalse(prefs().getBoolean("enablepinbased", false));
	}

	@Test
	public void pinEscapeCodeAndHintChoice() throws Exception {
		setPin("1234");
		prefs().edit().putBoolean("pinhintonoff", false).putString("appdialogdisguise", "0").commit();
		PincodeLock lock = start();
		assertEquals(View.GONE, lock.findViewById(R.id.tvHint).getVisibility());
		keys(lock, "2222");
		assertTrue(SplashScreen.isEscapeCodeUsed);
		assertEquals(RecoveryEmailActivity.class.getName(), nextIntent().getComponent().getClassName());

		// A later PIN set-up starts from the stored hint choice.
		prefs().edit().putBoolean(MainLockSelector.IS_LOCK_TYPE_SET, false).commit();
		launch(new Intent(app(), PincodeLock.class));
		assertFalse(((CheckBox) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.chkIsShowHint)).isChecked());
	}

	@Test
	public void patternLockIsDrawnThenAsked() throws Exception {
		MainLockSelector selector = start();
		pick(selector, R.id.lvLock, 2);
		Intent create = nextIntent();
		LockPatternActivity creating = launch(create);
		draw(creating, 0, 1);
		assertEquals(app().getString(R.string.lock_pattern_too_short), ((android.widget.TextView) creating.findViewById(R.id.tvLockPatternMessage)).getText().toString());
		draw(creating, 0, 1, 2, 5);
		draw(creating, 0, 1, 2, 4);
		assertFalse(creating.isFinishing());
		draw(creating, 0, 1, 2, 5);
		draw(creating, 0, 1, 2, 5);
		shadowOf(selector).receiveResult(create, shadowOf(creating).getResultCode(), shadowOf(creating).getResultIntent());
		assertEquals("0125", prefs().getString("pattern", ""));
		skip(next());

		LockPatternActivity lock = start();
		draw(lock, 0, 1, 2, 4);
		assertNull(nextIntent());
		assertEquals(View.VISIBLE, lock.findViewById(R.id.btnLockPatternRecover).getVisibility());
		draw(lock, 0, 1, 2, 5);
		assertEquals(MainMenu.class.getName(), nextIntent().getComponent().getClassName());
	}

	@Test
	public void splashOpensTheFirstEnabledLock() throws Exception {
		prefs().edit().putBoolean("enablepinbased", true).putBoolean("enablepatternsecurity", true).putString("pattern", "0125")
				.putBoolean("enablepinsecurity", true).commit();
		assertTrue(start() instanceof MainLockSelector);
		prefs().edit().putBoolean(MainLockSelector.IS_LOCK_TYPE_SET, true).commit();
		assertTrue(start() instanceof PincodeLock);
		prefs().edit().putBoolean("enablepinsecurity", false).commit();
		Activity pattern = start();
		assertEquals(LockPatternActivity._ActionComparePattern, pattern.getIntent().getAction());
		assertEquals("0125", pattern.getIntent().getStringExtra(LockPatternActivity._Pattern));
		prefs().edit().putBoolean("enablepatternsecurity", false).commit();
		assertTrue(start() instanceof PinBasedLocker);
		prefs().edit().putBoolean("enablepinbased", false).commit();
		assertTrue(start() instanceof MainMenu);
	}
}
