/*
 * Holds the package name, label and icon of an installed package, read from its PackageInfo's
 * ApplicationInfo through the given context's PackageManager. Unlike AppDetailModel, it stores the
 * label exactly as loaded, with no trimming or lower-casing, and it describes a package rather
 * than a launchable activity.
 */
package com.telnodor.hidesecrets.appLocker;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

public class AppDetailModelPackageInfo {
	
	private Drawable appLogo;
	private String appName;
	private String appPackage;
	
	
	public AppDetailModelPackageInfo(Context activity, PackageInfo packageInfo) { 
		final PackageManager pm = activity.getPackageManager();
		setAppPackage(packageInfo.applicationInfo.packageName.toString());
		// The label keeps its original case and spacing.
		setAppName(packageInfo.applicationInfo.loadLabel(pm).toString());
		setAppLogo(packageInfo.applicationInfo.loadIcon(pm));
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
