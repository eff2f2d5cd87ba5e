/*
 * Fragment that lets the user pick device audio and hide it. It first lists audio directories, and
 * a tap on one lists that directory's audio files with multi-selection turned on. The chosen paths
 * and the destination path from the "currentDirectoryPath" argument go to
 * OperationsUtility.hidingMediaFiles. Progress and completion come back as messages on mHandler,
 * which updates the progress dialogs, shows the result toast, runs the scanner dialog and leaves
 * the screen when scanning ends. viewingLevel records which list is shown; it decides how
 * selections become file paths and how back presses are handled. performLongClickAction on a
 * directory, after confirmation, hides all its audio into a new folder of the same name.
 */
package com.telnodor.hidesecrets.media.audio;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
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
import android.widget.TextView;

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

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AudioMainActivity extends BaseFragment implements View.OnClickListener{


	private View view;
	private ListView lvAudioFilesViewer;
	/**
	 * loadingDialog is the dialog returned by hidingMediaFiles and is updated by the progress
	 * messages; audioLoadingDialog is the scanner dialog that is opened after hiding finishes.
	 */
	private ProgressDialog loadingDialog,audioLoadingDialog;
	private ProgressDialog listLoad;
	/**
	 * Inserted into the progress dialog title whenever a SET_TITLE_FOR_PROCESSING_DIALOG message
	 * arrives, so it must be set before hiding starts.
	 */
	private String  operationText;

	/**
	 * Reassigned by performClickAction, by the population tasks and by onFragmentBackPressed;
	 * getSelectedItemsPathList and PopBackByThread both branch on it.
	 */
	private int viewingLevel = AudioConstants.DIRECTORY_LEVEL; //by default first level

	private TextView tvSelectedItems;

	private LinearLayout ll_MultiSelect;

	protected ButtonRectangle btnMultiSelectAudio;

	private Context mContext;

	/**
	 * Replaced with a new adapter each time either level is populated. It stays null until the
	 * first directory listing finishes.
	 */
	private AudioMainAdapter commonDisplayAdapter;
	/**
	 * Set by the select-all toggle. It is not needed for the toggle decision, because the second
	 * operand of that test already covers the case it guards.
	 */
	private boolean isSelectAll = false;

	/**
	 * Number of files shown at file level. onClick compares the selection size with it to choose
	 * between selecting all and clearing.
	 */
	protected int fileCount;
	protected MenuItem btnAudioHide;
	
	protected ButtonRectangle btn_deleteaudio,btn_hide_audio;
	private LinearLayout ll_AudioAction,ll_AudioSelectAction;

	//to select destination
	private String destinationDirectoryPathToHideAudio;

	public Fragment mframent;

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

		// Removes every item already in the menu before the base class runs, so this screen starts
		// from an empty options menu.
		menu.clear();
		super.onCreateOptionsMenu(menu, inflater);

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		// Same hide path as btn_hide_audio in onClick.
		case R.id.mnuImagesHide:

			operationText = (getString(R.string.hide_operation));
			ArrayList<String> audioPathList = getSelectedItemsPathList();

			if(audioPathList.isEmpty()){

				MainUtility.popToast(mContext, getActivity().getString(R.string.no_audio_selected));

			}else if (audioPathList != null) {

				loadingDialog = OperationsUtility.hidingMediaFiles(
						(Activity) mContext,
						audioPathList,
						destinationDirectoryPathToHideAudio,
						mHandler);
			} 
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item); 
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent, and the inflated view's context is kept as mContext for
		// toasts, casts to Activity and adapter calls.
		view = inflater.inflate(R.layout.audiodisplayer, null);
		mContext = view.getContext();
		
		MainUtility.sendEventToEasyTracker(getActivity(), "Audio", "Audio_Press", "Add_New_Audio");
		lvAudioFilesViewer = (ListView) view
				.findViewById(R.id.lv_audiodisplayer);

		tvSelectedItems = (TextView) view
				.findViewById(R.id.tv_audioselecteditems);
		ll_MultiSelect = (LinearLayout) view
				.findViewById(R.id.ll_audiomultiselectlayout);
		
		ll_AudioAction=(LinearLayout)view.findViewById(R.id.ll_audioactions);
		ll_AudioSelectAction=(LinearLayout)view.findViewById(R.id.ll_audioselectactions);
		
		// Multi-select bar, multi-select button, unselect icon and plus button all start hidden;
		// nothing in this fragment makes them visible again.
		ll_MultiSelect.setVisibility(View.GONE);

		btnMultiSelectAudio=(ButtonRectangle) view.findViewById(R.id.btn_multiselectaudio);
		btnMultiSelectAudio.setRippleSpeed(50f);
		
		btnMultiSelectAudio.setText(getString(R.string.select_all_files));
		
		btnMultiSelectAudio.setOnClickListener(this);
		
		btnMultiSelectAudio.setVisibility(View.GONE);
		
		CustomImageTextView ivSelectAll = (CustomImageTextView) view
				.findViewById(R.id.btnAudioUnselectAll);
		ivSelectAll.setVisibility(View.GONE);

		ButtonFloat ivAddAudios = (ButtonFloat) view
				.findViewById(R.id.btnAudioDisplayerPlus);
		ivAddAudios.setVisibility(View.GONE);
		
		// btn_deleteaudio works as the select-all / unselect-all toggle in onClick, so it starts
		// with the select-all label.
		btn_deleteaudio=(ButtonRectangle)view.findViewById(R.id.btn_deleteaudio);
		btn_hide_audio=(ButtonRectangle)view.findViewById(R.id.btn_hide_audio);
		btn_deleteaudio.setRippleSpeed(50f);
		btn_hide_audio.setRippleSpeed(50f);
		btn_deleteaudio.setOnClickListener(this);
		btn_hide_audio.setOnClickListener(this);
		btn_deleteaudio.setText(getString(R.string.select_all_files));
		btn_hide_audio.setText(getString(R.string.hide));
		
		Bundle args=getArguments();

		// When the argument is absent the destination stays null, and it is passed to
		// hidingMediaFiles as it is.
		if (args.containsKey("currentDirectoryPath")) {

			destinationDirectoryPathToHideAudio = args.getString("currentDirectoryPath");
		}

		populateGridViewForDirectoryLevel(); // will execute at first time only

		return view;

	}

	@Override
	public void onResume() {
		// Action bar colour, title and cleared subtitle are reapplied on every resume, because
		// other fragments share the same action bar.
		ColorDrawable color = new ColorDrawable(Color.parseColor("#4B65D8"));
		((MainActivity) getActivity()).getSupportActionBar().setBackgroundDrawable(color);
		((MainActivity) getActivity()).getSupportActionBar().setTitle(
				R.string.import_audio);
		((MainActivity) getActivity()).getSupportActionBar().setSubtitle(null);
		
		super.onResume();

	}
	@Override
	public void onClick(View v) {
		
		if(v==btn_deleteaudio){
			
			// Toggle rule: if every listed file is selected, clear the selection; otherwise select
			// everything. For example, with fileCount 5, five selected clears all, and three
			// selected selects all five.
			if ((isSelectAll && commonDisplayAdapter
					.getSelectedItemsPathList().size() == fileCount)||( commonDisplayAdapter
					.getSelectedItemsPathList().size() == fileCount)) {
				isSelectAll = false;
				btn_deleteaudio.setText(getString(R.string.select_all_files));
				deselectAllAudio();

			} else {
				isSelectAll = true;
				btn_deleteaudio.setText(getString(R.string.unselect_all_files));
				selectAllAudio();
			}
		}
		else if (v==btn_hide_audio) {

			operationText = (getString(R.string.hide_operation));
			// At directory level this expands the selected directories into the audio files they
			// contain; at file level it returns the selected file paths directly.
			ArrayList<String> audioPathList = getSelectedItemsPathList();

			if (audioPathList.isEmpty()) {

				MainUtility.popToast(mContext, getActivity().getString(
						R.string.no_audio_selected));

			} else if (audioPathList != null) {

				loadingDialog = OperationsUtility.hidingMediaFiles(
						(Activity) mContext,
						audioPathList,
						destinationDirectoryPathToHideAudio,
						mHandler);
			}
			
		}
		
	}
	/**
	 * One handler receives both the hiding progress messages and the list-loading messages that
	 * the AsyncTasks send, so all dialog changes run on the handler's thread.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message message) {

			// delete media files
			if (message.what == 4) {

				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}

			} 
			// copy completed message
			else if (message.what == MediaConstants.SET_SCANNER_DIALOG) {

				String popMsg = getActivity().getString(R.string.operation_successful);

				// obj carries a Boolean success flag that is unboxed here; it picks the toast text
				// before the scanner dialog replaces the loading dialog.
				if (!(boolean) message.obj) {

					popMsg = getActivity().getString(R.string.operation_failed);

				}
				MainUtility.popToast(mContext, popMsg);

				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				// The scanner dialog is given the same handler, and DISMISS_SCANNER_DIALOG later
				// closes it.
				audioLoadingDialog = MediaUtility.setScannerDialog((Activity) mContext, mHandler);

			} 
			// onmedia scanning completed will come
			else if (message.what == MediaConstants.DISMISS_SCANNER_DIALOG) {

				if(audioLoadingDialog!=null&&audioLoadingDialog.isShowing()){
					
					audioLoadingDialog.dismiss();
				}
				// Pops this fragment's back stack entry right away. PopBackByThread then adds a
				// delayed activity back press, but only if the directory level is still shown.
				getFragmentManager().popBackStackImmediate();
				
				PopBackByThread();
			} 
			// during copy messages will come
			else if (message.what == MediaConstants.SET_TITLE_FOR_PROCESSING_DIALOG) {

				if (loadingDialog != null) {

					// Title is filled from the operation_running format with arg1, arg2 and
					// operationText; obj is shown as the message.
					loadingDialog.setTitle(String.format(
							getString(R.string.operation_running),
							message.arg1, message.arg2, operationText));

					loadingDialog.setMessage(message.obj.toString());
				}
			}
			// during copy progress will come
			else if (message.what == 9) {

				int bytesdone = message.arg1;
				long fileSize = (long) message.obj;

				// Percent of bytes done, rounded; for example 512 of 2048 bytes gives 25. The
				// float cast avoids integer division, which would give 0 until the end.
				int progress = Math.round((((float) bytesdone / (float) fileSize) * 100));

				if (loadingDialog != null) {

					loadingDialog.setProgress(progress);
				}

			} 
			// hiding progress
			else if (message.what == MediaConstants.HIDDEN_PROGRESS) {

				int hprogress = message.arg1;

				if (loadingDialog != null) {
					loadingDialog.setMessage(message.obj.toString());
					loadingDialog.setProgress(hprogress);
				}
			} else if (message.what == MediaConstants.SHOW_LIST_DIALOG) { // loading started
				
				// Created once on first use and reused for later loads; it is not cancelable, so
				// the user cannot dismiss it while a list is loading.
				if(listLoad == null){
					listLoad = new ProgressDialog(MainActivity.getInstance());
					listLoad.setMessage(getActivity().getString(R.string.loading));
					listLoad.setCancelable(false);
				}
				listLoad.show();

			} else if (message.what == MediaConstants.HIDE_LIST_DIALOG) { // loading finished

				if (listLoad != null && listLoad.isShowing()) {
					listLoad.dismiss();
				}
			}

		}
	};
	
	//will wait for sometime and then will pop back
	public void PopBackByThread() {

		// Waits 500 ms on a background thread so the UI thread is not blocked, then goes back to
		// the UI thread to press back.
		new Thread(new Runnable(){
			
			public void run() {
				
				try {
					
					Thread.sleep(500L);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				
				MainActivity.getInstance().runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						
						if(viewingLevel==AudioConstants.DIRECTORY_LEVEL){
							MainActivity.getInstance().onBackPressed();
						}
						
						
					}
				});
				
			}
		}).start();
		

	}

	/**
	 * Result depends on viewingLevel and never merges both kinds: directory paths are expanded
	 * through AudioUtility, file paths are returned as the adapter holds them.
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
	 * Turns on multi-select and clears any stored selection, so a freshly shown file list starts
	 * with nothing selected.
	 */
	private void enableMultiSelection() {

		if (commonDisplayAdapter != null) {

			commonDisplayAdapter.setMultiSelect(true);
			commonDisplayAdapter.resetStoredIndex();
			commonDisplayAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * The adapter's count is used both for the "n selected" label and to mark indexes 0 to count-1
	 * as selected.
	 */
	private void selectAllAudio() {
		int childcount = commonDisplayAdapter.getCount(); // return files count

		tvSelectedItems.setText(String.format(
				getString(R.string.selected_n_items), childcount));
		if (commonDisplayAdapter != null) {
			commonDisplayAdapter.fillStoredIndex(childcount); // mark all items as selected
			commonDisplayAdapter.notifyDataSetChanged();
		}

	}

	private void deselectAllAudio() {

		tvSelectedItems.setText(R.string.selected_0_items);

		if (commonDisplayAdapter != null) {
			commonDisplayAdapter.resetStoredIndex();
			commonDisplayAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Directory paths are read on the UI thread in onPreExecute, each directory's details are
	 * built in doInBackground, and the adapter is swapped in onPostExecute. SHOW_LIST_DIALOG and
	 * HIDE_LIST_DIALOG bracket the load.
	 */
	private void populateGridViewForDirectoryLevel() {

		((MainActivity) getActivity()).getSupportActionBar().setSubtitle(null);

		lvAudioFilesViewer.setEmptyView(view.findViewById(R.id.tvEmptyTextView));

		new AsyncTask<Void, Void, Void>() {

			ArrayList<String> directoriesPathList = null;
			ArrayList<MyAudioDirectoryModel> directoriesDetailsList = null;

			@Override
			protected void onPreExecute() {

				mHandler.sendEmptyMessage(MediaConstants.SHOW_LIST_DIALOG);
				directoriesPathList = AudioUtility.getAllDirectoriesPath(
						2, AudioMainActivity.this);

				super.onPreExecute();
			}

			@Override
			protected Void doInBackground(Void... params) {

				// If no directory list came back, directoriesDetailsList stays null. The old
				// adapter is then kept, but the loading dialog is still hidden.
				if (directoriesPathList != null) {

					directoriesDetailsList = new ArrayList<MyAudioDirectoryModel>();

					int directoriesListSize = directoriesPathList.size();

					for (int i = 0; i < directoriesListSize; i++) {

						MyAudioDirectoryModel audioDirectoryModel = AudioUtility.getAudioDirectoryDetails(directoriesPathList.get(i));

						directoriesDetailsList.add(audioDirectoryModel);
					}

				}

				return null;
			}

			@Override
			protected void onPostExecute(Void result) {

				if (directoriesDetailsList != null) {

					commonDisplayAdapter = new AudioMainAdapter(
							AudioConstants.DIRECTORY_LEVEL,
							directoriesDetailsList, AudioMainActivity.this);

					lvAudioFilesViewer.setAdapter(commonDisplayAdapter);

					viewingLevel = AudioConstants.DIRECTORY_LEVEL;

				}

				mHandler.sendEmptyMessage(MediaConstants.HIDE_LIST_DIALOG);
			}

		}.execute();

	}

	/**
	 * Runs when a directory is tapped. It lists that directory's audio files in the background,
	 * then shows them at file level with multi-selection enabled.
	 */
	private void populateGridViewForFilesLevel(String directoryPath) {


		final File selectedDirectory = new File(directoryPath);

		((MainActivity) getActivity()).getSupportActionBar().setSubtitle(selectedDirectory.getName());
		lvAudioFilesViewer.setEmptyView(view.findViewById(R.id.tvEmptyTextView));

		new AsyncTask<Void, Void, Void>() {
			File[] audioFileArray = null;
			ArrayList<MyAudioFileDetailsModel> audioFileDetailsList = null;

			@Override
			protected void onPreExecute() {
				mHandler.sendEmptyMessage(MediaConstants.SHOW_LIST_DIALOG);
			}

			@Override
			protected Void doInBackground(Void... params) {
				audioFileArray = selectedDirectory
						.listFiles(AudioUtility.filterForAudioFiles);

				audioFileDetailsList = new ArrayList<MyAudioFileDetailsModel>();

				// listFiles returns null if the path is not a readable directory, so the null
				// check in the loop condition makes that case an empty list.
				for (int i = 0; audioFileArray != null && i < audioFileArray.length; i++) {
					if (!audioFileArray[i].isDirectory()) {
						MyAudioFileDetailsModel myAudioFileDetailsModel = AudioUtility
								.getAudioFileDetails(mContext,
										audioFileArray[i].getAbsolutePath());
						// Files whose details come back null are skipped, so fileCount can be
						// smaller than the number of files that matched the filter.
						if (myAudioFileDetailsModel != null) {
							audioFileDetailsList.add(myAudioFileDetailsModel);
						}
					}
				}
				return null;
			}
			@Override
			protected void onPostExecute(Void result) {
				

				if (audioFileDetailsList != null
						&& audioFileDetailsList.size() > 0) {
					
					// The select and hide action bars appear only when at least one file is
					// listed; onFragmentBackPressed hides them again.
					ll_AudioSelectAction.setVisibility(View.VISIBLE);
					ll_AudioAction.setVisibility(View.VISIBLE);
					
					
				}
				
				
				fileCount = audioFileDetailsList.size();

				commonDisplayAdapter = new AudioMainAdapter(
						AudioConstants.FILE_LEVEL, audioFileDetailsList,
						AudioMainActivity.this);

				lvAudioFilesViewer.setAdapter(commonDisplayAdapter);
				viewingLevel = AudioConstants.FILE_LEVEL;
				// Called after the new adapter is set, so the selection it clears is the new
				// list's. The counter below therefore reflects an empty selection.
				enableMultiSelection();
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
	 * Updates the counter of selected items.
	 * 
	 * @param totalSelectedItems number of selected items
	 */
	public void updateSelectedItemsNumber(int totalSelectedItems) {
		tvSelectedItems.setText(String.format(
				getString(R.string.selected_n_items), totalSelectedItems));
	}

	/**
	 * viewingLevel is taken from the adapter's caller. A directory tap opens its file list, and a
	 * file tap offers the file to any app that views audio.
	 */
	public void performClickAction(int viewingLevel, int clickedItemIndex,
			String filePath) {

		this.viewingLevel = viewingLevel;

		if (this.viewingLevel == AudioConstants.DIRECTORY_LEVEL) {

			populateGridViewForFilesLevel(filePath);

		} else {
			// will open other player to play audio
			File clickedFile = new File(filePath);


			Intent intent = new Intent();
		    intent.setAction(android.content.Intent.ACTION_VIEW);
		   
		    intent.setDataAndType(Uri.fromFile(clickedFile), "audio/*");

			// Checking for a matching activity first avoids the ActivityNotFoundException that
			// startActivity throws when no app can handle the intent.
			List<ResolveInfo> infos = getActivity().getPackageManager()
					.queryIntentActivities(intent, 0);
			if (infos.size() > 0) {

				startActivity(intent);

			} else {
				MainUtility.popToast(getActivity(),
						getString(R.string.no_application_found_to_perform_this_action));
			}

		}
	}

	/**
	 * Only acts on directories; a long click on a file does nothing. After confirmation, every
	 * audio file directly inside the folder is hidden into a new folder of the same name.
	 */
	public void performLongClickAction(int viewingLevel, int clickedItemIndex,
			String filePath) {

		final File f = new File(filePath);

		if (f.isDirectory()) {

			String msg = String.format(
					getString(R.string.hide_folder_alert_msg), f.getName());

			final Dialog dialog  = new Dialog(mContext,
					mContext.getString(R.string.alert), msg);
			
			dialog.setCancelable(false);
			
			dialog.setOnAcceptButtonClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					new AsyncTask<Void, Void, Void>() {

						File[] audioFileArray = null;
						ArrayList<MyAudioFileDetailsModel> audioFileDetailsList = null;

						@Override
						protected void onPreExecute() {
							mHandler.sendEmptyMessage(MediaConstants.SHOW_LIST_DIALOG);
						}

						@Override
						protected Void doInBackground(Void... params) {
							audioFileArray = f
									.listFiles(AudioUtility.filterForAudioFiles);

							audioFileDetailsList = new ArrayList<MyAudioFileDetailsModel>();

							for (int i = 0; audioFileArray != null && i < audioFileArray.length; i++) {
								if (!audioFileArray[i].isDirectory()) {
									MyAudioFileDetailsModel myAudioFileDetailsModel = AudioUtility
											.getAudioFileDetails(mContext,
													audioFileArray[i]
															.getAbsolutePath());
									if (myAudioFileDetailsModel != null) {
										audioFileDetailsList.add(myAudioFileDetailsModel);
									}
								}

							}

							return null;
						}

						@Override
						protected void onPostExecute(Void result) {

							// The list dialog is closed before any branch, so it is also gone on
							// the early return when the target folder already exists.
							mHandler.sendEmptyMessage(MediaConstants.HIDE_LIST_DIALOG);
							if (audioFileDetailsList != null
									&& audioFileDetailsList.size() > 0) {

								operationText = (getString(R.string.hide_operation));
								
								ArrayList<String> audioPathList = new ArrayList<String>();
								for (int i = 0; i < audioFileDetailsList
										.size(); i++) {
									audioPathList.add(audioFileDetailsList.get(
											i).getFilePath());
								}

								if (audioPathList != null
										&& audioPathList.isEmpty()) {

									MainUtility.popToast(
											mContext,
											getActivity()
													.getString(
															R.string.no_audio_selected));

								}
								if (audioPathList != null) {

									File destination = new File(destinationDirectoryPathToHideAudio);
									// The new folder is a sibling of the destination, named after
									// the source folder; for example destination "/h/Audio/Music"
									// and folder "/sdcard/Songs" give "/h/Audio/Songs".
									File destFile = new File(
											destination.getParentFile()
													.getAbsolutePath()
													+ "/"
													+ f.getName());

									// An existing folder of that name stops the operation with a
									// toast instead of merging into it; otherwise the folder is
									// created before the files are hidden into it.
									if (destFile.exists()) {

										MainUtility.popToast(
												mContext,
												getActivity()
														.getString(
																R.string.folder_already_exist));

										return;
									} else {
										destFile.mkdirs();
									}

									loadingDialog = OperationsUtility.hidingMediaFiles(
													(Activity) mContext,
													audioPathList,
													destFile.getAbsolutePath(),
													mHandler);
								}
							}

						}
					}.execute();
				}
			});
			// Cancel only closes the dialog and shows a toast; nothing is listed or hidden.
			dialog.setOnCancelButtonClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					MainUtility.popToast(mContext, "Canceled");
					dialog.cancel();
				}
			});
			dialog.show(); 
			
			dialog.getButtonAccept().setText(mContext.getString(R.string.hide));
			dialog.getButtonCancel().setText(mContext.getString(R.string.cancel));		
			
		}

	}
	

	/**
	 * At directory level it returns false, so the back press continues past this fragment. At file
	 * level it clears the selection state and action bars, disables multi-select, reloads the
	 * directory list and returns true to consume the press.
	 */
	@Override
	public boolean onFragmentBackPressed() {
		boolean isHandle = false;
		
		if (viewingLevel == AudioConstants.DIRECTORY_LEVEL) {
			
			isExit = false;
			
		} else {
			
			isHandle = true; //back press is handled here itself
			isExit = true;
			isSelectAll = false;
			ll_AudioAction.setVisibility(View.GONE);
			ll_AudioSelectAction.setVisibility(View.GONE);
			btn_deleteaudio.setText(getString(R.string.select_all_files));
			tvSelectedItems.setText(R.string.selected_0_items);
			
			viewingLevel = AudioConstants.DIRECTORY_LEVEL;
			commonDisplayAdapter.setMultiSelect(false);
			commonDisplayAdapter.resetStoredIndex();
			commonDisplayAdapter.notifyDataSetChanged();

			populateGridViewForDirectoryLevel();
		}
		return isHandle;
	}

}
