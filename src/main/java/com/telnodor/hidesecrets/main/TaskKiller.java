/*
 * Presents a task-killer screen that lists running app processes with their labels and icons, and
 * doubles as a disguise whose header opens the real app on a long press. loadTasks fills the list
 * field from ActivityManager, skipping every package name in reservedPackages, and the adapter is
 * built from that list. The kill button ends each selected, non-reserved process except this app's
 * own and shows a toast with the count and the available memory. If this app's own entry was
 * selected, the activity finishes; either way the list is then reloaded. A hint appears one second
 * after the first resume, and the "isShowHint" preference stops it from showing again.
 */
package com.telnodor.hidesecrets.main;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.telnodor.hidesecrets.R;
import com.telnodor.hidesecrets.patternlock.lockpattern.LockPatternActivity;
import com.telnodor.hidesecrets.slidingmenu.BaseActivity;
import com.telnodor.hidesecrets.slidingmenu.MainMenu;

import java.util.ArrayList;
import java.util.List;

public class TaskKiller extends BaseActivity implements View.OnClickListener {

	private Button btnKillApplication;

	private ListView lvList;
	private ArrayList<ApplicationModel> list;
	private AppsAdapter runninAppsAdapter;
	private ActivityManager am;
	private Context myContext;
	private ArrayList<String> reservedPackages;

	private LinearLayout llHintWindow, llHintWindowWithArrow;

	private LinearLayout llTaskKillerHeader;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.task_killer);

		MainUtility.showHideMessageApp(this);

		sendBroadcast(new Intent("finisher"));

		if (getSupportActionBar() != null) {
			getSupportActionBar().hide();
		}

		btnKillApplication = (Button) findViewById(R.id.btnKillApps);

		llTaskKillerHeader = (LinearLayout) findViewById(R.id.llTaskKillerHeader);

		llHintWindow = (LinearLayout) findViewById(R.id.popMessage);
		llHintWindowWithArrow = (LinearLayout) findViewById(R.id.popMessageWithArrow);

		lvList = (ListView) findViewById(android.R.id.list);
		btnKillApplication.setOnClickListener(this);

		// Must run before loadTasks and before the adapter is built, since both read
		// reservedPackages.
		reservedTask();

		am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		list = new ArrayList<ApplicationModel>();
		myContext = this;
		loadTasks();

		runninAppsAdapter = new AppsAdapter(myContext, list, reservedPackages);
		lvList.setAdapter(runninAppsAdapter);

		// Long press on the header leaves the disguise and opens the real app
		llTaskKillerHeader.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				startNewActivity();
				// Returning false reports the long press as not consumed.
				return false;
			}
		});

	}

	/**
	 * Exact, case-sensitive names checked with contains, both against PackageInfo.packageName in
	 * loadTasks and against list entries in onClick.
	 */
	public void reservedTask() {
		reservedPackages = new ArrayList<String>();
		reservedPackages.add("system");
		reservedPackages.add("com.android.launcher2");
		reservedPackages.add("com.android.launcher");
		reservedPackages.add("com.android.nfc");
		reservedPackages.add("com.android.systemui");
		reservedPackages.add("com.android.defcontainer");
		reservedPackages.add("com.google.android.inputmethod.latin");
		reservedPackages.add("com.google.android.partnersetup");
		reservedPackages.add("com.android.voicedialer");
		reservedPackages.add("com.android.inputmethod.latin");
		reservedPackages.add("com.android.phone");
		reservedPackages.add("com.android.wallpaper");
		reservedPackages.add("com.android.keychain");
		reservedPackages.add("com.google.android.gsf.login");
		reservedPackages.add("com.google.process.gapps");
		reservedPackages.add("android.process.acore");
		reservedPackages.add("android.process.media");
		reservedPackages.add("com.google.android.gms");
	}

	private void loadTasks() {
		try {
			// If this throws SecurityException, clear has not run yet, so the list keeps its
			// earlier contents.
			List<ActivityManager.RunningAppProcessInfo> tasks = am.getRunningAppProcesses();
			int numOfTasks = tasks.size();
			list.clear();
			for (int i = 0; i < numOfTasks; i++) {
				ActivityManager.RunningAppProcessInfo task = tasks.get(i);
				try {
					// The process name is looked up as a package name; a name such as
					// "com.example.app:remote" throws NameNotFoundException, and only that process
					// is skipped.
					PackageInfo myPInfo = getPackageManager().getPackageInfo(
							task.processName, 0);
					String lable = myPInfo.applicationInfo.loadLabel(
							getPackageManager()).toString();
					String packageName = myPInfo.packageName;
					Drawable icon = myPInfo.applicationInfo
							.loadIcon(getPackageManager());
					if (!reservedPackages.contains(packageName)) {
						list.add(new ApplicationModel(packageName, lable,
								true, icon, task));
						System.out.println("Package name:::" + packageName);
					}
				} catch (PackageManager.NameNotFoundException ne) {
					ne.printStackTrace();
				}
			}
		} catch (SecurityException se) {
			se.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Defaults to true, so the first resume ever shows the hint.
		if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean(
				"isShowHint", true)) {

			// The background thread waits one second, then posts the visibility change back with
			// runOnUiThread, since views may only be touched on the UI thread.
			new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							llHintWindow.setVisibility(View.VISIBLE);
							llHintWindowWithArrow.setVisibility(View.VISIBLE);
						}
					});

				}
			}).start();

			// Written right after the thread starts, not once the hint appears, so later resumes
			// skip the hint even if this one is left before the second passes.
			PreferenceManager.getDefaultSharedPreferences(this).edit()
					.putBoolean("isShowHint", false).commit();

		}
	}

	@Override
	public void onClick(final View v) {
		// Counts the processes handed to MainUtility.killApplicationAndShowHome.
		int processCount = 0;

		for (int i = 0; i < list.size(); i++) {
			// This app's own package is skipped, compared ignoring case, and the reserved check is
			// applied again.
			if (!list.get(i).getPackageName()
					.equalsIgnoreCase(getPackageName())
					&& !reservedPackages.contains(list.get(i).getPackageName())
					&& list.get(i).isSelected()) {
				MainUtility.killApplicationAndShowHome(am, list.get(i)
						.getProcess());
				processCount += 1;
			}
		}

		// The memory figure comes from MainUtility.getAvaliableMemory, and the message labels it
		// "Mbs".
		Toast.makeText(
				getBaseContext(),
				"Total " + processCount + " process killed and free "
						+ MainUtility.getAvaliableMemory(am) + " Mbs.",
				Toast.LENGTH_LONG).show();

		// Second pass: only this app's own entry can match, and only if it is selected; finish
		// does not return early, so the reload below still runs.
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getPackageName()
					.equalsIgnoreCase(getPackageName())
					&& !reservedPackages.contains(list.get(i).getPackageName())
					&& list.get(i).isSelected()) {
				finish();
			}
		}

		// Rebuilds the list from the current process set and tells the adapter to redraw.
		loadTasks();
		runninAppsAdapter.notifyDataSetChanged();

	}

	/**
	 * Reads the pattern before finish; finish only marks the activity as finishing, so the
	 * startActivity calls still work.
	 */
	private void startNewActivity() {
		String savedPattern = PreferenceManager.getDefaultSharedPreferences(
				this).getString(getString(R.string.pattern), "");

		finish();

		// If no lock type has been chosen, this goes to MainLockSelector. Otherwise it takes the
		// first enabled option: pin, pattern or pin-based (which defaults to false here), else
		// MainMenu.
		if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean(
				MainLockSelector.IS_LOCK_TYPE_SET, false)) {

			if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean(
					getString(R.string.enablepinsecurity), false)) {
				startActivity(new Intent(this, PincodeLock.class));

			} else if (PreferenceManager.getDefaultSharedPreferences(this)
					.getBoolean(getString(R.string.enablepatternsecurity),
							false)) {
				final Intent intent = new Intent(
						LockPatternActivity._ActionComparePattern, null, this,
						LockPatternActivity.class);
				intent.putExtra(LockPatternActivity._Pattern, savedPattern);
				startActivity(intent);
			} else if (PreferenceManager.getDefaultSharedPreferences(this)
					.getBoolean(getString(R.string.enablepinbased), false)) {
				startActivity(new Intent(this, PinBasedLocker.class));
			} else {
				startActivity(new Intent(this, MainMenu.class));
			}

		} else {
			startActivity(new Intent(this, MainLockSelector.class));
		}

	}
}
