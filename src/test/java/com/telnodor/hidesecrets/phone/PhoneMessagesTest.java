package com.telnodor.hidesecrets.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.graphics.Typeface;
import android.os.Binder;
import android.provider.Telephony;
import android.support.v4.app.ListFragment;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.MultiAutoCompleteTextView;
import android.widget.TextView;

import com.android.internal.telephony.ISms;
import com.android.vending.billing.BillingService;
import com.telnodor.hidesecrets.R;
import com.telnodor.hidesecrets.corePhone.sms.NewMessage;
import com.telnodor.hidesecrets.corePhone.sms.SMSDetailActivity;
import com.telnodor.hidesecrets.corePhone.sms.SecretSMSActivity;
import com.telnodor.hidesecrets.db.DBAdapter;
import com.telnodor.hidesecrets.slidingmenu.BaseActivity;
import com.telnodor.hidesecrets.slidingmenu.MainMenu;

import java.lang.reflect.Proxy;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowTelephony;

/** Secret messages, from MainMenu's messages tile. */
@RunWith(RobolectricTestRunner.class)
public class PhoneMessagesTest extends PhoneTestBase {

	Application app;
	DBAdapter db;

	@Before
	public void database() {
		// The host's part: the phone's SMS service, which SmsManager asks for the subscription to
		// send on (the default one) and whether IMS carries SMS (no).
		ShadowServiceManager.addBinderService("isms", ISms.class, (ISms) Proxy.newProxyInstance(ISms.class.getClassLoader(),
				new Class<?>[] { ISms.class }, (proxy, method, args) -> method.getName().equals("asBinder") ? new Binder()
						: method.getReturnType() == int.class ? (Object) 0 : method.getReturnType() == boolean.class ? false : null));
		app = RuntimeEnvironment.getApplication();
		db = new DBAdapter(app).open();
	}

	@After
	public void unpaid() {
		BillingService.setPurchase(BaseActivity.FULL_VERSION_SKU, -1);
	}

	int count(String where) {
		return (int) DatabaseUtils.queryNumEntries(db.db, "sms", where);
	}

	ListAdapter threads() {
		return ((ListFragment) screen()).getListAdapter();
	}

	View thread(int i) {
		return threads().getView(i, null, null).findViewById(R.id.llSmsItemMainLayout);
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	static boolean bold(View row) {
		Typeface font = ((TextView) row.findViewById(R.id.tv_sms_number)).getTypeface();
		return font != null && font.getStyle() == Typeface.BOLD;
	}

	ShadowSmsManager sms() {
		return shadowOf(SmsManager.getDefault());
	}

	/** The radio's answer to a send, to the PendingIntent the app handed over. */
	void sent(PendingIntent intent, int result) throws Exception {
		intent.send(app, result, null);
		settle();
	}

	@Test
	public void tileAsksToBecomeTheDefaultSmsApp() {
		ShadowTelephony.ShadowSms.setDefaultSmsPackage("com.android.messaging");
		MainMenu menu = Robolectric.buildActivity(MainMenu.class).setup().get();
		menu.findViewById(R.id.btnMainMessages).performClick();
		Intent intent = shadowOf(menu).getNextStartedActivity();
		assertEquals(Telephony.Sms.Intents.ACTION_CHANGE_DEFAULT, intent.getAction());
		assertFalse(menu.isFinishing());
	}

	@Test
	public void threadsShowUnreadNewestAndQuota() {
		db.insertRecordintoSMStable(app, "5550100", "read one", "2000", 1, 0);
		db.insertRecordintoSMStable(app, "5550100", "unread one", "3000", 1, 1);
		db.insertRecordintoSMStable(app, "5550111", "bob new", "4000", 2, 0);
		db.insertRecordintoSMStable(app, "5550111", "bob old", "1000", 1, 0);
		open(R.id.btnMainMessages);
		assertEquals(2, threads().getCount());
		assertEquals("bob new", text(thread(0), R.id.tv_sms_body));
		assertEquals("unread one", text(thread(1), R.id.tv_sms_body));
		assertTrue(bold(thread(1)));
		assertFalse(bold(thread(0)));
		assertEquals("4", text(screen().getView(), R.id.tvSmsMainCurrentProgress));
		assertEquals(1, MainMenu.unreadMsgCounter);
		assertEquals(View.VISIBLE, screen().getView().findViewById(R.id.llSmsMainProgressLayout).getVisibility());

		BillingService.setPurchase(BaseActivity.FULL_VERSION_SKU, 1000);
		open(R.id.btnMainMessages);
		assertEquals(View.GONE, screen().getView().findViewById(R.id.llSmsMainProgressLayout).getVisibility());
	}

	@Test
	public void conversationSendsAndStoresOnSendOk() throws Exception {
		db.insertRecordintoHideListtable("Ann", "555 0100");
		db.insertRecordintoSMStable(app, "555 0100", "hi", "2000", 1, 1);
		open(R.id.btnMainMessages);
		thread(0).performClick();
		settle();
		assertTrue(screen() instanceof SMSDetailActivity);
		assertEquals(0, count("smsstatus=1"));
		ListView messages = (ListView) screen().getView().findViewById(R.id.lv_mysmsdetail_messagelist);
		assertEquals(1, messages.getAdapter().getCount());

		((EditText) screen().getView().findViewById(R.id.et_sms_send)).setText("see you");
		screen().getView().findViewById(R.id.tv_sms_send).performClick();
		ShadowSmsManager.TextSmsParams params = sms().getLastSentTextMessageParams();
		assertEquals("555 0100", params.getDestinationAddress());
		assertEquals("see you", params.getText());
		sent(params.getSentIntent(), SmsManager.RESULT_ERROR_NO_SERVICE);
		assertEquals(1, count(null));
		sent(params.getSentIntent(), Activity.RESULT_OK);
		assertEquals(1, count("number='555 0100' and body='see you' and type=2"));
		messages = (ListView) screen().getView().findViewById(R.id.lv_mysmsdetail_messagelist);
		assertEquals(2, messages.getAdapter().getCount());
	}

	@Test
	public void composeToSeveralRecipients() throws Exception {
		PhoneProviders.contacts.add("Bob", "555-0111");
		db.insertRecordintoHideListtable("Ann", "5550100");
		open(R.id.btnMainMessages);
		shadowOf(main).clickMenuItem(R.id.mnuComposeMessage);
		settle();
		// A phone contact suggested while typing (Robolectric's window has no focus, so the test
		// opens the suggestions that typing opens on the phone).
		MultiAutoCompleteTextView to = (MultiAutoCompleteTextView) screen().getView().findViewById(R.id.actv_message_reception_names);
		to.setText("Bo");
		to.setSelection(2);
		settle();
		to.showDropDown();
		settle();
		to.setListSelection(0);
		to.performCompletion();
		// Numbers typed in the add-recipient dialog, and a secret contact from the hide list.
		screen().getView().findViewById(R.id.ivNewMessageAddRecipients).performClick();
		pick(2);
		((EditText) dialog().findViewById(R.id.actv_add_message_reception_names)).setText("5550122, 555 0133");
		ok();
		screen().getView().findViewById(R.id.ivNewMessageAddRecipients).performClick();
		pick(1);
		settle();
		ListFragment picker = (ListFragment) screen();
		ListView list = picker.getListView();
		list.getAdapter().getView(0, null, list).findViewById(R.id.ll_hidelistlayout).performClick();
		picker.getView().findViewById(R.id.btn_addcontacts).performClick();
		settle();
		assertEquals("4 People", main.getSupportActionBar().getSubtitle());

		((EditText) screen().getView().findViewById(R.id.et_typenewmessage)).setText("meet at 5");
		screen().getView().findViewById(R.id.tv_sendnewmessage).performClick();
		sent(sms().getLastSentTextMessageParams().getSentIntent(), Activity.RESULT_OK);
		assertEquals(4, count("body='meet at 5' and type=2 and number in ('5550111', '5550122', '555 0133', '5550100')"));
		assertTrue(screen() instanceof SecretSMSActivity);
		assertEquals(4, threads().getCount());
	}

	@Test
	public void threadGoesBackToPhoneOrIsDeleted() {
		db.insertRecordintoSMStable(app, "5550100", "in", "2000", 1, 0);
		db.insertRecordintoSMStable(app, "5550100", "out", "3000", 2, 0);
		open(R.id.btnMainMessages);
		thread(0).performLongClick();
		pick(1);
		ok();
		settle();
		assertEquals(1, PhoneProviders.sms.count("sms", "address='5550100' and body='in' and type=1 and date=2000"));
		assertEquals(1, PhoneProviders.sms.count("sms", "address='5550100' and body='out' and type=2 and date=3000"));
		assertEquals(2, count(null));

		thread(0).performLongClick();
		pick(0);
		ok();
		settle();
		assertEquals(0, count(null));
		assertEquals(0, threads().getCount());
		assertEquals(2, PhoneProviders.sms.count("sms", null));
	}

	ListAdapter phoneInbox() {
		open(R.id.btnMainMessages);
		screen().getView().findViewById(R.id.btnSMSPlus).performClick();
		settle();
		return threads();
	}

	@Test
	public void phoneInboxThreadMovesIntoSecretInbox() {
		PhoneProviders.contacts.add("Bob", "5550111");
		PhoneProviders.sms.add("5550122", "cid 1", 1000, 1);
		PhoneProviders.sms.add("5550111", "bob 1", 2000, 1);
		PhoneProviders.sms.add("5550111", "bob 2", 3000, 2);
		PhoneProviders.sms.add("5550199", null, 4000, 1);
		ListAdapter inbox = phoneInbox();
		assertEquals(2, inbox.getCount());
		View bob = inbox.getView(0, null, null);
		assertEquals("bob 2", text(bob, R.id.tv_sms_body));
		assertEquals("Bob", text(bob, R.id.tv_sms_number));
		bob.findViewById(R.id.llSmsItemMainLayout).performClick();
		settle();
		ListView messages = (ListView) screen().getView().findViewById(R.id.lv_mysmsdetail_messagelist);
		assertEquals(2, messages.getAdapter().getCount());
		// One message of the phone's conversation copied into the secret inbox.
		messages.getAdapter().getView(0, null, messages).findViewById(R.id.ll_smsbackground).performLongClick();
		settle();
		pick(1);
		ok();
		settle();
		assertEquals(1, count("number='5550111' and body='bob 1' and date='2000'"));
		assertEquals(2, PhoneProviders.sms.count("sms", "address='5550111'"));
		main.getSupportFragmentManager().popBackStackImmediate();
		settle();

		threads().getView(1, null, null).findViewById(R.id.llSmsItemMainLayout).performLongClick();
		ok();
		((EditText) dialog().findViewById(R.id.et_NameDialogname)).setText("Cid");
		ok();
		settle();
		assertEquals(1, (int) DatabaseUtils.queryNumEntries(db.db, "hidelist", "name='Cid' and number='5550122'"));
		assertEquals(1, count("number='5550122' and body='cid 1' and type=1"));
		assertEquals(0, PhoneProviders.sms.count("sms", "address='5550122'"));
		assertTrue(screen() instanceof SecretSMSActivity);
		assertEquals(2, threads().getCount());
	}

	@Test
	public void deletingAllOfAPhoneThreadDeletesItOnThePhone() {
		PhoneProviders.sms.add("5550111", "bob 1", 2000, 1);
		PhoneProviders.sms.add("5550122", "cid 1", 3000, 1);
		phoneInbox().getView(1, null, null).findViewById(R.id.llSmsItemMainLayout).performClick();
		settle();
		shadowOf(main).clickMenuItem(R.id.deleteallmessages);
		((com.gc.materialdesign.widgets.Dialog) dialog()).getButtonAccept().performClick();
		settle();
		assertEquals(0, PhoneProviders.sms.count("sms", "address='5550111'"));
		assertEquals(1, PhoneProviders.sms.count("sms", null));
		assertEquals(0, ((ListView) screen().getView().findViewById(R.id.lv_mysmsdetail_messagelist)).getAdapter().getCount());
	}

	@Test
	public void spentQuotaKeepsMessagesOnThePhone() throws Exception {
		db.setSmsCount(100);
		PhoneProviders.contacts.add("Bob", "5550111");
		PhoneProviders.sms.add("5550111", "bob 1", 2000, 1);
		phoneInbox().getView(0, null, null).findViewById(R.id.llSmsItemMainLayout).performLongClick();
		ok();
		settle();
		boolean upgrade = false;
		for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
			upgrade |= d instanceof com.gc.materialdesign.widgets.Dialog && d.isShowing();
		}
		assertTrue(upgrade);
		assertEquals(1, PhoneProviders.sms.count("sms", null));
		assertEquals(0, count(null));
	}

	@Test
	public void spentQuotaEndsTheWaitOfAMessageCopy() {
		db.setSmsCount(100);
		PhoneProviders.sms.add("5550111", "bob 1", 2000, 1);
		phoneInbox().getView(0, null, null).findViewById(R.id.llSmsItemMainLayout).performClick();
		settle();
		ListView messages = (ListView) screen().getView().findViewById(R.id.lv_mysmsdetail_messagelist);
		messages.getAdapter().getView(0, null, messages).findViewById(R.id.ll_smsbackground).performLongClick();
		settle();
		pick(1);
		ok();
		settle();
		for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
			assertFalse(d instanceof android.app.ProgressDialog && d.isShowing());
		}
		assertEquals(0, count(null));
	}
}
