/*
 * Shows the hidden images first as a list of folders and, once a folder is opened, as a two-column
 * grid of its files. From there the user can multi-select, delete or unhide images (to their
 * original paths or to a chosen path) and rename, delete or unhide whole folders. viewingLevel and
 * currentDirectoryPath decide which view is live, and populateGridViewForDirectoryLevel and
 * populateGridViewForFilesLevel switch between the two views and rebuild the adapters. The
 * adapters get this fragment, whose public methods performClickAction, performOnLongClickEvent and
 * updateSelectedItemsNumber take item clicks, long presses and selection counts. Dialogs and long
 * operations report to the shared handler, and a path chosen in DirectoryBrowserManager comes back
 * either as fragment arguments or as a broadcast that is only received between onResume and
 * onPause.
 */
package com.telnodor.hidesecrets.media.images;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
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
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.gc.materialdesign.views.ButtonFloat;
import com.gc.materialdesign.views.ButtonRectangle;
import com.telnodor.hidesecrets.R;
import com.telnodor.hidesecrets.main.MainUtility;
import com.telnodor.hidesecrets.main.SplashScreen;
import com.telnodor.hidesecrets.media.DirectoryBrowserManager;
import com.telnodor.hidesecrets.media.MediaConstants;
import com.telnodor.hidesecrets.media.MediaUtility;
import com.telnodor.hidesecrets.media.images.imageviewer.ImageViewerFragment;
import com.telnodor.hidesecrets.media.operations.OperationsUtility;
import com.telnodor.hidesecrets.media.operations.hideUnhide.HideUnhideConstants;
import com.telnodor.hidesecrets.slidingmenu.BaseFragment;
import com.telnodor.hidesecrets.slidingmenu.MainActivity;
import com.telnodor.hidesecrets.ui.CustomImageTextView;
import com.telnodor.hidesecrets.ui.CustomTextView;

import in.srain.cube.views.GridViewWithHeaderAndFooter;

import java.io.File;
import java.util.ArrayList;

public class HiddenImagesViewer extends BaseFragment implements
		View.OnClickListener {

	/**
	 * Root inflated in onCreateView; its context is the Activity handed to the operation dialogs,
	 * and it is the target of the right-to-left animation when a folder opens.
	 */
	private View view;
	protected LinearLayout llEmptyView;
	/**
	 * Action buttons row; shown when all images are selected or a saved selection is restored,
	 * hidden on deselect and when an operation finishes.
	 */
	protected LinearLayout ll_ImageAction;
	/**
	 * Multi-select bar; becomes visible through enableMultiSelection or a non-zero selection
	 * count, and is hidden only when animationLeftToRight ends.
	 */
	private LinearLayout ll_ImageSelectAction;
	private Activity activity;
	/**
	 * Shared slide-out animation whose listener hides ll_ImageSelectAction and resets the
	 * multi-select button text, so every place that closes multi-select starts this animation
	 * instead of setting the bar GONE itself.
	 */
	private Animation animationLeftToRight;
	protected LinearLayout ll_MultiSelect;

	/**
	 * Replaced on every populateGridViewForFilesLevel call, so a selection held in the old adapter
	 * is lost unless it is saved first, as onPause does.
	 */
	private HiddenImagesAdapter filesDisplayAdapter;
	/**
	 * Replaced by populateGridViewForDirectoryLevel, and only when the escape code was not used.
	 */
	private HiddenImagesDirectoryAdapter directoryDisplayAdapter;

	//File Viewer
	protected GridViewWithHeaderAndFooter gvImageViewer;

	/**
	 * Non-selectable footers added to the folder list and the grid; their height is the
	 * plus_image_size dimension, adding blank space after the last row.
	 */
	protected View footer;
	protected View footer2;

	//Directory Viewer
	protected ListView lvDirectoriesViewer;

	// Bottom Action Buttons
	protected ButtonRectangle btn_unhide_Images, btnDeleteImages, btnMultiSelectImages;
	protected CustomImageTextView btnImageUnselectAll;
	private ButtonFloat btnImageDisplayerPlus;
	private CustomTextView tvSelectedItems;

	/**
	 * Selection saved by onPause while multi-select is on, put back into the new adapter in
	 * onResume and then cleared; while non-null, the path list also makes
	 * populateGridViewForFilesLevel show its count.
	 */
	private ArrayList<String> selectedItemPathList;
	private ArrayList<Integer> selectedItemIndexList;

	/**
	 * Static, so every instance shares it; filled from the background thread started in
	 * onCreateView.
	 */
	public static ArrayList<String> imageDirectoryList;

	/**
	 * Folder whose images are shown at file level; reset to the hidden images parent at directory
	 * level.
	 */
	private String currentDirectoryPath = ImageConstants.HIDDEN_IMAGES_PARENT_DIRECTORY_PATH;
	private int viewingLevel = ImageConstants.DIRECTORY_LEVEL; //4 -> ImageFile, 3 -> Directory, 
	/**
	 * True means back is not handled here; cleared on opening a folder or entering multi-select,
	 * and set again when back returns to the folder list.
	 */
	private boolean backOnce = true;//To initialise the view 
	protected boolean isSelectAll = false; //True if selected all images
	/**
	 * Progress dialog returned by the operation helpers; progress messages update it directly, so
	 * they only make sense after an operation has assigned it.
	 */
	private ProgressDialog loadingDialog;
	private ProgressDialog scanningDialog;
	/**
	 * Label placed in the progress title; each operation sets it before it starts.
	 */
	private String operationText;
	/**
	 * Monitor for the handshake between folder deletion in deleteFilesOrDirectories and the
	 * DISMISS_SCANNER_DIALOG message; deleteFolderDone is only read and written while holding it.
	 */
	private final String DELETE_FOLDER_LOCK = "deleteFolder";
	private boolean deleteFolderDone = false;
	/**
	 * isUnhideFolder makes the finishing message delete the folder at renameDirectoryPath;
	 * isAnimationRun limits the folder-list slide-in to the first directory-level populate after
	 * creation or after a folder was shown.
	 */
	private boolean isUnhideFolder = false,isAnimationRun = false; 

	/**
	 * Created without a Looper on the thread that builds the fragment, the main thread, so all UI
	 * work in handleMessage runs on the UI thread.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// 20, 21 and 25 are the request codes this class passes to
			// showCustomSelectItemAlertDialog, and arg1 is the row the user chose.
			if(msg.what==20){
				handleToEvent(msg.arg1);
			}else if(msg.what==21){
				handleUnhideFolderToEvent(msg.arg1);
			}else if(msg.what == 25){
				handleFolderOptionToEvent(msg.arg1);
			}else if(msg.what == MediaConstants.SET_SCANNER_DIALOG){//Done Rename and delete
				// obj is a Boolean; false only changes the toast, to say some files had no
				// original path.
				String popMsg = getActivity().getString(R.string.operation_successful);
				if(!(Boolean) msg.obj){
					popMsg = getActivity().getString(R.string.some_files_orignal_path_not_found_please_select_new_path);
				}
				MainUtility.popToast(activity, popMsg);
				
				// Both dialogs are dismissed before the scanner dialog replaces them, so only one
				// stays on screen.
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				if (scanningDialog != null && scanningDialog.isShowing()) {
					scanningDialog.dismiss();
				}

				scanningDialog = MediaUtility.setScannerDialog((Activity) view.getContext(), handler);
			}
			else if (msg.what == MediaConstants.DISMISS_SCANNER_DIALOG) {//Done Rename and delete
				// Wakes the folder-removal thread started by deleteFilesOrDirectories; the flag is
				// set under the lock so a thread that has not yet begun waiting still sees it.
				synchronized (DELETE_FOLDER_LOCK) {
					deleteFolderDone = true;
					DELETE_FOLDER_LOCK.notify();
				}
				// Unhiding a whole folder ends by deleting the source folder itself; File.delete
				// removes a directory only when it is empty and otherwise returns false.
				if(isUnhideFolder){
					isUnhideFolder = false;
					File folder = new File(renameDirectoryPath);
					folder.delete();
				}
				if (scanningDialog != null && scanningDialog.isShowing()) {
					scanningDialog.dismiss();
				}
				// Rebuilds whichever view is current, so files that were removed or restored drop
				// out of it.
				tvSelectedItems.setText(R.string.selected_0_items);
				if (viewingLevel == ImageConstants.DIRECTORY_LEVEL) {
					populateGridViewForDirectoryLevel();
				} else {
					populateGridViewForFilesLevel(currentDirectoryPath);
				}
				// Then closes multi-select the same way onBackEvent does, including clearing the
				// adapter's stored indexes.
				if (ll_ImageAction != null && ll_ImageAction.getVisibility() == View.VISIBLE) {
					filesDisplayAdapter.setMultiSelect(false);
					ll_ImageAction.setVisibility(View.GONE);

					ll_ImageSelectAction.startAnimation(animationLeftToRight);
					isSelectAll = false;
					tvSelectedItems.setText(R.string.selected_0_items);
					filesDisplayAdapter.resetStoredIndex();
					filesDisplayAdapter.notifyDataSetChanged();
				}
			} else if (msg.what == MediaConstants.SET_TITLE_FOR_PROCESSING_DIALOG) {//Running progress
				// arg1 and arg2 fill the first two format slots and operationText the third; obj
				// becomes the dialog message.
				loadingDialog.setTitle(String.format(getString(R.string.operation_running), msg.arg1, msg.arg2, operationText));//(total file covered / total file, operation performed)
				loadingDialog.setMessage(msg.obj.toString());
			} else if (msg.what == 9) {//Unhidding progress
				// Percent of bytes done over file size, e.g. 512 of 2048 bytes gives round(0.25 ×
				// 100) = 25; with a fileSize of 0 the float division gives Infinity, or NaN if
				// bytesdone is also 0, which Math.round turns into Integer.MAX_VALUE or 0.
				int bytesdone = msg.arg1;
				long fileSize = (Long) msg.obj;
				int progress = Math.round(((float) bytesdone / (float) fileSize) * (float) 100);
				loadingDialog.setProgress(progress);
			}
			else if (msg.what == MediaConstants.HIDDEN_PROGRESS)
			{
				// arg1 is passed to setProgress unscaled.
				int hprogress = msg.arg1;
				loadingDialog.setMessage(msg.obj.toString());
				loadingDialog.setProgress(hprogress);
				
			}

		};
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Makes the first directory-level populate play the slide-in animation.
		isAnimationRun = true;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.imagedisplayer, null);
		activity = getActivity();

		gvImageViewer = (GridViewWithHeaderAndFooter) view
				.findViewById(R.id.gv_imagedisplayer_images_list);
		lvDirectoriesViewer = (ListView) view
				.findViewById(R.id.lv_imagedisplayer_directories_list);

		// A footer is added to each list; the grid footer uses FrameLayout params and the list
		// footer uses AbsListView params.
		footer = LayoutInflater.from(getActivity()).inflate(R.layout.footer_view, null);
		footer.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen.plus_image_size)));
		lvDirectoriesViewer.addFooterView(footer, null, false);
		footer2 = LayoutInflater.from(getActivity()).inflate(R.layout.footer_view , null);
		footer2.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen.plus_image_size)));
		gvImageViewer.addFooterView(footer2, null, false);

		tvSelectedItems = (CustomTextView) view
				.findViewById(R.id.tv_imageselecteditems);
		ll_MultiSelect = (LinearLayout) view
				.findViewById(R.id.ll_imagemultiselectlayout);
		ll_MultiSelect.setVisibility(View.GONE);

		ll_ImageAction = (LinearLayout) view.findViewById(R.id.ll_imageactions);
		ll_ImageSelectAction = (LinearLayout) view
				.findViewById(R.id.ll_imageselectactions);
		llEmptyView = (LinearLayout) view.findViewById(R.id.llEmptyView);
		btn_unhide_Images = (ButtonRectangle) view.findViewById(R.id.btn_hide_images);


		btnDeleteImages = (ButtonRectangle) view.findViewById(R.id.btn_deleteimagees);
		btnMultiSelectImages = (ButtonRectangle) view.findViewById(R.id.btn_multiselectimages);
		btnDeleteImages.setBackgroundColor(Color.parseColor("#EA5454"));

		btn_unhide_Images.setRippleSpeed(50f);
		btnDeleteImages.setRippleSpeed(50f);
		btnMultiSelectImages.setRippleSpeed(50f);

		btnImageUnselectAll = (CustomImageTextView) view.findViewById(R.id.btnImageUnselectAll);
		btnImageDisplayerPlus = (ButtonFloat) view.findViewById(R.id.btnImageDisplayerPlus);
		btnImageDisplayerPlus.setOnClickListener(this);


		btn_unhide_Images.setOnClickListener(this);
		btnDeleteImages.setOnClickListener(this);
		btnMultiSelectImages.setOnClickListener(this);
		btnImageUnselectAll.setOnClickListener(this);


		// The button with id btn_hide_images is relabelled here, and its clicks open the unhide
		// dialog in onClick.
		btn_unhide_Images.setText(getString(R.string.buttonUnHide));

		// Fetch the hidden image directories in the background
		Thread fetchImagesThread = new Thread(new Runnable() {

			@Override
			public void run() {
				// Storage counts as present when external storage is mounted or /mnt/emmc exists;
				// otherwise imageDirectoryList keeps its previous value, null on first use.
				boolean isStorageCardAvaliable = false;
				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					isStorageCardAvaliable = true;
				} else {
					File mntDirectory = new File("/mnt/emmc");
					if (mntDirectory.exists()) {
						isStorageCardAvaliable = true;
					}
				}

				if (isStorageCardAvaliable) {
					// Writes the shared static list from this background thread.
					imageDirectoryList = ImageUtility.getAllDirectoriesPath(2, HiddenImagesViewer.this);
				}
			}
		});
		fetchImagesThread.start();

		// Both screen-size branches below set two columns, so every device gets a two-column grid.
		boolean xlarge = ((getActivity().getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == 4);
		boolean large = ((getActivity().getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE);

		if (xlarge || large) {
			gvImageViewer.setNumColumns(2);
		} else {
			gvImageViewer.setNumColumns(2);
		}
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
				// Acts only if the bar is still shown; getString throws IllegalStateException when
				// the fragment is no longer attached, and catching it lets the bar still be
				// hidden.
				if (ll_ImageSelectAction.isShown()) {
					try {
						btnMultiSelectImages.setText(getString(R.string.select_multiple_items));
					} catch (IllegalStateException e) {
						e.printStackTrace();
					}
					ll_ImageSelectAction.setVisibility(View.GONE);
				}
			}
		});

		// Arguments bring a path chosen in DirectoryBrowserManager back to a new instance. With
		// isUnhideFolder, the folder at renameDirectoryPath is unhidden into name. Otherwise the
		// folder in currentDirectoryPath is opened, its selection restored and, if name is
		// non-empty, those files are unhidden there.
		if(getArguments() != null){
			System.out.println("inside getArguments() not null");
			if(getArguments().containsKey("currentDirectoryPath")){
				String customPath = "";
				if(getArguments().containsKey("name"))
					customPath = getArguments().getString("name");

				// An empty name skips the operation.
				if(getArguments().containsKey("isUnhideFolder")){
					if(customPath.length() > 0)
						unHideFolder(customPath);
				} else {
					// Opening straight at file level means back must first return to the folder
					// list.
					backOnce = false;
					viewingLevel = ImageConstants.FILE_LEVEL;
					if (viewingLevel == ImageConstants.FILE_LEVEL) {

						this.currentDirectoryPath = getArguments().getString("currentDirectoryPath");
						populateGridViewForFilesLevel(this.currentDirectoryPath);
						// Must come after populateGridViewForFilesLevel, which creates the adapter
						// that receives the selection.
						filesDisplayAdapter.setSelectedItemPathList(getArguments().getStringArrayList("selectedPathList"));
						if(customPath.length() > 0)
							unHideImages(customPath);
					}
				}
			}
		}
		return view;
	}

	@Override
	public void onStart() {
		// Returning true for the back key consumes it at this view; every other key passes on.
		getView().setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					return true;
				} else {
					return false;
				}
			}
		});
		MainUtility.sendToEasyTracker(getActivity(), "HiddenImages");
		super.onStart();
	}

	@Override
	public void onResume() {
		((MainActivity) getActivity()).getSupportActionBar().show();
		((MainActivity) getActivity()).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		ColorDrawable color = new ColorDrawable(Color.parseColor("#A760BB"));
		((MainActivity) getActivity()).getSupportActionBar().setBackgroundDrawable(color);
		((MainActivity) getActivity()).getSupportActionBar().setTitle(
				(MainUtility.actionBarString(getString(R.string.New_Hidden_Images))));
		((MainActivity) getActivity())
		.getSupportActionBar()
		.setSubtitle(
				null);

		// Registered here and unregistered in onPause; the two must stay paired, because
		// unregistering a receiver that is not registered throws IllegalArgumentException.
		getActivity().registerReceiver(brOnActivityResult,new IntentFilter("DirectoryBrowserManager"));
		// Multi-select survives the resume only if the old adapter had it on and still held items.
		boolean isMultiSelectOn = false;
		if(filesDisplayAdapter != null){
			isMultiSelectOn = filesDisplayAdapter.isMultiSelect();
			if(filesDisplayAdapter.getCount() <= 0){
				isMultiSelectOn = false;
			}
		}
		// Populating builds a fresh adapter, so the saved selection is applied afterwards.
		if (viewingLevel == ImageConstants.DIRECTORY_LEVEL) {
			populateGridViewForDirectoryLevel();
		}
		else {
			populateGridViewForFilesLevel(currentDirectoryPath);
		}
		if(isMultiSelectOn){
			enableMultiSelection();
			filesDisplayAdapter.setSelectedItemPathList(selectedItemPathList);
			filesDisplayAdapter.setSelectedItemsIndex(selectedItemIndexList);
			filesDisplayAdapter.setMultiSelect(true);
			filesDisplayAdapter.notifyDataSetChanged();
		}
		// Cleared only after populateGridViewForFilesLevel has used the saved path list for the
		// count text, so later populates show zero.
		selectedItemPathList = null;
		selectedItemIndexList = null;
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		if (v == btn_unhide_Images) 
		{	
			// Row 0 unhides to the original paths and row 1 asks for a new path; the choice comes
			// back as handler code 20.
			String[] itemsArray = {getString(R.string.to_original_path),getString(R.string.to_new_path)};
			String[] iconArray = {getString(R.string.icon_files), getString(R.string.icon_edit)};
			MainUtility.showCustomSelectItemAlertDialog(getActivity(), getString(R.string.unhide),handler, 20, itemsArray, iconArray, null);

		} else if (v == btnDeleteImages) {
			// Confirmation handler; only a message with what 0 starts the deletion, and any other
			// reply does nothing.
			Handler mHandler = new Handler(){
				@Override
				public void handleMessage(Message msg) {
					if(msg.what == 0){
						deleteFilesOrDirectories();
					}
					super.handleMessage(msg);
				}
			};
			MainUtility.showAlertDialog(activity, getActivity().getString(R.string.delete_hidden_files), getActivity().getString(R.string.are_you_sure), mHandler);
		} else if (v == btnMultiSelectImages) {
			// Multi-select works only at file level; at directory level this button does nothing.
			if (viewingLevel != ImageConstants.DIRECTORY_LEVEL) {
				// With multi-select on, the button toggles select all; otherwise the first press
				// only turns multi-select on.
				if (filesDisplayAdapter != null && filesDisplayAdapter.isMultiSelect()) {
					if (isSelectAll) {
						isSelectAll = false;
						btnMultiSelectImages.setText(getString(R.string.unselect_all_files));
						btnImageUnselectAll
						.setText(getString(R.string.icon_uncheck_square));
						deselectAllImages();
						ll_ImageAction.setVisibility(View.GONE);
					} else {
						isSelectAll = true;
						btnMultiSelectImages.setText(getString(R.string.select_all_files));
						btnImageUnselectAll
						.setText(getString(R.string.icon_check_square));
						selectAllImages();
						ll_ImageAction.setVisibility(View.VISIBLE);
					}
				} else {
					enableMultiSelection();
				}
			}
		}//Select All
		else if (v == btnImageUnselectAll) {
			// Same toggle as the multi-select button, except that this one leaves that button's
			// text unchanged.
			if (viewingLevel != ImageConstants.DIRECTORY_LEVEL) {
				if (filesDisplayAdapter != null
						&& filesDisplayAdapter.isMultiSelect()) {
					if (isSelectAll) {
						isSelectAll = false;
						btnImageUnselectAll.setText(getString(R.string.icon_uncheck_square));
						deselectAllImages();
						ll_ImageAction.setVisibility(View.GONE);
					} else {
						isSelectAll = true;
						btnImageUnselectAll.setText(getString(R.string.icon_check_square));
						selectAllImages();
						ll_ImageAction.setVisibility(View.VISIBLE);
					}
				}
			}
		}
		//Add Images or Folder 
		else if (v == btnImageDisplayerPlus || v == llEmptyView) {
			// Nothing happens while SplashScreen.isEscapeCodeUsed is set. At directory level a
			// folder is created under the hidden images parent, and inside a folder
			// ImageMainActivity opens for that folder.
			if(!SplashScreen.isEscapeCodeUsed){
				if (viewingLevel == ImageConstants.DIRECTORY_LEVEL) {
					MainUtility.sendEventToEasyTracker(getActivity(), "Images", "Images_Press", "Create_New_Folder_Images");
					MediaUtility.createNewFolder(activity, ImageConstants.HIDDEN_IMAGES_PARENT_DIRECTORY_PATH, handler);
				} else {
					Bundle bundle = new Bundle();
					bundle.putString("currentDirectoryPath", currentDirectoryPath);
					replaceFragment(new ImageMainActivity(), bundle, true);
				}

			}
		}
	}

	/**
	 * Receives the path chosen in DirectoryBrowserManager while this fragment is resumed. A file
	 * selection is applied only at file level, where it replaces currentDirectoryPath and the
	 * adapter's selection before unhiding into that path.
	 */
	BroadcastReceiver brOnActivityResult = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			System.out.println("onReceive");
			String customPath = intent.getStringExtra("name");
			if(intent.hasExtra("isUnhideFolder"))
				unHideFolder(customPath);
			else{
				if(viewingLevel == ImageConstants.FILE_LEVEL){
					currentDirectoryPath = intent.getStringExtra("currentDirectoryPath");
					filesDisplayAdapter.setSelectedItemPathList(intent.getStringArrayListExtra("selectedPathList"));
					unHideImages(customPath);
				}
			}
		}
	};

	@Override
	public void onPause() {
		// The selection is saved here because onResume will build a new adapter.
		getActivity().unregisterReceiver(brOnActivityResult);
		if(filesDisplayAdapter != null && filesDisplayAdapter.isMultiSelect()){
			selectedItemIndexList = (ArrayList<Integer>) filesDisplayAdapter.getSelectedItemsIndex();
			selectedItemPathList = filesDisplayAdapter.getSelectedItemsPathList();
		}
		super.onPause();
	}

	/**
	 * Handles the row chosen in the unhide dialog (code 20).
	 */
	private void handleToEvent(int position){
		switch (position) {

		case 0://Original path
			unHideImages(null);
			break;
		case 1://New path
			// Passes the current selection and folder to DirectoryBrowserManager; the result
			// returns through brOnActivityResult or through the arguments read in onCreateView.
			Bundle data = new Bundle();
			data.putStringArrayList("selectedPathList", filesDisplayAdapter.getSelectedItemsPathList());
			data.putString("currentDirectoryPath", currentDirectoryPath);
			data.putBoolean("isFromImageViewer", true);
			data.putBoolean("isFromImage", true);
			replaceFragment(new DirectoryBrowserManager(),data, DirectoryBrowserManager.class.getName(), false, true);
			break;
		default:
			break;
		}
	}

	/**
	 * Folder version of handleToEvent (code 21); row 1 does nothing when getSelectedFolderFileList
	 * returns null, that is, for a missing or empty folder.
	 */
	private void handleUnhideFolderToEvent(int position){
		switch (position) {

		case 0://Original path
			unHideFolder(null);
			break;
		case 1://New path
			ArrayList<String>filesPathList = getSelectedFolderFileList();
			if(filesPathList != null){
				Bundle data = new Bundle();
				data.putStringArrayList("selectedPathList", filesPathList);
				data.putBoolean("isUnhideFolder", true);
				data.putBoolean("isFromImage", true);
				replaceFragment(new DirectoryBrowserManager(),data, true);
			}
			break;
		default:
			break;
		}
	}
	/**
	 * Handles a row from the folder options dialog (code 25). Rows 0, 1 and 2 must keep the order
	 * of R.array.folder_options and of the icons set in performOnLongClickEvent. It acts on
	 * renameDirectoryPath, so a long press must have set that path first.
	 */
	private void handleFolderOptionToEvent(int position){
		File folder = new File(renameDirectoryPath);
		switch (position) {

		case 0://Rename Folder
			MediaUtility.renameFolder(activity,folder.getParent(), folder.getName(), handler);
			break;
		case 1://Delete Folder
			MediaUtility.deleteFolder(activity, folder.getPath(), handler);
			break;
		case 2://Unhide Folder
			String[] itemsArray = {getString(R.string.to_original_path),getString(R.string.to_new_path)};
			String[] iconArray = {getString(R.string.icon_files), getString(R.string.icon_edit)};
			MainUtility.showCustomSelectItemAlertDialog(getActivity(), getString(R.string.unhide),handler, 21, itemsArray, iconArray, null);
			break;
		default:
			break;
		}
	}

	private void unHideImages(String customPath) {
		// A null customPath unhides to the original paths; operationText is set first so the
		// progress titles name the operation.
		operationText = getString(R.string.unhide_operation);
		ArrayList<String> selectdItemsPathList = getSelectedItemsPathList();
		// An empty selection only shows a toast and starts nothing.
		if (selectdItemsPathList.isEmpty()) {
			MainUtility.popToast(activity, getActivity().getString(R.string.no_items_selected));
		} 
		else {
			loadingDialog = OperationsUtility.newUnhidingMediaFiles((Activity)view.getContext(), selectdItemsPathList, customPath, handler);
		}
	}



	private void deleteFilesOrDirectories() {
		// At directory level the images of the selected folders are deleted first and the folders
		// afterwards; at file level only the selected files are deleted.
		operationText = getString(R.string.delete_operation);
		ArrayList<String> selectedItemsPathList;
		if (viewingLevel == ImageConstants.DIRECTORY_LEVEL) {
			selectedItemsPathList = directoryDisplayAdapter
					.getSelectedItemsPathList();
		} else {

			selectedItemsPathList = filesDisplayAdapter.getSelectedItemsPathList();

		}
		if (selectedItemsPathList.isEmpty()) {
			MainUtility.popToast(activity,getActivity().getString(R.string.no_images_selected));
		} else {
			if (viewingLevel == ImageConstants.DIRECTORY_LEVEL) {
				ArrayList<String> imagesPathList = ImageUtility
						.getImagesPathListFromDirectoryPathList(selectedItemsPathList);
				// deleteFolderDone is reset before this deletion starts, so the thread below waits
				// for this run's completion message rather than for an earlier one.
				synchronized (DELETE_FOLDER_LOCK) {
					deleteFolderDone = false;
					loadingDialog = OperationsUtility.deleteMediaFilesFromDB((Activity)view.getContext(), imagesPathList, HideUnhideConstants.HIDDEN, handler);
				}
				
				// Remove the folders once the lock is notified
				new Thread(new Runnable() {

					@Override
					public void run() {
						// Loops on wait until DISMISS_SCANNER_DIALOG sets deleteFolderDone, which
						// also covers spurious wakeups, then deletes the selected folder paths; an
						// interrupt skips the deletion.
						synchronized (DELETE_FOLDER_LOCK) {
							try {
								while (!deleteFolderDone) {
									DELETE_FOLDER_LOCK.wait();
								}
								for (int i = 0; i < selectedItemsPathList.size(); i++) {
									final File file = new File(selectedItemsPathList.get(i));
									file.delete();
								}			
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					}
				}).start();
			} else {
				// File level needs no folder removal, so the operation starts directly.
				loadingDialog = OperationsUtility.deleteMediaFilesFromDB((Activity)view.getContext(), selectedItemsPathList, HideUnhideConstants.HIDDEN, handler);
			}
		}
	}

	private ArrayList<String> getSelectedItemsPathList() {
		ArrayList<String> selectedImagesList;

		// At directory level the selected folders are expanded into their image paths; at file
		// level the adapter's selection is returned as it is.
		if (viewingLevel == ImageConstants.DIRECTORY_LEVEL) {

			ArrayList<String> selectedDirectoriesPathList = directoryDisplayAdapter.getSelectedItemsPathList();
			selectedImagesList = ImageUtility.getImagesPathListFromDirectoryPathList(selectedDirectoriesPathList);
		} else {
			selectedImagesList = filesDisplayAdapter.getSelectedItemsPathList();
		}
		return selectedImagesList;
	}



	private boolean onBackEvent() {
		// Leaves multi-select and returns true if its bar is visible; returns false when there was
		// nothing to close.
		boolean handled = false;
		if (ll_ImageSelectAction.getVisibility() == View.VISIBLE) {
			filesDisplayAdapter.setMultiSelect(false);
			ll_ImageAction.setVisibility(View.GONE);

			ll_ImageSelectAction.startAnimation(animationLeftToRight);
			isSelectAll = false;
			tvSelectedItems.setText(R.string.selected_0_items);
			filesDisplayAdapter.resetStoredIndex();
			filesDisplayAdapter.notifyDataSetChanged();
			handled = true;
		}
		return handled;
	}

	private void selectAllImages() {
		int childcount;

		// Marks every adapter row; e.g. with 12 images, indexes for 12 rows are stored and 12 is
		// formatted into selected_n_items.
		if (viewingLevel == ImageConstants.DIRECTORY_LEVEL) {
			childcount = directoryDisplayAdapter.getCount();

			directoryDisplayAdapter.fillStoredIndex(childcount);
			directoryDisplayAdapter.notifyDataSetChanged();
		} else {

			childcount = filesDisplayAdapter.getCount();

			filesDisplayAdapter.fillStoredIndex(childcount);
			filesDisplayAdapter.notifyDataSetChanged();
		}
		tvSelectedItems
		.setText(String.format(getString(R.string.selected_n_items), childcount));
	}

	private void populateGridViewForDirectoryLevel() {
		((TextView) view.findViewById(R.id.tvEmptyView)).setText(R.string.no_folder);
		((MainActivity) getActivity()).getSupportActionBar().setTitle(
				(MainUtility.actionBarString(getActivity().getString(R.string.secret_images))));
		((MainActivity) getActivity())
		.getSupportActionBar()
		.setSubtitle(
				null);

		// Slide-out hides any open multi-select bar when leaving a folder.
		ll_ImageSelectAction.startAnimation(animationLeftToRight);
		ArrayList<String> directoriesPathList = ImageUtility.getAllDirectoriesPath(0, this);

		if (directoriesPathList != null) {
			ArrayList<MyImageDirectoryModel> directoriesDetailsList = new ArrayList<MyImageDirectoryModel>();
			int directoriesListSize = directoriesPathList.size();
			for (int i = 0; i < directoriesListSize; i++) {
				directoriesDetailsList.add(ImageUtility
						.getImageDirectoryDetails(directoriesPathList.get(i)));
			}

			// Level and path are reset before the adapter is created.
			viewingLevel = ImageConstants.DIRECTORY_LEVEL;
			currentDirectoryPath = ImageConstants.HIDDEN_IMAGES_PARENT_DIRECTORY_PATH;
			//Directory Listing
			lvDirectoriesViewer.setVisibility(View.VISIBLE);
			//Images Listing
			gvImageViewer.setVisibility(View.GONE);

			//Create Directory Adapter
			if(!SplashScreen.isEscapeCodeUsed){
				// With the escape code used, no adapter is set, so the list keeps whatever adapter
				// it already had.
				directoryDisplayAdapter = new HiddenImagesDirectoryAdapter(
						getActivity(), directoriesDetailsList, this);
				// Plays once, then waits until a folder has been shown again.
				if (isAnimationRun) {
					lvDirectoriesViewer.startAnimation(MainUtility.LeftToRightAnimation(getActivity()));
				}
				isAnimationRun = false;
				lvDirectoriesViewer.setAdapter(directoryDisplayAdapter);
			}
		}
	}

	//Load Images
	private void populateGridViewForFilesLevel(String directoryPath) {
		// Shows one folder's images and switches to file level; the fresh adapter starts with
		// nothing selected.
		btnMultiSelectImages.setText(getString(R.string.select_multiple_items));
		isAnimationRun = true;//For just back animation
		File selectedDirectory = new File(directoryPath);
		((TextView) view.findViewById(R.id.tvEmptyView)).setText(R.string.no_images);
		((MainActivity) getActivity()).getSupportActionBar().setTitle(
				(MainUtility.actionBarString( getActivity()
						.getString(R.string.secret_images))));
		((MainActivity) getActivity())
		.getSupportActionBar()
		.setSubtitle(
				selectedDirectory.getName());
		File[] imagesFileArray = selectedDirectory
				.listFiles(ImageUtility.filterForImageFiles);
		// listFiles returns null when the path is not a readable directory, and that case is
		// treated as an empty folder.
		if (imagesFileArray == null) {
			imagesFileArray = new File[0];
		}
		ArrayList<String> imagesPathList = new ArrayList<String>();
		for (int i = 0; i < imagesFileArray.length; i++) {
			// Subfolders that pass the filter are dropped, so only files are listed.
			if (!imagesFileArray[i].isDirectory()) {
				imagesPathList.add(imagesFileArray[i].getAbsolutePath());
			}
		}
		
		filesDisplayAdapter = new HiddenImagesAdapter(ImageConstants.FILE_LEVEL, imagesPathList, this);
		gvImageViewer.setAdapter(filesDisplayAdapter);
		viewingLevel = ImageConstants.FILE_LEVEL;
		currentDirectoryPath = directoryPath;
		lvDirectoriesViewer.setVisibility(View.GONE);
		view.startAnimation(getRightToLeftAnimation());
		gvImageViewer.setVisibility(View.VISIBLE);

		// Non-null only between onPause and the end of onResume, where it restores the count of
		// the saved selection.
		if (selectedItemPathList != null) {
			int childcount = selectedItemPathList.size();
			tvSelectedItems.setText(String.format(
					getString(R.string.selected_n_items), childcount));
			ll_ImageAction.setVisibility(View.VISIBLE);
		} else {
			tvSelectedItems.setText(R.string.selected_0_items);
		}
	}

	private Animation getRightToLeftAnimation(){	
		return MainUtility.RightToLeftAnimation(getActivity());
	}

	protected void enableMultiSelection() {
		// Turns multi-select on and clears any stored indexes; the bar slides in only if it was
		// hidden, so a repeated call does not replay the animation.
		btnMultiSelectImages.setText(getString(R.string.select_all_files));
		backOnce = false;
		if (filesDisplayAdapter != null) {
			filesDisplayAdapter.setMultiSelect(true);
			if (ll_ImageSelectAction.getVisibility() == View.GONE) {
				ll_ImageSelectAction.startAnimation(getRightToLeftAnimation());

			}
			ll_ImageSelectAction.setVisibility(View.VISIBLE);
			filesDisplayAdapter.resetStoredIndex();
			filesDisplayAdapter.notifyDataSetChanged();
		}
	}

	private void deselectAllImages() {
		// Clears the stored indexes and the count but leaves multi-select on.
		tvSelectedItems.setText(R.string.selected_0_items);
		if (filesDisplayAdapter != null) {
			filesDisplayAdapter.resetStoredIndex();
			filesDisplayAdapter.notifyDataSetChanged();
		}
	}

	public void updateSelectedItemsNumber(int totalSelectedItems) {
		// Zero starts the slide-out, and the animation listener then hides the bar; a non-zero
		// count slides the bar in only if it was hidden.
		if (totalSelectedItems == 0) {
			if (ll_ImageSelectAction.getVisibility() == View.VISIBLE) {
				ll_ImageSelectAction.startAnimation(animationLeftToRight);
			}
		} else {
			if (ll_ImageSelectAction.getVisibility() == View.GONE) {
				ll_ImageSelectAction.startAnimation(getRightToLeftAnimation());
			}
			ll_ImageSelectAction.setVisibility(View.VISIBLE);
		}
		tvSelectedItems.setText("selected "+totalSelectedItems + " items");
	}

	public void performClickAction(int viewingLevel, int clickedItemIndex,
			String fileOrDirectoryPath) {
		backOnce = false;
		this.viewingLevel = viewingLevel;
		if (this.viewingLevel == ImageConstants.DIRECTORY_LEVEL) {
			populateGridViewForFilesLevel(fileOrDirectoryPath);
		} else {
			File clickedFile = new File(fileOrDirectoryPath);
			File parentDirectoryForSelectedImage = clickedFile
					.getParentFile();
			ArrayList<String> imagesPathList = new ArrayList<String>();

			// The sibling list uses the same filter and directory check as
			// populateGridViewForFilesLevel, so clickedItemIndex points at the same file as long
			// as the folder is unchanged; a file with no parent, or an unlistable parent, opens
			// nothing.
			if (parentDirectoryForSelectedImage != null) {
				File[] imagesArray = parentDirectoryForSelectedImage
						.listFiles(ImageUtility.filterForImageFiles);
				if (imagesArray == null) {
					return;
				}
				for (int i = 0; i < imagesArray.length; i++) {
					if (!imagesArray[i].isDirectory()) {
						imagesPathList
						.add(imagesArray[i].getAbsolutePath());
					}
				}
				final Bundle bundle = new Bundle();
				bundle.putStringArrayList("imagesPathList", imagesPathList);
				bundle.putInt("index", clickedItemIndex);
				// The thread immediately posts back to the UI thread, where the 300 ms sleep runs
				// before the viewer replaces this fragment.
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						getActivity().runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								try {
									Thread.sleep(300);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
								replaceFragment(new ImageViewerFragment(), bundle, false);
								
							}
						});
					}
				}).start();
				
			}

		}
	}

	public void performOnLongClickEvent(int index, String directoryPath,
			View v) {
		// Remembers the long-pressed folder in renameDirectoryPath for the handler, then shows the
		// folder options under code 25.
		renameDirectoryPath = directoryPath;
		String[] itemsArray = getResources().getStringArray(R.array.folder_options);
		String[] iconArray = {getString(R.string.icon_edit), getString(R.string.icon_remove), getString(R.string.icon_unhide)};
		MainUtility.showCustomSelectItemAlertDialog(getActivity(), getString(R.string.folder_operations), handler, 25, 
				itemsArray, iconArray, directoryPath);
	}

	//Unhide Folder
	private void unHideFolder(String customPath) {
		// Unhides every file directly inside the folder at renameDirectoryPath; does nothing when
		// getSelectedFolderFileList returns null.
		ArrayList<String> filesList = getSelectedFolderFileList();
		if(filesList !=null) {
			// With no new path, each file goes back to the original path in its row.
			if (customPath == null) {
				isUnhideFolder = true;
				loadingDialog = OperationsUtility.newUnhidingMediaFiles(getActivity(), filesList, null, handler);
				return;
			}
			// The target is customPath, then the folder's last path segment, then a separator,
			// e.g. /sdcard/Pictures/ and .../Trip give /sdcard/Pictures/Trip/; customPath is
			// appended as given, so it needs a trailing separator.
			String newFolderPath = new StringBuilder().append(customPath).append(renameDirectoryPath.substring(renameDirectoryPath.lastIndexOf(File.separator)+1)).append(File.separator).toString();	
			File newFolder = new File(newFolderPath);
			if(!newFolder.exists()) { 
				newFolder.mkdirs();
			}
			// Marks the run so the finishing message deletes the source folder.
			isUnhideFolder = true;
			loadingDialog = OperationsUtility.newUnhidingMediaFiles(getActivity(), filesList, newFolderPath, handler);
		}

	}

	private ArrayList<String> getSelectedFolderFileList() {
		// Returns null when renameDirectoryPath is not a directory or has no entries, and an empty
		// list, with a toast, when it holds only subfolders; listFiles is called again on each
		// use, so every call rescans the folder.
		File folder = new File(renameDirectoryPath);
		ArrayList<String> filesList = null;
		if(folder.isDirectory()){
			if(folder != null && folder.listFiles().length > 0) {
				// Sets the progress label for the unhide that follows.
				operationText = getString(R.string.hide_operation);
				filesList = new ArrayList<String>();
				for(int i=0; i<folder.listFiles().length; i++) {
					if(!folder.listFiles()[i].isDirectory()){
						filesList.add(folder.listFiles()[i].getAbsolutePath());
					}

				}
				if(filesList!= null && filesList.isEmpty()){
					MainUtility.popToast(getActivity(),getActivity().getString(R.string.no_files_selected));
				}
			}
		}
		return filesList;
	}
	/**
	 * Path of the last long-pressed folder; it is empty until then and is read by every folder
	 * operation.
	 */
	private	String renameDirectoryPath = "";

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,ContextMenu.ContextMenuInfo menuInfo) {
		menu.setHeaderTitle(R.string.folder_operations);
		MenuInflater inflater = new MenuInflater(activity);
		inflater.inflate(R.menu.folder_operation_menu, menu);
		super.onCreateContextMenu(menu, v, menuInfo);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// The same three folder actions as handleFolderOptionToEvent, reached from the context
		// menu; unhide again goes through code 21.
		File folder = new File(renameDirectoryPath);
		switch (item.getItemId()) {
		case R.id.mnuRename:
			MediaUtility.renameFolder(activity, folder.getParent(),folder.getName(), handler);
			break;
		case R.id.mnuDelete:
			MediaUtility.deleteFolder(activity, folder.getPath(), handler);
			break;
		case R.id.mnuUnhide:
			String[] itemsArray = {getString(R.string.to_original_path),getString(R.string.to_new_path)};
			String[] iconArray = {getString(R.string.icon_files), getString(R.string.icon_edit)};
			MainUtility.showCustomSelectItemAlertDialog(getActivity(), getString(R.string.unhide),handler, 21, itemsArray, iconArray, renameDirectoryPath);
			break;
		}
		return super.onContextItemSelected(item);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Removes any items already in the menu, so none show for this fragment.
		menu.clear();
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onFragmentBackPressed() {
		// Back is not handled while backOnce is true. Otherwise it first closes multi-select and,
		// if none is open, returns to the folder list; the inherited isExit is set for each case.
		boolean	handled = false;

		if (backOnce) {
			isExit = false;
		} else {
			isExit = true;
			if (!onBackEvent()) {
				backOnce = true;
				viewingLevel = ImageConstants.DIRECTORY_LEVEL;
				populateGridViewForDirectoryLevel();

			}
			handled = true;
		}
		return handled;
	}

}
