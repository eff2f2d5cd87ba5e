package com.telnodor.hidesecrets.settings;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.gc.materialdesign.materialdialogs.MaterialDialog;
import com.telnodor.hidesecrets.R;
import com.telnodor.hidesecrets.main.ContactBackup;
import com.telnodor.hidesecrets.main.ContactBackupPreview;
import com.telnodor.hidesecrets.main.FlashLight;
import com.telnodor.hidesecrets.main.FlashLightPreview;
import com.telnodor.hidesecrets.main.MainUtility;
import com.telnodor.hidesecrets.main.SplashScreen;
import com.telnodor.hidesecrets.main.SplashScreenPreview;
import com.telnodor.hidesecrets.main.TaskKiller;
import com.telnodor.hidesecrets.main.TaskKillerPreview;
import com.telnodor.hidesecrets.slidingmenu.BaseActivity;
import com.telnodor.hidesecrets.slidingmenu.BaseFragment;
import com.telnodor.hidesecrets.slidingmenu.MainActivity;

/**
 * Settings screen that picks which launcher entry the app shows, or none, by enabling exactly one
 * of four launcher components and storing the choice in the app_icon_pref preference.
 */
public class AppIconSetting extends BaseFragment implements View.OnClickListener {

	private Button btnAppIconDefault, btnAppIconFlashLight, btnAppIconTaskKiller,
	btnAppIconContactBackup, btnAppIconNoIcon, btnAppIconDefaultPreview,
	btnAppIconFlashLightPreview, btnAppIconTaskKillerPreview,
	btnAppIconContactBackupPreview, btnAppIconNoIconPreview;

	private SharedPreferences appPrefs;

	/**
	 * These three fields are set in setDefaultState, again after each change, so they describe the
	 * icon now chosen, and removeShortcutIcon uses them as the shortcut to remove.
	 */
	private Intent app_intent;
	private String app_name;
	private int appIconResourceId;

	private View view;

	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.app_icon_layout, null);

		MainUtility.sendEventToEasyTracker(getActivity(), "Settings", "Settings_Press", "App_Icon_Settings");

		appPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
		// Order matters: setDefaultState calls setButtonState, which needs every button already
		// looked up.
		getWidgetReferences();
		bindEventHandler();
		setDefaultState();
		return view;
	}

	private void getWidgetReferences() {
		btnAppIconDefault = (Button) view.findViewById(R.id.btnAppIconDefault);
		btnAppIconFlashLight = (Button) view
				.findViewById(R.id.btnAppIconFlashLight);
		btnAppIconTaskKiller = (Button) view
				.findViewById(R.id.btnAppIconTaskKiller);
		btnAppIconContactBackup = (Button) view
				.findViewById(R.id.btnAppIconContactBackup);
		btnAppIconNoIcon = (Button) view.findViewById(R.id.btnAppIconNoIcon);
		btnAppIconDefaultPreview = (Button) view
				.findViewById(R.id.btnAppIconDefaultPreview);
		btnAppIconFlashLightPreview = (Button) view
				.findViewById(R.id.btnAppIconFlashLightPreview);
		btnAppIconTaskKillerPreview = (Button) view
				.findViewById(R.id.btnAppIconTaskKillerPreview);
		btnAppIconContactBackupPreview = (Button) view
				.findViewById(R.id.btnAppIconContactBackupPreview);
		btnAppIconNoIconPreview = (Button) view
				.findViewById(R.id.btnAppIconNoIconPreview);
	}

	private void bindEventHandler() {
		btnAppIconDefault.setOnClickListener(this);
		btnAppIconFlashLight.setOnClickListener(this);
		btnAppIconTaskKiller.setOnClickListener(this);
		btnAppIconContactBackup.setOnClickListener(this);
		btnAppIconNoIcon.setOnClickListener(this);

		btnAppIconDefaultPreview.setOnClickListener(this);
		btnAppIconFlashLightPreview.setOnClickListener(this);
		btnAppIconTaskKillerPreview.setOnClickListener(this);
		btnAppIconContactBackupPreview.setOnClickListener(this);
		btnAppIconNoIconPreview.setOnClickListener(this);
	}

	/**
	 * The pref holds 0 default, 1 flash light, 2 task killer, 3 contact backup, 4 no icon; a
	 * missing pref reads as 0. For 4, or any other value, app_intent stays null and no shortcut is
	 * removed later.
	 */
	private void setDefaultState() {
		int app_icon_pref = appPrefs.getInt(getString(R.string.app_icon_pref),
				0);

		if (app_icon_pref == 0) {
			setButtonState(btnAppIconDefault);
			app_intent = new Intent(
					getActivity().getApplicationContext(),
					SplashScreen.class);
			app_name = getString(R.string.app_name);
			appIconResourceId = R.drawable.ic_launcher;

		} else if (app_icon_pref == 1) {
			setButtonState(btnAppIconFlashLight);
			app_intent = new Intent(
					getActivity().getApplicationContext(),
					FlashLight.class);
			app_name = getString(R.string.flash_light);
			appIconResourceId = R.drawable.ic_launcher_flash;

		} else if (app_icon_pref == 2) {
			setButtonState(btnAppIconTaskKiller);
			app_intent = new Intent(
					getActivity().getApplicationContext(),
					TaskKiller.class);
			app_name = getString(R.string.task_killer);
			appIconResourceId = R.drawable.ic_launcher_kill_app;

		} else if (app_icon_pref == 3) {
			setButtonState(btnAppIconContactBackup);
			app_intent = new Intent(
					getActivity().getApplicationContext(),
					ContactBackup.class);
			app_name = getString(R.string.contact_backup);
			appIconResourceId = R.drawable.ic_launcher_contac_backup;

		} else if (app_icon_pref == 4)
			setButtonState(btnAppIconNoIcon);
	}

	@Override
	public void onClick(final View v) {
		if (v == btnAppIconDefault) {
			// Only the full version may switch icons. The new icon is enabled first, and then the
			// shortcut for the icon chosen before is removed.
			if (BaseActivity.isFullVersion()) {
				setDefaultIcon();
				removeShortcutIcon(app_name, app_intent);
				setDefaultState();
			}
			else {
				MainUtility.showUpgradeAlertDialog(getActivity(),
						getActivity().getResources().getString(
								R.string.upgrade_msg));
			}
		} else if (v == btnAppIconFlashLight) {
			if (BaseActivity.isFullVersion()) {
				setFlashLightIcon();
				removeShortcutIcon(app_name, app_intent);
				setDefaultState();
			}
			else {
				MainUtility.showUpgradeAlertDialog(getActivity(),
						getActivity().getResources().getString(
								R.string.upgrade_msg));
			}
		} else if (v == btnAppIconTaskKiller) {
			if (BaseActivity.isFullVersion()) {
				setTaskKillerIcon();
				removeShortcutIcon(app_name, app_intent);
				setDefaultState();
			}
			else {
				MainUtility.showUpgradeAlertDialog(getActivity(),
						getActivity().getResources().getString(
								R.string.upgrade_msg));
			}
		} else if (v == btnAppIconContactBackup) {
			if (BaseActivity.isFullVersion()) {
				setContactBackupIcon();
				removeShortcutIcon(app_name, app_intent);
				setDefaultState();
			}
			else {
				MainUtility.showUpgradeAlertDialog(getActivity(),
						getActivity().getResources().getString(
								R.string.upgrade_msg));
			}
		} else if (v == btnAppIconNoIcon) {
			if (BaseActivity.isFullVersion()) {
				openDialog();
			}
			else {
				MainUtility.showUpgradeAlertDialog(getActivity(),
						getActivity().getResources().getString(
								R.string.upgrade_msg));
			}
		} else if (v == btnAppIconDefaultPreview)
			startActivity(new Intent(getActivity(), SplashScreenPreview.class));
		else if (v == btnAppIconFlashLightPreview)
			startActivity(new Intent(getActivity(), FlashLightPreview.class));
		else if (v == btnAppIconTaskKillerPreview)
			startActivity(new Intent(getActivity(), TaskKillerPreview.class));
		else if (v == btnAppIconContactBackupPreview)
			startActivity(new Intent(getActivity(),
					ContactBackupPreview.class));
	}

	/**
	 * Shows all ten buttons, then hides only the chosen option's button so the current choice
	 * cannot be picked again. Its preview button stays visible.
	 */
	private void setButtonState(final Button btnSelected) {
		btnAppIconDefault.setVisibility(View.VISIBLE);
		btnAppIconDefaultPreview.setVisibility(View.VISIBLE);
		btnAppIconFlashLight.setVisibility(View.VISIBLE);
		btnAppIconFlashLightPreview.setVisibility(View.VISIBLE);
		btnAppIconTaskKiller.setVisibility(View.VISIBLE);
		btnAppIconTaskKillerPreview.setVisibility(View.VISIBLE);
		btnAppIconContactBackup.setVisibility(View.VISIBLE);
		btnAppIconContactBackupPreview.setVisibility(View.VISIBLE);
		btnAppIconNoIcon.setVisibility(View.VISIBLE);
		btnAppIconNoIconPreview.setVisibility(View.VISIBLE);

		btnSelected.setVisibility(View.GONE);
	}

	/**
	 * Disables all four launcher components, so no launcher entry is left; the app then has to be
	 * opened another way, guarded by the code saved in openDialog.
	 */
	private void hideAppIcon() {
		try {
			// This write comes first, so pref 4 is stored even if a later step throws.
			appPrefs.edit().putInt(getString(R.string.app_icon_pref), 4)
			.commit();

			// Each name is the application package plus a fixed suffix, not the class's own
			// package, so it must match a manifest entry with exactly that name.
			PackageManager manager = getActivity().getPackageManager();
			ComponentName componentNameFlashLight = new ComponentName(
					getActivity().getPackageName(), getActivity()
					.getPackageName() + ".FlashLight");
			// DONT_KILL_APP keeps this process alive while its own components change state.
			manager.setComponentEnabledSetting(componentNameFlashLight,
					PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
					PackageManager.DONT_KILL_APP);

			ComponentName componentNameTaskKiller = new ComponentName(
					getActivity().getPackageName(), getActivity()
					.getPackageName() + ".TaskKiller");
			manager.setComponentEnabledSetting(componentNameTaskKiller,
					PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
					PackageManager.DONT_KILL_APP);

			ComponentName componentNameContactBackup = new ComponentName(
					getActivity().getPackageName(), getActivity()
					.getPackageName() + ".ContactBackup");
			manager.setComponentEnabledSetting(componentNameContactBackup,
					PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
					PackageManager.DONT_KILL_APP);

			ComponentName componentNameDefault = new ComponentName(
					getActivity().getPackageName(), getActivity()
					.getPackageName() + ".SplashScreen");
			manager.setComponentEnabledSetting(componentNameDefault,
					PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
					PackageManager.DONT_KILL_APP);

			MainUtility
			.popToast(getActivity(), getActivity().getString(
					R.string.if_icon_not_hide_then_restart_mobile));
			appPrefs.edit().putBoolean(getString(R.string.icondisable), true)
			.commit();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}

		setButtonState(btnAppIconNoIcon);
	}

	// If we are change icon then we are removing previous icon from desktop if
	// it is present.
	private void removeShortcutIcon(final String app_name,
			final Intent app_intent) {
		// A null intent means the starting choice was no icon, so there is no shortcut to remove.
		if (app_intent != null) {
			// The launcher matches a shortcut by name and intent, so these flags must be the same
			// as those on the installed shortcut, or nothing is removed.
			app_intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			app_intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

			Intent removeIntent = new Intent();
			removeIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, app_intent);
			removeIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, app_name);
			removeIntent.putExtra(
					Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
					Intent.ShortcutIconResource.fromContext(
							getActivity().getApplicationContext(),
							appIconResourceId));
			// This broadcast is only a request; a launcher that ignores it keeps the shortcut.
			removeIntent
			.setAction("com.android.launcher.action.UNINSTALL_SHORTCUT");
			getActivity().getApplicationContext().sendBroadcast(removeIntent);
		}
	}

	/**
	 * Exactly one of the four components must end up enabled, and the pref value written must name
	 * it, because setDefaultState reads it back on the next visit.
	 */
	private void setDefaultIcon() {
		PackageManager manager = getActivity().getPackageManager();
		ComponentName componentNameFlashLight = new ComponentName(getActivity()
				.getPackageName(), getActivity().getPackageName()
				+ ".FlashLight");
		manager.setComponentEnabledSetting(componentNameFlashLight,
				PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
				PackageManager.DONT_KILL_APP);

		ComponentName componentNameTaskKiller = new ComponentName(
				getActivity().getPackageName(), getActivity().getPackageName()
				+ ".TaskKiller");
		manager.setComponentEnabledSetting(componentNameTaskKiller,
				PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
				PackageManager.DONT_KILL_APP);

		ComponentName componentNameContactBackup = new ComponentName(
				getActivity().getPackageName(), getActivity().getPackageName()
				+ ".ContactBackup");
		manager.setComponentEnabledSetting(componentNameContactBackup,
				PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
				PackageManager.DONT_KILL_APP);

		ComponentName componentNameDefault = new ComponentName(getActivity()
				.getPackageName(), getActivity().getPackageName()
				+ ".SplashScreen");
		// The chosen component is enabled last, after the other three are disabled.
		manager.setComponentEnabledSetting(componentNameDefault,
				PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
				PackageManager.DONT_KILL_APP);
		appPrefs.edit().putInt(getString(R.string.app_icon_pref), 0).commit();
		setButtonState(btnAppIconDefault);

	}

	private void setFlashLightIcon() {
		MainUtility.sendEventToEasyTracker(getActivity(), "Settings", "Settings_Press", "Flash_Light");

		PackageManager manager = getActivity().getPackageManager();
		ComponentName componentNameDefault = new ComponentName(getActivity()
				.getPackageName(), getActivity().getPackageName()
				+ ".SplashScreen");
		manager.setComponentEnabledSetting(componentNameDefault,
				PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
				PackageManager.DONT_KILL_APP);

		ComponentName componentNameTaskKiller = new ComponentName(
				getActivity().getPackageName(), getActivity().getPackageName()
				+ ".TaskKiller");
		manager.setComponentEnabledSetting(componentNameTaskKiller,
				PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
				PackageManager.DONT_KILL_APP);

		ComponentName componentNameContactBackup = new ComponentName(
				getActivity().getPackageName(), getActivity().getPackageName()
				+ ".ContactBackup");
		manager.setComponentEnabledSetting(componentNameContactBackup,
				PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
				PackageManager.DONT_KILL_APP);

		ComponentName componentNameFlashLight = new ComponentName(
				getActivity().getPackageName(), getActivity().getPackageName()
				+ ".FlashLight");
		manager.setComponentEnabledSetting(componentNameFlashLight,
				PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
				PackageManager.DONT_KILL_APP);

		appPrefs.edit().putInt(getString(R.string.app_icon_pref), 1).commit();
		setButtonState(btnAppIconFlashLight);

	}

	private void setTaskKillerIcon() {
		MainUtility.sendEventToEasyTracker(getActivity(), "Settings", "Settings_Press", "Task_Killer");

		PackageManager manager = getActivity().getPackageManager();
		ComponentName componentNameDefault = new ComponentName(getActivity()
				.getPackageName(), getActivity().getPackageName()
				+ ".SplashScreen");
		manager.setComponentEnabledSetting(componentNameDefault,
				PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
				PackageManager.DONT_KILL_APP);

		ComponentName componentNameFlashLight = new ComponentName(
				getActivity().getPackageName(), getActivity().getPackageName()
				+ ".FlashLight");
		manager.setComponentEnabledSetting(componentNameFlashLight,
				PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
				PackageManager.DONT_KILL_APP);

		ComponentName componentNameContactBackup = new ComponentName(
				getActivity().getPackageName(), getActivity().getPackageName()
				+ ".ContactBackup");
		manager.setComponentEnabledSetting(componentNameContactBackup,
				PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
				PackageManager.DONT_KILL_APP);

		ComponentName componentNameTaskKiller = new ComponentName(
				getActivity().getPackageName(), getActivity().getPackageName()
				+ ".TaskKiller");
		manager.setComponentEnabledSetting(componentNameTaskKiller,
				PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
				PackageManager.DONT_KILL_APP);
		appPrefs.edit().putInt(getString(R.string.app_icon_pref), 2).commit();
		setButtonState(btnAppIconTaskKiller);

	}

	private void setContactBackupIcon() {
		MainUtility.sendEventToEasyTracker(getActivity(), "Settings", "Settings_Press", "Contacts_Backup");

		PackageManager manager = getActivity().getPackageManager();
		ComponentName componentNameDefault = new ComponentName(getActivity()
				.getPackageName(), getActivity().getPackageName()
				+ ".SplashScreen");
		manager.setComponentEnabledSetting(componentNameDefault,
				PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
				PackageManager.DONT_KILL_APP);

		ComponentName componentNameFlashLight = new ComponentName(
				getActivity().getPackageName(), getActivity().getPackageName()
				+ ".FlashLight");
		manager.setComponentEnabledSetting(componentNameFlashLight,
				PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
				PackageManager.DONT_KILL_APP);

		ComponentName componentNameTaskKiller = new ComponentName(
				getActivity().getPackageName(), getActivity().getPackageName()
				+ ".TaskKiller");
		manager.setComponentEnabledSetting(componentNameTaskKiller,
				PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
				PackageManager.DONT_KILL_APP);

		ComponentName componentNameContactBackup = new ComponentName(
				getActivity().getPackageName(), getActivity().getPackageName()
				+ ".ContactBackup");
		manager.setComponentEnabledSetting(componentNameContactBackup,
				PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
				PackageManager.DONT_KILL_APP);

		appPrefs.edit().putInt(getString(R.string.app_icon_pref), 3).commit();
		setButtonState(btnAppIconContactBackup);

	}

	/**
	 * Asks for the code used to open the app once its icon is hidden. Hiding happens only when the
	 * user confirms.
	 */
	private void openDialog() {
		MainUtility.sendEventToEasyTracker(getActivity(), "Settings", "Settings_Press", "No_Icon");
		final Context context = getActivity();

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View contentView = inflater.inflate(
				R.layout.notification_text_dialog, null);
		final MaterialDialog.Builder dialog = new MaterialDialog.Builder(
				context);
		dialog.title("Enter access code");
		dialog.customView(contentView);
		dialog.positiveText("Change");
		dialog.negativeText(R.string.cancel);
		dialog.autoDismiss(true);
		dialog.cancelable(true);

		TextView tv_notification_text = (TextView) contentView
				.findViewById(R.id.tv_notification_text);

		tv_notification_text.setText(getString(R.string.openAppCode));
		final EditText etCode = (EditText) contentView
				.findViewById(R.id.et_notification_text);
		// The code is prefilled and fully selected, so typing replaces it in one go.
		etCode.setText("1111");
		etCode.setSelection(0, etCode.length());

		dialog.callback(new MaterialDialog.Callback() {

			@Override
			public void onPositive(final MaterialDialog dialog) {
				String notificationText = etCode.getText().toString().trim();
				// Trimmed codes longer than 4 characters are ignored. Because autoDismiss is on,
				// the dialog still closes, with no code saved and the icon unchanged.
				if (notificationText.length() <= 4) {
					appPrefs
					.edit()
					.putString(
							getString(R.string.openAppCode),
							notificationText).commit();
					// The code is stored before hiding, so it is in place before the launcher
					// entry goes away.
					hideAppIcon();
				}
			}

			@Override
			public void onNegative(final MaterialDialog dialog) {
				dialog.dismiss();

			}
		});

		dialog.show();
		etCode.requestFocus();
	}

	@Override
	public boolean onFragmentBackPressed() {
		return false;
	}

	/**
	 * The action bar belongs to the host activity, so title and color are set again on every
	 * resume. The cast requires the host to be MainActivity.
	 */
	@Override
	public void onResume() {
		((MainActivity) getActivity()).getSupportActionBar().setTitle(
				R.string.change_app_icon);
		ColorDrawable color = new ColorDrawable(Color.parseColor("#E554EA"));
		((MainActivity) getActivity()).getSupportActionBar()
		.setBackgroundDrawable(color);
		super.onResume();
	}

}
