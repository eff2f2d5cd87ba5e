package com.telnodor.hidesecrets.core;

import static com.telnodor.hidesecrets.core.CoreFlow.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.Spinner;

import com.gc.materialdesign.widgets.Dialog;
import com.telnodor.hidesecrets.R;
import com.telnodor.hidesecrets.main.MainUtility;
import com.telnodor.hidesecrets.main.PinBasedLocker;
import com.telnodor.hidesecrets.main.PincodeLock;
import com.telnodor.hidesecrets.main.RecoverPasswordActivity;
import com.telnodor.hidesecrets.patternlock.lockpattern.LockPatternActivity;
import com.telnodor.hidesecrets.premium.PremiumServerTest;
import com.telnodor.hidesecrets.server.AppServer;
import com.telnodor.hidesecrets.slidingmenu.MainMenu;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CoreRecoveryTest {

	@Test
	public void recoveryEmailIsCheckedThenStored() throws Exception {
		Activity recovery = setPassword("abcd");
		type(recovery, R.id.et_recoveryemail_email, "a@bcd");
		click(recovery, R.id.btn_recoveryemail_ok);
		assertEquals("Invalid Email...", toast());
		assertNull(nextIntent());
		assertFalse(prefs().contains(app().getString(R.string.recoveryemail)));
		type(recovery, R.id.et_recoveryemail_email, "ann.lee@mail.example.org");
		enter(recovery.findViewById(R.id.et_recoveryemail_email));
		assertEquals(MainMenu.class.getName(), nextIntent().getComponent().getClassName());
		assertNull(nextIntent());
		assertEquals("ann.lee@mail.example.org", prefs().getString(app().getString(R.string.recoveryemail), ""));
		assertFalse(prefs().getBoolean("recoveryemail", true));
		assertTrue(MainUtility.isValidEmail("a.b@c.de").matches());
	}

	@Test
	public void recoverButtonMailsThePasswordOrSaysNoEmail() throws Exception {
		skip(setPassword("abcd"));
		Activity lock = start();
		type(lock, R.id.edtPasswordEnterMainPassword, "zzzz");
		click(lock, R.id.btnSetPasswordEnterMainPassword);
		click(lock, R.id.btnRecoverPassword);
		assertEquals(app().getString(R.string.email_not_set) + "|OK|", dialog());
		assertNull(nextIntent());

		prefs().edit().putString(app().getString(R.string.recoveryemail), "ann@mail.example.org").commit();
		shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		click(lock, R.id.btnRecoverPassword);
		Dialog send = (Dialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog().startsWith(app().getString(R.string.password_send_to) + "ann@mail.example.org|"));
		send.getButtonAccept().performClick();
		idle(100);
		assertEquals(app().getString(R.string.password_not_sent), toast());
	}

	@Test
	public void pinFirstRunRegistersInMainMenuAndTheRecoverButtonMailsThePin() throws Exception {
		AppServer server = AppServer.start();
		try {
			Activity recovery = setPin("1234");
			type(recovery, R.id.et_recoveryemail_email, "ann@mail.example.org");
			click(recovery, R.id.btn_recoveryemail_ok);
			MainMenu menu = next();
			AlertDialog licence = ShadowAlertDialog.getLatestAlertDialog();
			assertSame(menu, ((ContextWrapper) licence.getContext()).getBaseContext());
			licence.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			PremiumServerTest.waitFor(() -> prefs().contains("reference"));

			PincodeLock lock = start();
			keys(lock, "9999");
			click(lock, R.id.btnPinCodeRecoverPassword);
			((Dialog) ShadowDialog.getLatestDialog()).getButtonAccept().performClick();
			PremiumServerTest.waitFor(() -> !server.mails().isEmpty());
			assertEquals(Arrays.asList("To: ann@mail.example.org\nYour Hide Secrets PIN is: 1234"), server.mails());
		} finally {
			server.stop();
		}
	}

	@Test
	public void questionRecoversThePinBehindTheRightAnswer() throws Exception {
		Activity recovery = setPin("1234");
		type(recovery, R.id.etRecoveryQuestionAns, "Rex");
		enter(recovery.findViewById(R.id.etRecoveryQuestionAns));
		assertEquals(app().getString(R.string.answer_must_be_at_least_5_characters), toast());
		assertNull(nextIntent());
		((Spinner) recovery.findViewById(R.id.spnRecoveryQuestion)).setSelection(2);
		setAnswer(recovery, "Rex the dog");
		assertNotEquals("Rex the dog", prefs().getString("recoveryQueAns", ""));

		PincodeLock lock = start();
		keys(lock, "9999");
		click(lock, R.id.btnPinCodeRecoverPassword);
		RecoverPasswordActivity recover = next();
		assertTrue(recover.getIntent().hasExtra(PincodeLock.IS_PINCODE_LOCK));
		assertTrue(screen(recover).contains("What is your mother's maiden name?"));
		AlertDialog pinDialog = ShadowAlertDialog.getLatestAlertDialog();
		type(recover, R.id.etRecoverPasswordAns, "Rex the cat");
		click(recover, R.id.btnRecoverPasswordOk);
		assertSame(pinDialog, ShadowAlertDialog.getLatestAlertDialog());
		type(recover, R.id.etRecoverPasswordAns, "Rex the dog");
		click(recover, R.id.btnRecoverPasswordOk);
		AlertDialog change = ShadowAlertDialog.getLatestAlertDialog();
		fill(change, R.id.etChangePasswordNewPassword, "5678", R.id.etChangePasswordConfirmPassword, "5679");
		assertEquals("1234", prefs().getString("pinbasedsecuritycode", ""));
		recover.findViewById(R.id.btnRecoverPasswordOk).performClick();
		fill(ShadowAlertDialog.getLatestAlertDialog(), R.id.etChangePasswordNewPassword, "5678", R.id.etChangePasswordConfirmPassword, "5678");
		assertEquals("5678", prefs().getString("pinbasedsecuritycode", ""));
		assertEquals(MainMenu.class.getName(), nextIntent().getComponent().getClassName());
		assertTrue(recover.isFinishing());
	}

	@Test
	public void questionRecoversThePassword() throws Exception {
		setAnswer(setPassword("abcd"), "Rex the dog");
		Activity lock = start();
		type(lock, R.id.edtPasswordEnterMainPassword, "zzzz");
		click(lock, R.id.btnSetPasswordEnterMainPassword);
		click(lock, R.id.btnRecoverPassword);
		RecoverPasswordActivity recover = next();
		assertTrue(recover.getIntent().hasExtra(PinBasedLocker.IS_PINBASED_LOCK));
		type(recover, R.id.etRecoverPasswordAns, "Rex the dog");
		click(recover, R.id.btnRecoverPasswordOk);
		fill(ShadowAlertDialog.getLatestAlertDialog(), R.id.etChangePasswordNewPassword, "wxyz", R.id.etChangePasswordConfirmPassword, "wxyz");
		assertEquals("wxyz", prefs().getString("pinbased", ""));
		assertTrue(next() instanceof MainMenu);
	}

	@Test
	public void questionRecoversThePattern() throws Exception {
		setAnswer(setPattern(0, 1, 2, 5), "Rex the dog");
		Activity lock = start();
		draw(lock, 0, 1, 2, 4);
		click(lock, R.id.btnLockPatternRecover);
		RecoverPasswordActivity recover = next();
		type(recover, R.id.etRecoverPasswordAns, "Rex the dog");
		click(recover, R.id.btnRecoverPasswordOk);
		Intent create = nextIntent();
		assertEquals(LockPatternActivity._ActionCreatePattern, create.getAction());
		LockPatternActivity drawing = launch(create);
		draw(drawing, 6, 7, 8, 5);
		draw(drawing, 6, 7, 8, 5);
		shadowOf(recover).receiveResult(create, shadowOf(drawing).getResultCode(), shadowOf(drawing).getResultIntent());
		assertEquals("6785", prefs().getString("pattern", ""));
		assertEquals(MainMenu.class.getName(), nextIntent().getComponent().getClassName());
	}
}
