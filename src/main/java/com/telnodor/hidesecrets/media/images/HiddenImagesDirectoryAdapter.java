/*
 * Lists image directories in a list view, sorted once by name in descending order, and tints each
 * row with a colour chosen from its position. Taps and long presses on a row read the row index
 * from the container's tag, look up the directory path, and pass index and path to the viewer's
 * performClickAction or performOnLongClickEvent. Like the grid adapter, getCount also sets the
 * visibility of the viewer's empty view, list and footers. The selected-path and index lists are
 * filled only by fillStoredIndex.
 */
package com.telnodor.hidesecrets.media.images;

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

public class HiddenImagesDirectoryAdapter extends BaseAdapter {

	private HiddenImagesViewer newHiddenImagesViewerInstance;

	private ArrayList<MyImageDirectoryModel> directoriesDetailsList;

	private LayoutInflater inflator;
	private View customView;

	private ArrayList<String> selectedDirectoriesPathList;
	private List<Integer> selectedItemsIndex;

	public HiddenImagesDirectoryAdapter(Context context,
			ArrayList<MyImageDirectoryModel> directoriesDetailsList,
			HiddenImagesViewer newHiddenImagesViewerInstance) {
		this.newHiddenImagesViewerInstance = newHiddenImagesViewerInstance;

		selectedDirectoriesPathList = new ArrayList<String>();
		selectedItemsIndex = new ArrayList<Integer>();

		inflator = (LayoutInflater) newHiddenImagesViewerInstance.getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Sorts the caller's list in place. rhs.compareTo(lhs) gives descending order, so "Beach",
		// "Zoo", "Cats" become Zoo, Cats, Beach. The comparison is case-sensitive, so names
		// starting in lowercase come before uppercase ones.
		Collections.sort(directoriesDetailsList,
				new Comparator<MyImageDirectoryModel>() {
					public int compare(MyImageDirectoryModel lhs,
							MyImageDirectoryModel rhs) {
						return rhs.getDirectoryName().compareTo(
								lhs.getDirectoryName());
					}
				});

		this.directoriesDetailsList = directoriesDetailsList;
	}

	@Override
	public int getCount() {
		// The visibility switch is skipped while these views are absent, but the count is still
		// returned.
		if (newHiddenImagesViewerInstance.lvDirectoriesViewer != null
				&& newHiddenImagesViewerInstance.llEmptyView != null) {
			if (directoriesDetailsList.size() > 0) {
				newHiddenImagesViewerInstance.llEmptyView
						.setVisibility(View.GONE);
				newHiddenImagesViewerInstance.lvDirectoriesViewer
						.setVisibility(View.VISIBLE);
				newHiddenImagesViewerInstance.footer2.setVisibility(View.GONE);
				newHiddenImagesViewerInstance.footer.setVisibility(View.VISIBLE);
			} else {
				newHiddenImagesViewerInstance.llEmptyView
						.setVisibility(View.VISIBLE);
				newHiddenImagesViewerInstance.lvDirectoriesViewer
						.setVisibility(View.GONE);
				newHiddenImagesViewerInstance.footer2.setVisibility(View.GONE);
				newHiddenImagesViewerInstance.footer.setVisibility(View.GONE);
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
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		customView = convertView;
		if (customView == null) {
			customView = inflator.inflate(
					R.layout.image_folder_view_inflater, null);

			holder = new Holder();
			holder.btnThumbnail = (CustomImageTextView) customView
					.findViewById(R.id.btn_image_folder_view_inflater_thumbnail);
			holder.tvFolderName = (CustomTextView) customView
					.findViewById(R.id.tv_image_folder_view_inflater_folder_name);

			holder.tvTotalFiles = (CustomTextView) customView
					.findViewById(R.id.tv_image_folder_view_inflater_total_files);

			holder.llContainerLayout = (LinearLayout) customView
					.findViewById(R.id.ll_image_folder_view_inflater_container_layout);
			
			holder.llImageFolderBackground = (LinearLayout) customView
					.findViewById(R.id.llImageFolderBackground);
			
			holder.iv_image_folder_view_inflater_bg = (ImageView) customView
					.findViewById(R.id.iv_image_folder_view_inflater_bg);
			
			holder.llSmallLine = (LinearLayout) customView
					.findViewById(R.id.llSmallLine);

			customView.setTag(holder);
		} else
			holder = (Holder) customView.getTag();

		

		    // Cycles through nine colour indexes, so rows 4 and 13 share colour 4.
		    int colorNo = position % 9;
		    MainUtility.setImageViewColorFilter(holder.iv_image_folder_view_inflater_bg, colorNo);
		    MainUtility.setLinearLayoutColorBg(holder.llSmallLine, colorNo);
		
		holder.tvFolderName.setText(directoriesDetailsList.get(position)
				.getDirectoryName());
		holder.tvTotalFiles.setText(String.valueOf(directoriesDetailsList.get(
				position).getTotalImagesCount()));

		// A thumbnail view without a tag shows the generic images icon; a non-blank tag hides it.
		if (holder.btnThumbnail.getTag() == null
				|| holder.btnThumbnail.getTag().toString().trim().equals("")) {
			holder.btnThumbnail.setText(newHiddenImagesViewerInstance
					.getActivity().getString(R.string.icon_images));
			holder.btnThumbnail.setVisibility(View.VISIBLE);
		} else {
			holder.btnThumbnail.setVisibility(View.GONE);
		}

		// The position is stored as a tag and parsed back in the listeners. It is rebound on each
		// call because recycled rows change position.
		holder.llContainerLayout.setTag(position);
		holder.llContainerLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int index = Integer.parseInt(v.getTag().toString().trim());
				String fileOrDirectoryPath = directoriesDetailsList.get(index)
						.getDirectoryPath();
				performClickAction(index, fileOrDirectoryPath);
			}
		});

		holder.llContainerLayout
				.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						int index = Integer.parseInt(v.getTag().toString()
								.trim());
						String fileOrDirectoryPath = directoriesDetailsList
								.get(index).getDirectoryPath();
						performLongClickAction(index, fileOrDirectoryPath, v);
						return true;
					}
				});

		return customView;
	}

	/**
	 * Selects directories 0 to size-1 after clearing both lists. size above the list length makes
	 * get throw.
	 */
	public int fillStoredIndex(int size) {
		selectedItemsIndex.clear();
		selectedDirectoriesPathList.clear();

		for (int i = 0; i < size; i++) {
			selectedItemsIndex.add(i);
			selectedDirectoriesPathList.add(directoriesDetailsList.get(i)
					.getDirectoryPath());
		}

		return size;
	}

	public void performClickAction(int index, String fileOrDirectoryPath) {
		newHiddenImagesViewerInstance.performClickAction(
				ImageConstants.DIRECTORY_LEVEL, index, fileOrDirectoryPath);
	}

	private void performLongClickAction(int index, String fileOrDirectoryPath,
			View v) {
		newHiddenImagesViewerInstance.performOnLongClickEvent(index,
				fileOrDirectoryPath, v);
	}

	public ArrayList<String> getSelectedItemsPathList() {
		return selectedDirectoriesPathList;
	}

	private class Holder {
		private CustomImageTextView btnThumbnail;
		private CustomTextView tvFolderName;
		private CustomTextView tvTotalFiles;
		private LinearLayout llContainerLayout;
		private LinearLayout llImageFolderBackground;
		private ImageView iv_image_folder_view_inflater_bg;
		private LinearLayout llSmallLine;
	}
}
