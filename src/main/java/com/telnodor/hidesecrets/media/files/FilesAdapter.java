package com.telnodor.hidesecrets.media.files;

import android.os.Environment;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.telnodor.hidesecrets.R;
import com.telnodor.hidesecrets.main.MainUtility;
import com.telnodor.hidesecrets.media.MediaUtility;
import com.telnodor.hidesecrets.slidingmenu.MainActivity;
import com.telnodor.hidesecrets.ui.CustomImageTextView;
import com.telnodor.hidesecrets.ui.CustomTextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** This is the Custom Adapter class . It is used to perform operations and 
 * display the file list obtained from the FilesMainActiviy . 
 * */

public class FilesAdapter extends BaseAdapter  {
	
	/**
	 * Keeps the inflater from construction; it is used to build every row.
	 */
	private LayoutInflater inflater;
	private ArrayList<String> filesNamesList;
	private String currentDirectoryPath,rootPath;
	private FilesMainActivity newFilesMainActivityInstance;
	private ArrayList<Integer> storedIndex;
	private ArrayList <String> selectedFilesNameList;
	private boolean isMultiSelect;
	private int files = 0;
	
	/** 
	 * Constructor for the parent list . */
	public FilesAdapter(FilesMainActivity newFilesMainActivityInstance,List<String> filesNamesList,LayoutInflater inflater ,String currentDirectoryPath, Handler mHandler) {
		this.inflater = inflater;
		// Copies the caller's list, so later changes to it do not shift the positions this adapter
		// hands out.
		this.filesNamesList = new ArrayList<String>(filesNamesList);
		this.currentDirectoryPath = currentDirectoryPath;
		this.newFilesMainActivityInstance = newFilesMainActivityInstance;
		/** Assign the list which stores the names of selected files  */
		selectedFilesNameList = new ArrayList<String>();
		/** Iterate over the list to determine number of files */
		for(int i=0;i<filesNamesList.size();i++){
			File f = new File(currentDirectoryPath + File.separator + filesNamesList.get(i));
			if(f.exists() && !f.isDirectory()) {
				files++;
			}
		}
		storedIndex = new ArrayList<Integer>();
		rootPath = MainUtility.getExternalStoragePath().toString();
	}
	
	@Override
	public int getCount() {
		return filesNamesList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the boxed position, not the file name; callers look names up in filesNamesList
		// themselves.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/** Defines a VIEW HOLDER for storing a view for later use which prevents recreation again . */
	private static class ViewHolder{
		private CustomTextView tv_textView12;
		private CustomImageTextView btn_Fileicon;
		private CustomImageTextView btn_FileSelected;
		private CustomImageTextView btn_FileArrow;
		private LinearLayout ll_FileList;
		private LinearLayout llTextviewLayoutBackground;
		private ImageView iv_textviewlayout_bg;
		private LinearLayout llSmallLine;
	}

	/** Function to get view to be displayed */
	/** ViewHolder(ViewHolder) methodology followed */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		View tempView = convertView;
		final ViewHolder viewHolder;
		/** CACHING THE VIEW USING VIEW HOLDER */
		if(tempView == null){
			tempView = inflater.inflate(R.layout.textviewlayout,null);
			viewHolder = new ViewHolder();

			viewHolder.ll_FileList = (LinearLayout)tempView.findViewById(R.id.ll_textView_layout_filelist);
			viewHolder.llTextviewLayoutBackground = (LinearLayout)tempView.findViewById(R.id.llTextviewLayoutBackground);
			viewHolder.tv_textView12 = (CustomTextView)tempView.findViewById(R.id.textView12);
			viewHolder.btn_Fileicon = (CustomImageTextView)tempView.findViewById(R.id.btn_fileicon);
			viewHolder.btn_FileSelected = (CustomImageTextView)tempView.findViewById(R.id.btn_fileselected);
			viewHolder.btn_FileArrow = (CustomImageTextView)tempView.findViewById(R.id.btn_arrow);
			viewHolder.iv_textviewlayout_bg = (ImageView)tempView.findViewById(R.id.iv_textviewlayout_bg);
			viewHolder.llSmallLine = (LinearLayout) tempView.findViewById(R.id.llSmallLine);
			
			tempView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) tempView.getTag();
		}
		
		/** SETTING THE BG COLOR AFTER EVERY 9 ITEMS USING MODULO **/
		int forBgColor = position % 9;
		MainUtility.setImageViewColorFilter(viewHolder.iv_textviewlayout_bg, forBgColor);
		MainUtility.setLinearLayoutColorBg(viewHolder.llSmallLine, forBgColor);
		
		viewHolder.tv_textView12.setText(filesNamesList.get(position));
		// Listeners read the position from this tag, not from the captured argument, because a
		// recycled row is rebound to a new position.
		viewHolder.ll_FileList.setTag(position);
		// Reset both badges, since a recycled row keeps whatever the last file or folder left on
		// it.
		viewHolder.btn_FileSelected.setVisibility(View.GONE);
		viewHolder.btn_FileArrow.setVisibility(View.VISIBLE);
		/** Parent Directory Icon for the "Back" entry. */
		if(position ==0 && filesNamesList.get(position).contains("Back")){
			viewHolder.btn_Fileicon.setText(MainActivity.getInstance().getString(R.string.icon_arrow_left));
			viewHolder.btn_FileArrow.setVisibility(View.GONE);	
		} else {
			File checkFileType = new File(currentDirectoryPath+File.separator+filesNamesList.get(position));

			// If the file is a directory then set the directory icon
			if(checkFileType.isDirectory()) {
				viewHolder.btn_Fileicon.setText(MainActivity.getInstance().getString(R.string.icon_folder));
			} else {
				/** Else apply icon according to the extension. */
					try {
						// Takes the text from the last dot, e.g. "clip.tar.gz" gives ".gz". A name
						// with no dot makes lastIndexOf return -1, so substring throws and the
						// plain file icon is used.
						String extensionString = checkFileType.getName().substring(checkFileType.getName().lastIndexOf("."), checkFileType.getName().length());
						viewHolder.btn_Fileicon.setText(newFilesMainActivityInstance.getActivity().getString(MediaUtility.getIconTextByExtenstion(extensionString)));
					} catch (StringIndexOutOfBoundsException e) {
						viewHolder.btn_Fileicon.setText(MainActivity.getInstance().getString(R.string.icon_simple_file));
					}
					
				viewHolder.btn_FileArrow.setVisibility(View.GONE);	
				viewHolder.btn_FileSelected.setVisibility(View.VISIBLE);
				viewHolder.btn_FileSelected.setText(MainActivity.getInstance().getString(R.string.icon_uncheck_square));
			}
		}
		
		/** If Long Click on a directory, then pass it to the MainActivity Long Click Implementation */

		viewHolder.ll_FileList.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				final int position = (Integer)v.getTag();
				if (!(position == 0 && filesNamesList.get(position).contains("Back"))) {
					File f = new File(currentDirectoryPath + File.separator + filesNamesList.get(position));

					/** ONLY A DIRECTORY TRIGGERS THE LONG CLICK ACTION **/
					if(f.isDirectory()){
						performLongClickAction(f.getAbsolutePath());
						return true;
					}
				}
				// Any other long press is not consumed, so the platform can still deliver a normal
				// click on release.
				return false;
			}
		});
		
		/** Method to openfile according to click operation */
		viewHolder.ll_FileList.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final int position = (Integer)v.getTag();
				if (position == 0 && filesNamesList.get(position).contains("Back")) {
					moveToParentFolder();
				} else {
					File f = new File(currentDirectoryPath + File.separator + filesNamesList.get(position));
					/** IF THE POST TAG CLICKED IS A DIRECTORY THEN OPEN DIRECTORY OR ELSE FILE**/
					if(f.isDirectory()){
						// Appends one segment, e.g. "/sdcard" plus "Music" gives "/sdcard/Music";
						// moveToParentFolder strips it again.
						currentDirectoryPath += File.separator + filesNamesList.get(position);
						openFolder();
					}else {
						viewHolder.btn_FileSelected.setText(MainActivity.getInstance().getString(R.string.icon_check_square));
						if (isMultiSelect) {
							/** If multiselect is true , no need to open the file . only add into the list */
							if (storedIndex.contains(position)) {
								viewHolder.btn_FileSelected.setVisibility(View.VISIBLE);	
								viewHolder.btn_FileSelected.setText(MainActivity.getInstance().getString(R.string.icon_uncheck_square));
								selectedFilesNameList.remove(filesNamesList.get(position));
								// The Integer cast makes this remove the matching value, not the
								// element at that index.
								storedIndex.remove((Integer) position);
							} else {
								viewHolder.btn_FileSelected.setVisibility(View.VISIBLE);
								selectedFilesNameList.add(filesNamesList.get(position));
								storedIndex.add(position);
							}
							updateSelectedItemsNumber(selectedFilesNameList.size());
						} else {
							openFile(filesNamesList.get(position));
						}
					}
				}
				buttonStateChange();
			}
		});

	
		buttonStateChange();
		
		/** If the stored index contains the current position then show the item as selected */
		if(storedIndex.contains(position)){
			viewHolder.btn_FileSelected.setText(MainActivity.getInstance().getString(R.string.icon_check_square));
		} else {
			viewHolder.btn_FileSelected.setText(MainActivity.getInstance().getString(R.string.icon_uncheck_square));
		}
		
		return tempView;
	}

	/** RETURN FALSE ON MOVING TO ROOT OR MOVE TO PARENT FOLDER AND UPDATE ACCORDINGLY. */
	public boolean moveToParentFolder(){
		if(!currentDirectoryPath.equals(rootPath)){
			// Drops the last segment, e.g. "/sdcard/Music" becomes "/sdcard".
			currentDirectoryPath = currentDirectoryPath.substring(0, currentDirectoryPath.lastIndexOf(File.separator)); 
			// A parent ending in "mnt" is never opened; the path falls back to external storage,
			// which is opened, and the caller gets false.
			if ((currentDirectoryPath.endsWith("mnt")) || (currentDirectoryPath.endsWith("mnt"+File.separator))) {
				currentDirectoryPath = Environment.getExternalStorageDirectory().toString();				
				openFolder();
				return false;
			}
			openFolder();
			return true;
		}
		return false;
	}
	
	/** Enable the hide button and update the select all text according to the selection */
	private void buttonStateChange(){
		try {
			if(storedIndex.size() > 0){
				newFilesMainActivityInstance.btnFileHide.setEnabled(true);
			}else{
				newFilesMainActivityInstance.btnFileHide.setEnabled(false);
			}
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
				
		/** Check the stored index for performing select operation */
		if(files != 0) {
			// The label switches to unselect-all only when every file counted at construction is
			// selected.
			if(files == storedIndex.size()){
				newFilesMainActivityInstance.btnMultiSelectFiles.setText(MainActivity.getInstance().getString(R.string.unselect_all_files));
			}else{
				newFilesMainActivityInstance.btnMultiSelectFiles.setText(MainActivity.getInstance().getString(R.string.select_all_files));
			}
		}
	}
	
		/** OPEN FOLDER */
	private void openFolder()  {
		// Only the name list is cleared here; storedIndex is left as it is.
		selectedFilesNameList.clear();
		
		newFilesMainActivityInstance.openDirectory(currentDirectoryPath); 
	}
	
	
	/** OPEN FILE */
	private void openFile(String fileNameWithPath) {
		newFilesMainActivityInstance.openFile(fileNameWithPath);
	}
	
	
	/** Pass the number of selected items to the activity. **/
	private void updateSelectedItemsNumber(int selectedItemsNumber) {
		newFilesMainActivityInstance.updateSelectedItemsNumber(selectedItemsNumber);		
	}
	
	
	/** Fill stored index for hide operations */
	public int fillStoredIndex() {
		storedIndex.clear();
		selectedFilesNameList.clear();
		// The "Back ..." row and all directories are skipped; only plain files are selected.
		for (int index = 0, count = filesNamesList.size(); index < count; ++index) {
			File f = new File(currentDirectoryPath + File.separator + filesNamesList.get(index));
			if(!f.isDirectory() && !(filesNamesList.get(index).equals("Back ..."))){
				storedIndex.add(index);
				selectedFilesNameList.add(filesNamesList.get(index));
			}
		}
		return storedIndex.size();
	}

	/** Reset the list containing selected entries and the postion list to hold the index. */
	public void resetStoredIndex() {
		selectedFilesNameList.clear();
		storedIndex.clear();
	}

	/** Get the filename selected list*/
	public ArrayList<String> getFileNameList() {
		// Returns the live list, so changes by the caller alter the adapter's selection.
		return selectedFilesNameList;
	}

	/** Get the positions of the selected items */
	public ArrayList<Integer> getPositionList() {
		// Returns the live list, the same one used to draw check marks.
		return storedIndex;
	}

	
	/** Pass the long clicked folder path to the activity's Long Click Action method  */
	public void performLongClickAction(String filePathString) {
		newFilesMainActivityInstance.performLongClickAction(filePathString);
	}
	
	/** Set multi select for normal mode and hide mode. */
	public void setMultiSelect(boolean isMultiSelect) {
		this.isMultiSelect = isMultiSelect;
	}
}
