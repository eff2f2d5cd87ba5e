/*
 * Screen for choosing fake-vault credentials: a fake password, a fake PIN (stored under
 * escapecode) and a fake pattern. Each row is enabled only when the matching real security mode is
 * switched on in shared preferences. Clicks on the password and PIN rows open passowordSetDialog,
 * and a click on the pattern row launches LockPatternActivity with request code 15, whose result
 * returns through onActivityResult. Every save is refused with an alert when the new value equals
 * the matching real credential. In onCreateView, getUiReferences must run before setEventHandler
 * and setDefaultState because both use the fields it fills.
 */
package com.telnodor.hidesecrets.settings;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gc.materialdesign.materialdialogs.MaterialDialog;
import com.telnodor.hidesecrets.R;
import com.telnodor.hidesecrets.main.MainUtility;
import com.telnodor.hidesecrets.patternlock.lockpattern.LockPatternActivity;
import com.telnodor.hidesecrets.slidingmenu.BaseActivity;
import com.telnodor.hidesecrets.slidingmenu.BaseFragment;
import com.telnodor.hidesecrets.slidingmenu.MainActivity;

public class FakeVaultSettingFragment extends BaseFragment implements View.OnClickListener {

	private LinearLayout llPasswordScreen, llPatternScreen, llPinBasedScreen;
	private TextView tvFakeSettingPassword, tvFakeSettingPin, tvFakeSettingPattern;
	private String savedPattern;
	private SharedPreferences prefs;
	private View view;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.fake_vault_setting_fragment, null);
		prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
		getUiReferences();

		setEventHandler();
		setDefaultState();

		return view;
	}

	private void setEventHandler() {
		llPasswordScreen.setOnClickListener(this);
		llPatternScreen.setOnClickListener(this);
		llPinBasedScreen.setOnClickListener(this);
	}

	private void getUiReferences() {
		llPasswordScreen = (LinearLayout) view.findViewById(R.id.llFakeSettingPasswordScreen);
		llPatternScreen = (LinearLayout) view.findViewById(R.id.llFakeSettingPatternScreen);
		llPinBasedScreen = (LinearLayout) view.findViewById(R.id.llFakeSettingPinBasedScreen);

		tvFakeSettingPassword = (TextView) view.findViewById(R.id.tvFakeSettingPassword);
		tvFakeSettingPin = (TextView) view.findViewById(R.id.tvFakeSettingPin);
		tvFakeSettingPattern = (TextView) view.findViewById(R.id.tvFakeSettingPattern);
	}

	/**
	 * Each row and its label follow one flag: enablepinsecurity drives the PIN row,
	 * enablepatternsecurity the pattern row and enablepinbased the password row; an unset flag
	 * counts as false, so rows start disabled and a disabled row does not react to taps.
	 */
	private void setDefaultState() {
		if (prefs.getBoolean(getString(R.string.enablepinsecurity), false)) {
			llPinBasedScreen.setEnabled(true);
			tvFakeSettingPin.setEnabled(true);
		} else {
			llPinBasedScreen.setEnabled(false);
			tvFakeSettingPin.setEnabled(false);
		}
		if (prefs.getBoolean(getString(R.string.enablepatternsecurity), false)) {
			llPatternScreen.setEnabled(true);
			tvFakeSettingPattern.setEnabled(true);
		} else {
			llPatternScreen.setEnabled(false);
			tvFakeSettingPattern.setEnabled(false);
		}
		if (prefs.getBoolean(getString(R.string.enablepinbased), false)) {
			llPasswordScreen.setEnabled(true);
			tvFakeSettingPassword.setEnabled(true);
		} else {
			llPasswordScreen.setEnabled(false);
			tvFakeSettingPassword.setEnabled(false);
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.llFakeSettingPasswordScreen:
			// The password and PIN rows check the full-version flag here, while the pattern row
			// does the same check inside patternLockSet.
			if (BaseActivity.isFullVersion()) {
				passowordSetDialog(v);
			} else {
				MainUtility.showUpgradeAlertDialog(getActivity(), getActivity().getResources().getString(
						R.string.upgrade_msg));
			}
			break;
		case R.id.llFakeSettingPinBasedScreen:
			if (BaseActivity.isFullVersion()) {
				passowordSetDialog(v);
			} else {
				MainUtility.showUpgradeAlertDialog(getActivity(), getActivity().getResources().getString(
						R.string.upgrade_msg));
			}
			break;
		case R.id.llFakeSettingPatternScreen:
			patternLockSet();
			break;

		default:
			break;
		}
	}

	private void patternLockSet() {
		if (BaseActivity.isFullVersion()) {
			Intent intent = new Intent(LockPatternActivity._ActionCreatePattern, null, getActivity(),
					LockPatternActivity.class);
			startActivityForResult(intent, 15);
		} else {
			MainUtility.showUpgradeAlertDialog(getActivity(), getActivity().getResources().getString(
					R.string.upgrade_msg));
		}
	}

	/**
	 * One dialog serves both rows, and v's id picks the input type, the preference key and the
	 * value used for the clash check.
	 */
	private void passowordSetDialog(final View v) {
		final View view = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.enterpassword, null);

		com.gc.materialdesign.materialdialogs.MaterialDialog.Builder dialog = new MaterialDialog.Builder(getActivity());

		dialog.customView(view);
		dialog.positiveText(R.string.change);
		dialog.negativeText(R.string.cancel);
		dialog.autoDismiss(false);
		dialog.cancelable(true);

		TextView tvNoteText = (TextView) view.findViewById(R.id.tvTextNote);
		final EditText etAccessCode = (EditText) view.findViewById(R.id.et_accesscodetext);
		// The PIN row uses a numeric keyboard and shows the current escape code (or "2222" if
		// unset); the password row uses a text keyboard and shows the current fake password (or
		// "1111" if unset).
		if (v.getId() == R.id.llFakeSettingPinBasedScreen) {
			dialog.title(R.string.enter_new_access_code);
			etAccessCode.setInputType(InputType.TYPE_CLASS_NUMBER);
			etAccessCode.setText(prefs.getString(getString(R.string.escapecode), "2222"));
			tvNoteText.setText(R.string.enter_new_fake_pin);
		} else {
			dialog.title(R.string.enter_new_access_code);
			etAccessCode.setInputType(InputType.TYPE_CLASS_TEXT);
			etAccessCode.setText(prefs.getString(getString(R.string.fake_password), "1111"));
			tvNoteText.setText(R.string.enter_new_fake_password);
		}

		etAccessCode.setSelection(0, etAccessCode.length());

		dialog.callback(new MaterialDialog.Callback() {

			@Override
			public void onPositive(MaterialDialog dialog) {

				PreferenceManager.getDefaultSharedPreferences(getActivity()).edit()
						.putBoolean(getString(R.string.first_time_app_lock), false).commit();
				// Trimmed, so " abcd " is compared and saved as "abcd".
				String newPassword = etAccessCode.getText().toString().trim();

				if (v.getId() == R.id.llFakeSettingPasswordScreen) {

					// The fake password is compared with the pinbased value (default "8888"); on a
					// match only an alert appears and nothing is saved.
					if (newPassword.equals(prefs.getString(getString(R.string.pinbased), "8888"))) {
						MainUtility.showAlertDialogWithOkOnly(getActivity(), getString(R.string.alert),
								getString(R.string.fake_password_alert), null);
					} else {
						prefs.edit().putString(getString(R.string.fake_password), newPassword).commit();
					}

				} else if (v.getId() == R.id.llFakeSettingPinBasedScreen) {

					// The fake PIN is compared with pinbasedsecuritycode (default "8888"); only a
					// different value is stored as escapecode.
					if (newPassword.equals(prefs.getString(getString(R.string.pinbasedsecuritycode), "8888"))) {
						MainUtility.showAlertDialogWithOkOnly(getActivity(), getString(R.string.alert),
								getString(R.string.fake_pin_alert), null);
					} else {
						prefs.edit().putString(getString(R.string.escapecode), newPassword).commit();
					}
				}

				// Reached after either branch, so the dialog closes even when the save was
				// refused.
				dialog.dismiss();
			}

			@Override
			public void onNegative(MaterialDialog dialog) {

				dialog.dismiss();
			}
		});
		dialog.show();

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 15) {

			// -1 is Activity.RESULT_OK; any other result, such as a back press in the pattern
			// screen, only shows the cancelled toast.
			if (resultCode == -1) {
				savedPattern = data.getStringExtra(LockPatternActivity._Pattern);

				// A new fake pattern equal to the stored real pattern is refused with an alert,
				// and only a different pattern is saved as fake_pattern.
				if (savedPattern.equals(prefs.getString(getString(R.string.pattern), ""))) {
					MainUtility.showAlertDialogWithOkOnly(getActivity(), getString(R.string.alert),
							getString(R.string.fake_pattern_alert), null);
				} else {
					Toast.makeText(getActivity(), R.string.pattern_created_successfully, Toast.LENGTH_LONG).show();
					prefs.edit().putString(getActivity().getString(R.string.fake_pattern), savedPattern).commit();
				}
			} else {
				Toast.makeText(getActivity(), R.string.pattern_canceled, Toast.LENGTH_LONG).show();
			}
		}
	}

	@Override
	public void onResume() {

		// The cast assumes the hosting activity is MainActivity; the action bar gets this screen's
		// colour and title on every resume.
		ColorDrawable color = new ColorDrawable(Color.parseColor("#E554EA"));
		((MainActivity) getActivity()).getSupportActionBar().setBackgroundDrawable(color);
		((MainActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.fake_vault_settings));
		((MainActivity) getActivity()).getSupportActionBar().setSubtitle(null);
		super.onResume();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Clearing the menu removes any options-menu items while this screen is shown.
		menu.clear();
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onFragmentBackPressed() {
		return false;
	}
}
