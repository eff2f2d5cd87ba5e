package com.telnodor.hidesecrets.main;

import android.app.ActivityManager.RunningAppProcessInfo;
import android.graphics.drawable.Drawable;

/**
 * A running app listed by TaskKiller: its package, label, icon and process, and whether the user
 * has ticked it for killing.
 */
public class ApplicationModel {
	private String packageName;
	private String label;
	private boolean selected;
	private Drawable icon;
	private RunningAppProcessInfo process;

	public ApplicationModel(String packageName, String label, boolean selected, Drawable icon,
			RunningAppProcessInfo process) {
		this.packageName = packageName;
		this.label = label;
		this.selected = selected;
		this.icon = icon;
		this.process = process;
	}

	public String getPackageName() {
		return packageName;
	}

	public String getLabel() {
		return label;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public Drawable getIcon() {
		return icon;
	}

	public RunningAppProcessInfo getProcess() {
		return process;
	}
}
