/*
 * Shared constants for the SMS screens: handler codes, field keys, status and type values, action
 * strings and credit amounts. PhoneInboxActivity uses DATA_MODIFIED (5) in both of its handlers,
 * and THREAD_SMS_CHANGE as the boolean extra that triggers an inbox reload.
 */
package com.telnodor.hidesecrets.corePhone.sms;

public class SMSConstants {

	// Handler constants
	public static final int DATA_MODIFIED = 5;
	public static final String ADDRESS = "address";
	public static final String BODY = "body";
	public static final String DATE = "date";
	public static final String STATUS = "status";
	public static final String TYPE = "type";
	public static final String READ = "read";
	// Sms messages status and graphics related constants
	public static final int SMS_UNREAD = 1;

	/**
	 * Several values reuse 1 or 2 across groups, so a number is meaningful only together with the
	 * group it came from.
	 */
	public static final int SMS_READ = 0;
	public static final int GET_MSG_DELETE = 1;
	public static final int SMS_RECEIVED = 1;
	public static final int SMS_SENT = 2;
	public static final int MESSAGE_TYPE_INBOX = 1;
	public static final int MESSAGE_TYPE_SENT = 2;
	// Constants for sms send sms delivered data.
	public static final String SMS_SEND = "SEND";
	public static final String SMS_DELIVERED = "DELIVERED";
	public static final int SMS_DEFAULT_CREDIT = 100;
	public static final int FACEBOOK_LIKE_CREDIT = 100;
	public final static String THREAD_SMS_CHANGE = "threadSMSChange";
}
