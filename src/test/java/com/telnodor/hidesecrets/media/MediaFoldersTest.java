package com.telnodor.hidesecrets.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.widget.EditText;

import com.gc.materialdesign.materialdialogs.MaterialDialog;
import com.gc.materialdesign.widgets.Dialog;
import com.telnodor.hidesecrets.R;
import com.telnodor.hidesecrets.main.MainUtility;
import com.telnodor.hidesecrets.main.SplashScreen;

import java.io.File;

import org.apache.commons.io.FileUtils;

import org.junit.Test;

/** J1-J3: the hidden folders of the four media tiles. */
public class MediaFoldersTest extends MediaTestBase {

	@Test
	public void eachTileListsItsFoldersWithFileCounts() throws Exception {
		String[][] names = { { "a.jpg", "b.png", "c.txt" }, { "a.mp3", "b.wav", "c.txt" },
				{ "a.mp4", "b.3gp", "c.txt" }, { "a.pdf", "b", "c.txt" } };
		String[] counts = { "2", "2", "2", "3" };
		for (int category = 3; category <= 6; category++) {
			for (String name : names[category - 3]) {
				put(hidden(category, DEFAULTS[category - 3]), name);
			}
			open(category);
			assertEquals(1, count());
			String row = text(row(0));
			assertTrue(row, row.endsWith("[" + DEFAULTS[category - 3] + "][" + counts[category - 3] + "]"));
		}
	}

	@Test
	public void plusMakesAFolderAndRefusesABlankOrTakenName() {
		open(6);
		tap(R.id.btnFileDisplayerPlus);
		MaterialDialog dialog = (MaterialDialog) dialog();
		EditText name = (EditText) dialog.findViewById(R.id.et_add_folder_dialog_folder_name);
		for (String refused : new String[] { " ", "My Files" }) {
			name.setText(refused);
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			settle();
			assertTrue(dialog.isShowing());
		}
		assertEquals(1, count());
		name.setText("Papers");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		assertFalse(dialog.isShowing());
		assertTrue(hidden(6, "Papers").isDirectory());
		assertEquals(2, count());
	}

	@Test
	public void longPressRenamesAFolderAndOffersNoUnhideWhenItIsEmpty() {
		open(4);
		longPress(0);
		assertFalse(dialogText().contains("[Unhide]"));
		choose(0);
		MaterialDialog dialog = (MaterialDialog) dialog();
		((EditText) dialog.findViewById(R.id.et_add_folder_dialog_folder_name)).setText("Songs");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		assertFalse(hidden(4, DEFAULTS[1]).exists());
		assertTrue(hidden(4, "Songs").isDirectory());
		assertTrue(text(row(0)).contains("[Songs]"));
	}

	@Test
	public void longPressDeletesAFolderAfterTheConfirm() throws Exception {
		put(hidden(5, DEFAULTS[2]), "a.mp4");
		open(5);
		longPress(0);
		choose(1);
		((Dialog) dialog()).getButtonAccept().performClick();
		settle();
		assertFalse(hidden(5, DEFAULTS[2]).exists());
		assertEquals(0, count());
	}

	@Test
	public void unhideFolderToOriginalPathPutsEachFileBackWhereItCameFrom() throws Exception {
		String[] names = { "a.jpg", "a.mp3", "a.mp4", "a.pdf" };
		for (int category = 3; category <= 6; category++) {
			File original = new File(MainUtility.getExternalStoragePath(), "Dir" + category + "/" + names[category - 3]);
			original.getParentFile().mkdirs();
			hiddenFile(category, DEFAULTS[category - 3], names[category - 3], original);
			open(category);
			longPress(0);
			choose(2);
			choose(0);
			final File folder = hidden(category, DEFAULTS[category - 3]);
			waitFor(() -> !folder.exists());
			assertTrue(original.getPath(), original.isFile());
			assertFalse(rows().containsKey(names[category - 3]));
		}
	}

	@Test
	public void aMissingHiddenRootShowsStorageNotFoundAndOkLeaves() throws Exception {
		FileUtils.deleteDirectory(hidden(4, ""));
		open(4);
		assertTrue(dialogText().contains("[" + app().getString(R.string.storage_not_found) + "]"));
		((Dialog) dialog()).getButtonAccept().performClick();
		settle();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void afterTheEscapeCodeNoFolderShowsAndPlusDoesNothing() {
		SplashScreen.isEscapeCodeUsed = true;
		try {
			open(5);
			assertEquals(0, count());
			tap(R.id.btnVideoDisplayerPlus);
			assertFalse(dialog() != null && dialog().isShowing());
		} finally {
			SplashScreen.isEscapeCodeUsed = false;
		}
	}
}
