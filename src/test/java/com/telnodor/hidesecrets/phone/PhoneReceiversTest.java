package com.telnodor.hidesecrets.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.DatabaseUtils;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Telephony;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.TelephonyManager;

import com.telnodor.hidesecrets.R;
import com.telnodor.hidesecrets.db.DBAdapter;
import com.telnodor.hidesecrets.main.SplashScreen;
import com.telnodor.hidesecrets.main.SplashScreenDisableIcon;
import com.telnodor.hidesecrets.receiver.OutgoingCallReceiver;
import com.telnodor.hidesecrets.service.CallLogObserver;
import com.telnodor.hidesecrets.slidingmenu.MainMenu;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The receivers as Android delivers to them: SMS_DELIVER with real PDUs, the call states. */
@RunWith(RobolectricTestRunner.class)
public class PhoneReceiversTest extends PhoneTestBase {

	Application app;
	DBAdapter db;
	SharedPreferences prefs;

	@Before
	public void hideAnn() {
		app = RuntimeEnvironment.getApplication();
		prefs = PreferenceManager.getDefaultSharedPreferences(app);
		db = new DBAdapter(app).open();
		db.insertRecordintoHideListtable("Ann", "5550100");
	}

	@After
	public void hangUp() {
		SplashScreen.isEscapeCodeUsed = false;
		OutgoingCallReceiver.mobileNumber = null;
	}

	/** A GSM SMS-DELIVER PDU (no SMSC, UCS-2 text), as the radio hands it over. */
	static byte[] pdu(String from, String text) {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		b.write(0);
		b.write(0x04);
		b.write(from.length());
		b.write(0x81);
		for (int i = 0; i < from.length(); i += 2) {
			int high = i + 1 < from.length() ? from.charAt(i + 1) - '0' : 0xF;
			b.write(high << 4 | from.charAt(i) - '0');
		}
		b.write(0);
		b.write(0x08);
		b.write(new byte[] { 0x52, 0x10, 0x10, 0, 0, 0, 0 }, 0, 7);
		byte[] ud = text.getBytes(StandardCharsets.UTF_16BE);
		b.write(ud.length);
		b.write(ud, 0, ud.length);
		return b.toByteArray();
	}

	/** One message, in as many parts as given, to the default SMS app. */
	void deliver(byte[]... parts) {
		Intent intent = new Intent(Telephony.Sms.Intents.SMS_DELIVER_ACTION);
		intent.putExtra("pdus", (Object[]) parts);
		intent.putExtra("format", "3gpp");
		app.sendOrderedBroadcast(intent, null);
		shadowOf(Looper.getMainLooper()).idle();
	}

	int secret(String where) {
		return (int) DatabaseUtils.queryNumEntries(db.db, "sms", where);
	}

	NotificationManager notifications() {
		return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	@Test
	public void smsFromHiddenNumberIsKeptSecret() {
		prefs.edit().putString(app.getString(R.string.forsms), "You have mail").commit();
		long ann = PhoneProviders.sms.add("5550100", "hello there", 1000, 1);
		PhoneProviders.sms.add("5550100", "older", 900, 1);
		PhoneProviders.sms.add("5550199", "hello there", 800, 1);
		int unread = MainMenu.unreadMsgCounter;

		deliver(pdu("5550100", "hello "), pdu("5550100", "there"));

		assertEquals(1, secret("number='5550100' and body='hello there' and type=1 and smsstatus=1"));
		assertEquals(1, secret(null));
		// Only that message leaves the phone's inbox.
		assertEquals(0, PhoneProviders.sms.count("sms", "_id=" + ann));
		assertEquals(2, PhoneProviders.sms.count("sms", null));
		assertEquals("You have mail", shadowOf(notifications()).getNotification(10).tickerText.toString());
		assertEquals(unread + 1, MainMenu.unreadMsgCounter);
	}

	@Test
	public void smsEndingInASpaceAlsoLeavesThePhonesInbox() {
		long ann = PhoneProviders.sms.add("5550100", "on my way ", 1000, 1);
		deliver(pdu("5550100", "on my way "));
		assertEquals(1, secret("number='5550100' and body='on my way'"));
		assertEquals(0, PhoneProviders.sms.count("sms", "_id=" + ann));
	}

	@Test
	public void otherSmsGoesToThePhoneUnlessStealthMode() {
		prefs.edit().putBoolean(app.getString(R.string.enablenotificationsms), false).commit();
		deliver(pdu("5550199", "not secret"));
		assertEquals(0, secret(null));
		assertEquals(1, PhoneProviders.sms.count("sms", "address='5550199' and body='not secret' and type=1 and read=0"));

		prefs.edit().putBoolean(app.getString(R.string.stealthmode), true).commit();
		deliver(pdu("5550199", "now secret"));
		assertEquals(1, secret("number='5550199' and body='now secret'"));
		assertEquals(1, PhoneProviders.sms.count("sms", null));
		assertNull(shadowOf(notifications()).getNotification(10));
	}

	@Test
	public void smsGoesBackToPhoneWhenQuotaIsSpent() {
		db.setSmsCount(100);
		deliver(pdu("5550100", "over quota"));
		assertEquals(0, secret(null));
		assertEquals(1, PhoneProviders.sms.count("sms", "address='5550100' and body='over quota' and type=1 and read=0"));
	}

	void callState(String state, String incoming) {
		Intent intent = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
		intent.putExtra(TelephonyManager.EXTRA_STATE, state);
		intent.putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, incoming);
		app.sendBroadcast(intent);
		shadowOf(Looper.getMainLooper()).idle();
	}

	void dial(String number) {
		Intent intent = new Intent(Intent.ACTION_NEW_OUTGOING_CALL);
		intent.putExtra(Intent.EXTRA_PHONE_NUMBER, number);
		app.sendOrderedBroadcast(intent, null);
		callState(TelephonyManager.EXTRA_STATE_OFFHOOK, null);
	}

	/** Runs the service that the receiver started, as Android would. */
	void runStartedService(int mode) {
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(CallLogObserver.class.getName(), started.getComponent().getClassName());
		assertEquals(mode, started.getIntExtra("mode", 0));
		Robolectric.buildService(CallLogObserver.class, started).create().startCommand(0, 1);
	}

	@Test
	public void callWithHiddenNumberLeavesThePhonesLog() {
		final int[] updates = { 0 };
		LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				updates[0]++;
			}
		}, new IntentFilter("callupdater"));
		callState(TelephonyManager.EXTRA_STATE_RINGING, "5550199");
		callState(TelephonyManager.EXTRA_STATE_IDLE, null);
		assertNull(shadowOf(app).getNextStartedService());

		callState(TelephonyManager.EXTRA_STATE_RINGING, "5550100");
		callState(TelephonyManager.EXTRA_STATE_IDLE, null);
		runStartedService(0);
		PhoneProviders.calls.add("5550199", 1000, 1, 5);
		PhoneProviders.calls.add("5550100", 2000, 1, 42);
		settle();

		assertEquals(1, (int) DatabaseUtils.queryNumEntries(db.db, "calllog", "number='5550100' and calltype=1 and duration='42'"));
		assertEquals(0, PhoneProviders.calls.count("calls", "number='5550100'"));
		assertEquals(1, PhoneProviders.calls.count("calls", null));
		assertEquals(1, updates[0]);
	}

	@Test
	public void dialCodesOpenTheApp() {
		dial("1111");
		assertTrue(prefs.getBoolean(app.getString(R.string.appopenmode), false));
		runStartedService(-1);
		assertEquals(SplashScreenDisableIcon.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		assertFalse(SplashScreen.isEscapeCodeUsed);
		PhoneProviders.calls.add("1111", 1000, 2, 0);
		settle();
		assertEquals(0, PhoneProviders.calls.count("calls", null));

		dial("2222");
		assertFalse(prefs.getBoolean(app.getString(R.string.appopenmode), true));
		runStartedService(-1);
		assertNotNull(shadowOf(app).getNextStartedActivity());
		assertTrue(SplashScreen.isEscapeCodeUsed);
	}
}
