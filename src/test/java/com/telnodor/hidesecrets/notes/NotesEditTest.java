package com.telnodor.hidesecrets.notes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.telnodor.hidesecrets.R;
import com.telnodor.hidesecrets.main.Constants;

import org.junit.Test;

/** Editing from a detail's menu or a list's long press, and deleting after the confirmation. */
public class NotesEditTest extends NotesScreens {

	@Test
	public void editFromDetailMenu() {
		db.insertintoNotesTable("Shopping", "milk");
		openNotes();
		tapRow(3);
		tapRow(0);
		menu(R.id.mnuNoteEdit);
		assertTrue(screen() instanceof AddNewNote);
		assertEquals(activity.getString(R.string.update_note_detail), title());
		assertEquals("Shopping", text(R.id.et_notestitle));
		assertEquals("milk", text(R.id.et_notesdesc));
		type(R.id.et_notesdesc, "bread");
		menu(R.id.mnuNoteSave);
		assertEquals(activity.getString(R.string.note_updated), toast());
		assertTrue(screen() instanceof NoteDetail);
		assertEquals("bread", text(R.id.tvDetail));
		assertEquals(1, db.getAllNotesRecordNameArrayList().size());
		assertEquals(Constants.NOTE_OPERATION, creditsUsed());
	}

	@Test
	public void editFromLongPress() {
		db.insertintoBankTable("Salary", "First Bank", "111", "Savings", "", "10", "", "");
		openNotes();
		tapRow(0);
		longPressAndPick(0, 0);
		assertTrue(screen() instanceof AddNewBankAccount);
		assertEquals("111", text(R.id.edtAccount_BankAcc));
		type(R.id.edtBalance_BankAcc, "250");
		click(R.id.tvSave_BankAcc);
		assertEquals(activity.getString(R.string.details_updated), toast());
		assertTrue(screen() instanceof ViewBankAccountList);
		String id = db.getAllBankAccountRecordNameArrayList().get(0).get("_id");
		assertEquals("250", db.getOneRecordFromBankTable(Integer.parseInt(id)).get("balance"));
		assertEquals(Constants.NOTE_OPERATION, creditsUsed());
	}

	/** Each list deletes its own record only after "yes"; the footer stays single and the empty text shows. */
	@Test
	public void deleteAfterConfirmation() {
		db.insertintoBankTable("Salary", "First Bank", "111", "", "", "", "", "");
		db.insertintoCreditCardTable("Travel card", "Second Bank", "4111", "", "", "", "", "", "", "");
		db.insertintoEmailTable("Work mail", "me", "", "", "");
		db.insertintoNotesTable("Shopping", "milk");
		openNotes();
		for (int row = 0; row < 4; row++) {
			tapRow(row);
			longPressAndPick(0, 1);
			confirm(false);
			assertEquals(activity.getString(R.string.canceled), toast());
			assertEquals(4 - row, records());

			longPressAndPick(0, 1);
			confirm(true);
			assertEquals(activity.getString(R.string.successfully_deleted), toast());
			assertEquals(3 - row, records());
			ListView list = view(android.R.id.list);
			assertEquals(1, list.getFooterViewsCount());
			assertEquals(View.VISIBLE, view(R.id.llEmptyView).getVisibility());
			back();
		}
	}

	private int records() {
		return db.getAllBankAccountRecordNameArrayList().size() + db.getAllCreditCardRecordNameArrayList().size()
				+ db.getAllRecordsFromEmailTableArraylist().size() + db.getAllNotesRecordNameArrayList().size();
	}
}
