/*
 * Intent extra keys for the six boolean options that ContactUtility broadcasts; receivers must
 * read the flags with these same keys.
 */
package com.telnodor.hidesecrets.corePhone.contacts;

public class ContactsConstants {

	public static final String EXTRA_CONTACT_OPT_1 = "opt1";
	public static final String EXTRA_CONTACT_OPT_2 = "opt2";
	public static final String EXTRA_CONTACT_OPT_3 = "opt3";
	public static final String EXTRA_CONTACT_OPT_4 = "opt4";
	public static final String EXTRA_CONTACT_OPT_5 = "opt5";
	public static final String EXTRA_CONTACT_OPT_6 = "opt6";
}
