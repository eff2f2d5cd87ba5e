/*
 * Builds a preference screen for three app-lock options, a pattern lock and two pin-backed locks,
 * plus the pin entries behind them. onCreateView binds the three checkboxes to static fields and
 * attaches click and change listeners. Outside the full version, these listeners let only one lock
 * be on at a time and show an upgrade alert otherwise. Turning a pin lock off goes through
 * openDialog, which checks the typed pin against the stored one. Turning the pattern lock on or
 * off goes through LockPatternActivity, and onActivityResult then saves the pattern and sets the
 * checkbox.
 */
package com.telnodor.hidesecrets.settings;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.text.ClipboardManager;
import android.text.method.DigitsKeyListener;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.gc.materialdesign.materialdialogs.MaterialDialog;
import com.telnodor.hidesecrets.R;
import com.telnodor.hidesecrets.main.MainUtility;
import com.telnodor.hidesecrets.patternlock.lockpattern.LockPatternActivity;
import com.telnodor.hidesecrets.slidingmenu.BaseActivity;
import com.telnodor.hidesecrets.slidingmenu.BasePreferenceFragment;
import com.telnodor.hidesecrets.slidingmenu.MainActivity;

/**
 * The shared-preference callback it implements has an empty body, so registering the fragment as a
 * listener triggers no work.
 */
public class PasswordSettings extends BasePreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener {

    private View view;
    private Context mContext;
    /**
     * Static, so the anonymous listeners below and other classes reach the same three checkboxes;
     * they are reassigned each time onCreateView runs and are null before it first runs.
     */
    public static CheckBoxPreference patternLock, pinbasedLock, pinSecurityLock;
    /**
     * Set in onCreateView and read later by the pin dialog and by onDestroy.
     */
    private SharedPreferences app_prefs;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Every preference key looked up in onCreateView comes from this XML, so findPreference
        // there depends on this having run first.
        addPreferencesFromResource(R.xml.passwordsettings);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.mainsettingsxml, null);
        mContext = view.getContext();
        app_prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
        // Resets the "once" flag to false each time the view is built; commit writes it
        // synchronously before any listener below is attached.
        app_prefs.edit().putBoolean("once", false).commit();

        patternLock = (CheckBoxPreference) findPreference(getActivity().getString(R.string.enablepatternsecurity));
        pinbasedLock = (CheckBoxPreference) findPreference(getActivity().getString(R.string.enablepinbased));
        pinSecurityLock = (CheckBoxPreference) findPreference(getActivity().getString(R.string.enablepinsecurity));

        // Holds the pin for the pin security lock; openDialog reads the stored value under this
        // same key.
        Preference pinLockCode = findPreference(getActivity().getString(R.string.pinbasedsecuritycode));

        app_prefs.registerOnSharedPreferenceChangeListener(this);
        EditTextPreference et_Pin = (EditTextPreference) findPreference(getActivity().getString(R.string.pinbased));

        try {
            // Restricts the pin field's keyboard to digits; the catch covers a missing pin
            // preference, and setup continues with the field unrestricted.
            et_Pin.getEditText().setKeyListener(DigitsKeyListener.getInstance());
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        //Ensure that the pin is numeric and at least 4 digits long.
        pinLockCode.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // Returning false rejects the value, so the stored pin stays unchanged and a toast
                // names the rule that failed. For example, "12a4" fails isNumeric, "123" fails the
                // length check, and "0123" is accepted.
                boolean selected = false;
                // Only plain digits count as numeric, so the length check counts digits and
                // "123" does not meet the 4 minimum.
                String pin = ((String) newValue);
                if (isNumeric(pin)) {
                    if (pin.length() >= 4) {
                        selected = true;

                    } else {
                        MainUtility.popToast(mContext, getActivity().getString(R.string.pin_must_be_4_digits_or_greater));
                    }
                } else {
                    MainUtility.popToast(mContext, getActivity().getString(R.string.pin_must_be_numeric));
                }
                return selected;
            }

        });

        // Keeps each checkbox's view enabled even when the preference itself is disabled.
        pinbasedLock.setShouldDisableView(false);

        pinSecurityLock.setShouldDisableView(false);

        patternLock.setShouldDisableView(false);
        //Show upgrade version warning or go through with the specified task
        // depending on the app version.
        pinbasedLock.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

            @Override
            public boolean onPreferenceClick(Preference preference) {

                // The toggle and the change listener run before this click listener, so isChecked
                // already shows the state after the tap. In the free version with another lock on,
                // only the upgrade alert appears, because the change listener has already refused
                // the switch-on. Otherwise an unchecked box means the user just turned this lock
                // off, and openDialog asks for the pin with false as the state to keep.
                if (BaseActivity.isFullVersion() == false) {
                    if (pinSecurityLock.isChecked() == true || patternLock.isChecked() == true) {
                        MainUtility.showUpgradeAlertDialog(getActivity(), getActivity().getResources().getString(R.string.upgrade_msg));
                    } else if (((CheckBoxPreference) preference).isChecked() == false) {
                        openDialog((CheckBoxPreference) preference, ((CheckBoxPreference) preference).isChecked());
                    }
                } else if (((CheckBoxPreference) preference).isChecked() == false) {
                    openDialog((CheckBoxPreference) preference, ((CheckBoxPreference) preference).isChecked());
                }
                return true;
            }
        });


        pinSecurityLock.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

            @Override
            public boolean onPreferenceClick(Preference preference) {
                // Same rule as the pin-based lock, with pinbasedLock and patternLock as the
                // competing locks; turning this one off is confirmed against the pin stored under
                // pinbasedsecuritycode.
                if (BaseActivity.isFullVersion() == false) {
                    if (pinbasedLock.isChecked() == true || patternLock.isChecked() == true) {
                        MainUtility.showUpgradeAlertDialog(getActivity(), getActivity().getResources().getString(R.string.upgrade_msg));
                    } else if (((CheckBoxPreference) preference).isChecked() == false) {
                        openDialog((CheckBoxPreference) preference, ((CheckBoxPreference) preference).isChecked());
                    }
                } else if (((CheckBoxPreference) preference).isChecked() == false) {
                    openDialog((CheckBoxPreference) preference, ((CheckBoxPreference) preference).isChecked());
                }
                return true;
            }
        });

        patternLock.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

            @Override
            public boolean onPreferenceClick(Preference pat_preference) {

                // Only the upgrade alert is handled here; enabling and disabling the pattern lock
                // is driven by its change listener and the pattern activity.
                if (BaseActivity.isFullVersion() == false) {
                    if (pinbasedLock.isChecked() == true || pinSecurityLock.isChecked() == true) {
                        MainUtility.showUpgradeAlertDialog(getActivity(), getActivity().getResources().getString(R.string.upgrade_msg));
                    }
                }
                return true;

            }
        });

        pinbasedLock.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // Enabling is allowed in the full version, or in the free version when neither
                // other lock is on; returning false leaves the box unchecked. Disabling is always
                // accepted here and confirmed afterwards by the pin dialog from the click
                // listener.
                boolean b = (Boolean) newValue;
                if (b == true) {
                    if (BaseActivity.isFullVersion() == true) {
                        return true;
                    } else if (pinSecurityLock.isChecked() == true || patternLock.isChecked() == true) {
                        return false;
                    } else {
                        return true;
                    }
                } else

                {
                    return true;
                }

            }

        });

        pinSecurityLock.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // Same gate as the pin-based lock, with pinbasedLock and patternLock as the
                // competing locks.
                boolean b = (Boolean) newValue;

                if (b == true) {
                    if (BaseActivity.isFullVersion() == true) {
                        return true;
                    } else if (pinbasedLock.isChecked() == true || patternLock.isChecked() == true) {
                        return false;
                    } else {
                        return true;
                    }
                } else {
                    return true;
                }
            }
        });

        patternLock.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                boolean b = (Boolean) newValue;
                // In the full version, or in the free version with no other lock on, pattern
                // creation opens under request 15. In the free version with another lock on, the
                // change is refused. Turning the lock off first asks for the saved pattern.
                if (b == true) {
                    if (BaseActivity.isFullVersion() == true) {
                        Intent intentPatternSetting = new Intent(LockPatternActivity._ActionCreatePattern, null, getActivity(), LockPatternActivity.class);
                        startActivityForResult(intentPatternSetting, 15);
                    } else if (pinbasedLock.isChecked() == true || pinSecurityLock.isChecked() == true) {
                        return false;
                    } else {
                        Intent intentPatternSetting = new Intent(LockPatternActivity._ActionCreatePattern, null, getActivity(), LockPatternActivity.class);
                        startActivityForResult(intentPatternSetting, 15);
                    }

                } else {
                    openPatternActivity();
                }
                // Refusing the change on every path leaves the checkbox as it was;
                // onActivityResult sets it once the pattern activity reports back.
                return false;
            }
        });

        return view;
    }


    //Opens a dialog and asks for the entered value to be matched against
    // the stored pin. The checkbox only keeps the given state when the
    // entered pin matches.
    private void openDialog(final CheckBoxPreference checkboxPreference, final boolean isChecked) {
        LayoutInflater li = (LayoutInflater) getActivity().getSystemService(getActivity().LAYOUT_INFLATER_SERVICE);
        View promptsView = li.inflate(R.layout.notification_text_dialog, null);

        MaterialDialog.Builder dialog = new MaterialDialog.Builder(getActivity());
        dialog.customView(promptsView);
        dialog.title("Old pin");
        dialog.positiveText("Check");
        dialog.negativeText(R.string.cancel);
        // With auto-dismiss off, the dialog stays open after a button press, so each callback
        // below dismisses it itself.
        dialog.autoDismiss(false);
        dialog.cancelable(true);
        final TextView tvNotificationText = (TextView) promptsView.findViewById(R.id.tv_notification_text);
        tvNotificationText.setText("Enter old pin");
        final EditText etCode = (EditText) promptsView.findViewById(R.id.et_notification_text);
        etCode.setSelection(0, etCode.length());


        dialog.callback(new MaterialDialog.Callback() {
            @Override
            public void onPositive(MaterialDialog dialog) {

                String oldPin;
                // The pin-based lock is checked against the pin stored under pinbased, and any
                // other checkbox against pinbasedsecuritycode. Both fall back to the fixed default
                // "8888" when nothing is stored.
                if (checkboxPreference.equals(pinbasedLock)) {
                    oldPin = app_prefs.getString(getString(R.string.pinbased), "8888");
                } else {
                    oldPin = app_prefs.getString(getString(R.string.pinbasedsecuritycode), "8888");
                }

                // An exact string match keeps the requested state, while a mismatch or cancel sets
                // the opposite. Example: when turning off with isChecked false, a correct pin
                // leaves the box off and a wrong pin sets it back on.
                if (etCode.getText().toString().equals(oldPin)) {
                    checkboxPreference.setChecked(isChecked);

                } else {

                    checkboxPreference.setChecked(!isChecked);
                    MainUtility.popToast(getActivity(), "Wrong pin");
                }


                dialog.dismiss();
            }

            @Override
            public void onNegative(MaterialDialog dialog) {
                dialog.dismiss();
                checkboxPreference.setChecked(!isChecked);

            }
        });

        dialog.show();
        etCode.requestFocus();
    }

    private void openPatternActivity() {
        // An empty string means no pattern is saved. With a saved pattern, the compare screen runs
        // under request 1 with that pattern and a flag marking an old-pattern check. Without one,
        // creation runs directly under request 15.
        String savedPattern = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString(getString(R.string.pattern), "");
        if (savedPattern.length() != 0) {
            Intent intentPatternSetting = new Intent(LockPatternActivity._ActionComparePattern, null, getActivity(), LockPatternActivity.class);
            intentPatternSetting.putExtra(com.telnodor.hidesecrets.patternlock.lockpattern.LockPatternActivity._Pattern, savedPattern);
            intentPatternSetting.putExtra("isCompareOldPattern", true);
            startActivityForResult(intentPatternSetting, 1);
        } else {
            Intent intentPatternSetting = new Intent(LockPatternActivity._ActionCreatePattern, null, getActivity(), LockPatternActivity.class);
            startActivityForResult(intentPatternSetting, 15);
        }
    }


    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        // Adds a copy entry and copies the pressed view's text to the clipboard while the menu is
        // being built; the cast requires v to be a TextView.
        menu.add(0, v.getId(), 0, R.string.copy);
        final TextView tvReferenceCode = (TextView) v;
        ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(getActivity().CLIPBOARD_SERVICE);
        clipboard.setText(tvReferenceCode.getText());
    }


    @Override
    public void onResume() {
        ((MainActivity) getActivity()).getSupportActionBar().setTitle(R.string.passwordsettings);
        // The title and color are set again on every resume, and the casts assume the host
        // activity is MainActivity.
        ColorDrawable color = new ColorDrawable(Color.parseColor("#E554EA"));
        ((MainActivity) getActivity()).getSupportActionBar().setBackgroundDrawable(color);
        super.onResume();
    }


    /** True for plain digits only, as the PIN keypad gives. */
    public static boolean isNumeric(String str) {
        // matches requires the whole string to be digits, so an empty string returns false and a
        // null one throws.
        return str.matches("[0-9]+");
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        //Reset if pattern is canceled
        if (requestCode == 15) {
            // Activity.RESULT_OK
            if (resultCode == getActivity().RESULT_OK) {
                // For request 15, a successful creation stores the returned pattern under the
                // pattern key, records "1" as applocktype and checks the box; any other result
                // unchecks it.
                String pattern = data.getStringExtra(com.telnodor.hidesecrets.patternlock.lockpattern.LockPatternActivity._Pattern);
                Toast.makeText(getActivity(), R.string.pattern_created_successfully, Toast.LENGTH_LONG).show();
                PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putString(getActivity().getString(R.string.pattern), pattern).commit();

                PreferenceManager.getDefaultSharedPreferences(mContext).edit().putString("applocktype", "1").commit();
                patternLock.setChecked(true);

            } else {
                Toast.makeText(getActivity(), R.string.pattern_canceled, Toast.LENGTH_LONG).show();
                patternLock.setChecked(false);
            }

        } else if (requestCode == 1) {
            // A missing result intent counts as a wrong pattern. A correct match turns off a
            // checked pattern lock, or, if the box is unchecked, starts creating a new pattern
            // under request 15. A wrong pattern changes nothing.
            boolean comparePattern = data != null && data.getBooleanExtra("isCorrectPattern", false);

            if (comparePattern == true) {
                if (patternLock.isChecked() == true) {
                    patternLock.setChecked(false);
                } else {
                    Intent intentPatternSetting = new Intent(LockPatternActivity._ActionCreatePattern, null, getActivity(), LockPatternActivity.class);
                    startActivityForResult(intentPatternSetting, 15);

                }

            }


        }

    }

    @Override
    public void onDestroy() {
        // Pairs with the registration made in onCreateView.
        app_prefs.unregisterOnSharedPreferenceChangeListener(this);
        super.onDestroy();

    }

    @Override
    public boolean onFragmentBackPressed() {
        // Has no back-press handling of its own and returns false on every call.
        return false;

    }
}
