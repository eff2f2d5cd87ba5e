/*
 * Backs a list of installed apps in which tapping a row toggles a tick, and supports fast-scroll
 * letter sections. The constructor builds a map from each lower-cased first letter to the first
 * list position with that letter, plus a sorted array of those letters, which getSections and
 * getPositionForSection read. getView fills a recycled row through a ViewHolder and puts the row
 * position in the row's tag, so the click listener toggles the right entry in storedIndex.
 * getIndexList hands that selection list to callers. The list passed in is kept by reference, so
 * its order is what every position refers to.
 */
package com.telnodor.hidesecrets.appLocker;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;

import com.telnodor.hidesecrets.R;
import com.telnodor.hidesecrets.ui.CustomImageTextView;
import com.telnodor.hidesecrets.ui.CustomTextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class AppAdapter extends BaseAdapter implements SectionIndexer {

	/**
	 * Apps in display order; positions in storedIndex and alphaIndexer index into this list.
	 */
	private List<AppDetailModel> myAppsList;
	private LayoutInflater inflater;
	/**
	 * Positions of ticked rows in the order they were ticked; a click adds a position only when it
	 * is absent and removes it when present, so each appears at most once.
	 */
	private List<Integer> storedIndex;
	private Context context;

	/**
	 * Maps a first letter to the smallest position whose app name starts with it.
	 */
	private HashMap<String, Integer> alphaIndexer;
	/**
	 * Sorted keys of alphaIndexer; a section number is an index into this array.
	 */
	private String[] sections;


	public AppAdapter(Context context,
			List<AppDetailModel> installedAppsList) {
		this.myAppsList = installedAppsList;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context = context;
				storedIndex = new ArrayList<Integer>();
		
		alphaIndexer = new HashMap<String, Integer>();

		// Only the first app with a given first letter is recorded, so each section maps to the
		// first position with that letter. For example, "alarm" at 0 and "apps" at 1
		// give "a" -> 0.
		for (int i = 0; i < installedAppsList.size(); i++) {
			String charc ;
			try {
				charc= installedAppsList.get(i).getAppName()
					.toString().substring(0, 1).toLowerCase();
			} catch (StringIndexOutOfBoundsException e) {
				e.printStackTrace();
				charc="$";
			}

			if (!alphaIndexer.containsKey(charc)) {
				alphaIndexer.put(charc , i);
			}
		}
 
		Set<String> sectionLetters = alphaIndexer.keySet();
 
		 // create a list from the set to sort
        ArrayList<String> sectionList = new ArrayList<String>(sectionLetters);
 
        // Uses natural String order, so keys a, $ and m become the sections $, a, m.
        Collections.sort(sectionList);
 
        sections = new String[sectionList.size()];
 
        sectionList.toArray(sections);

	}
	
	public List<AppDetailModel> getMyAppsList() { 
			return myAppsList; 
	}
	@Override
	public int getCount() {
		return myAppsList.size();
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
	public View getView(final int position, View convertView, ViewGroup parent) {

		  View view =convertView;
		final ViewHolder holder;

		// Child views are inflated and looked up only for a fresh row; a recycled row already
		// carries its holder in its tag.
		if (view == null) {
			view = inflater.inflate(R.layout.appslocklayout, null);
			holder = new ViewHolder();
			holder.ll_AppsMain = (LinearLayout) view
					.findViewById(R.id.ll_appslock_main);
			holder.tv_AppName = (CustomTextView) view
					.findViewById(R.id.tv_appslockname);
			holder.tv_PackageName = (CustomTextView) view
					.findViewById(R.id.tv_appslockpackagename);
			holder.iv_AppIcon = (ImageView) view
					.findViewById(R.id.iv_appslockimg);
			holder.btn_AppSelected= (CustomImageTextView) view
					.findViewById(R.id.btn_appslock_tick);
			holder.iv_AppIcon.setScaleType(ImageView.ScaleType.FIT_XY);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		final AppDetailModel myAppDetail = myAppsList.get(position);
		
		// The tag holds the current position, so a listener on a recycled row reads the row's
		// present position, not the one it was built for.
		holder.ll_AppsMain.setTag(position);
		holder.tv_AppName.setText(myAppDetail.getAppName().toString().trim().toLowerCase());
		holder.iv_AppIcon.setImageDrawable(myAppDetail.getAppLogo());
		holder.tv_PackageName.setText(myAppDetail.getAppPackage());
 
		
		holder.ll_AppsMain.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) { 
			
				final int index = (Integer) v.getTag();
		
				// Tapping toggles the row: a ticked position is removed and its tick hidden, and
				// an unticked one is added and its tick shown.
				holder.btn_AppSelected.setText(context.getString(R.string.icon_check_square));
				if(storedIndex.contains(index)) {
					holder.btn_AppSelected.setVisibility(View.GONE);
					// Boxing to Integer selects List.remove(Object), which removes the value;
					// remove(int) would remove by list index, so removing value 5 from [5] would
					// fail.
					storedIndex.remove(Integer.valueOf(index)); 
					
				}
				else {
					holder.btn_AppSelected.setVisibility(View.VISIBLE);
					storedIndex.add(index);
				}
				
			}
		});
		
		// A recycled row may still show the previous row's tick, so visibility is set in both
		// cases.
		if(storedIndex.contains(position)) {
			holder.btn_AppSelected.setVisibility(View.VISIBLE);
			holder.btn_AppSelected.setText(context.getString(R.string.icon_check_square));
		}
		else {
			holder.btn_AppSelected.setVisibility(View.GONE);
		}
		
		return view ;
	}

	private static class ViewHolder {
		private LinearLayout ll_AppsMain;
		private CustomTextView tv_AppName;
		private CustomTextView tv_PackageName;
		private ImageView iv_AppIcon;
		private CustomImageTextView btn_AppSelected;
	}

	
	
	/**
	 * Returns the live selection list, so changes made by the caller show in the next getView.
	 */
	public List<Integer> getIndexList() { 
		return storedIndex; 
	} 

	
	 public int getPositionForSection(int section) {
         // With sections $ and a, section 0 gives the first position of an app with an empty name.
         return alphaIndexer.get(sections[section]);
     }
	 
	@Override
	public int getSectionForPosition(int arg0) {
		
		return 1;
	}
	@Override
	public Object[] getSections() { 
		return sections;
	}
	
	

}
