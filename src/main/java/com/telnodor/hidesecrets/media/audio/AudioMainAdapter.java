/*
 * Backs a list of either audio directories or audio files, chosen once by the viewing level passed
 * to the constructor, and tracks a multi-selection over it. getView binds each row and attaches
 * its click handlers. When multi-select is on, a click toggles the row in two parallel selection
 * lists: row indexes and file paths. Otherwise a click passes the row's path back to the owning
 * activity. After each bind and click, the activity's select-all button label is refreshed by
 * comparing the activity's fileCount with the number of selected paths.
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

public class AudioMainAdapter extends BaseAdapter {
	
	// 3 is the directory level; any other level lists audio files
	private int viewingLevel = AudioConstants.DIRECTORY_LEVEL;
	
	private LayoutInflater inflator;
	/**
	 * Owning screen: it supplies the inflater, strings, fileCount and the select-all button, and
	 * it receives click, long-click and selection-count callbacks.
	 */
	private AudioMainActivity newAudioMainActivityInstance;
	
	private boolean isMultiSelect;
	/**
	 * Selected row positions, kept in step with selectedFilesPathList, which holds the matching
	 * directory or file paths; resetStoredIndex and fillStoredIndex clear both together.
	 */
	private List<Integer> selectedItemsIndex;
	private ArrayList<String> selectedFilesPathList;
	
	/**
	 * The constructor sets only the list that matches viewingLevel and leaves the other null, so
	 * every access goes through the same level check.
	 */
	private ArrayList<MyAudioDirectoryModel> directoriesDetailsList;
	private ArrayList<MyAudioFileDetailsModel> audioFileDetailsList;
	
	/**
	 * Row view for the latest getView call; it is held in a field but only read inside getView.
	 */
	private View customView;
	
	public AudioMainAdapter(int viewingLevel, ArrayList<?> selectedEntityList, AudioMainActivity activity) {
		this.viewingLevel = viewingLevel;
		this.newAudioMainActivityInstance = activity;
		selectedFilesPathList = new ArrayList<String>();
		selectedItemsIndex = new ArrayList<Integer>();
		inflator = (LayoutInflater) newAudioMainActivityInstance.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		if(this.viewingLevel == AudioConstants.DIRECTORY_LEVEL) {
			// Unchecked cast: at directory level the caller must pass MyAudioDirectoryModel items,
			// and MyAudioFileDetailsModel items otherwise. A mismatch only shows up as a
			// ClassCastException when an element is read.
			directoriesDetailsList = (ArrayList<MyAudioDirectoryModel>) selectedEntityList;
			
		} else {
			audioFileDetailsList = (ArrayList<MyAudioFileDetailsModel>) selectedEntityList;
		}
	}

	@Override
	public int getCount() {
		return (viewingLevel == AudioConstants.DIRECTORY_LEVEL) ? directoriesDetailsList.size() : audioFileDetailsList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than a model; callers that need data index the lists
		// by position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		customView = convertView;
		Holder holder;
		
		// Child view lookups run only for a freshly inflated row; a recycled row reuses the Holder
		// stored in its tag.
		if (customView == null) {
			customView = inflator.inflate(R.layout.medialist, null);
			holder = new Holder();
			holder.ll_medialayout = (LinearLayout) customView.findViewById(R.id.ll_medialayout);
			holder.llMediaListBackground = (LinearLayout) customView.findViewById(R.id.llMediaListBackground);
			holder.btn_songselection = (CustomImageTextView) customView.findViewById(R.id.btn_songselection);
			holder.tv_songname = (CustomTextView) customView.findViewById(R.id.tv_songname);
			holder.tv_songdetails = (CustomTextView) customView.findViewById(R.id.tv_songdetails);
			holder.btn_songphoto = (CustomImageTextView) customView.findViewById(R.id.btn_songphoto);
			holder.iv_medialist_bg = (ImageView) customView.findViewById(R.id.iv_medialist_bg);
            holder.llSmallLine=(LinearLayout) customView.findViewById(R.id.llSmallLine);
			customView.setTag(holder);
		} else {
			holder = (Holder) customView.getTag();
		}
		
		if(viewingLevel == AudioConstants.DIRECTORY_LEVEL) {
			holder.tv_songname.setText(directoriesDetailsList.get(position).getDirectoryName());
			holder.tv_songdetails.setText(""+directoriesDetailsList.get(position).getTotalAudioFilesCount() + " files");
			holder.btn_songselection.setVisibility(View.INVISIBLE);
			holder.btn_songphoto.setText(newAudioMainActivityInstance.getString(R.string.icon_folder));
		} else {
			holder.tv_songname.setText(audioFileDetailsList.get(position).getTitle());
			holder.tv_songdetails.setText(audioFileDetailsList.get(position).getAlbum());
			holder.btn_songselection.setVisibility(View.VISIBLE);
			holder.btn_songphoto.setText(newAudioMainActivityInstance.getString(R.string.icon_audio));
		}
		
		// Cycles through nine colour slots by position, e.g. position 10 gives slot 1, so rows 1
		// and 10 share a colour.
		int colorNo = position%9;
		MainUtility.setImageViewColorFilter(holder.iv_medialist_bg, colorNo);
        MainUtility.setLinearLayoutColorBg(holder.llSmallLine, colorNo);
		// The position is stored on the row so the listeners, which are rebound on every call,
		// read the row's current position at click time even after the view is recycled.
		holder.ll_medialayout.setTag(position);

		final Holder holder1 = holder;
		holder.ll_medialayout.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View arg0) {
				
				if(viewingLevel == AudioConstants.DIRECTORY_LEVEL) {
					int index = (Integer) holder1.ll_medialayout.getTag();
					String filePath = directoriesDetailsList.get(index).getDirectoryPath();
					performLongClickAction(index, filePath);
					return true;
				}
				// Returning false at file level leaves the long press unconsumed.
				return false;
			}
		});
		
		holder.ll_medialayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				int index = (Integer) holder1.ll_medialayout.getTag();
				
				// Shows a ticked box up front; the multi-select branch then sets the final icon.
				holder1.btn_songselection.setText(newAudioMainActivityInstance.getString(R.string.icon_check_square));
				if (v.getTag() != null) {
					
					if (isMultiSelect) {
						
						if (selectedItemsIndex.contains(index)) {
							holder1.btn_songselection.setText(newAudioMainActivityInstance.getString(R.string.icon_uncheck_square));
							
							if(viewingLevel == AudioConstants.DIRECTORY_LEVEL) {
								selectedFilesPathList.remove(directoriesDetailsList.get(index).getDirectoryPath());
								holder1.btn_songselection.setVisibility(View.INVISIBLE);
							} else {
								selectedFilesPathList.remove(audioFileDetailsList.get(index).getFilePath());
								holder1.btn_songselection.setVisibility(View.VISIBLE);
							}
							// Integer.valueOf makes this remove the matching value. remove(int)
							// would drop the element at that list position instead, e.g. index 5
							// in a two-element list would throw.
							selectedItemsIndex.remove(Integer.valueOf(index));
						} else {
							holder1.btn_songselection.setText(newAudioMainActivityInstance.getString(R.string.icon_check_square));
							
							if(viewingLevel == AudioConstants.DIRECTORY_LEVEL) {
								selectedFilesPathList.add(directoriesDetailsList.get(index).getDirectoryPath());
								holder1.btn_songselection.setVisibility(View.INVISIBLE);
							} else {
								selectedFilesPathList.add(audioFileDetailsList.get(index).getFilePath());
								holder1.btn_songselection.setVisibility(View.VISIBLE);
							}
							selectedItemsIndex.add(index);
						}
						
						// Reports the new selected-path count to the activity after every toggle.
						updateSelectedItemsNumber();
						
					} else {
						// Outside multi-select, the click is forwarded as a single open action
						// with the row's path, and no selection state changes.
						String filePath = null;
						if(viewingLevel == AudioConstants.DIRECTORY_LEVEL) {
							filePath = directoriesDetailsList.get(index).getDirectoryPath();
							holder1.btn_songselection.setVisibility(View.INVISIBLE);
						} else {
							holder1.btn_songselection.setVisibility(View.VISIBLE);
							filePath = audioFileDetailsList.get(index).getFilePath();
						}
						performClickAction(index, filePath);
					}
				}
				buttonStateChange();
			}
		});
		// The label is refreshed on each bind as well as after clicks, so it follows selections
		// made through fillStoredIndex or resetStoredIndex once rows are redrawn.
		buttonStateChange();
		// The final icon comes from selectedItemsIndex, so a recycled row never keeps the previous
		// row's tick.
		if (selectedItemsIndex.contains(position)) {
			holder.btn_songselection.setText(newAudioMainActivityInstance.getString(R.string.icon_check_square));
		} else {
			holder.btn_songselection.setText(newAudioMainActivityInstance.getString(R.string.icon_uncheck_square));
		}

		return customView;
	}
	
	/*
	 * Marks the first fileCount items as selected.
	 */
	public int fillStoredIndex(int fileCount) {
		// fileCount must not exceed the size of the active list, or get(i) throws
		// IndexOutOfBoundsException. Zero leaves both lists empty, and the argument is returned
		// unchanged.
		selectedItemsIndex.clear();
    	selectedFilesPathList.clear();
    	for (int i = 0; i < fileCount; i++) {
    		if(viewingLevel == AudioConstants.DIRECTORY_LEVEL) {
    			selectedItemsIndex.add(i);
    			selectedFilesPathList.add(directoriesDetailsList.get(i).getDirectoryPath());
    		} else {
    			selectedItemsIndex.add(i);
				selectedFilesPathList.add(audioFileDetailsList.get(i).getFilePath());
    		}
			
		}
		return fileCount;
	}
	private void buttonStateChange() {
		System.out.println("file count:::::::"+newAudioMainActivityInstance.fileCount);
		System.out.println("file count selected:::::::"+getSelectedItemsPathList().size());
		
		// The label says unselect-all only when the selected-path count equals fileCount exactly,
		// e.g. 4 of 4. With 0 files and nothing selected the counts also match.
		if(newAudioMainActivityInstance.fileCount == getSelectedItemsPathList().size())
			newAudioMainActivityInstance.btn_deleteaudio.setText(newAudioMainActivityInstance.getString(R.string.unselect_all_files)); 
		else
			newAudioMainActivityInstance.btn_deleteaudio.setText(newAudioMainActivityInstance.getString(R.string.select_all_files));
	}
    
	public void resetStoredIndex() {
		selectedFilesPathList.clear();
		selectedItemsIndex.clear();
	}

	public void updateSelectedItemsNumber() {
		newAudioMainActivityInstance.updateSelectedItemsNumber(selectedFilesPathList.size());
	}
	
	public void setMultiSelect(boolean isMultiSelect) {
		this.isMultiSelect = isMultiSelect;
	}
	
	public void performClickAction(int index, String filePath) {
		newAudioMainActivityInstance.performClickAction(viewingLevel, index, filePath);
	}
	
	public void performLongClickAction(int index, String filePath) {
		newAudioMainActivityInstance.performLongClickAction(viewingLevel, index, filePath);
	}

	/**
	 * Returns the live list, not a copy, so callers see later selection changes, and a caller's
	 * edits change the adapter's selection.
	 */
	public ArrayList<String> getSelectedItemsPathList() {
		return selectedFilesPathList;
	}
	
	/**
	 * Caches a row's child views so getView skips findViewById on recycled rows.
	 */
	private class Holder {
		
		private LinearLayout ll_medialayout,llSmallLine;
		private LinearLayout llMediaListBackground;
		
		private CustomImageTextView btn_songselection;
		private CustomImageTextView btn_songphoto;
		
		private CustomTextView tv_songname;
		private CustomTextView tv_songdetails;
		
		private ImageView iv_medialist_bg;
	}
}
