package com.telnodor.hidesecrets.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.gc.materialdesign.widgets.Dialog;
import com.telnodor.hidesecrets.R;
import com.telnodor.hidesecrets.main.Constants;
import com.telnodor.hidesecrets.media.audio.AudioMainActivity;
import com.telnodor.hidesecrets.media.audio.HiddenAudioViewer;
import com.telnodor.hidesecrets.media.files.HiddenFilesViewer;
import com.telnodor.hidesecrets.media.images.HiddenImagesViewer;
import com.telnodor.hidesecrets.media.video.HiddenVideoViewer;

import java.io.File;
import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** J6: hiding the phone's files from the device browsers that "+" opens inside a hidden folder. */
public class MediaHideTest extends MediaTestBase {

	/** The browsers press back again from a thread 500 ms after a hide: let it land in this test. */
	@After
	public void letTheDelayedBackLand() {
		settle();
	}


	private void assertHidden(File original, File folder, String table) {
		File moved = new File(folder, original.getName());
		assertFalse(original.exists());
		assertTrue(moved.isFile());
		assertEquals(original.getAbsolutePath(), rows().get(original.getName()).getFilePath());
		if (table != null) {
			assertEquals(0, mediaRows(table, original));
		}
	}

	/** Opens the default folder of category, then its device browser, then the device folder. */
	private void browse(int category) throws Exception {
		open(category);
		click(0);
		tap(PLUS[category - 3]);
		waitFor(() -> count() > 0);
	}

	@Test
	public void imagesPickedInTheBrowserMoveIntoTheHiddenFolder() throws Exception {
		File photo = deviceFile("DCIM/a.jpg", "images");
		browse(3);
		click(0);
		waitFor(() -> count() == 1);
		click(0);
		tap(R.id.btn_hide_images);
		waitFor(() -> screen() instanceof HiddenImagesViewer);
		assertHidden(photo, hidden(3, DEFAULTS[0]), "images");
		assertEquals(1, count());
		assertEquals(Constants.FILE_OPERATION, PreferenceManager.getDefaultSharedPreferences(app())
				.getLong(app().getString(R.string.creditscore), 0));
	}

	@Test
	public void audioPickedInTheBrowserMovesIntoTheHiddenFolder() throws Exception {
		File song = deviceFile("Music/a.mp3", "audio");
		browse(4);
		click(0);
		waitFor(() -> count() == 1);
		click(0);
		tap(R.id.btn_hide_audio);
		waitFor(() -> screen() instanceof HiddenAudioViewer);
		assertHidden(song, hidden(4, DEFAULTS[1]), "audio");
	}

	@Test
	public void videoPickedInTheBrowserMovesIntoTheHiddenFolder() throws Exception {
		File clip = deviceFile("Movies/a.mp4", "video");
		browse(5);
		click(0);
		waitFor(() -> count() == 1);
		click(0);
		tap(R.id.btn_hide_video);
		waitFor(() -> screen() instanceof HiddenVideoViewer);
		assertHidden(clip, hidden(5, DEFAULTS[2]), "video");
	}

	@Test
	public void filesPickedInTheBrowserAreHiddenAndADotlessNameClashIsRenamed() throws Exception {
		hiddenFile(6, DEFAULTS[3], "notes", new File("/elsewhere/notes"));
		File notes = deviceFile("Docs/notes", null);
		File paper = deviceFile("Docs/paper.pdf", null);
		browse(6);
		clickRowShowing("Docs");
		click(1);
		click(2);
		shadowOf(activity).clickMenuItem(R.id.mnuImagesHide);
		waitFor(() -> screen() instanceof HiddenFilesViewer);
		assertHidden(paper, hidden(6, DEFAULTS[3]), null);
		assertFalse(notes.exists());
		assertEquals(3, hidden(6, DEFAULTS[3]).list().length);
		assertEquals(3, rows().size());
	}

	@Test
	public void longPressOnADeviceFolderHidesItsMediaIntoANewFolderOfItsName() throws Exception {
		File listed = deviceFile("Camera/a.jpg", "images");
		File unlisted = deviceFile("Camera/b.jpg", null);
		browse(3);
		longPress(0);
		((Dialog) dialog()).getButtonAccept().performClick();
		waitFor(() -> screen() instanceof HiddenImagesViewer);
		assertHidden(listed, hidden(3, "Camera"), "images");
		assertTrue(unlisted.exists());
	}

	@Test
	public void holdingADeviceFolderAsksToHideItWithoutAlsoOpeningIt() throws Exception {
		deviceFile("Camera/a.jpg", "images");
		browse(3);
		View folder = list().getChildAt(0).findViewById(R.id.iv_imagedisplayer);
		long t = SystemClock.uptimeMillis();
		folder.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 200));
		folder.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
		settle();
		assertTrue(text(row(0)).contains("[Camera]"));
		assertTrue(dialog().isShowing());
	}

	@Test
	public void hidingStopsWhenTheCreditsRunOutAndLeavesTheRestInPlace() throws Exception {
		useCredits(Constants.TOTAL_OPERATION - Constants.FILE_OPERATION, Constants.TOTAL_OPERATION);
		File[] songs = { deviceFile("Music/a.mp3", "audio"), deviceFile("Music/b.mp3", "audio") };
		browse(4);
		click(0);
		waitFor(() -> count() == 2);
		click(0);
		click(1);
		tap(R.id.btn_hide_audio);
		waitFor(() -> screen() instanceof HiddenAudioViewer);
		assertEquals(1, rows().size());
		assertEquals(1, hidden(4, DEFAULTS[1]).list().length);
		File kept = songs[0].exists() ? songs[0] : songs[1];
		assertFalse(rows().containsKey(kept.getName()));
		assertEquals(1, mediaRows("audio", kept));
	}

	@Test
	public void theAudioBrowserOpensEmptyWhenTheMediaStoreGivesNoCursor() throws Exception {
		FakeMediaProvider.noCursor = true;
		open(4);
		click(0);
		tap(PLUS[1]);
		assertTrue(screen() instanceof AudioMainActivity);
		assertEquals(0, count());
	}

	@Test
	public void anAudioFolderTheMediaStoreListsAfterItIsGoneOpensEmpty() throws Exception {
		File song = deviceFile("Old/a.mp3", "audio");
		song.delete();
		song.getParentFile().delete();
		browse(4);
		click(0);
		assertEquals(0, count());
	}

	@Test
	public void longPressOnADeviceFolderWithoutFilesMakesNoHiddenFolder() throws Exception {
		deviceFile("Albums/Old/a.txt", null);
		browse(6);
		longPress(0);
		((Dialog) dialog()).getButtonAccept().performClick();
		settle();
		assertFalse(hidden(6, "Albums").exists());
	}

	@Test
	public void aFileThatCannotBeMovedMakesTheHideReportFailure() throws Exception {
		File gone = deviceFile("Docs/a.txt", null);
		File kept = deviceFile("Docs/b.txt", null);
		browse(6);
		clickRowShowing("Docs");
		click(1);
		click(2);
		gone.delete();
		shadowOf(activity).clickMenuItem(R.id.mnuImagesHide);
		waitFor(() -> screen() instanceof HiddenFilesViewer);
		assertHidden(kept, hidden(6, DEFAULTS[3]), null);
		assertEquals("[" + app().getString(R.string.operation_failed) + "]", text(ShadowToast.getLatestToast().getView()));
	}
}
