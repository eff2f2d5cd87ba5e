package com.telnodor.hidesecrets.notes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.backup.BackupAgent;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.telnodor.hidesecrets.R;
import com.telnodor.hidesecrets.db.DBAdapterDeclaration;
import com.telnodor.hidesecrets.main.MainLockSelector;
import com.telnodor.hidesecrets.main.SplashScreen;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The backup that MainMenu asks Android for, and the first start after a reinstall that restores it. */
public class NotesBackupTest extends NotesScreens {

	@Test
	public void backupAgentKeepsTheNotesThroughAReinstall() throws Exception {
		openNotes();
		tapRow(3);
		click(R.id.btnNoteListPlus);
		type(R.id.et_notestitle, "Shopping");
		type(R.id.et_notesdesc, "milk, eggs");
		menu(R.id.mnuNoteSave);
		// Android's part: it creates the agent that the manifest names and runs its backup.
		Application app = RuntimeEnvironment.getApplication();
		Class<? extends BackupAgent> agent = Class.forName(app.getApplicationInfo().backupAgentName).asSubclass(BackupAgent.class);
		Robolectric.setupBackupAgent(agent).onBackup(null, null, null);

		// The reinstall: the app's data goes, external storage stays.
		db.close();
		app.deleteDatabase(DBAdapterDeclaration.DATABASE_NAME);
		PreferenceManager.getDefaultSharedPreferences(app).edit().clear().commit();
		Robolectric.buildActivity(SplashScreen.class).setup();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
		assertEquals(MainLockSelector.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

		openNotes();
		tapRow(3);
		tapRow(0);
		assertTrue(screen() instanceof NoteDetail);
		assertEquals("milk, eggs", text(R.id.tvDetail));
	}
}
