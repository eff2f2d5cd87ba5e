package com.telnodor.hidesecrets.media;

import static com.telnodor.hidesecrets.ViewTree.find;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.WrapperListAdapter;

import com.telnodor.hidesecrets.R;
import com.telnodor.hidesecrets.ViewTree;
import com.telnodor.hidesecrets.db.DBAdapter;
import com.telnodor.hidesecrets.db.models.FilesDataModel;
import com.telnodor.hidesecrets.main.MainUtility;
import com.telnodor.hidesecrets.media.operations.hideUnhide.HideUnhideConstants;
import com.telnodor.hidesecrets.slidingmenu.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.HashMap;
import java.util.concurrent.Callable;

import org.apache.commons.io.FileUtils;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Shared steps of the media tests: the phone's storage and media store as the host gives them,
 * the hidden folders as the splash screen makes them, and MainActivity opened as MainMenu's tiles
 * open it (menu_category 3 images, 4 audio, 5 video, 6 files).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class MediaTestBase {
	protected static final String[] ROOTS = { "Images", "Audio", "Video", "Others" };
	protected static final String[] DEFAULTS = { "My Images", "My Audio", "My Videos", "My Files" };
	protected static final int[] PLUS = { R.id.btnImageDisplayerPlus, R.id.btnAudioDisplayerPlus,
			R.id.btnVideoDisplayerPlus, R.id.btnFileDisplayerPlus };
	protected static final int[] UNHIDE = { R.id.btn_hide_images, R.id.btn_hide_audio, R.id.btn_hide_video,
			R.id.btn_hide_file };
	protected static final int[] DELETE = { R.id.btn_deleteimagees, R.id.btn_deleteaudio, R.id.btn_deletevideo,
			R.id.btn_deletefile };
	protected MainActivity activity;

	@Before
	public void setUpStorage() throws IOException {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Robolectric.buildContentProvider(FakeMediaProvider.class).create("media");
		FakeMediaProvider.noCursor = false;
		// The hidden root is fixed when its class loads; a test starts with it empty.
		FileUtils.deleteDirectory(new File(HideUnhideConstants.HIDE_PATH));
		MainUtility.createDirectory(app());
		MainUtility.createHiddenDirectory(app());
	}

	protected static android.app.Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Opens the tile of category (3..6) and returns its screen. */
	protected Fragment open(int category) {
		Intent intent = new Intent(app(), MainActivity.class).putExtra("menu_category", category);
		activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		settle();
		return screen();
	}

	protected Fragment screen() {
		return activity.getSupportFragmentManager().findFragmentById(R.id.content);
	}

	protected static File hidden(int category, String folder) {
		return new File(HideUnhideConstants.HIDE_PATH + ROOTS[category - 3], folder);
	}

	/** A file the user put on the phone, with its media-store row in table (or none). */
	protected static File deviceFile(String path, String table) throws IOException {
		File file = new File(MainUtility.getExternalStoragePath(), path);
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		out.write(path.getBytes());
		out.close();
		if (table != null) {
			ContentValues values = new ContentValues();
			values.put("_data", file.getAbsolutePath());
			values.put("title", file.getName());
			values.put("_display_name", file.getName());
			values.put("album", "Album");
			app().getContentResolver().insert(Uri.parse("content://media/external/" + table + "/media"), values);
		}
		return file;
	}

	protected static File put(File folder, String name) throws IOException {
		folder.mkdirs();
		File file = new File(folder, name);
		FileUtils.writeStringToFile(file, name);
		return file;
	}

	/** A file hidden earlier from original: in the hidden folder, with its files-table row. */
	protected static File hiddenFile(int category, String folder, String name, File original) throws IOException {
		File file = put(hidden(category, folder), name);
		FilesDataModel row = new FilesDataModel();
		row.setFileName(name);
		row.setFilePath(original.getAbsolutePath());
		row.setMode(0);
		DBAdapter db = new DBAdapter(app());
		db.open();
		db.insertintoFilesTable(row);
		db.close();
		return file;
	}

	protected static int mediaRows(String table, File file) {
		Cursor c = app().getContentResolver().query(Uri.parse("content://media/external/" + table + "/media"),
				null, "_data=?", new String[] { file.getAbsolutePath() }, null);
		int n = c.getCount();
		c.close();
		return n;
	}

	protected static HashMap<String, FilesDataModel> rows() {
		DBAdapter db = new DBAdapter(app());
		db.open();
		HashMap<String, FilesDataModel> all = db.getAllFiles(0);
		db.close();
		return all;
	}

	protected static void useCredits(long used, long total) {
		PreferenceManager.getDefaultSharedPreferences(app()).edit()
				.putLong(app().getString(R.string.creditscore), used)
				.putLong(app().getString(R.string.totalcredits), total).commit();
	}

	/** Runs the main looper while worker threads finish, about a second and a half. */
	protected void settle() {
		for (int i = 0; i < 15; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			sleep();
		}
	}

	protected void waitFor(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 200 && !done.call(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			sleep();
		}
		assertTrue("timed out", done.call());
		settle();
	}

	private static void sleep() {
		try {
			Thread.sleep(20);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	/** The list or grid that the current screen shows. */
	protected AdapterView<?> list() {
		return findList(screen().getView());
	}

	private static AdapterView<?> findList(View v) {
		if (v.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (v instanceof AdapterView && ((AdapterView<?>) v).getAdapter() != null) {
			return (AdapterView<?>) v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				AdapterView<?> found = findList(((ViewGroup) v).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	protected int count() {
		AdapterView<?> list = list();
		if (list == null) {
			return 0;
		}
		Adapter adapter = list.getAdapter();
		return adapter instanceof WrapperListAdapter ? ((WrapperListAdapter) adapter).getWrappedAdapter().getCount()
				: adapter.getCount();
	}

	protected View row(int position) {
		AdapterView<?> list = list();
		return list.getAdapter().getView(position, null, list);
	}

	protected void click(int position) {
		touchable(row(position), false).performClick();
		settle();
	}

	protected void longPress(int position) {
		touchable(row(position), true).performLongClick();
		settle();
	}

	private static View touchable(View v, boolean longPress) {
		if (longPress ? v.isLongClickable() : v.hasOnClickListeners()) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = touchable(((ViewGroup) v).getChildAt(i), longPress);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Clicks the row that shows name. */
	protected void clickRowShowing(String name) {
		for (int i = 0; i < count(); i++) {
			if (text(row(i)).contains("[" + name + "]")) {
				click(i);
				return;
			}
		}
		throw new AssertionError(name);
	}

	protected void tap(int id) {
		screen().getView().findViewById(id).performClick();
		settle();
	}

	protected static Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}

	/** Picks item which of the list dialog on screen. */
	protected void choose(int which) {
		ListView items = find(dialog().getWindow().getDecorView(), ListView.class);
		items.performItemClick(items.getAdapter().getView(which, null, items), which, which);
		settle();
	}

	protected static String text(View v) {
		return ViewTree.texts(v);
	}

	protected static String dialogText() {
		return text(dialog().getWindow().getDecorView());
	}
}
