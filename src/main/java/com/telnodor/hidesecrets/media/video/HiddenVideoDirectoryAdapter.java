/*
 * Backs a list of hidden-video folders, sorted once in the constructor by name in reverse order.
 * getView binds each folder's name, its video count and a color picked from its position. Both
 * click kinds read the row position from the container's tag and hand the folder path to the
 * owning viewer: a tap goes to performClickAction at DIRECTORY_LEVEL, and a long press goes to
 * performOnLongClickEvent together with the pressed view. getCount also switches the viewer's
 * empty view, list and footer. fillStoredIndex fills the selection lists for select-all, and
 * getSelectedItemsPathList exposes the selected paths.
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
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class HiddenVideoDirectoryAdapter extends BaseAdapter {

	private LayoutInflater inflator;

	private ArrayList<MyVideoDirectoryModel> directoriesDetailsList;
	private HiddenVideoViewer newHiddenVideoViewerInstance;
	private View customView;

	// Paths of the selected folders
	private ArrayList<String> selectedDirectoriesPathList;
	/**
	 * Holds positions matching selectedDirectoriesPathList entry for entry; apart from the
	 * constructor, fillStoredIndex is its only writer.
	 */
	private List<Integer> selectedItemsIndex;

	public HiddenVideoDirectoryAdapter(Context con, ArrayList<MyVideoDirectoryModel> directoriesDetailsList,
			HiddenVideoViewer newHiddenVideoViewerInstance) {
		this.newHiddenVideoViewerInstance = newHiddenVideoViewerInstance;
		selectedDirectoriesPathList = new ArrayList<String>();
		selectedItemsIndex = new ArrayList<Integer>();
		inflator = (LayoutInflater) newHiddenVideoViewerInstance.getActivity().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);

		// Sorts the caller's list in place before keeping it, descending by case-sensitive name
		// comparison. Names B, a, C become a, C, B, because lowercase letters compare after
		// uppercase ones.
		Collections.sort(directoriesDetailsList, new Comparator<MyVideoDirectoryModel>() {
			@Override
			public int compare(MyVideoDirectoryModel object1, MyVideoDirectoryModel object2) {
				return object2.getDirectoryName().compareTo(object1.getDirectoryName());
			}
		});

		this.directoriesDetailsList = directoriesDetailsList;
	}

	@Override
	public int getCount() {
		// Visibility is switched only once both views exist, so a count requested before the
		// viewer's layout is set up just returns the size.
		if (newHiddenVideoViewerInstance.lvVideoFilesViewer != null && newHiddenVideoViewerInstance.llEmptyView != null) {
			if (directoriesDetailsList.size() > 0) {
				newHiddenVideoViewerInstance.llEmptyView.setVisibility(View.GONE);
				newHiddenVideoViewerInstance.lvVideoFilesViewer.setVisibility(View.VISIBLE);
				newHiddenVideoViewerInstance.footer.setVisibility(View.VISIBLE);
			} else {
				newHiddenVideoViewerInstance.llEmptyView.setVisibility(View.VISIBLE);
				newHiddenVideoViewerInstance.lvVideoFilesViewer.setVisibility(View.GONE);
				newHiddenVideoViewerInstance.footer.setVisibility(View.GONE);
			}
		}
		return directoriesDetailsList.size();
	}

	@Override
	public Object getItem(int position) {
		return directoriesDetailsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		customView = convertView;
		Holder holder;
		if (customView == null) {
			customView = inflator.inflate(R.layout.video_folder_view_inflater, null);
			holder = new Holder();
			holder.btnThumbnail = (CustomImageTextView) customView
					.findViewById(R.id.btn_video_folder_view_inflater_thumbnail);
			holder.tvFolderName = (CustomTextView) customView
					.findViewById(R.id.tv_video_folder_view_inflater_folder_name);
			holder.tvTotalFiles = (CustomTextView) customView
					.findViewById(R.id.tv_video_folder_view_inflater_total_files);
			holder.llSmallLine = (LinearLayout) customView.findViewById(R.id.llSmallLine);
			holder.llContainerLayout = (LinearLayout) customView
					.findViewById(R.id.ll_video_folder_view_inflater_container_layout);
			holder.llVideoFolderBackground = (LinearLayout) customView.findViewById(R.id.llVideoFolderBackground);
			holder.iv_video_folder_view_inflater_bg = (ImageView) customView
					.findViewById(R.id.iv_video_folder_view_inflater_bg);
			customView.setTag(holder);
		} else {
			holder = (Holder) customView.getTag();
		}
		// One nine-color cycle by position drives both the background tint and the small line;
		// position 20 gives color 2.
		int colorNo = position % 9;
		MainUtility.setImageViewColorFilter(holder.iv_video_folder_view_inflater_bg, colorNo);
		MainUtility.setLinearLayoutColorBg(holder.llSmallLine, colorNo);
		holder.tvFolderName.setText(directoriesDetailsList.get(position).getDirectoryName());
		holder.tvTotalFiles.setText(String.valueOf(directoriesDetailsList.get(position).getTotalVideoFilesCount()));
		// The thumbnail gets an empty tag and shows the folder icon glyph as text rather than as
		// an image.
		holder.btnThumbnail.setTag("");
		holder.btnThumbnail.setText(newHiddenVideoViewerInstance.getString(R.string.icon_folder));
		// The click handlers read this tag back as a string and parse it: position 7 is stored as
		// Integer 7, read as "7" and parsed back to 7.
		holder.llContainerLayout.setTag(Integer.valueOf(position));
		holder.llContainerLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int index = Integer.parseInt(v.getTag().toString().trim());
				String fileOrDirectoryPath = directoriesDetailsList.get(index).getDirectoryPath();
				performClickAction(index, fileOrDirectoryPath);
			}
		});

		holder.llContainerLayout.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				int index = Integer.parseInt(v.getTag().toString().trim());
				String fileOrDirectoryPath = directoriesDetailsList.get(index).getDirectoryPath();
				performLongClickAction(index, fileOrDirectoryPath, v);
				// Returning true consumes the long press, so no tap follows it.
				return true;
			}
		});

		return customView;
	}

	/**
	 * Fill All item in the Available Location so when do select all than store
	 * all data in the available list
	 */
	public int fillStoredIndex(int totalItems) {
		// Unlike the file adapter's version, this refreshes no buttons. A totalItems above the
		// folder count makes get(i) throw IndexOutOfBoundsException.
		selectedItemsIndex.clear();
		selectedDirectoriesPathList.clear();
		for (int i = 0; i < totalItems; i++) {
			selectedItemsIndex.add(i);
			selectedDirectoriesPathList.add(directoriesDetailsList.get(i).getDirectoryPath());
		}
		return totalItems;
	}

	public void performClickAction(int index, String fileOrDirectoryPath) {
		newHiddenVideoViewerInstance.performClickAction(VideoConstants.DIRECTORY_LEVEL, index, fileOrDirectoryPath);
	}

	private void performLongClickAction(int index, String fileOrDirectoryPath, View v) {
		newHiddenVideoViewerInstance.performOnLongClickEvent(index, fileOrDirectoryPath, v);
	}

	public ArrayList<String> getSelectedItemsPathList() {
		return selectedDirectoriesPathList;
	}

	/**
	 * Caches a row's child views so a recycled row skips findViewById.
	 */
	private class Holder {
		private LinearLayout llContainerLayout;
		private LinearLayout llVideoFolderBackground;
		private ImageView iv_video_folder_view_inflater_bg;
		private CustomImageTextView btnThumbnail;
		private CustomTextView tvFolderName;
		private CustomTextView tvTotalFiles;
		private LinearLayout llSmallLine;
	}
}
