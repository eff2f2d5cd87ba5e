package com.telnodor.hidesecrets.notes;

/**
 * A row of the notes menu: its name and the string resource of its icon glyph.
 */
public class ListItemModel {
	private String name;
	private int icon;

	public ListItemModel(String name, int icon) {
		this.name = name;
		this.icon = icon;
	}

	public String getName() {
		return name;
	}

	public int getIcon() {
		return icon;
	}
}
