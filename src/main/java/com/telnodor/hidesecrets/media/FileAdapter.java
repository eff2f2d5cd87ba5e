/*
 * Lists the entries of one directory for a ListView, with a "Back ..." row first, and reports
 * clicks to the Handler it is given. Opening a folder or going up changes the adapter's own path
 * and posts it with what 1; DirectoryBrowserManager's handler answers by listing that path and
 * setting a new FileAdapter. With multi-select on, clicking a plain file toggles it in storedIndex
 * and fileListNames and posts the selected count with what 2. Otherwise a file click posts the
 * file name with what 3. The viewer flags only pick the row background selector.
 */
package com.telnodor.hidesecrets.media;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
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

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** 
	Class to Handle BaseAdapter as List of names for all files and folder.
*/
public class FileAdapter extends BaseAdapter{

	private LayoutInflater inflater; 
	private ArrayList<String> list;
	private String path;
	private Context context;
	private boolean isMultiSelect;
	private boolean isFromImageViewer;
	private  boolean isFromAudioViewer;
	private  boolean isFromVideoViewer;
	private  boolean isFromFilesViewer;
	/**
	 * Upper limit for moving up: at this path moveToParentFolder posts GET_FILE_PATH instead of
	 * stripping a segment.
	 */
	private String rootPath;
	/**
	 * Names of the selected files, kept in step with storedIndex, which holds their row positions.
	 */
	private ArrayList<String> fileListNames;
	private ArrayList<Integer> storedIndex;
	
	
	private Handler mHandler;
	
	public FileAdapter(Context context,List<String> objects,
			LayoutInflater inflater,String path, Handler mHandler,
			boolean isFromImageViewer, boolean isFromAudioViewer, boolean isFromVideoViewer, boolean isFromFilesViewer){
		super();
		this.mHandler=mHandler;
		this.inflater=inflater;
		list=new ArrayList<String>(objects);
		this.path=path;
		this.context=context;
		this.isFromImageViewer=isFromImageViewer;
		this.isFromAudioViewer=isFromAudioViewer;
		this.isFromVideoViewer=isFromVideoViewer;
		this.isFromFilesViewer=isFromFilesViewer;
		fileListNames=new ArrayList<String>();
		storedIndex=new ArrayList<Integer>();
		rootPath = MainUtility.getExternalStoragePath().toString();
		
	}
	
	@Override
	public int getCount() {
		return list.size();
	}
	@Override
	public Object getItem(int position) {
		// Returns the position, not the entry name; callers must read names through
		// getFileNameList or their own list.
		return position;
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		View view= convertView;
		if(convertView == null){
			view= inflater.inflate(R.layout.textviewlayout, null);
			holder=new ViewHolder();
			holder.ll_FileList=(LinearLayout) view.findViewById(R.id.ll_textView_layout_filelist);
			holder.llTextviewLayoutBackground=(LinearLayout)view.findViewById(R.id.llTextviewLayoutBackground);
			holder.llSmallLine=(LinearLayout)view.findViewById(R.id.llSmallLine);
			holder.tv_textView12=(CustomTextView)view.findViewById(R.id.textView12);
			holder.btn_Fileicon=(CustomImageTextView)view.findViewById(R.id.btn_fileicon);
			holder.btn_FileSelected=(CustomImageTextView)view.findViewById(R.id.btn_fileselected);
			holder.btn_FileArrow=(CustomImageTextView)view.findViewById(R.id.btn_arrow);
			holder.iv_textviewlayout_bg=(ImageView)view.findViewById(R.id.iv_textviewlayout_bg);
			view.setTag(holder);
		}
		else{
			holder=(ViewHolder)  view.getTag();
		}
		// Rows cycle through nine colours by position, so row 11 gets colour 2, the same as row 2.
		int colorNo = position % 9;
		MainUtility.setImageViewColorFilter(holder.iv_textviewlayout_bg, colorNo);
		MainUtility.setLinearLayoutColorBg(holder.llSmallLine, colorNo);
		if(isFromImageViewer){
			holder.ll_FileList.setBackgroundResource(R.drawable.image_list_item_selector);
		}
		else if(isFromAudioViewer)
			holder.ll_FileList.setBackgroundResource(R.drawable.audio_list_item_selector);
		else if(isFromVideoViewer)
			holder.ll_FileList.setBackgroundResource(R.drawable.video_list_item_selector);
		else if(isFromFilesViewer)
			holder.ll_FileList.setBackgroundResource(R.drawable.files_list_item_selector);
		holder.tv_textView12.setText(list.get(position));
		holder.ll_FileList.setTag(position);
		holder.btn_FileSelected.setVisibility(View.GONE);
		holder.btn_FileArrow.setVisibility(View.VISIBLE);
		// Only row 0 is treated as the back row, so an entry elsewhere whose name contains "Back"
		// is shown as a normal file or folder.
		if(position ==0 && list.get(position).contains("Back")){
			holder.btn_Fileicon.setText(context.getString(R.string.icon_arrow_left));
			holder.btn_FileArrow.setVisibility(View.GONE);
		} else{
		
			File file=new File(path+File.separator+list.get(position));
			if(file.isDirectory()){
				holder.btn_Fileicon.setText(context.getString(R.string.icon_folder));
			}else{
				try{
					// The extension keeps its dot, so "photo.jpg" gives ".jpg". With no dot,
					// lastIndexOf returns -1 and substring throws, which falls through to the
					// plain-file icon.
					String ext= file.getName().substring(file.getName().lastIndexOf("."),
							file.getName().length());
					holder.btn_Fileicon.setText(context.getString(MediaUtility.getIconTextByExtenstion(ext)));
				}catch (StringIndexOutOfBoundsException e) {
					holder.btn_Fileicon.setText(context.getString(R.string.icon_simple_file));
				}
				holder.btn_FileArrow.setVisibility(View.GONE);
				if(isMultiSelect)
					holder.btn_FileSelected.setVisibility(View.VISIBLE);
				
			}
		}
		
		holder.ll_FileList.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The position comes from the tag set on this row during binding, so it matches
				// the entry the row is showing now.
				int index=(Integer) v.getTag();
				if(index==0 && list.get(index).contains("Back"))
					moveToParentFolder();
				else{
					File file=new File(path+File.separator+list.get(index));
					if(file.isDirectory()){
						// The path is extended before the message is built, so the posted message
						// carries the folder just opened.
						path=path+File.separator+list.get(index);
						sendMessage();
						
					}else if(isMultiSelect){
						if(storedIndex.contains(index)){
							holder.btn_FileSelected.setText(
									context.getString(R.string.icon_uncheck_square));
							
							fileListNames.remove(list.get(index));
							// The cast to Integer makes remove drop the matching value rather than
							// the element at that index.
							storedIndex.remove((Integer)index);
						}else{
							holder.btn_FileSelected.setText(
									context.getString(R.string.icon_check_square));
							fileListNames.add(list.get(index));
							storedIndex.add((Integer)index);
							
						}
						
						
						//notify the count of selected files
						sendMessage(fileListNames.size(), 2);
					}else{
						//notify the clicked file name
						sendMessage(list.get(index), 3);
					}
				}
			}
		});
		// The check mark is set again on every bind, so a recycled row does not keep the mark of
		// the entry it showed before.
		if(storedIndex.contains(position)){
			holder.btn_FileSelected.setText(
					context.getString(R.string.icon_check_square));
		}else{
			holder.btn_FileSelected.setText(
					context.getString(R.string.icon_uncheck_square));
			
		}
		return view;
	}
	
	
	/**
	 * Strips the last path segment, so /storage/emulated/0/DCIM becomes /storage/emulated/0. A
	 * result ending in "mnt" resets to the external storage directory, posts it and returns false.
	 * At the root it posts GET_FILE_PATH and returns true.
	 */
	public boolean moveToParentFolder(){
		boolean isExit = true;
		if(!path.equals(rootPath)){
			path=path.substring(0, path.lastIndexOf(File.separator));
			// For "/mnt/sdcard", stripping gives "/mnt", so the path is reset to the external
			// storage directory and that directory is listed instead.
			if(path.endsWith("mnt") || path.endsWith("mnt"+File.separator)){
				path = Environment.getExternalStorageDirectory().toString();
				isExit = false;
				sendMessage();
			}else
				sendMessage();
		}else{
			// At the root nothing is stripped; DirectoryBrowserManager handles this code by
			// running its cancel step.
			mHandler.sendEmptyMessage(MediaConstants.GET_FILE_PATH);
		}
		return isExit;
	}
	
	/**
	 * Clears the selected names and posts the current path with what 1, the code the browser's
	 * handler treats as "list this directory".
	 */
	private void sendMessage(){
		fileListNames.clear();
		sendMessage(path,1);
	}
	private void sendMessage(int arg1, int what){
		Message msg=new Message();
		msg.arg1=arg1;
		msg.what=what;
		mHandler.sendMessage(msg);
		
	}
	
	private void sendMessage(Object obj, int what){
		Message msg=new Message();
		msg.obj=obj;
		msg.what=what;
		mHandler.sendMessage(msg);
	}
	
	/**
	 * Selects every plain file, skipping folders and the "Back ..." row, and returns the count.
	 * With ["Back ...", "Pics", "a.jpg", "b.txt"] and Pics a folder, storedIndex becomes [2, 3]
	 * and 2 is returned.
	 */
	public int fillStoredIndex(){
		storedIndex.clear();
		fileListNames.clear();
		int size = list.size();
		for(int k=0;k<size;k++){
			File file=new File(path+File.separator+list.get(k));
			if(file.isDirectory()||list.get(k).equals("Back ...")){
				
			}else{
				storedIndex.add(k);
				fileListNames.add(list.get(k));
			}
		}
		return storedIndex.size();
	}
	
	public void resetStoredIndex(){
		fileListNames.clear();
		storedIndex.clear();
	}
	
	/**
	 * Returns the adapter's own list, so later selections change what a caller already holds.
	 */
	public ArrayList<String> getFileNameList(){
		return fileListNames;
	}
	
	public ArrayList<Integer> getPositionList(){
		return storedIndex;
	}
	
	/**
	 * The flag is read only while binding rows and handling clicks, so rows already on screen keep
	 * their old checkbox visibility until they are bound again.
	 */
	public void setMultiSelect(boolean isMultiSelect){
		this.isMultiSelect=isMultiSelect;
	}
	
	private static class ViewHolder{
		private LinearLayout ll_FileList;
		private LinearLayout llTextviewLayoutBackground;
		private LinearLayout llSmallLine;
		private CustomTextView tv_textView12;
		private ImageView iv_textviewlayout_bg;
		private CustomImageTextView btn_Fileicon;
		private CustomImageTextView btn_FileSelected;
		private CustomImageTextView btn_FileArrow;
	}
	

}
