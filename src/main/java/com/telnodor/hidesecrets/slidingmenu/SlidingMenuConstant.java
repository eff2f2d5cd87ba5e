package com.telnodor.hidesecrets.slidingmenu;

/**
 * {@link SlidingMenuConstant} this will sets the current position of the page
 * whether it is contact,message,applock,more.
 * 
 */
public class SlidingMenuConstant {
	/**
	 * Constant for categories
	 */
	public static final int CONTACTS = 0, MESSAGES = 1, APPLOCK = 2, IMAGES = 3, AUDIO=4, VIDEO = 5, FILES=6, NOTES=7,SETTINGS = 8, MORE = 9;
	/**
	 * Intent extra key; MainMenu stores one of the category ints above under it.
	 */
	public static final String MENU_CATEGORY = "menu_category";
}
