/*
 * Lets the user pick which lock guards the app and set its access code or PIN. onCreateView reads
 * the stored lock type code (key appdialogdisguise, default "1") and shows the check icon on the
 * matching row. A tap on a row logs an analytics event. The password, PIN and force-close rows
 * then open passowordSetDialog, which saves the typed code and the type code and pops the back
 * stack. The pattern row instead swaps in LockPatternFragment in create mode. All state lives in
 * the default SharedPreferences, which the fields and dialogs share.
 */
package com.telnodor.hidesecrets.main;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gc.materialdesign.materialdialogs.MaterialDialog;
import com.telnodor.hidesecrets.R;
import com.telnodor.hidesecrets.patternlock.lockpattern.LockPatternFragment;
import com.telnodor.hidesecrets.slidingmenu.BaseActivity;
import com.telnodor.hidesecrets.slidingmenu.BaseFragment;
import com.telnodor.hidesecrets.slidingmenu.MainActivity;

public class LockSelectorScreen extends BaseFragment implements View.OnClickListener {

	private LinearLayout llForceCloseScreen;
	private LinearLayout llPasswordScreen;
	private LinearLayout llPinBasedScreen;
	private LinearLayout llPatternScreen;
	private ImageView ivForceCloseScreen;
	private ImageView ivPasswordScreen;
	private ImageView ivPinBasedScreen;
	private ImageView ivPatternScreen;
	private SharedPreferences prefs;
	/**
	 * Root view inflated in onCreateView; getUiReferences looks up every row and icon from it, so
	 * it must be set first.
	 */
	private View clickedView;
	private View view;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.lockselectorscreen, null);
		prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
		// getUiReferences must run before setDefaultValue and setEventHandler, because both
		// dereference the row and icon fields it assigns; reversing the order would throw a
		// NullPointerException.
		getUiReferences();
		setDefaultValue();
		setEventHandler();
		return view;
	}

	/**
	 * Setting the event handler on views
	 */
	private void setEventHandler() {
		llForceCloseScreen.setOnClickListener(this);
		llPasswordScreen.setOnClickListener(this);
		llPatternScreen.setOnClickListener(this);
		llPinBasedScreen.setOnClickListener(this);

	}

	/**
	 * Initializing the views
	 */
	private void getUiReferences() {

		llForceCloseScreen = (LinearLayout) view
				.findViewById(R.id.llForceCloseScreen);
		llPasswordScreen = (LinearLayout) view
				.findViewById(R.id.llPasswordScreen);
		llPatternScreen = (LinearLayout) view.findViewById(R.id.llPatternScreen);
		llPinBasedScreen = (LinearLayout) view
				.findViewById(R.id.llPinBasedScreen);
		ivForceCloseScreen = (ImageView) view
				.findViewById(R.id.ivForceCloseScreen);
		ivPasswordScreen = (ImageView) view.findViewById(R.id.ivPasswordScreen);
		ivPatternScreen = (ImageView) view.findViewById(R.id.ivPatternScreen);
		ivPinBasedScreen = (ImageView) view.findViewById(R.id.ivPinBasedScreen);
	}

	/**
	 * Setting the default selected values for this locker.
	 */
	private void setDefaultValue() {

		// Type codes map to rows: "0" force close, "1" password, "2" pattern, "3" PIN. With
		// nothing stored the default "1" marks the password row. Any other value matches no branch
		// and leaves the icons as the layout set them.
		final String currentLockType = prefs.getString(
				getString(R.string.appdialogdisguise), "1");
		if (currentLockType.equals("0"))
			displayEnableLock(ivForceCloseScreen);
		else if (currentLockType.equals("1"))
			displayEnableLock(ivPasswordScreen);
		else if (currentLockType.equals("2"))
			displayEnableLock(ivPatternScreen);
		else if (currentLockType.equals("3"))
			displayEnableLock(ivPinBasedScreen);

	}

	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(final View v) {
		// Each row id is handled separately; ids not listed fall through to default and do
		// nothing.
		switch (v.getId()) {

		case R.id.llForceCloseScreen:
			MainUtility.sendEventToEasyTracker(getActivity(), "App Locker",
					"App_Locker_Press", "Force_Close_AL");
			// Force close is offered only in the full version; otherwise an upgrade prompt is
			// shown and nothing is saved.
			if (BaseActivity.isFullVersion())
				passowordSetDialog(v);
			else {
				MainUtility.showUpgradeAlertDialog(getActivity(),
						getString(R.string.upgrade_msg));
			}
			break;
			
		case R.id.llPasswordScreen:
			MainUtility.sendEventToEasyTracker(getActivity(), "App Locker",
					"App_Locker_Press", "Password_Lock_AL");
			// Password and PIN share one dialog, which branches on v's id to pick the preference
			// key, input type and texts.
			passowordSetDialog(v);
			break;
		case R.id.llPinBasedScreen:
			MainUtility.sendEventToEasyTracker(getActivity(), "App Locker",
					"App_Locker_Press", "PIN_Lock_AL");
			passowordSetDialog(v);
			break;
		case R.id.llPatternScreen:
			MainUtility.sendEventToEasyTracker(getActivity(), "App Locker",
					"App_Locker_Press", "Pattern_Lock_AL");
			// The pattern row skips the code dialog and goes straight to pattern creation.
			patternLockSet();
			break;
		
		default:
			break;
		}
	}
	
	private void patternLockSet() {
		// The create-pattern action constant is put in the arguments as both key and value, and
		// this fragment is replaced by LockPatternFragment.
		Bundle bundle = new Bundle();
		bundle.putString(LockPatternFragment._ActionCreatePattern, LockPatternFragment._ActionCreatePattern);
		replaceFragment(new LockPatternFragment(), bundle, false);
	}

	/**
	 * Checks the the pin is correct or not.
	 * 
	 * @param v
	 * @param currentLockType
	 */
	private void passwordCheckDialog(final View v, final String currentLockType) {
		// Asks for the current code before allowing a change. The expected code depends on
		// currentLockType: "0" and "1" read the shared access-code key, and "3" reads the PIN key,
		// each falling back to its default when unset.
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		LayoutInflater inflater = (LayoutInflater) getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.enterpassword, null);
		builder.setView(view);
		builder.setTitle(R.string.enter_old_access_code);
		final EditText etAccessCode = (EditText) view
				.findViewById(R.id.et_accesscodetext);
		final TextView tvNoteText = (TextView) view
				.findViewById(R.id.tvTextNote);
		// Only type "3" asks for the old PIN; every other type shows the access-code prompt.
		if (currentLockType.equals("3"))
			tvNoteText.setText(R.string.enter_old_pin);

		else
			tvNoteText.setText(R.string.enter_old_access_code);
		builder.setPositiveButton(R.string.ok,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						String currentCode = "";
						if (currentLockType.equals("0"))
							currentCode = prefs.getString(
									getString(R.string.accesscode), "1111");
						else if (currentLockType.equals("1"))
							currentCode = prefs.getString(
									getString(R.string.accesscode), "1111");
						else if (currentLockType.equals("3"))
							currentCode = prefs.getString(
									getString(R.string.applocker_pincode),
									"8888");

						// On a match, the pattern row opens pattern creation and every other row
						// reopens passowordSetDialog with the same view. On a mismatch an alert is
						// shown. The dialog is dismissed in both cases.
						if (etAccessCode.getText().toString()
								.equals(currentCode)) {
							if (v.getId() == R.id.llPatternScreen) {
								Bundle bundle = new Bundle();
								bundle.putString(LockPatternFragment._ActionCreatePattern, LockPatternFragment._ActionCreatePattern);
								replaceFragment(new LockPatternFragment(), bundle, false);
								
							} else
								passowordSetDialog(v);
						} else
							MainUtility.showAlertDialogWithOkOnly(
									getActivity(), "", "Incorrect pin.", null);
						dialog.dismiss();

					}
				});
		builder.setNegativeButton(R.string.cancel,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.show();

	}

	/**
	 * This method shows the password set dialog.
	 * 
	 * @param v
	 */
	public void passowordSetDialog(final View v) {

		LayoutInflater inflater = (LayoutInflater) getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A fresh layout is inflated on every call, so no text typed earlier carries over.
		View view = inflater.inflate(R.layout.enterpassword, null);
		MaterialDialog.Builder dialog = new MaterialDialog.Builder(getActivity());
		dialog.title("");
		dialog.customView(view);
		dialog.positiveText(R.string.ok);
		dialog.negativeText(R.string.cancel);
		// With auto-dismiss and cancel both off, back presses and outside touches do not close the
		// dialog; it closes only through the dismiss calls in the callback.
		dialog.autoDismiss(false);
		dialog.cancelable(false);
		final TextView tvNoteText = (TextView) view
				.findViewById(R.id.tvTextNote);
		final EditText etAccessCode = (EditText) view
				.findViewById(R.id.et_accesscodetext);
		// The field is pre-filled with the stored PIN for the PIN row and with the stored access
		// code for the others, or with the default when none is stored.
		if (v.getId() == R.id.llPinBasedScreen) {
			etAccessCode.setText(PreferenceManager.getDefaultSharedPreferences(
					getActivity()).getString(
					getString(R.string.applocker_pincode), "8888"));
			
		} else {
			etAccessCode.setText(PreferenceManager.getDefaultSharedPreferences(
					getActivity()).getString(
					getString(R.string.accesscode), "1111"));
		}
		// Selecting all of the pre-filled text means the first keystroke replaces it instead of
		// appending to it.
		etAccessCode.setSelection(0, etAccessCode.length());
		if (v.getId() == R.id.llPinBasedScreen) {
			dialog.title(getString(R.string.new_pin_title));
			// The PIN row gets number-only input; the other rows take free text.
			etAccessCode.setInputType(InputType.TYPE_CLASS_NUMBER);
			tvNoteText
					.setText(R.string.enter_pin_code_which_will_open_the_application_after_applocker_on);
		} else {
			dialog.title(getString(R.string.new_password_title));
			etAccessCode.setInputType(InputType.TYPE_CLASS_TEXT);
			tvNoteText
					.setText(R.string.enter_new_access_code_which_will_open_the_application_after_applocker_on);
		}
		dialog.callback(new MaterialDialog.Callback() {

			@Override
			public void onPositive(MaterialDialog dialog) {
				// The first-time flag is cleared on every OK, whichever row opened the dialog.
				PreferenceManager
						.getDefaultSharedPreferences(getActivity())
						.edit()
						.putBoolean(
								getString(R.string.first_time_app_lock),
								false).commit();
				// Force close and password both write the same access-code key, so setting one
				// also changes the code the other uses. Input is trimmed, so "  ab12 " is stored
				// as "ab12". The type code ("0" here) is committed after the code.
				if (v.getId() == R.id.llForceCloseScreen) {
					PreferenceManager
							.getDefaultSharedPreferences(getActivity())
							.edit()
							.putString(
									getString(R.string.accesscode),
									etAccessCode
											.getText()
											.toString()
											.trim())
							.commit();
					PreferenceManager
							.getDefaultSharedPreferences(getActivity())
							.edit()
							.putString(
									getString(R.string.appdialogdisguise),
									"0").commit();
					// Popping the back stack leaves this screen at once, so the check icons are
					// not redrawn here; they are read again the next time onCreateView runs.
					getFragmentManager().popBackStackImmediate();

				} else if (v.getId() == R.id.llPasswordScreen) {
					PreferenceManager
							.getDefaultSharedPreferences(getActivity())
							.edit()
							.putString(
									getString(R.string.accesscode),
									etAccessCode
											.getText()
											.toString()
											.trim())
							.commit();
					PreferenceManager
							.getDefaultSharedPreferences(getActivity())
							.edit()
							.putString(
									getString(R.string.appdialogdisguise),
									"1").commit();
					getFragmentManager().popBackStackImmediate();

				} 
				else if (v.getId() == R.id.llPinBasedScreen) {
					PreferenceManager
							.getDefaultSharedPreferences(getActivity())
							.edit()
							.putString(
									getString(R.string.applocker_pincode),
									etAccessCode
											.getText()
											.toString()
											.trim())
							.commit();
					PreferenceManager
							.getDefaultSharedPreferences(getActivity())
							.edit()
							.putString(
									getString(R.string.appdialogdisguise),
									"3").commit();
					getFragmentManager().popBackStackImmediate();
				}

				// Dismissal happens after the pop, so the dialog closes even though its screen has
				// already been removed.
				dialog.dismiss();

			}

			@Override
			public void onNegative(MaterialDialog dialog) {

				dialog.dismiss();

			}

		});

		dialog.show();
	}

	/***
	 * Display check box in front of selected view.
	 * 
	 * @param iv
	 */
	private void displayEnableLock(final ImageView iv) {
		// Hiding all four icons first leaves exactly one visible check, the one passed in.
		ivForceCloseScreen.setVisibility(View.GONE);
		ivPasswordScreen.setVisibility(View.GONE);
		ivPatternScreen.setVisibility(View.GONE);
		ivPinBasedScreen.setVisibility(View.GONE);
		iv.setVisibility(View.VISIBLE);
	}

	/* (non-Javadoc)
	 * @see com.telnodor.hidesecrets.slidingmenu.BaseFragment#onResume()
	 */
	@Override
	public void onResume() {
		// Colour, title and subtitle are reapplied on every resume, so the action bar shows this
		// screen's look whenever it returns to the front.
		final ColorDrawable color = new ColorDrawable(Color.parseColor("#EA5454"));
		((MainActivity)getActivity()).getSupportActionBar().setBackgroundDrawable(color);
		((MainActivity)getActivity()).getSupportActionBar().setTitle(R.string.select_lock_type);
		((MainActivity)getActivity()).getSupportActionBar().setSubtitle(null);
		super.onResume();
	}
	
	

	/* (non-Javadoc)
	 * @see com.telnodor.hidesecrets.slidingmenu.BaseFragment#onCreateOptionsMenu(android.view.Menu, android.view.MenuInflater)
	 */
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Clearing the menu leaves this screen with no option items.
		menu.clear();
		super.onCreateOptionsMenu(menu, inflater);
	}

	/* (non-Javadoc)
	 * @see com.telnodor.hidesecrets.slidingmenu.BaseFragment#onFragmentBackPressed()
	 */
	@Override
	public boolean onFragmentBackPressed() {

		return false;
	}
}
