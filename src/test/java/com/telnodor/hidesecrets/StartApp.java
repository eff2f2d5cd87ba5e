package com.telnodor.hidesecrets;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;

import com.telnodor.hidesecrets.server.AppServer;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as a launcher does: the activity that the manifest's launcher entry names, then
 * each screen it opens, printing what every screen shows. Run it with the README's start command.
 * The app's server (its stand-in, stubs/server) runs meanwhile on this machine.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	private AppServer server;

	@Before
	public void startServer() throws Exception {
		server = AppServer.start();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		for (int screen = 0; intent != null && screen < 5; screen++) {
			ComponentName component = intent.getComponent();
			ActivityInfo info = app.getPackageManager().getActivityInfo(component, 0);
			String name = info.targetActivity != null ? info.targetActivity : component.getClassName();
			Activity activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent)
					.setup().get();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
			System.out.println("Screen: " + name + " (" + activity.getTitle() + ")");
			System.out.println("  shows: " + ViewTree.texts(activity.getWindow().getDecorView()));
			intent = shadowOf(app).getNextStartedActivity();
		}
	}
}
