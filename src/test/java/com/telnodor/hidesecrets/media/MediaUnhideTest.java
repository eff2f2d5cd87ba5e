package com.telnodor.hidesecrets.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.widget.TextView;

import com.gc.materialdesign.materialdialogs.MaterialDialog;
import com.telnodor.hidesecrets.R;
import com.telnodor.hidesecrets.main.MainUtility;
import com.telnodor.hidesecrets.media.files.HiddenFilesViewer;

import java.io.File;

import org.apache.commons.io.FileUtils;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** J7, J8: unhiding hidden files to their original path or a chosen folder, and deleting them. */
public class MediaUnhideTest extends MediaTestBase {

	private static File original(String path) {
		return new File(MainUtility.getExternalStoragePath(), path);
	}

	/** Opens the default folder of category and selects its first count files. */
	private void select(int category, int count) {
		open(category);
		click(0);
		longPress(0);
		for (int i = 1; i < count; i++) {
			click(i);
		}
	}

	@Test
	public void unhideToOriginalPathPutsTheFileBackAndDropsItsRow() throws Exception {
		File song = original("Music/a.mp3");
		song.getParentFile().mkdirs();
		hiddenFile(4, DEFAULTS[1], "a.mp3", song);
		select(4, 1);
		tap(UNHIDE[1]);
		choose(0);
		waitFor(() -> count() == 0);
		assertTrue(song.exists());
		assertFalse(new File(hidden(4, DEFAULTS[1]), "a.mp3").exists());
		assertTrue(rows().isEmpty());
	}

	@Test
	public void anExistingTargetIsReplacedSkippedOrKeptBesideAsTheUserChooses() throws Exception {
		String[] names = { "a.txt", "b.txt", "c.txt" };
		for (String name : names) {
			hiddenFile(6, DEFAULTS[3], name, deviceFile("Docs/" + name, null));
		}
		select(6, 3);
		tap(UNHIDE[3]);
		choose(0);
		for (int answered = 0; answered < 3; answered++) {
			waitFor(() -> dialog() instanceof MaterialDialog && dialog().isShowing());
			String target = ((TextView) dialog().findViewById(R.id.tvContent)).getText().toString();
			int button = target.endsWith("a.txt") ? DialogInterface.BUTTON_NEGATIVE
					: target.endsWith("b.txt") ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEUTRAL;
			assertEquals(app().getString(button == DialogInterface.BUTTON_NEGATIVE ? R.string.replace
					: button == DialogInterface.BUTTON_POSITIVE ? R.string.skip : R.string.keep_both),
					((MaterialDialog) dialog()).getButton(button).getText().toString());
			((MaterialDialog) dialog()).getButton(button).performClick();
		}
		waitFor(() -> !rows().containsKey("c.txt"));
		File docs = original("Docs");
		assertEquals("a.txt", FileUtils.readFileToString(new File(docs, "a.txt")));
		assertEquals("Docs/b.txt", FileUtils.readFileToString(new File(docs, "b.txt")));
		assertTrue(new File(hidden(6, DEFAULTS[3]), "b.txt").exists());
		assertEquals("Docs/c.txt", FileUtils.readFileToString(new File(docs, "c.txt")));
		assertEquals(4, docs.list().length);
		assertEquals(1, rows().size());
	}

	@Test
	public void unhideToANewPathMovesTheFileIntoTheFolderChosenInTheBrowser() throws Exception {
		File backup = original("Backup");
		backup.mkdirs();
		hiddenFile(6, DEFAULTS[3], "it's.pdf", original("Docs/it's.pdf"));
		select(6, 1);
		tap(UNHIDE[3]);
		choose(1);
		assertTrue(screen() instanceof DirectoryBrowserManager);
		clickRowShowing("Backup");
		tap(R.id.btnMediaFileHide);
		waitFor(() -> new File(backup, "it's.pdf").exists());
		assertTrue(rows().isEmpty());
	}

	@Test
	public void unhideAFolderToANewPathRecreatesItThereAndRemovesTheHiddenOne() throws Exception {
		File backup = original("Backup");
		backup.mkdirs();
		hiddenFile(3, DEFAULTS[0], "a.jpg", original("DCIM/a.jpg"));
		open(3);
		longPress(0);
		choose(2);
		choose(1);
		clickRowShowing("Backup");
		tap(R.id.btnMediaFileHide);
		waitFor(() -> new File(backup, DEFAULTS[0] + "/a.jpg").exists());
		assertFalse(hidden(3, DEFAULTS[0]).exists());
		assertTrue(rows().isEmpty());
	}

	@Test
	public void deleteRemovesTheSelectedFilesAndTheirRows() throws Exception {
		hiddenFile(5, DEFAULTS[2], "a.mp4", original("Movies/a.mp4"));
		hiddenFile(5, DEFAULTS[2], "b.mp4", original("Movies/b.mp4"));
		select(5, 1);
		tap(DELETE[2]);
		((com.gc.materialdesign.widgets.Dialog) dialog()).getButtonAccept().performClick();
		waitFor(() -> count() == 1);
		assertEquals(1, hidden(5, DEFAULTS[2]).list().length);
		assertEquals(1, rows().size());
		boolean titled = false;
		for (Dialog shown : ShadowDialog.getShownDialogs()) {
			titled |= shown instanceof ProgressDialog && String.valueOf(org.robolectric.Shadows.shadowOf(shown).getTitle())
					.equals(String.format(app().getString(R.string.operation_running), 1, 1,
							app().getString(R.string.delete_operation)));
		}
		assertTrue(titled);
	}

	@Test
	public void backAtTheBrowsersRootClosesItAndTheFileStaysHidden() throws Exception {
		File hiddenPdf = hiddenFile(6, DEFAULTS[3], "a.pdf", original("Docs/a.pdf"));
		select(6, 1);
		tap(UNHIDE[3]);
		choose(1);
		clickRowShowing("Back ...");
		assertTrue(screen() instanceof HiddenFilesViewer);
		assertTrue(hiddenPdf.exists());
		assertEquals(1, rows().size());
	}
}
