/*
 * Shows a tabbed pager of contact pages. onViewCreated plugs a MyPagerAdapter into the ViewPager
 * and then hands the pager to the tab strip. The adapter is built on the child fragment manager,
 * so its pages are nested inside this fragment. The host's action bar is painted a fixed colour
 * both when the view is created and on every resume.
 */
package com.telnodor.hidesecrets.corePhone.contacts;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telnodor.hidesecrets.R;
import com.telnodor.hidesecrets.slidingmenu.BaseFragment;
import com.telnodor.hidesecrets.slidingmenu.MainActivity;
import com.telnodor.hidesecrets.viewpagerlib.PagerSlidingTabStrip;

public class SecretContactFragment extends BaseFragment {
	private PagerSlidingTabStrip tabs;
	private ViewPager pager;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflates without a parent, so the container argument is not used.
		return inflater.inflate(R.layout.secret_contact_fragment, null);
	}

	public static SecretContactFragment newInstance() {
		return new SecretContactFragment();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The cast requires the host activity to be MainActivity.
		ColorDrawable colorDrawable = new ColorDrawable(Color.parseColor("#3BB0EC"));
		((MainActivity) getActivity()).getSupportActionBar().setBackgroundDrawable(colorDrawable);

		tabs = (PagerSlidingTabStrip) view.findViewById(R.id.pagerSlidingTabStrip);

		pager = (ViewPager) view.findViewById(R.id.pager);
		final MyPagerAdapter adapter = new MyPagerAdapter(getChildFragmentManager());

		pager.setAdapter(adapter);

		// Converts four density-independent pixels to pixels for this screen, giving 8 px at
		// density 2.0.
		final int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
		pager.setPageMargin(pageMargin);

		// Called after setAdapter because the strip builds its tabs from the pager's adapter.
		tabs.setViewPager(pager);

	}

	@Override
	public boolean onFragmentBackPressed() {

		// Returns false for every back press.
		return false;
	}

	@Override
	public void onResume() {
		// Sets the colour again so it is restored whenever the fragment returns to the foreground.
		ColorDrawable colorDrawable = new ColorDrawable(Color.parseColor("#3BB0EC"));
		((MainActivity) getActivity()).getSupportActionBar().setBackgroundDrawable(colorDrawable);
		super.onResume();
	}

}
