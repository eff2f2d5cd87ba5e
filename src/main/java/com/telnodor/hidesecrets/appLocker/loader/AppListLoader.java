package com.telnodor.hidesecrets.appLocker.loader;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.v4.content.AsyncTaskLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Loads the installed apps that have a launcher entry, as an ArrayList of AppEntry sorted by label
 * without regard to case. The list is kept and handed again when the loader restarts.
 */
public class AppListLoader extends AsyncTaskLoader<List<AppEntry>> {

	private List<AppEntry> mApps;

	public AppListLoader(Context context) {
		super(context);
	}

	@Override
	public List<AppEntry> loadInBackground() {
		PackageManager pm = getContext().getPackageManager();
		ArrayList<AppEntry> entries = new ArrayList<AppEntry>();
		for (PackageInfo packageInfo : pm.getInstalledPackages(0)) {
			if (pm.getLaunchIntentForPackage(packageInfo.packageName) != null) {
				entries.add(new AppEntry(getContext(), packageInfo));
			}
		}
		Collections.sort(entries, new Comparator<AppEntry>() {
			@Override
			public int compare(AppEntry lhs, AppEntry rhs) {
				return lhs.getLabel().compareToIgnoreCase(rhs.getLabel());
			}
		});
		return entries;
	}

	@Override
	public void deliverResult(List<AppEntry> apps) {
		mApps = apps;
		if (isStarted()) {
			super.deliverResult(apps);
		}
	}

	@Override
	protected void onStartLoading() {
		if (mApps != null) {
			deliverResult(mApps);
		}
		if (takeContentChanged() || mApps == null) {
			forceLoad();
		}
	}

	@Override
	protected void onStopLoading() {
		cancelLoad();
	}

	@Override
	protected void onReset() {
		onStopLoading();
		mApps = null;
	}
}
