/*
 * Shows the apps whose package names are stored in the app-locker table, and lets the user unlock
 * selected ones, open the app picker, switch the lock type, or turn app locking on and off from
 * the menu. onCreate opens the DBAdapter and, when the table is empty and
 * SplashScreen.isEscapeCodeUsed is false, replaces this screen with AppListFragment. onCreateView
 * and onResume rebuild the list through populateAppList, which resolves each stored package with
 * PackageManager, sorts by app name, and posts a message to handler to attach a new
 * LockAppsAdapter. The database connection stays open from onCreate until onDestroy.
 */
package com.telnodor.hidesecrets.appLocker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.gc.materialdesign.views.ButtonFloat;
import com.gc.materialdesign.views.ButtonRectangle;
import com.telnodor.hidesecrets.R;
import com.telnodor.hidesecrets.appLocker.loader.AppListFragment;
import com.telnodor.hidesecrets.db.DBAdapter;
import com.telnodor.hidesecrets.main.LockSelectorScreen;
import com.telnodor.hidesecrets.main.MainUtility;
import com.telnodor.hidesecrets.main.SplashScreen;
import com.telnodor.hidesecrets.slidingmenu.BaseFragment;
import com.telnodor.hidesecrets.slidingmenu.MainActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class LockedAppsViewList extends BaseFragment implements View.OnClickListener {
	private ListView lv_AppView;
	private LockAppsAdapter myAppsAdapter;
	/**
	 * Static, so it is shared by every instance of this fragment; onDestroyView clears it only
	 * when it still points at this instance's button.
	 */
	protected static ButtonRectangle btnUnlockApps;
	private ButtonFloat btnLockAppPlus;
	private ButtonRectangle btnLockType;
	protected LinearLayout llButtonsView, llEmptyView;
	private ArrayList<AppDetailModelPackageInfo> myAppDetails;
	private String packageName;
	private Context mContext;
	private DBAdapter dbAppLock;
	private View view;
	private MenuItem lockOnOffMenuItem;
	/**
	 * Position in myAppDetails that handlerContext removes when it gets a message with arg1 equal
	 * to 1.
	 */
	protected int selectedIdex=0;
	protected boolean isEditMode=false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.lockappslistlayout, null);
		mContext = view.getContext();
		lv_AppView = (ListView) view.findViewById(R.id.lv_appslist);

		// An empty footer as tall as plus_image_size, added with isSelectable false, gives the
		// list blank space at its bottom that cannot be tapped.
		View v = new View(getActivity());
		v.setLayoutParams(new AbsListView.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				(int) getResources().getDimension(R.dimen.plus_image_size)));
		lv_AppView.addFooterView(v, null, false);

		myAppDetails = new ArrayList<AppDetailModelPackageInfo>();
		btnUnlockApps = (ButtonRectangle) view
				.findViewById(R.id.btn_appslist_unlockapps);
		btnUnlockApps.setRippleSpeed(50f);
		llButtonsView = (LinearLayout) view.findViewById(R.id.llButtonsView);
		llEmptyView = (LinearLayout) view.findViewById(R.id.llEmptyView);
		btnUnlockApps.setOnClickListener(this);
		// Starts disabled; nothing here enables it.
		btnUnlockApps.setEnabled(false);

		btnLockType = (ButtonRectangle) view.findViewById(R.id.btn_lockappstype);
		btnLockType.setRippleSpeed(50f);
		
		btnLockType.setOnClickListener(this);

		btnLockAppPlus = (ButtonFloat) view.findViewById(R.id.btnLockAppPlus);
		btnLockAppPlus.setOnClickListener(this);
		// dbAppLock is already open because onCreate runs before onCreateView.
		Cursor c = dbAppLock.getAllRecordsFromAppLockerTable();
		if (null != c && c.getCount() > 0) {
			populateAppList();
		} else {
			// With no rows, an adapter over the empty list is still created so onClick can call
			// getCount on it.
			myAppsAdapter = new LockAppsAdapter(this, myAppDetails);
		}
		if (null != c) c.close();
		return view;
	}

	@Override
	public void onDestroyView() {
		// The check avoids nulling a button that another instance has since assigned to the static
		// field.
		if (null != view && btnUnlockApps == view.findViewById(R.id.btn_appslist_unlockapps)) {
			btnUnlockApps = null;
		}
		super.onDestroyView();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		dbAppLock = new DBAdapter(getActivity());
		dbAppLock.open();
		Cursor c = dbAppLock.getAllRecordsFromAppLockerTable();
		// A count of 0 is passed when the cursor is null or empty, so the picker opens with
		// nothing locked.
		if ((null == c || c.getCount() <= 0) && !SplashScreen.isEscapeCodeUsed) {
			Bundle b = new Bundle();
			b.putInt("count", null == c ? 0 : c.getCount());
			AppListFragment f = new AppListFragment();
			replaceFragment(f, b, true);
		}
		if (null != c) c.close();
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onResume() {
		ColorDrawable colorDrawable = new ColorDrawable(
				Color.parseColor("#EA5454"));
		((MainActivity) getActivity()).getSupportActionBar()
				.setBackgroundDrawable(colorDrawable);
		((MainActivity) getActivity()).getSupportActionBar().setTitle(
				getString(R.string.locked_apps));
		((MainActivity) getActivity()).getSupportActionBar().setSubtitle(null);
		Cursor c = dbAppLock.getAllRecordsFromAppLockerTable();
		// When the table is empty the current list is left as it is and not rebuilt.
		if (null != c && c.getCount() > 0) {
			populateAppList();
		}
		if (null != c) c.close();
		super.onResume();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * Shared by populateAppList, handler and handlerContext; after a rebuild it holds the number
	 * of packages that resolved, not the number of database rows.
	 */
	private int size;

	private void populateAppList() {
		myAppDetails.clear();
		ArrayList<PackageInfo> myAppList = new ArrayList<PackageInfo>();

		Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
		mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);

		// package names of the locked apps stored in the database
		Cursor cursor = dbAppLock.getAllRecordsFromAppLockerTable();
		// A null cursor clears the "status" preference through setServiceStatus and leaves the
		// list empty.
		if (null != cursor) {
			cursor.moveToFirst();
			size = cursor.getCount();
			if (size != 0) {
				String dbPackageName;
				PackageInfo manager = null;
				for (int i = 0; i < size; i++) {
					// Column 0 of the app-locker table holds the package name.
					dbPackageName = cursor.getString(0);
					try {
						manager = getActivity().getPackageManager()
								.getPackageInfo(dbPackageName,
										PackageManager.GET_META_DATA);
						myAppList.add(manager);
					} catch (PackageManager.NameNotFoundException e) {
						// app is no longer installed; skip it
					}
					cursor.moveToNext();
				}
			}
		} else {
			setServiceStatus();
		}
		if (null != cursor) cursor.close();

		// Packages that are no longer installed were skipped, so five stored rows with one
		// uninstalled app give a size of 4.
		size = myAppList.size();
		System.out.println("Size::::::::::" + size);
		for (int i = 0; i < size; i++) {
			PackageInfo packageInfo = myAppList.get(i);

			AppDetailModelPackageInfo appDetailModel = new AppDetailModelPackageInfo(
					(Activity) mContext, packageInfo);
			myAppDetails.add(appDetailModel);
		}

		// The sort ignores case, so "camera" comes before "Clock"; a null app name would throw.
		Collections.sort(myAppDetails,
				new Comparator<AppDetailModelPackageInfo>() {
					@Override
					public int compare(AppDetailModelPackageInfo object1,
							AppDetailModelPackageInfo object2) {
						String filename1 = object1.getAppName();
						String filename2 = object2.getAppName();
						return filename1.compareToIgnoreCase(filename2);
					}
				});

		// The adapter is attached when the handler processes this message, not during this call.
		handler.sendEmptyMessage(0);
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				// While the escape code is in use the list view keeps its previous adapter.
				if (!SplashScreen.isEscapeCodeUsed) {
					myAppsAdapter = new LockAppsAdapter(LockedAppsViewList.this,
							myAppDetails);
					if (null != lv_AppView && null != myAppsAdapter) {
						lv_AppView.setAdapter(myAppsAdapter);
					}
					// Because a footer was added, getAdapter returns a wrapping adapter whose
					// count includes the footer, so four apps print 5.
					System.out.println("Size::::::::::of adapter count"
							+ lv_AppView.getAdapter().getCount());
					if (null != lv_AppView && null != llEmptyView) {
						if (size > 0) {
							llEmptyView.setVisibility(View.GONE);
						} else {
							llEmptyView.setVisibility(View.VISIBLE);
						}
					}
				}
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnLockAppPlus:
			if (!SplashScreen.isEscapeCodeUsed) {
				Bundle b = new Bundle();
				// The number of rows currently shown goes to the picker as "count".
				b.putInt("count", myAppsAdapter.getCount());
				replaceFragment(new AppListFragment(), b, true);
			}
			break;
		case R.id.btn_appslist_unlockapps:
			// Positions the user has selected in the adapter; an empty or null list only shows a
			// toast and changes nothing in the database.
			List<Integer> list = myAppsAdapter.getIndexList();
			if (null == list || list.size() == 0) {
				MainUtility.popToast(mContext, getActivity().getString(R.string.nothing_selected));
				break;
			}
			performOperation();
			break;
		case R.id.btn_lockappstype:
			replaceFragment(new LockSelectorScreen(), null, true);
			break;
		default:
			break;
		}
	}

	@Override
	public void onCreateOptionsMenu(final Menu menu, MenuInflater inflater) {
		menu.clear();
		inflater.inflate(R.menu.app_menu, menu);
		lockOnOffMenuItem = menu.findItem(R.id.mnuAppLockOnOff);
		// A missing preference counts as enabled.
		boolean status = PreferenceManager
				.getDefaultSharedPreferences(mContext).getBoolean(
						getString(R.string.enablelockapps), true);
		if (status)
			lockOnOffMenuItem.setIcon(R.drawable.ic_action_secure);
		else
			lockOnOffMenuItem.setIcon(R.drawable.ic_action_not_secure);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
	
		case R.id.mnuAppEdit:
			// The adapter is redrawn so its rows can reflect edit mode.
			isEditMode=true;
			if(myAppsAdapter!=null) myAppsAdapter.notifyDataSetChanged();
			break;
		case R.id.mnuAppLockOnOff:
			// The old value is read first, then both enablelockapps and "status" are written as
			// its inverse.
			boolean status = PreferenceManager
					.getDefaultSharedPreferences(mContext).getBoolean(
							getString(R.string.enablelockapps), true);
			SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(
					mContext).edit();
			edit.putBoolean(getString(R.string.enablelockapps), !status);
			PreferenceManager.getDefaultSharedPreferences(getActivity()).edit()
					.putBoolean("status", !status).commit();
			edit.commit();

			// The service runs only when at least one app is listed and the new state is on;
			// turning on with an empty list still stops it.
			if (myAppDetails.size() > 0
					&& PreferenceManager.getDefaultSharedPreferences(
							getActivity()).getBoolean(
							"status", true)) {
				AppListFragment.startServiceRunning(getActivity());
			} else {
				AppListFragment.stopServiceRunning(getActivity());
			}
			// status is the old value, so false means locking was just switched on; the icon and
			// toast show the new state.
			if (status == false) {
				lockOnOffMenuItem.setIcon(R.drawable.ic_action_secure);
				MainUtility.popToast(mContext, "Application Lock is Activated.");
			} else {
				lockOnOffMenuItem.setIcon(R.drawable.ic_action_not_secure);
				MainUtility.popToast(mContext,
						"Application Lock is Deactivated.");
			}
		}
		// Every item, handled or not, is passed on to the superclass.
		return super.onOptionsItemSelected(item);
	}

	private void performOperation() {
		List<AppDetailModelPackageInfo> myLockedAppList = myAppsAdapter
				.getMyLockAppsList();
		List<Integer> unlockList = myAppsAdapter.getIndexList();

		// Each selected index points into getMyLockAppsList; rows are deleted by package name,
		// then the whole list is reloaded from the database.
		for (int i = 0, size = unlockList.size(); i < size; i++) {
			AppDetailModelPackageInfo appDetail = myLockedAppList.get(unlockList
					.get(i));
			packageName = appDetail.getAppPackage();
			dbAppLock.deleteFromAppLockerTable(packageName);
		}
		populateAppList();
	}

	private void setServiceStatus() {
		// Only writes when the flag is currently true.
		if (getServiceStatus()) {
			SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(
					mContext).edit();
			edit.putBoolean("status", false);
			edit.commit();
		}
	}

	private boolean getServiceStatus() {
		boolean isServiceRunning = PreferenceManager
				.getDefaultSharedPreferences(mContext).getBoolean(
						"status", false);
		return isServiceRunning;
	}

	@Override
	public void onDestroy() {
		dbAppLock.close();
		super.onDestroy();
	}

	/**
	 * arg1 chooses the action: 0 opens the lock-type screen, 1 unlocks the app at selectedIdex.
	 * Any other value does nothing, and so does any message whose what is not 0.
	 */
	protected Handler handlerContext = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			if (msg.what == 0) {
				int callId = Integer.parseInt(String.valueOf(msg.arg1));
				if (callId == 0) {
					replaceFragment(new LockSelectorScreen(), null, true);
				} else if(callId == 1) {
					// Unlike performOperation, this removes the one entry from the list in place
					// and redraws it without reloading from the database.
					AppDetailModelPackageInfo appDetail = myAppDetails
							.get(selectedIdex);
					packageName = appDetail.getAppPackage();
					dbAppLock.deleteFromAppLockerTable(packageName);
					MainUtility.popToast(mContext, getString(R.string.apps_unlocked));
					myAppDetails.remove(appDetail);
					myAppsAdapter.notifyDataSetChanged();
					// size is updated so it matches the list, and the empty view is shown after
					// the last app is removed.
					size = myAppDetails.size();
					if (size == 0 && null != llEmptyView) llEmptyView.setVisibility(View.VISIBLE);
				}
				
			}
			// Returning false lets the Handler go on to its own handleMessage.
			return false;
		}
	});
	
	@Override
	public boolean onFragmentBackPressed() {
		// In edit mode, back leaves edit mode, clears the adapter's selected indexes, hides the
		// buttons and redraws; isExit is set true only in this case.
		if(isEditMode) {
			isExit=true;
			isEditMode=false;
			myAppsAdapter.clearStoreIndex();
			llButtonsView.setVisibility(View.GONE);
			myAppsAdapter.notifyDataSetChanged();
		}else{
			isExit=false;
		}
		return false;
	}
	
	
	@Override
	public void onStart() {
		super.onStart();
		// The screen is reported under the name "LockedAppView" each time the fragment starts.
		MainUtility.sendToEasyTracker(getActivity(), "LockedAppView");
	}
}
