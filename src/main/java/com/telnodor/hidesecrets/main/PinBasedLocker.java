/*
 * First-run setup and login screen for the app's main password. While the "once" preference is
 * true (its default), the first entry of four or more characters is held and the screen switches
 * to a confirm step; a matching confirmation stores it, enables the lock and moves on to
 * recovery-email setup or the main menu. Otherwise entries are checked against the stored
 * password, a stored fake password opens the main menu with SplashScreen.isEscapeCodeUsed set, and
 * a wrong entry reveals the recovery button. onCreate also shows the EULA and may jump straight to
 * the main menu when the password lock is off.
 */
package com.telnodor.hidesecrets.main;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBarActivity;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.bugsense.trace.BugSenseHandler;
import com.gc.materialdesign.views.ButtonRectangle;
import com.google.analytics.tracking.android.EasyTracker;
import com.telnodor.hidesecrets.R;
import com.telnodor.hidesecrets.SocialMedia.SimpleEula;
import com.telnodor.hidesecrets.slidingmenu.MainMenu;
import com.telnodor.hidesecrets.ui.CustomTextView;

public class PinBasedLocker extends ActionBarActivity implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener {
	private CustomTextView tvTitle;
	private EditText edtPassword;
	private ButtonRectangle btnOK, btnRecoverPassword;
	/** Holds password saved in preferences. */

	private String pinPassword;
	/**
	 * True while confirming a new password: taken from the "firstpin" extra, and forced on when
	 * setup is pending; it switches doneClick from login to the save branch.
	 */
	private boolean issetFirstTimePinPassword;
	public static final String IS_PINBASED_LOCK = "is_pinbased_lock";
	/**
	 * Set in onStop so the next onResume finishes the screen; returning to it after it was hidden
	 * closes it instead of showing it again.
	 */
	private boolean isFinish = false;
	/**
	 * Mirrors the "once" preference; true means no password has been confirmed yet.
	 */
	private boolean isOnce = true;

	/**
	 * Passed to the EULA; its handleMessage does nothing.
	 */
	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {

		};
	};

	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BugSenseHandler.initAndStartSession(this, "YOUR_BUGSENSE_API_KEY");
		setContentView(R.layout.pinbasedlayout);
		MainUtility.getEmailID(getApplicationContext());
		SimpleEula eula = new SimpleEula();
		eula.setHandler(mHandler);
		eula.show(PinBasedLocker.this);
		boolean firstref = PreferenceManager.getDefaultSharedPreferences(this)
				.getBoolean("firstreference", false);

		issetFirstTimePinPassword = getIntent().getBooleanExtra("firstpin",
				false);
		isOnce = PreferenceManager.getDefaultSharedPreferences(
				PinBasedLocker.this).getBoolean("once", true);

		tvTitle = (CustomTextView) findViewById(R.id.tvPasswordTitleEnterMainPassword);
		CheckBox cbShowPassword = (CheckBox) findViewById(R.id.cbShowPasswordEnterMainPassword);
		cbShowPassword.setOnCheckedChangeListener(this);

		btnOK = (ButtonRectangle) findViewById(R.id.btnSetPasswordEnterMainPassword);
		btnRecoverPassword = (ButtonRectangle) findViewById(R.id.btnRecoverPassword);
		btnOK.setRippleSpeed(50);
		btnRecoverPassword.setRippleSpeed(50);
		btnRecoverPassword.setOnClickListener(this);

		System.out.println("Once::::::" + isOnce);

		if (isOnce) {
			btnOK.setText(getString(R.string.ok_button));
			tvTitle.setText(R.string.set_password);
			issetFirstTimePinPassword = true;
		}

		// When the lock is off, the launcher icon is not disabled, setup is done and
		// "firstreference" is false, the lock is switched on here, so the skip check below then
		// sees it enabled and stays on this screen.
		if (!PreferenceManager
				.getDefaultSharedPreferences(PinBasedLocker.this).getBoolean(
						getString(R.string.enablepinbased), false)) {

			if (!PreferenceManager
					.getDefaultSharedPreferences(PinBasedLocker.this)
					.getBoolean(getString(R.string.icondisable), false)) {

				if (firstref == false && !isOnce) {

					SharedPreferences.Editor ed = PreferenceManager.getDefaultSharedPreferences(
							PinBasedLocker.this).edit();
					ed.putBoolean(getString(R.string.enablepinbased), true);
					ed.commit();

				}
			}

		}

		// Goes to the main menu only when setup is done, the lock is still off and no confirmation
		// is pending; when "firsttime" (default true) holds, "firstreference" is also cleared
		// first.
		if (isOnce == false) {

			if (PreferenceManager.getDefaultSharedPreferences(
					PinBasedLocker.this).getBoolean(
					getString(R.string.enablepinbased), false) == false) {
				if (issetFirstTimePinPassword == false) {

					if (PreferenceManager.getDefaultSharedPreferences(
							PinBasedLocker.this).getBoolean("firsttime", true)) {

						SharedPreferences.Editor ed = PreferenceManager
								.getDefaultSharedPreferences(PinBasedLocker.this)
								.edit();
						ed.putBoolean("firstreference", false);
						ed.commit();

						startActivity(new Intent(PinBasedLocker.this,
								MainMenu.class));
						finish();
					} else {

						if (!PreferenceManager.getDefaultSharedPreferences(
								PinBasedLocker.this).getBoolean(
								getString(R.string.enablepinbased), false)) {
							startActivity(new Intent(PinBasedLocker.this,
									MainMenu.class));
							finish();
						}

					}
				}

			}

		}

		edtPassword = (EditText) findViewById(R.id.edtPasswordEnterMainPassword);
		edtPassword.requestFocus();
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// Forces the soft keyboard up so the focused field can be typed into at once.
		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 1);
		btnOK.setOnClickListener(this);
		// If attaching the listener throws, the current entry is submitted immediately instead.
		try {
			edtPassword
					.setOnEditorActionListener(new TextView.OnEditorActionListener() {
						@Override
						public boolean onEditorAction(TextView v, int actionId,
								KeyEvent event) {
							// Search, Done, or a hardware Enter key-down all submit; the event is
							// null for IME actions, hence the null check before reading it.
							if ((actionId == EditorInfo.IME_ACTION_SEARCH)
									|| (actionId == EditorInfo.IME_ACTION_DONE)
									|| (event != null
											&& event.getAction() == KeyEvent.ACTION_DOWN && event
											.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {

								doneClick();
								return true;
							}

							return false;
						}
					});
		} catch (NullPointerException e) {
			doneClick();
		} catch (Exception e) {
			doneClick();
		}
		// Read last; during setup doneClick replaces pinPassword with the first entry, which the
		// confirmation step then compares against.
		pinPassword = PreferenceManager
				.getDefaultSharedPreferences(PinBasedLocker.this).getString(
						getString(R.string.pinbased), "");
	}

	/**
	 * Done click.
	 */
	private void doneClick() {
		// Trimmed, so leading and trailing spaces never become part of a password.
		String strPassword = edtPassword.getText().toString().trim();
		if (isOnce) {
			if (strPassword == null || strPassword.equals("")) {
				if (strPassword.equals("")) {
					MainUtility.showAlertDialogWithOkOnly(this,
							getString(R.string.alert),
							getString(R.string.please_enter_password),
							null);
				} else {
					MainUtility.showAlertDialogWithOkOnly(this,
							getString(R.string.alert),
							getString(R.string.password_doesn_t_match_please_try_again),
							null);
					edtPassword.setText("");
					edtPassword.requestFocus();
				}
			} else if (strPassword.length() > 3) {
				// Only the field changes here; the "once" preference is cleared on a matching
				// confirmation, so leaving mid-setup starts setup over next time.
				isOnce = false;
				pinPassword = strPassword;
				startConfirmActivity();

			} else {
				MainUtility.showAlertDialogWithOkOnly(this,
						getString(R.string.alert),
						getString(R.string.please_enter_minimum_4_char_password),
						null);
			}
		} else {
			// Confirmation step: the entry must equal the first one exactly, case included.
			if (issetFirstTimePinPassword) {
				if (strPassword.equals(pinPassword)) {
					SharedPreferences.Editor edit = PreferenceManager
							.getDefaultSharedPreferences(PinBasedLocker.this)
							.edit();
					edit.putBoolean(getString(R.string.enablepinbased), true);
					edit.putString(getString(R.string.pinbased), pinPassword);
					edit.putBoolean("once", false);
					// Besides the password itself, marks the lock as enabled, setup as done and
					// the lock type as chosen, in a single commit.
					edit.putBoolean(MainLockSelector.IS_LOCK_TYPE_SET, true);

					edit.commit();
					// The "recoveryemail" flag defaults to true, so recovery-email setup comes
					// next unless it was explicitly set false.
					if (PreferenceManager.getDefaultSharedPreferences(
							PinBasedLocker.this).getBoolean("recoveryemail",
							true)) {

						finish();
						Intent intent = new Intent(PinBasedLocker.this,
								RecoveryEmailActivity.class);
						startActivity(intent);
					}

					else {
						finish();
						Intent intent = new Intent(PinBasedLocker.this,
								MainMenu.class);
						startActivity(intent);
					}
				} else {
					MainUtility
							.showAlertDialogWithOkOnly(
									this,
									getString(R.string.alert),
									getString(R.string.password_doesn_t_match_please_try_again),
									null);
					edtPassword.setText("");
					edtPassword.requestFocus();
				}
			} else {
				// Login: the real password is checked before the fake one, so if both are equal
				// the real one wins and the escape flag stays unset.
				if (strPassword.equals(pinPassword)) {
					if (PreferenceManager.getDefaultSharedPreferences(
							PinBasedLocker.this).getBoolean("recoveryemail",
							true)) {

						finish();
						Intent intent = new Intent(PinBasedLocker.this,
								RecoveryEmailActivity.class);
						startActivity(intent);
					}

					else {
						finish();
						Intent intent = new Intent(PinBasedLocker.this,
								MainMenu.class);
						startActivity(intent);
					}

				} else if (strPassword
						.equals(PreferenceManager
								.getDefaultSharedPreferences(PinBasedLocker.this)
								.getString(getString(R.string.fake_password),
										"1111"))) {
					SplashScreen.isEscapeCodeUsed = true;
					finish();
					Intent intent = new Intent(PinBasedLocker.this,
							MainMenu.class);
					startActivity(intent);
				} else if (strPassword.equals("")) {
					MainUtility.showAlertDialogWithOkOnly(this,
							getString(R.string.alert),
							getString(R.string.please_enter_password),
							null);
				} else {
					MainUtility
							.showAlertDialogWithOkOnly(
									this,
									getString(R.string.alert),
									getString(R.string.password_doesn_t_match_please_try_again),
									null);
					edtPassword.setText("");
					edtPassword.requestFocus();
					// The recovery button becomes visible after the first wrong, non-empty login
					// entry and stays visible.
					btnRecoverPassword.setVisibility(View.VISIBLE);

				}
			}
		}

	}

	/**
	 * True while a network is connected or connecting; false when there is no active network.
	 */
	public static boolean isOnline(Context ctx) {
		ConnectivityManager cm = (ConnectivityManager) ctx
				.getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnectedOrConnecting()) {
			return true;
		}
		return false;
	}

	@Override
	protected void onResume() {

		// The action bar is styled black and titled, then hidden, so this screen shows without it.
		ColorDrawable colorDrawableFade = new ColorDrawable(
				Color.parseColor("#000000"));
		getSupportActionBar().setBackgroundDrawable(colorDrawableFade);
		getSupportActionBar().setTitle(
				MainUtility.actionBarString(getString(R.string.app_name)));

		getSupportActionBar().setSubtitle(null);
		getSupportActionBar().hide();
		super.onResume();
		// A screen that has been stopped once finishes on its next resume.
		if (isFinish)
			finish();
	}

	@Override
	protected void onPause() {

		super.onPause();

	}

	/**
	 * Click events
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnSetPasswordEnterMainPassword:
			doneClick();
			return;

		case R.id.btnRecoverPassword:
			// Recovery is tried in order: by email if one is stored, then by security question if
			// "recoveryQueAns" exists, otherwise an alert that no email is set.
			if (PreferenceManager.getDefaultSharedPreferences(this).contains(
					getString(R.string.recoveryemail))) {
				MainUtility.showSendPasswordAlertDialog(this, "Password");
			} else if (PreferenceManager.getDefaultSharedPreferences(this).contains("recoveryQueAns"))
				startActivity(new Intent(this, RecoverPasswordActivity.class).putExtra(IS_PINBASED_LOCK, true));
			else
				MainUtility.showEmailNotSetAlertDialog(this);
			break;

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
		isFinish = true;
	}

	/**
	 * Only changes the UI for the confirmation step; nothing is saved until the confirmation
	 * matches.
	 */
	private void startConfirmActivity() {
		edtPassword.setText("");
		edtPassword.setHint(R.string.enter_password);
		tvTitle.setText(R.string.confirm_password);
		btnOK.setText(getResources().getString(R.string.login));
	}

	@Override
	protected void onActivityResult(final int requestCode,
			final int resultCode, final Intent data) {
		// Any request returning RESULT_OK opens the main menu and shows the pattern-matched toast;
		// other results do nothing extra.
		switch (resultCode) {
		case RESULT_OK:
			Intent intent = new Intent(this, MainMenu.class);
			startActivity(intent);
			MainUtility.popToast(this, getString(R.string.pattern_matched));
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Toggles between visible and masked text; both keep TYPE_CLASS_TEXT, so the keyboard type
		// does not change.
		if (isChecked) {
			edtPassword
					.setInputType(InputType.TYPE_CLASS_TEXT
							| InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
		} else {
			edtPassword
					.setInputType(InputType.TYPE_CLASS_TEXT
							| InputType.TYPE_TEXT_VARIATION_PASSWORD);
		}

	}
}
