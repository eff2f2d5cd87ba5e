/*
 * Constants shared by the audio screens: MediaStore audio URIs and the data column as strings,
 * mode and operation codes, the two list levels, and the folder that hidden audio goes into.
 */
package com.telnodor.hidesecrets.media.audio;

import android.graphics.Bitmap;
import android.provider.MediaStore;

import com.telnodor.hidesecrets.media.operations.hideUnhide.HideUnhideConstants;

import java.io.File;
import java.util.HashMap;

public class AudioConstants {

	public static final String AUDIO_INTERNAL=MediaStore.Audio.Media.INTERNAL_CONTENT_URI.toString();
	public static final String AUDIO_EXTERNAL=MediaStore.Audio.Media.EXTERNAL_CONTENT_URI.toString();
	public static final String AUDIO_DATA = MediaStore.Audio.Media.DATA;
	
	//set default height 
	public static final int BASE_VIEWER_HEIGHT_SIZE=300;

	//hide mode controlling constant
	public static final int HIDE_MODE=0;
	public static final int NORMAL_MODE=2;
	
	public static final String AUDIO_FOLDER="Audio";
	/**
	 * One map for the whole process, since it is static; final fixes only the reference, so
	 * entries can still be added and removed.
	 */
	public static final HashMap<String, Bitmap> PATH_TO_BITMAP=new HashMap<String, Bitmap>();


	public static final int BASE_SIZE = 100;

	public static final int ENCRYPT_MODE = 1;

	public static final int DELETE = 2;

	public static final int UN_HIDE = 3;

	public static final int CRYPTO = 1;

	/**
	 * DIRECTORY_LEVEL and FILE_LEVEL are the two values AudioMainActivity stores in viewingLevel.
	 */
	public static final int DIRECTORY_LEVEL = 3;

	public static final int FILE_LEVEL = 4;

	public static final int GET_PATH = 5;

	public static final int HIDDEN = 0;
	
	/**
	 * No separator is added after HIDE_PATH, so HIDE_PATH must end with one; for example "/h/"
	 * gives "/h/Audio/".
	 */
	public static final String HIDDEN_AUDIO_PARENT_DIRECTORY_PATH = HideUnhideConstants.HIDE_PATH + AUDIO_FOLDER + File.separator;


}
