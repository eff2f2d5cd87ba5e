/*
 * Holds one contact's id, name, number and selection flag. The swipe list adapter builds these
 * when a row is checked, skips adding one whose number is already listed, and removes entries by
 * id.
 */
package com.telnodor.hidesecrets.corePhone.contacts;

public class ContactModel {
	private String id;
	private String tvName;
	private String tvNumber;
	private boolean cbSelected;

	public String getId() {
		return id;
	}

	public void setId(String string) {
		this.id = string;
	}

	public String getTvName() {
		return tvName;
	}

	public void setTvName(String tvName) {
		this.tvName = tvName;
	}

	public ContactModel(String id, String tvName, String tvNumber,
			boolean cbSelected) {
		this.id = id;
		this.tvName = tvName;
		this.tvNumber = tvNumber;
		this.cbSelected = cbSelected;
	}

	public String getTvNumber() {
		return tvNumber;
	}

	public void setTvNumber(String tvNumber) {
		this.tvNumber = tvNumber;
	}

	public boolean getCbChecked() {
		return cbSelected;
	}

	/**
	 * Takes a boxed Boolean that is unboxed on assignment, so passing null throws a
	 * NullPointerException.
	 */
	public void setCbSetChecked(Boolean b) {
		this.cbSelected = b;
	}

}
