/*
 * Static helpers for the media screens: mapping selected list positions to file paths, building
 * progress dialogs, launching viewers by MIME type and picking icon text by extension. The folder
 * create, rename and delete methods open dialogs and report back only through the caller's
 * Handler. After a successful change they post SET_SCANNER_DIALOG with true (via
 * setScannerDialogShowMessage), and some paths also send message code 13. File work runs inside
 * the dialog callbacks, so the caller learns the outcome from those messages rather than from a
 * return value.
 */
package com.telnodor.hidesecrets.media;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;
import android.widget.EditText;
import android.widget.Toast;

import com.gc.materialdesign.materialdialogs.MaterialDialog;
import com.gc.materialdesign.widgets.Dialog;
import com.telnodor.hidesecrets.R;
import com.telnodor.hidesecrets.main.MainUtility;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FileUtils;

public class MediaUtility {
	
	/**
	 * Moves the cursor to each selected row in list order and reads the string column named by
	 * data, so the result is aligned with mediaSelectedList. An empty selection returns an empty
	 * list. The cursor is left on the last selected row, so callers must not rely on its earlier
	 * position.
	 */
	public static ArrayList<String> getPathFromIndexList(Cursor dMediaCursor,List<Integer> mediaSelectedList,String data){
		int size = mediaSelectedList.size();		
		ArrayList<String> path = new ArrayList<String>();		
		for (int i = 0; i < size; ++i) {
			dMediaCursor.moveToPosition(mediaSelectedList.get(i));
			path.add(dMediaCursor.getString(dMediaCursor.getColumnIndex(data)));
		}
		return path;
	}
	
	/**
	 * Builds the dialog without showing it; style is passed straight to setProgressStyle, such as
	 * ProgressDialog.STYLE_HORIZONTAL.
	 */
	public static ProgressDialog prepareDialog(Activity activity,String title,String message,int style,boolean isCancelable)	{
		final ProgressDialog progressDialog = new ProgressDialog(activity);
        progressDialog.setCancelable(isCancelable);
        progressDialog.setTitle(title);
        progressDialog.setMessage(message);
        progressDialog.setProgressStyle(style);
        return progressDialog;
	}
	
	/**
	 * Non-cancelable variant that keeps the default progress style; the caller decides when to
	 * show it.
	 */
	public static ProgressDialog prepareDialog(Activity activity,String title,String message){
		final ProgressDialog progressDialog = new ProgressDialog(activity);
        progressDialog.setCancelable(false);
        progressDialog.setTitle(title);
        progressDialog.setMessage(message);
        return progressDialog;		
	}

	/**
	 * Shows the refreshing dialog unless the activity is finishing. A worker thread then sends
	 * DISMISS_SCANNER_DIALOG to the handler and dismisses the dialog if it is still showing, so
	 * the dialog is up only for as long as that thread takes to start.
	 */
	public static ProgressDialog setScannerDialog(Activity activity, final Handler handler) {
		final ProgressDialog progressDialog = MediaUtility.prepareDialog(activity, activity.getString(R.string.gallery),
				activity.getString(R.string.refreshing));
		if (!activity.isFinishing())
			progressDialog.show();
		new Thread(new Runnable() {
			
			@Override
			public void run() {				
				handler.sendEmptyMessage(MediaConstants.DISMISS_SCANNER_DIALOG);
				// The isShowing check skips dismissal when the dialog was never shown because the
				// activity was finishing.
				if (progressDialog != null && progressDialog.isShowing())
					progressDialog.dismiss();
			}
		}).start();
		return progressDialog;
	}	

	public static void invokeSDCardScanner(Context context){
		try {
			context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED,Uri.parse("file://"+Environment.getExternalStorageDirectory())));
		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			// Where the broadcast is reserved for the system, the scanner is asked directly.
			MediaScannerConnection.scanFile(context, new String[]{Environment.getExternalStorageDirectory().getAbsolutePath()}, null, null);
		}
	}
	
	/**
	 * The extension is everything after the last dot, so "clip.mp4" gives "mp4". A name with no
	 * dot has lastIndexOf of -1, so the whole name is looked up; an unknown extension yields null
	 * from MimeTypeMap.
	 */
	public static String getMimeType(File f){
		final String fileName = f.getName();
		final String extension = fileName.substring(fileName.lastIndexOf(".") + 1);
		return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
	}
	
	/**
	 * Opens the file with whichever app handles ACTION_VIEW for its URI and MIME type. It checks
	 * for a matching activity first so it can show a toast instead of failing.
	 */
	public static void playOrShowFiles(Context context,File file){
		try {
			final Intent myIntent = new Intent();
			myIntent.setAction(Intent.ACTION_VIEW);			
			myIntent.setDataAndType(Uri.fromFile(file),getMimeType(file));
			List<ResolveInfo> resolveInfos = context.getPackageManager().queryIntentActivities(myIntent, 0);
			if (resolveInfos.size() > 0)
				context.startActivity(myIntent);
			else
				Toast.makeText(context,R.string.no_application_found_to_perform_this_action ,Toast.LENGTH_LONG).show();				
		} catch (ActivityNotFoundException e) {
			MainUtility.popToast(context,context.getString(R.string.no_application_found_to_perform_this_action));
		}
	}
	
	/**
	 * Joins path and name by plain concatenation, so path must already end with a separator:
	 * "/sdcard/x/" plus fileList[2]="a.jpg" gives "/sdcard/x/a.jpg". Output order follows
	 * listFilePosition.
	 */
	public static ArrayList<String> getFilePathFromFileList(String path,String []fileList,ArrayList<Integer> listFilePosition){
		ArrayList<String> filePathList = new ArrayList<String>();
		int size = listFilePosition.size();
		for (int i = 0; i < size; ++i) {
			filePathList.add(path + fileList[listFilePosition.get(i)]);
		}
		return filePathList;
	}
	
	/**
	 * Same concatenation rule as the overload above, applied to every entry of filePaths in order.
	 */
	public static ArrayList<String> getFilePathFromFileList(String path,ArrayList<String> filePaths){
		ArrayList<String> filePathList = new ArrayList<String>();
		int size = filePaths.size();
		for (int i = 0; i < size; ++i) {
			filePathList.add(path + filePaths.get(i));
		}
		return filePathList;
	}	

	/**
	 * Picks the bare names at the selected positions; any position outside fileList throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static ArrayList<String> getFileNameFromFileList(String []fileList,ArrayList<Integer> listFilePosition){
		ArrayList<String> fileNameList = new ArrayList<String>();
		int size = listFilePosition.size();
		for (int i = 0; i < size; ++i) {
			fileNameList.add(fileList[listFilePosition.get(i)]);			
		}
		return fileNameList;
	}
	
	/**
	 * Maps a file extension (including the leading dot) to the string resource of its icon text.
	 */
	public static int getIconTextByExtenstion(String extenstion){
		int iconTextId;
		
		// Matching ignores case, so ".JPG" and ".Docx" map like their lowercase forms; a null
		// argument throws before any branch.
		if (extenstion.equalsIgnoreCase(".doc") ||
				extenstion.equalsIgnoreCase(".docx") ||
				extenstion.equalsIgnoreCase(".rtf")) {
			iconTextId = R.string.icon_word_file;
		} else if (extenstion.equalsIgnoreCase(".ppt") ||
				extenstion.equalsIgnoreCase(".pptx") ||
				extenstion.equalsIgnoreCase(".pps")) {
			iconTextId = R.string.icon_powerpoint_file;
		} else if (extenstion.equalsIgnoreCase(".xls") ||
				extenstion.equalsIgnoreCase(".xlsx") ) {
			iconTextId = R.string.icon_excel_file;
		} else if (extenstion.equalsIgnoreCase(".mp3") ||
				extenstion.equalsIgnoreCase(".aac") ||
				extenstion.equalsIgnoreCase(".amr") ||
				extenstion.equalsIgnoreCase(".mp2") ||
				extenstion.equalsIgnoreCase(".ogg") ||
				extenstion.equalsIgnoreCase(".wav") ||
				extenstion.equalsIgnoreCase(".m4a") ||
				extenstion.equalsIgnoreCase(".m4p") ||
				extenstion.equalsIgnoreCase(".wma") ) {
			iconTextId = R.string.icon_audio_file;
		} else if (extenstion.equalsIgnoreCase(".mp4") ||
				extenstion.equalsIgnoreCase(".mkv") ||
				extenstion.equalsIgnoreCase(".avi") ||
				extenstion.equalsIgnoreCase(".mov") ||
				extenstion.equalsIgnoreCase(".flv") ||
				extenstion.equalsIgnoreCase(".webm") ||
				extenstion.equalsIgnoreCase(".m4v") ||
				extenstion.equalsIgnoreCase(".3gp") ||
				extenstion.equalsIgnoreCase(".3g2") ||
				extenstion.equalsIgnoreCase(".mpg") ||
				extenstion.equalsIgnoreCase(".mpeg") ||
				extenstion.equalsIgnoreCase(".wmv") ||
				extenstion.equalsIgnoreCase(".rm") 	||
				extenstion.equalsIgnoreCase(".rmvb") ) {
			iconTextId = R.string.icon_video_file;
		} else if (extenstion.equalsIgnoreCase(".jpg") ||
				extenstion.equalsIgnoreCase(".jpeg") ||
				extenstion.equalsIgnoreCase(".png") ||
				extenstion.equalsIgnoreCase(".bmp") ||
				extenstion.equalsIgnoreCase(".gif") ||
				extenstion.equalsIgnoreCase(".psd")	||
				extenstion.equalsIgnoreCase(".tiff")) {
			iconTextId = R.string.icon_image_file;
		} else if (extenstion.equalsIgnoreCase(".pdf")) {
			iconTextId = R.string.icon_pdf_file;
		} else if (extenstion.equalsIgnoreCase(".js") ||
				extenstion.equalsIgnoreCase(".c#") ||
				extenstion.equalsIgnoreCase(".cpp") ||
				extenstion.equalsIgnoreCase(".c") ||
				extenstion.equalsIgnoreCase(".java") ||
				extenstion.equalsIgnoreCase(".cmd") ||
				extenstion.equalsIgnoreCase(".bat") ||
				extenstion.equalsIgnoreCase(".xml") ||
				extenstion.equalsIgnoreCase(".html") ||
				extenstion.equalsIgnoreCase(".json")	){
			iconTextId = R.string.icon_code_file;
		} else if (extenstion.equalsIgnoreCase(".txt")) {
			iconTextId = R.string.icon_text_file;
		} else {
			// Any extension not listed above, including one passed without its leading dot, falls
			// back to the plain-file icon text.
			iconTextId = R.string.icon_simple_file;
		}
		
		return iconTextId;
	}
	
	/**
	 * Splits at the last dot: "photo.jpg" becomes "photo" plus a number from 0 to 999 plus ".jpg",
	 * such as "photo417.jpg"; a name with no dot just gets the number. The number is not checked
	 * against existing files.
	 */
	public static String getNewFileNameFromCurrentFileName(String fileName) {
		String subStr = fileName;
		int lastIndex = subStr.lastIndexOf(".");
		// With no dot the split point is the end of the name, so the extension is empty and the
		// number is simply appended: "notes" becomes "notes417".
		if (lastIndex < 0)
			lastIndex = fileName.length();
		// A name that starts with its only dot, such as ".nomedia", has an empty base and becomes
		// "417.nomedia".
		subStr = fileName.substring(0, lastIndex);
		String fileExtension = fileName.substring(lastIndex, fileName.length());
		// Math.random() is in [0,1), so the truncating cast gives a value from 0 to 999 inclusive.
		subStr += (int)(Math.random() * 1000);		
		subStr += fileExtension;
		
		return subStr;		
	}
	
	/**
	 * Sends SET_SCANNER_DIALOG with the outcome boxed as a Boolean in obj, so the receiver must
	 * cast obj back to Boolean.
	 */
	public static void setScannerDialogShowMessage(Handler handler,boolean sucess){
		Message m = new Message();
		m.what = MediaConstants.SET_SCANNER_DIALOG;
		m.obj = sucess;
		handler.sendMessage(m);
	}
	
	/**
	 * Only asks for confirmation: on accept it sends CLICK_DELETE_BUTTON and the handler's owner
	 * does the deleting. Cancel just closes the dialog, and nothing is sent.
	 */
	public static void showDeleteFileDialog(final Activity context, final Handler handler){
		final Dialog dialog = new Dialog(context, "", context.getString(R.string.are_you_sure_your_selected_files_delete));
	    dialog.setOnAcceptButtonClickListener(new View.OnClickListener() {
		    
			@Override
			public void onClick(View v) {
				handler.sendEmptyMessage(MediaConstants.CLICK_DELETE_BUTTON);				
				dialog.dismiss();
			}
		});
		dialog.setOnCancelButtonClickListener(new View.OnClickListener() {
		    @Override
		    public void onClick(View v) {
		        dialog.dismiss();
		    }
		});
		dialog.show();
		// The button captions are replaced after show() on the buttons the dialog hands back.
		dialog.getButtonAccept().setText(context.getString(R.string.yes));
		dialog.getButtonCancel().setText(context.getString(R.string.cancel));
	}

	/**
	 * Prompts for a folder name and creates it under path. Because autoDismiss is off, the dialog
	 * stays open after a blank name, an existing name or a failed mkdirs, and closes only on
	 * success or on the negative button.
	 */
	public static void createNewFolder(final Context context,final String path,final Handler handler) {
		final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View contentView = inflater.inflate(R.layout.add_folder_dialog, null);
		
		final MaterialDialog.Builder dialog = new MaterialDialog.Builder(context);
		dialog.title(R.string.create_new_folder);		
		dialog.customView(contentView);
		dialog.positiveText(R.string.ok);
		dialog.negativeText(R.string.cancel);
		dialog.autoDismiss(false);
		dialog.cancelable(true);
		
		final EditText etFolderName = (EditText) contentView.findViewById(R.id.et_add_folder_dialog_folder_name);
		etFolderName.setText(R.string.new_folder);
		// The default name is fully selected so typing replaces it.
		etFolderName.setSelection(0,etFolderName.length());

		dialog.callback(new MaterialDialog.Callback() {
			
			@Override
			public void onNegative(final MaterialDialog dialog) {				
				final InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
			    imm.hideSoftInputFromWindow(etFolderName.getWindowToken(),0);				
				dialog.dismiss();			
				// Cancelling still notifies the caller with message code 13 after hiding the
				// keyboard.
				handler.sendEmptyMessage(13);
			}
			
			@Override
			public void onPositive(final MaterialDialog dialog) {
				if (etFolderName.getText().toString().trim().equalsIgnoreCase("")) {
					Toast.makeText(context, R.string.folder_name_cannot_be_blank ,Toast.LENGTH_SHORT).show();
				} else {
					// The name is trimmed, so "  Trips " creates path + "/Trips"; the blank check
					// above uses the same trimmed text.
					final File f = new File(path+"/"+etFolderName.getText().toString().trim());
			    	if(f.exists())
						Toast.makeText(context, R.string.folder_of_the_same_name_already_exists_please_choose_a_different_name ,Toast.LENGTH_LONG).show();
					else {
						// mkdirs also creates any missing parents of path; false leaves the dialog
						// open with an error toast.
						boolean isFolderCreated = f.mkdirs();
						if (isFolderCreated) {
							final InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(etFolderName.getWindowToken(),0);
							dialog.dismiss();
			    			Toast.makeText(context, R.string.folder_created_successfully ,Toast.LENGTH_SHORT).show();
			    			// Only a successful creation reports true to the handler; a failure
			    			// sends nothing.
			    			setScannerDialogShowMessage(handler, isFolderCreated);
						} else {
							Toast.makeText(context, R.string.error_creating_folder_please_try_again ,Toast.LENGTH_SHORT).show();	
						}
					}
			    }
			}
		});
		dialog.show();
		
    	// Focus and a forced keyboard are requested after show() so the user can type at once.
    	etFolderName.requestFocus();
    	final InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    	imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,InputMethodManager.HIDE_IMPLICIT_ONLY);
	}

	/**
	 * Renames path/oldName to a trimmed new name in the same parent. The dialog is not cancelable
	 * and does not auto-dismiss, so only Cancel or a successful rename closes it.
	 */
	public static void renameFolder(final Context context, final String path, final String oldName, final Handler handler) {
		final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View contentView = inflater.inflate(R.layout.rename_folder_dialog, null);
		
		final MaterialDialog.Builder dialog = new MaterialDialog.Builder(context);
		dialog.title(R.string.rename_folder);		
		dialog.customView(contentView);
		dialog.positiveText(R.string.rename_folder);
		dialog.negativeText(R.string.cancel);
		dialog.autoDismiss(false);
		dialog.cancelable(false);
		
		// Reuses the add-folder field id, so rename_folder_dialog must contain a view with that
		// id.
		final EditText etFolderName = (EditText) contentView.findViewById(R.id.et_add_folder_dialog_folder_name);
		etFolderName.setText(oldName);
		// The cursor is put at the end of the old name rather than selecting it.
		etFolderName.setSelection(etFolderName.length());
		
		final InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(etFolderName,0);

		dialog.callback(new MaterialDialog.Callback() {
			
			@Override
			public void onNegative(final MaterialDialog dialog) {				
				final InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
			    imm.hideSoftInputFromWindow(etFolderName.getWindowToken(),0);				
				dialog.dismiss();				
				// As in createNewFolder, cancelling sends message code 13.
				handler.sendEmptyMessage(13);
				final InputMethodManager imm1 = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm1.hideSoftInputFromWindow(etFolderName.getWindowToken(), 0);				
			}
			
			@Override
			public void onPositive(final MaterialDialog dialog) {
				if (etFolderName.getText().toString().trim().equalsIgnoreCase("")) {
					Toast.makeText(context, R.string.folder_name_cannot_be_blank ,Toast.LENGTH_SHORT).show();
				} else {
					final File f = new File(path+"/"+etFolderName.getText().toString().trim());
			    	// Entering the unchanged name also hits this branch, because the old folder
			    	// exists under that name.
			    	if(f.exists())
						Toast.makeText(context, R.string.folder_of_the_same_name_already_exists_please_choose_a_different_name ,Toast.LENGTH_LONG).show();
					else {						
				    	final File oldFolder = new File(path+"/"+oldName);
		    			final String newname = etFolderName.getText().toString().trim();
		    			// The parent of path/oldName is path itself, so the new folder stays
		    			// beside the old one.
		    			final File newfile = new File(oldFolder.getParent(),newname);
		    			// renameTo reports failure by returning false rather than throwing; that
		    			// keeps the dialog open with an error toast.
		    			boolean isFolderRenamed = oldFolder.renameTo(newfile);
		    			if(isFolderRenamed){
		    				final InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(etFolderName.getWindowToken(),0);
							dialog.dismiss();
		    				Toast.makeText(context, R.string.folder_renamed_successfully ,Toast.LENGTH_SHORT).show();
		    				setScannerDialogShowMessage(handler, isFolderRenamed);
		    			}else{
		    				Toast.makeText(context, R.string.error_renameing_folder_please_try_again ,Toast.LENGTH_SHORT).show();
		    			}								
					}
			    }
			}
		});
		dialog.show();

    	etFolderName.requestFocus();
    	final InputMethodManager imm1 = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    	imm1.toggleSoftInput(InputMethodManager.SHOW_FORCED,InputMethodManager.HIDE_IMPLICIT_ONLY);
	}
	
	/**
	 * Asks for confirmation through MainUtility.showAlertDialog and deletes in response to the
	 * reply it gets on a local Handler. The deletion therefore runs on the thread whose looper
	 * that Handler was created on.
	 */
	public static void deleteFolder(final Context mContext, String path, final Handler handler) {
		final String fullFileName = path;
		final File f = new File(fullFileName);
		final Handler mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// A reply with what equal to 0 is the signal to delete; any other value leaves the
				// folder untouched.
				if (msg.what == 0) {
					try {
						// Commons IO deletes the directory and everything inside it, throwing
						// IOException if it cannot.
						FileUtils.deleteDirectory(f);
						MainUtility.popToast(mContext,mContext.getString(R.string.successfully_deleted));
						// On success the caller gets SET_SCANNER_DIALOG with true and then message
						// code 13; on failure it gets neither.
						setScannerDialogShowMessage(handler, true);
						handler.sendEmptyMessage(13);
					} catch (IOException e) {
						MainUtility.popToast(mContext,mContext.getString(R.string.error_in_deleteing));
						e.printStackTrace();
					}
				}
			} 
		};
		// The question text is built by inserting the folder's last path element into the
		// delete_question format string.
		MainUtility.showAlertDialog(mContext,mContext.getString(R.string.delete_folder),String.format(mContext.getString(R.string.delete_question),f.getName()),mHandler);
	}
}
