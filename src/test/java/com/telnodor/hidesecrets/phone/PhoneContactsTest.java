package com.telnodor.hidesecrets.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.DatabaseUtils;
import android.preference.PreferenceManager;
import android.support.v4.app.ListFragment;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.telnodor.hidesecrets.R;
import com.telnodor.hidesecrets.corePhone.callLogs.CallLogDetailActivity;
import com.telnodor.hidesecrets.corePhone.sms.SMSDetailActivity;
import com.telnodor.hidesecrets.db.DBAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Secret contacts, from MainMenu's contacts tile. */
@RunWith(RobolectricTestRunner.class)
public class PhoneContactsTest extends PhoneTestBase {

	DBAdapter db;

	@Before
	public void database() {
		db = new DBAdapter(RuntimeEnvironment.getApplication()).open();
	}

	int count(String table, String where) {
		return (int) DatabaseUtils.queryNumEntries(db.db, table, where);
	}

	long credits() {
		return PreferenceManager.getDefaultSharedPreferences(main).getLong(main.getString(R.string.creditscore), 0);
	}

	void spendCredits() {
		PreferenceManager.getDefaultSharedPreferences(main).edit().putLong(main.getString(R.string.creditscore), 500).commit();
	}

	ListView list() {
		return (ListView) screen().getView().findViewById(R.id.swipe_lv_list_contacts);
	}

	int rows() {
		return list().getAdapter().getCount() - list().getFooterViewsCount();
	}

	void plus(int item) {
		screen().getView().findViewById(R.id.btnPlus).performClick();
		pick(item);
		settle();
	}

	void typeContact(String name, String number) {
		((EditText) dialog().findViewById(R.id.et_newcontactname)).setText(name);
		((EditText) dialog().findViewById(R.id.et_newcontactnumber)).setText(number);
		ok();
	}

	/** Taps a contact and picks one of its options. */
	void option(int row, int item) {
		list().getAdapter().getView(row, null, list()).findViewById(R.id.ll_hidelistlayout).performClick();
		pick(item);
		settle();
	}

	void accept() {
		((com.gc.materialdesign.widgets.Dialog) dialog()).getButtonAccept().performClick();
		settle();
	}

	@Test
	public void addByHand() {
		open(R.id.btnMainContacts);
		plus(1);
		typeContact("Ann", "5550100");
		assertEquals(1, count("hidelist", "name='Ann' and number='5550100'"));
		assertEquals(1, rows());
		assertEquals(5, credits());
	}

	@Test
	public void addByHandRefusesDuplicateAndSpentCredits() {
		db.insertRecordintoHideListtable("Ann", "5550100");
		open(R.id.btnMainContacts);
		plus(1);
		typeContact("Ann again", "555-0100");
		assertTrue(dialog().isShowing());
		spendCredits();
		typeContact("Bob", "5550111");
		assertEquals(1, count("hidelist", null));
		assertEquals(1, rows());
	}

	/** Ticks the phone's contacts in the picker and opens the insert dialog. */
	ListFragment pickPhoneContacts(int... picked) {
		plus(0);
		ListFragment picker = (ListFragment) screen();
		for (int row : picked) {
			ListView list = picker.getListView();
			list.getAdapter().getView(row, null, list).findViewById(R.id.ll_hidelistlayout).performClick();
		}
		picker.getView().findViewById(R.id.btn_addcontacts).performClick();
		return picker;
	}

	@Test
	public void importPhoneContactsWithAllOptions() {
		long now = System.currentTimeMillis();
		PhoneProviders.contacts.add("Bob", "555-0100");
		PhoneProviders.contacts.add("Cid", "5550122");
		PhoneProviders.contacts.add("Dan", "5550133");
		PhoneProviders.calls.add("5550100", now - 5000, 1, 30);
		PhoneProviders.calls.add("5550100", now - 4000, 3, 0);
		PhoneProviders.calls.add("5550122", now - 3500, 2, 12);
		PhoneProviders.calls.add("5550133", now - 3000, 1, 10);
		PhoneProviders.sms.add("5550100", "hi", now - 9000, 1);
		PhoneProviders.sms.add("5550100", "yo", now - 8000, 2);
		PhoneProviders.sms.add("5550133", "other", now - 7000, 1);
		open(R.id.btnMainContacts);

		pickPhoneContacts(0);
		ok();
		settle();
		assertEquals(1, count("hidelist", "name='Bob' and number='5550100'"));
		assertEquals(2, count("calllog", "number='5550100'"));
		assertEquals(2, count("sms", "number='5550100'"));
		assertEquals(0, PhoneProviders.calls.count("calls", "number='5550100'"));
		assertEquals(0, PhoneProviders.sms.count("sms", "address='5550100'"));
		assertEquals(0, PhoneProviders.contacts.count("phones", "display_name='Bob'"));
		assertEquals(1, rows());
		assertEquals(5, credits());

		// A second import in the same visit runs once too: Cid's call is copied once and kept.
		pickPhoneContacts(0);
		((CheckBox) dialog().findViewById(R.id.cb1ContactOption)).setChecked(false);
		ok();
		settle();
		assertEquals(1, count("calllog", "number='5550122'"));
		assertEquals(2, PhoneProviders.calls.count("calls", null));
		assertEquals(2, rows());
	}

	@Test
	public void importThatOnlyDeletes() {
		PhoneProviders.contacts.add("Bob", "5550100");
		PhoneProviders.contacts.add("Cid", "5550122");
		PhoneProviders.calls.add("5550100", 1000, 1, 30);
		PhoneProviders.calls.add("5550122", 2000, 1, 30);
		PhoneProviders.sms.add("5550100", "hi", 1000, 1);
		PhoneProviders.sms.add("5550122", "yo", 2000, 1);
		open(R.id.btnMainContacts);
		pickPhoneContacts(0, 1);
		((CheckBox) dialog().findViewById(R.id.cb2ContactOption)).setChecked(false);
		((CheckBox) dialog().findViewById(R.id.cb3ContactOption)).setChecked(false);
		((CheckBox) dialog().findViewById(R.id.cb5ContactOption)).setChecked(false);
		ok();
		settle();
		assertEquals(2, count("hidelist", null));
		assertEquals(0, PhoneProviders.calls.count("calls", null));
		assertEquals(0, PhoneProviders.sms.count("sms", null));
		assertEquals(0, count("calllog", null));
		assertEquals(0, count("sms", null));
		assertEquals(2, PhoneProviders.contacts.count("phones", null));
	}

	@Test
	public void importRefusedWhenCreditsAreSpent() {
		PhoneProviders.contacts.add("Bob", "5550100");
		PhoneProviders.calls.add("5550100", 1000, 1, 30);
		PhoneProviders.sms.add("5550100", "hi", 1000, 1);
		open(R.id.btnMainContacts);
		spendCredits();
		pickPhoneContacts(0);
		ok();
		settle();
		assertEquals(0, count("hidelist", null));
		assertEquals(1, PhoneProviders.calls.count("calls", null));
		assertEquals(1, PhoneProviders.sms.count("sms", null));
		assertEquals(1, PhoneProviders.contacts.count("phones", null));
		assertEquals(0, count("sms", null));
	}

	@Test
	public void searchFiltersTheList() {
		db.insertRecordintoHideListtable("Ann", "5550100");
		db.insertRecordintoHideListtable("Dana", "5550101");
		db.insertRecordintoHideListtable("Bob", "5550102");
		open(R.id.btnMainContacts);
		((EditText) screen().getView().findViewById(R.id.et_contactsearch)).setText("an");
		assertEquals(2, rows());
	}

	@Test
	public void callMessageAndCallLogsOfAContact() {
		db.insertRecordintoHideListtable("Ann", "5550100");
		db.insertRecordintoSMStable(RuntimeEnvironment.getApplication(), "5550100", "unread", "1000", 1, 1);
		open(R.id.btnMainContacts);
		option(0, 0);
		Intent call = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:5550100", call.getDataString());

		option(0, 1);
		assertTrue(screen() instanceof SMSDetailActivity);
		assertEquals(0, count("sms", "smsstatus=1"));

		main.getSupportFragmentManager().popBackStackImmediate();
		settle();
		option(0, 2);
		assertTrue(screen() instanceof CallLogDetailActivity);
	}

	@Test
	public void editRenamesTheNumberEverywhere() {
		db.insertRecordintoHideListtable("Ann", "5550100");
		db.insertRecordintoSMStable(RuntimeEnvironment.getApplication(), "5550100", "hi", "1000", 1, 0);
		db.insertRecordintoCallLogtable("5550100", 1, "1000", "5");
		open(R.id.btnMainContacts);
		option(0, 3);
		assertEquals("5550100", ((EditText) dialog().findViewById(R.id.et_newcontactnumber)).getText().toString());
		typeContact("Anna", "5550199");
		assertEquals(1, count("hidelist", "name='Anna' and number='5550199'"));
		assertEquals(1, count("sms", "number='5550199'"));
		assertEquals(1, count("calllog", "number='5550199'"));
		assertEquals(10, credits());
	}

	@Test
	public void addToPhoneMoveAndDelete() {
		db.insertRecordintoHideListtable("Ann", "5550100");
		db.insertRecordintoHideListtable("Bob", "5550111");
		db.insertRecordintoHideListtable("Cid", "5550122");
		open(R.id.btnMainContacts);
		option(0, 4);
		assertEquals(1, PhoneProviders.contacts.count("phones", "display_name='Ann' and data1='5550100'"));
		assertEquals(3, rows());

		option(1, 5);
		accept();
		assertEquals(1, PhoneProviders.contacts.count("phones", "display_name='Bob' and data1='5550111'"));
		assertEquals(0, count("hidelist", "name='Bob'"));

		option(1, 6);
		accept();
		assertEquals(0, count("hidelist", "name='Cid'"));
		assertEquals(1, rows());
	}
}
