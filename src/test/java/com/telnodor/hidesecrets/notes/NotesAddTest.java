package com.telnodor.hidesecrets.notes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;
import android.view.View;

import com.telnodor.hidesecrets.R;
import com.telnodor.hidesecrets.main.Constants;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Adding each kind of record from its list: required fields, date pickers, credits, list and detail. */
public class NotesAddTest extends NotesScreens {

	@Test
	public void addNote() {
		openNotes();
		assertEquals(activity.getString(R.string.secret_notes), title());
		tapRow(3);
		assertEquals(activity.getString(R.string.no_notes), text(R.id.tvEmptyView));
		assertEquals(View.VISIBLE, view(R.id.llEmptyView).getVisibility());
		click(R.id.btnNoteListPlus);
		type(R.id.et_notestitle, "Shopping");
		type(R.id.et_notesdesc, "   ");
		menu(R.id.mnuNoteSave);
		assertEquals(activity.getString(R.string.title_and_description_must_not_be_empty), toast());
		assertTrue(screen() instanceof AddNewNote);
		assertTrue(db.getAllNotesRecordNameArrayList().isEmpty());

		type(R.id.et_notesdesc, "milk, eggs");
		menu(R.id.mnuNoteSave);
		assertEquals(activity.getString(R.string.note_added), toast());
		assertTrue(screen() instanceof ViewNotesList);
		assertEquals(Constants.NOTE_OPERATION, creditsUsed());
		assertEquals(View.GONE, view(R.id.llEmptyView).getVisibility());

		tapRow(0);
		assertTrue(screen() instanceof NoteDetail);
		assertEquals("Shopping", title());
		assertEquals("SHOPPING", text(R.id.tvTitle));
		assertEquals("milk, eggs", text(R.id.tvDetail));
	}

	@Test
	public void addBankAccount() {
		openNotes();
		tapRow(0);
		click(R.id.btnNoteListPlus);
		type(R.id.edtTitle_BankAcc, "Salary");
		type(R.id.edtBankName_BankAcc, "First Bank");
		click(R.id.tvSave_BankAcc);
		assertEquals(activity.getString(R.string.title_bank_name), toast());
		assertTrue(db.getAllBankAccountRecordNameArrayList().isEmpty());

		type(R.id.edtAccount_BankAcc, "12345678");
		pickDate(R.id.btn_OpenDate_BankAcc, 2021, 2, 5);
		assertEquals("5-3-2021", text(R.id.edtOpenDate_BankAcc));
		click(R.id.tvSave_BankAcc);
		assertEquals(activity.getString(R.string.details_added), toast());
		assertTrue(screen() instanceof ViewBankAccountList);
		assertEquals(Constants.NOTE_OPERATION, creditsUsed());

		tapRow(0);
		assertTrue(screen() instanceof BankAccountDetail2);
		assertEquals("Salary", title());
		String detail = text(R.id.tvDetail);
		assertTrue(detail, detail.contains("Bank: First Bank") && detail.contains("Account number: 12345678")
				&& detail.contains("Opening date: 5-3-2021"));
	}

	@Test
	public void addCreditCard() {
		openNotes();
		tapRow(1);
		click(R.id.btnNoteListPlus);
		type(R.id.edtTitle_Creditcard, "Travel card");
		menu(R.id.mnuNoteSave);
		assertEquals(activity.getString(R.string.title_and_bank_name_must_not_be_empty), toast());
		assertTrue(db.getAllCreditCardRecordNameArrayList().isEmpty());

		type(R.id.edtBankName_Creditcard, "Second Bank");
		type(R.id.edtCardNo_Creditcard, "4111 1111");
		pickDate(R.id.btn_ValidFrom_CreditCard, 2020, 0, 1);
		pickDate(R.id.btn_ValidThru_CreditCard, 2024, 11, 31);
		assertEquals("1-1-2020", text(R.id.edtValidFrom_Creditcard));
		assertEquals("31-12-2024", text(R.id.edtValidThru_Creditcard));
		menu(R.id.mnuNoteSave);
		assertEquals(activity.getString(R.string.credit_card_entry_added), toast());
		assertTrue(screen() instanceof ViewCreditCardList);
		assertEquals(Constants.NOTE_OPERATION, creditsUsed());

		tapRow(0);
		assertTrue(screen() instanceof CreditCardDetail);
		assertEquals("Travel card", title());
		String detail = text(R.id.tvDetail);
		assertTrue(detail, detail.contains("Card number: 4111 1111") && detail.contains("Valid from: 1-1-2020")
				&& detail.contains("Valid thru: 31-12-2024"));
	}

	@Test
	public void addEmail() {
		openNotes();
		tapRow(2);
		click(R.id.btnNoteListPlus);
		type(R.id.edtUsername_EmailAcc, "me@example.org");
		menu(R.id.mnuNoteSave);
		assertEquals(activity.getString(R.string.title_must_not_be_empty), toast());
		assertTrue(db.getAllRecordsFromEmailTableArraylist().isEmpty());

		type(R.id.edtTitle_EmailAcc, "Work mail");
		type(R.id.edtPassword_EmailAcc, "s3cret");
		menu(R.id.mnuNoteSave);
		assertEquals(activity.getString(R.string.email_added), toast());
		assertTrue(screen() instanceof ViewEmailList);
		assertEquals(Constants.NOTE_OPERATION, creditsUsed());

		tapRow(0);
		assertTrue(screen() instanceof EmailDetail);
		assertEquals("Work mail", title());
		String detail = text(R.id.tvDetail);
		assertTrue(detail, detail.contains("Username: me@example.org") && detail.contains("Password: s3cret"));
	}

	/** With less credit left than an entry costs, every form saves nothing and says nothing was added. */
	@Test
	public void formsRefuseWhenCreditsAreSpent() {
		long used = Constants.TOTAL_OPERATION - Constants.NOTE_OPERATION + 1;
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putLong(RuntimeEnvironment.getApplication().getString(R.string.creditscore), used).commit();
		openNotes();
		int[][] forms = { { 0, R.id.edtTitle_BankAcc, R.id.edtBankName_BankAcc, R.id.edtAccount_BankAcc },
				{ 1, R.id.edtTitle_Creditcard, R.id.edtBankName_Creditcard }, { 2, R.id.edtTitle_EmailAcc },
				{ 3, R.id.et_notestitle, R.id.et_notesdesc } };
		for (int[] form : forms) {
			tapRow(form[0]);
			click(R.id.btnNoteListPlus);
			for (int i = 1; i < form.length; i++) {
				type(form[i], "x");
			}
			menu(R.id.mnuNoteSave);
			assertNull(toast());
			assertEquals("x", text(form[1]));
			back();
			back();
		}
		assertTrue(db.getAllBankAccountRecordNameArrayList().isEmpty());
		assertTrue(db.getAllCreditCardRecordNameArrayList().isEmpty());
		assertTrue(db.getAllRecordsFromEmailTableArraylist().isEmpty());
		assertTrue(db.getAllNotesRecordNameArrayList().isEmpty());
		assertEquals(used, creditsUsed());
	}
}
