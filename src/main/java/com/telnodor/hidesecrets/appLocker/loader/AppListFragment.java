/*
 * Shows the installed apps from AppListLoader in a list where the user ticks apps, filters them by
 * name and locks the picked ones. The loader's result goes into AppListAdapter through setData,
 * and allAppDetails then refers to the adapter's full list, which search uses to refill the
 * visible rows. The adapter reads btnLock, btnLockApps and llApplicationIconList from this
 * fragment, so onCreateView must run before the adapter is built in onActivityCreated. Locking
 * writes each picked app that is not yet locked to the database, starts the locker service with a
 * repeating alarm and leaves the screen.
 */
package com.telnodor.hidesecrets.appLocker.loader;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.gc.materialdesign.views.ButtonRectangle;
import com.telnodor.hidesecrets.R;
import com.telnodor.hidesecrets.appLocker.AppLockerService;
import com.telnodor.hidesecrets.db.DBAdapter;
import com.telnodor.hidesecrets.main.Constants;
import com.telnodor.hidesecrets.main.LockSelectorScreen;
import com.telnodor.hidesecrets.main.MainUtility;
import com.telnodor.hidesecrets.receiver.AppLockerReceiver;
import com.telnodor.hidesecrets.slidingmenu.BaseListFragment;
import com.telnodor.hidesecrets.slidingmenu.MainActivity;
import com.telnodor.hidesecrets.ui.CustomTextView;

import java.util.ArrayList;
import java.util.List;

public class AppListFragment extends BaseListFragment implements LoaderManager.LoaderCallbacks<List<AppEntry>>, View.OnClickListener
{
	private AppListAdapter mAdapter;
	private Context mContext;
	private View view;
	private String packageName, appName;
	private List<AppEntry> allAppDetails;
	private SearchView mSearchView;
	private static final int LOADER_ID = 1;
	private ProgressDialog progressDialog;
	/**
	 * Static so the adapter can enable or disable it through the class; onDestroyView clears it
	 * only when it still belongs to this fragment's view.
	 */
	protected static CustomTextView btnLockApps;
	/**
	 * Strip where the adapter adds a small icon for each picked app and removes it when the pick
	 * is undone.
	 */
	protected LinearLayout llApplicationIconList;
	protected ButtonRectangle btnLock;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		view = super.onCreateView(inflater, container, savedInstanceState);
		mContext = getActivity();
		MainUtility.sendEventToEasyTracker(getActivity(), "App Locker", "App_Locker_Press", "Add_New_App");
		// The dialog shows at once and is dismissed when the load finishes or the view is
		// destroyed.
		prepareProgressDialog();

		ListView lv = (ListView) view.findViewById(android.R.id.list);
		ViewGroup parent = (ViewGroup) lv.getParent();

		// The list is swapped for the inflated layout at the same child index and with the list's
		// layout params, so the layout takes the list's place in the parent.
		int lvIndex = parent.indexOfChild(lv);
		parent.removeViewAt(lvIndex);

		LinearLayout mLinearLayout = (LinearLayout) inflater.inflate(R.layout.applistlayout, container, false);
		parent.addView(mLinearLayout, lvIndex, lv.getLayoutParams());
		btnLockApps = (CustomTextView) mLinearLayout.findViewById(R.id.tvLockApps);
		btnLockApps.setOnClickListener(this);

		btnLock = (ButtonRectangle) mLinearLayout.findViewById(R.id.btnLockApps);
		btnLock.setRippleSpeed(50f);
		btnLock.setOnClickListener(this);

		llApplicationIconList = (LinearLayout) mLinearLayout.findViewById(R.id.llApplicationIconList);

		return view;
	}

	@Override
	public void onResume()
	{

		ColorDrawable color = new ColorDrawable(Color.parseColor("#EA5454"));
		((MainActivity) getActivity()).getSupportActionBar().setBackgroundDrawable(color);
		((MainActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.apps_list));
		((MainActivity) getActivity()).getSupportActionBar().setSubtitle(null);
		super.onResume();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);

		setHasOptionsMenu(true);
		// getArguments() must not be null, because the adapter reads from it the count of apps
		// already locked, and that count caps free-version picks at five.
		mAdapter = new AppListAdapter(getActivity(), getArguments(), this);
		setListShown(false);
		setEmptyText(getActivity().getString(R.string.no_applications));
		setListAdapter(mAdapter);
		getLoaderManager().initLoader(LOADER_ID, null, this);
	}

	@Override
	public Loader<List<AppEntry>> onCreateLoader(int id, Bundle args)
	{
		return new AppListLoader(getActivity());
	}

	@Override
	public void onLoadFinished(Loader<List<AppEntry>> loader, List<AppEntry> data)
	{
		if (progressDialog != null && progressDialog.isShowing())
			progressDialog.dismiss();
		// The loader's list must be an ArrayList for this cast; setData also moves earlier picks
		// to their new places by package name.
		mAdapter.setData((ArrayList<AppEntry>) data);
		// This is the adapter's own full list, not a copy, so it follows later setData calls while
		// search changes only the rows shown.
		allAppDetails = mAdapter.getMyAppsList();

		if (isResumed())
			setListShown(true);
		else
		{
			setListShownNoAnimation(true);
		}
	}

	@Override
	public void onLoaderReset(Loader<List<AppEntry>> loader)
	{
		// Passing null empties both the rows and the full list and drops every pick, since no
		// package can be found again.
		mAdapter.setData(null);
	}

	private void prepareProgressDialog()
	{
		progressDialog = new ProgressDialog(mContext);
		progressDialog.setTitle(getActivity().getString(R.string.fetching_apps_list));
		progressDialog.setMessage(getActivity().getString(R.string.please_wait));
		progressDialog.setCancelable(false);
		progressDialog.show();
	}

	private void performOperation()
	{
		List<Integer> positionList = mAdapter.getIndexList();
		// Picked positions are places in the full list (not in the searched rows), copied first
		// because mAdapter.remove below changes the adapter.
		ArrayList<AppEntry> myAppDetails = new ArrayList<AppEntry>();
		myAppDetails.clear();
		for (int i = 0; i < allAppDetails.size(); i++)
			myAppDetails.add(allAppDetails.get(i));

		for (int i = 0; i < positionList.size(); i++)
		{
			try
			{
				// An index past the copied list throws and is skipped by the catch below.
				AppEntry myAppDetail = myAppDetails.get(positionList.get(i));
				packageName = myAppDetail.getPackageName();
				appName = myAppDetail.getLabel();

				DBAdapter dbAppLock = new DBAdapter(mContext);
				dbAppLock.open();
				// Apps already in the locker table are left alone, so only new ones are removed
				// from the rows and inserted.
				boolean isAppLocked = dbAppLock.isAppLocked(packageName);
				dbAppLock.close();
				if (!isAppLocked)
				{
					mAdapter.remove(myAppDetail);

					DBAdapter dbAppLock1 = new DBAdapter(mContext);
					dbAppLock1.open();
					long added = dbAppLock1.insertintoAppLockerTable(packageName, appName);
					dbAppLock1.close();

					// When the insert reports no credit left, the method stops here: picks stay,
					// no toast shows, the service is not started and the screen stays open.
					if (added == Constants.CREDIT_OVER)
						return;
				}
			} catch (IndexOutOfBoundsException e)
			{
				continue;
			}
		}

		mAdapter.resetList();

		MainUtility.popToast(mContext, getActivity().getString(R.string.app_locked_successfully));
		// Both flags are written as true so the locker is marked on after a successful lock.
		PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putBoolean("status", true).commit();
		PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putBoolean(getString(R.string.enablelockapps), true).commit();

		startServiceRunning(getActivity());
		startServiceRunning(mContext);
		getFragmentManager().popBackStackImmediate();
		// first_time_app_lock defaults to true, so the lock selector opens unless false has been
		// stored under that key.
		if (PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean(getString(R.string.first_time_app_lock), true))
		{
			replaceFragment(new LockSelectorScreen(), null, true);
		}
	}

	@Override
	public void onClick(View v)
	{
		// The text button and the ripple button do the same thing: a toast when nothing is picked,
		// otherwise locking.
		if (v == btnLockApps || v == btnLock)
		{
			btnLockApps.setBackgroundColor(getResources().getColor(R.color.headerbuttoncolorselected));
			List<Integer> positionList = mAdapter.getIndexList();

			if (positionList.isEmpty())
			{
				MainUtility.popToast(mContext, getActivity().getString(R.string.nothing_selected));
			} else
				performOperation();
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
	{
		menu.clear();
		inflater.inflate(R.menu.app_lock_menu, menu);

		// The SearchView is built with the action bar's themed context and set as the search
		// item's action view.
		mSearchView = new SearchView(((MainActivity) getActivity()).getSupportActionBar().getThemedContext());
		setupSearchView(mSearchView);

		MenuItem searchMenuItem = menu.findItem(R.id.mnuAppLockSearch);
		MenuItemCompat.setActionView(searchMenuItem, mSearchView);

		super.onCreateOptionsMenu(menu, inflater);
	}

	private void setupSearchView(SearchView searchView)
	{
		searchView.setQueryHint(getString(R.string.search_hint));
		searchView.findViewById(R.id.search_plate).setBackgroundResource(R.drawable.ab_searchview_bg);
		ImageView iv = ((ImageView) searchView.findViewById(R.id.search_close_btn));
		iv.setImageResource(R.drawable.ab_ic_clear_search);

		AutoCompleteTextView searchText = (AutoCompleteTextView) searchView.findViewById(R.id.search_src_text);
		searchText.setTextColor(getResources().getColor(R.color.white));
		searchText.setHintTextColor(getResources().getColor(R.color.white));

		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener()
		{

			@Override
			public boolean onQueryTextSubmit(String query)
			{
				return true;
			}

			@Override
			public boolean onQueryTextChange(String query)
			{

				// Before the first load finishes there is no full list, so typing does nothing.
				if (allAppDetails == null)
					return true;
				if (query.length() > 0)
				{

					ArrayList<AppEntry> tempList = new ArrayList<AppEntry>();
					tempList.clear();
					for (int i = 0; i < allAppDetails.size(); i++)
					{
						// Matching is a case-insensitive substring test on the label: the query
						// "ma" keeps both "Maps" and "Gmail". Rows keep their full-list index as
						// tag, so picks survive filtering.
						if (allAppDetails.get(i).getLabel().toString().toLowerCase().contains(query.toString().toLowerCase()))
						{
							tempList.add(allAppDetails.get(i));
						}
					}

					if (tempList.size() != 0)
					{
						mAdapter.clear();

						for (int i = 0; i < tempList.size(); i++)
							mAdapter.add(tempList.get(i));
					} else
						mAdapter.clear();

				} else if (query.length() == 0)
				{
					// An empty query refills the rows with the full list in its loaded order.
					mAdapter.clear();

					for (int i = 0; i < allAppDetails.size(); i++)
						mAdapter.add(allAppDetails.get(i));
				}

				return true;
			}
		});

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		return super.onOptionsItemSelected(item);
	}

	public static void startServiceRunning(Context context)
	{
		// Nothing is started if the service instance already exists.
		if (AppLockerService.getInstance() == null)
		{
			context.startService(new Intent(context, AppLockerService.class));
			AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			Intent intent = new Intent(context, AppLockerReceiver.class);
			PendingIntent pi = PendingIntent.getBroadcast(context, 3453254, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			// The alarm fires at once and then every 2000 ms, broadcasting to AppLockerReceiver.
			am.setRepeating(AlarmManager.RTC, System.currentTimeMillis(), 2000, pi);

		}
	}

	public static void stopServiceRunning(Context context)
	{

		if (AppLockerService.getInstance() != null)
		{
			AppLockerService.getInstance().stopService();

			AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			Intent intent = new Intent(context, AppLockerReceiver.class);
			// The same request code and receiver intent as in startServiceRunning make this
			// PendingIntent match the repeating alarm, so cancel removes it.
			PendingIntent pi = PendingIntent.getBroadcast(context, 3453254, intent, PendingIntent.FLAG_CANCEL_CURRENT);
			am.cancel(pi);
		}
	}

	@Override
	public boolean onFragmentBackPressed()
	{
		return false;
	}

	@Override
	public void onDestroyView()
	{
		// The dialog is dismissed here too in case the view goes away before the load finishes.
		if (progressDialog != null && progressDialog.isShowing())
			progressDialog.dismiss();
		// Only this view's button is cleared, so a newer instance's button in the shared static
		// field is kept.
		if (view != null && btnLockApps != null && view.findViewById(R.id.tvLockApps) == btnLockApps)
			btnLockApps = null;
		super.onDestroyView();
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}
}
