package com.telnodor.hidesecrets.corePhone.contacts;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.telnodor.hidesecrets.corePhone.CorePhoneConstants;

/**
 * Pages of SecretContactFragment: the secret contacts, then the phone's contacts to hide, opened
 * as SecretContactsActivity opens them from its add button.
 */
public class MyPagerAdapter extends FragmentPagerAdapter {

	private static final String[] TITLES = { "Secret contacts", "Phone contacts" };

	public MyPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return TITLES[position];
	}

	@Override
	public int getCount() {
		return TITLES.length;
	}

	@Override
	public Fragment getItem(int position) {
		if (position == 0) {
			return new SecretContactsActivity();
		}
		Bundle data = new Bundle();
		data.putInt("openMode", CorePhoneConstants.IMPORT_FROM_CONTACT_LIST);
		data.putBoolean("HideList", true);
		data.putBoolean("type", false);
		Fragment fragment = new CursorLoaderListFragment();
		fragment.setArguments(data);
		return fragment;
	}
}
