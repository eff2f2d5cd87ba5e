package com.telnodor.hidesecrets.slidingmenu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.telnodor.hidesecrets.R;
import com.telnodor.hidesecrets.ui.CustomImageTextView;
import com.telnodor.hidesecrets.ui.CustomTextView;

/**
 * {@link NavigationDrawerAdapter} support class that displays items on the
 * navigation drawer :child of {@link BaseAdapter}
 * 
 */
public class NavigationDrawerAdapter extends BaseAdapter {

	// Title list of navigation items
	private int[] navigationListItemTitleList;

	// Icon list of navigation items
	private int[] navigationListItemIconList;

	// Color list of navigation items
	private int[] navigationListItemColorList;

	// Back ring list of navigation items
	private int[] navigationListItemBackRingList;

	// Context of calling class
	private Context context;

	// Inflator for inflating the view
	private LayoutInflater inflater;

	// Current page navigation item in the list
	private int mCurrentPage;

	/**
	 * ViewHolder support class
	 * 
	 */
	private class ViewHolder {
		// title of the item
		private CustomTextView text1;

		// Icon of the item
		private CustomImageTextView icon;

		// Imageview for displaying selection of item
		private ImageView selectionHandler;

		// Layout of each navigation item
		private LinearLayout llNavigation;

	}

	/**
	 * 
	 * @param context
	 *            : Context of calling class
	 * @param navigationListItemList
	 *            : Title list of navigation items
	 * @param navigationListItemIconList
	 *            : Icon list of navigation items
	 * @param navigationListItemColorList
	 *            : Color list of navigation items
	 * @param navigationListItemBackRingList
	 *            : Back ring list of navigation items
	 * @param mCurrentPage
	 *            : Current page navigation item in the list
	 */
	public NavigationDrawerAdapter(Context context, int[] navigationListItemList, int[] navigationListItemIconList, int[] navigationListItemColorList, int[] navigationListItemBackRingList, int mCurrentPage) {
		// The four arrays are parallel and indexed by position. Count comes from the title array,
		// so the icon, color and back-ring arrays must be at least as long or getView throws
		// ArrayIndexOutOfBoundsException.
		this.navigationListItemTitleList = navigationListItemList;
		this.navigationListItemIconList = navigationListItemIconList;
		this.navigationListItemColorList = navigationListItemColorList;
		this.navigationListItemBackRingList = navigationListItemBackRingList;
		this.context = context;
		this.mCurrentPage = mCurrentPage;
		inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return navigationListItemTitleList.length;
	}

	@Override
	public Object getItem(int index) {
		// Returns the title's string resource id, boxed as Integer, not the text.
		return navigationListItemTitleList[index];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Reuses convertView and its ViewHolder when given. Every field is set again on each call
	 * because a recycled row still shows the previous position's values. Inflated with
	 * attachToRoot false because the list attaches the row itself.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Initialize view holder of a particular instance
		ViewHolder holder = null;

		// Local instance of the view
		View row = convertView;

		// If view is not initialized
		if (row == null) {

			// Inflate the view
			row = (LinearLayout) inflater.inflate(R.layout.demo_list_row_view_right, parent, false);

			// Create new holder and initialize the field
			holder = new ViewHolder();
			// The row layout must contain these ids with these view types, or the casts throw
			// ClassCastException.
			holder.text1 = (CustomTextView) row.findViewById(android.R.id.text1);
			holder.icon = (CustomImageTextView) row.findViewById(R.id.icon);
			holder.selectionHandler = (ImageView) row.findViewById(R.id.selectionHandler);
			holder.llNavigation = (LinearLayout) row.findViewById(R.id.llNavigation);

			// Set the tag to retrieve it later
			row.setTag(holder);
		} else {

			// Retrieve the previous saved viewholder
			holder = (ViewHolder) row.getTag();
		}

		// Change the title according to positions
		holder.text1.setText(context.getResources().getString(navigationListItemTitleList[position]));

		// Change the icon according to positions
		holder.icon.setText(context.getResources().getString(navigationListItemIconList[position]));

		// Change the icon color according to positions
		holder.icon.setTextColor(context.getResources().getColor(navigationListItemColorList[position]));

		// Change back ring according to positions
		holder.llNavigation.setBackgroundResource(navigationListItemBackRingList[position]);

		// Return the view
		return row;
	}

}
