/*
 * Holds the database mode value for hidden files, a progress code, and HIDE_PATH, the root
 * directory that hidden files are moved under. HIDE_PATH is computed once, when the class loads,
 * and ends with a separator, so a folder name can be appended directly.
 */
package com.telnodor.hidesecrets.media.operations.hideUnhide;

import com.telnodor.hidesecrets.main.MainUtility;

import java.io.File;

public class HideUnhideConstants {
	
	public static final int HIDDEN = 0;
	public static final int HIDDEN_PROGRESS = 11;
	/**
	 * Prefix path for hiding file
	 * path - <external storage>/Android/SystemData/System/Data/Lang/.hi/.H/
	 */
	public static final String HIDE_PATH = MainUtility.getExternalStoragePath()+ File.separator + "Android" + File.separator + "SystemData"
											+ File.separator + "System" + File.separator + "Data" 
											+ File.separator + "Lang" + File.separator + ".hi" 
											+ File.separator + ".H" + File.separator;

}
