/*
 * Holds shared constants for the video screens. They cover the folder name and the MediaStore data
 * column, operation and mode codes, the two viewing levels the adapters switch on, the MediaStore
 * video content URIs as strings, a shared path-to-bitmap map and the root directory for hidden
 * videos.
 */
package com.telnodor.hidesecrets.media.video;

import android.graphics.Bitmap;
import android.provider.MediaStore;

import com.telnodor.hidesecrets.media.operations.hideUnhide.HideUnhideConstants;

import java.io.File;
import java.util.HashMap;

public class VideoConstants {

	public static final String VIDEO_FOLDER = "Video";
	public static final String VIDEO_DATA = "_data";

	public static final int BASE_SIZE = 100;
	public static final int CRYPTO = 1;
	public static final int DELETE = 2;
	public static final int UN_HIDE = 3;
	public static final int GET_PATH = 5;
	public static final int HIDDEN = 0;
	public static final int ENCRYPT_MODE = 1;
	public static final int HIDE_MODE = 0;
	public static final int NORMAL_MODE = 2;
	// View levels
	public static final int DIRECTORY_LEVEL = 3;
	public static final int FILE_LEVEL = 4;
	public static final int BASE_VIEWER_HEIGHT_SIZE = 300;

	/**
	 * String forms of the MediaStore external and internal video URIs, computed once when the
	 * class loads.
	 */
	public static final String VIDEO_EXTERNAL = MediaStore.Video.Media.EXTERNAL_CONTENT_URI.toString();
	public static final String VIDEO_INTERNAL = MediaStore.Video.Media.INTERNAL_CONTENT_URI.toString();

	/**
	 * A single static HashMap shared by every user; HashMap is unsynchronized, so access from
	 * several threads needs outside locking.
	 */
	public static final HashMap<String, Bitmap> PATH_TO_BITMAP = new HashMap<String, Bitmap>();
	/**
	 * Ends with a separator, so a file name can be appended directly.
	 */
	public static final String HIDDEN_VIDEO_PARENT_DIRECTORY_PATH = HideUnhideConstants.HIDE_PATH + VIDEO_FOLDER + File.separator;

}
