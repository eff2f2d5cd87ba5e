package com.telnodor.hidesecrets.notes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.ListView;

import com.telnodor.hidesecrets.R;
import com.telnodor.hidesecrets.main.SplashScreen;

import org.junit.Test;

/** Opened with the escape code, every list shows no records and the plus button adds none. */
public class NotesEscapeTest extends NotesScreens {

	@Test
	public void listsHideRecords() {
		db.insertintoBankTable("Salary", "First Bank", "111", "", "", "", "", "");
		db.insertintoCreditCardTable("Travel card", "Second Bank", "4111", "", "", "", "", "", "", "");
		db.insertintoEmailTable("Work mail", "me", "", "", "");
		db.insertintoNotesTable("Shopping", "milk");
		SplashScreen.isEscapeCodeUsed = true;
		openNotes();
		Class<?>[] lists = { ViewBankAccountList.class, ViewCreditCardList.class, ViewEmailList.class, ViewNotesList.class };
		for (int row = 0; row < 4; row++) {
			tapRow(row);
			assertEquals(lists[row], screen().getClass());
			assertNull(this.<ListView>view(android.R.id.list).getAdapter());
			click(R.id.btnNoteListPlus);
			assertEquals(lists[row], screen().getClass());
			back();
		}
	}
}
