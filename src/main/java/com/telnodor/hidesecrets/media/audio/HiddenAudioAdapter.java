/*
 * Backs a list that shows either audio directories or audio files, chosen once by the viewing
 * level given to the constructor. Each row shows a name and details, and the row colours cycle
 * with its position. Selection is held in two lists kept in step, row indices and their paths.
 * Every change to them is mirrored into the viewer's action layout, select-all labels and
 * selected-count display. A tap in normal mode hands the row's path to the viewer. A long press
 * first turns on multi-select through the viewer when it is off, then toggles the row through the
 * same click routine.
 */
package com.telnodor.hidesecrets.media.audio;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.telnodor.hidesecrets.R;
import com.telnodor.hidesecrets.main.MainUtility;
import com.telnodor.hidesecrets.ui.CustomImageTextView;
import com.telnodor.hidesecrets.ui.CustomTextView;

import java.util.ArrayList;
import java.util.List;

public class HiddenAudioAdapter extends BaseAdapter {

	/**
	 * The constructor sets only one of these two lists, depending on viewingLevel, and the other
	 * stays null; buttonStateChange tests the file list for null so that it acts only at file
	 * level.
	 */
	private ArrayList<MyAudioDirectoryModel> directoriesDetailsList;
	private ArrayList<MyAudioFileDetailsModel> audioFileDetailsList;
	private View customView;
	private HiddenAudioViewer newHiddenAudioViewerInstance;
	private int viewingLevel = AudioConstants.DIRECTORY_LEVEL;
	private LayoutInflater inflator;
	private boolean isMultiSelect;
	/**
	 * The path list and the index list change together on every toggle, fill and reset, so each
	 * selected row index has its path stored alongside it.
	 */
	private ArrayList<String> selectedFilesPathList;
	private List<Integer> selectedItemsIndex;

	/**
	 * selectedEntityList is cast unchecked to the model type picked by viewingLevel, so a list of
	 * the wrong element type fails only when an element is first read.
	 */
	public HiddenAudioAdapter(int viewingLevel,
			ArrayList<?> selectedEntityList,
			final HiddenAudioViewer newHiddenAudioViewerInstance) {
		this.viewingLevel = viewingLevel;
		this.newHiddenAudioViewerInstance = newHiddenAudioViewerInstance;
		selectedFilesPathList = new ArrayList<String>();
		selectedItemsIndex = new ArrayList<Integer>();
		inflator = (LayoutInflater) newHiddenAudioViewerInstance.getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		if (this.viewingLevel == AudioConstants.DIRECTORY_LEVEL) {
			directoriesDetailsList = (ArrayList<MyAudioDirectoryModel>) selectedEntityList;
		} else {
			audioFileDetailsList = (ArrayList<MyAudioFileDetailsModel>) selectedEntityList;
		}
	}

	private class Holder {
		private LinearLayout ll_medialayout, llMediaListBackground,
				llSmallLine;
		private CustomImageTextView btn_songselection;
		private CustomTextView tv_songname, tv_songdetails;
		private ImageView iv_medialist_bg;
	}

	/**
	 * Besides returning the active list's size, this toggles the viewer's empty view, footer and
	 * list; a count of 0 shows the empty view, hides the footer and makes the list INVISIBLE so it
	 * keeps its space, while any count above 0 reverses this.
	 */
	@Override
	public int getCount() {
		int count;
		if (viewingLevel == AudioConstants.DIRECTORY_LEVEL) {
			count = directoriesDetailsList.size();
		} else {
			count = audioFileDetailsList.size();
		}
		if (count > 0) {
			newHiddenAudioViewerInstance.llEmptyView.setVisibility(View.GONE);
			newHiddenAudioViewerInstance.footer.setVisibility(View.VISIBLE);
			newHiddenAudioViewerInstance.lvAudioFilesViewer
					.setVisibility(View.VISIBLE);
		} else {
			newHiddenAudioViewerInstance.llEmptyView
					.setVisibility(View.VISIBLE);
			newHiddenAudioViewerInstance.footer.setVisibility(View.GONE);
			newHiddenAudioViewerInstance.lvAudioFilesViewer
					.setVisibility(View.INVISIBLE);
		}
		return count;
	}

	/**
	 * Returns the position itself, not a model object.
	 */
	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Reuses the Holder cached in a recycled view's tag, so findViewById runs only on fresh
	 * inflation; the listeners are set again on every call because a recycled row may now stand
	 * for another position.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// converts the Layout file into View Object So that it can be manipulat
		customView = convertView;
		Holder clickHolder;
		if (customView == null) {
			customView = inflator.inflate(R.layout.medialist, null);
			clickHolder = new Holder();
			clickHolder.ll_medialayout = (LinearLayout) customView
					.findViewById(R.id.ll_medialayout);
			clickHolder.llMediaListBackground = (LinearLayout) customView
					.findViewById(R.id.llMediaListBackground);
			clickHolder.btn_songselection = (CustomImageTextView) customView
					.findViewById(R.id.btn_songselection);
			clickHolder.tv_songname = (CustomTextView) customView
					.findViewById(R.id.tv_songname);
			clickHolder.tv_songdetails = (CustomTextView) customView
					.findViewById(R.id.tv_songdetails);
			clickHolder.iv_medialist_bg = (ImageView) customView
					.findViewById(R.id.iv_medialist_bg);
			clickHolder.llSmallLine = (LinearLayout) customView
					.findViewById(R.id.llSmallLine);
			customView.setTag(clickHolder);
		} else {
			clickHolder = (Holder) customView.getTag();
		}
		// Row colours cycle through nine slots, 0 to 8; for example position 10 gets slot 1, the
		// same as position 1.
		int colorNo = position % 9;
		MainUtility.setImageViewColorFilter(clickHolder.iv_medialist_bg,
				colorNo);
		MainUtility
				.setLinearLayoutColorBg(clickHolder.llSmallLine, colorNo);
		// Set the directory or audio name and its details

		if (viewingLevel == AudioConstants.DIRECTORY_LEVEL) {
			clickHolder.tv_songname.setText(directoriesDetailsList.get(position)
					.getDirectoryName());
			clickHolder.tv_songdetails.setText(directoriesDetailsList
					.get(position).getTotalAudioFilesCount() + " files");
		} else {
			clickHolder.tv_songname.setText(audioFileDetailsList.get(position)
					.getTitle());
			// getAlbum must return non-null here because trim is called on it; a blank or
			// whitespace-only album hides the details line instead of showing empty text.
			if (!audioFileDetailsList.get(position).getAlbum().trim()
					.equals("")) {
				clickHolder.tv_songdetails.setVisibility(View.VISIBLE);
				clickHolder.tv_songdetails.setText(audioFileDetailsList.get(
						position).getAlbum());
			} else {
				clickHolder.tv_songdetails.setVisibility(View.GONE);
			}
		}
		// The position is stored on the clickable layout so that onAudioClick reads the index from
		// the view rather than from a captured variable.
		clickHolder.ll_medialayout.setTag(position);

		clickHolder.ll_medialayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onAudioClick(v, clickHolder);
			}
		});
		// enables the multiselection if it is not enabled yet, then toggles
		// the item
		clickHolder.ll_medialayout
				.setOnLongClickListener(new View.OnLongClickListener() {

					@Override
					public boolean onLongClick(View v) {

						// Only the first long press vibrates and asks the viewer to enable
						// multi-select; onAudioClick then toggles the row only if multi-select is
						// on by that point.
						if (!isMultiSelect) {
							MainUtility
									.VibrateOnce(newHiddenAudioViewerInstance
											.getActivity());
							newHiddenAudioViewerInstance
									.enableMultiSelection();
						}
						onAudioClick(v, clickHolder);
						return true;
					}
				});

		if (isMultiSelect) {
			clickHolder.btn_songselection.setVisibility(View.VISIBLE);
		} else {
			clickHolder.btn_songselection.setVisibility(View.GONE);
		}

		buttonStateChange();

		// The check mark follows selectedItemsIndex, so a recycled row shows the selection state
		// of its new position.
		if (selectedItemsIndex.contains(position)) {
			clickHolder.btn_songselection
					.setText(newHiddenAudioViewerInstance
							.getString(R.string.icon_check_square));
		} else {
			clickHolder.btn_songselection
					.setText(newHiddenAudioViewerInstance
							.getString(R.string.icon_uncheck_square));
		}

		return customView;
	}

	/**
	 * In multi-select mode this toggles the row: an already selected index loses its path and
	 * index and gets the unchecked icon, otherwise both are added, and the new count is reported.
	 * Outside multi-select it looks up the row's directory or file path and forwards it to the
	 * viewer. The checked icon set first stays only unless the row is being deselected.
	 */
	private void onAudioClick(View v, Holder clickHolder) {
		int index = (Integer) clickHolder.ll_medialayout.getTag();
		clickHolder.btn_songselection
				.setText(newHiddenAudioViewerInstance
						.getString(R.string.icon_check_square));
		if (v.getTag() != null) {

			if (isMultiSelect) {

				if (selectedItemsIndex.contains(index)) {
					clickHolder.btn_songselection.setVisibility(View.VISIBLE);
					clickHolder.btn_songselection
							.setText(newHiddenAudioViewerInstance
									.getString(R.string.icon_uncheck_square));

					if (viewingLevel == AudioConstants.DIRECTORY_LEVEL) {
						selectedFilesPathList.remove(directoriesDetailsList
								.get(index).getDirectoryPath());
					} else {
						selectedFilesPathList
								.remove(audioFileDetailsList.get(index)
										.getFilePath());
					}

					// The Integer cast selects remove(Object), which deletes the value equal to
					// index; remove(int) would instead drop whatever sits at that position.
					selectedItemsIndex.remove((Integer) index);
				} else {
					clickHolder.btn_songselection.setVisibility(View.VISIBLE);
					if (viewingLevel == AudioConstants.DIRECTORY_LEVEL) {
						selectedFilesPathList.add(directoriesDetailsList.get(
								index).getDirectoryPath());
					} else {
						selectedFilesPathList.add(audioFileDetailsList.get(
								index).getFilePath());
					}
					selectedItemsIndex.add(index);
				}

				updateSelectedItemsNumber();
			} else {

				String fileOrDirectoryPath;
				if (viewingLevel == AudioConstants.DIRECTORY_LEVEL) {
					fileOrDirectoryPath = directoriesDetailsList.get(index)
							.getDirectoryPath();
				} else {
					fileOrDirectoryPath = audioFileDetailsList.get(index)
							.getFilePath();
				}
				performClickAction(index, fileOrDirectoryPath);

			}
		}
		buttonStateChange();
	}

	/**
	 * The action layout is visible whenever at least one path is selected. Select-all labels
	 * change only at file level; for example, with 5 files and 5 selected indices the button
	 * offers unselect all and isSelectAll becomes true, while 4 of 5 offers select all.
	 */
	private void buttonStateChange() {

		if (selectedFilesPathList.size() > 0) {
			newHiddenAudioViewerInstance.ll_AudioAction.setVisibility(View.VISIBLE);
		} else {
			newHiddenAudioViewerInstance.ll_AudioAction.setVisibility(View.GONE);
		}

		if (audioFileDetailsList != null) {
			if (audioFileDetailsList.size() == selectedItemsIndex.size()) {
				newHiddenAudioViewerInstance.btnMultiSelectAudio
						.setText(newHiddenAudioViewerInstance
								.getString(R.string.unselect_all_files));
				newHiddenAudioViewerInstance.btnAudioUnselectAll
						.setText(newHiddenAudioViewerInstance
								.getString(R.string.icon_check_square));
				newHiddenAudioViewerInstance.isSelectAll = true;
			} else {
				newHiddenAudioViewerInstance.btnMultiSelectAudio
						.setText(newHiddenAudioViewerInstance
								.getString(R.string.select_all_files));
				newHiddenAudioViewerInstance.btnAudioUnselectAll
						.setText(newHiddenAudioViewerInstance
								.getString(R.string.icon_uncheck_square));
				newHiddenAudioViewerInstance.isSelectAll = false;
			}
		}

	}

	/**
	 * Replaces the selection with rows 0 to size-1 and their paths; size must not exceed the
	 * active list's size or get throws IndexOutOfBoundsException, and size 0 just clears the
	 * selection. Returns size unchanged.
	 */
	public int fillStoredIndex(int size) {

		selectedItemsIndex.clear();
		selectedFilesPathList.clear();
		for (int i = 0; i < size; i++) {
			if (viewingLevel == AudioConstants.DIRECTORY_LEVEL) {
				selectedItemsIndex.add(i);
				selectedFilesPathList.add(directoriesDetailsList.get(i)
						.getDirectoryPath());
			} else {
				selectedItemsIndex.add(i);
				selectedFilesPathList.add(audioFileDetailsList.get(i)
						.getFilePath());
			}
		}
		buttonStateChange();
		return size;
	}

	public void resetStoredIndex() {

		selectedFilesPathList.clear();
		selectedItemsIndex.clear();
		buttonStateChange();
	}

	/**
	 * Reports the number of selected paths, not indices.
	 */
	public void updateSelectedItemsNumber() {
		newHiddenAudioViewerInstance
				.updateSelectedItemsNumber(selectedFilesPathList.size());
	}

	public void setMultiSelect(boolean isMultiSelect) {
		this.isMultiSelect = isMultiSelect;
	}

	public boolean isMultiSelect() {
		return this.isMultiSelect;
	}

	public void performClickAction(int index, String fileOrDirectoryPath) {
		newHiddenAudioViewerInstance.performClickAction(viewingLevel, index,
				fileOrDirectoryPath);
	}

	/**
	 * Stores the given list itself, so later toggles change the caller's list; the index list is
	 * set separately through setSelectedItemsIndex.
	 */
	public void setSelectedItemPathList(ArrayList<String> selectedPathList) {
		selectedFilesPathList = selectedPathList;
	}

	/**
	 * Returns the live list rather than a copy, so callers see and can alter the adapter's
	 * selection.
	 */
	public ArrayList<String> getSelectedItemsPathList() {
		return selectedFilesPathList;
	}

	public List<Integer> getSelectedItemsIndex() {
		return selectedItemsIndex;
	}

	public void setSelectedItemsIndex(List<Integer> selectedItemsIndex) {
		this.selectedItemsIndex = selectedItemsIndex;
	}
}
