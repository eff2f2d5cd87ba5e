package com.telnodor.hidesecrets.notes;

/**
 * A row of a notes list: a title and the line shown under it.
 */
public class NoteListItemModel {
	private String title;
	private String subTitle;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSubTitle() {
		return subTitle;
	}

	public void setSubTitle(String subTitle) {
		this.subTitle = subTitle;
	}
}
