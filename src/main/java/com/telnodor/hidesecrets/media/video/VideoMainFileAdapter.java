/*
 * Drives a list of video folders or video files in the same way as the main adapter, but uses a
 * row layout that, for file rows, shows a cached thumbnail and the file size. The constructor also
 * initialises the shared ImageLoader singleton. getView loads the thumbnail from a path built from
 * the video title. Clicks toggle the parallel index and path selection lists or forward to
 * VideoMainActivity. The select-all label written here is btn_deletevideo. It is set by comparing
 * the file list's size with the number of selected indices, and only when a file list exists.
 */
package com.telnodor.hidesecrets.media.video;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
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

public class VideoMainFileAdapter extends BaseAdapter {
	private LayoutInflater inflator;
	private View customView;

	private int viewingLevel = VideoConstants.DIRECTORY_LEVEL;
	private VideoMainActivity newVideoMainActivityInstance;

	private ArrayList<String> selectedFilesPathList;
	private List<Integer> selectedItemsIndex;
	private ArrayList<MyVideoDirectoryModel> directoriesDetailsList;
	private ArrayList<MyVideoFileDetailsModel> videoFileDetailsList;

	private boolean isMultiSelect;

	public VideoMainFileAdapter(int viewingLevel, ArrayList<?> selectedEntityList, VideoMainActivity videoMainActivity) {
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
		// Configures the process-wide ImageLoader from MainActivity's instance; this runs each
		// time an adapter is constructed.
		ImageLoader.getInstance().init(ImageUtility.getImageLoaderConfig(MainActivity.getInstance()));

	}

	@Override
	public int getCount() {
		// Uses only the list that matches the viewing level; the other list stays null.
		return viewingLevel == VideoConstants.DIRECTORY_LEVEL ? directoriesDetailsList.size() : videoFileDetailsList.size();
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
		final Holder holder1;
		// Inflates the row and caches its children in a Holder only when there is no view to
		// recycle.
		if (customView == null) {
			customView = inflator.inflate(R.layout.video_file_view_inflater, null);
			holder1 = new Holder();

			holder1.ll_video_inflater_layout = (LinearLayout) customView.findViewById(R.id.ll_video_inflater_layout);
			holder1.llSmallLine = (LinearLayout) customView.findViewById(R.id.llSmallLine);
			holder1.ivVideoInflaterThumbnail = (ImageView) customView.findViewById(R.id.ivVideoInflaterThumbnail);
			holder1.btnVideoInflaterSelection = (CustomImageTextView) customView.findViewById(R.id.btnVideoInflaterSelection);

			holder1.tvVideoInflaterVideoName = (TextView) customView.findViewById(R.id.tvVideoInflaterVideoName);
			holder1.tvVideoInflaterSize = (TextView) customView.findViewById(R.id.tvVideoInflaterSize);
			holder1.ivVideoInflaterThumbnail.setScaleType(ScaleType.CENTER_CROP);
			customView.setTag(holder1);
		} else {
			holder1 = (Holder) customView.getTag();
		}
		// Only the small line is coloured here, from nine repeating slots; e.g. position 10 gets
		// slot 1.
		int whichBg = position % 9;		
		MainUtility.setLinearLayoutColorBg(holder1.llSmallLine, whichBg);
		if (viewingLevel == VideoConstants.DIRECTORY_LEVEL) {
			holder1.btnVideoInflaterSelection.setVisibility(View.GONE);

			holder1.tvVideoInflaterVideoName.setText(directoriesDetailsList.get(position).getDirectoryName());
		} else {
			holder1.btnVideoInflaterSelection.setVisibility(View.VISIBLE);

			holder1.tvVideoInflaterVideoName.setText(videoFileDetailsList.get(position).getTitle());
		}
		// Thumbnails apply only to file rows whose path is non-null and not blank after trimming.
		if (viewingLevel != VideoConstants.DIRECTORY_LEVEL && videoFileDetailsList.get(position).getFilePath() != null && !videoFileDetailsList.get(position).getFilePath().trim().equals("")) {
			// Cache name is the title with every dot removed plus ".jpg", e.g. title "clip.v1.mp4"
			// becomes "clipv1mp4.jpg" inside the thumbnail directory.
			String cacheImagePath = MainUtility.getVideoThumbnailPath(MainActivity.getInstance()) + File.separator + videoFileDetailsList.get(position).getTitle().replace(".", "") + ".jpg";

			holder1.ivVideoInflaterThumbnail.setTag(cacheImagePath);
			File temp = new File(cacheImagePath);
			if (temp.exists()) {
				ImageLoader.getInstance().displayImage("file://" + cacheImagePath, holder1.ivVideoInflaterThumbnail);
			} else {
				ImageLoader.getInstance().cancelDisplayTask(holder1.ivVideoInflaterThumbnail);
				holder1.ivVideoInflaterThumbnail.setImageResource(R.drawable.ic_launcher);
			}

		}

		if (viewingLevel != VideoConstants.DIRECTORY_LEVEL) {
			holder1.tvVideoInflaterSize.setText(videoFileDetailsList.get(position).getFileSize());
		}

		// Stores the current position on the row so listeners act on the item now shown after
		// recycling.
		holder1.ll_video_inflater_layout.setTag(position);

		holder1.ll_video_inflater_layout.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				if (viewingLevel == VideoConstants.DIRECTORY_LEVEL) {
					int index = (Integer) holder1.ll_video_inflater_layout.getTag();

					String filePath;

					filePath = directoriesDetailsList.get(index).getDirectoryPath();

					performLongClickAction(index, filePath);
				}

				// Returns false for both kinds of row, so the long press is never consumed, even
				// after a folder row forwards it.
				return false;
			}
		});

		holder1.ll_video_inflater_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int index = (Integer) holder1.ll_video_inflater_layout.getTag();

				// Reflects the state before the toggle below; multi-select mode overwrites it
				// straight after.
				holder1.btnVideoInflaterSelection.setText(selectedItemsIndex.contains(index) ? R.string.icon_check_square : R.string.icon_uncheck_square);

				if (v.getTag() != null) {
					String filePath;

					if (isMultiSelect) {

						// A second tap on the same row removes the index and its path that the
						// first tap added.
						if (selectedItemsIndex.contains(index)) {
							holder1.btnVideoInflaterSelection.setText(R.string.icon_uncheck_square);

							if (viewingLevel == VideoConstants.DIRECTORY_LEVEL) {
								selectedFilesPathList.remove(directoriesDetailsList.get(index).getDirectoryPath());
							} else {
								selectedFilesPathList.remove(videoFileDetailsList.get(index).getFilePath());
							}

							selectedItemsIndex.remove(Integer.valueOf(index));
						} else {
							holder1.btnVideoInflaterSelection.setText(R.string.icon_check_square);

							if (viewingLevel == VideoConstants.DIRECTORY_LEVEL) {
								selectedFilesPathList.add(directoriesDetailsList.get(index).getDirectoryPath());
							} else {
								selectedFilesPathList.add(videoFileDetailsList.get(index).getFilePath());
							}

							selectedItemsIndex.add(index);
						}

						// Tells the activity how many paths are selected.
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

				VideoMainFileAdapter.this.buttonStateChange();
			}
		});

		// Refreshes the label on every bind as well as after every click.
		VideoMainFileAdapter.this.buttonStateChange();

		// Recomputes the check icon because a recycled view may still show another row's state.
		if (selectedItemsIndex.contains(position)) {
			holder1.btnVideoInflaterSelection.setText(R.string.icon_check_square);
		} else {
			holder1.btnVideoInflaterSelection.setText(R.string.icon_uncheck_square);
		}

		return customView;
	}

	/**
	 * Marks rows 0 to totSize-1 as selected and returns totSize. totSize larger than the active
	 * list throws IndexOutOfBoundsException partway, leaving a partial selection.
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
	 * Compares counts of selected indices, not paths. At folder level videoFileDetailsList is
	 * null, so the label is left unchanged. A NullPointerException is caught and printed.
	 */
	private void buttonStateChange() {
		try {
			int flagCount = getSelectedItemsPathList().size();
			if (videoFileDetailsList != null) {
				if (videoFileDetailsList.size() == selectedItemsIndex.size()) {
					newVideoMainActivityInstance.btn_deletevideo.setText(newVideoMainActivityInstance.getString(R.string.unselect_all_files));
				} else {
					newVideoMainActivityInstance.btn_deletevideo.setText(newVideoMainActivityInstance.getString(R.string.select_all_files));
				}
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
	 * The activity receives the viewing level along with the index and path.
	 */
	public void performClickAction(int index, String filePath) {
		newVideoMainActivityInstance.performClickAction(viewingLevel, index, filePath);
	}

	public void performLongClickAction(int index, String filePath) {
		newVideoMainActivityInstance.performLongClickAction(viewingLevel, index, filePath);
	}

	/**
	 * Caches the row's child views so lookups happen once per inflated row.
	 */
	private class Holder {
		private LinearLayout ll_video_inflater_layout;
		private LinearLayout llSmallLine;
		private ImageView ivVideoInflaterThumbnail;
		private CustomImageTextView btnVideoInflaterSelection;
		private TextView tvVideoInflaterVideoName;
		private TextView tvVideoInflaterSize;

	}

	/**
	 * Returns the adapter's own list rather than a copy.
	 */
	public ArrayList<String> getSelectedItemsPathList() {
		return selectedFilesPathList;
	}
}
