/*
 * Binds a list of lock types to rows, in a fixed order: position 0 is password, 1 is PIN and 2 is
 * pattern. Each row's button shows enabled or disabled from its model. A tap that turns a lock off
 * is handled here: it clears the preference flag, updates the model and restyles the button. A tap
 * that turns a lock on, a tap on the pattern button and a tap on the row itself are passed to
 * PasswordSettingsFragment.getInstance() with the row position. The adapter shares the default
 * SharedPreferences with that fragment.
 */
package com.telnodor.hidesecrets.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telnodor.hidesecrets.R;
import com.telnodor.hidesecrets.main.MainUtility;
import com.telnodor.hidesecrets.slidingmenu.BaseActivity;

import java.util.ArrayList;

public class PasswordSettingAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private ArrayList<PasswordSettingModel> titleList;
	private SharedPreferences app_prefs;

	/**
	 * Keeps a reference to the list passed in, so the setChecked calls below also change the
	 * caller's models.
	 */
	public PasswordSettingAdapter(Context context, ArrayList<PasswordSettingModel> titleList,PasswordSettingsFragment passwordSettingsFragment) {
		this.context = context;
		this.titleList = titleList;
		this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		app_prefs = PreferenceManager.getDefaultSharedPreferences(context);
	}
	
	@Override
	public int getCount() {
		return titleList.size();
	}

	@Override
	public Object getItem(int position) {
		return titleList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		View customView = convertView;
		ViewHolder holder;
		// Inflates a row and caches its views in a ViewHolder only when there is no recycled view
		// to reuse.
		if (customView == null) {
			customView = inflater.inflate(R.layout.password_setting_list_inflater, null);
			holder = new ViewHolder();
			holder.ll_passwordSettingLayout = (LinearLayout) customView.findViewById(R.id.ll_passwordSettingLayout);
			holder.ivPasswordSetting = (ImageView) customView.findViewById(R.id.ivPasswordSetting);
			holder.ivPasswordSettingCheck = (ImageView) customView.findViewById(R.id.ivPasswordSettingCheck);
			holder.tvPasswordSetting = (TextView) customView.findViewById(R.id.tvPasswordSetting);
			holder.btnPasswordSettingEnable = (Button) customView.findViewById(R.id.btnPasswordSettingEnable);
			customView.setTag(holder);
		} else {
			holder = (ViewHolder) customView.getTag();
		}
		holder.tvPasswordSetting.setText(titleList.get(position).getTitle());
		// Hides the check icon on every bind, because the button alone shows the lock's state.
		holder.ivPasswordSettingCheck.setVisibility(View.GONE);
		
		// show the enabled or disabled state on the button
		if (titleList.get(position).isChecked()) {
			holder.btnPasswordSettingEnable.setBackgroundResource(R.drawable.enable_btn_bg);
			holder.btnPasswordSettingEnable.setText(context.getString(R.string.enabled));
			holder.btnPasswordSettingEnable.setTextColor(Color.parseColor("#FFFFFF"));
			
		}else{
			holder.btnPasswordSettingEnable.setText(context.getString(R.string.disabled));
			holder.btnPasswordSettingEnable.setBackgroundResource(R.drawable.disable_btn_bg);
			holder.btnPasswordSettingEnable.setTextColor(Color.parseColor("#444444"));
		}
		
		// Picks the icon by row position, matching the 0/1/2 order the click handler assumes.
		if (position == 0) {
			holder.ivPasswordSetting.setImageResource(R.drawable.password_lock);
		} else if (position == 1) {
			holder.ivPasswordSetting.setImageResource(R.drawable.pin_lock);
		}else if (position == 2) {
			holder.ivPasswordSetting.setImageResource(R.drawable.pattern_lock);
		}
		
		// click listener
		final ViewHolder finalHolder = holder;
		// Sets the listeners again on every bind, so a recycled row reacts for its current
		// position and not for the one it was first made for.
		holder.btnPasswordSettingEnable.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Button btn = (Button)v;
				
				// The button label decides what a tap means. When it reads "disabled", isChecked
				// is true and the tap asks to turn the lock on; otherwise the tap turns it off.
				// The three lock flags are read fresh from preferences on each tap.
				boolean isChecked = btn.getText().toString().equals(context.getString(R.string.disabled));
				boolean isPasswordEnable = app_prefs.getBoolean(context.getString(R.string.enablepinbased), false);
				boolean isPinCodeEnable = app_prefs.getBoolean(context.getString(R.string.enablepinsecurity), false);
				boolean isPatternEnable = app_prefs.getBoolean(context.getString(R.string.enablepatternsecurity), false);
					
				if (position == 0) {//for password
					MainUtility.sendEventToEasyTracker(context, "Settings", "Settings_Press", "Password_Lock");
					if (isChecked) {
						if (BaseActivity.isFullVersion()) {
							PasswordSettingsFragment.getInstance().openChangePasswordDialog(position, false);
						} else {
							// In the free version, if the PIN or pattern lock is already on,
							// tapping a disabled password row opens the switch-lock dialog for row
							// 0. The password dialog opens only when no other lock is on.
							if (isPinCodeEnable || isPatternEnable) {
								PasswordSettingsFragment.getInstance().openDialogToSwitchLock(null, position);
							} else {
								PasswordSettingsFragment.getInstance().openChangePasswordDialog(position, false);
							}
						}
					} else {
						// isChecked is false on this branch, so this clears the password flag and the
						// row's model. The button is restyled in place without rebinding the row.
						updatePreference(context.getString(R.string.enablepinbased), isChecked);
						titleList.get(position).setChecked(false);
						finalHolder.btnPasswordSettingEnable.setBackgroundResource(R.drawable.disable_btn_bg);
						finalHolder.btnPasswordSettingEnable.setText(context.getString(R.string.disabled));
						finalHolder.btnPasswordSettingEnable.setTextColor(Color.parseColor("#444444"));
					}

				} else if (position == 1) {//for pin
					MainUtility.sendEventToEasyTracker(context, "Settings", "Settings_Press", "Pin_Lock");
					if (isChecked) {
						if (BaseActivity.isFullVersion()) {
							PasswordSettingsFragment.getInstance().openChangePasswordDialog(position, false);
						} else {
							// Same rule as the password row, but this one checks the password and
							// pattern flags.
							if (isPasswordEnable || isPatternEnable) {
								PasswordSettingsFragment.getInstance().openDialogToSwitchLock(null, position);
							} else {
								PasswordSettingsFragment.getInstance().openChangePasswordDialog(position, false);
							}
						}
					} else {
						// Turns the PIN flag off and restyles the button in place, as the password
						// row does.
						updatePreference(context.getString(R.string.enablepinsecurity), isChecked);
						titleList.get(position).setChecked(false);
						finalHolder.btnPasswordSettingEnable.setBackgroundResource(R.drawable.disable_btn_bg);
						finalHolder.btnPasswordSettingEnable.setText(context.getString(R.string.disabled));
						finalHolder.btnPasswordSettingEnable.setTextColor(Color.parseColor("#444444"));
					}
				}else if (position == 2) {//for pattern
					MainUtility.sendEventToEasyTracker(context, "Settings", "Settings_Press", "Pattern_Lock");
					// The pattern row has no enable/disable branch here; the fragment decides what
					// a tap does in either state.
					PasswordSettingsFragment.getInstance().onPatternLockClick();
				}
				
				
			}
		});
		
		//layout click handler
		holder.ll_passwordSettingLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Passes taps on the row outside the button to the fragment, together with the row
				// position.
				PasswordSettingsFragment.getInstance().OnClickHandle(position);
			}
		});
		
		return customView;
	}

	private class ViewHolder {
		private ImageView ivPasswordSetting;
		private ImageView ivPasswordSettingCheck;
		private TextView tvPasswordSetting;
		private LinearLayout ll_passwordSettingLayout;
		private Button btnPasswordSettingEnable;
	}
	
	/**
	 * commit writes synchronously, so the flag is stored before the button is restyled.
	 */
	private void updatePreference(String key, boolean checked) {
		app_prefs.edit().putBoolean(key, checked).commit();
	}
}
