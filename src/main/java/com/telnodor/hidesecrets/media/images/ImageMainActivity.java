/*
 * Lets the user choose images to hide, first from a grid of image directories and then from a
 * multi-select grid of the image files inside one directory. Directory and file lists are built on
 * background AsyncTasks; clicking a directory loads its files, and back returns to the directory
 * grid. Selected paths go to OperationsUtility.hidingMediaFiles with a handler, and mHandler turns
 * the messages it receives into dialog updates, toasts, a media rescan and back-stack pops. The
 * viewingLevel field is shared state that decides how selection, clicks and back presses are
 * handled.
 */
package com.telnodor.hidesecrets.media.images;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.gc.materialdesign.views.ButtonFloat;
import com.gc.materialdesign.views.ButtonRectangle;
import com.gc.materialdesign.widgets.Dialog;
import com.telnodor.hidesecrets.R;
import com.telnodor.hidesecrets.main.MainUtility;
import com.telnodor.hidesecrets.media.MediaConstants;
import com.telnodor.hidesecrets.media.MediaUtility;
import com.telnodor.hidesecrets.media.images.imageviewer.ImageViewerFragment;
import com.telnodor.hidesecrets.media.operations.OperationsUtility;
import com.telnodor.hidesecrets.slidingmenu.BaseFragment;
import com.telnodor.hidesecrets.slidingmenu.MainActivity;
import com.telnodor.hidesecrets.ui.CustomImageTextView;
import com.telnodor.hidesecrets.ui.CustomTextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Listens for clicks on the select-all and hide buttons, and passes itself to each
 * ImageMainAdapter it creates.
 */
public class ImageMainActivity extends BaseFragment implements OnClickListener {

	public Fragment mframent;
	protected MenuItem btnImageHide;
	/**
	 * listLoad is created once and reused for list loading; loadingDialog holds the dialog
	 * returned by hidingMediaFiles; imageLoadingDialog holds the media scanner dialog.
	 */
	private ProgressDialog listLoad, loadingDialog, imageLoadingDialog;
	/**
	 * Read from the "currentDirectoryPath" argument; it stays null when that key is absent.
	 */
	private String destinationDirectoryPathToHideImage;
	private String operationText;
	private ImageMainAdapter commonDisplayAdapter;
	private ButtonRectangle btnMultiSelectImages,btn_hide_images;
	
	protected GridView gvImageViewer;
	protected ListView lvImageViewer;
	protected LinearLayout ll_ImageAction,ll_MultiSelect,ll_ImageSelectAction;
	protected ButtonRectangle btn_deleteimagees;
	private Context mContext;
	/**
	 * Set to FILE_LEVEL once a directory's files are shown, and back to DIRECTORY_LEVEL by the
	 * directory loader and by onFragmentBackPressed.
	 */
	private int viewingLevel = ImageConstants.DIRECTORY_LEVEL;	// 3 - directories level
									// 4 - files level for directory
	private CustomTextView tvSelectedItems;
	
	private boolean isSelectAll= false;
	private View view;
	/**
	 * Number of images in the open directory; it is updated only when that directory has at least
	 * one image.
	 */
	private int fileCount;

	@Override
	public void onResume() {
		
		// The casts below require the host activity to be a MainActivity.
		ColorDrawable color = new ColorDrawable(Color.parseColor("#A760BB"));
   	 		((MainActivity) getActivity()).getSupportActionBar().setBackgroundDrawable(color);
   	 		((MainActivity) getActivity()).getSupportActionBar().setTitle(MainUtility.actionBarString(getString(R.string.import_image)));
   	 		((MainActivity) getActivity()).getSupportActionBar().setSubtitle(null);

		super.onResume();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Kept in a field because both populate methods look up the empty-text view from it after
		// this method returns.
		view = inflater.inflate(R.layout.imagedisplayer, null);
		mContext = view.getContext();
		MainUtility.sendEventToEasyTracker(getActivity(), "Images", "Images_Press", "Add_New_Image");
		gvImageViewer = (GridView) view.findViewById(R.id.gv_imagedisplayer_images_list);
		lvImageViewer = (ListView) view.findViewById(R.id.lv_imagedisplayer_directories_list);
		// Only the grid is used on this screen; the list view stays hidden.
		lvImageViewer.setVisibility(View.GONE);
		gvImageViewer.setVisibility(View.VISIBLE);
		tvSelectedItems = (CustomTextView) view.findViewById(R.id.tv_imageselecteditems);
		ll_MultiSelect = (LinearLayout) view.findViewById(R.id.ll_imagemultiselectlayout);
		ll_ImageAction = (LinearLayout) view.findViewById(R.id.ll_imageactions);
		ll_ImageSelectAction = (LinearLayout) view.findViewById(R.id.ll_imageselectactions);
		((CustomImageTextView)view.findViewById(R.id.btnImageUnselectAll)).setVisibility(View.GONE);
		((ButtonFloat)view.findViewById(R.id.btnImageDisplayerPlus)).setVisibility(View.GONE);
		btnMultiSelectImages = (ButtonRectangle)view.findViewById(R.id.btn_multiselectimages);
		btnMultiSelectImages.setRippleSpeed(50);
		btnMultiSelectImages.setText(getString(R.string.select_all_files));
		btn_deleteimagees = (ButtonRectangle)view.findViewById(R.id.btn_deleteimagees);
		btn_deleteimagees.setRippleSpeed(50);
		btn_deleteimagees.setText(getString(R.string.select_all_files));
		btn_hide_images = (ButtonRectangle)view.findViewById(R.id.btn_hide_images);
		btn_hide_images.setRippleSpeed(50);
		btn_hide_images.setText(getString(R.string.hide));
		ll_MultiSelect.setOnClickListener(this);
		btn_deleteimagees.setOnClickListener(this);
		btn_hide_images.setOnClickListener(this);
		// The select bars stay hidden until a directory with images is opened.
		ll_MultiSelect.setVisibility(View.GONE);
		ll_ImageAction.setVisibility(View.GONE);
		
		// getArguments() is dereferenced directly, so this fragment must be created with an
		// arguments bundle.
		Bundle b = getArguments();
		if(b.containsKey("currentDirectoryPath") )
			{
				destinationDirectoryPathToHideImage = b.getString("currentDirectoryPath");
			}
		boolean xlarge = ((getActivity().getResources().getConfiguration().screenLayout & 
			     Configuration.SCREENLAYOUT_SIZE_MASK) == 
			     4);
		boolean large = ((getActivity().getResources().getConfiguration().screenLayout & 
			            Configuration.SCREENLAYOUT_SIZE_MASK) == 
			            Configuration.SCREENLAYOUT_SIZE_LARGE);
		if(xlarge || large){
			gvImageViewer.setNumColumns(2);
		}
		else
		gvImageViewer.setNumColumns(2);
		
		// Loading is asynchronous, so the view is returned before any directory data arrives.
		populateGridViewForDirectoryLevel();
		return view;
	}
	
	
	@Override
	public void onClick(View v) {
		if(v==btn_deleteimagees){
			// Toggles the selection: if every file is selected it clears them, otherwise it
			// selects all. Example: fileCount 5 with 5 selected clears the selection; with 3
			// selected, all 5 are selected and the label becomes "unselect all".
			if((isSelectAll && commonDisplayAdapter.getSelectedItemsPathList().size()==fileCount) || (commonDisplayAdapter.getSelectedItemsPathList().size()==fileCount))
			{
				isSelectAll =false;
				btn_deleteimagees.setText(getString(R.string.select_all_files));
	    		deselectAllImages();
			}
			else{
				isSelectAll =true;
				btn_deleteimagees.setText(getString(R.string.unselect_all_files));
	    		selectAllImages();
			}
		}
		else if(v==btn_hide_images){
			operationText = getString(R.string.hide_operation);
			// At directory level the selected directories are expanded into their image paths
			// before hiding.
			ArrayList<String> imagesPathList = getSelectedItemsPathList();
			// An empty selection only shows a toast; otherwise the hide operation starts and
			// reports progress to mHandler.
			if (imagesPathList != null && imagesPathList.isEmpty()) {
				MainUtility.popToast(mContext, getActivity().getString(R.string.no_images_selected));
			} 
			else {
				
					loadingDialog = OperationsUtility.hidingMediaFiles((Activity)mContext, imagesPathList, destinationDirectoryPathToHideImage, mHandler);
				
			}
		}
	}
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Removes every existing item before delegating, and this method adds none of its own.
		menu.clear();
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// Runs the same hide path as the hide button.
		case R.id.mnuImagesHide:
			operationText = getString(R.string.hide_operation);
			ArrayList<String> imagesPathList = getSelectedItemsPathList();
			if (imagesPathList != null && imagesPathList.isEmpty()) {
				MainUtility.popToast(mContext, getActivity().getString(R.string.no_images_selected));
			} 
			else {
				
					loadingDialog = OperationsUtility.hidingMediaFiles((Activity)mContext, imagesPathList, destinationDirectoryPathToHideImage, mHandler);
				
			}
			break;
		default:
			break;
		}
		// Delegates to the superclass even when the item was handled here.
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Returns selected image paths for the current level, or null when the adapter is not yet
	 * built and the NullPointerException is caught.
	 */
	private ArrayList<String> getSelectedItemsPathList()
	{
		
		ArrayList<String> selectedImagesList = null;
		try
		{
			// Directory-level selections hold directory paths, so they are converted to the image
			// paths they contain.
			if(viewingLevel == ImageConstants.DIRECTORY_LEVEL)
			{
				
				ArrayList<String> selectedDirectoriesPathList = commonDisplayAdapter.getSelectedItemsPathList();
				selectedImagesList = ImageUtility.getImagesPathListFromDirectoryPathList(selectedDirectoriesPathList);
			}
			else
			{
				selectedImagesList = commonDisplayAdapter.getSelectedItemsPathList();
			}
		}
		catch (NullPointerException e) {
			e.printStackTrace();
		}
		
		return selectedImagesList;
	}
	
	
	
	/*
	 * Turns on multi-select in the adapter and clears the current selection
	 */
	private void enableMultiSelection()
	{
		
		if(commonDisplayAdapter != null)
		{
			commonDisplayAdapter.setMultiSelect(true);
			// Clears any previous selection so multi-select starts empty, and the notify redraws
			// the cells.
			commonDisplayAdapter.resetStoredIndex();
			commonDisplayAdapter.notifyDataSetChanged();
		}
		
	}
	
	private void selectAllImages()
	{
		// The count shown is the adapter's full item count, and fillStoredIndex marks every
		// position from 0 up to it as selected.
		int childcount = commonDisplayAdapter.getCount();
		tvSelectedItems.setText(String.format(getString(R.string.selected_n_items), childcount));
		if(commonDisplayAdapter != null)
		{
			commonDisplayAdapter.fillStoredIndex(childcount);
			commonDisplayAdapter.notifyDataSetChanged();
		}
	}
	
	private void deselectAllImages()
	{
		
		// Shows zero before clearing the adapter's stored selection.
		tvSelectedItems.setText(R.string.selected_0_items);
		if(commonDisplayAdapter != null)
		{
			commonDisplayAdapter.resetStoredIndex();
			commonDisplayAdapter.notifyDataSetChanged();
		}
	}
	
	

	/**
	 * Bound to the looper of the thread that constructs it, so its branches can touch views and
	 * dialogs; each branch is picked by msg.what.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// This branch only closes the hiding dialog, with no toast or navigation.
			if(msg.what==4)
			{
				
				if(loadingDialog != null && loadingDialog.isShowing())
				{
					loadingDialog.dismiss();
				}
			}
			else if(msg.what==MediaConstants.SET_SCANNER_DIALOG)
			{
				String popMsg = getActivity().getString(R.string.operation_successful);
				if(!(Boolean)msg.obj)
				{
					popMsg = getActivity().getString(R.string.operation_failed);
				}
				MainUtility.popToast(mContext,popMsg);
				if(loadingDialog != null && loadingDialog.isShowing())
				{
					loadingDialog.dismiss();
				}
				
				// Rescan media after the operation
				
				imageLoadingDialog = MediaUtility.setScannerDialog((Activity)mContext, mHandler);
				
				
			}
			else if(msg.what==MediaConstants.DISMISS_SCANNER_DIALOG)
			{
				if(imageLoadingDialog != null && imageLoadingDialog.isShowing())
				{
					imageLoadingDialog.dismiss();
				}
				// Pops this screen at once, then PopBackByThread may press back once more after a
				// delay.
				getFragmentManager().popBackStackImmediate();  
				PopBackByThread();
			}
			
			else if(msg.what==MediaConstants.SET_TITLE_FOR_PROCESSING_DIALOG)
			{
				
				if(loadingDialog != null)
				{
					// arg1 and arg2 and the operation name fill the format string in the title,
					// and msg.obj becomes the message text.
					loadingDialog.setTitle(String.format(getString(R.string.operation_running),msg.arg1,msg.arg2,operationText));
					loadingDialog.setMessage(msg.obj.toString());
				}
				
			}
			else if(msg.what==9)
			{
				
				int bytesdone = msg.arg1;
				long fileSize = (Long) msg.obj;
				// The float cast keeps the division from truncating to 0. Example: 256 of 1024
				// bytes gives 0.25 * 100 = 25.
				int progress = Math.round((float)bytesdone / fileSize * 100);
				
				if(loadingDialog != null)
				{
					loadingDialog.setProgress(progress);
				}
				
			}
			else if(msg.what==MediaConstants.HIDDEN_PROGRESS)
			{
				
				// Here arg1 is already a percentage and is applied unchanged.
				int hprogress = msg.arg1;
				if(loadingDialog != null)
				{
					loadingDialog.setMessage(msg.obj.toString());
					loadingDialog.setProgress(hprogress);
				}
				
			}
			else if(msg.what==MediaConstants.HIDE_PROGRESS_DIALOG)
			{
				String popMsg = getActivity().getString(R.string.operation_successful);
				if(!(Boolean)msg.obj)
				{
					popMsg = getActivity().getString(R.string.operation_failed);
				}
				MainUtility.popToast(mContext,popMsg);
				if(loadingDialog != null && loadingDialog.isShowing())
				{
					loadingDialog.dismiss();
				}
				// Shows the result and leaves this screen with a non-immediate back-stack pop.
				getActivity().getSupportFragmentManager().popBackStack();
				
			}
			else if(msg.what==MediaConstants.SHOW_LIST_DIALOG)
			{
				// Built lazily from MainActivity's instance and reused on later SHOW_LIST_DIALOG
				// messages.
				if(listLoad==null)
				{
					listLoad = new ProgressDialog(MainActivity.getInstance());
					listLoad.setMessage(MainActivity.getInstance().getString(R.string.loading));
					listLoad.setCancelable(false);
				}
				listLoad.show();
				
			}
			else if(msg.what==MediaConstants.HIDE_LIST_DIALOG)
			{
				if(listLoad!=null && listLoad.isShowing())
				{
					listLoad.dismiss();
				}
				
			}
			
			
		}
	};
	
	
	/**
	 * Waits 500 ms on a worker thread, then on the UI thread presses back only if the fragment is
	 * at directory level.
	 */
	public void PopBackByThread()
	{
		
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
		
				MainActivity.getInstance().runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						// viewingLevel is read when the runnable runs, not when the thread
						// started.
						if(viewingLevel == ImageConstants.DIRECTORY_LEVEL)
						{
							MainActivity.getInstance().onBackPressed();
						}
					}
				});
			}
		}).start();
	}
	
	
	
	/**
	 * Rebuilds the directory grid from the shared directory list and hides the selection bar.
	 */
	private void populateGridViewForDirectoryLevel()
	{
		((MainActivity) getActivity()).getSupportActionBar().setSubtitle(null);
		gvImageViewer.setEmptyView(view.findViewById(R.id.tvEmptyTextView));
		new AsyncTask<Void, Void, Void>() {
			
			ArrayList<String> directoriesPathList = null;
			ArrayList<MyImageDirectoryModel> directoriesDetailsList = null;
			@SuppressWarnings("deprecation")
			@Override
			protected void onPreExecute() {
				// The loading dialog is shown through the handler so that the dialog is only
				// touched on the handler's thread.
				mHandler.sendEmptyMessage(MediaConstants.SHOW_LIST_DIALOG);
				super.onPreExecute();
			}

			@Override
			protected Void doInBackground(Void... params) {
				
				// If this static list is null, no adapter is built and the grid keeps whatever it
				// showed before.
				directoriesPathList = HiddenImagesViewer.imageDirectoryList;
				if(directoriesPathList != null)
				{
					directoriesDetailsList = new ArrayList<MyImageDirectoryModel>();
					
						int directoriesListSize = directoriesPathList.size();
						for(int i=0;i<directoriesListSize;i++)
						{
							// One details model per directory path, in the same order as the path
							// list.
							directoriesDetailsList.add(ImageUtility.getImageDirectoryDetails(directoriesPathList.get(i)));
						}
					
				}
				return null;
			}
			@Override
			protected void onPostExecute(Void result) {
				if(directoriesDetailsList != null)
				{
					// A new adapter replaces the old one, which drops any selection the old
					// adapter held.
					commonDisplayAdapter = new ImageMainAdapter(ImageConstants.DIRECTORY_LEVEL, directoriesDetailsList, ImageMainActivity.this);
					gvImageViewer.setAdapter(commonDisplayAdapter);
					viewingLevel = ImageConstants.DIRECTORY_LEVEL;
					
				}
				mHandler.sendEmptyMessage(MediaConstants.HIDE_LIST_DIALOG);
				super.onPostExecute(result);
			}
		}.execute();
		// Runs right after execute(), before the background work finishes.
		ll_ImageSelectAction.setVisibility(View.GONE);
}
	
	
	/**
	 * Loads the image files of one directory into a multi-select grid, newest name first.
	 */
	private void populateGridViewForFilesLevel(final String directoryPath)
	{
		final File selectedDirectory = new File(directoryPath);
		((MainActivity) getActivity()).getSupportActionBar().setSubtitle(selectedDirectory.getName());
		gvImageViewer.setEmptyView(view.findViewById(R.id.tvEmptyTextView));
		new AsyncTask<Void, Void, Void>() {
			
			
			File[] imagesFileArray = null;
			ArrayList<String> imagesPathList = null;

			@Override
			protected void onPreExecute() {
				mHandler.sendEmptyMessage(MediaConstants.SHOW_LIST_DIALOG);
			}

			@Override
			protected Void doInBackground(Void... params) {
				
								
				// listFiles returns null when the path is not a readable directory, which leaves
				// imagesPathList empty.
				imagesFileArray = selectedDirectory.listFiles(ImageUtility.filterForImageFiles);
				imagesPathList = new ArrayList<String>();
				if (imagesFileArray != null) {
					for(int i =0;i<imagesFileArray.length;i++)
					{
						if (!imagesFileArray[i].isDirectory()) 
						{
							// Only files whose details load are kept; performClickAction applies
							// the same filter so grid indexes match the viewer's list.
							MyImageFileDetailsModel newMyimageFileDetailsModel = ImageUtility.getImageFileDetails(mContext, imagesFileArray[i].getAbsolutePath());
							if(newMyimageFileDetailsModel != null) {
								imagesPathList.add(imagesFileArray[i].getAbsolutePath());
								}
						}
					}
				}	
				
				return null;
				
			}
			@Override
			protected void onPostExecute(Void result) {
				if (imagesPathList.size() > 0) {
					// Sorts in descending order by file name, comparing f2 to f1. Example: a.jpg,
					// c.jpg, b.jpg become c.jpg, b.jpg, a.jpg.
					Collections.sort(imagesPathList, new Comparator<String>() {
						public int compare(String f1, String f2) {
							return (new File(f2)).getName().compareTo((new File(f1)).getName());
						}
					});
					fileCount = imagesPathList.size();
					// The action bars appear only when the directory has at least one image.
					ll_ImageSelectAction.setVisibility(View.VISIBLE);
					ll_ImageSelectAction.setVisibility(View.VISIBLE);
					ll_ImageAction.setVisibility(View.VISIBLE);
				}
				
					
					// The adapter is set even for an empty list, so the grid's empty view shows.
					commonDisplayAdapter = new ImageMainAdapter(ImageConstants.FILE_LEVEL, imagesPathList, ImageMainActivity.this);
					
					gvImageViewer.setAdapter(commonDisplayAdapter);
					
					viewingLevel = ImageConstants.FILE_LEVEL;
					
					// Multi-select is turned on with its selection cleared before the counter is
					// read.
					enableMultiSelection();
					// A null result only happens when the adapter lookup threw, which shows zero.
					if(getSelectedItemsPathList()!=null)
					{
						int childcount = getSelectedItemsPathList().size();
						tvSelectedItems.setText(String.format(getString(R.string.selected_n_items), childcount));
					}
					else
					{
						tvSelectedItems.setText(R.string.selected_0_items);
					}
				
				mHandler.sendEmptyMessage(MediaConstants.HIDE_LIST_DIALOG);
			}
		}.execute();
}
	
	
	
	/*
	 * Updates the selected items counter
	 */
	public void updateSelectedItemsNumber(int totalSelectedItems)
	{
		// Receives the selected count from outside this fragment and fills the counter text.
		tvSelectedItems.setText(String.format(getString(R.string.selected_n_items), totalSelectedItems));
	}
	
	/*
	 * Opens a directory's files, or the image viewer for a clicked file
	 */
	public void performClickAction(int viewingLevel, int clickedItemIndex, String filePath)
	{
		
		// Stores the caller's level, so later clicks, selection and back presses follow it.
		this.viewingLevel = viewingLevel;
		if(this.viewingLevel == ImageConstants.DIRECTORY_LEVEL)
		{
			populateGridViewForFilesLevel(filePath);
		}
		else 
		{
			
			
			File clickedFile = new File(filePath);
			File parentDirectoryForSelectedImage = clickedFile.getParentFile();
			File[] imagesArray = null;
			ArrayList<String> imagesPathList = new ArrayList<String>();
			// A path with no parent opens nothing.
			if(parentDirectoryForSelectedImage != null)
			{
				// The viewer receives the same entries as the grid, in the grid's descending name
				// order, together with the clicked grid index.
				imagesArray = parentDirectoryForSelectedImage.listFiles(ImageUtility.filterForImageFiles);
				// If the directory cannot be listed, the click does nothing.
				if (imagesArray == null) {
					return;
				}
				for(int i =0;i<imagesArray.length;i++)
				{
					if (!imagesArray[i].isDirectory() && ImageUtility.getImageFileDetails(mContext, imagesArray[i].getAbsolutePath()) != null) 
					{
						imagesPathList.add(imagesArray[i].getAbsolutePath());
					}
				}
				Collections.sort(imagesPathList, new Comparator<String>() {
					public int compare(String f1, String f2) {
						return (new File(f2)).getName().compareTo((new File(f1)).getName());
					}
				});
				Bundle bundle = new Bundle();
				bundle.putStringArrayList("imagesPathList", imagesPathList);
				bundle.putInt("index", clickedItemIndex);
				// Opens the viewer with the sorted paths and the clicked index under the keys
				// "imagesPathList" and "index".
				replaceFragment(new ImageViewerFragment(), bundle, false);
			}
		}
		
	
	}
	
	/**
	 * Only directories react to a long press; for a file this method does nothing.
	 */
	public void performLongClickAction(int viewingLevel, int clickedItemIndex, final String filePath)
	{
		
		final File f = new File(filePath);
		if(f.isDirectory()){
			// Asks for confirmation before hiding the whole folder.
			String msg = String.format(getString(R.string.hide_folder_alert_msg), f.getName());
			final Dialog dialog = new Dialog(getActivity(),getString(R.string.alert),msg);
			dialog.setCancelable(false);
			dialog.setOnAcceptButtonClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					new AsyncTask<Void, Void, Void>() {


					File[] imagesFileArray = null;
					ArrayList<MyImageFileDetailsModel> imagesFileDetailsList = null;

					@Override
					protected void onPreExecute() {
						mHandler.sendEmptyMessage(MediaConstants.SHOW_LIST_DIALOG);
					}

					@Override
					protected Void doInBackground(Void... params) {

						// Collects the folder's images in the background with the same filter as
						// the file grid.
						imagesFileArray = f.listFiles(ImageUtility.filterForImageFiles);
						imagesFileDetailsList = new ArrayList<MyImageFileDetailsModel>();
						if (imagesFileArray == null) {
							return null;
						}
						for (int i = 0;i<imagesFileArray.length;i++) 
						{
							if (!imagesFileArray[i].isDirectory()) 
							{
								MyImageFileDetailsModel myImageFileDetailsModel = ImageUtility.getImageFileDetails(mContext, imagesFileArray[i].getAbsolutePath());
								if(myImageFileDetailsModel != null) {
									imagesFileDetailsList.add(myImageFileDetailsModel);
								}
							}
						}
						return null;
					}
					@Override
					protected void onPostExecute(Void result) {
						// The loading dialog is closed before any result is shown.
						mHandler.sendEmptyMessage(MediaConstants.HIDE_LIST_DIALOG);
						// Folders with no readable images are skipped without a message.
						if (imagesFileDetailsList != null && imagesFileDetailsList.size() > 0) 
						{
							operationText = getString(R.string.hide_operation);
							ArrayList<String> imagesPathList = new ArrayList<String>();
							for(int i=0;i<imagesFileDetailsList.size();i++)
							{
								imagesPathList.add(imagesFileDetailsList.get(i).getFilePath());
							}
							if (imagesPathList != null && imagesPathList.isEmpty()) {
								MainUtility.popToast(mContext, getActivity().getString(R.string.no_images_selected));
							} 
							if (imagesPathList != null ) 
							{
								// The target is a new folder beside the hide destination, named
								// after the pressed folder. Example: destination /a/hidden/Images
								// and folder /b/DCIM/Camera give /a/hidden/Camera.
								File destination = new File(
										destinationDirectoryPathToHideImage);
								File destFile = new File(destination
										.getParentFile().getAbsolutePath()
										+ "/" + f.getName());
								// An existing target folder stops the operation with a toast, so
								// nothing is hidden into it.
								if (destFile.exists()) {
									MainUtility.popToast(
											mContext,
											getActivity()
													.getString(
															R.string.folder_already_exist));
								} else {
									// The target folder is created before its path is handed to
									// the hide operation.
									destFile.mkdirs();
									loadingDialog = OperationsUtility
											.hidingMediaFiles(
													(Activity) mContext,
													imagesPathList,
													destFile.getAbsolutePath(),
													mHandler);
								}
							}
						}
					}
				}.execute();

				}
			});
			dialog.setOnCancelButtonClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					MainUtility.popToast(getActivity(), "Canceled");
					// Closes the dialog after a toast, without hiding anything.
					dialog.cancel();
				}
			});
			dialog.show();
			// Labels are set after show(), on the dialog's own accept and cancel buttons.
			dialog.getButtonAccept().setText(getString(R.string.hide));
			dialog.getButtonCancel().setText(getString(R.string.cancel));
		}

	}
	
	/**
	 * Returns false at directory level so the host handles back; at file level it resets the
	 * selection UI, reloads the directories and returns true to consume back.
	 */
	@Override
	public boolean onFragmentBackPressed() {
	
		
		if(viewingLevel == ImageConstants.DIRECTORY_LEVEL)	// Viewing Level is Directories Level
		{
			// isExit is an inherited field that records whether this fragment handled the back
			// press.
			isExit = false;
			return false;
		}
		else				
		{
			
			isExit=true;
			isSelectAll=false;
			ll_ImageAction.setVisibility(View.GONE);
			ll_ImageSelectAction.setVisibility(View.GONE);
			tvSelectedItems.setText(R.string.selected_0_items);
			viewingLevel = ImageConstants.DIRECTORY_LEVEL;
			// The adapter must be non-null here, since file level is only reached after an adapter
			// is built.
			commonDisplayAdapter.setMultiSelect(false);
			commonDisplayAdapter.resetStoredIndex();
			commonDisplayAdapter.notifyDataSetChanged();
			populateGridViewForDirectoryLevel();
			return true;
		}
	
	}
}
