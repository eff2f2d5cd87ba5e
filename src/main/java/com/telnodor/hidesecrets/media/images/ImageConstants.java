package com.telnodor.hidesecrets.media.images;

import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.util.LruCache;

import com.telnodor.hidesecrets.media.operations.hideUnhide.HideUnhideConstants;

import java.io.File;

/**
 * Holds the shared constants for the image screens: mode and action codes, the two viewing levels,
 * the hidden-images folder under the hide root, MediaStore column and URI strings, and one
 * process-wide bitmap cache.
 */
public class ImageConstants {

	public static final int HIDE_MODE = 0;
	public static final int ENCRYPT_MODE = 1;
	public static final int NORMAL_MODE = 2;
	public static final int UN_HIDE = 3;
	
	/**
	 * The loader keeps halving an image only while both halved sides stay at least this many
	 * pixels.
	 */
	public static final int BASE_SIZE = 100;
	
	public static final int HIDDEN = 0;
	public static final int CRYPTO = 1;
	public static final int DELETE = 2;
	
	/**
	 * These values overlap the mode codes (3 is also UN_HIDE), so a level should only be compared
	 * with other levels.
	 */
	public static final int DIRECTORY_LEVEL = 3;
	public static final int FILE_LEVEL = 4;
	public static final int GET_PATH = 5;
	
	public static final String IMAGE_FOLDER = "Images";
	/**
	 * Ends with a separator so a file name can be appended directly.
	 */
	public static final String HIDDEN_IMAGES_PARENT_DIRECTORY_PATH = HideUnhideConstants.HIDE_PATH + IMAGE_FOLDER + File.separator;
	public static final int BASE_VIEWER_HEIGHT_SIZE = 300;

	public static final String IMAGE_DATA = MediaStore.Images.Media.DATA;
    public final static String IMAGE_INTERNAL = MediaStore.Images.Media.INTERNAL_CONTENT_URI.toString();
    public final static String IMAGE_EXTERNAL = MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString();
    
    /**
     * Shared cache, written from the loader thread and read on the UI thread; it holds at most an
     * eighth of the heap and drops the least recently used bitmaps first.
     */
    public static final LruCache<String, Bitmap> PATH_TO_BITMAP = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
        // Counts entries in bytes to match the byte limit. A 100x100 ARGB_8888 bitmap counts as
        // 40,000 bytes.
        @Override
        protected int sizeOf(String path, Bitmap bitmap) {
            return bitmap.getByteCount();
        }
    };
    
}
