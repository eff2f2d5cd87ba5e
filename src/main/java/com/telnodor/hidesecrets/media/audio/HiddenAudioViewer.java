/*
 * Shows the hidden audio store as a two-level list: a directory level listing the folders under
 * the hidden audio parent path, and a file level listing the audio files of one folder. It
 * supports multi-select, delete, unhide, and folder rename, delete and unhide. The two adapters
 * report clicks, long clicks and selection counts back through performClickAction,
 * performOnLongClickEvent and updateSelectedItemsNumber, while dialogs and background operations
 * report through the shared handler by message code. viewingLevel and currentDirectoryPath decide
 * which populate method runs on resume, after an operation finishes and on back press. A custom
 * unhide target picked in DirectoryBrowserManager comes back either as fragment arguments or as a
 * broadcast caught while the fragment is resumed.
 */
package com.telnodor.hidesecrets.media.audio;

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
 * Implements OnClickListener itself, so the plus, unhide, delete, multi-select and unselect-all
 * buttons all reach onClick, which tells them apart by reference.
 */
public class HiddenAudioViewer extends BaseFragment implements
		View.OnClickListener {

	private View view;
	protected ListView lvAudioFilesViewer;
	protected View footer;
	private ButtonFloat btnAudioDisplayerPlus;
	/**
	 * Cached in onCreateView and used for toasts, dialogs and folder operations, while other calls
	 * go through getActivity().
	 */
	private Activity activity;
	protected LinearLayout ll_MultiSelect;
	protected LinearLayout ll_AudioAction;
	private LinearLayout ll_AudioSelectAction;

	protected CustomImageTextView btnAudioUnselectAll;
	protected LinearLayout llEmptyView;
	protected ButtonRectangle btnDeleteAudio;
	protected ButtonRectangle btnMultiSelectAudio;
	protected ButtonRectangle btn_unhide_Audio;

	private CustomTextView tvSelectedItems;
	private ProgressDialog loadingDialog;
	private ProgressDialog scanningDialog;
	/**
	 * Operation name placed in the loading dialog title on SET_TITLE_FOR_PROCESSING_DIALOG; it is
	 * set to the unhide or delete text before each operation starts.
	 */
	private String operationText;
	/**
	 * Adapter for the directory level, built in populateGridViewForDirectoryLevel.
	 */
	private HiddenAudioDirectoryAdapter commonDirecotryAdapter;
	/**
	 * Adapter for the file level, replaced by a new one on every populateGridViewForFilesLevel
	 * call, so any selection held in it is lost unless restored afterwards.
	 */
	private HiddenAudioAdapter commonDisplayAdapter;
	/**
	 * Set when a whole folder is being unhidden so that, on DISMISS_SCANNER_DIALOG, the hidden
	 * folder at renameDirectoryPath is deleted once its files have moved.
	 */
	private boolean isUnhideFolder = false;
	private Animation animationLeftToRight;
	// run the slide-in animation when returning from the files level
	private boolean isAnimationRun = false;

	/**
	 * Folder shown at file level; reset to the hidden parent path whenever the directory level is
	 * populated.
	 */
	private String currentDirectoryPath = AudioConstants.HIDDEN_AUDIO_PARENT_DIRECTORY_PATH;
	// 3 = directory level, 4 = files level
	private int viewingLevel = AudioConstants.DIRECTORY_LEVEL;

	// for back press
	private boolean backOnce = true;

	// for select all
	protected boolean isSelectAll = false;

	/**
	 * Selection saved in onPause while multi-select is on, restored in onResume and then cleared;
	 * populateGridViewForFilesLevel also reads the path list to show the selected count.
	 */
	private ArrayList<Integer> selectedItemIndexList;
	private ArrayList<String> selectedItemPathList;

	/**
	 * Paths chosen for deletion; the folder-cleanup thread in deleteFilesOrDirectories reads this
	 * field after the delete has finished.
	 */
	private ArrayList<String> selectedItemsPathList;

	/**
	 * String used as a monitor: the folder-cleanup thread waits on it until the handler sets
	 * deleteFolderDone and calls notify.
	 */
	private final String DELETE_FOLDER_LOCK = "deleteFolder";
	private boolean deleteFolderDone = false;

	/**
	 * Single handler for this screen's dialogs and background operations, dispatching on msg.what;
	 * codes 20, 21 and 25 carry in arg1 the item index picked in the select-item dialogs opened
	 * with those codes.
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
				String popMsg = getActivity().getString(
						R.string.operation_successful);
				if (!(Boolean) msg.obj) {
					popMsg = getActivity()
							.getString(
									R.string.some_files_orignal_path_not_found_please_select_new_path);
				}
				MainUtility.popToast(activity, popMsg);

				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				if (scanningDialog != null && scanningDialog.isShowing()) {
					scanningDialog.dismiss();
				}
				// The scanner dialog is given this handler, so its end arrives back here as
				// DISMISS_SCANNER_DIALOG.
				scanningDialog = MediaUtility.setScannerDialog(
						(Activity) view.getContext(), handler);
			} else if (msg.what == MediaConstants.DISMISS_SCANNER_DIALOG) {

				// Releases the folder-cleanup thread; because the flag is set under the lock
				// before notify, a thread that has not started waiting yet still sees true and
				// skips the wait.
				synchronized (DELETE_FOLDER_LOCK) {
					deleteFolderDone = true;
					DELETE_FOLDER_LOCK.notify();
				}

				// Folder unhide: the files have been moved out, so the hidden folder itself is
				// removed; File.delete removes a directory only when it is empty.
				if (isUnhideFolder) {
					isUnhideFolder = false;
					File f = new File(renameDirectoryPath);
					f.delete();
				}

				if (scanningDialog != null && scanningDialog.isShowing()) {
					scanningDialog.dismiss();
				}

				tvSelectedItems.setText(R.string.selected_0_items);

				// Reloads whichever level is showing so that moved or deleted items disappear from
				// the list.
				if (viewingLevel == AudioConstants.DIRECTORY_LEVEL) {
					populateGridViewForDirectoryLevel();
				} else {
					populateGridViewForFilesLevel(currentDirectoryPath);
				}

				// Leaves multi-select mode if the action row is open, the same reset onBackEvent
				// performs.
				if (ll_AudioAction.getVisibility() == View.VISIBLE) {
					commonDisplayAdapter.setMultiSelect(false);
					ll_AudioAction.setVisibility(View.GONE);
					ll_AudioSelectAction.startAnimation(animationLeftToRight);
					isSelectAll = false;
					tvSelectedItems.setText(R.string.selected_0_items);
					commonDisplayAdapter.resetStoredIndex();
					commonDisplayAdapter.notifyDataSetChanged();
				}

			} else if (msg.what == MediaConstants.SET_TITLE_FOR_PROCESSING_DIALOG) {
				// The two counters in arg1 and arg2, together with the operation text, fill the
				// operation_running format, and msg.obj becomes the dialog message.
				loadingDialog.setTitle(String.format(
						getString(R.string.operation_running), msg.arg1,
						msg.arg2, operationText));
				loadingDialog.setMessage(msg.obj.toString());
			} else if (msg.what == 9) {
				// arg1 is bytes done and obj is the file size as a Long; for example, 512 of 2048
				// bytes gives round(0.25 * 100) = 25 percent.
				int bytesdone = msg.arg1;
				long fileSize = (Long) msg.obj;
				int progress = Math
						.round((((float) bytesdone / (float) fileSize) * 100));

				loadingDialog.setProgress(progress);
			} else if (msg.what == MediaConstants.HIDDEN_PROGRESS) {
				// Here the sender has already computed the percentage and passes it in arg1.
				int hprogress = msg.arg1;
				loadingDialog.setMessage(msg.obj.toString());
				loadingDialog.setProgress(hprogress);
			}
		}
	};

	public HiddenAudioViewer() {
	}

	/**
	 * Builds the layout and wires the buttons; when the arguments carry currentDirectoryPath, the
	 * fragment is reopened from DirectoryBrowserManager and carries on with a custom-path unhide.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.audiodisplayer, null);

		activity = getActivity();

		lvAudioFilesViewer = (ListView) view
				.findViewById(R.id.lv_audiodisplayer);

		// Adds a blank footer as tall as plus_image_size at the end of the list; the false
		// argument makes it unselectable.
		footer = LayoutInflater.from(getActivity()).inflate(
				R.layout.footer_view, null);
		footer.setLayoutParams(new ListView.LayoutParams(
				ListView.LayoutParams.MATCH_PARENT, (int) getResources()
						.getDimension(R.dimen.plus_image_size)));
		lvAudioFilesViewer.addFooterView(footer, null, false);

		tvSelectedItems = (CustomTextView) view
				.findViewById(R.id.tv_audioselecteditems);
		ll_MultiSelect = (LinearLayout) view
				.findViewById(R.id.ll_audiomultiselectlayout);
		ll_MultiSelect.setVisibility(View.GONE);

		ll_AudioAction = (LinearLayout) view.findViewById(R.id.ll_audioactions);
		ll_AudioSelectAction = (LinearLayout) view
				.findViewById(R.id.ll_audioselectactions);
		btnAudioUnselectAll = (CustomImageTextView) view
				.findViewById(R.id.btnAudioUnselectAll);

		llEmptyView = (LinearLayout) view.findViewById(R.id.llEmptyView);

		// The unhide button uses the btn_hide_audio layout id and receives its unhide label at
		// runtime below.
		btn_unhide_Audio = (ButtonRectangle) view
				.findViewById(R.id.btn_hide_audio);
		btnDeleteAudio = (ButtonRectangle) view
				.findViewById(R.id.btn_deleteaudio);
		btnMultiSelectAudio = (ButtonRectangle) view
				.findViewById(R.id.btn_multiselectaudio);

		btnDeleteAudio.setBackgroundColor(Color.parseColor("#EA5454"));
		btn_unhide_Audio.setRippleSpeed(50);
		btnDeleteAudio.setRippleSpeed(50);
		btnMultiSelectAudio.setRippleSpeed(50);

		btnAudioDisplayerPlus = (ButtonFloat) view
				.findViewById(R.id.btnAudioDisplayerPlus);

		btnAudioDisplayerPlus.setOnClickListener(this);
		btn_unhide_Audio.setOnClickListener(this);
		btnDeleteAudio.setOnClickListener(this);
		btnMultiSelectAudio.setOnClickListener(this);
		btnAudioUnselectAll.setOnClickListener(this);

		btn_unhide_Audio.setText(getString(R.string.buttonUnHide));

		// Slide-out animation played whenever the selection bar closes; its end listener hides the
		// bar and resets the multi-select button label.
		animationLeftToRight = MainUtility
				.LeftToRightOutAnimation(getActivity());
		animationLeftToRight.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Fragment.getString throws IllegalStateException when the fragment is no longer
				// attached, which can happen if the animation ends after detach.
				try {
					btnMultiSelectAudio.setText(getString(R.string.select_multiple_items));
				} catch (IllegalStateException e) {
					e.printStackTrace();
				}
				ll_AudioSelectAction.setVisibility(View.GONE);

			}
		});

		if (getArguments() != null) {
			System.out.println("inside getArguments() not null");
			if (getArguments().containsKey("currentDirectoryPath")) {

				String customPath = "";
				if (getArguments().containsKey("name")) {
					customPath = getArguments().getString("name");
				}
				System.out.println("inside customPath :: " + customPath);

				// With isUnhideFolder, the folder in renameDirectoryPath is unhidden into
				// customPath.
				if (getArguments().containsKey("isUnhideFolder")) {

					// An empty name means no target came back, so nothing is unhidden.
					if (customPath.length() > 0) {
						unHideFolder(customPath);
					}

				} else {

					// handle to press back
					backOnce = false;
					// File-level return: reopens the same folder, restores the selected paths into
					// the new adapter and unhides them to customPath; backOnce false makes the
					// next back press return to the directory level.
					viewingLevel = AudioConstants.FILE_LEVEL;
					if (viewingLevel == AudioConstants.FILE_LEVEL) {
						currentDirectoryPath = getArguments().getString(
								"currentDirectoryPath");
						populateGridViewForFilesLevel(currentDirectoryPath);
						commonDisplayAdapter
								.setSelectedItemPathList(getArguments()
										.getStringArrayList("selectedPathList"));
						if (customPath.length() > 0) {
							unHideImages(customPath);
						}
					}
				}
			}
		}

		return view;
	}

	/**
	 * Returning true for the back key stops it at the root view; the rest of onStart reports the
	 * screen name for analytics.
	 */
	@Override
	public void onStart() {

		getView().setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// consume the back key
				if (keyCode == android.view.KeyEvent.KEYCODE_BACK) {
					return true;

				}
				return false;
			}
		});

		MainUtility.sendToEasyTracker(getActivity(), "HiddenAudio");
		super.onStart();
	}

	/**
	 * Registers the receiver for the DirectoryBrowserManager result (onPause unregisters it),
	 * rebuilds the current level and restores any selection saved in onPause.
	 */
	@Override
	public void onResume() {

		ColorDrawable color = new ColorDrawable(Color.parseColor("#4B65D8"));
		((MainActivity) getActivity()).getSupportActionBar().setBackgroundDrawable(color);

		((MainActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.btn_hidden_audio));
		((MainActivity)getActivity()).getSupportActionBar().setSubtitle(null);
		
		getActivity().registerReceiver(brOnActivityResult,
				new IntentFilter("DirectoryBrowserManager"));

		// Read before populating, because populateGridViewForFilesLevel replaces
		// commonDisplayAdapter with a new adapter.
		boolean isMultiSelectOn = false;
		if (commonDisplayAdapter != null) {
			isMultiSelectOn = commonDisplayAdapter.isMultiSelect();
		}
		if (viewingLevel == AudioConstants.DIRECTORY_LEVEL) {
			populateGridViewForDirectoryLevel();
		} else {
			populateGridViewForFilesLevel(currentDirectoryPath);
		}

		if (isMultiSelectOn) {
			enableMultiSelection();
			commonDisplayAdapter.setSelectedItemPathList(selectedItemPathList);
			commonDisplayAdapter.setSelectedItemsIndex(selectedItemIndexList);
			commonDisplayAdapter.setMultiSelect(true);
			commonDisplayAdapter.notifyDataSetChanged();
		}
		// Cleared so that a later file-level populate does not show a stale selected count.
		selectedItemPathList = null;
		selectedItemIndexList = null;
		super.onResume();
	}

	@Override
	public void onClick(View v) {

		// Unhide first asks where to send the files; the chosen index returns as message 20 to
		// handleToEvent.
		if (v == btn_unhide_Audio) {
			String[] itemsArray = { getString(R.string.to_original_path),
					getString(R.string.to_new_path) };
			String[] iconArray = { getString(R.string.icon_files),
					getString(R.string.icon_edit) };
			MainUtility.showCustomSelectItemAlertDialog(getActivity(),
					getString(R.string.unhide), handler, 20, itemsArray,
					iconArray, null);

		} else if (v == btnDeleteAudio) {
			// The confirm dialog reports through its own handler, and only what 0 starts the
			// delete.
			Handler mHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {

					if (msg.what == 0) {
						deleteFilesOrDirectories();
					}
					super.handleMessage(msg);
				}
			};
			MainUtility
					.showAlertDialog(
							activity,
							getActivity().getString(
									R.string.delete_hidden_files),
							getActivity().getString(R.string.are_you_sure),
							mHandler);
		} else if (v == btnMultiSelectAudio) {
			// At file level the first press enables multi-select; later presses toggle between
			// select all and deselect all, and the action row is shown only while everything is
			// selected.
			if (viewingLevel != AudioConstants.DIRECTORY_LEVEL) {

				if (commonDisplayAdapter.isMultiSelect()) {

					if (isSelectAll) {
						isSelectAll = false;
						btnAudioUnselectAll
								.setText(getString(R.string.icon_uncheck_square));

						deselectAllImages();

						ll_AudioAction.setVisibility(View.GONE);
					} else {
						isSelectAll = true;
						btnAudioUnselectAll
								.setText(getString(R.string.icon_check_square));
						selectAllImages();
						ll_AudioAction.setVisibility(View.VISIBLE);
					}

				} else {
					enableMultiSelection();
				}
			}

		} else if (v == btnAudioUnselectAll) {
			// Same toggle as the multi-select button, but it acts only when multi-select is
			// already on.
			if (viewingLevel != AudioConstants.DIRECTORY_LEVEL) {
				if (commonDisplayAdapter.isMultiSelect()) {

					if (isSelectAll) {

						isSelectAll = false;
						btnAudioUnselectAll
								.setText(getString(R.string.icon_uncheck_square));

						deselectAllImages();

						ll_AudioAction.setVisibility(View.GONE);
					} else {
						isSelectAll = true;
						btnAudioUnselectAll
								.setText(getString(R.string.icon_check_square));
						selectAllImages();
						ll_AudioAction.setVisibility(View.VISIBLE);
					}
				}
			}

		} else if (v == btnAudioDisplayerPlus) {

			// Nothing happens while isEscapeCodeUsed is set; otherwise the directory level creates
			// a folder under the hidden parent, and the file level opens AudioMainActivity with
			// the current folder path.
			if (!SplashScreen.isEscapeCodeUsed) {
				if (viewingLevel == AudioConstants.DIRECTORY_LEVEL) {
					MainUtility.sendEventToEasyTracker(getActivity(),
							"Audio", "Audio_Press", "Create_New_Folder_Audio");
					MediaUtility.createNewFolder(activity,
							AudioConstants.HIDDEN_AUDIO_PARENT_DIRECTORY_PATH,
							handler);
				} else {
					Bundle bundle = new Bundle();
					bundle.putString("currentDirectoryPath",
							currentDirectoryPath);

					replaceFragment(new AudioMainActivity(), bundle, true);
				}
			}
		}
	}

	/**
	 * Saves the selection before onResume rebuilds the adapters, and stops listening for
	 * DirectoryBrowserManager broadcasts.
	 */
	@Override
	public void onPause() {
		getActivity().unregisterReceiver(brOnActivityResult);
		if (commonDisplayAdapter != null && commonDisplayAdapter.isMultiSelect()) {
			selectedItemIndexList = (ArrayList<Integer>) commonDisplayAdapter
					.getSelectedItemsIndex();
			selectedItemPathList = commonDisplayAdapter
					.getSelectedItemsPathList();
		}
		super.onPause();
	}

	/**
	 * Index 0 unhides the selection to its original paths; index 1 opens DirectoryBrowserManager
	 * with the selection and the current folder, and its choice comes back through the arguments
	 * or brOnActivityResult.
	 */
	private void handleToEvent(int position) {
		boolean isFromAudioViewer = true;
		switch (position) {
		case 0:// TO_ORIGINAL_PATH
			unHideImages(null);
			break;
		case 1:// TO_CUSTOM_PATH
			Bundle data = new Bundle();
			data.putStringArrayList("selectedPathList",
					commonDisplayAdapter.getSelectedItemsPathList());
			data.putString("currentDirectoryPath",
					currentDirectoryPath);
			data.putBoolean("isFromAudioViewer",
					isFromAudioViewer);
			data.putBoolean("isFromAudio", true);
			replaceFragment(new DirectoryBrowserManager(), data,
					DirectoryBrowserManager.class.getName(), false, true);
			break;
		}
	}

	/**
	 * Index 0 calls unHideFolder(null); index 1 sends the folder's file list with isUnhideFolder,
	 * so the chosen path comes back to unHideFolder; nothing happens when
	 * getSelectedFolderFileList returns null.
	 */
	private void handleUnhideFolderToEvent(int position) {

		switch (position) {
		case 0:// TO_ORIGINAL_PATH
			unHideFolder(null);
			break;
		case 1:// TO_CUSTOM_PATH
			ArrayList<String> filesPathList = getSelectedFolderFileList();
			if (filesPathList != null) {
				Bundle data = new Bundle();
				data.putStringArrayList(
						"selectedPathList",
						filesPathList);
				data.putBoolean("isUnhideFolder", true);
				data.putBoolean("isFromAudio", true);
				replaceFragment(new DirectoryBrowserManager(), data, true);
			}
			break;
		}
	}

	/**
	 * Acts on the folder stored by performOnLongClickEvent; rename receives the parent and the
	 * name separately, and unhide asks for a target whose answer comes back as message 21.
	 */
	private void handleFolderOptionToEvent(int position) {

		File f = new File(renameDirectoryPath);
		switch (position) {
		case 0:// RENAME_BUTTON
			MediaUtility.renameFolder(activity, f.getParent(), f.getName(),
					handler);
			break;
		case 1:// DELETE_BUTTON
			MediaUtility.deleteFolder(activity, f.getPath(), handler);
			break;
		case 2:// UNHIDE_BUTTON

			String[] itemsArray = { getString(R.string.to_original_path),
					getString(R.string.to_new_path) };
			String[] iconArray = { getString(R.string.icon_files),
					getString(R.string.icon_edit) };
			MainUtility.showCustomSelectItemAlertDialog(getActivity(),
					getString(R.string.unhide), handler, 21, itemsArray,
					iconArray, null);
			break;
		}
	}

	/**
	 * A null customPath means original paths; getSelectedItemsPathList resolves the selection for
	 * the current level, and progress reaches loadingDialog through the handler.
	 */
	private void unHideImages(String customPath) {
		operationText = getString(R.string.unhide_operation);
		ArrayList<String> selectdItemsPathList = getSelectedItemsPathList();
		if (selectdItemsPathList.isEmpty()) {
			MainUtility.popToast(activity, getActivity()
					.getString(R.string.no_items_selected));
		} else {
			loadingDialog = OperationsUtility.newUnhidingMediaFiles(
					((Activity) view.getContext()), selectdItemsPathList,
					customPath, handler);
		}
	}

	/**
	 * At file level the selected files are deleted directly; at directory level the selected
	 * folders are expanded into their audio files, those files are deleted, and a background
	 * thread waits for DISMISS_SCANNER_DIALOG before deleting the folder paths.
	 */
	private void deleteFilesOrDirectories() {

		operationText = getString(R.string.delete_operation);

		if (commonDisplayAdapter != null) {
			selectedItemsPathList = commonDisplayAdapter
					.getSelectedItemsPathList();
		}

		if (selectedItemsPathList != null && selectedItemsPathList.isEmpty()) {
			MainUtility.popToast(activity, getActivity()
					.getString(R.string.no_audio_selected));

		} else {
			if (viewingLevel == AudioConstants.DIRECTORY_LEVEL) {

				ArrayList<String> audioPathList = AudioUtility
						.getAudioPathListFromDirectoryPathList(
								selectedItemsPathList);

				// The flag is reset under the lock before the operation starts, because every
				// earlier DISMISS_SCANNER_DIALOG left it true and would otherwise release the new
				// cleanup thread at once.
				synchronized (DELETE_FOLDER_LOCK) {
					deleteFolderDone = false;

					loadingDialog = OperationsUtility.deleteMediaFilesFromDB(
							((Activity) view.getContext()), audioPathList, HideUnhideConstants.HIDDEN,
							handler);
				}

				// remove the emptied folders once the files are deleted
				new Thread(new Runnable() {
					@Override
					public void run() {

						synchronized (DELETE_FOLDER_LOCK) {
							try {
								while (!deleteFolderDone) {
									DELETE_FOLDER_LOCK.wait();
								}
								// Deletes the folder paths themselves; File.delete leaves a folder
								// in place while it still holds other entries.
								for (int i = 0; i < selectedItemsPathList
										.size(); i++) {
									File file = new File(selectedItemsPathList
											.get(i));
									file.delete();
								}
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					}
				}).start();

			} else {
				loadingDialog = OperationsUtility.deleteMediaFilesFromDB(
						((Activity) view.getContext()), selectedItemsPathList,
						HideUnhideConstants.HIDDEN, handler);
			}
		}
	}

	/**
	 * At directory level the selected folders are expanded into their audio file paths; at file
	 * level the adapter's paths are used as they are.
	 */
	private ArrayList<String> getSelectedItemsPathList() {
		ArrayList<String> selectedAudioList = null;

		if (viewingLevel == AudioConstants.DIRECTORY_LEVEL) {
			ArrayList<String> selectedDirectoriesPathList = commonDisplayAdapter
					.getSelectedItemsPathList();
			selectedAudioList = AudioUtility
					.getAudioPathListFromDirectoryPathList(selectedDirectoriesPathList);
		} else {
			selectedAudioList = commonDisplayAdapter.getSelectedItemsPathList();
		}
		return selectedAudioList;
	}

	/**
	 * Closes the selection bar if it is open and clears the selection, returning true so that this
	 * back press goes no further.
	 */
	private boolean onBackEvent() {

		boolean handled = false;
		if (ll_AudioSelectAction.getVisibility() == View.VISIBLE) {
			commonDisplayAdapter.setMultiSelect(false);
			ll_AudioAction.setVisibility(View.GONE);
			ll_AudioSelectAction.startAnimation(animationLeftToRight);
			isSelectAll = false;
			tvSelectedItems.setText(R.string.selected_0_items);
			commonDisplayAdapter.resetStoredIndex();
			commonDisplayAdapter.notifyDataSetChanged();
			handled = true;
		}

		return handled;
	}

	// select all items
	private void selectAllImages() {
		// The row count serves both as the shown number and as the argument to fillStoredIndex, so
		// for example 7 rows shows 7 selected.
		int childcount = commonDisplayAdapter.getCount();
		tvSelectedItems.setText(String.format(
				getString(R.string.selected_n_items), childcount));
		if (commonDisplayAdapter != null) {
			commonDisplayAdapter.fillStoredIndex(childcount);
			commonDisplayAdapter.notifyDataSetChanged();
		}
	}

	// populate directory list
	private void populateGridViewForDirectoryLevel() {
		((TextView) view.findViewById(R.id.tvEmptyView))
				.setText(R.string.no_folder);

		((MainActivity) getActivity()).getSupportActionBar().setTitle("Secret Audio");
		((MainActivity)getActivity()).getSupportActionBar().setSubtitle(null);
		
		// Leaving file level always closes the action row and plays the slide-out on the selection
		// bar.
		ll_AudioAction.setVisibility(View.GONE);
		ll_AudioSelectAction.startAnimation(animationLeftToRight);

		// A null result leaves the list, viewingLevel and currentDirectoryPath unchanged.
		ArrayList<String> directoriesPathList = AudioUtility
				.getAllDirectoriesPath(0, this);
		if (directoriesPathList != null) {

			ArrayList<MyAudioDirectoryModel> directoriesDetailsList = new ArrayList<MyAudioDirectoryModel>();
			int directoriesListSize = directoriesPathList.size();
			for (int i = 0; i < directoriesListSize; i++) {
				directoriesDetailsList.add(AudioUtility
						.getAudioDirectoryDetails(directoriesPathList.get(i)));
			}
			// While isEscapeCodeUsed is set, no adapter is installed, so the list keeps whatever
			// it showed before.
			if (!SplashScreen.isEscapeCodeUsed) {
				commonDirecotryAdapter = new HiddenAudioDirectoryAdapter(getActivity(),
						directoriesDetailsList, this);
				// The slide-in runs only after the file level has been shown, since only
				// populateGridViewForFilesLevel sets isAnimationRun.
				if (isAnimationRun) {
					lvAudioFilesViewer.startAnimation(MainUtility
							.LeftToRightAnimation(getActivity()));
				}
				isAnimationRun = false;
				lvAudioFilesViewer.setAdapter(commonDirecotryAdapter);
			}
			viewingLevel = AudioConstants.DIRECTORY_LEVEL;
			currentDirectoryPath = AudioConstants.HIDDEN_AUDIO_PARENT_DIRECTORY_PATH;
		}
	}

	private Animation getRightToLeftAnimation() {
		return MainUtility.RightToLeftAnimation(getActivity());
	}

	/**
	 * Lists the entries accepted by filterForAudioFiles and skips directories; listFiles returns
	 * null for a missing or unreadable folder, which then shows as an empty list.
	 */
	private void populateGridViewForFilesLevel(String directoryPath) {

		btnMultiSelectAudio.setText(getString(R.string.select_multiple_items));

		isAnimationRun = true;
		File selectedDirectory = new File(directoryPath);
		((TextView) view.findViewById(R.id.tvEmptyView))
				.setText(R.string.no_audio);

		((MainActivity) getActivity()).getSupportActionBar().setTitle(R.string.secret_audios);
		((MainActivity)getActivity()).getSupportActionBar().setSubtitle(selectedDirectory.getName());
		
		File[] audioFileArray = selectedDirectory
				.listFiles(AudioUtility.filterForAudioFiles);
		if (audioFileArray == null) {
			audioFileArray = new File[0];
		}
		ArrayList<MyAudioFileDetailsModel> audioFileDetailsList = new ArrayList<MyAudioFileDetailsModel>();
		MyAudioFileDetailsModel audioFileDetails = null;
		for (int i = 0; i < audioFileArray.length; i++) {
			if (!audioFileArray[i].isDirectory()) {
				audioFileDetails = new MyAudioFileDetailsModel(
						audioFileArray[i].getAbsolutePath(),
						audioFileArray[i].getName(), "");
				audioFileDetailsList.add(audioFileDetails);
			}
		}
		// The new adapter starts with no selection, so onResume and the argument path restore the
		// selection after this call.
		commonDisplayAdapter = new HiddenAudioAdapter(
				AudioConstants.FILE_LEVEL, audioFileDetailsList,this);

		view.startAnimation(getRightToLeftAnimation());

		lvAudioFilesViewer.setAdapter(commonDisplayAdapter);
		viewingLevel = AudioConstants.FILE_LEVEL;
		currentDirectoryPath = directoryPath;
		// selectedItemPathList is non-null only between onPause and the end of onResume, so the
		// saved count is shown only during a resume.
		if (selectedItemPathList != null) {

			int childcount = selectedItemPathList.size();
			tvSelectedItems.setText(String.format(
					getString(R.string.selected_n_items), childcount));
			ll_AudioAction.setVisibility(View.VISIBLE);
		} else {
			tvSelectedItems.setText(R.string.selected_0_items);
		}
	}

	/**
	 * backOnce false sends the next back press to onBackEvent to close the bar, which slides in
	 * only if it was hidden; nothing changes while commonDisplayAdapter is null.
	 */
	protected void enableMultiSelection() {
		btnMultiSelectAudio.setText(getString(R.string.select_all_files));
		backOnce = false;
		if (commonDisplayAdapter != null) {
			commonDisplayAdapter.setMultiSelect(true);
			if (ll_AudioSelectAction.getVisibility() == View.GONE) {
				ll_AudioSelectAction
						.startAnimation(getRightToLeftAnimation());
			}
			ll_AudioSelectAction.setVisibility(View.VISIBLE);
			commonDisplayAdapter.resetStoredIndex();
			commonDisplayAdapter.notifyDataSetChanged();
		}
	}

	// Clears the selection when the deselect-all button is clicked
	private void deselectAllImages() {
		tvSelectedItems.setText(R.string.selected_0_items);
		if (commonDisplayAdapter != null) {
			commonDisplayAdapter.resetStoredIndex();
			commonDisplayAdapter.notifyDataSetChanged();
		}
	}

	// Updates the number of selected items shown
	public void updateSelectedItemsNumber(int totalSelectedItems) {
		// At zero the bar slides out, and the animation's end listener then hides it; at any other
		// count it slides in if hidden.
		if (totalSelectedItems == 0) {
			if (ll_AudioSelectAction.getVisibility() == View.VISIBLE) {
				ll_AudioSelectAction.startAnimation(animationLeftToRight);
			}

		} else {
		
			if (ll_AudioSelectAction.getVisibility() == View.GONE) {
				ll_AudioSelectAction
						.startAnimation(getRightToLeftAnimation());
			}
			ll_AudioSelectAction.setVisibility(View.VISIBLE);
			
			
		}
		tvSelectedItems.setText(String.format(
				getString(R.string.selected_n_items), totalSelectedItems));
	}

	public void performClickAction(int viewingLevel, int clickedItemIndex,
			String fileOrDirectoryPath) {

		backOnce = false;
		this.viewingLevel = viewingLevel;
		if (this.viewingLevel == AudioConstants.DIRECTORY_LEVEL) {
			populateGridViewForFilesLevel(fileOrDirectoryPath);
		} else {
			File clickedFile = new File(fileOrDirectoryPath);

			Intent intent = new Intent();
			intent.setAction(android.content.Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(clickedFile), "audio/*");
			PackageManager manager = getActivity().getPackageManager();
			List<ResolveInfo> infos = manager.queryIntentActivities(intent, 0);
			if (infos.size() > 0) {
				// at least one application can handle the intent
				 startActivity(intent);
			}
			else 
			{
			    // no application can handle the intent
			    Toast.makeText(activity, R.string.no_application_found_to_perform_this_action, Toast.LENGTH_LONG).show();
			}
			 

			
		}
	}

	/**
	 * Folder from the last long click; folder rename, delete and unhide, and the folder removal
	 * after a folder unhide, all read it.
	 */
	private String renameDirectoryPath = "";

	/**
	 * Stores the path and then opens the folder options dialog; the chosen index returns as
	 * message 25 to handleFolderOptionToEvent.
	 */
	public void performOnLongClickEvent(int index, String directoryPath, View v) {
		renameDirectoryPath = directoryPath;
		String[] itemsArray = this.getResources().getStringArray(
				R.array.folder_options);
		String[] iconArray = { getString(R.string.icon_edit),
				getString(R.string.icon_remove), getString(R.string.icon_unhide) };
		MainUtility.showCustomSelectItemAlertDialog(getActivity(),
				getString(R.string.folder_operations), handler, 25, itemsArray,
				iconArray, directoryPath);
	}

	private void unHideFolder(String customPath) {
		String newFolderPath;
		ArrayList<String> filesList = getSelectedFolderFileList();
		if (filesList != null) {
			// With no new path, each file goes back to the original path in its row.
			if (customPath == null) {
				isUnhideFolder = true;
				loadingDialog = OperationsUtility.newUnhidingMediaFiles(getActivity(), filesList, null, handler);
				return;
			}
			// Appends the folder's own name to the chosen path, for example '/storage/Music/' and
			// '.../Jazz' give '/storage/Music/Jazz/'; customPath has to end with a separator for
			// the folder name to become a subfolder.
			newFolderPath = customPath
					+ renameDirectoryPath.substring(renameDirectoryPath
							.lastIndexOf(File.separator) + 1) + File.separator;
			File newFolder = new File(newFolderPath);
			if (!newFolder.exists()) {
				newFolder.mkdirs();
			}
			isUnhideFolder = true;
			loadingDialog = OperationsUtility.newUnhidingMediaFiles(
					getActivity(), filesList, newFolderPath, handler);
		}
	}

	/**
	 * Collects only the regular files directly inside the folder, without recursing; returns null
	 * when the path is not a directory or is empty, and an empty list plus a toast when it holds
	 * only subfolders.
	 */
	private ArrayList<String> getSelectedFolderFileList() {

		File f = new File(renameDirectoryPath);
		ArrayList<String> filesList = null;

		if (f.isDirectory()) {

			if (f != null && f.listFiles().length > 0) {

				operationText = getString(R.string.unhide_operation);

				filesList = new ArrayList<String>();
				for (int i = 0; i < f.listFiles().length; i++) {
					if (!f.listFiles()[i].isDirectory()) {
						filesList.add(f.listFiles()[i].getAbsolutePath());
					}
				}

				if (filesList != null && filesList.isEmpty()) {
					MainUtility.popToast(getActivity(), getActivity()
							.getString(R.string.no_files_selected));
				}
			}

		}

		return filesList;
	}

	/**
	 * Offers the same rename, delete and unhide actions as the long-click dialog.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		menu.setHeaderTitle(R.string.folder_operations);
		MenuInflater inflater = new MenuInflater(activity);
		inflater.inflate(R.menu.folder_operation_menu, menu);
		super.onCreateContextMenu(menu, v, menuInfo);
	}

	/**
	 * Mirrors handleFolderOptionToEvent, acting on renameDirectoryPath, and hands unhide to
	 * message 21.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		File f = new File(renameDirectoryPath);
		switch (item.getItemId()) {
		case R.id.mnuRename:
			MediaUtility.renameFolder(activity, f.getParent(), f.getName(),
					handler);
			break;
		case R.id.mnuDelete:
			MediaUtility.deleteFolder(activity, f.getPath(), handler);
			break;
		case R.id.mnuUnhide:
			String[] itemsArray = { getString(R.string.to_original_path),
					getString(R.string.to_new_path) };
			String[] iconArray = { getString(R.string.icon_files),
					getString(R.string.icon_edit) };
			MainUtility.showCustomSelectItemAlertDialog(getActivity(),
					getString(R.string.unhide), handler, 21, itemsArray,
					iconArray, renameDirectoryPath);
			break;
		}
		return super.onContextItemSelected(item);
	}

	/**
	 * Removes all menu items so this screen shows no options menu entries.
	 */
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		menu.clear();
		super.onCreateOptionsMenu(menu, inflater);
	}
	
	/**
	 * With backOnce true the press is not handled and isExit is false; otherwise an open selection
	 * bar is closed first, and if none is open the list returns to the directory level and
	 * backOnce is set again.
	 */
	@Override
	public boolean onFragmentBackPressed() {
		boolean handled = false;
		if (backOnce) {
			isExit = false;
		} else{
			isExit=true;
			if (!onBackEvent()) {
				backOnce = true;
				viewingLevel = AudioConstants.DIRECTORY_LEVEL;
				populateGridViewForDirectoryLevel();
			}
			handled = true;
		}
		return handled;
	}

	/**
	 * Receives the path picked in DirectoryBrowserManager while resumed; with isUnhideFolder it
	 * unhides the long-clicked folder, otherwise it restores the selected paths into the file
	 * adapter and unhides them.
	 */
	BroadcastReceiver brOnActivityResult = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String customPath = intent.getStringExtra("name");
			if (intent.hasExtra("isUnhideFolder")) {
				unHideFolder(customPath);
			} else {
				commonDisplayAdapter
						.setSelectedItemPathList(intent
								.getStringArrayListExtra("selectedPathList"));
				unHideImages(customPath);
			}
		}
	};

}
