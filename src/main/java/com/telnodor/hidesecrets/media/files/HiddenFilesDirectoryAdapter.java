/*
 * Lists the directories in the viewer, sorting the given list once at construction by name in
 * reverse order. getView binds each row with name, file count, folder icon and a colour cycled by
 * position. Clicks and long clicks read the row position from the container's tag and forward the
 * directory path to the viewer's performClickAction or performOnLongClickEvent, so all open and
 * long-press handling lives in the viewer. getCount also switches the viewer between the list and
 * the empty view. The selection lists are filled only by fillStoredIndex and exposed through
 * getSelectedItemsPathList.
 */
package com.telnodor.hidesecrets.media.files;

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

/**
 * This is the adapter class to hold the directories/folders
 * shown in the hidden files viewer
 */
public class HiddenFilesDirectoryAdapter extends BaseAdapter {

	private HiddenFilesViewer newHiddenFilesViewerInstance;
	private LayoutInflater inflator;
	private View customView;
	private ArrayList<String> selectedDirectoriesPathList;
	private List<Integer> selectedItemsIndex;

	private ArrayList<MyFilesDirectoryModel> directoriesDetailsList;

	/**
	 * Collections.sort reorders the caller's list in place, so the caller sees the same reversed
	 * order.
	 */
	public HiddenFilesDirectoryAdapter(Context context,
			ArrayList<MyFilesDirectoryModel> arrayList,
			HiddenFilesViewer hiddenFilesViewer) {
		newHiddenFilesViewerInstance = hiddenFilesViewer;
		selectedDirectoriesPathList = new ArrayList<String>();
		selectedItemsIndex = new ArrayList<Integer>();
		inflator = (LayoutInflater) newHiddenFilesViewerInstance.getActivity()
				.getSystemService(android.content.Context.LAYOUT_INFLATER_SERVICE);
		
		//Sorts the directory details list by name in reverse order
		Collections.sort(arrayList,
				new Comparator<MyFilesDirectoryModel>() {
					public int compare(MyFilesDirectoryModel one,
							MyFilesDirectoryModel other) {
						// Comparing other to one reverses the order, so "Beta" comes before
						// "Alpha". String.compareTo is case-sensitive and orders by character
						// code.
						return other.getDirectoryName().compareTo(
								one.getDirectoryName());
					}
				});
		
		this.directoriesDetailsList = arrayList;
	}

	@Override
	/**
	 * This will return the count/size of the directories
	 */
	public int getCount() {

		// The viewer's views may not exist yet, so visibility is only touched once both are
		// present. The count is returned either way.
		if (newHiddenFilesViewerInstance.lvFilesViewer != null 
				&& newHiddenFilesViewerInstance.llEmptyView != null) {
			if (directoriesDetailsList.size() > 0) {
				newHiddenFilesViewerInstance.llEmptyView
						.setVisibility(View.GONE);
				newHiddenFilesViewerInstance.lvFilesViewer
						.setVisibility(View.VISIBLE);
				newHiddenFilesViewerInstance.footer.setVisibility(View.VISIBLE);
			} else {
				newHiddenFilesViewerInstance.llEmptyView
						.setVisibility(View.VISIBLE);
				newHiddenFilesViewerInstance.lvFilesViewer
						.setVisibility(View.GONE);
				newHiddenFilesViewerInstance.footer.setVisibility(View.GONE);
			}
		}

		return directoriesDetailsList.size();

	}

	@Override
	/**
	 * Returns the directory at the given position
	 */
	public Object getItem(int position) {
		// Unlike HiddenFilesAdapter, this returns the directory model itself.
		return directoriesDetailsList.get(position);
	}

	@Override
	/**
	 * Returns the item id
	 */
	public long getItemId(int id) {
		return id;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		customView = convertView;
		Holder holder;
		if (customView == null) {
			customView = inflator.inflate(
					R.layout.files_folder_view_inflater, null);

			holder = new Holder();

			holder.btnThumbnail = (CustomImageTextView) customView
					.findViewById(R.id.btn_files_folder_view_inflater_thumbnail);
			holder.tvFolderName = (CustomTextView) customView
					.findViewById(R.id.tv_files_folder_view_inflater_folder_name);
			holder.tvTotalFiles = (CustomTextView) customView
					.findViewById(R.id.tv_files_folder_view_inflater_total_files);
			holder.llContainerLayout = (LinearLayout) customView
					.findViewById(R.id.ll_files_folder_view_inflater_container_layout);
			holder.llFilesFolderBackground = (LinearLayout) customView.findViewById(R.id.llFilesFolderBackground);

			holder.llFilesInflaterSmallLine = (LinearLayout) customView.findViewById(R.id.llFilesInflaterSmallLine);

			holder.iv_files_folder_view_inflater_bg = (ImageView) customView
					.findViewById(R.id.iv_files_folder_view_inflater_bg);

			customView.setTag(holder);

		} else {

			holder = (Holder) customView.getTag();

		}
		
		// Colour numbers cycle through 0 to 8, so position 12 gets colour 3.
		int colorNo = position % 9;
		MainUtility.setImageViewColorFilter(holder.iv_files_folder_view_inflater_bg, colorNo);
		MainUtility.setLinearLayoutColorBg(holder.llFilesInflaterSmallLine, colorNo);
		
		holder.tvFolderName.setText(directoriesDetailsList.get(position)
				.getDirectoryName());
		holder.tvTotalFiles.setText(String.valueOf(directoriesDetailsList
				.get(position).getTotalFilesCount()));

		// The tag is set to an empty string right before the check, so the condition always holds
		// and every row shows the folder icon.
		holder.btnThumbnail.setTag("");

		if (holder.btnThumbnail.getTag() == null
				|| holder.btnThumbnail.getTag().toString().trim().equals("")) {
			holder.btnThumbnail.setText(R.string.icon_folder);
		}

		// The position tag is what the click handlers below read, so they follow the row's current
		// position after recycling.
		holder.llContainerLayout.setTag(position);

		holder.llContainerLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// The tag is an Integer, so its string form parses back to the position.
				int position = Integer.parseInt(view.getTag().toString()
						.trim());
				String path = directoriesDetailsList.get(position)
						.getDirectoryPath();
				performClickAction(position, path);
			}

		});

		holder.llContainerLayout.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View view) {
				int position = Integer.parseInt(view.getTag().toString()
						.trim());				
				String path = directoriesDetailsList.get(position)
						.getDirectoryPath();
				performLongClickAction(position, path, view);
				return true;
			}

		});

		return customView;
	}

	/**
	 * Selects all the directories
	 */
	public int fillStoredIndex(int size) {
		// Fills both lists with positions 0 to size-1 and their paths. Unlike HiddenFilesAdapter,
		// it does not update any viewer controls.
		selectedItemsIndex.clear();
		selectedDirectoriesPathList.clear();

		for (int i = 0; i < size; i++) {

			selectedItemsIndex.add(i);
			selectedDirectoriesPathList.add(directoriesDetailsList.get(i)
					.getDirectoryPath());

		}

		return size;
	}

	public void performClickAction(int position, String path) {
		newHiddenFilesViewerInstance.performClickAction(FilesConstants.DIRECTORY_LEVEL, position, path);
	}

	/**
	 * Passes the long click on a directory to the viewer
	 * 
	 * @param position
	 * @param path
	 * @param view 
	 */
	private void performLongClickAction(int position, String path, View view) {
		// The view is passed on so the viewer can act on the pressed row itself.
		newHiddenFilesViewerInstance.performOnLongClickEvent(position, path, view);
		
	}

	public ArrayList<String> getSelectedItemsPathList() {
		// Returns the live list rather than a copy.
		return selectedDirectoriesPathList;
	}

	private class Holder {

		private LinearLayout llContainerLayout, llFilesFolderBackground, llFilesInflaterSmallLine;
		private CustomImageTextView btnThumbnail;
		private CustomTextView tvFolderName, tvTotalFiles;
		private ImageView iv_files_folder_view_inflater_bg;

	}

}
