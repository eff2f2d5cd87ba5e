package com.telnodor.hidesecrets.phone;

import static com.telnodor.hidesecrets.ViewTree.find;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.ListView;

import com.gc.materialdesign.materialdialogs.MaterialDialog;
import com.telnodor.hidesecrets.R;
import com.telnodor.hidesecrets.slidingmenu.MainActivity;
import com.telnodor.hidesecrets.slidingmenu.MainMenu;

import java.time.Duration;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTelephony;

/** Opens the phone screens from MainMenu, as a user does, with the phone's providers in place. */
public abstract class PhoneTestBase {

	protected MainActivity main;

	@Before
	public void phone() {
		// The host's part: the user made this app the default SMS app, and the phone has providers.
		ShadowTelephony.ShadowSms.setDefaultSmsPackage(RuntimeEnvironment.getApplication().getPackageName());
		PhoneProviders.install();
	}

	/** Taps a MainMenu tile and starts the MainActivity page it asks for. */
	protected MainActivity open(int tile) {
		ActivityController<MainMenu> menu = Robolectric.buildActivity(MainMenu.class).setup();
		menu.get().findViewById(tile).performClick();
		Intent intent = shadowOf(menu.get()).getNextStartedActivity();
		menu.pause().stop().destroy();
		main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		settle();
		focus();
		return main;
	}

	/** Robolectric's activity does not report the window's focused view; tell it, as the phone would. */
	protected void focus() {
		shadowOf(main).setCurrentFocus(main.getWindow().getDecorView().findFocus());
	}

	protected Fragment screen() {
		return main.getSupportFragmentManager().findFragmentById(R.id.content);
	}

	/**
	 * Runs the main looper (its clock too) and lets worker threads and tasks finish: returns once
	 * nothing has run for a while.
	 */
	protected static void settle() {
		ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		for (int quiet = 0, i = 0; quiet < 20 && i < 1000; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
			boolean busy = tasks.getActiveCount() > 0 || !tasks.getQueue().isEmpty() || !shadowOf(Looper.getMainLooper()).isIdle();
			quiet = busy ? 0 : quiet + 1;
		}
	}

	protected static Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}

	/** Picks row i of the latest list dialog (ticks it in a multi-choice one). */
	protected static void pick(int i) {
		ListView list = find(dialog().getWindow().getDecorView(), ListView.class);
		list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static void ok() {
		((MaterialDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
