package com.telnodor.hidesecrets.main;

/**
 * Credit scheme of the free version. Every charged write costs its OPERATION value out of a budget
 * of TOTAL_OPERATION credits (raised by redeemed or rating credits); when the budget is used up,
 * DBAdapter returns CREDIT_OVER instead of a row id.
 */
public class Constants {

	/** Returned instead of a row id; no row id and not the -1 of a failed insert. */
	public static final long CREDIT_OVER = -2;

	/** Credit budget of a new install. */
	public static final long TOTAL_OPERATION = 500;

	public static final int CONTACT_OPERATION = 5;
	public static final int NOTE_OPERATION = 2;
	public static final int FILE_OPERATION = 1;
	public static final int APP_OPERATION = 5;
}
