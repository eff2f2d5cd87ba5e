/*
 * Lists audio directories sorted case-insensitively by name, with each row showing the name, the
 * audio file count and a folder icon. Taps and long presses read the row index back from the
 * container's tag and hand the index and directory path to the viewer. A tap goes through
 * performClickAction at DIRECTORY_LEVEL and a long press through performOnLongClickEvent. getCount
 * also switches the viewer's empty view and list visibility. fillStoredIndex fills a selection of
 * directory indices and paths, which can be read back as paths.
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
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class HiddenAudioDirectoryAdapter extends BaseAdapter {

	private ArrayList<MyAudioDirectoryModel> directoriesDetailsList;
	private View customView;
	private LayoutInflater inflator;
	private ArrayList<String> selectedDirectoriesPathList;
	private List<Integer> selectedItemsIndex;
	private HiddenAudioViewer newHiddenAudioViewerInstance;

	public HiddenAudioDirectoryAdapter(Context context,
			ArrayList<MyAudioDirectoryModel> directoriesDetailsList,
			final HiddenAudioViewer newHiddenAudioViewerInstance) {
		this.newHiddenAudioViewerInstance = newHiddenAudioViewerInstance;
		selectedDirectoriesPathList = new ArrayList<String>();
		selectedItemsIndex = new ArrayList<Integer>();
		inflator = (LayoutInflater) newHiddenAudioViewerInstance.getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The sort reorders the caller's list in place before it is stored, so every later
		// position refers to the sorted order. Names are compared upper-cased, so "beta" sorts
		// before "Zed"; each directory name must be non-null.
		Collections.sort(directoriesDetailsList,
				new Comparator<MyAudioDirectoryModel>() {

					@Override
					public int compare(MyAudioDirectoryModel lhs,
							MyAudioDirectoryModel rhs) {

						return lhs.getDirectoryName().toUpperCase()
								.compareTo(rhs.getDirectoryName().toUpperCase());

					}
				});
		this.directoriesDetailsList = directoriesDetailsList;

	}

	private class Holder {
		private CustomImageTextView btnThumbnail;
		private CustomTextView tvFolderName, tvTotalFiles;
		private LinearLayout llContainerLayout, llAudioFolderBackground,
				llSmallLine;
		private ImageView iv_audio_folder_view_inflater_bg;
	}

	/**
	 * Visibility changes only when both viewer views exist; an empty list is made INVISIBLE rather
	 * than GONE, and no footer is touched here.
	 */
	@Override
	public int getCount() {
		if (newHiddenAudioViewerInstance.lvAudioFilesViewer != null
				&& newHiddenAudioViewerInstance.llEmptyView != null) {
			if (directoriesDetailsList.size() > 0) {

				newHiddenAudioViewerInstance.llEmptyView
						.setVisibility(View.GONE);
				newHiddenAudioViewerInstance.lvAudioFilesViewer
						.setVisibility(View.VISIBLE);
			} else {
				newHiddenAudioViewerInstance.llEmptyView
						.setVisibility(View.VISIBLE);
				newHiddenAudioViewerInstance.lvAudioFilesViewer
						.setVisibility(View.INVISIBLE);
			}
		}
		return directoriesDetailsList.size();
	}

	/**
	 * Unlike getItemId, this returns the directory model at the position.
	 */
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
		// converts the Layout file into View Object So that it can be manipulat
		customView = convertView;
		Holder holder;
		if (customView == null) {

			customView = inflator.inflate(R.layout.audio_folder_view_inflater,
					null);
			holder = new Holder();
			holder.btnThumbnail = (CustomImageTextView) customView
					.findViewById(R.id.btn_audio_folder_view_inflater_thumbnail);
			holder.tvFolderName = (CustomTextView) customView
					.findViewById(R.id.tv_audio_folder_view_inflater_folder_name);
			holder.tvTotalFiles = (CustomTextView) customView
					.findViewById(R.id.tv_audio_folder_view_inflater_total_files);
			holder.llContainerLayout = (LinearLayout) customView
					.findViewById(R.id.ll_audio_folder_view_inflater_container_layout);
			holder.llAudioFolderBackground = (LinearLayout) customView
					.findViewById(R.id.llAudioFolderBackground);
			holder.llSmallLine = (LinearLayout) customView
					.findViewById(R.id.llSmallLine);
			holder.iv_audio_folder_view_inflater_bg = (ImageView) customView
					.findViewById(R.id.iv_audio_folder_view_inflater_bg);
			customView.setTag(holder);
		} else {
			holder = (Holder) customView.getTag();
		}

		// Same nine-slot colour cycle as the audio list, so position 9 reuses slot 0.
		int colorNo = position % 9;
		MainUtility.setImageViewColorFilter(
				holder.iv_audio_folder_view_inflater_bg, colorNo);
		MainUtility.setLinearLayoutColorBg(holder.llSmallLine, colorNo);
		holder.tvFolderName.setText(directoriesDetailsList.get(position)
				.getDirectoryName());
		holder.tvTotalFiles.setText(String
				.valueOf(directoriesDetailsList.get(position)
						.getTotalAudioFilesCount()));
		// The thumbnail gets an empty tag and the folder icon on every bind, so a recycled row
		// never keeps an earlier value.
		holder.btnThumbnail.setTag("");
		holder.btnThumbnail.setText(newHiddenAudioViewerInstance
				.getString(R.string.icon_folder));

		holder.llContainerLayout.setTag(position);
		// Registering OnclickListener
		holder.llContainerLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The tag holds the int position set on bind; parsing its string form gives the
				// index back, e.g. tag 3 becomes "3" and then 3.
				int index = Integer.parseInt(v.getTag().toString().trim());
				String fileOrDirectoryPath = directoriesDetailsList.get(index)
						.getDirectoryPath();
				performClickAction(index, fileOrDirectoryPath);

			}
		});

		holder.llContainerLayout
				.setOnLongClickListener(new View.OnLongClickListener() {

					// Long click event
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
	 * Selects directories 0 to size-1, indices and paths, without refreshing any viewer controls;
	 * size must not exceed the list's size or get throws. Returns size.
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
		newHiddenAudioViewerInstance.performClickAction(AudioConstants.DIRECTORY_LEVEL, index,
				fileOrDirectoryPath);

	}

	private void performLongClickAction(int index, String fileOrDirectoryPath,
			View v) {
		newHiddenAudioViewerInstance.performOnLongClickEvent(index,
				fileOrDirectoryPath, v);

	}

	/**
	 * Returns the live path list rather than a copy.
	 */
	public ArrayList<String> getSelectedItemsPathList() {
		return selectedDirectoriesPathList;
	}
}
