package com.telnodor.hidesecrets.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.ContactsContract;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.ToggleButton;

import com.telnodor.hidesecrets.R;
import com.telnodor.hidesecrets.main.ContactBackup;
import com.telnodor.hidesecrets.main.FlashLight;
import com.telnodor.hidesecrets.main.MainLockSelector;
import com.telnodor.hidesecrets.main.PincodeLock;
import com.telnodor.hidesecrets.main.TaskKiller;
import com.telnodor.hidesecrets.patternlock.lockpattern.LockPatternActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Job 4: the disguise screens that the launcher entries open. */
@RunWith(RobolectricTestRunner.class)
public class SettingsDisguiseTest extends SettingsScreens {

	/** The phone's contacts (the host's part): alice has two numbers. */
	public static class Contacts extends ContentProvider {
		@Override
		public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
			MatrixCursor c = new MatrixCursor(new String[] { ContactsContract.Contacts.LOOKUP_KEY });
			boolean phones = uri.equals(ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
			for (String key : phones ? new String[] { "alice", "alice", "bob" } : new String[] { "alice", "bob" }) {
				c.addRow(new Object[] { key });
			}
			return c;
		}

		@Override
		public AssetFileDescriptor openAssetFile(Uri uri, String mode) {
			try {
				File f = File.createTempFile("vcard", ".vcf");
				byte[] card = ("BEGIN:VCARD\nFN:" + uri.getLastPathSegment() + "\nEND:VCARD\n").getBytes(StandardCharsets.UTF_8);
				FileOutputStream out = new FileOutputStream(f);
				out.write(card);
				out.close();
				// Closing a descriptor under Robolectric needs java.io opened to it; this one leaves it to the JVM.
				ParcelFileDescriptor fd = new ParcelFileDescriptor(ParcelFileDescriptor.open(f, ParcelFileDescriptor.MODE_READ_ONLY)) {
					@Override
					public void close() {
					}
				};
				// bob's card comes with no declared length, as a stream may.
				return new AssetFileDescriptor(fd, 0, uri.getLastPathSegment().equals("bob") ? AssetFileDescriptor.UNKNOWN_LENGTH : card.length);
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}

		@Override
		public boolean onCreate() { return true; }
		@Override
		public String getType(Uri uri) { return null; }
		@Override
		public Uri insert(Uri uri, ContentValues v) { return null; }
		@Override
		public int delete(Uri uri, String s, String[] a) { return 0; }
		@Override
		public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
	}

	@Test
	public void flashLightTogglesTheTorchAndALongPressOpensTheLock() {
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
		prefs().edit().putBoolean(MainLockSelector.IS_LOCK_TYPE_SET, true).putBoolean(str(R.string.enablepinsecurity), true).commit();
		FlashLight flash = Robolectric.buildActivity(FlashLight.class).setup().get();
		ToggleButton toggle = (ToggleButton) flash.findViewById(R.id.tgFlashOnOff);
		toggle.performClick();
		Camera cam = ReflectionHelpers.getField(flash, "cam");
		assertEquals(Camera.Parameters.FLASH_MODE_TORCH, cam.getParameters().getFlashMode());
		assertTrue(shadowOf(cam).isPreviewing());
		toggle.performClick();
		assertTrue(shadowOf(cam).isReleased());

		flash.findViewById(R.id.llFlashLightHeader).performLongClick();
		assertTrue(flash.isFinishing());
		assertEquals(PincodeLock.class.getName(), shadowOf(flash).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void withoutAFlashTheTorchStaysOff() {
		FlashLight flash = Robolectric.buildActivity(FlashLight.class).setup().get();
		ToggleButton toggle = (ToggleButton) flash.findViewById(R.id.tgFlashOnOff);
		toggle.performClick();
		assertFalse(toggle.isChecked());
		assertEquals("Your device don't have flash light...", ShadowToast.getTextOfLatestToast());
	}

	private static ActivityManager.RunningAppProcessInfo process(String name, int pid) {
		return new ActivityManager.RunningAppProcessInfo(name, pid, null);
	}

	@Test
	public void taskKillerStopsTheTickedProcessesAndALongPressOpensTheLockChoice() {
		Context app = RuntimeEnvironment.getApplication();
		for (String pkg : new String[] { "com.example.game", "com.example.music", "com.android.systemui" }) {
			PackageInfo info = new PackageInfo();
			info.packageName = pkg;
			info.applicationInfo = new ApplicationInfo();
			info.applicationInfo.packageName = pkg;
			shadowOf(app.getPackageManager()).installPackage(info);
		}
		ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
		shadowOf(am).setProcesses(Arrays.asList(process("com.example.game", 9101), process("com.example.music", 9102),
				process("com.android.systemui", 9103), process("com.example.game:remote", 9104)));
		ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
		memory.availMem = 512L * 1048576L;
		shadowOf(am).setMemoryInfo(memory);

		TaskKiller killer = Robolectric.buildActivity(TaskKiller.class).setup().get();
		ListView list = (ListView) killer.findViewById(android.R.id.list);
		assertEquals(2, list.getAdapter().getCount());
		((CheckBox) list.getChildAt(1).findViewById(R.id.chkAppsItemSelected)).performClick();
		killer.findViewById(R.id.btnKillApps).performClick();
		assertTrue(ShadowProcess.wasKilled(9101));
		assertFalse(ShadowProcess.wasKilled(9102));
		assertEquals("Total 1 process killed and free 512 Mbs.", ShadowToast.getTextOfLatestToast());

		killer.findViewById(R.id.llTaskKillerHeader).performLongClick();
		assertEquals(MainLockSelector.class.getName(), shadowOf(killer).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void contactBackupWritesEachContactOnceAndOpensAChosenFile() throws Exception {
		Robolectric.buildContentProvider(Contacts.class).create(ContactsContract.AUTHORITY);
		prefs().edit().putBoolean(MainLockSelector.IS_LOCK_TYPE_SET, true).putBoolean(str(R.string.enablepatternsecurity), true)
				.putString(str(R.string.pattern), "0125").commit();
		ContactBackup backup = Robolectric.buildActivity(ContactBackup.class).setup().get();
		backup.findViewById(R.id.llBackup).performClick();
		File folder = new File(Environment.getExternalStorageDirectory(), "ContactSmsBackup/Contact");
		Dialog progress = null;
		for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; Thread.sleep(10)) {
			idle();
			progress = dialog();
			if (progress != null && !progress.isShowing()) {
				break;
			}
		}
		assertFalse(progress.isShowing());
		File[] files = folder.listFiles();
		assertEquals(1, files.length);
		assertTrue(files[0].getName().endsWith(".vcf"));
		assertEquals("BEGIN:VCARD\nFN:alice\nEND:VCARD\nBEGIN:VCARD\nFN:bob\nEND:VCARD\n",
				new String(Files.readAllBytes(files[0].toPath()), StandardCharsets.UTF_8));

		backup.findViewById(R.id.llRestore).performClick();
		ListView entries = (ListView) ((android.view.ViewGroup) dialog().getWindow().getDecorView().findViewById(android.R.id.content)).getChildAt(0);
		entries.performItemClick(null, entries.getCount() - 1, 0);
		Intent view = shadowOf(backup).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("text/x-vcard", view.getType());
		assertEquals(files[0].getAbsolutePath(), view.getData().getPath());

		backup.findViewById(R.id.llContactBackupHeader).performLongClick();
		Intent lock = shadowOf(backup).getNextStartedActivity();
		assertEquals(LockPatternActivity._ActionComparePattern, lock.getAction());
		assertEquals("0125", lock.getStringExtra(LockPatternActivity._Pattern));
	}

	@Test
	public void aContactBackupThatCannotBeWrittenSaysSo() throws Exception {
		Robolectric.buildContentProvider(Contacts.class).create(ContactsContract.AUTHORITY);
		File folder = new File(Environment.getExternalStorageDirectory(), "ContactSmsBackup/Contact");
		folder.getParentFile().mkdirs();
		folder.createNewFile();
		ContactBackup backup = Robolectric.buildActivity(ContactBackup.class).setup().get();
		backup.findViewById(R.id.llBackup).performClick();
		for (long end = System.currentTimeMillis() + 5000; ShadowToast.getLatestToast() == null && System.currentTimeMillis() < end; Thread.sleep(10)) {
			idle();
		}
		assertEquals("Some contacts could not be backed up", ShadowToast.getTextOfLatestToast());
	}
}
