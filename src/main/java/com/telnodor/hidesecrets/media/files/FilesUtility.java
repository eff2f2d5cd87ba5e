/*
 * Static path helpers for the files screens. They list the folders under the hidden-files parent
 * directory, count a directory's entries, expand directories into their direct file paths, and
 * join bare names onto a base path. All of them return new lists and keep no state between calls.
 */
package com.telnodor.hidesecrets.media.files;

import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;

import com.telnodor.hidesecrets.R;
import com.telnodor.hidesecrets.main.MainUtility;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

public class FilesUtility {

	/**
	 * Only category 0 is handled, and any other value gives an empty list. If the parent directory
	 * cannot be listed, an alert is shown whose handler finishes the activity, and the empty list
	 * is returned at once.
	 */
	public static ArrayList<String> getAllDirectoriesPath(int fileCategory,
			final Fragment fragment) {
		ArrayList<String> directoriesPathList = new ArrayList<String>();
		if (fileCategory == 0) {
			File file = new File(FilesConstants.HIDDEN_FILES_PARENT_DIRECTORY_PATH);
			File subDirectoriesArray[] = file.listFiles();
			TreeSet<String> treeSet = new TreeSet<String>();
			int subDirectoriesSize = 0;
			if (subDirectoriesArray != null) {
				subDirectoriesSize = subDirectoriesArray.length;
			} else {
				Handler handler = new Handler() {
					@Override
					public void handleMessage(Message msg) {
						fragment.getActivity().finish();
						super.handleMessage(msg);
					}
				};
				MainUtility.showAlertDialogWithOkOnly(fragment.getActivity(),
						fragment.getString(R.string.storage_not_found),
						fragment.getString(R.string.internal_or_external_storage_not_found),
						handler);
			}

			for (int i = 0; i < subDirectoriesSize; i++) {
				File tempFile = subDirectoriesArray[i];
				// Subfolders are added by their own path, while loose files add the parent path
				// itself. The TreeSet keeps that parent to one entry, e.g. children A/, B/, x.txt
				// and y.txt give [A, B, parent] in listing order.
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
			return directoriesPathList;
		}
		return directoriesPathList;
	}

	public static MyFilesDirectoryModel getFilesDirectoryDetails(
			String directoryPath) {
		MyFilesDirectoryModel directoriesDetailsItem = new MyFilesDirectoryModel();
		File directory = new File(directoryPath);
		File[] filesList = directory.listFiles();
		// The count covers every entry, so subfolders are included as well as files.
		directoriesDetailsItem.setTotalFilesCount(filesList.length);
		directoriesDetailsItem.setDirectoryName(directory.getName());
		directoriesDetailsItem.setDirectoryPath(directoryPath);
		return directoriesDetailsItem;
	}

	public static ArrayList<String> getFilesPathListFromDirectoryPathList(
			ArrayList<String> directoryPathList) {
		ArrayList<String> filesPathList = new ArrayList<String>();
		int selectedDirectoriesPathListSize = directoryPathList.size();

		for (int i = 0; i < selectedDirectoriesPathListSize; i++) {
			File[] filesListOfDirectory = new File(directoryPathList.get(i))
					.listFiles();
			int filesListSize = filesListOfDirectory.length;

			for (int j = 0; j < filesListSize; j++) {
				// Only direct file children are taken, without recursion into subfolders; order
				// follows the directory list, then each listFiles result.
				if (!filesListOfDirectory[j].isDirectory()) {
					filesPathList.add(filesListOfDirectory[j].getAbsolutePath());
				}
			}
		}
		return filesPathList;
	}

	public static ArrayList<String> getFilePathListFromFileName(String path,
			List<String> fileNameList) {
		ArrayList<String> filePath = new ArrayList<String>();
		int size = fileNameList.size();
		for (int i = 0; i < size; i++) {
			// Joins with the platform separator, e.g. "/sdcard" and "a.jpg" give "/sdcard/a.jpg",
			// keeping the input order.
			filePath.add(path + File.separator + fileNameList.get(i));
		}
		return filePath;
	}

	
}
