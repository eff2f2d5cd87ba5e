/*
 * Shows notification settings for calls and for SMS as two checkboxes. Each change listener stores
 * the new checked state as a boolean. Ticking a box also opens a dialog where the user enters the
 * notification text, which is saved under the forcalls or forsms key and shown as that checkbox's
 * summary. Unticking a box, or cancelling the dialog, resets the summary from the stored text, or
 * from a generic summary when no text has been saved.
 */
package com.telnodor.hidesecrets.settings;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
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
import com.telnodor.hidesecrets.main.MainUtility;
import com.telnodor.hidesecrets.slidingmenu.BasePreferenceFragment;
import com.telnodor.hidesecrets.slidingmenu.MainActivity;

public class NotificationSettings extends BasePreferenceFragment {
	private SharedPreferences app_prefs;
	private Context mContext;
	private CheckBoxPreference enablenotificationcontact;
	private CheckBoxPreference enablenotificationsms;
	private View view;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.mainsettingsxml, null);
		mContext = view.getContext();
		MainUtility.sendEventToEasyTracker(getActivity(),"Settings","Settings_Press","Notification_Press");
		// The preferences are loaded here in onCreateView, so the findPreference calls below only
		// find entries after this call.
		addPreferencesFromResource(R.xml.notificationsettings);
		enablenotificationcontact = (CheckBoxPreference) findPreference(getActivity().getString(R.string.enablenotificationcontact));
		enablenotificationsms = (CheckBoxPreference) findPreference(getActivity().getString(R.string.enablenotificationsms));
		app_prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
		
		/*developer website click listener*/
		LinearLayout layoutTheAppGuruz = (LinearLayout) view.findViewById(R.id.ll_theappguruz);
		// Opens the page in whichever app handles ACTION_VIEW for that URI.
		layoutTheAppGuruz.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Uri uri = Uri.parse("http://www.appmaker.example/");
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
			}
		});
		
		// The custom text stored under the forcalls or forsms key doubles as the summary. Until
		// the user saves one, the generic enablenotificationsummary string is shown.
		enablenotificationcontact.setSummary(app_prefs.getString(getString(R.string.forcalls), getString(R.string.enablenotificationsummary)));
		enablenotificationsms.setSummary(app_prefs.getString(getString(R.string.forsms), getString(R.string.enablenotificationsummary)));
		
		// Writes the new checked state under the same key the checkbox was looked up by. Returning
		// true lets the framework accept the change.
		enablenotificationcontact.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				boolean isSelected = (Boolean)newValue;
				if (isSelected) {
					app_prefs.edit().putBoolean(getString(R.string.enablenotificationcontact), true).commit();
				} else {
					app_prefs.edit().putBoolean(getString(R.string.enablenotificationcontact), false).commit();
				}
				return true;
			}
		});
		
		enablenotificationcontact.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				// By the time this click listener runs, the checkbox has already toggled, so
				// isChecked holds the new state. Ticking opens the text dialog for calls;
				// unticking only restores the summary from the stored text.
				boolean isSelected = ((CheckBoxPreference) preference).isChecked();

				if (isSelected) {
					openNotificationTextDialog(true);
				} else {
					enablenotificationcontact.setSummary(app_prefs.getString(getString(R.string.forcalls), getString(R.string.enablenotificationsummary)));
				}
				return true;
			}
		});
		
		enablenotificationsms.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				// Same flow as the call checkbox, but the dialog is opened in SMS mode.
				boolean isSelected = ((CheckBoxPreference) preference).isChecked();
				if (isSelected) {
					openNotificationTextDialog(false);
				} else {
					enablenotificationsms.setSummary(app_prefs.getString(getString(R.string.forsms), getString(R.string.enablenotificationsummary)));
				}
				return true;
			}
		});
		
		enablenotificationsms.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				boolean isSelected = (Boolean)newValue;
				if (isSelected) {
					app_prefs.edit().putBoolean(getString(R.string.enablenotificationsms), true).commit();
				} else {
					app_prefs.edit().putBoolean(getString(R.string.enablenotificationsms), false).commit();
				}
				return true;
			}
		});
		return view;
	}

	/**
	 * Asks for the notification text for calls (true) or for SMS (false). The same forcalls or
	 * forsms string serves both as the label in the dialog and as the preference key the text is
	 * saved under. The edit field starts with a default message.
	 */
	private void openNotificationTextDialog(final boolean isCallNotification) {
		LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View contentView = layoutInflater.inflate(R.layout.notification_text_dialog, null);

		final com.gc.materialdesign.materialdialogs.MaterialDialog.Builder dialog = new MaterialDialog.Builder(getActivity());
		dialog.customView(contentView);
		dialog.title(R.string.entertext);
		dialog.positiveText(R.string.change);
		dialog.negativeText(R.string.cancel);
		dialog.autoDismiss(true);
		// With cancelable set to false, the back key and taps outside the dialog don't close it.
		// The dialog ends only through Change or Cancel, and autoDismiss closes it on either
		// button.
		dialog.cancelable(false);
		
		TextView tv_notification_text = (TextView) contentView.findViewById(R.id.tv_notification_text);
		if (isCallNotification) {
			tv_notification_text.setText(getString(R.string.forcalls));
		} else {
			tv_notification_text.setText(getString(R.string.forsms));
		}
		final EditText etFolderName = (EditText) contentView.findViewById(R.id.et_notification_text);
		if (isCallNotification) {
			etFolderName.setText(R.string.you_have_a_missed_call);
		} else {
			etFolderName.setText(R.string.you_got_a_message);
		}
		// Selects the whole prefilled text, so the first keystroke replaces it.
		etFolderName.setSelection(0, etFolderName.length());
		dialog.callback(new MaterialDialog.Callback() {
			@Override
			public void onPositive(MaterialDialog dialogs) {
				// Input is trimmed before saving, so "  Call me  " is stored and shown as "Call
				// me". Whitespace-only input is stored as empty text.
				String notificationText = etFolderName.getText().toString().trim();
				if (isCallNotification) {
					// change text for call notification
					app_prefs.edit().putString(getString(R.string.forcalls), notificationText).commit();
					enablenotificationcontact.setSummary(notificationText);
				} else {
					// change notification for sms notification
					app_prefs.edit().putString(getString(R.string.forsms), notificationText).commit();
					enablenotificationsms.setSummary(notificationText);
				}
			}

			@Override
			public void onNegative(MaterialDialog dialogs) {
				// Cancel saves nothing and only resets the summary from the last stored text, or
				// from the generic summary if none was saved. The checkbox stays ticked.
				if (isCallNotification) {
					enablenotificationcontact.setSummary(app_prefs.getString(getString(R.string.forcalls), getString(R.string.enablenotificationsummary)));
				} else {
					enablenotificationsms.setSummary(app_prefs.getString(getString(R.string.forsms), getString(R.string.enablenotificationsummary)));
				}
			}
		});
		dialog.show();
		// Focus is requested after show so that the edit field holds it when the dialog appears.
		etFolderName.requestFocus();
	}

	@Override
	public boolean onFragmentBackPressed() {
		return false;
	}

	@Override
	public void onResume() {
		// Styles the action bar with this screen's title. The host activity must be MainActivity
		// for the casts to succeed.
		ColorDrawable color = new ColorDrawable(Color.parseColor("#E554EA"));
		((MainActivity) getActivity()).getSupportActionBar().setBackgroundDrawable(color);
		((MainActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.notification_settings));
		((MainActivity) getActivity()).getSupportActionBar().setSubtitle(null);
		super.onResume();
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Removes menu items left by other screens, so this screen shows none.
		menu.clear();
		super.onCreateOptionsMenu(menu, inflater);
	}
}
