/*
 * Holds the package name, display label and icon of one launchable activity, read from a
 * ResolveInfo through the activity's PackageManager. The label is trimmed and lower-cased once
 * here, so the names the adapter shows and indexes are already in lower case.
 */
package com.telnodor.hidesecrets.appLocker;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;

public class AppDetailModel {
	 
	private Drawable appLogo;
	private String appName;
	private String appPackage;
	
	public AppDetailModel(Activity activity, ResolveInfo resolveInfo) { 
		PackageManager packageName = activity.getPackageManager();
		// The package comes from the matched activity, so two launcher entries of one app share a
		// package name.
		setAppPackage(resolveInfo.activityInfo.packageName);
		setAppName(resolveInfo.loadLabel(packageName).toString().trim().toLowerCase());
		setAppLogo(resolveInfo.loadIcon(packageName));
	}
	
	public void setAppLogo(Drawable appLogo) {
		this.appLogo = appLogo;
	}

	public Drawable getAppLogo() {
		return appLogo;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppPackage(String appPackage) {
		this.appPackage = appPackage;
	}

	public String getAppPackage() {
		return appPackage;
	}

	 
}
