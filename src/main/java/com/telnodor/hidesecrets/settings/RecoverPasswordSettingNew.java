/*
 * Shows a screen whose recovery-email text opens a dialog for editing the address kept in default
 * preferences. The field is prefilled with the stored value, or left empty. OK trims the input and
 * stores it only when MainUtility.isValidEmail matches, with a toast for either outcome. Both
 * buttons close the dialog themselves because autoDismiss is off.
 */
package com.telnodor.hidesecrets.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.gc.materialdesign.materialdialogs.MaterialDialog;
import com.telnodor.hidesecrets.R;
import com.telnodor.hidesecrets.main.MainUtility;
import com.telnodor.hidesecrets.slidingmenu.BaseFragment;

public class RecoverPasswordSettingNew extends BaseFragment{
   private TextView tvPasswordRecoveryEmail;
   private View view;
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	    view = inflater.inflate(R.layout.recover_password_setting, null);
	   
	    tvPasswordRecoveryEmail = (TextView) view.findViewById(R.id.tvPasswordRecoveryEmail);
	    
	    tvPasswordRecoveryEmail.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				openChangeEmailDialog();
			}
		});
	    return view;
   }
   
   /**
    * Reads and writes the recoveryemail key in the default preferences.
    */
   private void openChangeEmailDialog(){
		final Context context = getActivity();
		final SharedPreferences sPref = PreferenceManager.getDefaultSharedPreferences(context);
		View contentView = ((LayoutInflater)context.getSystemService(context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.change_email_dialog, null);
		
		MaterialDialog.Builder dialog = new MaterialDialog.Builder(getActivity());
		dialog.title(getString(R.string.recovery_email));
		dialog.customView(contentView);
		dialog.positiveText(R.string.ok);
		dialog.negativeText(R.string.cancel);
		dialog.autoDismiss(false);
		dialog.cancelable(true);
		final EditText et_change_email = (EditText) contentView.findViewById(R.id.et_change_email);
		
		et_change_email.setText(sPref.getString(getString(R.string.recoveryemail), ""));
		
	    dialog.callback(new MaterialDialog.Callback() {
			
			@Override
			public void onPositive(MaterialDialog dialog) {
				String email = et_change_email.getText().toString().trim();
				// Invalid input leaves the stored address unchanged.
				if(MainUtility.isValidEmail(email).matches()){
					SharedPreferences.Editor edit = sPref.edit();
					edit.putString(getString(R.string.recoveryemail), email);
					edit.commit();
					MainUtility.popToast(context, "Recovery Email stored...");
				}else{
					MainUtility.popToast(context, "Invalid Email...");
				}
				// Closes after both outcomes, so correcting a bad address means reopening the
				// dialog.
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
	public boolean onFragmentBackPressed() {
		return false;
	} 
	
	
	
	
}
