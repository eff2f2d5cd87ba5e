/*
 * Shows the fake vault settings screen and wires three of its entries: an escape code, a fake
 * password and a fake pattern. In the free version each entry is blocked with an upgrade prompt.
 * The pattern entry launches LockPatternActivity in create mode with request code 15.
 * onActivityResult matches that code and stores the returned pattern in the default
 * SharedPreferences under the fake_pattern key. The summaries of the two text entries are read
 * from the same default preferences.
 */
package com.telnodor.hidesecrets.settings;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.telnodor.hidesecrets.R;
import com.telnodor.hidesecrets.main.MainUtility;
import com.telnodor.hidesecrets.patternlock.lockpattern.LockPatternActivity;
import com.telnodor.hidesecrets.slidingmenu.BaseActivity;
import com.telnodor.hidesecrets.slidingmenu.BasePreferenceFragment;
import com.telnodor.hidesecrets.slidingmenu.MainActivity;

public class FakeVaultSettings extends BasePreferenceFragment {

	private EditTextPreference etEscapCode;
	private EditTextPreference etFakePassword;
	private Preference fakePattern;
	private SharedPreferences app_prefs;
	private String savedPattern;
	private View view;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The preferences and the XML entries are set up here, before onCreateView runs, so that
		// findPreference there finds each entry by key and can read its stored value.
		app_prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
		addPreferencesFromResource(R.xml.fake_vault_settings);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.mainsettingsxml, null);

		MainUtility.sendEventToEasyTracker(getActivity(), "Settings", "Settings_Press", "Fake_Vault_Press");
		etEscapCode = (EditTextPreference) findPreference(getActivity().getString(R.string.escapecode));
		// Shows the stored escape code as the summary, or 2222 when none has been stored yet.
		etEscapCode.setSummary(app_prefs.getString(getString(R.string.escapecode), "2222"));
		etEscapCode.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

			@Override
			public boolean onPreferenceClick(Preference arg0) {
				// The preference opens its edit dialog before this click listener runs. So the
				// free version has to dismiss that dialog before it shows the upgrade prompt, and
				// the fake password entry below does the same.
				if (BaseActivity.isFullVersion()) {
					return true;
				} else {
					etEscapCode.getDialog().dismiss();
					MainUtility.showUpgradeAlertDialog(getActivity(), getActivity().getResources().getString(R.string.upgrade_msg));
					return false;
				}
			}
		});

		etFakePassword = (EditTextPreference) findPreference(getActivity().getString(R.string.fake_password));
		// Shows the stored fake password as the summary, or 1111 when none has been stored yet.
		etFakePassword.setSummary(app_prefs.getString(getString(R.string.fake_password), "1111"));
		etFakePassword.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				if (BaseActivity.isFullVersion()) {
					return true;
				} else {
					etFakePassword.getDialog().dismiss();
					MainUtility.showUpgradeAlertDialog(getActivity(), getActivity().getResources().getString(R.string.upgrade_msg));
					return false;
				}
			}
		});

		fakePattern = (Preference) findPreference(getActivity().getString(R.string.fake_pattern));
		fakePattern.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

			@Override
			public boolean onPreferenceClick(Preference preference) {
				if (BaseActivity.isFullVersion()) {
					// Request code 15 must match the check in onActivityResult; with any other
					// code the created pattern would be ignored.
					Intent intent = new Intent(LockPatternActivity._ActionCreatePattern, null, getActivity(), LockPatternActivity.class);
					startActivityForResult(intent, 15);
					return true;
				} else {
					MainUtility.showUpgradeAlertDialog(getActivity(), getActivity().getResources().getString(R.string.upgrade_msg));
					return false;
				}
			}
		});
		return view;

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Only results for the pattern request are handled. On RESULT_OK the pattern extra is
		// committed synchronously under the same key used to find the fake pattern entry. Any
		// other result code, such as the user backing out, only shows the cancel toast.
		if (requestCode == 15) {
			if (resultCode == Activity.RESULT_OK) {
				this.savedPattern = intent.getStringExtra(LockPatternActivity._Pattern);
				Toast.makeText(getActivity(), R.string.pattern_created_successfully, Toast.LENGTH_LONG).show();
				PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putString(getActivity().getString(R.string.fake_pattern), savedPattern)
						.commit();
			} else {
				Toast.makeText(getActivity(), R.string.pattern_canceled, Toast.LENGTH_LONG).show();
			}
		}
	}

	@Override
	public boolean onFragmentBackPressed() {
		return false;
	}

	@Override
	public void onResume() {
		// Recolors and retitles the shared action bar each time the screen resumes and clears any
		// subtitle left by the previous screen. The host activity must be MainActivity, or the
		// casts throw ClassCastException.
		ColorDrawable color = new ColorDrawable(Color.parseColor("#E554EA"));
		((MainActivity) getActivity()).getSupportActionBar().setBackgroundDrawable(color);
		((MainActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.fake_vault_settings));
		((MainActivity) getActivity()).getSupportActionBar().setSubtitle(null);
		super.onResume();
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Clears items added by other screens before the default handling, so this screen adds no
		// options of its own.
		menu.clear();
		super.onCreateOptionsMenu(menu, inflater);
	}
}
