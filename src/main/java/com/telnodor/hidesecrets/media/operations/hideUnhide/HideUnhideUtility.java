/*
 * Moves files into and out of the hidden area by renaming them, and keeps the database table of
 * hidden files in step. Hiding moves each file under a name not yet stored, records its name,
 * original path and HIDDEN mode, and removes its MediaStore rows. Unhiding moves each file to its
 * stored or a custom path and deletes its row. unhideFile may block until a dialog on the UI
 * thread is answered, so it must be called off the UI thread. It also reads the static mContext,
 * which the two unhide batch methods set.
 */
package com.telnodor.hidesecrets.media.operations.hideUnhide;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.gc.materialdesign.materialdialogs.MaterialDialog;
import com.telnodor.hidesecrets.R;
import com.telnodor.hidesecrets.db.DBAdapter;
import com.telnodor.hidesecrets.db.models.FilesDataModel;
import com.telnodor.hidesecrets.main.Constants;
import com.telnodor.hidesecrets.main.MainUtility;
import com.telnodor.hidesecrets.media.MediaConstants;
import com.telnodor.hidesecrets.media.MediaUtility;
import com.telnodor.hidesecrets.mediascanner.SingleMediaScanner;
import com.telnodor.hidesecrets.slidingmenu.MainActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutionException;

public class HideUnhideUtility {

	/**
	 * Set by unhideSelectedFiles and newUnhideSelectedFiles; unhideFile uses it for the dialog and
	 * the media scanner, so it is null until one of them has run.
	 */
	static Context mContext;
	/**
	 * Outcome of the latest unhideFile move, written by the dialog callbacks on the UI thread and
	 * read by the background task after its wait.
	 */
	static boolean result = false;
	/**
	 * Only the latest scanner is kept; each move attempt assigns a new one.
	 */
	static SingleMediaScanner singleMediaScanner;

	/**
	 * Despite its name, this moves the file into HIDE_PATH plus destinationFolder under its
	 * current name; renameTo reports failure by returning false rather than throwing.
	 */
	public static boolean copyFile(File file, String destinationFolder) {
		String toPath = HideUnhideConstants.HIDE_PATH + destinationFolder
				+ File.separator;
		File toFile = new File(toPath, file.getName());
		return file.renameTo(toFile);
	}

	/**
	 * destinationFolder here is a full directory path, not a folder under HIDE_PATH, and fileName
	 * may differ from the file's current name.
	 */
	public static boolean hideFile(File file, String fileName,
			String destinationFolder) {
		File toFile = new File(destinationFolder, fileName);
		return file.renameTo(toFile);
	}

	/**
	 * Moves file to toPath. If toPath exists, a dialog on the UI thread asks what to do and this
	 * call blocks until a button is pressed: Replace moves the file over the existing one, Skip
	 * returns false and leaves the file hidden, Keep both moves it beside the existing one under a
	 * new name.
	 */
	public static boolean unhideFile(final File file, final String toPath,
			final ProgressDialog loadingDialog) {
		// toPath is the full target path, directory and file name together.
		final File toFile = new File(toPath);
		// Guards isExecutionCompleted; the dialog callbacks notify on it and the background task
		// waits on it.
		final Object objectYouNeedToLockOn = new Object();

		// Cleared so that a value left by an earlier call is not returned.
		result = false;
		System.out.println("File already exist::::::" + toFile.exists()
				+ "   File name:::" + toFile.getName());
		boolean booleanValue;
		if (toFile.exists()) {
			// Ask the user on the UI thread how to handle the existing file and wait for the answer
			AsyncTask<Void, Void, Boolean> moveTask = new AsyncTask<Void, Void, Boolean>() {
				boolean isExecutionCompleted = false;

				@Override
				protected Boolean doInBackground(Void... params) {
					// runOnUiThread only posts the dialog, so this thread goes straight on to the
					// wait below.
					isExecutionCompleted = false;
					MainActivity.getInstance().runOnUiThread( new Runnable() {
								@Override
								public void run() {
									System.out
											.println("In side do background");
									View custom = LayoutInflater.from(mContext)
											.inflate(
													R.layout.custom_layout_overwrite_file_dialog,
													null);
									TextView tvContent = (TextView) custom
											.findViewById(R.id.tvContent);
									tvContent.setText(toPath);
									CheckBox box = (CheckBox) custom
											.findViewById(R.id.chkForAll);

									// Positive is Skip, negative is Replace and neutral is Keep
									// both, which fixes the mapping of the callbacks below.
									new MaterialDialog.Builder(mContext)
											.title(R.string.unhide_file)
											.customView(custom)
											.positiveText(R.string.skip)
											.negativeText(R.string.replace)
											.neutralText(R.string.keep_both)
											.callback(
													new MaterialDialog.FullCallback() {
														@Override
														public void onPositive(
																MaterialDialog dialog) {
															dialog.dismiss();
															result = false;
															synchronized (objectYouNeedToLockOn) {
																isExecutionCompleted = true;
																objectYouNeedToLockOn
																		.notifyAll();
															}
														}

														@Override
														public void onNegative(
																MaterialDialog dialog) {
															dialog.dismiss();
															result = file
																	.renameTo(toFile);
															// The scanner gets the new location, with the MIME
															// type taken from the original File.
															singleMediaScanner = new SingleMediaScanner(
																	mContext,
																	toFile,
																	MediaUtility
																			.getMimeType(file));
															synchronized (objectYouNeedToLockOn) {
																isExecutionCompleted = true;
																objectYouNeedToLockOn
																		.notifyAll();
															}
														}

														@Override
														public void onNeutral(
																MaterialDialog dialog) {
															dialog.dismiss();
															// Builds candidate names in the same directory until
															// none exists there.
															File bothFile = toFile;
															while (bothFile.exists()) {
																bothFile = new File(toFile.getParent(),
																		MediaUtility.getNewFileNameFromCurrentFileName(toFile.getName()));
															}
															result = file
																	.renameTo(bothFile);
															singleMediaScanner = new SingleMediaScanner(
																	mContext,
																	bothFile,
																	MediaUtility
																			.getMimeType(file));
															synchronized (objectYouNeedToLockOn) {
																isExecutionCompleted = true;
																objectYouNeedToLockOn
																		.notifyAll();
															}
														}
													}).show();

								}
							});
					// The loop guards against spurious wakeups; an interrupt is logged and the
					// wait resumes, so only a dialog answer ends it.
					synchronized (objectYouNeedToLockOn) {
						while (!isExecutionCompleted) {
							try {
								objectYouNeedToLockOn.wait();
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					}
					return result;
				}
			};
			try {
				// get blocks the caller until doInBackground returns, which makes the dialog path
				// synchronous.
				moveTask.execute();
				booleanValue = moveTask.get();
			} catch (InterruptedException e) {
				e.printStackTrace();
				booleanValue = false;
			} catch (ExecutionException e) {
				e.printStackTrace();
				booleanValue = false;
			}
		} else {
			// With no clash, the move happens directly on the calling thread and no dialog is
			// shown.
			result = file.renameTo(toFile);
			
			singleMediaScanner = new SingleMediaScanner(mContext, toFile,
					MediaUtility.getMimeType(file));
			booleanValue = result;
		}
		return booleanValue;
	}

	/**
	 * Names stored for mode 0 are reserved. A clashing name is regenerated until unique, and each
	 * hidden name is added, so duplicates within the batch are renamed too. Progress message 10 is
	 * sent per file. The result is false when any file failed.
	 */
	public static boolean hideSelectedFiles(Activity activity,
			ArrayList<String> filePathList, String destinationDirectory,
			Handler handler) throws FileNotFoundException, NullPointerException {
		DBAdapter dba = new DBAdapter(activity);
		dba.open();
		ArrayList<String> allFileNames = dba.getAllFileNames(HideUnhideConstants.HIDDEN);
		boolean sucess = true;
		boolean allHidden = true;
		int size = filePathList.size();
		for (int i = 0; i < size; i++) {
			String filePath = filePathList.get(i);
			File file = new File(filePath);
			String fileName = file.getName();
			// Sent before the rename with the original name, e.g. 3 and 10 for the third of ten
			// files.
			MainUtility.sendMessage(handler, MediaConstants.HIDDEN_PROGRESS, i + 1, size, fileName);
			while (allFileNames.contains(fileName)) {
				fileName = MediaUtility
						.getNewFileNameFromCurrentFileName(fileName);
			}
			try {
				sucess = hideFile(file, fileName, destinationDirectory);
				// sucess holds only this file's outcome; allHidden carries the batch result.
				allHidden &= sucess;
				if (sucess) {
					allFileNames.add(fileName);
					FilesDataModel filesDataModel = new FilesDataModel();
					filesDataModel.setFileName(fileName);
					filesDataModel.setFilePath(filePath);
					filesDataModel.setMode(HideUnhideConstants.HIDDEN);
					long added = dba.insertintoFilesTable(filesDataModel);

					// With no credit left no row is inserted: the file goes back, message 4 is
					// sent and the remaining files are skipped.
					if (added == Constants.CREDIT_OVER) {
						new File(destinationDirectory, fileName).renameTo(file);
						handler.sendEmptyMessage(4);
						dba.close();
						return false;
					}

					if (sucess) {
						// Removes the MediaStore rows for the original path, since that path no
						// longer holds the file.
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
				}

			} catch (Exception e) {
				// The batch is marked failed, but the loop goes on to the next file.
				e.printStackTrace();
				sucess = false;
				allHidden = false;
			}
		}
		dba.close();
		return allHidden;
	}

	public static boolean unhideSelectedFiles(Activity activity,
			ArrayList<String> fileNameList, String path, String folder,
			Handler handler, ProgressDialog loadingDialog) {
		mContext = activity;
		DBAdapter dba = new DBAdapter(activity);
		dba.open();
		// Maps each stored file name to its row, which gives the file's original path.
		HashMap<String, FilesDataModel> allFilePath = dba
				.getAllFiles(HideUnhideConstants.HIDDEN);
		int size = fileNameList.size();
		boolean sucess = true;
		boolean allUnhidden = true;
		for (int i = 0; i < size; i++) {
			// Reset for each file; a name with neither a path nor a stored row counts as unhidden,
			// and its row delete is still attempted.
			sucess = true;
			String fileName = fileNameList.get(i);
			MainUtility.sendMessage(handler, MediaConstants.HIDDEN_PROGRESS, i + 1, size,
					fileNameList.get(i));
			String filePath = HideUnhideConstants.HIDE_PATH + folder + "/"
					+ fileName;
			try {
				if (path != null) {
					// path is joined straight to the name, so it needs a trailing separator.
					sucess = unhideFile(new File(filePath), path
							+ fileNameList.get(i), loadingDialog);
				} else if (allFilePath.containsKey(fileName)) {
					sucess = unhideFile(
							new File(filePath),
							allFilePath.get(fileName).getFilePath(),
							loadingDialog);
				}
				if (sucess) {
					FilesDataModel filesDataModel = new FilesDataModel();
					filesDataModel.setFileName(fileName);
					filesDataModel.setMode(HideUnhideConstants.HIDDEN);
					dba.deleteFromFilesTable(filesDataModel);
				}
				// Accumulate across the batch, so false is returned if any file was not unhidden.
				allUnhidden &= sucess;
			} catch (Exception e) {
				sucess = false;
				allUnhidden = false;
			}
		}
		dba.close();
		return allUnhidden;
	}

	/**
	 * Follows the flow of unhideSelectedFiles but takes full paths of the hidden files, so no
	 * folder is needed. Each file starts as failed, so a file with no custom path and no stored
	 * row is reported as not unhidden and its row is kept. The result is false if any file failed.
	 */
	public static boolean newUnhideSelectedFiles(Context context,
			ArrayList<String> filesPathList, String customPath,
			Handler mhHandler, ProgressDialog loadingDialog) {

		mContext = context;
		DBAdapter dba = new DBAdapter(context);
		dba.open();
		HashMap<String, FilesDataModel> dbFilesDetailsList = dba
				.getAllFiles(HideUnhideConstants.HIDDEN);
		int selectedFilesListSize = filesPathList.size();
		boolean sucess = true;
		for (int i = 0; i < selectedFilesListSize; i++) {
			boolean success = false;
			File file = new File(filesPathList.get(i));
			// Apostrophes become spaces, as in the stored names. The altered name is used for the
			// lookup and the row delete, while the file keeps its on-disk name.
			String fileName = file.getName().replaceAll("'", " ");
			MainUtility.sendMessage(mhHandler, MediaConstants.HIDDEN_PROGRESS, i + 1,
					selectedFilesListSize, fileName);
			try {
				if (customPath != null) {
					// The custom target uses the name on disk, not the altered lookup name.
					success = unhideFile(file, customPath + file.getName(), loadingDialog);
				} else if (dbFilesDetailsList.containsKey(fileName)){
					success = unhideFile(file, dbFilesDetailsList.get(fileName)
							.getFilePath(), loadingDialog);
				}
				if (success) {
					FilesDataModel filesDataModel = new FilesDataModel();
					filesDataModel.setFileName(fileName);
					filesDataModel.setMode(HideUnhideConstants.HIDDEN);
					dba.deleteFromFilesTable(filesDataModel);
				} else {
					sucess = false;
				}
			} catch (Exception e) {
				e.printStackTrace();
				sucess = false;
			}
		}
		dba.close();
		return sucess;
	}
}
