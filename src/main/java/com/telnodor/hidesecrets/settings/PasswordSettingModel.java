package com.telnodor.hidesecrets.settings;

/**
 * A row of the password settings list: the lock type's title and whether it is the one in use.
 */
public class PasswordSettingModel {
	private String title;
	private boolean checked;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
