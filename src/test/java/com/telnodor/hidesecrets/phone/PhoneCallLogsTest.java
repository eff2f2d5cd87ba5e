package com.telnodor.hidesecrets.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.DatabaseUtils;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.telnodor.hidesecrets.R;
import com.telnodor.hidesecrets.corePhone.callLogs.CallLogDetailActivity;
import com.telnodor.hidesecrets.db.DBAdapter;

import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Secret call logs: the contacts screen's call-log button, then a number's detail. */
@RunWith(RobolectricTestRunner.class)
public class PhoneCallLogsTest extends PhoneTestBase {

	DBAdapter db;

	static String at(int daysBack, int hour, int minute) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, -daysBack);
		c.set(Calendar.HOUR_OF_DAY, hour);
		c.set(Calendar.MINUTE, minute);
		return String.valueOf(c.getTimeInMillis());
	}

	@Before
	public void logs() {
		db = new DBAdapter(RuntimeEnvironment.getApplication()).open();
		db.insertRecordintoHideListtable("Ann", "5550100");
		db.insertRecordintoCallLogtable("5550100", 1, at(1, 12, 30), "65");
		db.insertRecordintoCallLogtable("5550100", 2, at(1, 9, 0), "5");
		// Bob's number left the hide list; the phone knows his name.
		PhoneProviders.contacts.add("Bob", "5550111");
		db.insertRecordintoCallLogtable("5550111", 1, at(3, 10, 0), "7");
		db.insertRecordintoCallLogtable("5550111", 3, at(3, 9, 0), "0");
		db.insertRecordintoSMStable(RuntimeEnvironment.getApplication(), "5550111", "got it", at(3, 8, 0), 1, 0);
	}

	ListAdapter openLogs() {
		open(R.id.btnMainContacts);
		screen().getView().findViewById(R.id.btnSecretCallLogs).performClick();
		settle();
		return ((ListFragment) screen()).getListAdapter();
	}

	static String text(ListAdapter a, int position, int id) {
		return ((TextView) a.getView(position, null, null).findViewById(id)).getText().toString();
	}

	static int headers(ListAdapter a) {
		int n = 0;
		for (int i = 0; i < a.getCount(); i++) {
			n += a.getItemViewType(i);
		}
		return n;
	}

	@Test
	public void listGroupedByDayWithNames() {
		ListAdapter list = openLogs();
		assertEquals(6, list.getCount());
		assertEquals(2, headers(list));
		assertEquals("Ann", text(list, 1, R.id.tv_calllogname));
		assertEquals("12:30 PM", text(list, 1, R.id.tv_calllogtime));
		assertEquals("Bob", text(list, 4, R.id.tv_calllogname));
	}

	ListAdapter detailOfBob() {
		ListAdapter list = openLogs();
		list.getView(4, null, null).findViewById(R.id.ll_calllog_calllogmain).performClick();
		settle();
		assertTrue(screen() instanceof CallLogDetailActivity);
		return ((ListFragment) screen()).getListAdapter();
	}

	View detailView(int id) {
		return screen().getView().findViewById(id);
	}

	@Test
	public void detailFiltersCallsAndShowsMessages() {
		assertEquals(3, detailOfBob().getCount());
		detailView(R.id.tv_detailtype).performClick();
		pick(0);
		settle();
		ListAdapter missed = ((ListFragment) screen()).getListAdapter();
		assertEquals(2, missed.getCount());
		assertEquals("0:00:00", text(missed, 1, R.id.tv_calllogdetaildate));

		detailView(R.id.tv_smses).performClick();
		settle();
		ListAdapter messages = ((ListFragment) screen()).getListAdapter();
		assertEquals(1, messages.getCount());
		assertEquals("got it", text(messages, 0, R.id.tv_sms_detailbody));
	}

	int count(String table, String where) {
		return (int) DatabaseUtils.queryNumEntries(db.db, table, where);
	}

	@Test
	public void messageOptionsInDetail() {
		detailOfBob();
		detailView(R.id.tv_smses).performClick();
		settle();
		ListAdapter messages = ((ListFragment) screen()).getListAdapter();
		messages.getView(0, null, null).findViewById(R.id.ll_smsbackground).performLongClick();
		settle();
		pick(1);
		ok();
		settle();
		assertEquals(1, PhoneProviders.sms.count("sms", "address='5550111' and body='got it' and type=1"));
		assertEquals(1, count("sms", null));

		messages.getView(0, null, null).findViewById(R.id.ll_smsbackground).performLongClick();
		settle();
		pick(0);
		ok();
		settle();
		assertEquals(0, count("sms", null));
		assertEquals(0, ((ListFragment) screen()).getListAdapter().getCount());
	}

	@Test
	public void deleteANumbersLogsAndMessagesThenAll() {
		detailOfBob();
		shadowOf(main).clickMenuItem(R.id.deletecalllogs);
		settle();
		assertEquals(0, count("calllog", "number='5550111'"));
		assertEquals(0, ((ListFragment) screen()).getListAdapter().getCount());
		shadowOf(main).clickMenuItem(R.id.deletemessages);
		assertEquals(0, count("sms", null));

		main.getSupportFragmentManager().popBackStackImmediate();
		settle();
		assertEquals(3, ((ListFragment) screen()).getListAdapter().getCount());
		shadowOf(main).clickMenuItem(R.id.deleteallcalllogs);
		settle();
		assertEquals(0, count("calllog", null));
		assertEquals(0, ((ListFragment) screen()).getListAdapter().getCount());
	}
}
