/*
 * Same back-press handshake and replacement helper as the list base class, for support-library
 * preference fragments such as SettingsMenu. While resumed, an "OnBackPressed" broadcast triggers
 * onFragmentBackPressed and an "acknowledgement" reply carrying isExit and the echoed isBackAsUp
 * flag.
 */
package com.telnodor.hidesecrets.slidingmenu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.preference.PreferenceFragment;

import com.telnodor.hidesecrets.R;

public abstract class BasePreferenceFragment extends PreferenceFragment {

	/**
	 * Reported in the acknowledgement; the return value of onFragmentBackPressed is not sent.
	 */
	public boolean isExit = false;

	@Override
	public void onResume() {
		getActivity().registerReceiver(brOnBackPress, new IntentFilter("OnBackPressed"));
		super.onResume();
	}

	@Override
	public void onPause() {
		getActivity().unregisterReceiver(brOnBackPress);
		super.onPause();
	}

	BroadcastReceiver brOnBackPress = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The subclass hook runs first, so any change it makes to isExit is included in the
			// reply.
			onFragmentBackPressed();
			Intent i = new Intent("acknowledgement");
			boolean isHomeAsBackPress = intent.getBooleanExtra("isBackAsUp", false);
			i.putExtra("acknowledgement", isExit);
			i.putExtra("isBackAsUp", isHomeAsBackPress);
			getActivity().sendBroadcast(i);

		}
	};

	public abstract boolean onFragmentBackPressed();

	/**
	 * Replaces R.id.content and always adds an unnamed back-stack entry; the host must be
	 * MainActivity or the cast throws.
	 */
	public void replaceFragment(Fragment myFragment, Bundle data, boolean isHaveOptionMenu) {

		FragmentTransaction transaction = ((MainActivity) getActivity()).getSupportFragmentManager().beginTransaction();
		transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right);

		if (data != null) {
			myFragment.setArguments(data);
		}

		myFragment.setHasOptionsMenu(isHaveOptionMenu);

		transaction.replace(R.id.content, myFragment);
		transaction.addToBackStack(null);
		transaction.commit();

	}
}
