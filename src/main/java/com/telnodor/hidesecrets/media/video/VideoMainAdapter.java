/*
 * Drives a list that shows either video folders or video files, picked once from the viewing level
 * given to the constructor, and keeps a multi-select state as two parallel lists of row indices
 * and matching paths. getView binds each recycled row and attaches handlers that either toggle
 * selection after setMultiSelect(true) or pass the index and path on to the owning
 * VideoMainActivity. After each bind and click, the activity's select-all button label is reset by
 * comparing its fileCount with the selected path count. fillStoredIndex selects a range of rows,
 * resetStoredIndex clears the selection, and getSelectedItemsPathList hands the paths out.
 */
package com.telnodor.hidesecrets.media.video;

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

public class VideoMainAdapter extends BaseAdapter {
	private LayoutInflater inflator;
	/**
	 * Reassigned on every getView call, so it only ever holds the row returned most recently.
	 */
	private View customView;

	/**
	 * Overwritten by the constructor.
	 */
	private int viewingLevel = VideoConstants.DIRECTORY_LEVEL;
	private VideoMainActivity newVideoMainActivityInstance;

	/**
	 * Kept in step with selectedItemsIndex: each click adds or removes an index and its path
	 * together. Removal by path drops the first equal string.
	 */
	private ArrayList<String> selectedFilesPathList;
	private List<Integer> selectedItemsIndex;
	private ArrayList<MyVideoDirectoryModel> directoriesDetailsList;
	private ArrayList<MyVideoFileDetailsModel> videoFileDetailsList;

	private boolean isMultiSelect;

	/**
	 * selectedEntityList must hold MyVideoDirectoryModel items when viewingLevel is 3 and
	 * MyVideoFileDetailsModel items otherwise. The cast is unchecked, so a mismatch only fails
	 * when an element is read. The list not chosen stays null.
	 */
	public VideoMainAdapter(int viewingLevel, ArrayList<?> selectedEntityList, VideoMainActivity videoMainActivity) {
		this.viewingLevel = viewingLevel;
		newVideoMainActivityInstance = videoMainActivity;
		selectedFilesPathList = new ArrayList<String>();
		selectedItemsIndex = new ArrayList<Integer>();

		inflator = (LayoutInflater) newVideoMainActivityInstance.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Level 3 lists directories; any other level lists video files
		if (viewingLevel == VideoConstants.DIRECTORY_LEVEL) {
			directoriesDetailsList = (ArrayList<MyVideoDirectoryModel>) selectedEntityList;
		} else {
			videoFileDetailsList = (ArrayList<MyVideoFileDetailsModel>) selectedEntityList;
		}
	}

	@Override
	public int getCount() {
		// Reads whichever list the constructor filled; the other one is null.
		return viewingLevel == VideoConstants.DIRECTORY_LEVEL ? directoriesDetailsList.size() : videoFileDetailsList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the boxed position, not a model; rows fetch their model by index instead.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		customView = convertView;
		final Holder holder1;

		// A row view is inflated and its children looked up only when there is no view to recycle;
		// a recycled view carries its Holder in its tag.
		if (customView == null) {
			customView = inflator.inflate(R.layout.medialist, null);

			holder1 = new Holder();

			holder1.ll_medialayout = (LinearLayout) customView.findViewById(R.id.ll_medialayout);

			holder1.llMediaListBackground = (LinearLayout) customView.findViewById(R.id.llMediaListBackground);

			holder1.btn_songselection = (CustomImageTextView) customView.findViewById(R.id.btn_songselection);

			holder1.tv_songname = (CustomTextView) customView.findViewById(R.id.tv_songname);
			holder1.tv_songdetails = (CustomTextView) customView.findViewById(R.id.tv_songdetails);

			holder1.btn_songphoto = (CustomImageTextView) customView.findViewById(R.id.btn_songphoto);

			holder1.iv_medialist_bg = (ImageView) customView.findViewById(R.id.iv_medialist_bg);

			holder1.llSmallLine = (LinearLayout) customView.findViewById(R.id.llSmallLine);

			customView.setTag(holder1);
		} else {
			holder1 = (Holder) customView.getTag();
		}

		// Nine colour slots repeat down the list, e.g. position 20 gives 20 % 9 = 2, the same
		// colour as positions 2 and 11.
		int whichBg = position % 9;

		MainUtility.setImageViewColorFilter(holder1.iv_medialist_bg, whichBg);

		MainUtility.setLinearLayoutColorBg(holder1.llSmallLine, whichBg);

		if (viewingLevel == VideoConstants.DIRECTORY_LEVEL) {
			holder1.btn_songselection.setVisibility(View.GONE);

			holder1.tv_songname.setText(directoriesDetailsList.get(position).getDirectoryName());

			// Shows the count with a suffix, e.g. "12 files".
			holder1.tv_songdetails.setText(directoriesDetailsList.get(position).getTotalVideoFilesCount() + " files");
			holder1.btn_songphoto.setText(R.string.icon_folder);
		} else {
			holder1.btn_songselection.setVisibility(View.VISIBLE);

			holder1.tv_songname.setText(videoFileDetailsList.get(position).getTitle());

			holder1.tv_songdetails.setText(videoFileDetailsList.get(position).getAlbum());
			holder1.btn_songphoto.setText(R.string.icon_videos);
		}

		// The current position is stored on the row so listeners read the index of the item now
		// shown, not the one bound when the view was first created.
		holder1.ll_medialayout.setTag(position);

		holder1.ll_medialayout.setBackgroundResource(R.drawable.video_list_item_selector);

		// Listeners are replaced on every bind. A long press is consumed only for folder rows;
		// file rows return false.
		holder1.ll_medialayout.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				if (viewingLevel == VideoConstants.DIRECTORY_LEVEL) {
					int index = (Integer) holder1.ll_medialayout.getTag();

					String filePath;

					filePath = directoriesDetailsList.get(index).getDirectoryPath();

					performLongClickAction(index, filePath);
					return true;
				}

				return false;
			}
		});

		holder1.ll_medialayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int index = (Integer) holder1.ll_medialayout.getTag();

				// Sets the icon from the state before toggling; in multi-select mode the branch
				// below overwrites it.
				holder1.btn_songselection.setText(selectedItemsIndex.contains(index) ? R.string.icon_check_square : R.string.icon_uncheck_square);

				// v is ll_medialayout, so this tag is the position stored at bind time.
				if (v.getTag() != null) {
					String filePath;

					if (isMultiSelect) {

						// Toggle: tapping row 4 once adds 4 and its path, and tapping it again
						// removes both.
						if (selectedItemsIndex.contains(index)) {
							holder1.btn_songselection.setText(R.string.icon_uncheck_square);

							if (viewingLevel == VideoConstants.DIRECTORY_LEVEL) {
								selectedFilesPathList.remove(directoriesDetailsList.get(index).getDirectoryPath());
							} else {
								selectedFilesPathList.remove(videoFileDetailsList.get(index).getFilePath());
							}

							selectedItemsIndex.remove(Integer.valueOf(index));
						} else {
							holder1.btn_songselection.setText(R.string.icon_check_square);

							if (viewingLevel == VideoConstants.DIRECTORY_LEVEL) {
								selectedFilesPathList.add(directoriesDetailsList.get(index).getDirectoryPath());
							} else {
								selectedFilesPathList.add(videoFileDetailsList.get(index).getFilePath());
							}

							selectedItemsIndex.add(index);
						}

						// Reports the number of selected paths to the activity.
						updateSelectedItemsNumber();

					} else {
						if (viewingLevel == VideoConstants.DIRECTORY_LEVEL) {
							filePath = directoriesDetailsList.get(index).getDirectoryPath();
						} else {
							filePath = videoFileDetailsList.get(index).getFilePath();
						}

						performClickAction(index, filePath);
					}
				}

				VideoMainAdapter.this.buttonStateChange();
			}
		});

		// Refreshes the select-all label on every bind as well as on every click.
		VideoMainAdapter.this.buttonStateChange();

		// The check icon is derived from the selection again because a recycled view may still
		// show another row's state.
		if (selectedItemsIndex.contains(position)) {
			holder1.btn_songselection.setText(R.string.icon_check_square);
		} else {
			holder1.btn_songselection.setText(R.string.icon_uncheck_square);
		}

		return customView;
	}

	/**
	 * Selects rows 0 to totSize-1 after clearing the old selection, and returns totSize unchanged.
	 * With 0 it only clears. totSize must not exceed the size of the active list, or get throws
	 * IndexOutOfBoundsException.
	 */
	public int fillStoredIndex(int totSize) {
		selectedItemsIndex.clear();
		
		selectedFilesPathList.clear();
		for (int i = 0; i < totSize; i++) {
			if (viewingLevel == VideoConstants.DIRECTORY_LEVEL) {
				selectedItemsIndex.add(i);
				selectedFilesPathList.add(directoriesDetailsList.get(i).getDirectoryPath());
			} else {
				selectedItemsIndex.add(i);
				selectedFilesPathList.add(videoFileDetailsList.get(i).getFilePath());
			}
		}
		return totSize;
	}

	/**
	 * The label reads "unselect all" when the activity's fileCount equals the number of selected
	 * paths, and "select all" otherwise. A NullPointerException from the activity's fields is
	 * caught and its stack trace printed.
	 */
	private void buttonStateChange() {
		try {
			System.out.println("file count::" + newVideoMainActivityInstance.fileCount);
			System.out.println("file count selected::" + getSelectedItemsPathList().size());
			if (newVideoMainActivityInstance.fileCount == getSelectedItemsPathList().size()) {
				newVideoMainActivityInstance.btn_multiselectvideo.setText(newVideoMainActivityInstance.getString(R.string.unselect_all_files));
			} else {
				newVideoMainActivityInstance.btn_multiselectvideo.setText(newVideoMainActivityInstance.getString(R.string.select_all_files));
			}
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}

	public void resetStoredIndex() {
		selectedFilesPathList.clear();
		selectedItemsIndex.clear();
	}

	public void updateSelectedItemsNumber() {
		newVideoMainActivityInstance.updateSelectedItemsNumber(selectedFilesPathList.size());
	}

	public void setMultiSelect(boolean isMultiSelect) {
		this.isMultiSelect = isMultiSelect;
	}

	/**
	 * Passes the viewing level along so the activity can tell folder clicks from file clicks.
	 */
	public void performClickAction(int index, String filePath) {
		newVideoMainActivityInstance.performClickAction(viewingLevel, index, filePath);
	}

	public void performLongClickAction(int index, String filePath) {
		newVideoMainActivityInstance.performLongClickAction(viewingLevel, index, filePath);
	}

	/**
	 * Caches the row's child views so findViewById runs once per inflated row.
	 */
	private class Holder {
		private LinearLayout ll_medialayout;
		private LinearLayout llMediaListBackground;
		private CustomImageTextView btn_songselection;
		private CustomTextView tv_songname;
		private CustomTextView tv_songdetails;
		private CustomImageTextView btn_songphoto;
		private ImageView iv_medialist_bg;
		private LinearLayout llSmallLine;
	}

	/**
	 * Returns the adapter's own list, so changes made by a caller alter the selection state.
	 */
	public ArrayList<String> getSelectedItemsPathList() {
		return selectedFilesPathList;
	}
}
