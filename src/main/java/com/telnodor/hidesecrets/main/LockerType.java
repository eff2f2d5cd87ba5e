package com.telnodor.hidesecrets.main;

/**
 * A row of MainLockSelector: the lock's title, a subtitle and the drawable of its icon.
 */
public class LockerType {
	public String title;
	public String subtitle;
	public int icon;

	public LockerType(String title, String subtitle, int icon) {
		this.title = title;
		this.subtitle = subtitle;
		this.icon = icon;
	}
}
