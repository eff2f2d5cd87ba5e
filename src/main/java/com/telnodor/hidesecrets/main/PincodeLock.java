/*
 * Shows a numeric keypad lock screen that checks typed digits against a PIN kept in default shared
 * preferences and, on a match, hands control to a next screen chosen from other preference flags.
 * Each digit button appends to the PIN field, and the field's text watcher rechecks the whole
 * entry after every change, so unlocking happens as soon as the text matches, without pressing OK.
 * When no lock type has been recorded yet, a dialog first asks for a new PIN of at least four
 * characters and stores it. A recovery button appears once an entry of four or more characters
 * matches neither the PIN nor the escape code.
 */
package com.telnodor.hidesecrets.main;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBarActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bugsense.trace.BugSenseHandler;
import com.gc.materialdesign.materialdialogs.MaterialDialog;
import com.gc.materialdesign.views.ButtonRectangle;
import com.google.analytics.tracking.android.EasyTracker;
import com.telnodor.hidesecrets.R;
import com.telnodor.hidesecrets.patternlock.lockpattern.LockPatternActivity;
import com.telnodor.hidesecrets.slidingmenu.MainMenu;

/**
 * Acts as the click listener for every keypad control and as the text watcher of the PIN field, so
 * all input passes through onClick and afterTextChanged.
 */
public class PincodeLock extends ActionBarActivity implements View.OnClickListener,
		TextWatcher {

	private EditText etPinPassword;
	private Button btnOne, btnTwo, btnThree, btnFour, btnFive, btnSix,
			btnSeven, btnEight, btnNine, btnZero, btnOk, btnBack;
	private ButtonRectangle btnPinCodeRecoverPassword;
	private TextView hint;
	/**
	 * Holds the IS_LOCK_TYPE_SET preference; false means no lock type is recorded yet, which opens
	 * the new-PIN dialog and hides the hint.
	 */
	private boolean isFirstTime = false;
	/**
	 * Intent extra key that tells RecoverPasswordActivity the request came from this PIN screen.
	 */
	public static final String IS_PINCODE_LOCK = "is_pincode_lock";
	private LinearLayout llBack;
	private SharedPreferences sPref;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BugSenseHandler.initAndStartSession(PincodeLock.this, "YOUR_BUGSENSE_API_KEY");
		setContentView(R.layout.pincode_layout);
		sPref = PreferenceManager.getDefaultSharedPreferences(this);
		isFirstTime = sPref.getBoolean(MainLockSelector.IS_LOCK_TYPE_SET,
				false);
		// No lock type chosen yet: ask for a new PIN first
		if (!isFirstTime) {
			showCustomDialog();
		}
		// Views must be looked up before listeners are attached and before the hint is used below,
		// or these calls would hit null fields.
		getReferencesOfControls();
		setEventHandlerOfControls();
		if (sPref.getBoolean(getString(R.string.pinhintonoff), true) == true) {
			hint.setVisibility(View.VISIBLE);
			hint.setText(sPref.getString(
					getString(R.string.pinbasedsecuritycodehint),
					"Default pin is 8888.\n You can change it from setting."));
		} else {
			hint.setVisibility(View.GONE);
		}
		// On first run the hint stays hidden even when the hint preference is on, since no PIN has
		// been chosen yet.
		if (!isFirstTime) {
			hint.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}

	private void setEventHandlerOfControls() {
		btnPinCodeRecoverPassword.setOnClickListener(this);
		btnOne.setOnClickListener(this);
		btnTwo.setOnClickListener(this);
		btnThree.setOnClickListener(this);
		btnFour.setOnClickListener(this);
		btnFive.setOnClickListener(this);
		btnSix.setOnClickListener(this);
		btnSeven.setOnClickListener(this);
		btnEight.setOnClickListener(this);
		btnNine.setOnClickListener(this);
		btnZero.setOnClickListener(this);
		btnOk.setOnClickListener(this);
		llBack.setOnClickListener(this);
		// Watching the field makes every digit, backspace or cleared entry rerun the PIN check in
		// doneClicked.
		etPinPassword.addTextChangedListener(this);

	}

	private void getReferencesOfControls() {
		btnPinCodeRecoverPassword = (ButtonRectangle) findViewById(R.id.btnPinCodeRecoverPassword);
		btnOne = (Button) findViewById(R.id.btnOne);
		btnTwo = (Button) findViewById(R.id.btnTwo);
		btnThree = (Button) findViewById(R.id.btnThree);
		btnFour = (Button) findViewById(R.id.btnFour);
		btnFive = (Button) findViewById(R.id.btnFive);
		btnSix = (Button) findViewById(R.id.btnSix);
		btnSeven = (Button) findViewById(R.id.btnSeven);
		btnEight = (Button) findViewById(R.id.btnEight);
		btnNine = (Button) findViewById(R.id.btnNine);
		btnZero = (Button) findViewById(R.id.btnZero);
		btnOk = (Button) findViewById(R.id.btnOk);
		llBack = (LinearLayout) findViewById(R.id.llBack);
		setTypeFace(btnOne);
		setTypeFace(btnTwo);
		setTypeFace(btnThree);
		setTypeFace(btnFour);
		setTypeFace(btnFive);
		setTypeFace(btnSix);
		setTypeFace(btnSeven);
		setTypeFace(btnEight);
		setTypeFace(btnNine);
		setTypeFace(btnZero);
		setTypeFace(btnOk);
		btnPinCodeRecoverPassword.setRippleSpeed(50);
		etPinPassword = (EditText) findViewById(R.id.etPinPassword);
		hint = (TextView) findViewById(R.id.tvHint);

	}

	/**
	 * Loads the light Roboto face from assets for one button; it is called once per keypad button.
	 */
	private void setTypeFace(Button btn) {
		Typeface btnTypeFace = Typeface.createFromAsset(getAssets(),
				"roboto_light.ttf");
		btn.setTypeface(btnTypeFace);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btnPinCodeRecoverPassword:
			// Recovery uses the first option found: a stored recovery email, then saved security
			// question answers, otherwise a dialog saying no email is set.
			if(sPref.contains(getString(R.string.recoveryemail)))
			{
				MainUtility.showSendPasswordAlertDialog(PincodeLock.this, "PIN");	
			}
			else if (sPref.contains("recoveryQueAns"))
				startActivity(new Intent(this, RecoverPasswordActivity.class).putExtra(IS_PINCODE_LOCK, true));
			else
			{
				MainUtility.showEmailNotSetAlertDialog(PincodeLock.this);
			}

			break;
		case R.id.btnOk:
			String pin = PreferenceManager.getDefaultSharedPreferences(
					PincodeLock.this).getString(
					getString(R.string.pinbasedsecuritycode), "8888");
			String userEnteredPin = etPinPassword.getText().toString()
					.trim();
			// Besides unlocking, a correct PIN entered through OK records PIN security as enabled
			// and marks a lock type as set before routing on.
			if (userEnteredPin.equals(pin)) {
				SharedPreferences.Editor edit = PreferenceManager
						.getDefaultSharedPreferences(PincodeLock.this)
						.edit();
				edit.putBoolean(getString(R.string.enablepinsecurity), true);
				edit.putBoolean(MainLockSelector.IS_LOCK_TYPE_SET, true);
				edit.commit();

				startActivitiyByPreferences();
			} else {

				MainUtility.popToast(PincodeLock.this,
						getString(R.string.pin_incorrect));
				// Clearing the field also fires afterTextChanged, so the empty entry is checked
				// and the user starts over.
				etPinPassword.setText("");

			}

			break;
		case R.id.btnOne:
			// Each digit key appends to the trimmed text; setSelection keeps the cursor at the end
			// of the new text.
			etPinPassword.setText(etPinPassword.getText().toString().trim() + "1");
			etPinPassword.setSelection(etPinPassword.length());
			break;
		case R.id.btnTwo:
			etPinPassword.setText(etPinPassword.getText().toString().trim() + "2");
			etPinPassword.setSelection(etPinPassword.length());
			break;
		case R.id.btnThree:
			etPinPassword.setText(etPinPassword.getText().toString().trim() + "3");
			etPinPassword.setSelection(etPinPassword.length());
			break;
		case R.id.btnFour:
			etPinPassword.setText(etPinPassword.getText().toString().trim() + "4");
			etPinPassword.setSelection(etPinPassword.length());
			break;
		case R.id.btnFive:
			etPinPassword.setText(etPinPassword.getText().toString().trim() + "5");
			etPinPassword.setSelection(etPinPassword.length());
			break;
		case R.id.btnSix:
			etPinPassword.setText(etPinPassword.getText().toString().trim() + "6");
			etPinPassword.setSelection(etPinPassword.length());
			break;
		case R.id.btnSeven:
			etPinPassword.setText(etPinPassword.getText().toString().trim() + "7");
			etPinPassword.setSelection(etPinPassword.length());
			break;
		case R.id.btnEight:
			etPinPassword.setText(etPinPassword.getText().toString().trim() + "8");
			etPinPassword.setSelection(etPinPassword.length());
			break;
		case R.id.btnNine:
			etPinPassword.setText(etPinPassword.getText().toString().trim() + "9");
			etPinPassword.setSelection(etPinPassword.length());
			break;
		case R.id.btnZero:
			etPinPassword.setText(etPinPassword.getText().toString().trim() + "0");
			etPinPassword.setSelection(etPinPassword.length());
			break;
		case R.id.llBack:
			// Backspace drops the last character, e.g. 1234 becomes 123; on an empty field it does
			// nothing, so substring never gets an end index of -1.
			String currentValue = etPinPassword.getText().toString().trim();
			if (currentValue.length() > 0) {
				etPinPassword.setText(currentValue.substring(0,
						etPinPassword.length() - 1));
				etPinPassword.setSelection(etPinPassword.length());
			}
			break;
		}

	}

	@Override
	protected void onResume() {
		ColorDrawable color = new ColorDrawable(Color.parseColor("#000000"));
		getSupportActionBar().setBackgroundDrawable(color);
		getSupportActionBar().setTitle(
				MainUtility.actionBarString(getString(R.string.app_name)));
		getSupportActionBar().setSubtitle(null);
		// The bar is styled and titled but then hidden, so the keypad screen shows no action bar.
		getSupportActionBar().hide();
		super.onResume();
	}

	@Override
	public void afterTextChanged(Editable s1) {
		doneClicked();

	}

	/**
	 * Runs after every text change. With stored PIN 1234, the entries 1, 12 and 123 match nothing
	 * and are shorter than four, so nothing happens; at 1234 the next screen opens. A wrong 5678
	 * shows the recovery button at its fourth digit. The stored PIN is tested before the escape
	 * code, so when both are equal the escape flag stays unset.
	 */
	private void doneClicked() {
		String pin = PreferenceManager.getDefaultSharedPreferences(
				PincodeLock.this).getString(
				getString(R.string.pinbasedsecuritycode), "8888");
		String userEnteredPin = etPinPassword.getText().toString().trim();
		if (userEnteredPin.equals(pin)) {
			startActivitiyByPreferences();
		} else if (userEnteredPin.equals(PreferenceManager
				.getDefaultSharedPreferences(PincodeLock.this).getString(
						getString(R.string.escapecode), "2222"))) {
			// The escape code unlocks too, and its use is flagged for later screens
			SplashScreen.isEscapeCodeUsed = true;
			startActivitiyByPreferences();
		} else if (userEnteredPin.length() >= 4) {

			btnPinCodeRecoverPassword.setVisibility(View.VISIBLE);

		}
	}

	/**
	 * Picks the next screen in fixed priority: pattern lock, then the PIN-based locker, then the
	 * recovery email screen while its flag is true or absent, otherwise the main menu. This
	 * activity is finished in every branch, so Back does not return to the keypad.
	 */
	private void startActivitiyByPreferences() {
		if (PreferenceManager.getDefaultSharedPreferences(PincodeLock.this)
				.getBoolean(getString(R.string.enablepatternsecurity), false)) {
			String savedPattern = PreferenceManager
					.getDefaultSharedPreferences(PincodeLock.this).getString(
							getString(R.string.pattern), "");
			Intent intent = new Intent(
					LockPatternActivity._ActionComparePattern, null,
					PincodeLock.this, LockPatternActivity.class);
			// The saved pattern goes along so LockPatternActivity can compare the drawn pattern
			// against it.
			intent.putExtra(LockPatternActivity._Pattern, savedPattern);
			startActivity(intent);
		} else if (PreferenceManager.getDefaultSharedPreferences(
				PincodeLock.this).getBoolean(
				getString(R.string.enablepinbased), false)) {
			Intent intent = new Intent(PincodeLock.this, PinBasedLocker.class);
			startActivity(intent);
		} else if (PreferenceManager.getDefaultSharedPreferences(PincodeLock.this).getBoolean("recoveryemail", true)) {
			finish();
			Intent intent = new Intent(PincodeLock.this,
					RecoveryEmailActivity.class);
			startActivity(intent);

		} else {
			Intent intent = new Intent(PincodeLock.this, MainMenu.class);
			startActivity(intent);
		}
		finish();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}

	/**
	 * Asks for a new PIN twice. The dialog neither dismisses itself on a button press nor can be
	 * cancelled, so it stays open until a valid PIN is saved or Cancel closes the whole activity.
	 */
	public void showCustomDialog() {
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.pin_dialog, null);
		MaterialDialog.Builder dialog = new MaterialDialog.Builder(PincodeLock.this);
		dialog.title("");
		dialog.customView(view);
		dialog.positiveText(R.string.ok);
		dialog.negativeText(R.string.cancel);
		dialog.autoDismiss(false);
		dialog.cancelable(false);
		final LinearLayout llPinLayout = (LinearLayout) view
				.findViewById(R.id.llPinLayout);
		final EditText etPinNewPassword = (EditText) view
				.findViewById(R.id.etPinNewPassword);
		final EditText etPinRetypePassword = (EditText) view
				.findViewById(R.id.etPinRetypeNewPassword);
		final CheckBox chkIsForceCloseDialog = (CheckBox) view
				.findViewById(R.id.chkIsShowHint);

		chkIsForceCloseDialog.setChecked(PreferenceManager
				.getDefaultSharedPreferences(PincodeLock.this).getBoolean(
						getString(R.string.pinhintonoff), true));
		llPinLayout.setVisibility(View.VISIBLE);
		InputMethodManager imm_settings = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// Forces the soft keyboard open so the new PIN can be typed at once.
		imm_settings.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
		etPinNewPassword.requestFocus();
		dialog.callback(new MaterialDialog.Callback() {
			@Override
			public void onPositive(MaterialDialog dialog) {
				// Both entries are trimmed; at least four characters are required and the two must
				// match, e.g. 1234 twice passes, while 123, or 1234 against 1243, shows a toast
				// and keeps the dialog open.
				if (etPinNewPassword.getText().toString().trim().length() >= 4) {
					if (etPinNewPassword.getText().toString().trim()
							.equals(etPinRetypePassword.getText().toString()
									.trim())) {
						// Each preference is written with its own commit: the new PIN, PIN
						// security on, the hint choice, a once flag and the lock-type-set flag
						// that keeps this dialog from showing on later starts.
						PreferenceManager
								.getDefaultSharedPreferences(PincodeLock.this)
								.edit()
								.putString(
										getString(R.string.pinbasedsecuritycode),
										etPinNewPassword.getText().toString()
												.trim()).commit();
						PreferenceManager
								.getDefaultSharedPreferences(PincodeLock.this)
								.edit()
								.putBoolean(
										getString(R.string.enablepinsecurity),
										true).commit();
						PreferenceManager
								.getDefaultSharedPreferences(PincodeLock.this)
								.edit()
								.putBoolean(getString(R.string.pinhintonoff),
										chkIsForceCloseDialog.isChecked())
								.commit();
						PreferenceManager
								.getDefaultSharedPreferences(PincodeLock.this)
								.edit().putBoolean("once", true).commit();
						PreferenceManager
								.getDefaultSharedPreferences(PincodeLock.this)
								.edit()
								.putBoolean(
										MainLockSelector.IS_LOCK_TYPE_SET, true)
								.commit();
						MainUtility
								.popToast(
										PincodeLock.this,
										getString(R.string.successfully_pin_set));
						hideKeyboard(etPinRetypePassword);
						dialog.dismiss();
						// With the new values saved, the usual routing picks the next screen and
						// finishes this one.
						startActivitiyByPreferences();

					} else {

						MainUtility
								.popToast(
										PincodeLock.this,
										getString(R.string.retype_pin_doesnot_match));
					}
				} else {
					MainUtility
							.popToast(
									PincodeLock.this,
									getString(R.string.new_pincode_must_be_4_digit_or_grater));
				}
			}

			@Override
			public void onNegative(MaterialDialog dialog) {
				hideKeyboard(etPinNewPassword);
				dialog.dismiss();
				// Cancel leaves without a PIN, so the lock type stays unset and the dialog appears
				// again on the next start.
				finish();
			}
		});
		dialog.show();

	}

	/**
	 * Hides the soft keyboard for the window that holds the given field.
	 */
	public void hideKeyboard(EditText et) {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
	}

	/**
	 * Toggles the soft keyboard on for the field's window and then focuses the field.
	 */
	public void showKeyboard(EditText et) {
		InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		inputMethodManager.toggleSoftInputFromWindow(
				et.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED,
				0);
		et.requestFocus();
	}

}
