/*
 * Shows hidden videos at two levels: the folders under the hidden-video parent directory, and the
 * video files inside one folder. From there the user can play, select, unhide (to each file's
 * original path or to a chosen one), delete, rename or remove folders. Choices from custom dialogs
 * come back to the shared handler as message codes 20, 21 and 25, with the chosen position in
 * arg1. Long hide, unhide and delete tasks report progress and completion through the same
 * handler. viewingLevel and currentDirectoryPath decide what onResume and the refresh after each
 * task redraw, and the multi-select state is saved in onPause and restored in onResume.
 */
package com.telnodor.hidesecrets.media.video;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.gc.materialdesign.views.ButtonFloat;
import com.gc.materialdesign.views.ButtonRectangle;
import com.telnodor.hidesecrets.R;
import com.telnodor.hidesecrets.main.MainUtility;
import com.telnodor.hidesecrets.main.SplashScreen;
import com.telnodor.hidesecrets.media.DirectoryBrowserManager;
import com.telnodor.hidesecrets.media.MediaConstants;
import com.telnodor.hidesecrets.media.MediaUtility;
import com.telnodor.hidesecrets.media.operations.OperationsUtility;
import com.telnodor.hidesecrets.media.operations.hideUnhide.HideUnhideConstants;
import com.telnodor.hidesecrets.slidingmenu.BaseFragment;
import com.telnodor.hidesecrets.slidingmenu.MainActivity;
import com.telnodor.hidesecrets.ui.CustomImageTextView;
import com.telnodor.hidesecrets.ui.CustomTextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Handles clicks on its own buttons, and builds both list adapters with this fragment as an
 * argument. The public methods performClickAction, performOnLongClickEvent and
 * updateSelectedItemsNumber are its entry points from outside.
 */
public class HiddenVideoViewer extends BaseFragment implements View.OnClickListener {

	protected ListView lvVideoFilesViewer;

	/**
	 * Adapter for the folder list. It is used only while viewingLevel is DIRECTORY_LEVEL.
	 */
	private HiddenVideoDirectoryAdapter commonDirectoryAdapter;
	/**
	 * Only populateGridViewForFilesLevel assigns this, with a fresh instance each time. It stays
	 * null until a folder has been opened, and after that it keeps the last file-level adapter
	 * even at directory level.
	 */
	private HiddenVideoAdapter commonDisplayAdapter;
	/**
	 * Slides the select-action bar out. Its listener hides the bar only when the animation ends,
	 * so the bar stays visible while it moves.
	 */
	private Animation animationLeftToRight;

	protected LinearLayout ll_VideoAction, ll_MultiSelect, ll_VideoSelectAction, llEmptyView;
	private ButtonFloat btnVideoDisplayerPlus;
	protected ButtonRectangle btnMultiSelectVideo, btnDeleteVideo, btn_unhide_Video;
	protected CustomImageTextView btnVideoUnselectAll;
	private CustomTextView tvSelectedItems;

	protected View footer;
	private Activity activity;
	private View view;

	/**
	 * Filled in onPause only while multi-select is on. onResume consumes both lists and then sets
	 * them back to null.
	 */
	private ArrayList<Integer> selectedItemIndexList;
	private ArrayList<String> selectedItemPathList;


	/**
	 * The folder whose files are listed at FILE_LEVEL. It is reset to the hidden parent directory
	 * whenever the folder list is rebuilt.
	 */
	private String currentDirectoryPath = VideoConstants.HIDDEN_VIDEO_PARENT_DIRECTORY_PATH;
	/**
	 * Set when a whole folder is being unhidden. The DISMISS_SCANNER_DIALOG branch then deletes
	 * the folder at renameDirectoryPath and clears this flag.
	 */
	private boolean isUnhideFolder = false;
	private int viewingLevel = VideoConstants.DIRECTORY_LEVEL;
	/**
	 * Set when a file list is shown, so that the next rebuild of the folder list plays the
	 * slide-in animation once.
	 */
	private boolean isAnimationRun = false;
	/**
	 * When true, a back press is left to the host. When false, this fragment takes it to leave
	 * multi-select or to go back to the folder list.
	 */
	private boolean backOnce = true;
	/**
	 * The label for the running operation, written into the progress dialog title by the
	 * SET_TITLE_FOR_PROCESSING_DIALOG branch.
	 */
	private String operationText;

	/**
	 * Decides whether the next press on the multi-select button selects every row or clears the
	 * selection.
	 */
	protected boolean isSelectAll = false;
	/**
	 * loadingDialog shows task progress and is updated by the handler. scanningDialog is shown
	 * once a task finishes and is dismissed when the media scan reports back.
	 */
	private ProgressDialog loadingDialog, scanningDialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.videodisplayer, null);
		activity = getActivity();

		lvVideoFilesViewer = (ListView) view.findViewById(R.id.lv_videodisplayer);

		// The footer's height is the plus_image_size dimension, which adds that much blank,
		// non-selectable space after the last row.
		footer = LayoutInflater.from(getActivity()).inflate(R.layout.footer_view, null);
		footer.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen.plus_image_size)));
		lvVideoFilesViewer.addFooterView(footer, null, false);

		tvSelectedItems = (CustomTextView) view.findViewById(R.id.tv_videoselecteditems);

		ll_MultiSelect = (LinearLayout) view.findViewById(R.id.ll_videomultiselectlayout);
		// Multi-select controls start hidden.
		ll_MultiSelect.setVisibility(View.GONE);
		ll_VideoAction = (LinearLayout) view.findViewById(R.id.ll_videoactions);
		ll_VideoSelectAction = (LinearLayout) view.findViewById(R.id.ll_videoselectactions);
		llEmptyView = (LinearLayout) view.findViewById(R.id.llEmptyView);
		btn_unhide_Video = (ButtonRectangle) view.findViewById(R.id.btn_hide_video);
		btnDeleteVideo = (ButtonRectangle) view.findViewById(R.id.btn_deletevideo);
		btnMultiSelectVideo = (ButtonRectangle) view.findViewById(R.id.btn_multiselectvideo);
		btnDeleteVideo.setBackgroundColor(Color.parseColor("#EA5454"));
		btn_unhide_Video.setRippleSpeed(50);
		btnDeleteVideo.setRippleSpeed(50);
		btnMultiSelectVideo.setRippleSpeed(50);
		btnVideoUnselectAll = (CustomImageTextView) view.findViewById(R.id.btnVideoUnselectAll);
		btnVideoDisplayerPlus = (ButtonFloat) view.findViewById(R.id.btnVideoDisplayerPlus);

				
		btnVideoDisplayerPlus.setOnClickListener(this);
		btn_unhide_Video.setOnClickListener(this);
		btnDeleteVideo.setOnClickListener(this);
		btnMultiSelectVideo.setOnClickListener(this);
	
		btnVideoUnselectAll.setOnClickListener(this);
		
		
		
		// The button with id btn_hide_video is given the unhide label here.
		btn_unhide_Video.setText(getString(R.string.buttonUnHide));

		animationLeftToRight = MainUtility.LeftToRightOutAnimation(getActivity());
		animationLeftToRight.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {

				// The text is read through MainActivity's instance rather than this fragment,
				// since the animation can end after the fragment has changed state.
				btnMultiSelectVideo.setText((MainActivity.getInstance().getString(R.string.select_multiple_items)));
				ll_VideoSelectAction.setVisibility(View.GONE);
			}
		});
		
		
        
	      // These keys match the bundles this fragment hands to DirectoryBrowserManager, plus
	      // "name", the chosen target path. Nothing below runs unless "currentDirectoryPath" is
	      // present.
	      if (getArguments() != null) {
	    	  System.out.println("inside getArguments() not null");
	    	  
	            if (getArguments().containsKey("currentDirectoryPath")) {
	            	
	            	String customPath = "";
	            	
	            	if(getArguments().containsKey("name")){
	            		customPath = getArguments().getString("name");
	            	}
	            	
	            	
	            	
	            	// Folder unhide uses renameDirectoryPath of this instance, and starts only
	            	// when a non-empty target path was supplied.
	            	if(getArguments().containsKey("isUnhideFolder")){
	            		
	            		if(customPath.length()>0){
	            			unHideFolder(customPath);
	            		}
	            		
	            		
	            	}else{
    	            	// Restoring a file-level view. populateGridViewForFilesLevel must run
    	            	// first, because it creates the commonDisplayAdapter that receives the
    	            	// saved selection.
    	            	backOnce = false;
    	            	viewingLevel = VideoConstants.FILE_LEVEL;
    	            	
    	            	if(viewingLevel==VideoConstants.FILE_LEVEL){
    	            		currentDirectoryPath = getArguments().getString("currentDirectoryPath");
    	            		populateGridViewForFilesLevel(currentDirectoryPath);
    	            		commonDisplayAdapter.setSelectedItemPathList(getArguments().getStringArrayList("selectedPathList"));
    	            	
    	            		// With a target path, the files restored as selected are unhidden to
    	            		// it straight away.
    	            		if(customPath.length()>0){
    	            			unHideImages(customPath);
    	            		}
    	            		
    	            	}
	            	}
	            	
	            }
	        }	

		return view;
	}

	@Override
	public void onStart() {
		// BACK key events that reach this view are consumed here. In this class, back navigation
		// goes through onFragmentBackPressed.
		getView().setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					return true;
				}
				return false;
			}
		});
		MainUtility.sendToEasyTracker(getActivity(), "HiddenVideo");
		super.onStart();
	}

	@Override
	public void onResume() {
		// Colours the action bar and sets its title on every resume.
		ColorDrawable color = new ColorDrawable(Color.parseColor("#FF82A9"));
		((MainActivity) getActivity()).getSupportActionBar().setBackgroundDrawable(color);
		((MainActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.btn_hidden_video));
		((MainActivity) getActivity()).getSupportActionBar().setSubtitle(null);
		// Registered here and unregistered in onPause, so browser results are only received while
		// the fragment is resumed.
		getActivity().registerReceiver(brOnActivityResult, new IntentFilter("DirectoryBrowserManager"));

		// The flag is read before repopulating, since a file-level refresh replaces
		// commonDisplayAdapter with a new instance.
		boolean isMultiSelectOn = false;

		if (commonDisplayAdapter != null) {
			isMultiSelectOn = commonDisplayAdapter.isMultiSelect();
		}

		if (viewingLevel == VideoConstants.DIRECTORY_LEVEL) {
			populateGridViewForDirectoryLevel();
		} else {
			populateGridViewForFilesLevel(currentDirectoryPath);
		}

		// enableMultiSelection resets the adapter's stored indexes, so the saved paths and indexes
		// must be applied after it.
		if (isMultiSelectOn) {
			enableMultiSelection();
			commonDisplayAdapter.setSelectedItemPathList(selectedItemPathList);
			commonDisplayAdapter.setSelectedItemsIndex(selectedItemIndexList);
			commonDisplayAdapter.setMultiSelect(true);
			commonDisplayAdapter.notifyDataSetChanged();
		}
		// Cleared only after repopulating, because populateGridViewForFilesLevel reads
		// selectedItemPathList to show the saved count and action buttons.
		selectedItemPathList = null;
		selectedItemIndexList = null;

		super.onResume();
	}

	@Override
	public void onClick(View v) {
		if (v == btn_unhide_Video) {
			// Reply code 20 goes to handleToEvent. Position 0 means the original path and 1 means
			// a new path.
			final String[] itemsArray = { getString(R.string.to_original_path), getString(R.string.to_new_path) };
			final String[] iconArray = { getString(R.string.icon_files), getString(R.string.icon_edit) };
			MainUtility.showCustomSelectItemAlertDialog(getActivity(), getString(R.string.unhide), handler, 20, itemsArray, iconArray, null);
		} else if (v == btnDeleteVideo) {
			// Deletion runs only when the confirmation dialog replies with what 0.
			Handler mHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					if (msg.what == 0) {
						deleteFilesOrDirectories();
					}
					super.handleMessage(msg);
				}
			};
			MainUtility.showAlertDialog(activity, getString(R.string.delete_hidden_files), getString(R.string.are_you_sure), mHandler);
		} else if (v == btnMultiSelectVideo) {
			// Ignored at folder level. On a file list, the first press turns on multi-select.
			// Later presses alternate between selecting every row with the action buttons shown,
			// and clearing the selection with them hidden.
			if (viewingLevel != VideoConstants.DIRECTORY_LEVEL) {
				if (commonDisplayAdapter != null && commonDisplayAdapter.isMultiSelect()) {
					if (isSelectAll) {
						isSelectAll = false;
						btnMultiSelectVideo.setText(getString(R.string.select_all_files));
						deselectAllImages();
						ll_VideoAction.setVisibility(View.GONE);
					} else {
						isSelectAll = true;
						btnMultiSelectVideo.setText(getString(R.string.unselect_all_files));
						selectAllImages();
						ll_VideoAction.setVisibility(View.VISIBLE);
					}
				} else {
					enableMultiSelection();
				}
			}

		} else if (v == btnVideoUnselectAll) {
			// Same toggle as the multi-select button, but it never turns multi-select on by
			// itself.
			if (viewingLevel != VideoConstants.DIRECTORY_LEVEL && commonDisplayAdapter.isMultiSelect()) {
				if (isSelectAll) {
					isSelectAll = false;
					btnMultiSelectVideo.setText(getString(R.string.select_all_files));
					deselectAllImages();
					ll_VideoAction.setVisibility(View.GONE);
				} else {
					isSelectAll = true;
					btnMultiSelectVideo.setText(getString(R.string.unselect_all_files));
					selectAllImages();
					ll_VideoAction.setVisibility(View.VISIBLE);
				}
			}

		} else if (v == btnVideoDisplayerPlus) {
			// Does nothing when SplashScreen.isEscapeCodeUsed is set. At folder level it creates a
			// new folder under the hidden parent. Inside a folder it opens VideoMainActivity with
			// that folder's path.
			if (!SplashScreen.isEscapeCodeUsed) {
				if (viewingLevel == VideoConstants.DIRECTORY_LEVEL) {
					MainUtility.sendEventToEasyTracker(getActivity(), "Videos", "Videos_Press", "Create_New_Folder_Video");

					MediaUtility.createNewFolder(activity, VideoConstants.HIDDEN_VIDEO_PARENT_DIRECTORY_PATH, handler);
				} else {
					Bundle bundle = new Bundle();
					bundle.putString("currentDirectoryPath", currentDirectoryPath);

					replaceFragment(new VideoMainActivity(), bundle, true);

				}
			}

		}
	}

	@Override
	public void onPause() {
		getActivity().unregisterReceiver(brOnActivityResult);
		if (commonDisplayAdapter != null) {
			if (commonDisplayAdapter.isMultiSelect()) {
				// The adapter's selection is saved so that onResume can reapply it to the adapter
				// it rebuilds.
				selectedItemIndexList = (ArrayList<Integer>) commonDisplayAdapter.getSelectedItemsIndex();
				selectedItemPathList = commonDisplayAdapter.getSelectedItemsPathList();
			}
		}
		super.onPause();
	}

	/**
	 * Position comes from the unhide dialog (code 20). Case 0 passes a null target, so each file
	 * goes back to its original path. Case 1 hands the selection and current folder to
	 * DirectoryBrowserManager so a new path can be picked; the result returns through
	 * brOnActivityResult or this fragment's arguments.
	 */
	protected void handleToEvent(int position) {
		switch (position) {
		case 0:
			unHideImages(null);
			break;
		case 1:
			Bundle data = new Bundle();
			data.putStringArrayList("selectedPathList", commonDisplayAdapter.getSelectedItemsPathList());
			data.putString("currentDirectoryPath", currentDirectoryPath);
			data.putBoolean("isFromVideoViewer", true);
			data.putBoolean("isFromVideo", true);
			
			replaceFragment(new DirectoryBrowserManager(), data, DirectoryBrowserManager.class.getName(), false, true);
			break;
		}
	}
	
	
	/**
	 * Folder version of the unhide choice (code 21), acting on every file in renameDirectoryPath.
	 * When getSelectedFolderFileList returns null, because the path is not a directory or the
	 * folder is empty, case 1 does nothing.
	 */
	private void handleUnhideFolderToEvent(int position) {
		switch (position) {
		case 0:
			unHideFolder(null);
			break;
		case 1:
			
			ArrayList<String> filesPathList = getSelectedFolderFileList();
			
			if (filesPathList != null) {
				
				Bundle data = new Bundle();
				data.putStringArrayList("selectedPathList", filesPathList);
				data.putBoolean("isUnhideFolder", true);
				data.putBoolean("isFromVideo", true);
				
				replaceFragment(new DirectoryBrowserManager(), data, true);
			}
			
			
			break;
		}
	}
	
	/**
	 * The folder last long-pressed. It is read by the folder dialog, the context menu, folder
	 * unhide, and the folder deletion after an unhide.
	 */
	private String renameDirectoryPath = "";
	/**
	 * Code 25 positions follow the icon order set in performOnLongClickEvent: 0 renames, 1
	 * deletes, and 2 opens the folder unhide choice, which replies with code 21.
	 */
	private void handleFolderOptionToEvent(int position) {
		File f = new File(renameDirectoryPath);
		
		switch (position) {
		case 0:

			MediaUtility.renameFolder(activity,f.getParent(), f.getName(), handler);
			
			break;
		case 1:


				MediaUtility.deleteFolder(activity,f.getPath(), handler);
			
			break;
			
		case 2:
			final String[] itemsArray = { getString(R.string.to_original_path), getString(R.string.to_new_path) };
			final String[] iconArray = { getString(R.string.icon_files), getString(R.string.icon_edit) };
			MainUtility.showCustomSelectItemAlertDialog(getActivity(), getString(R.string.unhide), handler, 21, itemsArray, iconArray, null);
			break;
		}
	}

	/**
	 * "name" carries the chosen target path. With isUnhideFolder present, the whole folder is
	 * unhidden. Otherwise the returned selection is put back into the adapter before unHideImages
	 * reads it.
	 */
	private BroadcastReceiver brOnActivityResult = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String customPath = intent.getStringExtra("name");
			if (intent.hasExtra("isUnhideFolder")) {
				unHideFolder(customPath);
			} else {
				commonDisplayAdapter.setSelectedItemPathList(intent.getStringArrayListExtra("selectedPathList"));
				unHideImages(customPath);
			}

		}
	};
	/**
	 * deleteFolderDone is guarded by this lock. deleteFilesOrDirectories clears it and the
	 * DISMISS_SCANNER_DIALOG branch sets it.
	 */
	private final String DELETE_FOLDER_LOCK = "deleteFolder";
	private boolean deleteFolderDone = false;

	/**
	 * customPath is null to use original paths. At folder level, the selection expands to the
	 * videos inside the selected folders. An empty or null result only shows a toast.
	 */
	private void unHideImages(String customPath) {

		operationText = getString(R.string.unhide_operation);

		ArrayList<String> selectdItemsPathList = getSelectedItemsPathList();

		if (selectdItemsPathList != null && !selectdItemsPathList.isEmpty()) {
			loadingDialog = OperationsUtility.newUnhidingMediaFiles((Activity) view.getContext(), selectdItemsPathList, customPath, handler);
		} else {
			MainUtility.popToast(activity, getActivity().getString(R.string.no_items_selected));
		}
	}

	/**
	 * At folder level, the folders' videos are removed through the database task, and a background
	 * thread then deletes the folder entries themselves. File.delete fails on a directory that is
	 * not empty, so a folder goes only once it has been emptied.
	 */
	private void deleteFilesOrDirectories() {
		operationText = getString(R.string.delete_operation);

		final ArrayList<String> selectedItemsPathList = commonDisplayAdapter.getSelectedItemsPathList();

		if (selectedItemsPathList.isEmpty()) {
			MainUtility.popToast(activity, getActivity().getString(R.string.no_video_selected));
		} else {
			if (viewingLevel == VideoConstants.DIRECTORY_LEVEL) {
				final ArrayList<String> videoPathList = VideoUtility.getVideoPathListFromDirectoryPathList(selectedItemsPathList);

				// The flag is cleared inside the lock before the task starts, so the waiting
				// thread cannot be released by an earlier completion.
				synchronized (DELETE_FOLDER_LOCK) {
					deleteFolderDone = false;
					loadingDialog = OperationsUtility.deleteMediaFilesFromDB((Activity) view.getContext(), videoPathList, HideUnhideConstants.HIDDEN, handler);
				}

				// Removes the emptied folders once the lock is notified
				Thread deleteFolderThread = new Thread(new Runnable() {

					@Override
					public void run() {
						synchronized (DELETE_FOLDER_LOCK) {
							try {
								// The loop re-checks the flag after each wake-up. If the
								// completion already set it before this thread got the lock, the
								// thread skips waiting altogether.
								while (!deleteFolderDone) {
									DELETE_FOLDER_LOCK.wait();
								}

								for (int i = 0; i < selectedItemsPathList.size(); i++) {
									File file = new File(selectedItemsPathList.get(i));
									file.delete();
								}
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					}
				});

				deleteFolderThread.start();
			} else {
				loadingDialog = OperationsUtility.deleteMediaFilesFromDB((Activity) view.getContext(), selectedItemsPathList, HideUnhideConstants.HIDDEN, handler);
			}
		}
	}

	/**
	 * At folder level, the selected folder paths are turned into the video paths they contain. At
	 * file level, the selected file paths are returned as they are.
	 */
	private ArrayList<String> getSelectedItemsPathList() {
		ArrayList<String> selectedVideosList;
		if (viewingLevel == VideoConstants.DIRECTORY_LEVEL) {
			ArrayList<String> selectedDirectoriesPathList = commonDisplayAdapter.getSelectedItemsPathList();
			selectedVideosList = VideoUtility.getVideoPathListFromDirectoryPathList(selectedDirectoriesPathList);
		} else {
			selectedVideosList = commonDisplayAdapter.getSelectedItemsPathList();
		}

		return selectedVideosList;
	}

	/**
	 * Returns true when it left multi-select, meaning the select bar was visible, and false when
	 * there was nothing to close. The slide-out listener hides the bar afterwards.
	 */
	private boolean onBackEvent() {
		boolean MultiSelectOn = false;

		if (ll_VideoSelectAction.getVisibility() == View.VISIBLE) {

			commonDisplayAdapter.setMultiSelect(false);
			ll_VideoAction.setVisibility(android.view.View.GONE);
			ll_VideoSelectAction.startAnimation(animationLeftToRight);
			isSelectAll = false;
			tvSelectedItems.setText(R.string.selected_0_items);
			commonDisplayAdapter.resetStoredIndex();
			commonDisplayAdapter.notifyDataSetChanged();

			MultiSelectOn = true;
		}

		return MultiSelectOn;
	}
	
	/**
	 * fillStoredIndex receives the adapter's row count. For example, 7 rows marks all 7 and sets
	 * the counter to 7.
	 */
	private void selectAllImages() {
		int childcount = commonDisplayAdapter.getCount();
		tvSelectedItems.setText(String.format(getString(R.string.selected_n_items), childcount));
		if (commonDisplayAdapter != null) {
			commonDisplayAdapter.fillStoredIndex(childcount);
			commonDisplayAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * getAllDirectoriesPath is called with 0 and this fragment. Each path is turned into a details
	 * model. The adapter is not replaced while SplashScreen.isEscapeCodeUsed is set. The level and
	 * path are reset only when a list came back.
	 */
	private void populateGridViewForDirectoryLevel() {
		((MainActivity) getActivity()).getSupportActionBar().setTitle(R.string.secret_videos);
		((MainActivity) getActivity()).getSupportActionBar().setSubtitle(null);
		((TextView) view.findViewById(R.id.tvEmptyView)).setText(R.string.no_folder);

		// Plays the slide-out on the select bar each time the folder list is shown, which ends in
		// the bar being hidden.
		ll_VideoSelectAction.startAnimation(animationLeftToRight);
		ArrayList<String> directoriesPathList = VideoUtility.getAllDirectoriesPath(0, this);

		if (directoriesPathList != null) {
			ArrayList<MyVideoDirectoryModel> directoriesDetailsList = new ArrayList<MyVideoDirectoryModel>();
			int directoriesListSize = directoriesPathList.size();

			for (int i = 0; i < directoriesListSize; i++) {
				directoriesDetailsList.add(VideoUtility.getVideoDirectoryDetails(directoriesPathList.get(i)));
			}
			if (!SplashScreen.isEscapeCodeUsed) {
				commonDirectoryAdapter = new HiddenVideoDirectoryAdapter(getActivity(), directoriesDetailsList, this);
				// Slides the list in only when coming back from a file list, then clears the flag
				// so the next refresh does not animate.
				if (isAnimationRun) {
					lvVideoFilesViewer.startAnimation(MainUtility.LeftToRightAnimation(getActivity()));
				}
				isAnimationRun = false;
				lvVideoFilesViewer.setAdapter(commonDirectoryAdapter);
			}

			viewingLevel = VideoConstants.DIRECTORY_LEVEL;
			currentDirectoryPath = VideoConstants.HIDDEN_VIDEO_PARENT_DIRECTORY_PATH;
		}
		lvVideoFilesViewer.setVisibility(View.VISIBLE);
	}

	/**
	 * Rebuilds the file list of one folder, which drops any selection held by the previous
	 * adapter.
	 */
	private void populateGridViewForFilesLevel(String directoryPath) {
		btnMultiSelectVideo.setText(getString(R.string.select_multiple_items));
		isAnimationRun = true;
		File selectedDirectory = new File(directoryPath);
		((TextView) view.findViewById(R.id.tvEmptyView)).setText(R.string.no_videos);
		((MainActivity) getActivity()).getSupportActionBar().setTitle(R.string.secret_videos);
		((MainActivity) getActivity()).getSupportActionBar().setSubtitle(selectedDirectory.getName());
		
		// listFiles returns null when the path is not a directory or cannot be read, which then
		// shows as an empty list.
		File[] videoFileArray = selectedDirectory.listFiles(VideoUtility.filterForVideoFiles);
		if (videoFileArray == null) {
			videoFileArray = new File[0];
		}
		ArrayList<MyVideoFileDetailsModel> videoFileDetailsList = new ArrayList<MyVideoFileDetailsModel>();
		
		for (int i = 0; i < videoFileArray.length; i++) {
			// Subdirectories that pass the video filter are skipped. The third model field is left
			// empty, and the size is stored as readable text.
			if (!videoFileArray[i].isDirectory()) {
				MyVideoFileDetailsModel videoFileDetails = new MyVideoFileDetailsModel(videoFileArray[i].getAbsolutePath(), 
						videoFileArray[i].getName(), "", MainUtility.getReadableFileSize(videoFileArray[i].length()));
				videoFileDetailsList.add(videoFileDetails);
			}
		}
		
		commonDisplayAdapter = new HiddenVideoAdapter(VideoConstants.FILE_LEVEL, videoFileDetailsList, this);
		lvVideoFilesViewer.setAdapter(commonDisplayAdapter);
		viewingLevel = VideoConstants.FILE_LEVEL;
		currentDirectoryPath = directoryPath;

		view.startAnimation(getRightToLeftAnimation());
		lvVideoFilesViewer.setVisibility(View.VISIBLE);

		// selectedItemPathList is set only between onPause and the end of the next onResume. In
		// that window, the counter shows the saved count and the action buttons are shown.
		if (selectedItemPathList != null) {
			int childcount = selectedItemPathList.size();
			tvSelectedItems.setText(String.format(getString(R.string.selected_n_items), childcount));
			ll_VideoAction.setVisibility(android.view.View.VISIBLE);
		} else {
			tvSelectedItems.setText(R.string.selected_0_items);
		}
	}

	private Animation getRightToLeftAnimation() {
		return MainUtility.RightToLeftAnimation(getActivity());
	}

	/**
	 * Each call clears the current selection through resetStoredIndex. The bar slides in only if
	 * it was hidden. backOnce is cleared even when there is no adapter yet.
	 */
	protected void enableMultiSelection() {
		btnMultiSelectVideo.setText(getString(R.string.select_all_files));
		backOnce = false;
		if (commonDisplayAdapter != null) {
			commonDisplayAdapter.setMultiSelect(true);

			if (ll_VideoSelectAction.getVisibility() == View.GONE) {
				ll_VideoSelectAction.startAnimation(getRightToLeftAnimation());
			}
			ll_VideoSelectAction.setVisibility(View.VISIBLE);
			commonDisplayAdapter.resetStoredIndex();
			commonDisplayAdapter.notifyDataSetChanged();
		}
	}

	private void deselectAllImages() {
		tvSelectedItems.setText(R.string.selected_0_items);
		if (commonDisplayAdapter != null) {
			commonDisplayAdapter.resetStoredIndex();
			commonDisplayAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * The count is the number of selected rows. 0 starts the slide-out if the bar is visible, and
	 * the listener hides it at the end. Any other count shows the bar, sliding it in if it was
	 * hidden. The counter text is updated in every case.
	 */
	public void updateSelectedItemsNumber(int totalSelectedItems) {
		if (totalSelectedItems == 0) {
			if (ll_VideoSelectAction.getVisibility() == View.VISIBLE) {
				ll_VideoSelectAction.startAnimation(animationLeftToRight);
			}
		} else {
			if (ll_VideoSelectAction.getVisibility() == View.GONE) {
				ll_VideoSelectAction.startAnimation(getRightToLeftAnimation());
			}
			ll_VideoSelectAction.setVisibility(android.view.View.VISIBLE);
		}
		tvSelectedItems.setText(String.format(getString(R.string.selected_n_items), totalSelectedItems));
	}

	/**
	 * One handler takes both the dialog replies and the progress and completion messages of the
	 * media tasks started in this class.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 20) {
				handleToEvent(msg.arg1);
			} else if (msg.what == 21) {
				handleUnhideFolderToEvent(msg.arg1);
			} else if (msg.what == 25) {
				handleFolderOptionToEvent(msg.arg1);
			} else if (msg.what == MediaConstants.SET_SCANNER_DIALOG) {
				// file task finished
				String popMsg = getActivity().getString(R.string.operation_successful);
				// A false Boolean in obj means some original paths were missing. The success toast
				// is then replaced by a request to pick a new path.
				if (!(Boolean) msg.obj) {
					popMsg = getActivity().getString(R.string.some_files_orignal_path_not_found_please_select_new_path);
				}
				MainUtility.popToast(activity, popMsg);
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				if (scanningDialog != null && scanningDialog.isShowing()) {
					scanningDialog.dismiss();
				}
				// Once the task ends, the loading dialog gives way to the scanner dialog, which
				// stays until DISMISS_SCANNER_DIALOG arrives.
				scanningDialog = MediaUtility.setScannerDialog((Activity) view.getContext(), handler);
			} else if (msg.what == MediaConstants.DISMISS_SCANNER_DIALOG) {
				// media scan finished
				synchronized (DELETE_FOLDER_LOCK) {
					// notify wakes the folder-deleting thread if it is waiting. If it has not
					// started waiting yet, the flag lets it skip the wait.
					deleteFolderDone = true;
					DELETE_FOLDER_LOCK.notify();
				}
				// After a whole-folder unhide, the hidden folder is removed. File.delete fails
				// without an exception if files are still inside.
				if(isUnhideFolder){
					isUnhideFolder = false;
					File f = new File(renameDirectoryPath);
					f.delete();
				}
				if (scanningDialog != null && scanningDialog.isShowing()) {
					scanningDialog.dismiss();
				}

				tvSelectedItems.setText(R.string.selected_0_items);

				if (viewingLevel == VideoConstants.DIRECTORY_LEVEL) {
					populateGridViewForDirectoryLevel();
				} else {
					populateGridViewForFilesLevel(currentDirectoryPath);
				}

				// When the action buttons were visible, multi-select is closed the same way
				// onBackEvent does it.
				if (ll_VideoAction.getVisibility() == View.VISIBLE) {
					commonDisplayAdapter.setMultiSelect(false);
					ll_VideoAction.setVisibility(View.GONE);
					ll_VideoSelectAction.startAnimation(animationLeftToRight);
					isSelectAll = false;
					tvSelectedItems.setText(R.string.selected_0_items);
					commonDisplayAdapter.resetStoredIndex();
					commonDisplayAdapter.notifyDataSetChanged();
				}
			} else if (msg.what == MediaConstants.SET_TITLE_FOR_PROCESSING_DIALOG) {
				// The title is formatted from arg1, arg2 and operationText, and the message comes
				// from obj.
				loadingDialog.setTitle(String.format(getString(R.string.operation_running), msg.arg1, msg.arg2, operationText));
				loadingDialog.setMessage(msg.obj.toString());
			} else if (msg.what == 9) {
				int bytesdone = msg.arg1;
				long fileSize = (Long) msg.obj;
				// arg1 is the bytes done and obj is the file size as a Long. For example, 2500 of
				// 10000 gives round(0.25 × 100) = 25. A size of 0 gives a float division by zero
				// rather than an exception.
				int progress = Math.round(((float) bytesdone / (float) fileSize) * 100);
				loadingDialog.setProgress(progress);
			} else if (msg.what == MediaConstants.HIDDEN_PROGRESS) {
				// HIDDEN_PROGRESS already carries a percent in arg1.
				int hprogress = msg.arg1;
				loadingDialog.setMessage(msg.obj.toString());
				loadingDialog.setProgress(hprogress);
			}

		}
	};

	public void performClickAction(int viewingLevel, int clickedItemIndex, String fileOrDirectoryPath) {
		backOnce = false;
		this.viewingLevel = viewingLevel;

		if (this.viewingLevel == VideoConstants.DIRECTORY_LEVEL) {
			populateGridViewForFilesLevel(fileOrDirectoryPath);
		} else {
			File clickedFile = new File(fileOrDirectoryPath);
			Intent intent = new Intent();
			intent.setAction(android.content.Intent.ACTION_VIEW);
			
			intent.setDataAndType(Uri.fromFile(clickedFile), "video/*");

			PackageManager manager = getActivity().getPackageManager();
			List<ResolveInfo> infos = manager.queryIntentActivities(intent, 0);
			
			if (infos.size() > 0) {
			    //Then there is an Application for the given intent
			    startActivity(intent);
			}else{
				Toast.makeText(activity, R.string.no_application_found_to_perform_this_action, Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * Records the folder for later folder operations and opens the folder dialog with reply code
	 * 25. The icon order edit, remove, unhide must match R.array.folder_options.
	 */
	public void performOnLongClickEvent(int index, String directoryPath, View v) {
		renameDirectoryPath = directoryPath;
		
		final String[] itemsArray = getResources().getStringArray(R.array.folder_options);
		final String[] iconArray = { getString(R.string.icon_edit), getString(R.string.icon_remove), getString(R.string.icon_unhide) };

		MainUtility.showCustomSelectItemAlertDialog(getActivity(), getString(R.string.folder_operations), handler, 25, itemsArray, iconArray, directoryPath);

	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		menu.setHeaderTitle(R.string.folder_operations);
		new MenuInflater(activity).inflate(R.menu.folder_operation_menu, menu);
		super.onCreateContextMenu(menu, v, menuInfo);
	}

	/**
	 * Mirrors handleFolderOptionToEvent for the context menu, and also acts on
	 * renameDirectoryPath.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		File f = new File(renameDirectoryPath);
		
		switch (item.getItemId()) {
		case R.id.mnuRename:
			
			MediaUtility.renameFolder(activity,f.getParent(), f.getName(), handler);
			break;
		case R.id.mnuDelete:

			MediaUtility.deleteFolder(activity,f.getPath(), handler);
			
			
			break;

		case R.id.mnuUnhide:
			final String[] itemsArray = { getString(R.string.to_original_path), getString(R.string.to_new_path) };
			final String[] iconArray = { getString(R.string.icon_files), getString(R.string.icon_edit) };
			MainUtility.showCustomSelectItemAlertDialog(getActivity(), getString(R.string.unhide), handler, 21, itemsArray, iconArray, renameDirectoryPath);

			break;
		}
		return super.onContextItemSelected(item);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Clears the menu first, so the menu entries in use are only those from
		// images_directory_menu.
		menu.clear();
		inflater.inflate(R.menu.images_directory_menu, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		return super.onOptionsItemSelected(item);
	}

	/**
	 * With backOnce set, the press is reported as unhandled. Otherwise the first back closes
	 * multi-select if it is on; if not, it returns to the folder list and sets backOnce, so the
	 * next back goes to the host.
	 */
	@Override
	public boolean onFragmentBackPressed() {
		boolean handled = false;

		if (backOnce) {
			isExit = false;
		} else {
			isExit = true;
			if (!onBackEvent()) {
				backOnce = true;
				viewingLevel = VideoConstants.DIRECTORY_LEVEL;
				populateGridViewForDirectoryLevel();
			}
			handled = true;
		}

		return handled;
	}

	
	
	   /**
	    * A null customPath sends each file back to its original path. Otherwise the target is
	    * customPath followed by the folder's name and a separator. For example, "/a/b/" and a
	    * folder ending in "Trip" gives "/a/b/Trip/", so customPath must end with a separator.
	    */
	   private void unHideFolder(String customPath){
	    	ArrayList<String> filesList  = getSelectedFolderFileList();
	    	if(filesList!=null){
	    		// With no new path, each file goes back to the original path in its row.
	    		if (customPath == null) {
	    			isUnhideFolder = true;
	    			loadingDialog = OperationsUtility.newUnhidingMediaFiles(getActivity(), filesList, null, handler);
	    			return;
	    		}
	    		
	    		String s = customPath + renameDirectoryPath.substring(renameDirectoryPath.lastIndexOf(File.separator)+1) + File.separator;
	    		
	    		File newFolder = new File(s);
	    		if(!newFolder.exists()){
	    			newFolder.mkdirs();
	    		}
	    		
	    		
	    		// Marking the folder unhide lets the completion message delete the emptied hidden
	    		// folder.
	    		isUnhideFolder = true;
	    		loadingDialog = OperationsUtility.newUnhidingMediaFiles(getActivity(), filesList, s, handler);
	    	}
	    }
	
	 /**
	  * Returns null when renameDirectoryPath is not a directory or has no entries. Otherwise it
	  * returns that folder's non-directory files. The list may be empty, in which case a toast is
	  * shown but the empty list is still returned.
	  */
	 private ArrayList<String> getSelectedFolderFileList(){
	    	
	    	File f = new File(renameDirectoryPath);
	    	ArrayList<String> filesList = null;
	   
	    	if(f.isDirectory() && f!=null && f.listFiles().length>0){
	    		operationText = getString(R.string.hide_operation);

	    		filesList = new ArrayList<String>();
	    		// listFiles is called again on each pass, so the folder is re-read for every
	    		// entry.
	    		for(int i=0;i<f.listFiles().length;i++){
	    			if(!f.listFiles()[i].isDirectory()){
	    				filesList.add(f.listFiles()[i].getAbsolutePath());		
	    			}
	    		}
	    		
	    		if (filesList != null && filesList.isEmpty()) {
	    		MainUtility.popToast(getActivity(), getActivity().getString(R.string.no_files_selected));
	    		}

	    		return filesList;		
	    	}
	    	return filesList;
	    }
	
	
	
}
