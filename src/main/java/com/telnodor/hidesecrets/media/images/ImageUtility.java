package com.telnodor.hidesecrets.media.images;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.decode.BaseImageDecoder;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.telnodor.hidesecrets.R;
import com.telnodor.hidesecrets.main.MainUtility;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.TreeSet;

/**
 * Contains helper functions for working with image files.
 * 
 */
public class ImageUtility {

	/**
	 * Returns the paths of the image directories for the given mode.
	 * 
	 * @return list of directory paths.
	 */
	public static ArrayList<String> getAllDirectoriesPath(int level,Fragment fragment) {

		ArrayList<String> directoriesPathList = new ArrayList<String>();

		// Mode 0 means Files in Hidden Folder.
		if (level == 0) {

			// Level 0: every subdirectory of the hidden images parent is listed.
			File f = new File(ImageConstants.HIDDEN_IMAGES_PARENT_DIRECTORY_PATH);
			File[] subDirectoriesArray = f.listFiles();
			TreeSet<String> treeSet = new TreeSet<String>();
			int subDirectoriesSize = 0;
			
			// listFiles returns null when the directory is missing or unreadable. In that case the
			// alert is shown, the loop below runs zero times and an empty list is returned.
			if (subDirectoriesArray != null) {
				subDirectoriesSize = subDirectoriesArray.length;
			} else {

				// Handler that finishes the activity.
				Handler dialogHandler = new Handler() {
					@Override
					public void handleMessage(Message toast) {
						fragment.getActivity().finish();
						super.handleMessage(toast);
					}
				};

				MainUtility.showAlertDialogWithOkOnly(fragment.getActivity(),
						fragment.getString(R.string.storage_not_found),
						fragment.getString(R.string.internal_or_external_storage_not_found),
						dialogHandler);
			}

			for (int i = 0; i < subDirectoriesSize; i++) {

				File tempFile = subDirectoriesArray[i];
				if (tempFile.isDirectory()) {

					// Avoids two times adding same.
					if (treeSet.add(tempFile.getAbsolutePath())) {
						directoriesPathList.add(tempFile.getAbsolutePath());
					}

				} else {

					// A plain file in the parent makes the parent itself an entry. The TreeSet
					// adds it only once, however many such files there are.
					if (treeSet.add(f.getAbsolutePath())) {
						directoriesPathList.add(f.getAbsolutePath());
					}
				}
			}
		}
		// Mode 1 means Files in non hidden folder; nothing is listed for it.
		else if (level == 1) {
		}

		// Mode 2 means Files in the whole Gallery.
		else {
			// Level 2 and above: one entry per distinct parent directory of a gallery image, in
			// first-seen order. For /a/x.jpg, /b/y.jpg and /a/z.jpg the result is /a, /b.
			try {
				ArrayList<String> allImagesPathList = getAllImagesFromGallery(fragment.getActivity());
				int allImagesPathListSize;


				allImagesPathListSize = 
						allImagesPathList.size();


				TreeSet<String> treeSet = new TreeSet<String>();
				File tempFile;
				String  parentPath;
				for (int i = 0; i < allImagesPathListSize; i++) {
					tempFile = new File(allImagesPathList.get(i));
					parentPath = tempFile.getParent();
					if(parentPath != null && treeSet.add(parentPath)) {
						directoriesPathList.add(parentPath);
					}

				}
			}catch (NullPointerException e) {
				// getAllImagesFromGallery returns null when the query gives no cursor. The size()
				// call then throws, control lands here, and the list is returned empty.
				e.printStackTrace();
			}
		}
		return directoriesPathList;
	}

	/**
	 * Returns MyImageDirectoryModel which contains all the
	 * details for the particular directory such as total number
	 * of image files in the directory and the path of the first
	 * image file in that directory etc. The path of image file
	 * was needed to show as first image file in that directory
	 * to the user while showing the listing of
	 * the directories.
	 */
	public static MyImageDirectoryModel getImageDirectoryDetails(String directoryPath) {

		MyImageDirectoryModel directoriesDetailsItem = new MyImageDirectoryModel();

		File directory = new File(directoryPath);
		// The filter already rejects directories, so the isDirectory test below only confirms that
		// again.
		File[] imagesList = directory.listFiles(filterForImageFiles);

		// -1 means no image has been found yet. For a.jpg, b.png and notes.txt the count is 2. The
		// first path is whichever image listFiles returns first, since its order is not fixed.
		int firstImageIndex = -1, totalImages = 0;

		if (imagesList != null && 
				imagesList.length > 0) {

			for (int i = 0; 
					i < imagesList.length; 
					i++) {
				if(!imagesList[i].isDirectory()) {
					totalImages++;
					if(firstImageIndex == -1)
						firstImageIndex = i;
				}
			}
		}

		// With no image, the first path is set to an empty string, never null.
		if(firstImageIndex == -1) 
			directoriesDetailsItem.setFirstImagePath("");
		else
			directoriesDetailsItem.setFirstImagePath(imagesList[firstImageIndex].getAbsolutePath());
		directoriesDetailsItem
		.setTotalImagesCount(totalImages);
		directoriesDetailsItem.setDirectoryName(directory.getName());
		directoriesDetailsItem.setDirectoryPath(directoryPath);

		return directoriesDetailsItem;
	}

	/**
	 * This returns the list of all the image paths from the selected directory
	 * 
	 * @param selectedDirectoriesPathList
	 * @return <String> list of all the selected image paths
	 */
	public static ArrayList<String> getImagesPathListFromDirectoryPathList(
			ArrayList<String> selectedDirectoriesPathList) {

		ArrayList<String> imagesPathList = new ArrayList<String>();
		int selectedDirectoriesPathListSize = selectedDirectoriesPathList
				.size();
		for (int i = 0; i < selectedDirectoriesPathListSize; i++) {
			// Each entry must name a listable directory, since the array from listFiles is used
			// without a null check.
			File[] filesListOfDirectory = new File(
					selectedDirectoriesPathList.get(i))
					.listFiles(filterForImageFiles);
			int filesListSize = filesListOfDirectory.length;
			for (int j = 0; j < filesListSize; j++) {
				if(!filesListOfDirectory[j].isDirectory()) {
					imagesPathList.add(filesListOfDirectory[j]
							.getAbsolutePath());
				}
			}
		}
		return imagesPathList;
	}

	/**
	 * Returns the list of all the image files on External Storage in the
	 * Gallery of phone.
	 * 
	 * @param context
	 * @return <String> list of all the available image paths from External
	 *         Storage
	 */
	private static ArrayList<String> getAllImagesFromGallery(Context context) {
		// Only the DATA column is queried, so index 0 below is the file path.
		String[] projection = { MediaStore.Images.Media.DATA };
		Cursor cursor = MediaStore.Images.Media.query(
				context.getContentResolver(),
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection);
		// Returns null, not an empty list, when the query gives no cursor, so callers must check.
		if (cursor == null) {
			return null;
		}
		cursor.moveToFirst();
		int size = cursor.getCount();
		ArrayList<String> tempPathList = new ArrayList<String>();
		for (int i = 0; i < size; i++) {
			tempPathList.add(cursor.getString(0).trim()); // This will return
			// the image path.
			cursor.moveToNext();
		}
		cursor.close();
		return tempPathList;
	}

	/**
	 * filter is a FileFilter that is used to filter your list of files, in this
	 * case we're interested in files ending with .jpg, .png, .gif, .jpeg extensions.
	 * 
	 * 
	 */
	public static FileFilter filterForImageFiles = new FileFilter() {
		@Override
		public boolean accept(File file) {

			try {
				// Matching is a case-sensitive suffix test. "photo.jpg" passes; "photo.JPG" and
				// "photo.jpg.bak" do not.
				String[] imageExtensions = { "jpg", "png", "gif", "jpeg" };
				if (!file.isDirectory()) {
					for (String extension : imageExtensions) {
						if (file.getName().endsWith("." + extension))
							return true;
					}
				}
			} catch (SecurityException e) {
				// A file whose type cannot be checked because of a SecurityException is rejected.
				return false;
			}

			return false;
		}
	};

	/**
	 * 
	 * @param appActivity
	 * @param myImageFilePath
	 * @param rotationMatrix
	 * @return Bitmap with transform
	 */
	public static Bitmap getBitmap(Activity appActivity,String myImageFilePath, Matrix rotationMatrix) {
		// loadImageSync blocks the calling thread until the image is decoded.
		ImageLoader.getInstance().init(ImageUtility.getImageLoaderConfig(appActivity));
		Bitmap bmp = ImageLoader.getInstance().loadImageSync("file://" + myImageFilePath);
		if (bmp == null) {
			return null;
		}
		// The rotated copy is filtered. A 90-degree matrix turns a 400 by 300 bitmap into 300 by
		// 400.
		bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), rotationMatrix, true);
		return bmp;
	}

	/**
	 * 
	 * @param activity
	 * @param myImageFilePath
	 * @param rotationMatrix
	 * @param iv ImageView
	 */
	public static void setBitmap(final Activity activity, String myImageFilePath, final Matrix rotationMatrix, final ImageViewTouch iv) {
		ImageLoader.getInstance().init(ImageUtility.getImageLoaderConfig(activity));
		// Loads asynchronously and applies the rotation in the completion callback, before the
		// bitmap is shown. A failure shows a toast instead.
		ImageLoader.getInstance().loadImage("file://" + myImageFilePath,new ImageLoadingListener() {

			@Override
			public void onLoadingStarted(String arg0, View arg1) {
			}

			@Override
			public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
				MainUtility.popToast(activity, activity.getString(R.string.failed_to_load_image_));
			}

			@Override
			public void onLoadingComplete(String arg0, View arg1, Bitmap bmp) {
				bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), rotationMatrix, true);
				iv.setImageBitmap(bmp);

			}

			@Override
			public void onLoadingCancelled(String arg0, View arg1) {
			}
		});
	}

	/**
	 * Loads the file asynchronously into iv, with the same failure toast as for images.
	 */
	public static void setVideoThumbnail(Activity activity, String myImageFilePath,  final ImageView iv)
	{
		ImageLoader.getInstance().init(ImageUtility.getImageLoaderConfig(activity));

		ImageLoader.getInstance().loadImage("file://" + myImageFilePath,
				new ImageLoadingListener() {

			@Override
			public void onLoadingStarted(String arg0, View arg1) {
	
			}

			@Override
			public void onLoadingFailed(String arg0, View arg1,
					FailReason arg2) {
				MainUtility.popToast(activity, activity.getString(R.string.failed_to_load_image_));
			}

			@Override
			public void onLoadingComplete(String arg0, View arg1,
					Bitmap bmp) {
				Bitmap.createScaledBitmap(bmp, bmp.getWidth(), bmp.getHeight(), true);
				iv.setImageBitmap(bmp);
			}

			@Override
			public void onLoadingCancelled(String arg0, View arg1) {
			}
				});
	}
	
	/**
	 * Gets the title and display name of the file from media database.
	 * @param context - use of Context parameter was required to obtain the Content Resolver
	 * @param imagePath - string path of the file
	 * @return MyImageFileDetailsModel
	 */
	 public static MyImageFileDetailsModel getImageFileDetails(Context context,String imagePath) {
		String[] columns = {MediaStore.MediaColumns.DATA,MediaStore.MediaColumns.TITLE,MediaStore.MediaColumns.DISPLAY_NAME};
		// Single quotes are doubled so the path stays a single SQL string literal: it's.jpg
		// becomes 'it''s.jpg'.
		Cursor c = context.getContentResolver().query(Uri.parse(ImageConstants.IMAGE_EXTERNAL)
				, columns, MediaStore.MediaColumns.DATA + "='" + imagePath.replace("'","''") + "'",
				null, null);
		MyImageFileDetailsModel imageFileDetails=null;
		// Returns null when no row matches the path.
		if(c!=null && c.getCount()!=0) {
			c.moveToFirst();
			// Indices 1 and 2 follow the columns array: TITLE, then DISPLAY_NAME.
			imageFileDetails=new MyImageFileDetailsModel(imagePath, c.getString(1), c.getString(2));
		}
		if (c != null) {
			c.close();
		}
		return imageFileDetails;
	}

	/**
	 * 
	 * @param context
	 * @return ImageLoaderConfiguration with the configuration required to make image loaders and other required tasks
	 */
	public static ImageLoaderConfiguration getImageLoaderConfig(Context context) {
		File cacheDir = StorageUtils.getCacheDirectory(context);
			
		// Decoded images are capped at 480 by 800 for the memory cache. Three loader threads run
		// at NORM_PRIORITY - 2, which is 3, and tasks run in request order. The LRU memory cache
		// holds 2*1024*1024 = 2,097,152 bytes. The disk cache allows 50*1024*1024 = 52,428,800
		// bytes and at most 100 files, named from hash codes of the image URI.
		return new ImageLoaderConfiguration
				.Builder(context)
				.memoryCacheExtraOptions(480,800)
				.diskCacheExtraOptions(480,800,null)
				.threadPoolSize(3)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.tasksProcessingOrder(QueueProcessingType.FIFO)
				.denyCacheImageMultipleSizesInMemory()
				.memoryCache(new LruMemoryCache(2*1024*1024))
				.memoryCacheSize(2*1024*1024)
				.memoryCacheSizePercentage(13)
				.diskCache(new UnlimitedDiscCache(cacheDir))
				.diskCacheSize(50*1024*1024)
				.diskCacheFileCount(100)
				.diskCacheFileNameGenerator(new HashCodeFileNameGenerator())
				.imageDownloader(new BaseImageDownloader(context))
				.imageDecoder(new BaseImageDecoder(true))
				.defaultDisplayImageOptions(DisplayImageOptions.createSimple())
				.writeDebugLogs()
				.build();
	}

}
