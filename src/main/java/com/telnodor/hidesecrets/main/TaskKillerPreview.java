/*
 * Shows the same process list and kill button as TaskKiller, but as a plain Activity without the
 * full-screen flag, action-bar hiding, "finisher" broadcast or hint preference. Long-pressing the
 * header sets RESULT_OK and finishes, so a caller that started it for a result receives that code;
 * no lock routing happens here. The hint popups become visible one second after every resume, not
 * only the first. reservedTask must run before loadTasks, which fills the list the adapter is
 * built from. onClick kills the selected non-reserved processes except this app's own, reports the
 * count and the memory, and reloads the list.
 */
package com.telnodor.hidesecrets.main;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.telnodor.hidesecrets.R;

import java.util.ArrayList;
import java.util.List;

public class TaskKillerPreview extends Activity implements View.OnClickListener {

	private Button btnKillApplication;

	private ListView lvList;
	private ArrayList<ApplicationModel> list;
	private AppsAdapter runninAppsAdapter;
	private ActivityManager am;
	private Context myContext;
	private ArrayList<String> reservedPackages;

	/**
	 * The two popup containers that onResume makes visible.
	 */
	private LinearLayout llTaskKillerPopup, llTaskKillerPopupMessage;

	private LinearLayout llTaskKillerHeader;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.task_killer);

		btnKillApplication = (Button) findViewById(R.id.btnKillApps);

		llTaskKillerHeader = (LinearLayout) findViewById(R.id.llTaskKillerHeader);

		llTaskKillerPopup = (LinearLayout) findViewById(R.id.popMessage);
		llTaskKillerPopupMessage = (LinearLayout) findViewById(R.id.popMessageWithArrow);

		lvList = (ListView) findViewById(android.R.id.list);
		btnKillApplication.setOnClickListener(this);

		// Must come before loadTasks and the adapter, both of which read reservedPackages.
		reservedTask();

		am = (ActivityManager) getSystemService(Activity.ACTIVITY_SERVICE);
		list = new ArrayList<ApplicationModel>();
		myContext = this;
		loadTasks();

		runninAppsAdapter = new AppsAdapter(myContext, list, reservedPackages);
		lvList.setAdapter(runninAppsAdapter);

		llTaskKillerHeader.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				// The result code is set before finish so that it is delivered to the caller.
				setResult(RESULT_OK);
				finish();

				// Returning false reports the long press as not consumed.
				return false;
			}
		});

	}

	/**
	 * Exact, case-sensitive package names that are never listed or killed.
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

	@Override
	protected void onResume() {

		// Every resume starts a new thread, with no preference guard, so the popups appear each
		// time.
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// Views are changed only through runOnUiThread, never from the sleeping thread
				// itself.
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						llTaskKillerPopup.setVisibility(View.VISIBLE);
						llTaskKillerPopupMessage.setVisibility(View.VISIBLE);
					}
				});

			}
		}).start();

		// super.onResume runs after the thread starts; the one-second wait leaves it plenty of
		// time before the popups change.
		super.onResume();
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
					// The process name is looked up as a package name; names like
					// "com.example.app:remote" fail the lookup and only that process is skipped.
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
	public void onClick(final View v) {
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

		Toast.makeText(
				getBaseContext(),
				"Total " + processCount + " process killed and free "
						+ MainUtility.getAvaliableMemory(am) + " Mbs.",
				Toast.LENGTH_LONG).show();

		// Finishes only when this app's own entry is selected; the reload below still runs
		// afterwards.
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getPackageName()
					.equalsIgnoreCase(getPackageName())
					&& !reservedPackages.contains(list.get(i).getPackageName())
					&& list.get(i).isSelected()) {
				finish();
			}
		}

		// Refills the list from the current processes and tells the adapter to redraw.
		loadTasks();
		runninAppsAdapter.notifyDataSetChanged();

	}
}
