/*
 * Shows three lock options (password, PIN, pattern) as list rows whose checked state mirrors
 * boolean flags in the default preferences, and lets the user set up or toggle each one. Rows 0
 * and 1 open a dialog to edit the password or numeric PIN, with a checkbox that toggles the lock
 * at once. The pattern starts LockPatternActivity with request code 15, and onActivityResult
 * stores the result. Outside the full version only one lock may be on at a time, so turning on a
 * second one goes through a confirm dialog. That dialog leads to a setup path that clears all
 * flags before enabling the new lock. After each change, updateListData copies the flags back onto
 * modelList and redraws it.
 */
package com.telnodor.hidesecrets.settings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.gc.materialdesign.materialdialogs.MaterialDialog;
import com.gc.materialdesign.widgets.Dialog;
import com.telnodor.hidesecrets.R;
import com.telnodor.hidesecrets.main.MainUtility;
import com.telnodor.hidesecrets.patternlock.lockpattern.LockPatternActivity;
import com.telnodor.hidesecrets.slidingmenu.BaseActivity;
import com.telnodor.hidesecrets.slidingmenu.BaseListFragment;
import com.telnodor.hidesecrets.slidingmenu.MainActivity;

import java.util.ArrayList;

public class PasswordSettingsFragment extends BaseListFragment{
   /**
    * Default preferences holding the three enable flags, the stored password, PIN, PIN hint and
    * pattern; every method reads and writes through it.
    */
   private SharedPreferences app_prefs;
   private View view;
   /**
    * Set in onActivityCreated and cleared in onDestroy only while it still refers to this object;
    * used to start pattern creation so the result comes back here.
    */
   private static PasswordSettingsFragment instance;
   /**
    * Always three rows in fixed order: 0 password, 1 PIN, 2 pattern. Methods index it directly, so
    * that order must not change.
    */
   private ArrayList<PasswordSettingModel> modelList; 
   private PasswordSettingAdapter adapter;
   	
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	    view = inflater.inflate(R.layout.mainsettingsxml, null);
	    MainUtility.sendEventToEasyTracker(getActivity(), "Settings", "Settings_Press", "Password_Settings");
	    app_prefs = PreferenceManager.getDefaultSharedPreferences(getActivity()); 
	    // Resets the "once" flag to false each time the view is built.
	    app_prefs.edit().putBoolean("once", false).commit(); 
	    return view;	
   }
   
   /**
    * Returns null before onActivityCreated or after onDestroy has cleared it.
    */
   public static PasswordSettingsFragment getInstance() {
	  return instance;	   
   }
   
   public void onActivityCreated(Bundle savedInstanceState) {
	   super.onActivityCreated(savedInstanceState);
	   instance = this;
       // Must run after onCreateView has set app_prefs, since it reads the flags.
       setListData();
   }
   
   /**
    * Builds the three rows from the enable flags, where a missing key reads as unchecked, and
    * attaches a new adapter that also receives this fragment.
    */
   private void setListData() {
	   modelList = new ArrayList<PasswordSettingModel>();
	   PasswordSettingModel model;
	   
	   model = new PasswordSettingModel();
	   model.setTitle(getString(R.string.password_lock));
	   if (app_prefs.getBoolean(getString(R.string.enablepinbased), false)) {
		   model.setChecked(true);
	   } else {
		   model.setChecked(false);
	   }
	   modelList.add(model);
	   
	   model = new PasswordSettingModel();
	   model.setTitle(getString(R.string.pin_lock));
	   if (app_prefs.getBoolean(getString(R.string.enablepinsecurity), false)) {
		   model.setChecked(true);
	   } else {
		   model.setChecked(false);
	   }
	   modelList.add(model);
	   
	   model = new PasswordSettingModel();
	   model.setTitle(getString(R.string.pattern_lock));
	   if (app_prefs.getBoolean(getString(R.string.enablepatternsecurity), false)) {
		   model.setChecked(true);
	   } else {
		   model.setChecked(false);
	   }
	   modelList.add(model);
	   
	   adapter = new PasswordSettingAdapter(getActivity(), modelList, this);
	   setListAdapter(adapter);
		
   }

	@Override
	public boolean onFragmentBackPressed() {
		return false;
	} 
	
    /**
     * Only positions 0 and 1 open the edit dialog, with isToUpdatePassword true so saving just
     * changes the stored value; the pattern row is handled by onPatternLockClick.
     */
    protected void OnClickHandle(int position) {
    	switch (position) {
			case 0:
				openChangePasswordDialog(position,true);
				break;
			case 1:
				openChangePasswordDialog(position,true);
				break;
			default:
				break;
		}
    }
 
    /**
     * Decides from the stored pattern flag, not the row. When the flag is off, the full version
     * starts pattern creation at once. Otherwise creation starts only if password and PIN are both
     * off; if not, row 2 is unchecked and the switch dialog is shown. When the flag is on, it is
     * cleared and the list refreshed.
     */
    protected void onPatternLockClick()
	{
		MainUtility.sendEventToEasyTracker(getActivity(), "Settings", "Settings_Press", "Pattern_Lock");
		boolean isPasswordEnable  = app_prefs.getBoolean(getString(R.string.enablepinbased), false);
		boolean isPinCodeEnable   = app_prefs.getBoolean(getString(R.string.enablepinsecurity), false);
		boolean isChecked = app_prefs.getBoolean(getString(R.string.enablepatternsecurity), false);
		
		if (!isChecked) {
			if (BaseActivity.isFullVersion()) {
				// isChecked is false here, so this writes false; the flag becomes true only after
				// a pattern is saved in onActivityResult.
				updatePreference(getString(R.string.enablepatternsecurity), isChecked);
				Intent intent = new Intent(com.telnodor.hidesecrets.patternlock.lockpattern.LockPatternActivity._ActionCreatePattern,
						 		   null,
						 		   getActivity(),
						 		   LockPatternActivity.class);
		        // Request code 15 routes the result to the pattern branch of onActivityResult.
		        getInstance().startActivityForResult(intent,15);				
			} else {
				if (!isPasswordEnable && !isPinCodeEnable) {
					updatePreference(getString(R.string.enablepatternsecurity), isChecked);
					Intent intent = new Intent(com.telnodor.hidesecrets.patternlock.lockpattern.LockPatternActivity._ActionCreatePattern,
							 		   null,
							 		   getActivity(),
							 		   LockPatternActivity.class);
					getInstance().startActivityForResult(intent,15);
				} else {
					// Row stays unchecked unless the user confirms the switch and then creates a
					// pattern.
					modelList.get(2).setChecked(false);
					adapter.notifyDataSetChanged();
					openDialogToSwitchLock(null,2);
				}
			}	 
		}else{
			app_prefs.edit().putBoolean(getString(R.string.enablepatternsecurity), false).commit();
			updateListData();
		}		
	}
	
	/**
	 * Dialog for position 0 (password) or 1 (PIN), prefilled with the stored value or "8888" if
	 * none. With isToUpdatePassword true, OK only saves the value. With false (from
	 * openDialogToSwitchLock), OK also turns that lock on, clearing the other locks first outside
	 * the full version.
	 */
	protected void openChangePasswordDialog(final int position, final boolean isToUpdatePassword) {
		
		final Context context = getActivity();
		View contentView = ((LayoutInflater)context.getSystemService(context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.change_pin_dialog, null);
		
		MaterialDialog.Builder dialog = new MaterialDialog.Builder(getActivity());
		dialog.customView(contentView);
		dialog.positiveText(R.string.ok);
		dialog.negativeText(R.string.cancel);
		// With autoDismiss off, each callback below must dismiss the dialog itself.
		dialog.autoDismiss(false);
		dialog.cancelable(true);
		
		if (position == 0)
			dialog.title(getString(R.string.new_password_title));
		else if (position == 1)
			dialog.title(getString(R.string.new_pin_title));
		
		TextView tv_notification_text = (TextView) contentView.findViewById(R.id.tv_change_pin_text);
		
		
		if (position == 0)
		   tv_notification_text.setText(getString(R.string.enter_new_password));
		else if (position == 1)	
		   tv_notification_text.setText(getString(R.string.enter_new_pin));
		
		final EditText change_pin_text = (EditText) contentView.findViewById(R.id.et_change_pin_text);
		
		final TextView tv_notification_text2 = (TextView) contentView.findViewById(R.id.tv_change_pin_text2);
		final EditText et_change_pin_hint = (EditText) contentView.findViewById(R.id.et_change_pin_hint);
		
		final CheckBox cbChangePinEnable   = (CheckBox) contentView.findViewById(R.id.cbChangePinEnable);
		
		// Password branch hides the hint fields; PIN branch forces numeric input and shows an
		// editable hint.
		if (position == 0) {
			change_pin_text.setText(app_prefs.getString(getString(R.string.pinbased), "8888"));
			
			tv_notification_text2.setVisibility(View.GONE);
			et_change_pin_hint.setVisibility(View.GONE);
			if (app_prefs.getBoolean(context.getString(R.string.enablepinbased), false)) {
				cbChangePinEnable.setChecked(true);
			} else {
				cbChangePinEnable.setChecked(false);
			}
		} else {
			change_pin_text.setInputType(InputType.TYPE_CLASS_NUMBER);
			change_pin_text.setText(app_prefs.getString(getString(R.string.pinbasedsecuritycode), "8888"));
			
			tv_notification_text2.setVisibility(View.VISIBLE);
			et_change_pin_hint.setVisibility(View.VISIBLE);
			et_change_pin_hint.setText(app_prefs.getString(getString(R.string.pinbasedsecuritycodehint), "Default pin is 8888. \nYou can change it from setting."));
			if (app_prefs.getBoolean(context.getString(R.string.enablepinsecurity), false)) {
				cbChangePinEnable.setChecked(true);
			} else {
				cbChangePinEnable.setChecked(false);
			}
		}
		// Selects the whole prefilled value so typing replaces it.
		change_pin_text.setSelection(0, change_pin_text.length()); // select all
		
		
		
		cbChangePinEnable.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The box has already flipped when onClick runs, so isChecked is the state the
				// user wants.
				CheckBox buttonView = (CheckBox)v;
				boolean isChecked = buttonView.isChecked();
				
				boolean isPasswordEnable = app_prefs.getBoolean(context.getString(R.string.enablepinbased), false);
				boolean isPinCodeEnable  = app_prefs.getBoolean(context.getString(R.string.enablepinsecurity), false);
				boolean isPatternEnable  = app_prefs.getBoolean(context.getString(R.string.enablepatternsecurity), false);
				
				if (position == 0) {
					MainUtility.sendEventToEasyTracker(context, "Settings", "Settings_Press", "Password_Lock"); 	
					if (isChecked) {
						if (BaseActivity.isFullVersion()) {
							updatePreference(context.getString(R.string.enablepinbased), isChecked);
						} else {
							// Free version allows one lock at a time: if PIN or pattern is on, the
							// switch dialog asks to continue and the box is reset for now.
							if (!isPinCodeEnable && !isPatternEnable) {
								updatePreference(context.getString(R.string.enablepinbased), isChecked);
							} else {
								openDialogToSwitchLock(buttonView, position);
								// Runs right after the switch dialog is shown; accepting that
								// dialog checks the box again.
								buttonView.setChecked(false);
							}
						}
						
					} else {
						//uncheck it and store it
						app_prefs.edit().putBoolean(getString(R.string.enablepinbased), false).commit();
						updateListData();
						
					}
				} else {
					MainUtility.sendEventToEasyTracker(context, "Settings", "Settings_Press", "Pin_Lock"); 
					if (isChecked) {
						if (BaseActivity.isFullVersion()) {
							updatePreference(context.getString(R.string.enablepinsecurity), isChecked);
						} else {
							// Same one-lock rule for the PIN, checking password and pattern.
							if (!isPasswordEnable && !isPatternEnable) {
								updatePreference(context.getString(R.string.enablepinsecurity), isChecked);
							} else {
								openDialogToSwitchLock(buttonView, position);
								buttonView.setChecked(false);
							}
						}
					} else {
						//uncheck it and store it
						app_prefs.edit().putBoolean(getString(R.string.enablepinsecurity), false).commit();
						updateListData();
					}
				}
			}
		});
		
	    dialog.callback(new MaterialDialog.Callback() {
			
			@Override
			public void onPositive(MaterialDialog dialog) {
				String newPin = change_pin_text.getText().toString().trim();
				
				// The PIN hint is saved on OK even when the PIN itself fails the checks below.
				if (position == 1) {
				
					app_prefs.edit().putString(getString(R.string.pinbasedsecuritycodehint), et_change_pin_hint.getText().toString().trim()).commit();
				}
				
				// Example: "123" gets the length toast. "12345" is stored as a password. As a PIN
				// it must also be all digits, so "12a4" gets the numeric toast.
				if (newPin.length() >= 4) {
					// password lock related
				    if (position == 0) {
				    	app_prefs.edit().putString(getString(R.string.pinbased), newPin).commit();
				    	// false only on the path from openDialogToSwitchLock; then the lock is
				    	// also enabled and the rows refreshed.
				    	if (!isToUpdatePassword) {
			    			if (!BaseActivity.isFullVersion()) {
				    			disableAllLock();
			    			}
			    			app_prefs.edit().putBoolean(getString(R.string.enablepinbased), true).commit();
			    			updateListData();
				    	}
				    } else {
				         if (isNumeric(newPin)) {
		                	app_prefs.edit().putString(getString(R.string.pinbasedsecuritycode), newPin).commit();
		    		   	    if (!isToUpdatePassword) {
		    		   		    if (!BaseActivity.isFullVersion()) {
		    		   			   disableAllLock();
		    		   		    }
		    		   		    app_prefs.edit().putBoolean(getString(R.string.enablepinsecurity), true).commit();
		    		   			updateListData();
		    		   	    }
		                 } else {
		                	MainUtility.popToast(getActivity(), getActivity().getString(R.string.pin_must_be_numeric));
		                 }
				    }
				} else {
					MainUtility.popToast(getActivity(), getActivity().getString(R.string.pin_must_be_4_digits_or_greater));
				}
				// Dismissed on every outcome, including invalid input, so a retry means reopening
				// the dialog.
				dialog.dismiss();
			}	
			
			@Override
			public void onNegative(MaterialDialog dialog) {
				dialog.dismiss();
			}
		});
		dialog.show();
		change_pin_text.requestFocus();	
	}
	
	/**
	 * True for one or more ASCII digits; an empty string gives false.
	 */
	private boolean isNumeric(String str) {
		return str.matches("[0-9]+");
	}
	
	/**
	 * Writes the flag, then re-syncs all three rows so the list matches stored state.
	 */
	private void updatePreference(String key, boolean value) {
		app_prefs.edit().putBoolean(key, value).commit();
		updateListData();
	}
	
	/**
	 * Copies the three enable flags onto rows 0–2 and redraws; needs modelList from setListData
	 * first.
	 */
	private void updateListData() {
		
		if (app_prefs.getBoolean(getString(R.string.enablepinbased), false)) {
			modelList.get(0).setChecked(true);
		}else {
			modelList.get(0).setChecked(false);
		}
		if (app_prefs.getBoolean(getString(R.string.enablepinsecurity), false)) {
			modelList.get(1).setChecked(true);
		} else {
			modelList.get(1).setChecked(false);
		}
		if (app_prefs.getBoolean(getString(R.string.enablepatternsecurity), false)) {
			modelList.get(2).setChecked(true);
		} else {
			modelList.get(2).setChecked(false);
		}
		
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * Asks whether to switch to the lock at position. On yes, it checks checkbox if one was given.
	 * It then opens the edit dialog in enabling mode for 0 or 1, or pattern creation with request
	 * 15 for 2. On no, it unchecks checkbox. checkbox is null when called from onPatternLockClick.
	 */
	protected void openDialogToSwitchLock(final CheckBox checkbox, final int position){
			
		final Context context = getActivity();
		final String msg = getResources().getString(R.string.switch_lock_msg);
			                              
		final Dialog dialog = new Dialog(context, "", msg);			
		dialog.setOnAcceptButtonClickListener(new View.OnClickListener() {					
			@Override
			public void onClick(View v) {
				if (checkbox != null) {
					checkbox.setChecked(true);
				}
				if (position == 0) {
					openChangePasswordDialog(position, false);
				} else if (position == 1) {
					openChangePasswordDialog(position, false);
				} else if (position == 2) {				
					Intent intent = new Intent(com.telnodor.hidesecrets.patternlock.lockpattern.LockPatternActivity._ActionCreatePattern,
		                                       null,
						 		               getActivity(),
						 		               LockPatternActivity.class);
		            getInstance().startActivityForResult(intent,15);		
				}
		        dialog.dismiss();						
			}
	    });
		 dialog.setOnCancelButtonClickListener(new View.OnClickListener() {				
			   @Override
			   public void onClick(View v) {
				   if (checkbox != null) {
					   checkbox.setChecked(false);
				   }
				   dialog.dismiss();
							
			   }
		  });		        	            
		 dialog.show();	
		 // Button labels are set only after show().
		 dialog.getButtonAccept().setText(context.getString(R.string.yes));
		 dialog.getButtonCancel().setText(context.getString(R.string.no));
				 
   }
	
   /**
    * Clears all three flags and rows but does not redraw; each caller refreshes the adapter
    * afterwards.
    */
   private void disableAllLock() {
	   app_prefs.edit().putBoolean(getString(R.string.enablepinbased), false).commit();
       app_prefs.edit().putBoolean(getString(R.string.enablepinsecurity), false).commit();
	   app_prefs.edit().putBoolean(getString(R.string.enablepatternsecurity), false).commit();
	   modelList.get(0).setChecked(false);
	   modelList.get(1).setChecked(false);
	   modelList.get(2).setChecked(false);
   }
   /**
	 * Called when an activity you launched exits and gives you back
	 * its result.
	 * @param requestCode - request code of activity
	 * @param resultCode  - result code of activity
	 * @param data        - Any data added to this call
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// Request 15 is pattern creation. RESULT_OK with data clears the other locks outside the
		// full version, stores the pattern string and turns the pattern lock on. Any other result
		// code shows a toast and turns the pattern lock off.
		if(requestCode == 15)
		{
			if(resultCode == Activity.RESULT_OK)
			{
				// RESULT_OK without data changes nothing but still redraws.
				if(data != null)
				{
					
					if (!BaseActivity.isFullVersion()) {
						disableAllLock();
					}
					
				    String SavedPattern = data.getStringExtra(LockPatternActivity._Pattern);
					Toast.makeText(getActivity(), R.string.pattern_created_successfully, Toast.LENGTH_LONG).show();
					// Same default preferences file that app_prefs points to.
					SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getActivity());
					
					sharedPref.edit().putString(getActivity().getString(R.string.pattern), SavedPattern).commit();
			        app_prefs.edit().putBoolean(getString(R.string.enablepatternsecurity), true).commit();
			        modelList.get(2).setChecked(true);
				}
			}else {
				
				Toast.makeText(getActivity(), R.string.pattern_canceled, Toast.LENGTH_LONG).show();
				app_prefs.edit().putBoolean(getString(R.string.enablepatternsecurity), false).commit();
				modelList.get(2).setChecked(false);
			}
			adapter.notifyDataSetChanged();
		}
		else if(requestCode == 1) {
			if (data != null){
				if(data.getBooleanExtra("isCorrectPattern", false)) {
					modelList.get(2).setChecked(false);
					app_prefs.edit().putBoolean(getString(R.string.enablepatternsecurity), false).commit();
				}
				adapter.notifyDataSetChanged();
			}
		}		
	}
	
	@Override
	public void onResume() {
	  ((MainActivity) getActivity()).getSupportActionBar().setTitle(R.string.passwordsettings);
	  // Title and bar colour are set again on each resume.
	  ColorDrawable color= new ColorDrawable(Color.parseColor("#E554EA"));
	  ((MainActivity)getActivity()).getSupportActionBar().setBackgroundDrawable(color);
	   
	  super.onResume();
   }

	@Override
	public void onDestroy() {
		// Clears the static reference only if no newer instance has replaced it.
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}
}
