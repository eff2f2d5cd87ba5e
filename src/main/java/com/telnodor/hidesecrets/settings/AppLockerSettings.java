/*
 * Preference screen for the app locker, loaded from the app_locker_settings XML into a custom
 * layout whose header row opens the lock selector screen. One checkbox starts or stops the locker
 * service and another switches the running service between foreground and normal mode.
 * passwordCheckDialog checks the current code of a lock type ("0", "1" or "3") and then hands off
 * either to passowordSetDialog, which stores a new code, or to the pattern-creation fragment. A
 * receiver registered in onResume and unregistered in onDestroy listens for a pattern comparison
 * result and, on a match, opens passowordSetDialog for newSelectedItemBeforeSave.
 */
package com.telnodor.hidesecrets.settings;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gc.materialdesign.materialdialogs.MaterialDialog;
import com.telnodor.hidesecrets.R;
import com.telnodor.hidesecrets.appLocker.AppLockerService;
import com.telnodor.hidesecrets.appLocker.loader.AppListFragment;
import com.telnodor.hidesecrets.main.LockSelectorScreen;
import com.telnodor.hidesecrets.main.MainUtility;
import com.telnodor.hidesecrets.patternlock.lockpattern.LockPatternFragment;
import com.telnodor.hidesecrets.slidingmenu.BasePreferenceFragment;
import com.telnodor.hidesecrets.slidingmenu.MainActivity;

public class AppLockerSettings extends BasePreferenceFragment {

	private SharedPreferences prefs;
	private View view;
	/**
	 * Lock position that the pattern receiver passes to passowordSetDialog; at its initial 1,
	 * saving writes the code under accesscode and sets the disguise to "1".
	 */
	private int newSelectedItemBeforeSave = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.app_locker_settings);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.app_locker_setting, null);
		// Cached for passwordCheckDialog, so that dialog can only work after onCreateView has run.
		prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
		LinearLayout llAppLockerSetting = (LinearLayout) view.findViewById(R.id.llAppLockerSetting);

		llAppLockerSetting.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				replaceFragment(new LockSelectorScreen(), null, true);
			}
		});

		// The key comes from a string resource and must match the key in app_locker_settings, or
		// findPreference returns null and the next line fails.
		CheckBoxPreference enablelockapps = (CheckBoxPreference) this.findPreference(this.getActivity()
				.getString(R.string.enablelockapps));

		enablelockapps.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				// newValue is the checkbox state after the click, boxed as a Boolean.
				boolean isEnable = (Boolean) newValue;
				if (!isEnable) {
					AppListFragment.stopServiceRunning(getActivity());
				} else {
					AppListFragment.startServiceRunning(getActivity());
				}

				// Returning true lets the CheckBoxPreference store the new state, so the stored
				// flag always follows the click even though the service call is made first.
				return true;
			}
		});
		CheckBoxPreference enableforground = (CheckBoxPreference) this.findPreference(this.getActivity().getString(
				R.string.is_forground));
		enableforground.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				boolean isEnable = (Boolean) newValue;
				// With no running service instance nothing is switched now; the new choice is
				// still stored because the listener returns true.
				if (AppLockerService.getInstance() != null) {
					if (!isEnable) {
						AppLockerService.getInstance().stopAsForground();
					} else {
						AppLockerService.getInstance().runAsForeground();
					}
				}

				return true;
			}
		});

		return view;

	}

	/**
	 * Shows an editable code pre-filled with the current value and, on OK, saves it for the given
	 * position: 0 and 1 both write accesscode and differ only in the disguise value stored, 3
	 * writes applocker_pincode; any other position only clears the first-time flag.
	 */
	private void passowordSetDialog(final int position) {
		final View view = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.enterpassword, null);

		com.gc.materialdesign.materialdialogs.MaterialDialog.Builder dialog = new MaterialDialog.Builder(getActivity());

		dialog.title(R.string.enter_new_access_code);
		dialog.customView(view);
		dialog.positiveText(R.string.ok);
		dialog.negativeText(R.string.cancel);
		// With auto-dismiss off, each callback below must call dismiss itself.
		dialog.autoDismiss(false);
		dialog.cancelable(true);

		TextView tvNoteText = (TextView) view.findViewById(R.id.tvTextNote);
		final EditText etAccessCode = (EditText) view.findViewById(R.id.et_accesscodetext);
		// Position 3 edits the separate app-locker PIN (shown as "8888" if unset); every other
		// position edits the shared access code (shown as "1111" if unset).
		if (position == 3) {

			etAccessCode.setText(PreferenceManager.getDefaultSharedPreferences(getActivity()).getString(
					getString(R.string.applocker_pincode), "8888"));
		} else {
			etAccessCode.setText(PreferenceManager.getDefaultSharedPreferences(getActivity()).getString(
					getString(R.string.accesscode), "1111"));
		}

		// Selecting the whole pre-filled code lets the first keystroke replace it.
		etAccessCode.setSelection(0, etAccessCode.length());
		tvNoteText.setText(R.string.enter_new_access_code_which_will_open_the_application_after_applocker_on);

		dialog.callback(new MaterialDialog.Callback() {

			@Override
			public void onPositive(MaterialDialog dialog) {

				System.out.println("position :: " + position);

				// The first-time flag is cleared on every OK press, before the position is
				// checked.
				PreferenceManager
						.getDefaultSharedPreferences(getActivity())
						.edit()
						.putBoolean(getString(R.string.first_time_app_lock), false)
						.commit();
				// Example: position 1 with input " 1234 " stores "1234" as accesscode, sets
				// appdialogdisguise to "1" and pops this screen off the back stack.
				if (position == 0) {
					PreferenceManager
							.getDefaultSharedPreferences(getActivity())
							.edit()
							.putString(getString(R.string.accesscode), etAccessCode.getText().toString().trim())
							.commit();
					PreferenceManager.getDefaultSharedPreferences(getActivity()).edit()
							.putString(getString(R.string.appdialogdisguise), "0").commit();
					getFragmentManager().popBackStackImmediate();
				} else if (position == 1) {
					PreferenceManager
							.getDefaultSharedPreferences(getActivity())
							.edit()
							.putString(getString(R.string.accesscode), etAccessCode.getText().toString().trim())
							.commit();
					PreferenceManager.getDefaultSharedPreferences(getActivity()).edit()
							.putString(getString(R.string.appdialogdisguise), "1").commit();
					getFragmentManager().popBackStackImmediate();
				} else if (position == 3) {
					PreferenceManager
							.getDefaultSharedPreferences(getActivity())
							.edit()
							.putString(getString(R.string.applocker_pincode), etAccessCode.getText().toString().trim())
							.commit();
					PreferenceManager.getDefaultSharedPreferences(getActivity()).edit()
							.putString(getString(R.string.appdialogdisguise), "3").commit();
					getFragmentManager().popBackStackImmediate();
				}

				dialog.dismiss();
			}

			@Override
			public void onNegative(MaterialDialog dialog) {

				dialog.dismiss();
			}
		});
		dialog.show();

	}

	/**
	 * Asks for the code of currentLockType before any change; newPosition is the lock position the
	 * user wants next.
	 */
	private void passwordCheckDialog(final int newPosition, final String currentLockType) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		final View view = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.enterpassword, null);
		builder.setView(view);

		builder.setTitle(R.string.enter_old_access_code);

		final EditText etAccessCode = (EditText) view.findViewById(R.id.et_accesscodetext);
		builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				String currentCode = "";
				if (currentLockType.equals("0")) {
					currentCode = prefs.getString(getString(R.string.accesscode), "1111");
				} else if (currentLockType.equals("1")) {
					currentCode = prefs.getString(getString(R.string.accesscode), "1111");
				} else if (currentLockType.equals("3")) {
					currentCode = prefs.getString(getString(R.string.applocker_pincode), "8888");
				}

				// The typed code is compared untrimmed, while passowordSetDialog trims before
				// saving, so leading or trailing spaces make the check fail.
				if (etAccessCode.getText().toString().equals(currentCode)) {
					// Position 2 is the pattern lock, which has no code to type, so a
					// pattern-creation fragment is opened instead of the code dialog.
					if (newPosition != 2) {
						passowordSetDialog(newPosition);
					} else {
						Bundle bundle = new Bundle();
						bundle.putString(LockPatternFragment._ActionCreatePattern,
								LockPatternFragment._ActionCreatePattern);
						replaceFragment(new LockPatternFragment(), bundle, false);
					}
				} else {
					MainUtility.showAlertDialogWithOkOnly(getActivity(), "", "Incorrect pin.", null);
				}
				// The builder dialog closes after OK whether or not the code matched.
				dialog.dismiss();
			}
		});

		builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		builder.show();

	}

	@Override
	public boolean onFragmentBackPressed() {
		return false;
	}

	@Override
	public void onResume() {

		// Registered on every resume and only removed in onDestroy; the sender is expected to
		// broadcast action "patternCompareReceiver" with a boolean isCorrect extra.
		getActivity().registerReceiver(comparePatternReceiver, new IntentFilter("patternCompareReceiver"));

		ColorDrawable color = new ColorDrawable(Color.parseColor("#E554EA"));
		((MainActivity) getActivity()).getSupportActionBar().setBackgroundDrawable(color);
		((MainActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.app_locker_settings));
		((MainActivity) getActivity()).getSupportActionBar().setSubtitle(null);
		super.onResume();
	}

	BroadcastReceiver comparePatternReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing extra counts as false, so only an explicit true opens the code dialog.
			if (intent.getBooleanExtra("isCorrect", false)) {
				System.out.println("newSelectedItemBeforeSave :: " + newSelectedItemBeforeSave);
				passowordSetDialog(newSelectedItemBeforeSave);
			}
		}
	};

	/**
	 * unregister the broadcast receiver
	 */
	@Override
	public void onDestroy() {
		getActivity().unregisterReceiver(comparePatternReceiver);

		super.onDestroy();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Clearing the menu removes any options-menu items while this screen is shown.
		menu.clear();
		super.onCreateOptionsMenu(menu, inflater);
	}

}
