package com.telnodor.hidesecrets.media;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.gc.materialdesign.views.ButtonRectangle;
import com.telnodor.hidesecrets.R;
import com.telnodor.hidesecrets.main.MainUtility;
import com.telnodor.hidesecrets.media.audio.HiddenAudioViewer;
import com.telnodor.hidesecrets.media.files.HiddenFilesViewer;
import com.telnodor.hidesecrets.media.images.HiddenImagesViewer;
import com.telnodor.hidesecrets.media.video.HiddenVideoViewer;
import com.telnodor.hidesecrets.slidingmenu.BaseListFragment;
import com.telnodor.hidesecrets.slidingmenu.MainActivity;

import java.io.File;
import java.util.ArrayList;

/** 
	Class to Handle Reading of file Directory when user click on any 
	Move To Folder Item
*/

public class DirectoryBrowserManager  extends BaseListFragment 
implements View.OnClickListener {
	
	  //creating Parent View
	  private View view;
	  //Current Path 
	  private String path = MainUtility.getExternalStoragePath().toString();
	  //Button For deciding Operation Like DELETE, HIDE , MOVE  etc
	  private ButtonRectangle btn_Operation;
	  //Button for Cancel Operation
	  private ButtonRectangle btn_Cancel; 
	 //Adapter For List of NavigateFiles 
	private FileAdapter fileList; 
	//ArrayList For holding all the names for files 
	private ArrayList<String> items;
	//List of all file names for which operation needs to perform 
	private ArrayList<String> selectedFilesPathList;
	//Context
	private Context context;
	//flag depending upon intent name obtain from intent 
	private boolean isFromImageViewer;
	private boolean isFromAudioViewer;
	private boolean isFromVideoViewer;
	private boolean isFromFilesViewer;
	
	//communication between adapter class and current class
	//which help to handle operation on clicking list.
	private Handler mHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			//case for moving to children Directory
				case 1:
					// Case 1 is posted by FileAdapter with the new directory path in obj.
					// listFiles() returns null when the path is not a readable directory, and then
					// the list keeps its previous rows. Codes 2 and 3 from the adapter fall to the
					// default branch and are ignored here.
					path=msg.obj.toString();
					File[] files=new File(path).listFiles();
					if(files != null){
						//Method call for showing All file names list 
						showFilesList(files);
					}
				break;
			// case for moving to Parent Directory
			case MediaConstants.GET_FILE_PATH :
				onCancelClick();
				break;
			default:
				break;
			}	
		}
	};
	
	
  @Override
public View onCreateView(LayoutInflater inflater, ViewGroup container,
		Bundle savedInstanceState) {
	
	// Inflated without a parent. The fragment framework attaches the returned view itself.
	view=inflater.inflate(R.layout.mediabrowser, null);
	context= view.getContext();
	//Arraylist of filenames which to be perform operation
	selectedFilesPathList= getArguments()
	  .getStringArrayList("selectedPathList");
	//It is Linear Layout which contain bottom button according to different intent name.
	LinearLayout ll_MultiSelect=(LinearLayout)view.findViewById(R.id
			.llMediaMultiSelectlayout);
	btn_Operation=(ButtonRectangle)view.findViewById(R.id.btnMediaFileHide);
	btn_Cancel= (ButtonRectangle)view.findViewById(R.id.btnMediaFileDelete);
	//making Invisible of Linear Layout.
	ll_MultiSelect.setVisibility(View.GONE);
	//Initialize all the flag according to intent name
	initializeFromIntent();
	//ripple speed of the buttons.
	btn_Operation.setRippleSpeed(50);
	btn_Cancel.setRippleSpeed(50);
	//Text Used in Buttons.
	btn_Operation.setText(getString(R.string.move_here));
	btn_Cancel.setText(getString(R.string.cancel));
	//Implementing a onclick on button by Implementing interface OnClickListener
	btn_Operation.setOnClickListener(this);
	btn_Cancel.setOnClickListener(this);
	//Reading all files Directory using File class.
	File[] files=new File(path).listFiles();
	if(files != null){
		 //Method call for showing All file names list 
		showFilesList(files);
	}
		return view;
	}
	
  /**
	    Method for initializing Flag using Intent name
	Here we are using to differentiate among different which contain this 
	same class.
   */	
  private void initializeFromIntent(){
	  // Only the first matching key sets a flag, so at most one flag is true. These keys differ
	  // from the "isFrom...Viewer" keys that loadPreviousFragment checks.
	  if(getArguments().containsKey("isFromImage"))
		  isFromImageViewer=true;
	  else if(getArguments().containsKey("isFromAudio"))
		  isFromAudioViewer=true;
	  else if(getArguments().containsKey("isFromVideo"))
		  isFromVideoViewer=true;
	  else if(getArguments().containsKey("isFromFile"))
		  isFromFilesViewer=true;
  }
  
  /**
  	Method for creating instance of FileAdapter call addapter	
  @param File [] files Array for. all file directory for which we want to list out file names.
  @see FileAdapter
  */	
  private void showFilesList(File [] files){
    //creating ArrayList instance.
	items=new ArrayList<String>();
	//Adding String Back ... on first index
	items.add("Back ...");
	// Adding to list all file names.
	for(File file: files){
		items.add(file.getName());
	}
	//creating Instance of FileAdapter class.
	fileList=new FileAdapter(context, items, getActivity().getLayoutInflater(),
			path, mHandler,isFromImageViewer, isFromAudioViewer, isFromVideoViewer, isFromFilesViewer );
	//Setting adapter on the List View.
	setListAdapter(fileList);
	
  }

  /**
  	Method for Performing  onclick event	
  *@param View v as ParentVIew.
  */	
  @Override
  public void onClick(View v) {
	 switch(v.getId()){
	 //case for Hide button Click.
	 case R.id.btnMediaFileHide:{
		 //Checking if intent have data string key Current DIrectory path
		 if(getArguments().containsKey("currentDirectoryPath")){
			// When the caller passed currentDirectoryPath, the result goes back by reloading the
			// viewer fragment. Otherwise it is sent as a broadcast.
			loadPreviousFragment(true); 
		}else{
			//Creating Intent and fill with all data.
			Intent intent=new Intent("DirectoryBrowserManager");
			//passing the list of selected files.
			intent.putExtra("selectedPathList", selectedFilesPathList);
			  
			//adding address to which files need to be moved.
			intent.putExtra("name", path+File.separator);
			//getting data from intent with key currentDirectoryPath.
			intent.putExtra("currentDirectoryPath",
					getArguments().getString("currentDirectoryPath"));
			//Adding flag isUnhideFolder.
			if(getArguments().containsKey("isUnhideFolder")){
				 intent.putExtra("isUnhideFolder", true);
			}
			  
		  /**
  			pops the top state off the back stack	
		  */	
		  ((MainActivity)getActivity()).getSupportFragmentManager().popBackStackImmediate();
		  //broadcasting intent so that receiver object can handle request.
		  context.sendBroadcast(intent);
		}
		break;
	  }
	case R.id.btnMediaFileDelete:
		// The cancel button reuses the layout's delete-button id.
		onCancelClick();
		break;
	default:
		break;
	
	}
}
	
/**
	Method when user click on cancel button
	This method handle the same.
*/	
 private void onCancelClick(){
	
	if(getArguments().containsKey("currentDirectoryPath")){
		loadPreviousFragment(false);
	}else{
		((MainActivity)getActivity()).getSupportFragmentManager().popBackStackImmediate();
	}
	
		 
}
 /**
	Method To handle back case to Load custom class depending upon 
	intent name. So that it call load fragment to respective class like image,
	audio ,video etc.
	@param isToMove whether the current path is passed as move destination
*/	 
 private void loadPreviousFragment(boolean isToMove){
	//checking intent contain data on the bases of key current diretory path
	//and handling for setting data in files HideedImagesViewer etc.
	if(getArguments().containsKey("currentDirectoryPath")){
		Bundle bundle=new Bundle();
		bundle.putStringArrayList("selectedPathList", selectedFilesPathList);
		// "name" is put only for a move. Without it the viewer receives the same bundle as for a
		// cancel.
		if(isToMove)
			bundle.putString("name", path+File.separator);
		bundle.putString("currentDirectoryPath",
				getArguments().getString("currentDirectoryPath"));
		if(getArguments().containsKey("isUnhideFolder")){
			bundle.putBoolean("isUnhideFolder", true);
		}
		// Each key is checked on its own, so several matching keys would replace the fragment more
		// than once. If none matches, nothing is loaded and the browser stays on screen.
		if(getArguments().containsKey("isFromImageViewer")){
			replaceFragment(new HiddenImagesViewer(), bundle, 
				HiddenImagesViewer.class.getName(), false,true);
		}
		if(getArguments().containsKey("isFromAudioViewer")){
			replaceFragment(new HiddenAudioViewer(), bundle, 
					HiddenAudioViewer.class.getName(), false,true);
		}
		if(getArguments().containsKey("isFromVideoViewer")){
			replaceFragment(new HiddenVideoViewer(), bundle, 
					HiddenVideoViewer.class.getName(), false,true);
		}
		if(getArguments().containsKey("isFromFilesViewer")){
			replaceFragment(new HiddenFilesViewer(), bundle, 
					HiddenFilesViewer.class.getName(), false,true);
		}
	}
}	 

@Override
public void onResume() {
	// With no flag set, the colour falls back to the image viewer's colour.
	int viewerColor = Color.parseColor("#A760BB");
	if(isFromImageViewer)
		viewerColor = Color.parseColor("#A760BB");
	else if(isFromAudioViewer)
		viewerColor = Color.parseColor("#4B65D8");
	else if(isFromVideoViewer)
		viewerColor = Color.parseColor("#FF82A9");
	else if(isFromFilesViewer)
		viewerColor = Color.parseColor("#E88419");
	((MainActivity) getActivity()).getSupportActionBar().setBackgroundDrawable(new ColorDrawable(viewerColor));
	btn_Operation.setBackgroundColor(viewerColor);
	btn_Cancel.setBackgroundColor(viewerColor);
	((MainActivity) getActivity()).getSupportActionBar().setSubtitle(null);
	super.onResume();
}

@Override
public boolean onFragmentBackPressed() {
	// Back is always consumed here. Moving up one folder, leaving at root, or the "mnt" reset are
	// all decided by the adapter.
	if(fileList != null){
		isExit = fileList.moveToParentFolder();
	}
	return true;
}
}
