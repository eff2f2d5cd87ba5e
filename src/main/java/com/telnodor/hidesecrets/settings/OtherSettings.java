package com.telnodor.hidesecrets.settings;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telnodor.hidesecrets.R;
import com.telnodor.hidesecrets.slidingmenu.BasePreferenceFragment;
import com.telnodor.hidesecrets.slidingmenu.MainActivity;

/**
 * Settings that the app reads and no other screen changes: super hide mode (key stealthmode,
 * which the receivers read to hide every incoming message and call) and the hint on the PIN
 * screen (key pinhintonoff, read by PincodeLock). The checkboxes store their keys themselves.
 */
public class OtherSettings extends BasePreferenceFragment {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.other_settings);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.mainsettingsxml, null);
	}

	@Override
	public boolean onFragmentBackPressed() {
		return false;
	}

	@Override
	public void onResume() {
		ColorDrawable color = new ColorDrawable(Color.parseColor("#E554EA"));
		((MainActivity) getActivity()).getSupportActionBar().setBackgroundDrawable(color);
		((MainActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.other_settings));
		((MainActivity) getActivity()).getSupportActionBar().setSubtitle(null);
		super.onResume();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		menu.clear();
		super.onCreateOptionsMenu(menu, inflater);
	}
}
