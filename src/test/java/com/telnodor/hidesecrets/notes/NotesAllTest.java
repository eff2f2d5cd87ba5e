package com.telnodor.hidesecrets.notes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.GridView;

import com.telnodor.hidesecrets.R;

import org.junit.Test;

/** View all: every kind in one grid, bank accounts first, each cell opening its detail. */
public class NotesAllTest extends NotesScreens {

	@Test
	public void gridOpensEachDetail() {
		openNotes();
		click(R.id.btnViewAllNotes);
		assertTrue(screen() instanceof ViewAllNotesList);
		assertEquals(View.VISIBLE, view(R.id.llEmptyView).getVisibility());
		assertEquals(activity.getString(R.string.no_all_notes), text(R.id.tvEmptyView));
		back();

		db.insertintoNotesTable("Shopping", "milk");
		db.insertintoEmailTable("Work mail", "me", "", "", "");
		db.insertintoCreditCardTable("Travel card", "Second Bank", "4111", "", "", "", "", "", "", "");
		db.insertintoBankTable("Salary", "First Bank", "111", "", "", "", "", "");
		click(R.id.btnViewAllNotes);
		assertEquals(View.GONE, view(R.id.llEmptyView).getVisibility());
		assertEquals(4, this.<GridView>view(R.id.gvNotes).getAdapter().getCount());
		String[] titles = { "Salary", "Travel card", "Work mail", "Shopping" };
		Class<?>[] details = { BankAccountDetail2.class, CreditCardDetail.class, EmailDetail.class, NoteDetail.class };
		for (int i = 0; i < 4; i++) {
			tapRow(i);
			assertEquals(details[i], screen().getClass());
			assertEquals(titles[i], title());
			back();
		}
	}
}
