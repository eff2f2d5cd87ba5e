package com.telnodor.hidesecrets.slidingmenu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.telnodor.hidesecrets.R;

/**
 * Support-Fragment counterpart of BaseListFragment for the screens hosted in MainActivity, using
 * the same back-press broadcast protocol.
 */
public abstract class BaseFragment extends Fragment {

	public boolean isExit = false;

	@Override
	public void onResume() {
		// Registered only while resumed, so only the visible fragment answers.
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
			onFragmentBackPressed();
			Intent i = new Intent("acknowledgement");
			boolean isHomeAsBackPress = intent.getBooleanExtra("isBackAsUp", false);
			i.putExtra("acknowledgement", isExit);
			i.putExtra("isBackAsUp", isHomeAsBackPress);
			getActivity().sendBroadcast(i);
		}
	};

	public abstract boolean onFragmentBackPressed();

	public void replaceFragment(Fragment myFragment, Bundle data, boolean isHaveOptionMenu) {
		replaceFragment(myFragment, data, null, true, isHaveOptionMenu);
	}

	/**
	 * Tag is used both as the fragment tag and as the back stack name. Without isBackStack, back
	 * does not return to the previous screen.
	 */
	public void replaceFragment(Fragment fragment, Bundle data, String Tag, boolean isBackStack, boolean isMenuSupport) {

		FragmentTransaction ft = ((MainActivity) getActivity()).getSupportFragmentManager().beginTransaction();
		ft.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right);

		if (data != null) {
			fragment.setArguments(data);
		}

		fragment.setHasOptionsMenu(isMenuSupport);

		ft.replace(R.id.content, fragment, Tag);

		if (isBackStack) {
			ft.addToBackStack(Tag);
		}
		ft.commit();
	}
}
