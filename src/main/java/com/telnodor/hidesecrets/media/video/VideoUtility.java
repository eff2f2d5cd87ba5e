/*
 * Lists video folders and files from two sources: the direct subfolders of the hidden-video parent
 * folder on disk, and the parent folders of every video in the MediaStore external video table.
 * Folder paths from getAllDirectoriesPath can be turned into name-and-count models by
 * getVideoDirectoryDetails, or expanded into file paths by getVideoPathListFromDirectoryPathList.
 * Both of those use filterForVideoFiles to decide what counts as a video.
 */
package com.telnodor.hidesecrets.media.video;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore.Video.Thumbnails;
import android.support.v4.app.Fragment;

import com.telnodor.hidesecrets.R;
import com.telnodor.hidesecrets.main.MainUtility;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.TreeSet;

public class VideoUtility {

	/**
	 * Mode 0 lists the hidden-video parent folder, mode 1 returns an empty list, and any other
	 * mode lists the parent folders of gallery videos. The TreeSet only drops duplicates, so the
	 * returned list keeps the order in which paths were found.
	 */
	public static ArrayList<String> getAllDirectoriesPath(final int mode,
			final Fragment fragment) {
		final ArrayList<String> directoriesPathList = new ArrayList<String>();
		if (mode == 0) {
			final File file = new File(
					VideoConstants.HIDDEN_VIDEO_PARENT_DIRECTORY_PATH);
			final File[] subDirectoriesArray = file.listFiles();
			int subDirectoriesSize = 0;
			final TreeSet<String> treeSet = new TreeSet<String>();
			if (subDirectoriesArray != null) {
				subDirectoriesSize = subDirectoriesArray.length;
			} else {
				// listFiles gives null when the folder is missing or unreadable. The list then
				// stays empty, and a dialog opens whose handler finishes the host activity when it
				// handles a message.
				Handler handler = new Handler() {
					@Override
					public void handleMessage(Message msg) {
						fragment.getActivity().finish();
						super.handleMessage(msg);
					}

				};
				MainUtility
						.showAlertDialogWithOkOnly(
								fragment.getActivity(),
								fragment.getString(R.string.storage_not_found),
								fragment.getString(R.string.internal_or_external_storage_not_found),
								handler);

			}
			// A subfolder adds its own path. A plain file adds the parent folder's path instead,
			// and the set lets that happen at most once.
			for (int i = 0; i < subDirectoriesSize; i++) {
				File tempFile = subDirectoriesArray[i];
				if (tempFile.isDirectory()) {
					if (treeSet.add(tempFile.getAbsolutePath())) {
						directoriesPathList.add(tempFile.getAbsolutePath());
					}
				} else {
					if (treeSet.add(file.getAbsolutePath())) {
						directoriesPathList.add(file.getAbsolutePath());
					}
				}
			}
		} else if (mode != 1) {
			ArrayList<String> allVideoPathList = new ArrayList<String>();
			getAllVideoFromGallery(fragment.getActivity(), allVideoPathList);
			int allVideoPathListSize = 0;
			if (allVideoPathList != null) {
				allVideoPathListSize = allVideoPathList.size();
			}
			TreeSet<String> treeSet = new TreeSet<String>();

			// Example: /sdcard/DCIM/a.mp4 and /sdcard/DCIM/b.mp4 share the parent /sdcard/DCIM, so
			// it is added once. A path with no parent is skipped.
			for (int i = 0; i < allVideoPathListSize; i++) {
				File file = new File(allVideoPathList.get(i));
				String parentPath = file.getParent();
				if (parentPath != null && treeSet.add(parentPath)) {
					directoriesPathList.add(parentPath);
				}
			}
		}
		return directoriesPathList;

	}

	/**
	 * A missing folder, or one with no matching files, gives a count of 0, yet the model still
	 * gets the folder's name and the path passed in.
	 */
	public static MyVideoDirectoryModel getVideoDirectoryDetails(
			String directoryPath) {
		MyVideoDirectoryModel directoriesDetailsItem = new MyVideoDirectoryModel();
		int totalVideoFiles = 0;
		File directory = new File(directoryPath);
		File[] videoFilesList = directory.listFiles(filterForVideoFiles);
		if (videoFilesList != null && videoFilesList.length > 0) {
			for (int i = 0; i < videoFilesList.length; i++) {
				if (!videoFilesList[i].isDirectory()) {
					totalVideoFiles++;
				}
			}
		}
		directoriesDetailsItem.setTotalVideoFilesCount(totalVideoFiles);
		directoriesDetailsItem.setDirectoryName(directory.getName());
		directoriesDetailsItem.setDirectoryPath(directoryPath);
		return directoriesDetailsItem;

	}

	public static MyVideoFileDetailsModel getVideoFileDetails(Context mContext,
			final String filePath) {
		MyVideoFileDetailsModel videoDetailsModel = null;
		String[] projection = { "_data", "title", "album" };
		// Single quotes in the path are doubled so the SQL literal stays well formed, so a'b.mp4
		// becomes _data='a''b.mp4'. If there is no match or the cursor is null, the method returns
		// null.
		Cursor cursor = mContext
				.getContentResolver()
				.query(Uri.parse(VideoConstants.VIDEO_EXTERNAL),
						projection,
						"_data='"
								+ filePath.replace("'", "''") + "'", null,
						null);
		if (cursor != null && cursor.getCount() != 0) {
			cursor.moveToFirst();
			videoDetailsModel = new MyVideoFileDetailsModel(filePath,
					cursor.getString(1), cursor.getString(2), "0");
		}
		if (cursor != null) {
			cursor.close();
		}
		return videoDetailsModel;
	}

	/**
	 * Accepts only plain files whose name ends in a dot plus a listed extension. The check is
	 * case-sensitive, so clip.mp4 passes but clip.MP4 and any directory do not.
	 */
	public static FileFilter filterForVideoFiles = new FileFilter() {

		@Override
		public boolean accept(File videoFile) {
			boolean isVideoFile;

			try // for avoiding SecurityException
			{
				String videoExtentions[] = { "mp4", "avi", "mkv", "mpg",
						"mpeg", "mov", "3gp", "webm" };
				isVideoFile = false;
				if (!videoFile.isDirectory()) {
					for (String ext : videoExtentions) {

						if (videoFile.getName().endsWith("." + ext)) {
							isVideoFile = true;

							break;
						}

					}
				}
			} catch (SecurityException securityException) {
				isVideoFile = false;
			}

			return isVideoFile;
		}

	};

	/**
	 * Subfolders are not entered; only direct video files are added, folder by folder, in list
	 * order.
	 */
	public static ArrayList<String> getVideoPathListFromDirectoryPathList(
			ArrayList<String> directoryPathList) {
		ArrayList<String> videoPathList = new ArrayList<String>();
		int selectedDirectoriesPathListSize = directoryPathList.size();
		for (int i = 0; i < selectedDirectoriesPathListSize; i++) {
			File fileForTheDirectory = new File(directoryPathList.get(i));

			File[] filesListOfDirectory = fileForTheDirectory
					.listFiles(filterForVideoFiles);
			// directory may be missing or unreadable
			if (filesListOfDirectory == null) {
				continue;
			}
			int filesListSize = filesListOfDirectory.length;
			for (int j = 0; j < filesListSize; j++) {
				if (!filesListOfDirectory[j].isDirectory()) {
					videoPathList.add(filesListOfDirectory[j].getAbsolutePath());
				}
			}

		}

		return videoPathList;
	}

	/**
	 * Appends the trimmed path of every row to tempPathList. A null cursor leaves the list
	 * unchanged, and zero rows skip the loop.
	 */
	private static void getAllVideoFromGallery(Context context,
			ArrayList<String> tempPathList) {
		String[] projection = { "_data" };
		Cursor cursor = context.getContentResolver().query(
				Uri.parse(VideoConstants.VIDEO_EXTERNAL), projection, null,
				null, null);
		int size = 0;
		if (cursor != null) {
			cursor.moveToFirst();
			size = cursor.getCount();
			for (int i = 0; i < size; i++) {
				String filepath = cursor.getString(0).trim();
				tempPathList.add(filepath);
				cursor.moveToNext();
			}
			cursor.close();
		}

	}

	/**
	 * MICRO_KIND asks for the smallest thumbnail size.
	 */
	public static Bitmap getThumbnail(String videoPath) {

		return ThumbnailUtils.createVideoThumbnail(videoPath,
				Thumbnails.MICRO_KIND);
	}

}
