/*
 * Lets the user regain access by answering the saved recovery question, then set a new lock. An
 * intent extra picks one of three lock modes, and initializeValues shows the stored question. When
 * the OK button is pressed, onDoneClick decrypts the stored answer and compares it with the typed
 * one. On a match, pattern mode launches the pattern creator and finishes in onActivityResult. The
 * other modes open a dialog whose OK button hands the new code to saveSharedPreference, which
 * stores it and starts the next screen. The mode flags and sPref are set once in onCreate and read
 * by every later step.
 */
package com.telnodor.hidesecrets.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.gc.materialdesign.views.ButtonRectangle;
import com.telnodor.hidesecrets.R;
import com.telnodor.hidesecrets.patternlock.lockpattern.LockPatternActivity;
import com.telnodor.hidesecrets.security.Security;
import com.telnodor.hidesecrets.settings.PasswordSettings;
import com.telnodor.hidesecrets.slidingmenu.MainMenu;
import com.telnodor.hidesecrets.ui.CustomTextView;

public class RecoverPasswordActivity extends Activity {

	/**
	 * Assigned in initializeValues and read later by onDoneClick, so it is non-null by the time
	 * any button can be pressed.
	 */
	private SharedPreferences sPref;
	private EditText etRecoverPasswordAns;
	private CustomTextView tvRecoverPasswordQue;
	/**
	 * The mode flags are set in initializeValues by an else-if chain over intent extras, so at
	 * most one of the three becomes true.
	 */
	private boolean isPincodeLock = false;
	private boolean isPinBasedLock = false;
	private boolean isPatternLock = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recover_password);
		
		etRecoverPasswordAns = (EditText) findViewById(R.id.etRecoverPasswordAns);
		tvRecoverPasswordQue = (CustomTextView) findViewById(R.id.tvRecoverPasswordQue);
		// Must run after tvRecoverPasswordQue is looked up, because initializeValues writes the
		// question text into it.
		initializeValues();
		ButtonRectangle btnRecoverPasswordOk = (ButtonRectangle)findViewById(R.id.btnRecoverPasswordOk);
		btnRecoverPasswordOk.setRippleSpeed(50);
		btnRecoverPasswordOk.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The trimmed answer must have at least 5 characters, the same minimum
				// RecoveryEmailActivity enforces when saving it. Shorter input is ignored without
				// any message.
				if (etRecoverPasswordAns.getText().toString().trim().length() > 4) {
					onDoneClick();
				}
			}
		});
	}
	

	private void initializeValues() {
		
		// Only the presence of each key matters, not its value. If several keys are present, the
		// first one in this order wins.
		if (getIntent().hasExtra("is_pincode_lock")) {
			isPincodeLock = true;
		}else if (getIntent().hasExtra("is_pinbased_lock")) {
			isPinBasedLock = true;
		}else if (getIntent().hasExtra("is_pattern_lock")) {
			isPatternLock = true;
		}
		
		sPref = PreferenceManager.getDefaultSharedPreferences(this);
		// The flag defaults to true. RecoveryEmailActivity writes false on save or skip, so true
		// means setup never ran and no question is shown.
		if (sPref.getBoolean("recoveryemail", true))
			tvRecoverPasswordQue.setText("");
		else {
			String que = getResources().getStringArray(R.array.recovery_question)[0];
			/*
			 * Saved Question
			 */
			try {
				// The index is stored as a string. For example, "2" selects the third entry of
				// recovery_question. If the key is missing, the default "0" picks the first entry,
				// which is also the value que already holds.
				int queNo = Integer.parseInt(sPref.getString("recoveryQueNo", "0"));
				que = getResources().getStringArray(R.array.recovery_question)[queNo];
			} catch (ClassCastException e) {
				e.printStackTrace();
			}

			tvRecoverPasswordQue.setText(que);
		}
		
	}
	
	private void onDoneClick() {
		Security security = new Security();
		String queAns = "";
		// Empty when no answer was ever saved.
		String encryptedAns = sPref.getString("recoveryQueAns", "");
		try {
			// The tag must equal the one RecoveryEmailActivity passes to encrypt. If decryption
			// throws IllegalArgumentException, queAns stays empty, and an empty string can never
			// equal the typed answer of 5 or more characters.
			queAns = security.decrypt(this, encryptedAns, "tagHideSecrets");
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}

		String etText = etRecoverPasswordAns.getText().toString().trim();
		// The comparison is exact and case-sensitive. Trimming here mirrors the trim applied
		// before the answer was encrypted.
		if (etText.equals(queAns)) {
			if (isPatternLock) {
				// The lock type "1" is written before the pattern exists. Request code 1 must
				// match the case handled in onActivityResult.
				PreferenceManager.getDefaultSharedPreferences(this).edit().putString("applocktype", "1").commit();
				Intent intent = new Intent(LockPatternActivity._ActionCreatePattern, null, this, LockPatternActivity.class);
				startActivityForResult(intent, 1);
			} else {
				openChangePasswordDialog();
			}
		}
	}
	
	private void openChangePasswordDialog() {
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
    	LayoutInflater inflater = (LayoutInflater) getSystemService(RecoverPasswordActivity.LAYOUT_INFLATER_SERVICE);
    	View dialoglayout = inflater.inflate(R.layout.change_password_dialog, null);
    	builder.setView(dialoglayout);
    	builder.setTitle(getString(R.string.recover_password_title));
    	final EditText etChangePasswordNewPassword = (EditText)dialoglayout.findViewById(R.id.etChangePasswordNewPassword);
    	final EditText etChangePasswordConfirmPassword = (EditText)dialoglayout.findViewById(R.id.etChangePasswordConfirmPassword);
    	TextView tvChangePasswordNewPassword = (TextView) dialoglayout.findViewById(R.id.tvChangePasswordNewPassword);
    	TextView tvChangePasswordConfirmPassword = (TextView) dialoglayout.findViewById(R.id.tvChangePasswordConfirmPassword);
    	// The labels and hints come from the layout by default. Pin-based mode sets password
    	// wording, and pincode mode also swaps in pincode hints.
    	if (isPinBasedLock) {
    		tvChangePasswordNewPassword.setText(getResources().getString(R.string.new_password));
    		tvChangePasswordConfirmPassword.setText(getResources().getString(R.string.retype_password));
		} else if (isPincodeLock) {
			Resources res = getResources();
			tvChangePasswordNewPassword.setText(res.getString(R.string.new_pincode));
			tvChangePasswordConfirmPassword.setText(res.getString(R.string.pincode_retype));
			etChangePasswordNewPassword.setHint(res.getString(R.string.pincode_hint));
			etChangePasswordConfirmPassword.setHint(res.getString(R.string.pincode_hint));
		}
    	// The dialog is non-cancelable, so only OK or Cancel can close it.
    	builder.setCancelable(false);
    	builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

    		@Override
    		public void onClick(DialogInterface dialog, int which) {
    			String newPassword = etChangePasswordNewPassword.getText().toString().trim();
    			String confirmPassword = etChangePasswordConfirmPassword.getText().toString().trim();
    			// The length is checked before the two entries are compared. For example, "abc" is
    			// rejected with the minimum-length toast even if both fields match, while "abcd"
    			// typed twice is saved.
    			if (newPassword.length() > 3) {
    				if (newPassword.equals(confirmPassword)) {
    					saveSharedPreference(newPassword);
        				dialog.dismiss();
					}else {
						MainUtility.popToast(RecoverPasswordActivity.this,getString(R.string.password_doesn_t_match_please_try_again));
					}
				}else {
					MainUtility.popToast(RecoverPasswordActivity.this,getString(R.string.please_enter_minimum_4_char_password));
				}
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
	
	/**
	 * Writes the mode's enable flag and new code under resource-string keys, then chooses the next
	 * screen. Pin-based mode always goes to MainMenu.
	 */
	private void saveSharedPreference(String newPassword) {
		
		if (isPinBasedLock) {
			final SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(
					this).edit();
			edit.putBoolean(
					getString(R.string.enablepinbased), true);
			edit.putString(getString(R.string.pinbased),
					newPassword);
			edit.commit();
			MainUtility.popToast(this,	getString(R.string.new_password_stored_successfully));
			// Calling finish() first does not stop the following startActivity, because the
			// activity only closes after this method returns.
			finish();
			startActivity(new Intent(this,MainMenu.class));
		}else if (isPincodeLock) {
			final SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(
					this).edit();
			edit.putBoolean(
					getString(R.string.enablepinsecurity), true);
			edit.putString(
					getString(R.string.pinbasedsecuritycode),
					newPassword);
			edit.commit();
			// After a new pincode is saved, the next screen is picked in the order pattern, then
			// pin-based, then main menu.
			if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean(
					getString(R.string.enablepatternsecurity), false))
			{

				String savedPattern = PreferenceManager
						.getDefaultSharedPreferences(this).getString(
								getString(R.string.pattern), "");

				// The compare action, with the saved pattern as an extra, makes
				// LockPatternActivity check the drawn pattern against it.
				Intent intent = new Intent(LockPatternActivity._ActionComparePattern, null,
						this, LockPatternActivity.class);
				intent.putExtra(LockPatternActivity._Pattern, savedPattern);
				startActivity(intent);
			} else if (PreferenceManager.getDefaultSharedPreferences(this)
					.getBoolean(getString(R.string.enablepinbased), false)) {
				startActivity(new Intent(this,PinBasedLocker.class));
			} else {
				startActivity(new Intent(this,MainMenu.class));
			}
			finish();
		}
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 1, sent from onDoneClick, is handled here.
		switch (requestCode) {
		case 1:
			if (resultCode == Activity.RESULT_OK) {
				// On RESULT_OK with no data, nothing is saved and this screen stays open.
				if (data != null) {
					String savedPattern = data.getStringExtra(LockPatternActivity._Pattern);

					MainUtility.popToast(this,getString(R.string.pattern_created_successfully));
					// Saved under the same R.string.pattern key that SplashScreen reads for its
					// compare step.
					PreferenceManager.getDefaultSharedPreferences(this)
							.edit()
							.putString(getString(R.string.pattern), savedPattern)
							.commit();

					if(PreferenceManager.getDefaultSharedPreferences(this).getBoolean(getString(R.string.enablepinbased), false))
					{
						startActivity(new Intent(this,PinBasedLocker.class));
					}else
					{
						startActivity(new Intent(this,MainMenu.class));
					}
					finish();
				}
			} else {
				// On cancel, the static patternLock switch in PasswordSettings is unchecked. The
				// catch covers the case where that static field is null.
				MainUtility.popToast(this,getString(R.string.pattern_canceled));
				try {
					PasswordSettings.patternLock.setChecked(false);
				} catch (NullPointerException e) {
					e.printStackTrace();
				}
			}
			break;
		}
	}
}
