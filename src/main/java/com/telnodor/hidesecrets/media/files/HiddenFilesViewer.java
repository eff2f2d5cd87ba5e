/*
 * Fragment that lists hidden folders and, once one is opened, the plain files inside it, and runs
 * unhide, delete, rename and create-folder actions on them. Dialog choices come back to one
 * Handler: what codes 20, 21 and 25 route to the unhide-files, unhide-folder and folder-option
 * steps. The same handler is passed to the operation helpers, and its other branches update
 * progress and rebuild the list. viewingLevel and currentDirectoryPath decide which list a refresh
 * rebuilds, and renameDirectoryPath carries the long-pressed folder into later dialog and menu
 * steps. Unhiding to a new path goes through DirectoryBrowserManager, and a broadcast receiver
 * registered only between onResume and onPause picks up the chosen path.
 */
package com.telnodor.hidesecrets.media.files;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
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

public class HiddenFilesViewer extends BaseFragment implements
		View.OnClickListener {

	/**
	 * Registered in onResume and unregistered in onPause for the DirectoryBrowserManager action.
	 */
	BroadcastReceiver brOnActivityResult;
	private View view;

	/**
	 * Set when a folder unhide starts so that the DISMISS_SCANNER_DIALOG branch deletes the source
	 * folder afterwards; that branch then clears it.
	 */
	private boolean isUnhideFolder;
	protected LinearLayout llEmptyView;

	protected CustomImageTextView btnFilesUnselectAll;
	private CustomTextView tvSelectedItems;

	/**
	 * Selection saved by onPause while multi-select is on, then restored and cleared by onResume.
	 */
	private ArrayList<Integer> selectedItemIndexList;
	private ArrayList<String> selectedItemPathList;

	/**
	 * True after a folder has been opened; makes the folder list slide in when it is rebuilt.
	 */
	private boolean isAnimationRun;

	private ButtonFloat btnFileDisplayerPlus;
	/**
	 * Path of the last long-pressed folder, used by the rename, delete and folder-unhide steps.
	 */
	private String renameDirectoryPath;
	protected ButtonRectangle btn_unhide_Files;
	protected ButtonRectangle btnDeleteFile;
	protected ButtonRectangle btnMultiSelectFiles;
	protected LinearLayout ll_MultiSelect;
	protected LinearLayout ll_FilesAction;
	private LinearLayout ll_FilesSelectAction;

	protected ListView lvFilesViewer;
	protected View footer;
	private Animation animationLeftToRight;

	/**
	 * Together with viewingLevel, tells every refresh which list to rebuild: the folder list, or
	 * the files of this folder.
	 */
	private String currentDirectoryPath = FilesConstants.HIDDEN_FILES_PARENT_DIRECTORY_PATH;
	private int viewingLevel;
	/**
	 * While true the fragment leaves back presses unhandled; opening a folder or multi-select
	 * clears it.
	 */
	private boolean backOnce = true;
	protected boolean isSelectAll = false;

	/**
	 * loadingDialog shows operation progress; scanningDialog replaces it once the handler gets
	 * SET_SCANNER_DIALOG.
	 */
	private ProgressDialog loadingDialog;
	private ProgressDialog scanningDialog;

	private Activity activity;

	/**
	 * Operation name placed in the progress dialog title.
	 */
	private String operationText;

	/**
	 * Lock and flag that pair the folder-delete thread with the DISMISS_SCANNER_DIALOG message.
	 */
	private final String DELETE_FOLDER_LOCK = "deleteFolder";
	private boolean deleteFolderDone = false;

	/**
	 * File-level adapter; it is replaced each time a folder is opened, and rebuilding the folder
	 * list leaves it as it is.
	 */
	private HiddenFilesAdapter commonDisplayAdapter;

	private HiddenFilesDirectoryAdapter commonDirectoryAdapter;

	public HiddenFilesViewer() {

		isUnhideFolder = false;
		isAnimationRun = false;
		viewingLevel = FilesConstants.DIRECTORY_LEVEL;
		renameDirectoryPath = "";

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.filesdisplayer, null);
		activity = getActivity();
		lvFilesViewer = (ListView) view.findViewById(R.id.lv_filedisplayer);
		footer = LayoutInflater.from(getActivity()).inflate(
				R.layout.footer_view, null);

		// A non-selectable footer the height of the plus image adds blank space below the last
		// row.
		footer.setLayoutParams(new AbsListView.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, (int) getResources().getDimension(
						R.dimen.plus_image_size)));
		lvFilesViewer.addFooterView(footer, null, false);

		lvFilesViewer.setSelector(R.drawable.list_item_gradient_background1);

		tvSelectedItems = (CustomTextView) view
				.findViewById(R.id.tv_fileselecteditems);
		ll_MultiSelect = (LinearLayout) view
				.findViewById(R.id.ll_filemultiselectlayout);

		ll_MultiSelect.setVisibility(View.GONE);

		ll_FilesAction = (LinearLayout) view.findViewById(R.id.ll_fileactions);

		ll_FilesSelectAction = (LinearLayout) view
				.findViewById(R.id.ll_fileselectactions);
		llEmptyView = (LinearLayout) view.findViewById(R.id.llEmptyView);

		btn_unhide_Files = (ButtonRectangle) view.findViewById(R.id.btn_hide_file);
		btnDeleteFile = (ButtonRectangle) view.findViewById(R.id.btn_deletefile);
		btnMultiSelectFiles = (ButtonRectangle) view
				.findViewById(R.id.btn_multiselectfile);
		btnDeleteFile.setBackgroundColor(Color.parseColor("#EA5454"));
		btn_unhide_Files.setRippleSpeed(50);
		btnDeleteFile.setRippleSpeed(50);
		btnMultiSelectFiles.setRippleSpeed(50);

		btnFilesUnselectAll = (CustomImageTextView) view
				.findViewById(R.id.btnFilesUnselectAll);

		btnFileDisplayerPlus = (ButtonFloat) view
				.findViewById(R.id.btnFileDisplayerPlus);
		btnFileDisplayerPlus.setOnClickListener(this);
		btn_unhide_Files.setOnClickListener(this);
		btnDeleteFile.setOnClickListener(this);
		btnMultiSelectFiles.setOnClickListener(this);
		btnFilesUnselectAll.setOnClickListener(this);

		btnMultiSelectFiles.setText(getString(R.string.select_all_files));
		btn_unhide_Files.setText(getString(R.string.buttonUnHide));

		animationLeftToRight = MainUtility
				.LeftToRightOutAnimation(getActivity());

		// When the slide-out finishes, the selection bar is hidden and the button text reset;
		// getString throws IllegalStateException if the fragment is no longer attached, which is
		// caught here.
		animationLeftToRight.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				try {
					btnMultiSelectFiles.setText(getString(R.string.select_multiple_items));
				} catch (IllegalStateException e) {
					e.printStackTrace();
				}
				ll_FilesSelectAction.setVisibility(View.GONE);
			}
		});

		// With a currentDirectoryPath argument, a non-empty name is a chosen destination:
		// isUnhideFolder unhides the long-pressed folder there, otherwise the directory is
		// reopened at file level, the selection is restored from selectedPathList and unhidden to
		// that destination.
		if (getArguments() != null) {
			System.out.println("inside getArguments() not null");

			if (getArguments().containsKey("currentDirectoryPath")) {

				String customPath = "";
				if (getArguments().containsKey("name")) {
					customPath = getArguments().getString("name");

				}
				if (getArguments().containsKey("isUnhideFolder")) {
					if (customPath.length() > 0)
						unHideFolder(customPath);
				} else {

					// With backOnce false, the next back press is handled here and leads back to
					// the folder list.
					backOnce = false;
					viewingLevel = FilesConstants.FILE_LEVEL;
					if (viewingLevel == FilesConstants.FILE_LEVEL) {

						currentDirectoryPath = getArguments().getString(
								"currentDirectoryPath");
						populateGridViewForFilesLevel(currentDirectoryPath);
						commonDisplayAdapter.setSelectedItemPathList(getArguments()
								.getStringArrayList("selectedPathList"));

						if (customPath.length() > 0) {

							unHideFiles(customPath);
						}

					}

				}
			}

		}

		return view;

	}

	@Override
	public void onStart() {

		// Consume the back key on the fragment view
		this.getView().setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					return true;
				}
				return false;
			}
		});
		MainUtility.sendToEasyTracker(getActivity(), "HiddenFiles");

		super.onStart();
	}

	@Override
	public void onPause() {

		// Must stay paired with the registration in onResume, since unregistering a receiver that
		// is not registered throws.
		getActivity().unregisterReceiver(brOnActivityResult);
		// The selection is saved because onResume rebuilds the list and, at file level, assigns a
		// fresh adapter.
		if (commonDisplayAdapter != null && commonDisplayAdapter.isMultiSelect()) {
			selectedItemIndexList = (ArrayList<Integer>) commonDisplayAdapter
					.getSelectedItemsIndex();
			selectedItemPathList = commonDisplayAdapter.getSelectedItemsPathList();
		}
		super.onPause();
	}

	@Override
	public void onResume() {
		ColorDrawable color = new ColorDrawable(
				Color.parseColor("#E88419"));
		((MainActivity) this.getActivity()).getSupportActionBar()
				.setBackgroundDrawable(color);
		((MainActivity) this.getActivity()).getSupportActionBar().setTitle(
				this.getString(R.string.btn_hidden_file));
		((MainActivity) this.getActivity()).getSupportActionBar().setSubtitle(null);

		getActivity().registerReceiver(this.brOnActivityResult,
				new IntentFilter("DirectoryBrowserManager"));

		// Read before the rebuild below, because rebuilding at file level replaces
		// commonDisplayAdapter.
		boolean isMultiSelectOn = false;
		if (commonDisplayAdapter != null)
			isMultiSelectOn = commonDisplayAdapter.isMultiSelect();

		if (viewingLevel == FilesConstants.DIRECTORY_LEVEL) {
			populateGridViewForDirectoryLevel();
		} else {
			populateGridViewForFilesLevel(currentDirectoryPath);
		}
		// The saved selection is put back on the new adapter. The saved lists are cleared only
		// after the rebuild, which uses selectedItemPathList to set the counter.
		if (isMultiSelectOn) {
			enableMultiSelection();
			commonDisplayAdapter.setSelectedItemPathList(selectedItemPathList);
			commonDisplayAdapter.setSelectedItemsIndex(selectedItemIndexList);
			commonDisplayAdapter.setMultiSelect(true);
			commonDisplayAdapter.notifyDataSetChanged();
		}
		selectedItemPathList = null;
		selectedItemIndexList = null;

		super.onResume();
	}


	@Override
	public void onClick(View v) {

		// The unhide dialog replies to handler with what 20 and the chosen row in arg1: row 0 is
		// the original path, row 1 a new path.
		if (v == btn_unhide_Files) {

			String[] itemsArray = { getString(R.string.to_original_path),
					getString(R.string.to_new_path) };
			String[] iconArray = { getString(R.string.icon_files),
					getString(R.string.icon_edit) };

			MainUtility.showCustomSelectItemAlertDialog(getActivity(),
					getString(R.string.unhide), handler, 20,
					itemsArray, iconArray, null);

		} else if (v == btnDeleteFile) {
			// Only reply 0 from the confirmation dialog starts the deletion.
			Handler mHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					if (msg.what == 0) {
						deleteFilesOrDirectories();

					}
					super.handleMessage(msg);
				}
			};
			MainUtility.showAlertDialog(activity,
					getActivity().getString(R.string.delete_hidden_files),
					getActivity().getString(R.string.are_you_sure), mHandler);
		} else if (v == btnMultiSelectFiles) {
			// While multi-select is on, this button toggles between selecting and clearing each
			// item; otherwise the press only turns multi-select on.
			if (commonDisplayAdapter != null && commonDisplayAdapter.isMultiSelect()) {
				if (!isSelectAll) {
					isSelectAll = true;
					btnMultiSelectFiles.setText(getString(R.string.unselect_all_files));
					btnFilesUnselectAll.setText(getString(R.string.icon_check_square));
					selectAllImages();
					ll_FilesAction.setVisibility(View.VISIBLE);
				} else {
					isSelectAll = false;
					btnMultiSelectFiles.setText(getString(R.string.select_all_files));
					btnFilesUnselectAll.setText(getString(R.string.icon_uncheck_square));
					deselectAllImages();
					ll_FilesAction.setVisibility(View.GONE);
				}

			} else
				enableMultiSelection();

		} else if (v == btnMultiSelectFiles) {

			if (viewingLevel == FilesConstants.DIRECTORY_LEVEL)
				;
			else if (commonDisplayAdapter != null && commonDisplayAdapter.isMultiSelect()) {
				if (isSelectAll) { // if all items are checked
									// than uncheck them
					isSelectAll = false;
					btnMultiSelectFiles.setText(getString(R.string.select_all_files));
					btnFilesUnselectAll.setText(getString(R.string.icon_uncheck_square));
					deselectAllImages();
					ll_FilesAction.setVisibility(View.GONE);

				} else {

					isSelectAll = true;
					btnMultiSelectFiles.setText(getString(R.string.unselect_all_files));
					btnFilesUnselectAll.setText(getString(R.string.icon_check_square));
					selectAllImages();
					ll_FilesAction.setVisibility(View.VISIBLE);

				}

			} else {// Turn multi select on
				enableMultiSelection();
			}
		} else if (v == btnFilesUnselectAll) {

			// At directory level the checkbox icon does nothing; at file level it toggles
			// select-all like the button above.
			if (viewingLevel == FilesConstants.DIRECTORY_LEVEL)
				;
			else if (commonDisplayAdapter != null && commonDisplayAdapter.isMultiSelect()) {
				if (isSelectAll) {
					isSelectAll = false;
					btnFilesUnselectAll.setText(getString(R.string.icon_uncheck_square));
					deselectAllImages();
					ll_FilesAction.setVisibility(View.GONE);

				} else {
					isSelectAll = true;
					btnMultiSelectFiles.setText(getString(R.string.unselect_all_files));
					btnFilesUnselectAll.setText(getString(R.string.icon_check_square));
					selectAllImages();
					ll_FilesAction.setVisibility(View.VISIBLE);

				}
			}

		} else if (v == btnFileDisplayerPlus) {
			
			// The plus button does nothing while SplashScreen.isEscapeCodeUsed is set. In the
			// folder list it creates a folder under the hidden parent directory; inside a folder
			// it opens FilesMainActivity with the current path.
			if (!SplashScreen.isEscapeCodeUsed) {
				if (viewingLevel == FilesConstants.DIRECTORY_LEVEL) {
					MainUtility.sendEventToEasyTracker(getActivity(),
							"Files", "Files_Press", "Create_New_Folder_Files");
					MediaUtility.createNewFolder(activity,FilesConstants.HIDDEN_FILES_PARENT_DIRECTORY_PATH,
							handler);
				} else {
					Bundle bundle = new Bundle();
					bundle.putString("currentDirectoryPath",
							currentDirectoryPath);
					replaceFragment(new FilesMainActivity(), bundle, true);
				}

			}
		}

	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Cleared before inflating so only the images_directory_menu items remain.
		menu.clear();

		inflater.inflate(R.menu.images_directory_menu, menu);

		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);

	}

	// =====================================================================================================
	// Handles the chosen unhide destination for the selected files
	private void handleToEvent(int position) {

		// Row 0 passes a null destination, so files return to their original paths. Row 1 opens
		// DirectoryBrowserManager with the selection and current directory; brOnActivityResult
		// reads the same selectedPathList key from the broadcast it receives.
		switch (position) {
			case 0:
				// UnHideAll
				unHideFiles(null);
				break;
			case 1:
				// UnHide To
				Bundle data = new Bundle();
				data.putStringArrayList("selectedPathList", commonDisplayAdapter.getSelectedItemsPathList());
				data.putString("currentDirectoryPath", currentDirectoryPath);
				data.putBoolean("isFromFilesViewer", true);
				data.putBoolean("isFromFile", true);
				replaceFragment(new DirectoryBrowserManager(), data, DirectoryBrowserManager.class.getName(), false, true);
				break;
			default:
				break;
		}
	}

	private void handleUnhideFolderToEvent(int position) {

		// Row 0 restores the long-pressed folder's files to their original paths; row 1 sends its
		// top-level file paths to DirectoryBrowserManager with isUnhideFolder set. Nothing happens
		// when the folder is missing or has no entries.
		switch (position) {

			case 0:
				// Un HideFolder
				unHideFolder(null);
				break;

			case 1:
				// UnHide To
				ArrayList<String> filesPathList = getSelectedFolderFileList();
				if (filesPathList != null) {

					Bundle data = new Bundle();
					data.putStringArrayList("selectedPathList", filesPathList);
					data.putBoolean("isUnhideFolder", true);
					data.putBoolean("isFromFile", true);
					replaceFragment(new DirectoryBrowserManager(), data, true);
				}
				break;
		}
	}

	private void handleFolderOptionToEvent(int position) {

		// Rows follow the folder-option dialog: 0 rename, 1 delete, 2 ask where to unhide, whose
		// answer returns as what 21. Each works on renameDirectoryPath from the last long press.
		File f = new File(renameDirectoryPath);
		switch (position) {
			case 0:

				MediaUtility.renameFolder(activity, f.getParent(),
						f.getName(), handler);
				break;
			case 1:

				MediaUtility.deleteFolder(activity, f.getPath(), handler);
				break;
			case 2:
				String[] itemsArray = {getString(R.string.to_original_path),
						getString(R.string.to_new_path)};

				String[] iconArray = {getString(R.string.icon_files),
						getString(R.string.icon_edit)};

				MainUtility.showCustomSelectItemAlertDialog(getActivity(),
						getString(R.string.unhide), handler, 21,
						itemsArray, iconArray, null);

				break;
		}
	}

	@Override
	public boolean onFragmentBackPressed() {
		// With backOnce true the press is left unhandled and isExit is false. Otherwise it first
		// closes multi-select; if that was off, it returns to the folder list and sets backOnce,
		// so the following press is no longer handled here.
		boolean backHandled = false;
		if (backOnce) {
			isExit = false;
		} else {
			isExit = true;
			// Handling
			if (!onBackEvent()) {
				backOnce = true;
				viewingLevel=FilesConstants.DIRECTORY_LEVEL;
				populateGridViewForDirectoryLevel();
			}
			backHandled = true;

		}
		return backHandled;
	}

	// ==========================================================================================================
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Codes 20, 21 and 25 are the request codes given to showCustomSelectItemAlertDialog,
			// with the chosen row in arg1; the MediaConstants codes and 9 come from the running
			// operation.
			if (msg.what == 20) {
				// Unhide destination chosen for the selected files
				handleToEvent(msg.arg1);

			} else if (msg.what == 21) {
				// Unhide destination chosen for the selected folder
				handleUnhideFolderToEvent(msg.arg1);
			} else if (msg.what == 25) {

				// Folder option chosen
				handleFolderOptionToEvent(msg.arg1);
			} else if (msg.what == MediaConstants.SET_SCANNER_DIALOG) {

				// msg.obj is a Boolean; false swaps the success toast for the message that some
				// original paths were not found.
				String popMsg = getActivity().getString(R.string.operation_successful);
				if (!(Boolean) msg.obj) {
					popMsg = getActivity()
							.getString(R.string.some_files_orignal_path_not_found_please_select_new_path);
				}
				MainUtility.popToast(activity, popMsg);

				// The progress dialog is closed and any old scanner dialog dismissed before a new
				// scanner dialog is shown.
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}

				if (scanningDialog != null && scanningDialog.isShowing())
					scanningDialog.dismiss();

				scanningDialog = MediaUtility.setScannerDialog(
						(Activity) (view.getContext()), handler);
			} else if (msg.what == MediaConstants.DISMISS_SCANNER_DIALOG) {

				System.out.println("inside DISMISS_SCANNER_DIALOG");

				// Setting the flag and notifying under the lock wakes the folder-delete thread
				// started in deleteFilesOrDirectories.
				synchronized (DELETE_FOLDER_LOCK) {
					deleteFolderDone = true;
					DELETE_FOLDER_LOCK.notify();
				}

				// After a folder unhide the source folder is deleted; File.delete removes a
				// directory only when it is empty, so a folder that still holds entries stays.
				if (isUnhideFolder) {
					isUnhideFolder = false;
					File f = new File(renameDirectoryPath);
					f.delete();
				}

				if (scanningDialog != null && scanningDialog.isShowing())
					scanningDialog.dismiss();

				tvSelectedItems.setText(R.string.selected_0_items);
				if (viewingLevel == FilesConstants.DIRECTORY_LEVEL) {
					populateGridViewForDirectoryLevel();
				} else {
					populateGridViewForFilesLevel(currentDirectoryPath);
				}

				// If the action row is showing, multi-select is turned off and cleared on the
				// rebuilt adapter, the same steps onBackEvent takes.
				if (ll_FilesAction.getVisibility() == View.VISIBLE) {

					commonDisplayAdapter.setMultiSelect(false);
					ll_FilesAction.setVisibility(View.GONE);
					ll_FilesSelectAction.startAnimation(animationLeftToRight);
					isSelectAll = false;
					tvSelectedItems.setText(R.string.selected_0_items);
					commonDisplayAdapter.resetStoredIndex();
					commonDisplayAdapter.notifyDataSetChanged();

				}
			} else if (msg.what == MediaConstants.SET_TITLE_FOR_PROCESSING_DIALOG) {
				// arg1 and arg2 fill the counters in the title, and operationText names the
				// operation, set by unHideFiles, deleteFilesOrDirectories or
				// getSelectedFolderFileList.
				if (loadingDialog != null) {
					loadingDialog.setTitle(String.format(getString(R.string.operation_running),
							msg.arg1, msg.arg2, operationText));
					loadingDialog.setMessage(msg.obj.toString());

				}
			} else if (msg.what == 9) {
				// Byte progress: arg1 bytes done over a Long size in obj, so 512 of 2048 gives 25.
				// With float division, a zero size with zero bytes done gives NaN, which rounds to
				// 0.
				int bytesdone = msg.arg1;
				long fileSize = (Long) msg.obj;
				int progress = Math.round(((float) bytesdone / (float) fileSize) * 100);
				loadingDialog.setProgress(progress);

			} else if (msg.what == MediaConstants.HIDDEN_PROGRESS) {
				// Here arg1 goes to setProgress as it is, and obj becomes the message text.
				int hprogress = msg.arg1;
				loadingDialog.setMessage(msg.obj.toString());
				loadingDialog.setProgress(hprogress);

			}
		}

		;
	};

	private void unHideFiles(String customPath) {

		// A null customPath unhides to the original paths; otherwise it is the chosen destination.
		// An empty selection only shows a toast.
		operationText = getString(R.string.unhide_operation);
		ArrayList<String> selectdItemsPathList = getSelectedItemsPathList();
		if (selectdItemsPathList.isEmpty()) {
			MainUtility.popToast(activity,
					getActivity().getString(R.string.no_items_selected));
		} else {

			loadingDialog = OperationsUtility.newUnhidingMediaFiles(
					(Activity) (view.getContext()), selectdItemsPathList,
					customPath, handler);

		}
	}

	/**
	 * Paths chosen for deletion; a field because the background thread in deleteFilesOrDirectories
	 * reads it after the media entries are gone.
	 */
	private ArrayList<String> selectedItemsPathList = null;

	private void deleteFilesOrDirectories() {

		operationText = getString(R.string.delete_operation);

		// Without an adapter, the field keeps whatever value it had from an earlier deletion.
		if (commonDisplayAdapter != null) {
			selectedItemsPathList = commonDisplayAdapter
					.getSelectedItemsPathList();
		}

		// Only a non-null empty list counts as nothing selected.
		if (selectedItemsPathList != null && selectedItemsPathList.isEmpty()) {
			MainUtility.popToast(activity,
					getActivity().getString(R.string.no_images_selected));
		} else if (viewingLevel == FilesConstants.DIRECTORY_LEVEL) {
			// At folder level the selected entries are folders: their files go through
			// deleteMediaFilesFromDB first, and the thread below deletes the folders afterwards.
			ArrayList<String> filesPathList = FilesUtility.getFilesPathListFromDirectoryPathList(selectedItemsPathList);
			synchronized (DELETE_FOLDER_LOCK) {
				// Reset before the thread starts, so it waits for this operation's
				// DISMISS_SCANNER_DIALOG and not an earlier one.
				deleteFolderDone = false;
				// Delete the folders' files from the media database first

				loadingDialog = OperationsUtility.deleteMediaFilesFromDB((Activity) (view.getContext()), filesPathList,
								HideUnhideConstants.HIDDEN, handler);

			}

			new Thread(new Runnable() {

				@Override
				public void run() {


						// The string literal is the same interned object as DELETE_FOLDER_LOCK, so
						// the wait is on the lock held here; wait releases it until the handler
						// notifies, and the loop re-checks the flag after any wakeup.
						synchronized (DELETE_FOLDER_LOCK) {
							try {
								while (!deleteFolderDone) {
									"deleteFolder".wait();
								}

								// File.delete removes a directory only when it is empty, and its
								// result is not checked.
								for (int i = 0; i < selectedItemsPathList.size(); i++) {

									File file = new File(
											selectedItemsPathList.get(i));

									// Deletes the folder itself
									file.delete();

								}

							} catch (InterruptedException e) {
								e.printStackTrace();
							}

						}

				}
			}).start();

		}
		else {
			// At file level the selected paths go straight to deleteMediaFilesFromDB.
			loadingDialog = OperationsUtility.deleteMediaFilesFromDB((Activity) (view.getContext()), selectedItemsPathList, HideUnhideConstants.HIDDEN, handler);

		}
	}

	private ArrayList<String> getSelectedItemsPathList() {
		ArrayList<String> selectedFilesList;
		// At folder level the adapter's selected paths are treated as folders and expanded into
		// their files by FilesUtility; at file level they are used as they are.
		if (viewingLevel == FilesConstants.DIRECTORY_LEVEL) {
			ArrayList<String> selectedDirectoriesPathList = commonDisplayAdapter
					.getSelectedItemsPathList();
			selectedFilesList = FilesUtility.getFilesPathListFromDirectoryPathList(selectedDirectoriesPathList);
		} else {
			selectedFilesList = commonDisplayAdapter.getSelectedItemsPathList();
		}
		return selectedFilesList;
	}

	// =======================================================================================================
	// for Directory Level
	private void populateGridViewForDirectoryLevel() {
		((MainActivity) this.getActivity()).getSupportActionBar().setTitle(
				"Secret Files");
		((MainActivity) this.getActivity()).getSupportActionBar().setSubtitle(
				null);
		// The empty-view text and the slide-out of the selection bar set the screen up for the
		// folder list.
		TextView tv = ((TextView) view.findViewById(R.id.tvEmptyView));
		tv.setText(R.string.no_folder);
		
		ll_FilesSelectAction.startAnimation(animationLeftToRight);

		// Each path becomes a MyFilesDirectoryModel for the directory adapter; if the list is
		// null, the adapter, level and path stay unchanged.
		ArrayList<String> directoriesPathList = FilesUtility
				.getAllDirectoriesPath(0, this);
		if (directoriesPathList != null) {

			ArrayList<MyFilesDirectoryModel> directoriesDetailsList = new ArrayList<MyFilesDirectoryModel>();
			int directoriesListSize = directoriesPathList.size();
			for (int i = 0; i < directoriesListSize; i++) {
				directoriesDetailsList.add(FilesUtility
						.getFilesDirectoryDetails(directoriesPathList.get(i)));
			}
			if (!SplashScreen.isEscapeCodeUsed) {
				commonDirectoryAdapter=new HiddenFilesDirectoryAdapter(getActivity(),
						directoriesDetailsList, this);

				// The slide-in plays only when a folder was opened since the last rebuild, then
				// the flag is cleared.
				if (isAnimationRun)
					lvFilesViewer.startAnimation(MainUtility
							.LeftToRightAnimation(getActivity()));
				isAnimationRun = false;
				lvFilesViewer.setAdapter(commonDirectoryAdapter);
			}
			viewingLevel = FilesConstants.DIRECTORY_LEVEL;
			currentDirectoryPath =FilesConstants.HIDDEN_FILES_PARENT_DIRECTORY_PATH;
		}
	}

	// =====================================================================================================================================
	// for Files level

	private Animation getRightToLeftAnimation() {
		return MainUtility.RightToLeftAnimation(getActivity());
	}

	private void populateGridViewForFilesLevel(String directoryPath) {
		// Lists the folder's plain files into a new HiddenFilesAdapter, replacing
		// commonDisplayAdapter, and makes this folder the current one.
		btnMultiSelectFiles.setText(getString(R.string.select_multiple_items));
		isAnimationRun = true;
		File selectedDirectory = new File(directoryPath);
		TextView tv = ((TextView) view.findViewById(R.id.tvEmptyView));
		tv.setText(R.string.no_files);
		((MainActivity) this.getActivity()).getSupportActionBar().setTitle(
				"Secret Files");
		((MainActivity) this.getActivity()).getSupportActionBar().setSubtitle(
				selectedDirectory.getName());

		// Accessing all files in a directory
		File[] filesArray = selectedDirectory.listFiles();
		// listFiles returns null when the path is missing or is not a directory; that case is
		// handled as an empty folder.
		if (filesArray == null) {
			filesArray = new File[0];
		}
		MyFilesModel fileDetails;
		ArrayList<MyFilesModel> fileDetailsList = new ArrayList<MyFilesModel>();
		for (int i = 0; i < filesArray.length; i++) {
			
			// Subfolders get no rows.
			if (filesArray[i].isDirectory() == false) {
				fileDetails = new MyFilesModel(
						filesArray[i].getAbsolutePath(),
						filesArray[i].getName());
				fileDetailsList.add(fileDetails);
			}
		}
	
		commonDisplayAdapter = new HiddenFilesAdapter(FilesConstants.FILE_LEVEL,fileDetailsList, this);
		view.startAnimation(getRightToLeftAnimation());
		lvFilesViewer.setAdapter(commonDisplayAdapter);
		viewingLevel = FilesConstants.FILE_LEVEL;
		currentDirectoryPath = directoryPath;
		// selectedItemPathList is set in onPause and cleared at the end of onResume, so only a
		// restore shows the saved count and the action row; otherwise the counter reads zero.
		if (selectedItemPathList != null) {
			int childcount = selectedItemPathList.size();
			tvSelectedItems.setText((String.format(
					getString(R.string.selected_n_items), childcount)));
			ll_FilesAction.setVisibility(View.VISIBLE);
		} else {
			tvSelectedItems.setText(R.string.selected_0_items);
		}

	}

	private void selectAllImages() {

		// getCount is the adapter's own count, so the list footer is not included; with 7 files
		// the counter shows 7 and fillStoredIndex gets 7.
		int childcount = commonDisplayAdapter.getCount();
		tvSelectedItems.setText((String.format(
				getString(R.string.selected_n_items), childcount)));
		if (commonDisplayAdapter != null) {
			commonDisplayAdapter.fillStoredIndex(childcount);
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

	public void updateSelectedItemsNumber(int totalSelectedItems) {
		// Zero slides the selection bar out if it is shown, and the animation listener hides it at
		// the end; a non-zero count slides it in only when it was hidden. The counter text is
		// updated in both cases.
		if (totalSelectedItems == 0) {

			if (ll_FilesSelectAction.getVisibility() == View.VISIBLE) {
				ll_FilesSelectAction.startAnimation(animationLeftToRight);
			}
		} else {
			if (ll_FilesSelectAction.getVisibility() == View.GONE) {
				ll_FilesSelectAction.startAnimation(getRightToLeftAnimation());
			}
			ll_FilesSelectAction.setVisibility(View.VISIBLE);
		}

		tvSelectedItems.setText(String.format(
				getString(R.string.selected_n_items), totalSelectedItems));
	}

	public void performClickAction(int viewingLevel, int clickedItemIndex,
			String fileOrDirectoryPath) {
		// viewingLevel is the level of the clicked row: a folder row opens its files, a file row
		// is played or shown. backOnce is cleared so the next back press is handled here.
		backOnce = false;
		this.viewingLevel = viewingLevel;

		if (this.viewingLevel == FilesConstants.DIRECTORY_LEVEL) {
			populateGridViewForFilesLevel(fileOrDirectoryPath);
		} else {
			File tempFile = new File(fileOrDirectoryPath);
			MediaUtility.playOrShowFiles(activity, tempFile);
		}
	}

	protected void enableMultiSelection() {
		// Turns checkboxes on with nothing selected; backOnce is cleared so back first leaves
		// multi-select. With no file adapter yet, only the text and backOnce change.
		btnMultiSelectFiles.setText(getString(R.string.select_all_files));
		backOnce = false;
		if (commonDisplayAdapter != null) {
			commonDisplayAdapter.setMultiSelect(true);
			if (ll_FilesSelectAction.getVisibility() == View.GONE) {
				ll_FilesSelectAction.startAnimation(getRightToLeftAnimation());
			}
			ll_FilesSelectAction.setVisibility(View.VISIBLE);

			commonDisplayAdapter.resetStoredIndex();
			commonDisplayAdapter.notifyDataSetChanged();

		}
	}

	public void performOnLongClickEvent(int index, String directoryPath, View v) {
		// The stored path drives the follow-up steps. The three icons line up with the
		// folder_options rows read by handleFolderOptionToEvent, and the answer returns as what
		// 25.
		renameDirectoryPath = directoryPath;
		String[] itemsArray = getResources().getStringArray(R.array.folder_options);
		String[] iconArray = {getString(R.string.icon_edit),
				getString(R.string.icon_remove), getString(R.string.icon_unhide)};

		MainUtility.showCustomSelectItemAlertDialog(getActivity(),
				getString(R.string.folder_operations), handler, 25,
				itemsArray, iconArray,directoryPath);

	}

	private void unHideFolder(String customPath) {

		// Either way isUnhideFolder is set, so DISMISS_SCANNER_DIALOG deletes the emptied source
		// folder; a null customPath restores each file to its original path.
		ArrayList<String> filesList = getSelectedFolderFileList();
		if (filesList != null) {
			// With no new path, each file goes back to the original path in its row.
			if (customPath == null) {
				isUnhideFolder = true;
				loadingDialog = OperationsUtility.newUnhidingMediaFiles(getActivity(), filesList, null, handler);
				return;
			}
			// The folder's name is appended to customPath with no separator added, so customPath
			// needs a trailing one: "/x/" with folder "/h/Docs" gives "/x/Docs/". The folder is
			// created if missing.
			String newFolderPath = customPath
					+ renameDirectoryPath.substring(renameDirectoryPath
					.lastIndexOf(File.separator) + 1) + File.separator;
			File newFolder = new File(newFolderPath);
			if (!newFolder.exists())
				newFolder.mkdirs();

			isUnhideFolder = true;
			// This will unhide the Folder
			loadingDialog = OperationsUtility.newUnhidingMediaFiles(getActivity(), filesList, newFolderPath, handler);

		}
	}

	private ArrayList<String> getSelectedFolderFileList() {
		File f = new File(renameDirectoryPath);
		ArrayList<String> filesList = null;

		// isDirectory is tested first, so listFiles is never called on a missing path; a folder
		// with no entries gives null. Only top-level plain files are collected.
		if (f.isDirectory() && f != null && f.listFiles().length > 0) {

			operationText = getString(R.string.unhide_operation);
			filesList = new ArrayList<String>();
			for (int i = 0; i < f.listFiles().length; i++) {
				if (!f.listFiles()[i].isDirectory()) {
					filesList.add(f.listFiles()[i].getAbsolutePath());
				}
			}

			// A folder holding only subfolders shows the toast and returns an empty list, not
			// null.
			if (filesList != null && filesList.isEmpty()) {
				MainUtility.popToast(getActivity(), getActivity()
						.getString(R.string.no_files_selected));

			}
		}
		return filesList;
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
									ContextMenu.ContextMenuInfo menuInfo) {
		// Context-menu form of the long-press folder dialog.
		menu.setHeaderTitle(R.string.folder_operations);

		MenuInflater mi = new MenuInflater(activity);
		mi.inflate(R.menu.folder_operation_menu, menu);
		super.onCreateContextMenu(menu, v, menuInfo);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {

		// Same three actions as handleFolderOptionToEvent, chosen by menu id and applied to
		// renameDirectoryPath.
		File f = new File(renameDirectoryPath);

		switch (item.getItemId()) {

			case R.id.mnuRename:

				MediaUtility.renameFolder(activity, f.getParent(),
						f.getName(), handler);
				break;

			case R.id.mnuDelete:

				MediaUtility.deleteFolder(activity, f.getPath(), handler);

				break;

			case R.id.mnuUnhide:

				String[] itemsArray = {getString(R.string.to_original_path),
						getString(R.string.to_new_path)};

				String[] iconArray = {getString(R.string.icon_files),
						getString(R.string.icon_edit)};

				MainUtility.showCustomSelectItemAlertDialog(getActivity(),
						getString(R.string.unhide), handler, 21,
						itemsArray, iconArray, null);

				break;
		}

		return super.onContextItemSelected(item);
	}

	// ==============================================================================================================
	// Receives the chosen path from DirectoryBrowserManager

	{
		// Built in an instance initializer, which runs before the constructor body, so the
		// receiver exists before onResume registers it. The name extra is the destination;
		// isUnhideFolder selects a folder unhide, otherwise the selectedPathList extra is put back
		// on the file adapter before unhiding.
		brOnActivityResult = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {

				String customPath = intent.getStringExtra("name");
				if (intent.hasExtra("isUnhideFolder")) {
					unHideFolder(customPath);

				} else {
					commonDisplayAdapter
							.setSelectedItemPathList(intent
									.getStringArrayListExtra("selectedPathList"));
					unHideFiles(customPath);

				}
			}
		};
	}

	// ====================================================================================================

	private boolean onBackEvent() {
		// Leaves multi-select when the selection bar is showing and reports whether it did, so
		// onFragmentBackPressed knows whether to return to the folder list instead.
		boolean handled = false;
		if (ll_FilesSelectAction.getVisibility() == View.VISIBLE) {

			commonDisplayAdapter.setMultiSelect(false);
			ll_FilesAction.setVisibility(View.GONE);
			ll_FilesSelectAction.startAnimation(animationLeftToRight);
			btnMultiSelectFiles.setText(getString(R.string.select_all_files));
			isSelectAll = false;
			tvSelectedItems.setText(R.string.selected_0_items);
			commonDisplayAdapter.resetStoredIndex();
			commonDisplayAdapter.notifyDataSetChanged();
			handled = true;
		}
		return handled;
	}

}
