/*
 * Builds the settings screen: a list whose positions open sub-setting fragments or a
 * reference-code dialog, plus a device-admin checkbox kept in step with DevicePolicyManager.
 * onCreate loads the preference XML before onCreateView looks up that checkbox, so that order is
 * required. The checkbox, the active field and a default shared preference under the same key are
 * updated together on view creation, on change and on activity result. Turning admin off removes
 * it and stops the monitor service and its restart alarm. Turning it on opens the system add-admin
 * screen, and the outcome is read back in onActivityResult.
 */
package com.telnodor.hidesecrets.settings;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.text.ClipboardManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.gc.materialdesign.materialdialogs.MaterialDialog;
import com.telnodor.hidesecrets.R;
import com.telnodor.hidesecrets.main.MainUtility;
import com.telnodor.hidesecrets.receiver.DeviceAdminSample;
import com.telnodor.hidesecrets.service.DeviceAdminMonitor;
import com.telnodor.hidesecrets.slidingmenu.BaseActivity;
import com.telnodor.hidesecrets.slidingmenu.BasePreferenceFragment;
import com.telnodor.hidesecrets.slidingmenu.MainActivity;

public class SettingsMenu extends BasePreferenceFragment {

	/**
	 * Filled from R.array.app_settings; the list position, not the text, picks the action in
	 * onItemClick.
	 */
	private String[] menus;
	private View view;
	private Context mContext;
	/**
	 * Static, so it holds the checkbox of the most recently created view; onCreateView reassigns
	 * it each time.
	 */
	public static CheckBoxPreference deviceAdmin;
	
	/**
	 * Last value read from isAdminActive, mirrored into the checkbox and the default shared
	 * preferences.
	 */
	private boolean active;
	private DevicePolicyManager mDPM;   
	private ComponentName mDeviceAdminSample;   
    /**
     * Request code passed to startActivityForResult and matched again in onActivityResult.
     */
    static final int RESULT_ENABLE = 1;


	@Override
	public void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		// Must run before onCreateView, whose findPreference call relies on these preferences
		// being loaded.
		addPreferencesFromResource(R.xml.setting_main_menu);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.settings_menu, null);
		mContext = getActivity();
		
		// The order of this array must match the switch below, e.g. position 6 shows the reference
		// dialog instead of a fragment.
		menus = getResources().getStringArray(R.array.app_settings);
		
		mDPM = (DevicePolicyManager)getActivity().getSystemService(Context.DEVICE_POLICY_SERVICE);
		mDeviceAdminSample = new ComponentName(getActivity(), DeviceAdminSample.class);

		SettingListAdapter adapter = new SettingListAdapter(getActivity(),
				menus);
		ListView lvSettingMenu = (ListView) view.findViewById(R.id.lvSettingMenu);
		lvSettingMenu.setAdapter(adapter);
		
		lvSettingMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int index, long arg3) {

				// Positions outside 0 to 7 match no case and do nothing; each fragment opened here
				// goes on the back stack via replaceFragment.
				switch (index) {
				case 0:
					replaceFragment(new AppIconSetting() , null, true);
					break;
				case 1:
					replaceFragment(new FakeVaultSettingFragment() , null, true);
					break;
				case 2:
					replaceFragment(new PasswordSettingsFragment() , null, true);
					break;
				case 3:
					replaceFragment(new RecoverPasswordSettingNew() , null, true);
					break;
				case 4:
					replaceFragment(new AppLockerSettings() , null, true);
					break;
				case 5:
					replaceFragment(new NotificationSettings() , null, true);
					break;
				case 6:
					showReferenceKey();
					break;
				case 7:
					replaceFragment(new OtherSettings() , null, true);
					break;
				}
			}
		});
		
		
		// The same string resource serves as the preference key and the shared-preference key, so
		// the stored boolean mirrors the checkbox.
		deviceAdmin = (CheckBoxPreference) findPreference(getActivity().getString(R.string.enabledeviceadmin));
		active = mDPM.isAdminActive(mDeviceAdminSample);
		deviceAdmin.setChecked(active);
		// The system's admin state wins over any stored value; commit writes synchronously before
		// the view is returned.
		PreferenceManager.getDefaultSharedPreferences(mContext).edit().putBoolean(getActivity().getString(R.string.enabledeviceadmin), active).commit();

		deviceAdmin.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

			@Override
			public boolean onPreferenceClick(Preference preference) {
				// Without the full version an upgrade dialog is shown; the change listener
				// separately refuses activation in that case.
				if(BaseActivity.isFullVersion()){
					return true;
				}else{
					MainUtility.showUpgradeAlertDialog(getActivity(), mContext.getResources().getString(R.string.upgrade_msg));
					return false;
				}
			}
		});
		
		deviceAdmin.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

			@Override
			public boolean onPreferenceChange(Preference arg0, Object arg1) {
				// The proposed value arg1 is ignored; the live admin state decides the direction:
				// active means remove, inactive means request activation.
				if(mDPM.isAdminActive(mDeviceAdminSample)){
					mDPM.removeActiveAdmin(mDeviceAdminSample);  
					// Re-read instead of assuming false, so the checkbox and stored value show the
					// state the system actually reports.
					active = mDPM.isAdminActive(mDeviceAdminSample);
					deviceAdmin.setChecked(active);
					PreferenceManager.getDefaultSharedPreferences(mContext).edit().putBoolean(getActivity().getString(R.string.enabledeviceadmin), active).commit();
					stopServiceRunning(getActivity());
				}else {
					if(BaseActivity.isFullVersion()){
						   Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
				            intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, mDeviceAdminSample);
				            intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION,
				                    getString(R.string.additional_text_explaining_why_this_needs_to_be_added));
				            // The answer arrives in onActivityResult, which sets the checkbox to
				            // the real state whether the user approved or cancelled.
				            startActivityForResult(intent, RESULT_ENABLE);
				    }else{
				    	// Returning false rejects the change, so the checkbox keeps its current
				    	// state.
				    	return false;
				    }
				}
				
				return true;
			}
		});

		return view;
	}
	
/**
 * Acts only when a monitor instance exists; otherwise neither the service nor its alarm is
 * touched.
 */
private void stopServiceRunning(Context context){
		
		if(DeviceAdminMonitor.getInstance() != null){
		
			DeviceAdminMonitor.getInstance().stopService();
		
			// Cancel the alarm that restarts the monitor
			AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
 	
			Intent intent = new Intent( context, DeviceAdminMonitor.class);
			// Cancelling only works if this PendingIntent matches the scheduled one: a service
			// start with the same request code and the same intent target.
			PendingIntent pi = PendingIntent.getService( context, 3453255, intent, android.content.Intent.FLAG_ACTIVITY_NEW_TASK );
			am.cancel(pi);	
		}	
	}

	private void showReferenceKey(){
		// Records an analytics event before the dialog opens.
		MainUtility.sendEventToEasyTracker(getActivity(), "Settings", "Settings_Press", "Reference_Key_Press");
		LayoutInflater reference = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View referenceDialogView = reference.inflate(R.layout.reference_code_dialog, null);

		MaterialDialog.Builder dialog = new MaterialDialog.Builder(getActivity());
		dialog.customView(referenceDialogView);
		dialog.title("");
		dialog.positiveText(getString(R.string.contactus));
		dialog.negativeText(getString(R.string.cancel));
		
		dialog.autoDismiss(true);
		dialog.cancelable(true);
		
		final EditText etReferenceCode = (EditText) referenceDialogView.findViewById(R.id.etReferenceCode);
		// Shows this fallback text when no "reference" value has been stored.
		etReferenceCode.setText(PreferenceManager.getDefaultSharedPreferences(mContext).getString("reference", "not available.. pls try again later"));

		dialog.callback(new MaterialDialog.Callback() {

			@Override
			public void onPositive(MaterialDialog dialog) {
				// Copies the code to the clipboard, then opens a mail share whose subject is
				// "Query_" plus the stored reference, e.g. "ABC" gives "Query_ABC".
				MainUtility.popToast(getActivity(), "Don't change subject");
				ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
				clipboard.setText(etReferenceCode.getText());

				MainUtility.share("mail", getActivity(), "support@vault.example", "Query_" + PreferenceManager.getDefaultSharedPreferences(mContext).getString("reference", "not available.. pls try again later"));
			}

			@Override
			public void onNegative(MaterialDialog dialog) {

			}
		});

		dialog.show();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// resultCode is not checked; the admin state is re-read instead, so both approval and
		// cancellation end with a matching checkbox.
		if (requestCode == RESULT_ENABLE) {
			active = mDPM.isAdminActive(mDeviceAdminSample);
			deviceAdmin.setChecked(active);
			PreferenceManager.getDefaultSharedPreferences(mContext).edit().putBoolean(getActivity().getString(R.string.enabledeviceadmin), active).commit();
		}
	}

	@Override
	public boolean onFragmentBackPressed() {
		// The base class's back-press receiver ignores this return value and reports isExit
		// instead.
		return false;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Removes items left by other fragments before the superclass adds any.
		menu.clear();
		super.onCreateOptionsMenu(menu, inflater);
	}
	
	@Override
	public void onResume() {

		// Set on every resume, so returning here from a sub-setting restores this screen's action
		// bar colour and title and clears the subtitle.
		ColorDrawable color = new ColorDrawable(Color.parseColor("#E554EA"));
		((MainActivity) getActivity()).getSupportActionBar().setBackgroundDrawable(color);
		((MainActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.settings));
		((MainActivity) getActivity()).getSupportActionBar().setSubtitle(null);

		super.onResume();
	}
	
	@Override
	public void onStart() {
		super.onStart();
		
		// Reports a screen view each time the fragment starts.
		MainUtility.sendToEasyTracker(getActivity(), "SettingMenu");
		
	}
	
}
