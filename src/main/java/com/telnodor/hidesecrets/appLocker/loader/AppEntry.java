package com.telnodor.hidesecrets.appLocker.loader;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.drawable.Drawable;

import com.telnodor.hidesecrets.appLocker.AppDetailModelPackageInfo;

/**
 * An installed app offered for locking. The label, icon and package are held by
 * AppDetailModelPackageInfo; this class gives them the names the loader's callers use.
 */
public class AppEntry extends AppDetailModelPackageInfo {

	public AppEntry(Context context, PackageInfo packageInfo) {
		super(context, packageInfo);
	}

	public String getLabel() {
		return getAppName();
	}

	/**
	 * Never null: the package manager gives the default icon to an app that has none.
	 */
	public Drawable getIcon() {
		return getAppLogo();
	}

	public String getPackageName() {
		return getAppPackage();
	}
}
