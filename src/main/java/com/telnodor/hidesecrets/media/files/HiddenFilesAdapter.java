/*
 * Backs the hidden files list with one adapter that works on either directory models or file
 * models, chosen once by the viewing level given to the constructor. getView binds each row,
 * colours it by position and attaches click and long-click handlers that both go through
 * onFileClick. onFileClick either toggles the row's selection or hands its path to the viewer to
 * open. Selection lives in two matching lists, paths and positions, which onFileClick,
 * fillStoredIndex and resetStoredIndex change together. buttonStateChange then syncs the viewer's
 * action layout and select-all controls, and getCount also switches the viewer between its list
 * and empty view.
 */
package com.telnodor.hidesecrets.media.files;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.telnodor.hidesecrets.R;
import com.telnodor.hidesecrets.main.MainUtility;
import com.telnodor.hidesecrets.media.MediaUtility;
import com.telnodor.hidesecrets.ui.CustomImageTextView;
import com.telnodor.hidesecrets.ui.CustomTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * This is the adapter to hold the directories or files shown in the hidden files viewer
 */
public class HiddenFilesAdapter extends BaseAdapter {

	/**
	 * Viewer whose views, flags and callbacks this adapter drives directly, including the empty
	 * view, list, footer, action layout and select-all buttons.
	 */
	private HiddenFilesViewer newHiddenFilesViewerInstance;
	private LayoutInflater inflator;
	/**
	 * Holds the row most recently returned by getView and is overwritten on every call.
	 */
	private View customView;
	private boolean isMultiSelect;
	/**
	 * Paths of the selected rows; it grows and shrinks together with selectedItemsIndex.
	 */
	private ArrayList<String> selectedFilesPathList;
	/**
	 * Positions of the selected rows. getView reads them to draw checkboxes, and buttonStateChange
	 * compares their count with the file count.
	 */
	private List<Integer> selectedItemsIndex;

	/**
	 * Only the list matching viewingLevel is assigned; the other stays null, which
	 * buttonStateChange relies on.
	 */
	private ArrayList<MyFilesDirectoryModel> directoriesDetailsList;
	private ArrayList<MyFilesModel> fileDetailsList;

	/**
	 * Stores the current container viewing level
	 */
	private int viewingLevel = FilesConstants.DIRECTORY_LEVEL;

	/**
	 * hiddenFilesList must hold MyFilesDirectoryModel items at DIRECTORY_LEVEL and MyFilesModel
	 * items otherwise. The cast is unchecked, so a wrong element type only fails when an element
	 * is read.
	 */
	public HiddenFilesAdapter(int viewingLevel,
			ArrayList<?> hiddenFilesList, HiddenFilesViewer hiddenFilesViewer) {
		this.viewingLevel = viewingLevel;
		newHiddenFilesViewerInstance = hiddenFilesViewer;
		selectedFilesPathList = new ArrayList<String>();
		selectedItemsIndex = new ArrayList<Integer>();
		inflator = (LayoutInflater) newHiddenFilesViewerInstance.getActivity()
				.getSystemService(android.content.Context.LAYOUT_INFLATER_SERVICE);

		if (viewingLevel == FilesConstants.DIRECTORY_LEVEL) {
			this.directoriesDetailsList = (ArrayList<MyFilesDirectoryModel>) hiddenFilesList;
		} else {
			this.fileDetailsList = (ArrayList<MyFilesModel>) hiddenFilesList;
		}

	}

	@Override
	/**
	 * This will return the count/size of the elements. (Elements can be folders or files)
	 */
	public int getCount() {
		// ListView calls this during layout, so the visibility switch runs as a side effect. For
		// example, with zero items the empty view shows and the list and footer hide.
		int size = 0;
		if (viewingLevel == FilesConstants.DIRECTORY_LEVEL) {
			size = directoriesDetailsList.size();
		} else {
			size = fileDetailsList.size();
		}
		if (size > 0) {
			newHiddenFilesViewerInstance.llEmptyView.setVisibility(View.GONE);
			newHiddenFilesViewerInstance.lvFilesViewer
					.setVisibility(View.VISIBLE);
			newHiddenFilesViewerInstance.footer.setVisibility(View.VISIBLE);
		} else {
			newHiddenFilesViewerInstance.llEmptyView
					.setVisibility(View.VISIBLE);
			newHiddenFilesViewerInstance.lvFilesViewer.setVisibility(View.GONE);
			newHiddenFilesViewerInstance.footer.setVisibility(View.GONE);
		}
		return size;
	}

	/**
	 * Returns the item position
	 */
	public Object getItem(int position) {
		// Returns the position itself rather than the model, so callers get an Integer.
		return position;
	}

	/**
	 * Returns the item id
	 */
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Method holds the particular list item view
	 */
	public View getView(final int position, View convertView,
			ViewGroup paramViewGroup) {
		// Reuses a recycled row when one is given and inflates a new row plus Holder only when
		// convertView is null.
		customView = convertView;
		Holder hold;
		if (customView == null) {
			customView = inflator.inflate(R.layout.medialist, null);
			hold = new Holder();
			hold.ll_medialayout = (LinearLayout) customView
					.findViewById(R.id.ll_medialayout);
			hold.llMediaListBackground = (LinearLayout) customView.findViewById(R.id.llMediaListBackground);
			hold.btn_songselection = (CustomImageTextView) customView
					.findViewById(R.id.btn_songselection);
			hold.tv_songname = (CustomTextView) customView
					.findViewById(R.id.tv_songname);
			hold.tv_songdetails = (CustomTextView) customView
					.findViewById(R.id.tv_songdetails);
			hold.btn_filephoto = (CustomImageTextView) customView
					.findViewById(R.id.btn_songphoto);
			hold.iv_medialist_bg = (ImageView) customView.findViewById(R.id.iv_medialist_bg);
			hold.llSmallLine = (LinearLayout) customView.findViewById(R.id.llSmallLine);

			customView.setTag(hold);
		} else {
			hold = (Holder) customView.getTag();
		}

		// Colour numbers cycle through 0 to 8, so rows repeat every nine. For example, position 10
		// gets colour 1.
		int colorNo = position % 9;
		MainUtility.setImageViewColorFilter(hold.iv_medialist_bg, colorNo);
		MainUtility.setLinearLayoutColorBg(hold.llSmallLine, colorNo);
		
		// Rows are recycled, so the background is reset on every bind.
		hold.ll_medialayout
				.setBackgroundResource(R.drawable.files_list_item_selector);

		if (viewingLevel == FilesConstants.DIRECTORY_LEVEL) {
			hold.tv_songname.setText(directoriesDetailsList.get(position)
					.getDirectoryName());
			hold.tv_songdetails.setText(directoriesDetailsList.get(position)
					.getTotalFilesCount()
					+ " files");
		} else {
			String fileNameWithExt = fileDetailsList.get(position)
					.getFileName();
			hold.tv_songname.setText(fileNameWithExt);
			try {
				// The extension runs from the last dot, so "notes.txt" gives ".txt". A name with
				// no dot gives -1, substring(-1) throws, and the catch below falls back to the
				// plain file icon.
				int charPos = fileNameWithExt.lastIndexOf(".");
				hold.btn_filephoto
						.setText(newHiddenFilesViewerInstance
								.getString(MediaUtility
										.getIconTextByExtenstion(fileNameWithExt
												.substring(charPos))));
			} catch (StringIndexOutOfBoundsException e) {
				hold.btn_filephoto
						.setText(newHiddenFilesViewerInstance
								.getString(R.string.icon_simple_file));
			}

			// File rows hide the details line. Directory rows keep it for the "N files" text.
			hold.tv_songdetails.setVisibility(View.GONE);
		}
		// The position tag is read back by onFileClick, so handlers act on the row's current
		// position after recycling.
		hold.ll_medialayout.setTag(position);

		/**
		 * On clicking the layout, the item is selected/unselected or opened
		 */
		final Holder holder = hold;
		// New listeners are set on every bind and replace those left on a recycled row.
		hold.ll_medialayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				onFileClick(view, holder);

			}
		});

		/**
		 * On longclicking the layout, multi selection is enabled and the item is selected
		 */
		hold.ll_medialayout.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {

				// The first long click vibrates and asks the viewer to enable multi-selection. The
				// row is then passed to onFileClick like a normal click.
				if (!isMultiSelect) {
					MainUtility.VibrateOnce(newHiddenFilesViewerInstance
							.getActivity());
					newHiddenFilesViewerInstance.enableMultiSelection();
				}
				onFileClick(v, holder);

				return true;

			}
		});

		// The checkbox is only visible while multi-select is on.
		if (isMultiSelect) {
			hold.btn_songselection.setVisibility(View.VISIBLE);
		} else {
			hold.btn_songselection.setVisibility(View.GONE);
		}

		buttonStateChange();

		// Checkbox text comes from selectedItemsIndex, so a recycled row shows its own selection
		// and not the previous row's.
		if (selectedItemsIndex.contains(position)) {
			hold.btn_songselection.setText(newHiddenFilesViewerInstance
					.getString(R.string.icon_check_square));
		} else {
			hold.btn_songselection.setText(newHiddenFilesViewerInstance
					.getString(R.string.icon_uncheck_square));
		}
		return customView;
	}

	private void onFileClick(View view, Holder holder) {

		int position = (Integer) holder.ll_medialayout.getTag();
		// The checked icon is set first. The deselect branch below overwrites it with the
		// unchecked icon.
		holder.btn_songselection.setText(newHiddenFilesViewerInstance
				.getString(R.string.icon_check_square));

		// The row layout always carries the position tag from getView, so clicks routed from it
		// pass this check.
		if (view.getTag() != null) {
			String internalPath = "";

			if (isMultiSelect) {

				if (selectedItemsIndex.contains(position)) {
					holder.btn_songselection.setVisibility(View.VISIBLE);
					holder.btn_songselection
							.setText(newHiddenFilesViewerInstance
									.getString(R.string.icon_uncheck_square));
					if (viewingLevel == FilesConstants.DIRECTORY_LEVEL) {
						internalPath = directoriesDetailsList.get(
								position).getDirectoryPath();
						selectedFilesPathList.remove(internalPath);
					} else {
						internalPath = fileDetailsList.get(position)
								.getFilePath();
						selectedFilesPathList.remove(internalPath);
					}

					// Boxing the position makes this remove(Object), which removes the value.
					// remove(int) would instead drop whatever sits at that index.
					selectedItemsIndex.remove(new Integer(position));

				} else {

					holder.btn_songselection.setVisibility(View.VISIBLE);

					if (viewingLevel == FilesConstants.DIRECTORY_LEVEL) {
						internalPath = directoriesDetailsList.get(
								position).getDirectoryPath();
						selectedFilesPathList.add(internalPath);
					} else {
						internalPath = fileDetailsList.get(position)
								.getFilePath();
						selectedFilesPathList.add(internalPath);
					}
					selectedItemsIndex.add(position);

				}

				// Reports the new selected count to the viewer after each toggle.
				updateSelectedItemsNumber();

			} else {
				// Outside multi-select, a click opens the directory or file through the viewer
				// instead of selecting it.
				if (viewingLevel == FilesConstants.DIRECTORY_LEVEL) {
					internalPath = directoriesDetailsList.get(position)
							.getDirectoryPath();
				} else {
					internalPath = fileDetailsList.get(position).getFilePath();
				}
				/* Lets the viewer handle the click on the directory or file */
				performClickAction(position, internalPath);

			}

		}

		/** 
		 * Updates the action layout and the 'select all' button state
		 */
		buttonStateChange();
	}

	/**
	 * Selects all the items
	 */
	public int fillStoredIndex(int size) {
		// Both lists are cleared, then positions 0 to size-1 are added. For example, size 3 gives
		// [0,1,2] and three paths. size must not exceed the backing list or get throws.
		selectedItemsIndex.clear();
		selectedFilesPathList.clear();

		for (int i = 0; i < size; i++) {
			if (viewingLevel == FilesConstants.DIRECTORY_LEVEL) {
				selectedItemsIndex.add(i);
				selectedFilesPathList.add(directoriesDetailsList.get(i)
						.getDirectoryPath());
			} else {
				selectedItemsIndex.add(i);
				selectedFilesPathList.add(fileDetailsList.get(i).getFilePath());
			}
		}

		buttonStateChange();

		return size;
	}

	/**
	 * This will show or hide the files action layout depending upon
	 * the selected items, and update the 'select all' button
	 */
	private void buttonStateChange() {
		// The action layout shows while at least one path is selected.
		if (selectedFilesPathList != null && selectedFilesPathList.size() > 0) {
			newHiddenFilesViewerInstance.ll_FilesAction
					.setVisibility(View.VISIBLE);
		} else {
			newHiddenFilesViewerInstance.ll_FilesAction
					.setVisibility(View.GONE);
		}

		// Only file level updates the select-all controls; at directory level fileDetailsList is
		// null. The test compares counts, so 5 files with 5 selected shows "unselect all" and sets
		// isSelectAll to true.
		if (fileDetailsList != null) {
			if (fileDetailsList.size() == selectedItemsIndex.size()) {
				newHiddenFilesViewerInstance.btnMultiSelectFiles
						.setText(newHiddenFilesViewerInstance
								.getString(R.string.unselect_all_files));
				newHiddenFilesViewerInstance.btnFilesUnselectAll
						.setText(newHiddenFilesViewerInstance
								.getString(R.string.icon_check_square));

				newHiddenFilesViewerInstance.isSelectAll = true;
			} else {
				newHiddenFilesViewerInstance.btnMultiSelectFiles
						.setText(newHiddenFilesViewerInstance
								.getString(R.string.select_all_files));
				newHiddenFilesViewerInstance.btnFilesUnselectAll
						.setText(newHiddenFilesViewerInstance
								.getString(R.string.icon_uncheck_square));

				newHiddenFilesViewerInstance.isSelectAll = false;
			}
		}

	}

	/**
	 * This will clear all the selections from the view
	 */
	public void resetStoredIndex() {
		// Clears both selection lists and refreshes the viewer controls. Rows redraw their
		// checkboxes the next time getView binds them.
		selectedFilesPathList.clear();
		selectedItemsIndex.clear();

		buttonStateChange();
	}

	public void updateSelectedItemsNumber() {
		// The count passed is the number of selected paths.
		newHiddenFilesViewerInstance
				.updateSelectedItemsNumber(selectedFilesPathList.size());
	}

	/**
	 * Stores the holder fields
	 */
	private class Holder {
		/**
		 * Views looked up once per inflated row and reused through the row's tag.
		 */
		private LinearLayout ll_medialayout, llMediaListBackground,
		llSmallLine;
		private CustomImageTextView btn_songselection, btn_filephoto;
		private CustomTextView tv_songname, tv_songdetails;
		private ImageView iv_medialist_bg;
	}

	public void setMultiSelect(boolean multiSelect) {
		// Only the flag changes here; each row's checkbox visibility follows the next time getView
		// binds it.
		isMultiSelect = multiSelect;
	}

	public boolean isMultiSelect() {
		return isMultiSelect;
	}

	public void performClickAction(int position, String path) {
		// Forwards the click with this adapter's viewing level so the viewer knows whether the
		// path is a directory or a file.
		newHiddenFilesViewerInstance.performClickAction(viewingLevel, position,
				path);
	}

	/**
	 * Sets the selected items path in a list
	 * 
	 * @param selectedItemPath
	 */
	public void setSelectedItemPathList(ArrayList<String> selectedItemPath) {
		// Replaces the list by reference and leaves selectedItemsIndex alone, so
		// setSelectedItemsIndex is needed to keep both lists matching.
		selectedFilesPathList = selectedItemPath;
	}

	public ArrayList<String> getSelectedItemsPathList() {
		// Returns the live list, so changes made by the caller affect this adapter's selection.
		return selectedFilesPathList;
	}

	public List<Integer> getSelectedItemsIndex() {
		return selectedItemsIndex;
	}

	public void setSelectedItemsIndex(List<Integer> selectedItemsIndex) {
		this.selectedItemsIndex = selectedItemsIndex;
	}

}
