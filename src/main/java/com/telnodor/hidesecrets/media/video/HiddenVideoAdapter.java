/*
 * Backs the hidden-video list with one row per folder or per video, chosen once by the viewing
 * level passed to the constructor, and tracks which rows the user has picked. getView binds each
 * row and wires its click and long-click listeners to onVideoClick. onVideoClick either toggles
 * the row in two parallel selection lists or hands the row's path to the owning viewer. The
 * adapter writes straight into the viewer's views and fields: getCount switches the empty view,
 * list and footer, and buttonStateChange switches the action bar, the select-all labels and
 * isSelectAll. Rows are selected one by one only after setMultiSelect(true), while fillStoredIndex
 * and resetStoredIndex select or clear every row at once.
 */
package com.telnodor.hidesecrets.media.video;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.telnodor.hidesecrets.R;
import com.telnodor.hidesecrets.main.MainUtility;
import com.telnodor.hidesecrets.media.images.ImageUtility;
import com.telnodor.hidesecrets.slidingmenu.MainActivity;
import com.telnodor.hidesecrets.ui.CustomImageTextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class HiddenVideoAdapter extends BaseAdapter {
	private LayoutInflater inflator;
	/**
	 * The default is replaced by the constructor; this value decides which of the two model lists
	 * every method reads.
	 */
	private int viewingLevel = VideoConstants.DIRECTORY_LEVEL;
	/**
	 * Only one of these two lists is non-null, and the constructor picks it according to
	 * viewingLevel.
	 */
	private ArrayList<MyVideoFileDetailsModel> videoFileDetailsList;
	private ArrayList<MyVideoDirectoryModel> directoriesDetailsList;
	private HiddenVideoViewer newHiddenVideoViewerInstance;
	/**
	 * Holds the row last returned by getView; it is reassigned on every call, so it carries
	 * nothing between rows.
	 */
	private View customView;
	/**
	 * Parallel to selectedItemsIndex: each selected row contributes its path here and its position
	 * there, and both are added to, removed from and cleared together.
	 */
	private ArrayList<String> selectedFilesPathList;
	/**
	 * False until setMultiSelect(true); while false, a click opens the row instead of selecting
	 * it.
	 */
	private boolean isMultiSelect;
	private List<Integer> selectedItemsIndex;

	@SuppressWarnings("unchecked")
	public HiddenVideoAdapter(int viewingLevel, ArrayList<?> selectedEntityList, HiddenVideoViewer newHiddenVideoViewerInstance) {
		this.viewingLevel = viewingLevel;
		this.newHiddenVideoViewerInstance = newHiddenVideoViewerInstance;
		selectedFilesPathList = new ArrayList<String>();
		selectedItemsIndex = new ArrayList<Integer>();
		inflator = (LayoutInflater) newHiddenVideoViewerInstance.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (this.viewingLevel == VideoConstants.DIRECTORY_LEVEL) {
			directoriesDetailsList = (ArrayList<MyVideoDirectoryModel>) selectedEntityList;
		} else {
			videoFileDetailsList = (ArrayList<MyVideoFileDetailsModel>) selectedEntityList;
		}
		// Configures the shared ImageLoader singleton with the app's settings before any row asks
		// it for a thumbnail.
		ImageLoader.getInstance().init(ImageUtility.getImageLoaderConfig(MainActivity.getInstance()));
	}

	@Override
	public int getCount() {
		int count = viewingLevel == VideoConstants.DIRECTORY_LEVEL ? directoriesDetailsList.size() : videoFileDetailsList.size();
		if (count > 0) {
			newHiddenVideoViewerInstance.llEmptyView.setVisibility(View.GONE);
			newHiddenVideoViewerInstance.lvVideoFilesViewer.setVisibility(View.VISIBLE);
			newHiddenVideoViewerInstance.footer.setVisibility(View.VISIBLE);
		} else {
			newHiddenVideoViewerInstance.llEmptyView.setVisibility(View.VISIBLE);
			newHiddenVideoViewerInstance.lvVideoFilesViewer.setVisibility(View.GONE);
			newHiddenVideoViewerInstance.footer.setVisibility(View.GONE);
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		customView = convertView;
		final Holder holder;
		if (customView == null) {
			customView = inflator.inflate(R.layout.video_file_view_inflater, null);
			holder = new Holder();
			holder.ll_video_inflater_layout = (LinearLayout) customView.findViewById(R.id.ll_video_inflater_layout);
			holder.iv_ImageDisplayer = (ImageView) customView.findViewById(R.id.ivVideoInflaterThumbnail);
			holder.btn_ImageChecked = (CustomImageTextView) customView.findViewById(R.id.btnVideoInflaterSelection);
			holder.tvVideoInflaterVideoName = (TextView) customView.findViewById(R.id.tvVideoInflaterVideoName);
			holder.tvVideoInflaterSize = (TextView) customView.findViewById(R.id.tvVideoInflaterSize);
			holder.llSmallLine = (LinearLayout) customView.findViewById(R.id.llSmallLine);
			customView.setTag(holder);
		} else {
			holder = (Holder) customView.getTag();
		}
		// Cycles through nine color indexes by position; for example, position 11 gives 2 and
		// position 18 gives 0.
		int colorNo = position % 9;
		MainUtility.setLinearLayoutColorBg(holder.llSmallLine, colorNo);
		if (viewingLevel == VideoConstants.DIRECTORY_LEVEL) {
			holder.tvVideoInflaterVideoName.setText(directoriesDetailsList.get(position).getDirectoryName());
		} else {
			holder.tvVideoInflaterVideoName.setText(videoFileDetailsList.get(position).getTitle());
			// The thumbnail is looked up only when the file path is non-empty after trimming;
			// otherwise the image view keeps whatever it last showed.
			if (videoFileDetailsList.get(position).getFilePath() != null
					&& !videoFileDetailsList.get(position).getFilePath().trim().equals("")) {
				// The cached thumbnail name is the title with every dot removed, plus .jpg, so a
				// title of clip.mp4 maps to clipmp4.jpg in the thumbnail directory.
				String cacheImagePath = new StringBuilder(String.valueOf(MainUtility.getVideoThumbnailPath(MainActivity.getInstance())))
						.append(File.separator)
						.append(videoFileDetailsList.get(position).getTitle().replace(".", ""))
						.append(".jpg")
						.toString();
				holder.iv_ImageDisplayer.setTag(cacheImagePath);
				File temp = new File(cacheImagePath);
				if (temp.exists()) {
					ImageLoader.getInstance().displayImage("file://"+cacheImagePath, holder.iv_ImageDisplayer);
				} else {
					// Cancelling first stops a pending load, started for this recycled view's
					// earlier row, from replacing the placeholder icon later.
					ImageLoader.getInstance().cancelDisplayTask(holder.iv_ImageDisplayer);
					holder.iv_ImageDisplayer.setImageResource(R.drawable.ic_launcher);
				}
			}
		}
		// The file list only exists at file level
		if (videoFileDetailsList != null) {
			holder.tvVideoInflaterSize.setText(videoFileDetailsList.get(position).getFileSize());
		}

		// The position is stored on the clickable layout, so onVideoClick reads the row this view
		// shows now, not the one it showed when first created.
		holder.ll_video_inflater_layout.setTag(Integer.valueOf(position));
		final Holder capturedHolder = holder;
		holder.ll_video_inflater_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onVideoClick(v, capturedHolder);
			}
		});
		holder.ll_video_inflater_layout.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// A long press outside multi-select vibrates once and asks the viewer to enter
				// multi-select. The ordinary click handling then runs, which selects the row if
				// isMultiSelect is now true and opens it otherwise.
				if (!isMultiSelect) {
					MainUtility.VibrateOnce(newHiddenVideoViewerInstance.getActivity());
					newHiddenVideoViewerInstance.enableMultiSelection();
				}
				onVideoClick(v, capturedHolder);
				// Returning true consumes the press, so no ordinary click fires after it.
				return true;
			}
		});
		// Show the check icon only in multi-select mode
		if (isMultiSelect) {
			holder.btn_ImageChecked.setVisibility(View.VISIBLE);
		} else {
			holder.btn_ImageChecked.setVisibility(View.GONE);
		}
		// Runs for each bound row, so the action bar and select-all labels match the current
		// selection even after the data is refreshed.
		buttonStateChange();
		if (selectedItemsIndex.contains(position)) {
			holder.btn_ImageChecked.setText(newHiddenVideoViewerInstance.getString(R.string.icon_check_square));
		} else {
			holder.btn_ImageChecked.setText(newHiddenVideoViewerInstance.getString(R.string.icon_uncheck_square));
		}
		return customView;
	}

	/**
	 * Toggles a row in multi-select mode, keeping the path list and the index list in step, then
	 * refreshes the selection count. Outside multi-select it resolves the row's folder or file
	 * path and forwards it to the viewer. The check icon is set to checked up front and switched
	 * back only when an already-selected row is removed.
	 */
	private void onVideoClick(View v, Holder holder) {
		// Get Current Item position which is selected by User
		int index = (Integer) holder.ll_video_inflater_layout.getTag();
		holder.btn_ImageChecked.setText(newHiddenVideoViewerInstance.getString(R.string.icon_check_square));
		// v is the row layout, whose tag getView sets to the position before attaching the
		// listener, so this branch runs for clicks from bound rows.
		if (v.getTag() != null) {
			if (isMultiSelect) {
				// If item is already checked Then uncheck it and Remove item
				// from the List
				if (selectedItemsIndex.contains(index)) {
					holder.btn_ImageChecked.setVisibility(View.VISIBLE);
					holder.btn_ImageChecked
							.setText(newHiddenVideoViewerInstance.getString(R.string.icon_uncheck_square));
					if (viewingLevel == VideoConstants.DIRECTORY_LEVEL) {
						selectedFilesPathList.remove(directoriesDetailsList.get(index).getDirectoryPath());
					} else {
						selectedFilesPathList.remove(videoFileDetailsList.get(index).getFilePath());
					}
					// Boxing matters here: remove(Integer) removes the value index, while
					// remove(int) would remove whatever sits at that position in the list.
					selectedItemsIndex.remove(Integer.valueOf(index));
				} else {
					holder.btn_ImageChecked.setVisibility(View.VISIBLE);
					if (viewingLevel == VideoConstants.DIRECTORY_LEVEL) {
						selectedFilesPathList.add(directoriesDetailsList.get(index).getDirectoryPath());
					} else {
						selectedFilesPathList.add(videoFileDetailsList.get(index).getFilePath());
					}
					selectedItemsIndex.add(Integer.valueOf(index));
				}
				// Reports the new number of selected paths to the viewer.
				updateSelectedItemsNumber();
			} else {
				String fileOrDirectoryPath;
				if (viewingLevel == VideoConstants.DIRECTORY_LEVEL) {
					fileOrDirectoryPath = directoriesDetailsList.get(index).getDirectoryPath();
				} else {
					fileOrDirectoryPath = videoFileDetailsList.get(index).getFilePath();
				}
				performClickAction(index, fileOrDirectoryPath);
			}
		}
		// Runs after both branches, so the action bar and select-all state reflect the click.
		buttonStateChange();
	}

	/**
	 * Shows the action bar only while at least one path is selected. At file level, the select-all
	 * button and icon switch to their unselect form, and isSelectAll becomes true, exactly when
	 * the selected count equals the file count: 5 of 5 files gives the unselect form, and 4 of 5
	 * restores select-all. At folder level the file list is null, so only the action bar is
	 * updated.
	 */
	private void buttonStateChange() {
		if (selectedFilesPathList != null && selectedFilesPathList.size() > 0) {
			newHiddenVideoViewerInstance.ll_VideoAction.setVisibility(View.VISIBLE);
		} else {
			newHiddenVideoViewerInstance.ll_VideoAction.setVisibility(View.GONE);
		}
		if (videoFileDetailsList != null) {
			if (videoFileDetailsList.size() == selectedItemsIndex.size()) {
				newHiddenVideoViewerInstance.btnMultiSelectVideo.setText(newHiddenVideoViewerInstance
						.getString(R.string.unselect_all_files));
				newHiddenVideoViewerInstance.btnVideoUnselectAll.setText(newHiddenVideoViewerInstance
						.getString(R.string.icon_check_square));
				newHiddenVideoViewerInstance.isSelectAll=true;
			} else {
				newHiddenVideoViewerInstance.btnMultiSelectVideo.setText(newHiddenVideoViewerInstance
						.getString(R.string.select_all_files));
				newHiddenVideoViewerInstance.btnVideoUnselectAll.setText(newHiddenVideoViewerInstance
						.getString(R.string.icon_uncheck_square));
				newHiddenVideoViewerInstance.isSelectAll=false;
			}
		}
	}

	/**
	 * Fill All item in the Available Location so when do select all than store
	 * all data in the available list
	 */
	public int fillStoredIndex(int totalItems) {
		// Both lists are cleared first, so repeated select-all calls don't duplicate entries.
		// totalItems must not exceed the active list's size, or get(i) throws
		// IndexOutOfBoundsException.
		selectedItemsIndex.clear();
		selectedFilesPathList.clear();
		for (int i = 0; i < totalItems; i++) {
			if (viewingLevel == VideoConstants.DIRECTORY_LEVEL) {
				selectedItemsIndex.add(i);
				selectedFilesPathList.add(directoriesDetailsList.get(i).getDirectoryPath());
			} else {
				selectedItemsIndex.add(i);
				selectedFilesPathList.add(videoFileDetailsList.get(i).getFilePath());
			}
		}
		buttonStateChange();
		return totalItems;
	}

	/**
	 * Reset Selected Item Index and Path
	 */
	public void resetStoredIndex() {
		selectedFilesPathList.clear();
		selectedItemsIndex.clear();
		// Refreshing afterwards hides the action bar and, at file level, restores the select-all
		// labels. An empty file list is the exception: 0 files equals 0 selected, so it still
		// shows the unselect form.
		buttonStateChange();
	}

	public void updateSelectedItemsNumber() {
		newHiddenVideoViewerInstance.updateSelectedItemsNumber(selectedFilesPathList.size());
	}

	/**
	 * Only stores the flag; rows show or hide their check icons the next time getView binds them.
	 */
	public void setMultiSelect(boolean isMultiSelect) {
		this.isMultiSelect = isMultiSelect;
	}

	public boolean isMultiSelect() {
		return this.isMultiSelect;
	}

	public void performClickAction(int index, String fileOrDirectoryPath) {
		newHiddenVideoViewerInstance.performClickAction(viewingLevel, index, fileOrDirectoryPath);
	}

	public void setSelectedItemPathList(ArrayList<String> selectedItemPathList) {
		// Keeps the caller's list itself, so later selections change that list too; it must stay
		// in step with selectedItemsIndex, which onVideoClick updates alongside it.
		this.selectedFilesPathList = selectedItemPathList;
	}

	public ArrayList<String> getSelectedItemsPathList() {
		return selectedFilesPathList;
	}

	public List<Integer> getSelectedItemsIndex() {
		return selectedItemsIndex;
	}

	/**
	 * Keeps the caller's list itself; it must stay parallel to the path list, entry for entry.
	 */
	public void setSelectedItemsIndex(List<Integer> selectedItemsIndex) {
		this.selectedItemsIndex = selectedItemsIndex;
	}

	/**
	 * Caches a row's child views on the row's tag, so a recycled row skips repeated lookups.
	 */
	private class Holder {
		private LinearLayout llSmallLine;
		private LinearLayout ll_video_inflater_layout;
		private ImageView iv_ImageDisplayer;
		private CustomImageTextView btn_ImageChecked;
		private TextView tvVideoInflaterSize;
		private TextView tvVideoInflaterVideoName;
	}
}
