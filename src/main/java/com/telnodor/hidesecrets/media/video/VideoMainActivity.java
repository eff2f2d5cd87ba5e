/*
 * Shows a list of folders that hold videos, lets the user open a folder to see its video files,
 * select some or all of them, and hand the chosen paths to OperationsUtility.hidingMediaFiles with
 * the destination directory passed in the fragment arguments. The field viewingLevel switches
 * between the directory level, backed by VideoMainAdapter, and the file level, backed by
 * VideoMainFileAdapter. It decides which adapter supplies the selection and what back does. The
 * public methods performClickAction, performLongClickAction and updateSelectedItemsNumber take the
 * clicked level, index and path from outside. Listing runs in AsyncTasks, and both those tasks and
 * the hiding operation report to mHandler, which shows, updates and dismisses the progress dialogs
 * on the main thread.
 */
package com.telnodor.hidesecrets.media.video;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.gc.materialdesign.views.ButtonFloat;
import com.gc.materialdesign.views.ButtonRectangle;
import com.gc.materialdesign.widgets.Dialog;
import com.telnodor.hidesecrets.R;
import com.telnodor.hidesecrets.main.MainUtility;
import com.telnodor.hidesecrets.media.MediaConstants;
import com.telnodor.hidesecrets.media.MediaUtility;
import com.telnodor.hidesecrets.media.operations.OperationsUtility;
import com.telnodor.hidesecrets.slidingmenu.BaseFragment;
import com.telnodor.hidesecrets.slidingmenu.MainActivity;
import com.telnodor.hidesecrets.ui.CustomImageTextView;
import com.telnodor.hidesecrets.ui.CustomTextView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class VideoMainActivity extends BaseFragment implements View.OnClickListener {

	private View view;
	private ListView lvVideoFilesViewer;
	private CustomTextView tvSelectedItems;
	/**
	 * The action and select-action layouts stay hidden at directory level and are made visible
	 * only when a folder's file list has at least one entry.
	 */
	private LinearLayout ll_MultiSelect,ll_VideoAction,ll_VideoSelectAction;
	/**
	 * Despite its name, this button toggles select-all and unselect-all in onClick, and its label
	 * switches with it.
	 */
	protected ButtonRectangle btn_deletevideo;
	protected ButtonRectangle btn_hide_video;
	protected ButtonRectangle btn_multiselectvideo;
	private VideoMainAdapter commonDisplayAdapter;
	private VideoMainFileAdapter fileDisplayAdapter;
	/**
	 * Holds the scanner dialog returned by MediaUtility.setScannerDialog; it is dismissed on
	 * DISMISS_SCANNER_DIALOG.
	 */
	private ProgressDialog videoLoadingDialog;
	// 3: directory list, 4: files of one directory
	private int viewingLevel = VideoConstants.DIRECTORY_LEVEL;
	/**
	 * Taken from the "currentDirectoryPath" argument; hidden files go here, and hideFolder creates
	 * its new folder in this path's parent.
	 */
	private String destinationDirectoryPathToHideVideo;
	/**
	 * Set to the number of files listed at file level; onClick compares the selection size against
	 * it to choose between selecting and clearing.
	 */
	protected int fileCount=0;
	private boolean isSelectAll=false;
	protected MenuItem btnVideoHide;
	/**
	 * The progress dialog returned by hidingMediaFiles; mHandler retitles it, advances it and
	 * dismisses it.
	 */
	private ProgressDialog loadingDialog;
	/**
	 * Inserted into the operation_running title each time a SET_TITLE_FOR_PROCESSING_DIALOG
	 * message arrives.
	 */
	private String operationText;
	public Fragment mframent;
	/**
	 * Created on the first SHOW_LIST_DIALOG and reused for every later listing.
	 */
	private ProgressDialog listLoad;
	private Context mContext;
	/**
	 * The no-argument Handler binds to the looper of the thread that builds the fragment, so every
	 * branch below touches views on that thread. The branch is chosen by msg.what.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Message 4 only dismisses the progress dialog, if it is showing.
			if (msg.what == 4) {
				if (loadingDialog != null && loadingDialog.isShowing())
					loadingDialog.dismiss();
			} else if (msg.what == MediaConstants.SET_SCANNER_DIALOG) {

				// For SET_SCANNER_DIALOG, obj must be a Boolean success flag; the toast text
				// follows it. The progress dialog is then replaced by the scanner dialog, which is
				// given this same handler.
				String popMsg = getActivity().getString(
						R.string.operation_successful);
				if (!((Boolean) msg.obj)) {
					popMsg = getActivity().getString(
							R.string.operation_failed);
				}
				MainUtility.popToast(mContext, popMsg);

				if (loadingDialog != null && loadingDialog.isShowing())
					loadingDialog.dismiss();
				videoLoadingDialog = MediaUtility.setScannerDialog(
						MainActivity.getInstance(), mHandler);

			} else if (msg.what == MediaConstants.DISMISS_SCANNER_DIALOG) {
				if (videoLoadingDialog != null
						&& videoLoadingDialog.isShowing())
					videoLoadingDialog.dismiss();
				// After the scanner dialog closes, the back stack is popped at once.
				// PopBackByThread may then press back once more after a delay.
				getFragmentManager().popBackStackImmediate();
				PopBackByThread();

			} else if (msg.what == MediaConstants.SET_TITLE_FOR_PROCESSING_DIALOG) {
				if (loadingDialog != null) {
					// arg1 and arg2 fill the two numbers in the operation_running title, and obj
					// becomes the dialog message.
					loadingDialog.setTitle(String.format(
							getString(R.string.operation_running),
							msg.arg1, msg.arg2, operationText));
					loadingDialog.setMessage(msg.obj.toString());
				}
			} else if (msg.what == 9) {
				int bytesdone = msg.arg1;
				long filetotlesize = (Long) msg.obj;
				// Float division keeps the fraction: arg1 250 with obj 1000L gives 0.25 × 100 =
				// 25, while integer division would give 0. obj must be a Long or the cast fails.
				int progress = Math.round(bytesdone / (float) filetotlesize
						* 100);
				if (loadingDialog != null)
					loadingDialog.setProgress(progress);
			} else if (msg.what == MediaConstants.HIDDEN_PROGRESS) {
				// HIDDEN_PROGRESS carries a ready percentage in arg1 and the message text in obj.
				int hprogress = msg.arg1;
				if (loadingDialog != null) {
					loadingDialog.setMessage(msg.obj.toString());
					loadingDialog.setProgress(hprogress);
				}
			}else if (msg.what == MediaConstants.SHOW_LIST_DIALOG) {
				if(listLoad==null){
					listLoad = new ProgressDialog(
							MainActivity.getInstance());
					listLoad.setMessage(getActivity().getString(
							R.string.loading));
					listLoad.setCancelable(false);
				}
				listLoad.show();
	 		}else if (msg.what == MediaConstants.HIDE_LIST_DIALOG) {
	 			if(listLoad!=null && listLoad.isShowing()){
	 			listLoad.dismiss();	
	 			}
	 		}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Inflated without a parent; the view is kept in a field so the list tasks can look up the
		// empty view later.
		view = inflater.inflate(R.layout.videodisplayer, null);
		mContext = view.getContext();
		MainUtility.sendEventToEasyTracker(getActivity(), "Videos",
				"Videos_Press", "Add_New_Video");
		lvVideoFilesViewer = (ListView) view
				.findViewById(R.id.lv_videodisplayer);
		tvSelectedItems = (CustomTextView) view
				.findViewById(R.id.tv_videoselecteditems);
		ll_MultiSelect = (LinearLayout) view
				.findViewById(R.id.ll_videomultiselectlayout);
		ll_VideoAction = (LinearLayout) view
				.findViewById(R.id.ll_videoactions);
		ll_VideoSelectAction = (LinearLayout) view
				.findViewById(R.id.ll_videoselectactions);

		// The multi-select strip, the unselect-all item and the floating plus button all start
		// hidden on this screen.
		ll_MultiSelect.setVisibility(View.GONE);

		btn_multiselectvideo = (ButtonRectangle) view
				.findViewById(R.id.btn_multiselectvideo);
		btn_multiselectvideo.setRippleSpeed(50);
		
		btn_multiselectvideo.setText(getString(R.string.select_all_files));
		((CustomImageTextView) view.findViewById(R.id.btnVideoUnselectAll)).setVisibility(View.GONE);
		((ButtonFloat) view.findViewById(R.id.btnVideoDisplayerPlus)).setVisibility(View.GONE);
		
		btn_multiselectvideo.setOnClickListener(this);
		ll_MultiSelect.setOnClickListener(this);
		
		btn_multiselectvideo.setText(getString(R.string.select_all_files));
		
		btn_deletevideo = (ButtonRectangle) view
				.findViewById(R.id.btn_deletevideo);

		btn_hide_video = (ButtonRectangle) view
				.findViewById(R.id.btn_hide_video);
		btn_deletevideo.setRippleSpeed(50);
		btn_hide_video.setRippleSpeed(50);
		
		btn_deletevideo.setOnClickListener(this);
		btn_hide_video.setOnClickListener(this);
		
		// Labelled "select all" because onClick uses this button as the selection toggle, not for
		// deleting.
		btn_deletevideo.setText(getString(R.string.select_all_files));
		btn_hide_video.setText(getString(R.string.hide));

		// getArguments() must be non-null here. Without the key, no list is loaded and the
		// destination stays null.
		Bundle b = getArguments();
		if (b.containsKey("currentDirectoryPath")) {
			destinationDirectoryPathToHideVideo = b
					.getString("currentDirectoryPath");
			populateGridViewForDirectoryLevel();
		}

		return view;
	}

	@Override
	public void onClick(View v) {
		if (v == btn_deletevideo) {
			System.out.println("File count::::::::"+fileCount);
			System.out.println("File count selected::::::::"+fileDisplayAdapter.getSelectedItemsPathList().size());
			// The selection is cleared whenever its size equals fileCount, and otherwise every
			// file is selected. For example, 3 of 5 selected selects all, and 5 of 5 clears.
			// fileDisplayAdapter exists only after a folder has been opened.
			if((isSelectAll && fileDisplayAdapter.getSelectedItemsPathList().size() == fileCount)||(fileDisplayAdapter.getSelectedItemsPathList().size() == fileCount)){
				isSelectAll =false;
				btn_deletevideo.setText(getString(R.string.select_all_files));
				deselectAllVideo();
			}else{
				isSelectAll = true;
				btn_deletevideo.setText(getString(R.string.unselect_all_files));
				selectAllVideo();
			}
		} else if (v == btn_hide_video) {
			operationText = getString(R.string.hide_operation);
			// At directory level, the selected folders are expanded into their video paths. At
			// file level, the file adapter's selection is used directly.
			ArrayList<String> videoPathList = getSelectedItemsPathList();

			// Only an empty list is refused. The returned dialog is stored so mHandler can drive
			// it.
			if (videoPathList != null && videoPathList.isEmpty()) {
				MainUtility.popToast(mContext, getActivity()
						.getString(R.string.no_video_selected));
			} else {
				loadingDialog = OperationsUtility.hidingMediaFiles(
						MainActivity.getInstance(), videoPathList,
						destinationDirectoryPathToHideVideo, mHandler);
			}
		}

	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Clearing first leaves this fragment with none of the activity's menu items.
		menu.clear();
		super.onCreateOptionsMenu(menu, inflater);
	}

	/**
	 * Waits 500 ms off the main thread, then posts back to the UI thread. viewingLevel is read
	 * only when the posted runnable runs, not when the thread starts.
	 */
	public void PopBackByThread() {

		new Thread(new Runnable() {
			public void run() {

				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				MainActivity.getInstance().runOnUiThread(new Runnable() {

					public void run() {

						if (viewingLevel == VideoConstants.DIRECTORY_LEVEL) {
							MainActivity.getInstance().onBackPressed();
						}
					}
				});
			}
		}).start();

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// Same flow as the hide button in onClick.
		case R.id.mnuImagesHide:
			operationText = getString(R.string.hide_operation);
			ArrayList<String> videoPathList = getSelectedItemsPathList();

			if (videoPathList != null && videoPathList.isEmpty()) {
				MainUtility.popToast(mContext, getActivity()
						.getString(R.string.no_video_selected));
			} else {
				loadingDialog = OperationsUtility.hidingMediaFiles(
						MainActivity.getInstance(), videoPathList,
						destinationDirectoryPathToHideVideo, mHandler);
			}
			break;

		}
		// The superclass result is returned even when the hide item was handled.
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onResume() {
		// Runs on every resume, so the action bar colour and title are restored when returning to
		// this fragment.
		ColorDrawable color = new ColorDrawable(Color.parseColor("#FF82A9"));
		((MainActivity) getActivity()).getSupportActionBar().setBackgroundDrawable(color);
		((MainActivity) getActivity()).getSupportActionBar().setTitle(
				R.string.import_videos);
		((MainActivity) getActivity()).getSupportActionBar().setSubtitle(null);
		super.onResume();
	}

	/**
	 * Returns the selection for the current level. At directory level, each selected folder path
	 * is converted to the video paths inside it.
	 */
	private ArrayList<String> getSelectedItemsPathList() {
		ArrayList<String> selectedVideoList;
		if (viewingLevel == VideoConstants.DIRECTORY_LEVEL) {
			ArrayList<String> selectedDirectoriesPathList = commonDisplayAdapter
					.getSelectedItemsPathList();
			selectedVideoList = VideoUtility
					.getVideoPathListFromDirectoryPathList(selectedDirectoriesPathList);
		} else {
			selectedVideoList = fileDisplayAdapter.getSelectedItemsPathList();
		}
		return selectedVideoList;
	}

	/**
	 * Turns on multi-select and clears all stored indexes before redrawing.
	 */
	private void enableMultiSelection() {

		if (fileDisplayAdapter != null) {
			fileDisplayAdapter.setMultiSelect(true);
			fileDisplayAdapter.resetStoredIndex();
			fileDisplayAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Marks indexes 0 to count-1 as selected through fillStoredIndex and shows that count. For 7
	 * rows, the label reads 7 selected.
	 */
	private void selectAllVideo() {
		int childcount = fileDisplayAdapter.getCount();
		tvSelectedItems.setText(String.format(
				getString(R.string.selected_n_items), childcount));
		if (fileDisplayAdapter != null) {
			fileDisplayAdapter.fillStoredIndex(childcount);
			fileDisplayAdapter.notifyDataSetChanged();
		}
	}

	private void deselectAllVideo() {
		tvSelectedItems.setText(R.string.selected_0_items);
		if (fileDisplayAdapter != null) {
			fileDisplayAdapter.resetStoredIndex();
			fileDisplayAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Folder paths are gathered in onPreExecute on the main thread, per-folder details are
	 * computed in doInBackground, and the adapter is attached in onPostExecute.
	 */
	private void populateGridViewForDirectoryLevel() {
		((MainActivity) getActivity()).getSupportActionBar().setSubtitle(null);
		ll_VideoAction.setVisibility(View.GONE);
		lvVideoFilesViewer.setEmptyView(view.findViewById(R.id.tvEmptyTextView));

		new AsyncTask<Void, Void, Void>() {

			ArrayList<String> directoriesPathList = null;
			ArrayList<MyVideoDirectoryModel> directoriesDetailsList = null;

			@Override
			protected void onPreExecute() {
				mHandler.sendEmptyMessage(MediaConstants.SHOW_LIST_DIALOG);
				directoriesPathList = VideoUtility
						.getAllDirectoriesPath(2, VideoMainActivity.this );
				super.onPreExecute();
			}

			@Override
			protected Void doInBackground(Void... params) {
				if (directoriesPathList != null) {
					directoriesDetailsList = new ArrayList<MyVideoDirectoryModel>();
					int directoriesListSize = directoriesPathList.size();
					for (int i = 0; (i < directoriesListSize); i++) {
						directoriesDetailsList.add(VideoUtility
								.getVideoDirectoryDetails(directoriesPathList
										.get(i)));
					}
				}
				return null;
			};

			@Override
			protected void onPostExecute(Void result) {
				// If no paths were found, the previous adapter and level are left as they are, but
				// the loading dialog is still dismissed.
				if (directoriesDetailsList != null) {
					commonDisplayAdapter = new VideoMainAdapter(
							VideoConstants.DIRECTORY_LEVEL, directoriesDetailsList, VideoMainActivity.this );
					lvVideoFilesViewer.setAdapter(commonDisplayAdapter);
					viewingLevel = VideoConstants.DIRECTORY_LEVEL;
				}
				mHandler.sendEmptyMessage(MediaConstants.HIDE_LIST_DIALOG);
			}

		}.execute();

	}
	/**
	 * Lists the video files of one folder, caches a thumbnail for each, and switches the list to
	 * file level with multi-select on.
	 */
	private void populateGridViewForFilesLevel(String directoryPath) {
		final File selectedDirectory = new File(directoryPath);
		((MainActivity) getActivity()).getSupportActionBar().setSubtitle(
				selectedDirectory.getName());
		new AsyncTask<Void, Void, Void>() {
			File[] videoFileArray = null;
			ArrayList<MyVideoFileDetailsModel> videoFileDetailsList = null;

			@Override
			protected void onPreExecute() {
				mHandler.sendEmptyMessage(MediaConstants.SHOW_LIST_DIALOG);
			}

			@Override
			protected Void doInBackground(Void... params) {
				videoFileArray = selectedDirectory
						.listFiles(VideoUtility.filterForVideoFiles);
				videoFileDetailsList = new ArrayList<MyVideoFileDetailsModel>();
				if (videoFileArray != null) {
					for (int i = 0; (i < videoFileArray.length); i++) {
						// Subdirectories that pass the filter are skipped.
						if (!videoFileArray[i].isDirectory()) {
							MyVideoFileDetailsModel videoFileDetails = new MyVideoFileDetailsModel(
									videoFileArray[i].getAbsolutePath(),
									videoFileArray[i].getName(), "",
									MainUtility
											.getReadableFileSize(videoFileArray[i]
													.length()));
							videoFileDetailsList.add(videoFileDetails);

							// The cache name is the file name with every dot removed, plus ".jpg".
							// For example, "clip.v2.mp4" becomes "clipv2mp4.jpg". saveBitmap
							// receives the same dot-free name, so the exists check finds it on
							// later visits.
							String fileName = videoFileArray[i].getName()
									.replace(".", "");

							String tempPath = MainUtility.getVideoThumbnailPath(
									MainActivity.getInstance()) + File.separator +fileName+
									".jpg";
							File temp = new File(tempPath);

							// create the thumbnail only if it is not cached yet
							if (!temp.exists()) {
								Bitmap bitmap = VideoUtility.getThumbnail(videoFileDetails
										.getFilePath());
								if (bitmap != null) {
									saveBitmap(bitmap, videoFileArray[i]
											.getName().replace(".", ""));
								}
							}
						}
					}
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {

				if (videoFileDetailsList != null
						&& videoFileDetailsList.size() > 0) {
					ll_VideoSelectAction.setVisibility(View.VISIBLE);
					ll_VideoAction.setVisibility(View.VISIBLE);
				}
				// fileCount is the total the select-all toggle in onClick compares against.
				fileCount=videoFileDetailsList.size();
				if (videoFileDetailsList != null) {
					fileDisplayAdapter = new VideoMainFileAdapter(
							VideoConstants.FILE_LEVEL, videoFileDetailsList, VideoMainActivity.this );
					lvVideoFilesViewer.setAdapter(fileDisplayAdapter);
				}
				// The level becomes FILE_LEVEL even when no adapter was built.
				viewingLevel = VideoConstants.FILE_LEVEL;
				enableMultiSelection();
				// update item number in case of going back to video files level
				if (getSelectedItemsPathList() != null) {
					int childcount = getSelectedItemsPathList().size();
					tvSelectedItems.setText(String.format(
							getString(R.string.selected_n_items), childcount));
				} else {
					tvSelectedItems.setText(R.string.selected_0_items);
				}
				mHandler.sendEmptyMessage(MediaConstants.HIDE_LIST_DIALOG);
			}

		}.execute();
	}

	/**
	 * Scales the frame to 160×160 without filtering, encodes it as JPEG at quality 100, and writes
	 * it into the video thumbnail directory. The stream is closed in finally, and I/O errors are
	 * only printed.
	 */
	private void saveBitmap(Bitmap bitmap, String videoName) {

		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		Bitmap s = Bitmap.createScaledBitmap(bitmap, 160, 160, false);
		s.compress(Bitmap.CompressFormat.JPEG, 100, bytes);

		File f = new File(MainUtility.getVideoThumbnailPath(MainActivity
				.getInstance())+ File.separator +videoName + ".jpg");
		try {
			f.createNewFile();
			FileOutputStream fo = new FileOutputStream(f);
			try {
				fo.write(bytes.toByteArray());
			} finally {
				fo.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Updates the "selected n items" label to the count passed in.
	 */
	public void updateSelectedItemsNumber(int totalSelectedItems) {
		tvSelectedItems.setText(String.format(
				getString(R.string.selected_n_items), totalSelectedItems));
	}

	/**
	 * Stores the given level before branching. A directory click opens that folder's file list,
	 * and a file click asks another app to play it.
	 */
	public void performClickAction(int viewingLevel, int clickedItemIndex,
			String filePath) {

		this.viewingLevel = viewingLevel;// update viewing level
		if (this.viewingLevel == VideoConstants.DIRECTORY_LEVEL) {
			populateGridViewForFilesLevel(filePath);
		} else {
			File clickedFile = new File(filePath);
			Intent intent = new Intent();
			intent.setAction(android.content.Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(clickedFile), "video/*");
			List<ResolveInfo> infos = getActivity().getPackageManager()
					.queryIntentActivities(intent, 0);
			// Checking for a matching activity first shows a toast instead of starting an intent
			// nothing can handle.
			if (infos.size() > 0) {
				startActivity(intent);
			} else {
				Toast.makeText(
						getActivity(),
						R.string.no_application_found_to_perform_this_action,
						Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * Only directories react to a long click. A confirmation dialog must be accepted before
	 * hideFolder runs.
	 */
	public void performLongClickAction(int viewingLevel, int clickedItemIndex,
			String filePath) {
		final File f = new File(filePath);

		if (f.isDirectory()) {

			String msg = String.format(
					getString(R.string.hide_folder_alert_msg), f.getName());
			final Dialog dialog = new Dialog(getActivity(),
					getString(R.string.alert), msg);
			dialog.setCancelable(false);
			dialog.setOnAcceptButtonClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					hideFolder(f, dialog);
				}

				
			});
			dialog.setOnCancelButtonClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					MainUtility.popToast(getActivity(), "Canceled");
					dialog.cancel();
				}
			});
			dialog.show();
			// The button labels are set after show().
			dialog.getButtonAccept().setText(getString(R.string.hide));
			dialog.getButtonCancel().setText(getString(R.string.cancel));
		}
	}

	/**
	 * Gathers the video files directly inside folder f and hides them into a new folder with f's
	 * name, placed next to the destination directory. If that folder already exists, nothing is
	 * hidden.
	 */
	private void hideFolder(final File f, final Dialog dialog) {

		new AsyncTask<Void, Void, Void>() {
			File[] videoFileArray = null;
			ArrayList<MyVideoFileDetailsModel> videoFileDetailsList = null;

			@Override
			protected void onPreExecute() {
				mHandler.sendEmptyMessage(MediaConstants.SHOW_LIST_DIALOG);
			}

			@Override
			protected Void doInBackground(Void... params) {

				videoFileArray = f.listFiles(VideoUtility.filterForVideoFiles);
				videoFileDetailsList = new ArrayList<MyVideoFileDetailsModel>();
				for (int i = 0; (i < videoFileArray.length); i++) {
					if (!videoFileArray[i].isDirectory()) {
						MyVideoFileDetailsModel myVideoFileDetailsModel = VideoUtility
								.getVideoFileDetails(
										mContext,
										videoFileArray[i].getAbsolutePath());
						// Files for which getVideoFileDetails returns null are left out of the
						// hide list.
						if (myVideoFileDetailsModel != null) {
							videoFileDetailsList.add(myVideoFileDetailsModel);
						}
					}
				}

				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				mHandler.sendEmptyMessage(MediaConstants.HIDE_LIST_DIALOG);
				if (videoFileDetailsList != null
						&& videoFileDetailsList.size() > 0) {
					operationText = getString(R.string.hide_operation);
					ArrayList<String> videoPathList = new ArrayList<String>();
					for (int i = 0; i < videoFileDetailsList.size(); i++) {
						videoPathList.add(videoFileDetailsList.get(i)
								.getFilePath());
					}

					if (videoPathList != null && videoPathList.isEmpty()) {
						MainUtility.popToast(mContext, getActivity()
								.getString(R.string.no_video_selected));
					}
					if (videoPathList != null) {

						// the hidden folder is created next to the current destination directory
						File destination = new File(
								destinationDirectoryPathToHideVideo);
						// With destination "/x/y/z" and folder "Trip", destFile is "/x/y/Trip".
						File destFile = new File(destination.getParentFile()
								.getAbsolutePath() + "/" + f.getName());

						// An existing folder of the same name stops the operation with a toast, so
						// nothing is merged into it.
						if (destFile.exists()) {

							MainUtility.popToast(mContext, getActivity()
									.getString(R.string.folder_already_exist));

							return;
						} else {
							// The folder is created before hidingMediaFiles runs, so the files
							// have a target directory.
							destFile.mkdirs();

							loadingDialog = OperationsUtility
									.hidingMediaFiles(MainActivity
											.getInstance(), videoPathList,
											destFile.getAbsolutePath(),
											mHandler);

						}
					}
				}
			}

		}.execute();
	}

	/**
	 * At directory level it returns false so normal back handling proceeds. At file level it
	 * clears the selection UI, hides the action layouts, reloads the folder list and returns true
	 * to consume the back press. isExit comes from BaseFragment.
	 */
	@Override
	public boolean onFragmentBackPressed() {
		if (viewingLevel == VideoConstants.DIRECTORY_LEVEL) {
			isExit = false;
			return false;
		} else {
			isExit = true;
			isSelectAll = false;
			ll_VideoAction.setVisibility(View.GONE);
			ll_VideoSelectAction.setVisibility(View.GONE);
			btn_multiselectvideo.setText(getString(R.string.select_all_files));
			tvSelectedItems.setText(R.string.selected_0_items);
			viewingLevel = VideoConstants.DIRECTORY_LEVEL;
			populateGridViewForDirectoryLevel();
			return true;
		}
	}
}
