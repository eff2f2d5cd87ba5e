package com.telnodor.hidesecrets.notes;

/**
 * A row of the list of all notes: the record id, its category, its name and two detail lines
 * (line2 may be null).
 */
public class AllNoteItemModel {
	private String id;
	MainNoteMenu.CATEGORY category;
	private String name;
	private String line1;
	private String line2;

	public AllNoteItemModel(String id, MainNoteMenu.CATEGORY category, String name, String line1, String line2) {
		this.id = id;
		this.category = category;
		this.name = name;
		this.line1 = line1;
		this.line2 = line2;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getLine1() {
		return line1;
	}

	public String getLine2() {
		return line2;
	}
}
