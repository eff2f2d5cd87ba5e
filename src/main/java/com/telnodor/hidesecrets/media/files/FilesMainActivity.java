/*
 * Lets the user browse external storage from its root and hide files into the folder path passed
 * in the arguments under "currentDirectoryPath". getFiles rebuilds the name list and a fresh
 * FilesAdapter on each directory change, and the adapter calls back into openDirectory, openFile,
 * updateSelectedItemsNumber and performLongClickAction. Files can be hidden in two ways: the menu
 * hide item sends the selected names, and the long-press dialog sends the plain files of one
 * folder. Both go to OperationsUtility.hidingMediaFiles along with the shared handler. That
 * handler then drives the progress dialog, the result toast, the scanner dialog, the reload of the
 * listing and finally the pop of the back stack.
 */
package com.telnodor.hidesecrets.media.files;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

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

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FilesMainActivity extends BaseFragment implements View.OnClickListener {
	private Activity activity;
	private View view;
	private ListView lvFilesViewer;
	/**
	 * Only ll_FilesAction's visibility is read back later, to decide whether a rebuilt or reloaded
	 * adapter starts in multi-select mode.
	 */
	private LinearLayout ll_MultiSelect, ll_FilesAction, ll_FilesSelectAction;
	protected ButtonRectangle btnDeleteFile, btnMultiSelectFiles;
	private CustomTextView tvSelectedItems;
	private FilesAdapter commonDisplayAdapter;
	private String currentDirectoryPath, destinationDirectoryPathToHideFiles;
	/**
	 * Size of the current listing, including the "Back ..." entry when present; onClick compares
	 * the selection size against it.
	 */
	private int fileCount = 0;
	private List<String> items = null;
	private boolean isSelectAll = false;
	private String operationText;
	/**
	 * Set from the return value of OperationsUtility.hidingMediaFiles, so progress messages are
	 * dropped while it is null.
	 */
	private ProgressDialog loadingDialog;
	private ProgressDialog filesLoadingDialog;
	protected MenuItem btnFileHide;

	/**
	 * Runs on the main thread and receives messages from the hide operation and from the scanner
	 * dialog, so all UI changes for a running operation happen here.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MediaConstants.SET_SCANNER_DIALOG) {
				String popMsg = getActivity().getString(
						R.string.operation_successful);
				// msg.obj must be a Boolean here; false switches the toast to the failure text.
				if (!((Boolean) msg.obj)) {
					popMsg = getActivity().getString(
							R.string.operation_failed);
				}
				MainUtility.popToast(activity, popMsg);
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				if (filesLoadingDialog != null && filesLoadingDialog.isShowing()) {
					filesLoadingDialog.dismiss();
				}
				// The scanner dialog is created with this same handler, so the dismiss branch
				// below can close it later.
				filesLoadingDialog = MediaUtility.setScannerDialog(
						(Activity) view.getContext(), handler);
			} else if (msg.what == MediaConstants.DISMISS_SCANNER_DIALOG) {
				if (filesLoadingDialog != null && filesLoadingDialog.isShowing()) {
					filesLoadingDialog.dismiss();
				}
				tvSelectedItems.setText(R.string.selected_0_items);
				// Reloads the listing so hidden files disappear; the selection counter is reset
				// because the new adapter starts with no stored selection.
				getFiles(new File(currentDirectoryPath).listFiles());
				if (ll_FilesAction.getVisibility() == View.VISIBLE) {
					commonDisplayAdapter.setMultiSelect(true);
					btnMultiSelectFiles
							.setText(getString(R.string.select_all_files));
					isSelectAll = false;
					tvSelectedItems.setText(R.string.selected_0_items);
					commonDisplayAdapter.resetStoredIndex();
					commonDisplayAdapter.notifyDataSetChanged();
				}
				// Leaves this screen once the operation and the scan are finished.
				getFragmentManager().popBackStackImmediate();
			} else if (msg.what == MediaConstants.SET_TITLE_FOR_PROCESSING_DIALOG) {
				if (loadingDialog != null) {
					// operationText must already be set by the code that started the operation, or
					// the title shows null for it.
					loadingDialog.setTitle(String.format(
							getString(R.string.operation_running), msg.arg1,
							msg.arg2, operationText));
					loadingDialog.setMessage(msg.obj.toString());
				}
			} else if (msg.what == 9) {
				int bytesdone = msg.arg1;
				long fileSize = (Long) msg.obj;
				// Turns bytes done out of the total size into a percentage, e.g. arg1 512 with obj
				// 2048L gives round(0.25 * 100) = 25.
				int progress = Math.round(((float) bytesdone / (float) fileSize) * 100);
				if (loadingDialog != null) {
					loadingDialog.setProgress(progress);
				}
			} else if (msg.what == MediaConstants.HIDDEN_PROGRESS) {
				// Unlike the branch above, arg1 is already a percentage and is used as is.
				int hprogress = msg.arg1;
				if (loadingDialog != null) {
					loadingDialog.setMessage(msg.obj.toString());
					loadingDialog.setProgress(hprogress);
				}
			}
		}
	};

	@Override
	public void onResume() {
		ColorDrawable color = new ColorDrawable(Color.parseColor("#E88419"));
		((MainActivity) getActivity()).getSupportActionBar().setBackgroundDrawable(
				color);
		((MainActivity) getActivity()).getSupportActionBar().setTitle(
				R.string.import_files);
		((MainActivity) getActivity()).getSupportActionBar().setSubtitle(null);
		super.onResume();
	}
	
	@Override
	public boolean onFragmentBackPressed() {
		if (commonDisplayAdapter != null) {
			// The result of moving the adapter to the parent folder is stored in isExit, and the
			// press is always reported as handled.
			isExit = commonDisplayAdapter.moveToParentFolder();
		}
		return true;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.filesdisplayer, null);
		activity = getActivity();
		MainUtility.sendEventToEasyTracker(getActivity(), "Files",
				"Files_Press", "Add_New_File");

		lvFilesViewer = (ListView) view.findViewById(R.id.lv_filedisplayer);
		tvSelectedItems = (CustomTextView) view.findViewById(R.id.tv_fileselecteditems);
		ll_MultiSelect = (LinearLayout) view
				.findViewById(R.id.ll_filemultiselectlayout);
		ll_FilesAction = (LinearLayout) view.findViewById(R.id.ll_fileactions);
		ll_FilesSelectAction = (LinearLayout) view.findViewById(R.id.ll_fileselectactions);
		((ButtonRectangle) view.findViewById(R.id.btn_hide_file)).setVisibility(View.GONE);

		((CustomImageTextView) view.findViewById(R.id.btnFilesUnselectAll))
				.setVisibility(View.GONE);
		((ButtonFloat) view.findViewById(R.id.btnFileDisplayerPlus)).setVisibility(View.GONE);
				
		btnDeleteFile = (ButtonRectangle) view.findViewById(R.id.btn_deletefile);
		btnMultiSelectFiles = (ButtonRectangle) view.findViewById(R.id.btn_multiselectfile);
		btnDeleteFile.setRippleSpeed(50.0f);
		btnMultiSelectFiles.setRippleSpeed(50.0f);
		btnMultiSelectFiles.setText(getString(R.string.select_all_files));

		btnMultiSelectFiles.setVisibility(View.GONE);
		btnDeleteFile.setVisibility(View.GONE);
		ll_FilesAction.setVisibility(View.GONE);
		btnMultiSelectFiles.setOnClickListener(this);
		btnMultiSelectFiles.setText(getString(R.string.icon_uncheck_square));

		Bundle b = getArguments();
		// Arguments must be non-null; the destination stays null when the key is missing.
		if (b.containsKey("currentDirectoryPath")) {
			destinationDirectoryPathToHideFiles = b
					.getString("currentDirectoryPath");
		}

		// Browsing always starts at the external storage root, and that same path decides when the
		// "Back ..." entry is left out.
		currentDirectoryPath = Environment.getExternalStorageDirectory()
				.toString();
		getFiles(new File(currentDirectoryPath).listFiles());
		tvSelectedItems.setText(R.string.selected_0_items);
		return view;
	}

	@Override
	public void onClick(View v) {
		if (v == btnMultiSelectFiles) {
			// Clears the selection only when it is flagged as all-selected and the selected count
			// equals fileCount; otherwise select-all runs again. For example, after a new
			// selection with fewer entries than fileCount, the next press selects everything
			// instead of clearing.
			if (isSelectAll
					&& commonDisplayAdapter.getFileNameList().size() == fileCount) {
				isSelectAll = false;
				btnMultiSelectFiles
						.setText(getString(R.string.select_all_files));
				deselectAllFiles();
			} else {
				isSelectAll = true;
				btnMultiSelectFiles
						.setText(getString(R.string.unselect_all_files));
				selectAllFiles();
			}
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		menu.clear();
		inflater.inflate(R.menu.images_hide_menu, menu);
		btnFileHide = menu.findItem(R.id.mnuImagesHide);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.mnuImagesHide:
			operationText = getString(R.string.hide_operation);
			// The adapter holds names, not paths, so they are joined with currentDirectoryPath
			// below.
			ArrayList<String> selectedFilesNamesList = commonDisplayAdapter.getFileNameList();
			if (selectedFilesNamesList.isEmpty()) {
				MainUtility.popToast(activity, getActivity()
						.getString(R.string.no_files_selected));
				break;
			}
			ArrayList<String> selectedFilesPathList = FilesUtility
					.getFilePathListFromFileName(currentDirectoryPath,
							selectedFilesNamesList);
			if (selectedFilesPathList != null) {
				loadingDialog = OperationsUtility.hidingMediaFiles(activity,
						selectedFilesPathList,
						destinationDirectoryPathToHideFiles, handler);
			}
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * When listFiles returns null, falls back to MainUtility.getExternalStoragePath and lists that
	 * folder instead, which also changes currentDirectoryPath.
	 */
	private void getFiles(File[] files) {
		items = new ArrayList<String>();

		if (files == null) {
			currentDirectoryPath = MainUtility.getExternalStoragePath();
			files = new File(currentDirectoryPath).listFiles();
		}

		int length = files.length;
		for (int i = 0; i < length; i++) {
			File file = files[i];
			items.add(file.getName());
		}

		// To Sort Files and Folders
		Collections.sort(items, new SortingComparator(currentDirectoryPath));

		if (!currentDirectoryPath.equals(Environment
				.getExternalStorageDirectory().toString())) {
			// Added after sorting so it always stays first; it also counts towards fileCount.
			items.add(0, "Back ...");
		}
		fileCount = items.size();
		// A new adapter is built on every listing, so any earlier selection state is discarded.
		commonDisplayAdapter = new FilesAdapter(this, items,
				getActivity().getLayoutInflater(), currentDirectoryPath, handler);
		lvFilesViewer.setAdapter(commonDisplayAdapter);
		commonDisplayAdapter.setMultiSelect(ll_FilesAction.getVisibility() == View.VISIBLE);
		commonDisplayAdapter.notifyDataSetChanged();
		// Multi-select is switched on for every listing and the stored selection is cleared,
		// whatever the line above set.
		enableMultiSelection();
	}

	// Functions Files Options Start
	private void enableMultiSelection() {
		if (commonDisplayAdapter != null) {
			commonDisplayAdapter.setMultiSelect(true);
			ll_MultiSelect.setVisibility(View.GONE);
			ll_FilesSelectAction.setVisibility(View.VISIBLE);
			commonDisplayAdapter.resetStoredIndex();
			commonDisplayAdapter.notifyDataSetChanged();
		}
	}

	private void selectAllFiles() {
		if (commonDisplayAdapter != null) {
			// The adapter marks every entry and returns how many, and that count is what the label
			// shows.
			int totalSelectedFiles = commonDisplayAdapter.fillStoredIndex();
			commonDisplayAdapter.notifyDataSetChanged();
			tvSelectedItems.setText(String.format(
					getString(R.string.selected_n_items), totalSelectedFiles));
		}
	}

	private void deselectAllFiles() {
		tvSelectedItems.setText(R.string.selected_0_items);
		if (commonDisplayAdapter != null) {
			commonDisplayAdapter.resetStoredIndex();
			commonDisplayAdapter.notifyDataSetChanged();
		}
	}

	// Files Options End
	public void openDirectory(String directoryPath) {
		// Runs when the adapter opens a folder; the select-all toggle and the counter are reset
		// because the new listing has nothing selected.
		currentDirectoryPath = directoryPath;
		getFiles(new File(currentDirectoryPath).listFiles());
		btnMultiSelectFiles.setText(getString(R.string.select_all_files));
		isSelectAll = false;
		tvSelectedItems.setText(R.string.selected_0_items);
	}

	public void openFile(String fileName) {
		// The adapter passes a bare name, so it is resolved against the directory currently shown.
		File tempFile = new File(currentDirectoryPath + File.separator
				+ fileName);
		MediaUtility.playOrShowFiles(activity, tempFile);
	}

	public void updateSelectedItemsNumber(int selectedItems) {
		tvSelectedItems.setText(String.format(
				getString(R.string.selected_n_items), selectedItems));
	}

	/**
	 * Has an effect only for directories; a long press on a plain file does nothing.
	 */
	public void performLongClickAction(String directoryPath) {
		final File f = new File(directoryPath);
		if (f.isDirectory()) {
			String msg = String.format(
					getString(R.string.hide_folder_alert_msg), f.getName());
			final Dialog dialog = new Dialog(getActivity(),
					getString(R.string.alert), msg);
			dialog.setCancelable(false);
			dialog.setOnAcceptButtonClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Only plain files directly inside the folder are collected; subfolders and
					// their contents are skipped.
					if (f != null && f.listFiles().length > 0) {
						operationText = getString(R.string.hide_operation);
						ArrayList<String> filesList = new ArrayList<String>();
						for (int i = 0; i < f.listFiles().length; i++) {
							if (!f.listFiles()[i].isDirectory()) {
								filesList.add(f.listFiles()[i]
										.getAbsolutePath());
							}
						}
						if (filesList != null && filesList.isEmpty()) {
							MainUtility.popToast(getActivity(),
									getActivity().getString(
											R.string.no_files_selected));
							return;
						}
						if (filesList != null) {
							File destination = new File(
									destinationDirectoryPathToHideFiles);
							// The new folder is a sibling of the destination, named after the
							// pressed folder. For example, destination /h/hidden/A with folder
							// /sdcard/Pics gives /h/hidden/Pics.
							File destFile = new File(destination
									.getParentFile().getAbsolutePath()
									+ "/" + f.getName());
							// Refuses to merge into an existing folder of the same name and stops
							// there.
							if (destFile.exists()) {
								MainUtility.popToast(getActivity(),
										getActivity().getString(
												R.string.folder_already_exist));
								return;
							}
							destFile.mkdirs();
							loadingDialog = OperationsUtility
									.hidingMediaFiles(activity, filesList,
											destFile.getAbsolutePath(), handler);
						}
					}
				}
			});
			dialog.setOnCancelButtonClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					MainUtility.popToast(getActivity(), "Canceled");
					dialog.cancel();
				}
			});
			dialog.show();
			// Button texts are set after show, once the dialog has created its buttons.
			dialog.getButtonAccept().setText(getString(R.string.hide));
			dialog.getButtonCancel().setText(getString(R.string.cancel));
		}
	}
}
