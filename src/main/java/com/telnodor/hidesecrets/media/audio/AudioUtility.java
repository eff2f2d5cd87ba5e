/*
 * Helpers that find audio directories and files, on disk or through the media store, and build the
 * models the audio list shows. filterForAudioFiles is the shared test for audio file names; it is
 * used when counting a directory's files and when expanding directories into file paths.
 * getAllDirectoriesPath either scans the hidden audio parent directory or groups media-store paths
 * from getAllAudioFromMedia by parent. In both cases a TreeSet skips repeats while an ArrayList
 * keeps first-seen order.
 */
package com.telnodor.hidesecrets.media.audio;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.CursorLoader;

import com.telnodor.hidesecrets.R;
import com.telnodor.hidesecrets.main.MainUtility;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.TreeSet;

public class AudioUtility {
	
	/**
	 * Accepts only non-directories whose name ends with a dot plus one of seven extensions. The
	 * match is case-sensitive, so "a.mp3" passes and "A.MP3" does not. A SecurityException from
	 * the checks counts as a rejection.
	 */
	public static FileFilter filterForAudioFiles = new FileFilter() {
        @Override
        public boolean accept(File audioFile) {
        	boolean result = true;
        	try {

        		String audioExtensions[] = new String[] {"mp3", "aac", "amr", "mid", "wav", "ogg", "m4a"};
        		if(!audioFile.isDirectory()) {
        			for (String extension : audioExtensions) {
        				if (audioFile.getName().endsWith("."+extension)) {
        					return result;
        				}
        			}
        		}
        		result = false;
        	} catch (SecurityException accessException) {
        		result = false;
        	}
        	return result;
        }
    };
    
	// viewingMode 0 lists hidden directories, 1 lists nothing, any other value lists media directories
	public static ArrayList<String> getAllDirectoriesPath(int viewingMode, final Fragment fragment) {
		ArrayList<String> directoriesPathList = new ArrayList<String>();
		int allAudioPathListSize;
		if (viewingMode == 0) {
			File toplevel = new File(AudioConstants.HIDDEN_AUDIO_PARENT_DIRECTORY_PATH);
			File toplevel_files[] = toplevel.listFiles();
			TreeSet<String> distinctDirectoryPathSet = new TreeSet<String>();
			int len = 0;
			if (toplevel_files != null) {
				len = toplevel_files.length;
			} else {
				// When storage is missing or unreadable, an OK-only alert is shown whose handler
				// finishes the activity. The method still returns an empty list, since len stays
				// 0.
				Handler handler = new Handler() {
					@Override
					public void handleMessage(Message msg) {
						fragment.getActivity().finish();
						super.handleMessage(msg);
					}
				};
				
				MainUtility.showAlertDialogWithOkOnly(fragment.getActivity(), fragment.getString(R.string.storage_not_found), fragment.getString(R.string.internal_or_external_storage_not_found), handler);
			}
				
			for (int i = 0; i < len; i++) {
				File f = toplevel_files[i];
				// Subdirectories are listed themselves, while any plain file directly in the
				// parent adds the parent path once. For example, two files plus folder X yield
				// [parent, X] or [X, parent], depending on listing order.
				if (f.isDirectory()) {
					if (distinctDirectoryPathSet.add(f.getAbsolutePath()))
						directoriesPathList.add(f.getAbsolutePath());
				} else if (distinctDirectoryPathSet.add(toplevel.getAbsolutePath()))
					directoriesPathList.add(toplevel.getAbsolutePath());
			}
		} else if (viewingMode == 1) {
			
		} else {
			// Each media-store path contributes its parent directory once, e.g. /a/x.mp3, /b/y.mp3
			// and /a/z.mp3 give [/a, /b]. A null result from the query is treated as empty.
			ArrayList<String> allAudioPathList	= getAllAudioFromMedia(fragment.getActivity());
			allAudioPathListSize				= allAudioPathList == null ? 0 : allAudioPathList.size();
			TreeSet<String> distinctDirectoryPathSet = new TreeSet<String>();
			for (int i = 0; i < allAudioPathListSize; i++) {
				File f = new File(allAudioPathList.get(i));
				String parent = f.getParent();
				if (parent != null) {
					if (distinctDirectoryPathSet.add(parent)) {
						directoriesPathList.add(parent);
					}
				}
			}
		}
		return directoriesPathList;
	}
	
	public static MyAudioDirectoryModel getAudioDirectoryDetails(String directoryPath) {
		MyAudioDirectoryModel directoriesDetailsItem = new MyAudioDirectoryModel();
		File file = new File(directoryPath);
		// listFiles returns null for a missing or unreadable path, which leaves the count at 0;
		// subfolders are not searched.
		File[] files = file.listFiles(filterForAudioFiles);
		int audioFilesCount = 0;
		if (files != null && files.length > 0) {
			for(int i = 0; i < files.length; i++) {
				if(!files[i].isDirectory()) {
					audioFilesCount++;
				}
			}
		}

		directoriesDetailsItem.setTotalAudioFilesCount(audioFilesCount);
		directoriesDetailsItem.setDirectoryName(file.getName());
		directoriesDetailsItem.setDirectoryPath(directoryPath);

		return directoriesDetailsItem;
	}

	public static MyAudioFileDetailsModel getAudioFileDetails(Context context, String filePath) {
		MyAudioFileDetailsModel temp = null;
		String projection[] = {MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ALBUM};

		// Looks the file up by exact path, and only the first matching row is used. Projection
		// indexes 1 and 2 are TITLE and ALBUM. Returns null when no row matches or no cursor comes
		// back.
		Cursor cursor = context.getContentResolver()
				.query(Uri.parse(AudioConstants.AUDIO_EXTERNAL), projection, MediaStore.Audio.Media.DATA + "=?", new String[] {filePath}, null);

		if (cursor != null && cursor.getCount() != 0) {
			cursor.moveToFirst();

			temp = new MyAudioFileDetailsModel(filePath, cursor.getString(1), cursor.getString(2));
		}
		if (cursor != null) {
			cursor.close();
		}

		return temp;
	}
	
	public static ArrayList<String> getAudioPathListFromDirectoryPathList(ArrayList<String> directoryPathList) {
		ArrayList<String> audioPathList = new ArrayList<String>();
		// A null list gives an empty result. Unreadable directories are skipped, and only the
		// direct children of each directory are collected.
		if (directoryPathList != null) {
			int selectedDirectoriesPathListSize		= directoryPathList.size(),
					filesListSize							= 0;
			for (int i = 0; i < selectedDirectoriesPathListSize; i++) {
				File f = new File(directoryPathList.get(i));
				File[] filesList = f.listFiles(filterForAudioFiles);
				if (filesList == null) {
					continue;
				}
				filesListSize = filesList.length;
				for (int j = 0; j < filesListSize; j++) {
					if(!filesList[j].isDirectory()) {
						audioPathList.add(filesList[j].getAbsolutePath());
					}
				}
			}
		}
		return audioPathList;

	}
	
	private static ArrayList<String> getAllAudioFromMedia(Context context) {
		Cursor cursor;
		int int_data = 0;
		// Images.Media.DATA and Audio.Media.DATA name the same shared MediaColumns data column, so
		// this reads each file's path.
		final String projection[] = {MediaStore.Images.Media.DATA};
		// loadInBackground runs the query directly on the calling thread rather than through a
		// loader manager.
		cursor = new CursorLoader(
				context,							// Parent activity context
				Uri.parse(AudioConstants.AUDIO_EXTERNAL),	// Table to query
				projection,							// Projection to return
				null,                   			// No selection clause
				null,             					// No selection arguments
				null            					// Default sort order
				).loadInBackground();

		if (cursor != null) {
			cursor.moveToFirst();
			int size = cursor.getCount();
			ArrayList<String> tempPathList = new ArrayList<String>();

			for (int i = 0; i < size; i++) {
				// Each path is trimmed before use, and rows are read in the cursor's order.
				tempPathList.add(cursor.getString(int_data).trim());
				cursor.moveToNext();
			}
			cursor.close();
			return tempPathList;
		}
		// Null means the query returned no cursor; getAllDirectoriesPath treats it as an empty
		// list.
		return null;
	}
}
