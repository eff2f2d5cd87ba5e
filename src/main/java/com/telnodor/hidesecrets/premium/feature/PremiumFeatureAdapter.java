/*
 * Adapter that shows one premium-feature row for each entry of the parallel title, subtitle and
 * price lists passed in by the caller. It holds those list references as given and builds every
 * row from the entries at the same position.
 */
package com.telnodor.hidesecrets.premium.feature;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnodor.hidesecrets.R;

import java.util.ArrayList;

public class PremiumFeatureAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater inflater;
	private ArrayList<String> menuTitle;
	private ArrayList<String> menuSubtitle;
	private ArrayList<Integer> menuPriceList;
	private int size;

	public PremiumFeatureAdapter(Context context,
			ArrayList<String> menuTitle, ArrayList<String> menuSubTitle,ArrayList<Integer> menuPriceList) {
		super();
		this.mContext = context;
		this.menuTitle = menuTitle;
		this.menuSubtitle = menuSubTitle;
		this.menuPriceList =menuPriceList;
		// The count is fixed here from the subtitle list, so entries added to the lists later are
		// not shown, and all three lists must hold at least this many entries.
		this.size = menuSubTitle.size();
		inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return size;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than a list element.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call, and the holder only groups the lookups below.
		View view = inflater.inflate(R.layout.premium_feature_menu_item, null);
		ViewHolder holder=new ViewHolder();
		
		holder.ivMenuPic=(ImageView) view.findViewById(R.id.ivPremiumFeatureMenuImage);
		holder.tvTitle=(TextView) view.findViewById(R.id.tvPremiumFeatureMenuTitle);
		holder.tvSubtitle=(TextView) view.findViewById(R.id.tvPremiumFeatureMenuSubtitle);
		holder.tvPrice=(TextView) view.findViewById(R.id.tvPremiumFeaturePrice);
		
		// The icon is found by name from the position: position 2 gives drawable
		// ic_premium_2_light, and getIdentifier yields 0 when no such drawable exists.
		int resourceId = mContext.getResources().getIdentifier("ic_premium_"+position+"_light", "drawable",
				mContext.getPackageName());
		holder.tvPrice.setTextColor(mContext.getResources().getColor(R.color.darkgreen));
		holder.ivMenuPic.setImageResource(resourceId);
		holder.tvTitle.setText(menuTitle.get(position));
		holder.tvSubtitle.setText(menuSubtitle.get(position));
		// A price of 50 is displayed as "50 Coins needed".
		holder.tvPrice.setText(String.valueOf(menuPriceList.get(position))+" Coins needed");
		return view;
	}

	class ViewHolder{
		ImageView ivMenuPic;
		TextView tvTitle;
		TextView tvSubtitle;
		TextView tvPrice;
	}
}
