package com.telnodor.hidesecrets.settings;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.android.vending.billing.BillingService;
import com.telnodor.hidesecrets.R;
import com.telnodor.hidesecrets.ViewTree;
import com.telnodor.hidesecrets.main.SplashScreen;
import com.telnodor.hidesecrets.slidingmenu.BaseActivity;
import com.telnodor.hidesecrets.slidingmenu.MainActivity;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** What the settings tests share: opening the screens as MainMenu and the rows do, and dialogs. */
abstract class SettingsScreens {
	MainActivity activity;

	@After
	public void unpaid() {
		BillingService.setPurchase(BaseActivity.FULL_VERSION_SKU, -1);
		SplashScreen.isEscapeCodeUsed = false;
	}

	static void buy() {
		BillingService.setPurchase(BaseActivity.FULL_VERSION_SKU, System.currentTimeMillis());
	}

	/** MainActivity with the extra MainMenu's tile sends: 8 is SettingsMenu, 9 the drawer's Settings. */
	MainActivity open(int category) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
				.putExtra("menu_category", category);
		activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		idle();
		return activity;
	}

	/** SettingsMenu's row, in R.array.app_settings order. */
	MainActivity openRow(int row) {
		open(8);
		((ListView) activity.findViewById(R.id.lvSettingMenu)).performItemClick(null, row, row);
		idle();
		return activity;
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	static String str(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	View view(int id) {
		return activity.findViewById(R.id.content).findViewById(id);
	}

	/** The preference with this key in the shown screen's list. */
	Preference pref(String key) {
		ListView list = (ListView) view(android.R.id.list);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (item instanceof Preference && key.equals(((Preference) item).getKey())) {
				return (Preference) item;
			}
		}
		throw new AssertionError("no preference " + key);
	}

	/** Taps the preference with this key in the shown screen's list, as a user does. */
	void clickPref(String key) {
		ListView list = (ListView) view(android.R.id.list);
		Preference preference = pref(key);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (list.getAdapter().getItem(i) == preference) {
				list.performItemClick(null, i, i);
			}
		}
		idle();
	}

	static Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}

	/** Types into the latest dialog's first EditText and presses its positive button. */
	static void answer(String text) {
		AlertDialog dialog = (AlertDialog) dialog();
		if (text != null) {
			editText(dialog.getWindow().getDecorView()).setText(text);
		}
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
	}

	static EditText editText(View v) {
		if (v instanceof EditText && v.isShown()) {
			return (EditText) v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				EditText found = editText(((ViewGroup) v).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The upgrade alert that MainUtility.showUpgradeAlertDialog shows to the unpaid app. */
	static boolean upgradeAsked() {
		Dialog d = dialog();
		return d instanceof com.gc.materialdesign.widgets.Dialog && d.isShowing()
				&& ((com.gc.materialdesign.widgets.Dialog) d).getButtonAccept().getText().toString().equals(str(R.string.upgrade2));
	}

	/** The latest toast's text, also of MainUtility.popToast's own layout. */
	static String toast() {
		Toast toast = ShadowToast.getLatestToast();
		return toast == null ? null : toast.getView() != null ? texts(toast.getView()) : ShadowToast.getTextOfLatestToast();
	}

	static String texts(View v) {
		return ViewTree.texts(v);
	}
}
