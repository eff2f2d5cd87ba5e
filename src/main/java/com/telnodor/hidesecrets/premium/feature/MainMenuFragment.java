/*
 * List fragment of premium features, built from three parallel resource arrays of titles,
 * subtitles and coin prices, which are copied into lists and wrapped in a new
 * PremiumFeatureAdapter on every resume. Tapping a row asks the PremiumFeatureMainActivity handed
 * to newInstance to move its pager. That activity is held in a static field.
 */
package com.telnodor.hidesecrets.premium.feature;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.telnodor.hidesecrets.R;

import java.util.ArrayList;

public class MainMenuFragment extends ListFragment {

	private ArrayList<String> menuTitleArrayList = new ArrayList<String>();
	private ArrayList<String> menuSubtitleArrayList = new ArrayList<String>();
	private ArrayList<Integer> menuPriceArrayList = new ArrayList<Integer>();
	
	private String[] arrayTitle;
	private String[] arraySubtitle;
	private int[] arrayCoin;
	/**
	 * Static, so one activity reference is shared by every instance, and each newInstance call
	 * overwrites it.
	 */
	private static PremiumFeatureMainActivity viewPagerStyle1Activity;
	private PremiumFeatureAdapter premiumFeatureAdapter;

	public static Fragment newInstance(Context context,PremiumFeatureMainActivity viewPagerStyle1Activity) {
		MainMenuFragment mainMenuFragment = new MainMenuFragment();
		MainMenuFragment.viewPagerStyle1Activity= viewPagerStyle1Activity;
		return mainMenuFragment;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		ViewGroup mainContener=(ViewGroup) inflater.inflate(R.layout.premium_feature_main_menu, null);
		return mainContener;
	}
	
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		// Row positions are shifted by one, so list row 0 selects pager page 1, row 1 selects page
		// 2, and so on; a tap does nothing to the pager if no activity was supplied.
		if(viewPagerStyle1Activity!=null)
			viewPagerStyle1Activity.selectPage(position+1);
		super.onListItemClick(l, v, position, id);
	}

	@Override
	public void onResume() {
		arrayTitle  =getActivity().getResources().getStringArray(R.array.premium_feature_title);
		arraySubtitle = getActivity().getResources().getStringArray(R.array.premium_feature_subtitle);
		arrayCoin = getActivity().getResources().getIntArray(R.array.premium_feature_coin);
		
		// The loop runs over the title count, so the subtitle and coin arrays must be at least as
		// long, or indexing throws.
		int size= arrayTitle.length;
		menuSubtitleArrayList.clear();
		menuTitleArrayList.clear();
		for (int i = 0; i < size; i++) {
			menuTitleArrayList.add(arrayTitle[i]);
			menuSubtitleArrayList.add(arraySubtitle[i]);
			menuPriceArrayList.add(arrayCoin[i]);
		}
		premiumFeatureAdapter= new PremiumFeatureAdapter(getActivity(), menuTitleArrayList, menuSubtitleArrayList, menuPriceArrayList);
		getListView().setAdapter(premiumFeatureAdapter);
		super.onResume();
	}
	

}
