/*
 * Defines the argument key that the detail and edit fragments use to pass a record's row id.
 */
package com.telnodor.hidesecrets.notes;

public class NotesConstants {
	public static final String TAG_ROWID = "rowID";
}
