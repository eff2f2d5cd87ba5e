/*
 * Runs the long media jobs of hiding, unhiding and deleting, each on a new background thread while
 * a horizontal progress dialog from MediaUtility.prepareDialog is showing. Each starter shows the
 * dialog, starts the thread and returns the dialog at once, so the caller keeps it and can dismiss
 * it later. Per-file progress and the final outcome go back through the caller's Handler. Every
 * thread ends by passing its success flag to MediaUtility.setScannerDialogShowMessage.
 * deleteSelectedFiles is the delete worker; it removes the files, their MediaStore rows and their
 * database rows.
 */
package com.telnodor.hidesecrets.media.operations;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;

import com.telnodor.hidesecrets.R;
import com.telnodor.hidesecrets.db.DBAdapter;
import com.telnodor.hidesecrets.db.models.FilesDataModel;
import com.telnodor.hidesecrets.main.MainUtility;
import com.telnodor.hidesecrets.media.MediaConstants;
import com.telnodor.hidesecrets.media.MediaUtility;
import com.telnodor.hidesecrets.media.operations.hideUnhide.HideUnhideConstants;
import com.telnodor.hidesecrets.media.operations.hideUnhide.HideUnhideUtility;

import java.io.File;
import java.util.ArrayList;

public class OperationsUtility {

	/**
	 * The bar maximum is the file count, e.g. 5 files give 5, and per-file progress goes to the
	 * handler; a null list returns the dialog unshown and starts no thread.
	 */
	public static ProgressDialog hidingMediaFiles(final Activity activity,
			final ArrayList<String> filePathList, final String folder,
			final Handler handler) {

		final ProgressDialog loadingDialog = MediaUtility
				.prepareDialog(
						activity,
						activity.getString(R.string.hide_operation),
						activity.getString(R.string.please_wait),
						ProgressDialog.STYLE_HORIZONTAL, false);

		if (filePathList != null) {
			loadingDialog.setMax(filePathList.size());
			loadingDialog.show();
			new Thread(new Runnable() {
				// Held on the runnable and left false if the worker throws, so the final message
				// still reports failure.
				boolean sucess = false;

				@Override
				public void run() {
					try {
						sucess = HideUnhideUtility.hideSelectedFiles(activity,
								filePathList, folder, handler);

					} catch (Exception e) {
						e.printStackTrace();
					}
					MediaUtility.setScannerDialogShowMessage(handler, sucess);

				}
			}).start();
		}
		return loadingDialog;
	}

	/**
	 * fileNameList must not be null, since its size is read before the thread starts; the names
	 * are looked for under folder in the hide path, and the dialog is handed on to the worker.
	 */
	public static ProgressDialog unhidingMediaFiles(final Activity activity,
			final ArrayList<String> fileNameList, final String path,
			final String folder, final Handler handler) {

		final ProgressDialog loadingDialog = MediaUtility
				.prepareDialog(
						activity,
						activity.getString(R.string.unhide_operation),
						activity.getString(R.string.please_wait),
						ProgressDialog.STYLE_HORIZONTAL, false);
		loadingDialog.setMax(fileNameList.size());
		loadingDialog.show();
		new Thread(new Runnable() {
			boolean sucess = false;

			@Override
			public void run() {
				try {
					sucess = HideUnhideUtility.unhideSelectedFiles(activity,
							fileNameList, path, folder, handler, loadingDialog);

				} catch (Exception e) {
					e.printStackTrace();
				}
				MediaUtility.setScannerDialogShowMessage(handler, sucess);

			}
		}).start();

		return loadingDialog;
	}

	/**
	 * No maximum is set on this dialog; mode selects which database rows are removed for the
	 * deleted names.
	 */
	public static ProgressDialog deleteMediaFilesFromDB(
			final Activity activity, final ArrayList<String> filePathList,
			final int mode, final Handler handler) {
		final ProgressDialog progressDialog = MediaUtility
				.prepareDialog(
						activity,
						activity.getString(R.string.delete_operation),
						activity.getString(R.string.please_wait),
						ProgressDialog.STYLE_HORIZONTAL, false);
		progressDialog.show();

		new Thread(new Runnable() {
			boolean sucess = false;

			@Override
			public void run() {

				try {
					sucess = deleteSelectedFiles(activity, filePathList, mode,
							handler);
				} catch (Exception e) {
					e.printStackTrace();
				}
				MediaUtility.setScannerDialogShowMessage(handler, sucess);
			}

		}).start();

		return progressDialog;
	}

	/**
	 * Works like deleteMediaFilesFromDB with mode fixed to HIDDEN; an exception from the worker is
	 * dropped unlogged and the final message reports false.
	 */
	public static ProgressDialog deleteMediaFilesFromPath(
			final Activity activity, final ArrayList<String> filePathList,
			final Handler handler) {
		final ProgressDialog progressDialog = MediaUtility
				.prepareDialog(
						activity,
						activity.getString(R.string.delete_operation),
						activity.getString(R.string.please_wait),
						ProgressDialog.STYLE_HORIZONTAL, false);
		progressDialog.show();

		new Thread(new Runnable() {
			boolean sucess = false;

			@Override
			public void run() {

				try {
					sucess = deleteSelectedFiles(activity, filePathList, HideUnhideConstants.HIDDEN,
							handler);
				} catch (Exception e) {
				}
				MediaUtility.setScannerDialogShowMessage(handler, sucess);
			}

		}).start();

		return progressDialog;
	}

	/**
	 * Runs on the calling thread. For each path it sends the 1-based index and count (2 and 3 for
	 * the second of three), deletes the file, and on success drops matching MediaStore image,
	 * video and audio rows. The database row is removed whether or not the file delete worked. The
	 * first exception ends the loop with false. HIDE_PROGRESS_DIALOG with the result is then sent
	 * as well as returned.
	 */
	public static boolean deleteSelectedFiles(Activity activity,
			ArrayList<String> filePathList, int mode, Handler handler) {

		DBAdapter dba = new DBAdapter(activity);
		dba.open();
		boolean sucess = true;
		int size = filePathList.size();
		for (int i = 0; i < size; i++) {
			try {
				String filePath = filePathList.get(i);
				File file = new File(filePath);
				MainUtility.sendMessage(handler, MediaConstants.SET_TITLE_FOR_PROCESSING_DIALOG, i + 1,size, file.getName());
				boolean result = file.delete();
				if (result) {

					// Single quotes are doubled so a path like it's.jpg stays inside the literal:
					// _data='it''s.jpg'.
					activity.getContentResolver().delete(
							MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
							"_data='" + filePath.replaceAll("'", "''") + "'",
							null);

					activity.getContentResolver().delete(
							MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
							"_data='" + filePath.replaceAll("'", "''") + "'",
							null);

					activity.getContentResolver().delete(
							MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
							"_data='" + filePath.replaceAll("'", "''") + "'",
							null);	
				}

				// The row delete is given only the file name and mode, not the full path.
				FilesDataModel dataModel = new FilesDataModel();
				dataModel.setFileName(file.getName());
				dataModel.setMode(mode);
				dba.deleteFromFilesTable(dataModel);
			} catch (Exception e) {
				sucess = false;
				e.printStackTrace();
				break;
			}
		}
		dba.close();
		Message message = new Message();
		message.what = MediaConstants.HIDE_PROGRESS_DIALOG;
		message.obj = sucess;
		handler.sendMessage(message);
		return sucess;
	}

	/**
	 * Takes full paths of the hidden files instead of names plus a folder; a non-null path is
	 * joined straight to each file name, so it needs a trailing separator.
	 */
	public static ProgressDialog newUnhidingMediaFiles(final Activity activity,
			final ArrayList<String> selectedFilesPathList, final String path,
			final Handler handler) {

		final ProgressDialog loadingDialog = MediaUtility
				.prepareDialog(
						activity,
						activity.getString(R.string.unhide_operation),
						activity.getString(R.string.please_wait),
						ProgressDialog.STYLE_HORIZONTAL, false);
		loadingDialog.setMax(selectedFilesPathList.size());
		loadingDialog.show();
		new Thread(new Runnable() {
			boolean sucess = false;

			@Override
			public void run() {
				try {
					sucess = HideUnhideUtility.newUnhideSelectedFiles(activity, selectedFilesPathList, path, handler, loadingDialog);
				} catch (Exception e) {
					e.printStackTrace();
				}
				MediaUtility.setScannerDialogShowMessage(handler, sucess);

			}
		}).start();

		return loadingDialog;
	}


}
