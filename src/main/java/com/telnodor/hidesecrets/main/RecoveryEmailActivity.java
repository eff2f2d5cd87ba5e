/*
 * Collects a recovery method on first setup: either an email address or a chosen question with an
 * answer. Saving either one, or pressing skip, writes "recoveryemail" as false and opens MainMenu.
 * The two save paths also show the SimpleEula dialog. When the device is offline and the "email"
 * preference is false, a blocking dialog lets the user only leave. The OK button and Enter in the
 * email field run onDoneClick, while Enter in the answer field runs onSaveClick.
 */
package com.telnodor.hidesecrets.main;

import java.util.regex.Matcher;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.bugsense.trace.BugSenseHandler;
import com.gc.materialdesign.materialdialogs.MaterialDialog;
import com.gc.materialdesign.views.ButtonRectangle;
import com.telnodor.hidesecrets.R;
import com.telnodor.hidesecrets.SocialMedia.SimpleEula;
import com.telnodor.hidesecrets.security.Security;
import com.telnodor.hidesecrets.slidingmenu.MainMenu;

public class RecoveryEmailActivity extends Activity implements View.OnClickListener {

	private Spinner spnRecoveryQuestion;
	private EditText etRecoveryQuestionAns;
	private EditText edtEmail;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BugSenseHandler.initAndStartSession(RecoveryEmailActivity.this, "YOUR_BUGSENSE_API_KEY");
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.recoveryemail);
		spnRecoveryQuestion = (Spinner) findViewById(R.id.spnRecoveryQuestion);
		etRecoveryQuestionAns = (EditText) findViewById(R.id.etRecoveryQuestionAns);
		
		// The offline notice is shown only when both hold: there is no connection and "email" is
		// false.
		if (!SimpleEula.isOnline(this)) {
			if (!PreferenceManager.getDefaultSharedPreferences(
					getApplicationContext()).getBoolean("email", false))
				showDialog(0);
		}
		// Spinner positions line up with indexes in recovery_question, so the position saved by
		// onSaveClick is the index RecoverPasswordActivity reads back.
		spnRecoveryQuestion.setAdapter(new ArrayAdapter<String>(this,
				R.layout.spinner_inflater, R.id.tvSpinnerInflater, getResources().getStringArray(R.array.recovery_question)));
		((ButtonRectangle) findViewById(R.id.btn_recoveryemail_ok))
				.setOnClickListener(this);
		((ButtonRectangle) findViewById(R.id.btn_recoveryemail_skip))
				.setOnClickListener(this);
		((ButtonRectangle) findViewById(R.id.btn_recoveryemail_ok)).setRippleSpeed(50);
		((ButtonRectangle) findViewById(R.id.btn_recoveryemail_skip)).setRippleSpeed(50);
		
		edtEmail = (EditText) findViewById(R.id.et_recoveryemail_email);

		// Prefills the field from the "emailID" key, or leaves it empty when that key is unset.
		String email = PreferenceManager.getDefaultSharedPreferences(this)
				.getString("emailID", "");
		edtEmail.setText(email);
		
		/*
		 * In case of user press Enter to store the recovery email..
		 */
		edtEmail.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// 66 is Android's Enter key code. Acting only on ACTION_DOWN fires once per press
				// instead of on both down and up. Returning false still lets the field handle the
				// key.
				if (keyCode == 66 && event.getAction() == KeyEvent.ACTION_DOWN) {
					onDoneClick();
				}
				return false;
			}
		});
		
		/*
		 * In case of user press Enter to store the recovery answer..
		 */
		etRecoveryQuestionAns.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == 66 && event.getAction() == KeyEvent.ACTION_DOWN) {
					onSaveClick();
				}
				return false;
			}
		});

	}

	/**
	 * The legacy showDialog callback for id 0 builds the offline notice, shows it immediately, and
	 * returns it. It cannot be cancelled, and its only button finishes the activity.
	 */
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch (id) {

		case 0:

			MaterialDialog.Builder alrtInternet = new MaterialDialog.Builder(
					RecoveryEmailActivity.this);
			alrtInternet.title(R.string.internet_connection);
			alrtInternet
					.content(R.string.firsttime_internet_connection_msg);

			alrtInternet.positiveText(R.string.ok);
			alrtInternet.cancelable(false);
			alrtInternet.callback(new MaterialDialog.SimpleCallback() {
				public void onPositive(MaterialDialog dialog) {
					dialog.cancel();
					finish();

				}
			});
			dialog = alrtInternet.show();

			break;

		default:
			dialog = super.onCreateDialog(id);
			break;
		}

		return dialog;
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btn_recoveryemail_skip: {
			// The activity closes only after this handler returns, so the following write and
			// startActivity still run.
			finish();
			final SharedPreferences.Editor edit = PreferenceManager
					.getDefaultSharedPreferences(this).edit();
			// Skipping stores no question, so RecoverPasswordActivity would later show the first
			// question and compare against an empty decrypted answer.
			edit.putBoolean("recoveryemail", false);
			edit.commit();
			startActivity(new Intent(this, MainMenu.class));
			break;
		}
		case R.id.btn_recoveryemail_ok:
			onDoneClick();
			break;
		}
	}
	
	private void onDoneClick(){
		String email = edtEmail.getText().toString().trim();
		// Uses matches(), so the whole trimmed string has to fit the pattern, not just part of it.
		Matcher matchEamil = MainUtility.isValidEmail(email);
		if (matchEamil.matches()) {
			SharedPreferences.Editor edit = PreferenceManager
					.getDefaultSharedPreferences(this).edit();
			edit.putBoolean("recoveryemail", false);
			edit.putString(getString(R.string.recoveryemail), email);
			edit.commit();
			SimpleEula eula = new SimpleEula();
			eula.show(this);
			MainUtility.popToast(this, "Recovery Email stored...");
			startActivity(new Intent(this, MainMenu.class));
			finish();
		}
		
		else {
			MainUtility.popToast(this, "Invalid Email...");
		}
	}

	private void onSaveClick() {
		
		SharedPreferences.Editor edit;
		String ans = etRecoveryQuestionAns.getText().toString().trim();
		// At least 5 characters are required, the same limit as the check above 4 in
		// RecoverPasswordActivity.
		if (ans.length() >= 5) {
			edit = PreferenceManager.getDefaultSharedPreferences(this).edit();
			// The tag "tagHideSecrets" must match the one RecoverPasswordActivity uses to decrypt,
			// or recovery can never succeed.
			String encryptedAns = new Security().encrypt(ans, "tagHideSecrets");
			edit.putBoolean("recoveryemail", false);
			edit.putString("recoveryQueAns", encryptedAns);
			// The position is stored as a string, for example "2", because RecoverPasswordActivity
			// reads it with getString and Integer.parseInt.
			edit.putString("recoveryQueNo", spnRecoveryQuestion.getSelectedItemPosition() + "");
			edit.commit();
			SimpleEula eula = new SimpleEula();
			eula.show(this);
			MainUtility.popToast(this, getString(R.string.recovery_question_stored));
			
			startActivity(new Intent(this, MainMenu.class));
			finish();
		}else {
			MainUtility.popToast(this, getString(R.string.answer_must_be_at_least_5_characters));
		}
	}
	
}
