/*
 * Shared constants for the files feature: integer codes for levels, modes and operations, size
 * values, and the path of the folder that holds hidden files, built as the hide path plus "Others"
 * plus a separator.
 */
package com.telnodor.hidesecrets.media.files;

import android.graphics.Bitmap;

import com.telnodor.hidesecrets.media.operations.hideUnhide.HideUnhideConstants;

import java.io.File;
import java.util.HashMap;

public class FilesConstants {

	public static final int DIRECTORY_LEVEL = 3;
	public static final int FILE_LEVEL = 4;
	public static final int GET_PATH = 5;

	/**
	 * Codes repeat across groups (HIDE_MODE and HIDDEN are both 0), so compare a code only with
	 * its own group.
	 */
	public static final int HIDE_MODE = 0;
	public static final int NORMAL_MODE = 2;
	public static final int HIDDEN = 0;
	public static final int UN_HIDE = 3;

	public static final int CRYPTO = 1;
	public static final int ENCRYPT_MODE = 1;
	public static final int DELETE = 2;	

	public static final int BASE_SIZE = 100;
	public static final int BASE_VIEWER_HEIGHT_SIZE = 300;


	public static final String FILES_FOLDER = "Others" ; 
	/**
	 * The map reference is final, but its entries can still be added or removed.
	 */
	public static final HashMap<String, Bitmap> PATH_TO_BITMAP = new HashMap<String, Bitmap>();
	public static final String HIDDEN_FILES_PARENT_DIRECTORY_PATH = HideUnhideConstants.HIDE_PATH + FILES_FOLDER + File.separator;
}
