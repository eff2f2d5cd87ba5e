/*
 * Static helpers shared across the app's screens: folder setup for hidden media, preference flags
 * (stealth mode, locks, ads, reference code), dialogs that report button presses to the caller's
 * Handler as fixed message codes, toggling of launcher and receiver components, default-SMS
 * checks, sharing, analytics hits and a background version report to a server. The class holds no
 * instance state. Everything persists through the default SharedPreferences or the file system, so
 * a method that reads a key such as "reference" or "default_folder" sees what other methods here
 * wrote. Dialog builders either return an unshown Dialog for the caller to show or show it
 * themselves, and each caller's Handler must interpret the what codes that dialog sends.
 */
package com.telnodor.hidesecrets.main;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.provider.Telephony;
import android.support.v4.content.LocalBroadcastManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gc.materialdesign.materialdialogs.MaterialDialog;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.telnodor.hidesecrets.R;
import com.telnodor.hidesecrets.SocialMedia.HttpRequest;
import com.telnodor.hidesecrets.SocialMedia.SimpleEula;
import com.telnodor.hidesecrets.corePhone.CorePhoneUtility;
import com.telnodor.hidesecrets.media.operations.hideUnhide.HideUnhideConstants;
import com.telnodor.hidesecrets.premium.feature.PremiumFeatureMainActivity;
import com.telnodor.hidesecrets.slidingmenu.MainActivity;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MainUtility {

	/**
	 * Log tag for the app; print() writes under the same value, passed as a literal.
	 */
	public static final String TAG = "Hide";

	public static final boolean APP_UNREGISTED = true;

	/* Function : Print logs */
	public static void print(String string) {
		Log.i("Hide", string);
	}

	public static void popToast(Context context, String msg) {
		// The context is cast to Activity to reach its layout inflater, so passing a non-Activity
		// context throws ClassCastException.
		View toast_layout = ((Activity) context).getLayoutInflater()
				.inflate(R.layout.custom_toast, null);
		Toast toast = new Toast(context);
		toast.setView(toast_layout);
		TextView tvCustomToast = (TextView) toast_layout
				.findViewById(R.id.tvCustomToast);
		tvCustomToast.setText(msg);
		// A custom view replaces the default toast text, so the message is set on the inflated
		// TextView rather than through Toast.makeText.
		toast.setDuration(Toast.LENGTH_LONG);
		toast.show();
	}

	public static void showHideMessageApp(Context context) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
		}
	}

	public static boolean isAdDisabled(Context context) {
		// The preference key comes from a string resource; a missing entry means ads are shown
		// (false).
		boolean isAdDisabled = PreferenceManager.getDefaultSharedPreferences(
				context).getBoolean(context.getString(R.string.disableadds),
				false);
		return isAdDisabled;
	}

	/*
	 * Function : send message on passed handler with required paramaters arg1:
	 * which arg2: operation behind the action obj: object to pass from this
	 * handler.
	 */
	public static void sendMessage(Handler handler, int what, int arg1,
			int arg2, Object obj) {
		// A fresh Message carries all four fields, so the receiving Handler can switch on what and
		// read arg1, arg2 and obj as the caller chose them.
		Message hmsg = new Message();
		hmsg.what = what;
		hmsg.arg1 = arg1;
		hmsg.arg2 = arg2;
		hmsg.obj = obj;
		handler.sendMessage(hmsg);
	}

	/* Function : Get mobile width and height in pixel - [0]:width, [1]:height */
	public static int[] getMobileWidthAndHeight(Activity activity) {
		// Sizes are in physical pixels of the default display, returned as {width, height}.
		DisplayMetrics outMetrics = new DisplayMetrics();
		Display display = activity.getWindowManager().getDefaultDisplay();
		display.getMetrics(outMetrics);
		return new int[] { outMetrics.widthPixels, outMetrics.heightPixels };
	}

	public static String getExternalStoragePath() {
		String path;
		// Falls back to /mnt/emmc only when external storage is not mounted and that folder
		// exists; otherwise the standard external directory is returned even if it is unmounted.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			path = Environment.getExternalStorageDirectory().getAbsolutePath();
		} else if ((new File("/mnt/emmc")).exists()) {
			path = "/mnt/emmc";
		} else {
			path = Environment.getExternalStorageDirectory().getAbsolutePath();
		}
		return path;
	}

	/* Function : Create first time Application's directories on SD Card */
	public static void createDirectory(Context mContext) {

		String path;

		// Resolves the base path the same way as getExternalStoragePath().
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			path = Environment.getExternalStorageDirectory().getAbsolutePath();
		} else if ((new File("/mnt/emmc")).exists()) {
			path = "/mnt/emmc";
		} else {
			path = Environment.getExternalStorageDirectory().getAbsolutePath();
		}

		File tagFolder = new File(path);

		// An empty .nomedia file makes the media scanner skip the folder, so files under
		// Android/SystemData stay out of gallery and music apps.
		File f = new File(path + "/Android/SystemData/", ".nomedia");
		try {
			// Parent folders are created first because createNewFile() fails when the directory is
			// missing; an existing file makes createNewFile() return false without error.
			f.getParentFile().mkdirs();
			f.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// Each language folder below is a dot-prefixed directory under this path and is created
		// only when absent.
		path += "/Android/SystemData/System/Data/Lang/";

		File f2 = new File(path + ".en");
		if (!f2.exists()) {
			f2.mkdirs();

		}

		File f3 = new File(path + ".hi");
		if (!f3.exists()) {
			f3.mkdirs();

		}

		File f4 = new File(path + ".ko");
		if (!f4.exists()) {
			f4.mkdirs();

		}

		File f5 = new File(path + ".ru");
		if (!f5.exists()) {
			f5.mkdirs();

		}

		File f6 = new File(path + ".ja");
		if (!f6.exists()) {
			f6.mkdirs();

		}

		File f7 = new File(path + ".nl");
		if (!f7.exists()) {
			f7.mkdirs();

		}

		File f8 = new File(path + ".ms");
		if (!f8.exists()) {
			f8.mkdirs();

		}

		File f9 = new File(path + ".ms");
		if (!f9.exists()) {
			f9.mkdirs();

		}

		File f10 = new File(path + ".it");
		if (!f10.exists()) {
			f10.mkdirs();

		}

		File f11 = new File(path + ".es");
		if (!f11.exists()) {
			f11.mkdirs();

		}

		File f12 = new File(path + ".zh");
		if (!f12.exists()) {
			f12.mkdirs();

		}

		File f13 = new File(path + ".pt");
		if (!f13.exists()) {
			f13.mkdirs();

		}

		File f14 = new File(path + ".id");
		if (!f14.exists()) {
			f14.mkdirs();

		}
		// Creates the root folder for hidden media as well, so createHiddenDirectory() can build
		// its subfolders under it.
		File f15 = new File(HideUnhideConstants.HIDE_PATH);
		if (!f15.exists()) {
			f15.mkdirs();
		}
	}

	/*
	 * Function : Create first Time Application's Hidden Directories on SD Card
	 */
	public static void createHiddenDirectory(Context mcContext) {

		// Four category folders are created under HIDE_PATH; each is skipped when it already
		// exists.
		File f0 = new File(HideUnhideConstants.HIDE_PATH + "Images");
		if (!f0.exists()) {
			f0.mkdirs();
		}

		File f2 = new File(HideUnhideConstants.HIDE_PATH + "Audio");
		if (!f2.exists()) {
			f2.mkdirs();
		}

		File f3 = new File(HideUnhideConstants.HIDE_PATH + "Video");
		if (!f3.exists()) {
			f3.mkdir();
		}

		File f4 = new File(HideUnhideConstants.HIDE_PATH + "Others");
		if (!f4.exists()) {
			f4.mkdir();
		}

		// "default_folder" defaults to true, so the default subfolders are created on the first
		// run; the flag is then set to false and they are not recreated later, even if the user
		// deletes them.
		if (PreferenceManager.getDefaultSharedPreferences(mcContext)
				.getBoolean("default_folder", true)) {

			File f5 = new File(HideUnhideConstants.HIDE_PATH + "Images" + "/My Images");
			if (!f5.exists()) {
				f5.mkdirs();
			}

			File f6 = new File(HideUnhideConstants.HIDE_PATH + "Audio" + "/My Audio");
			if (!f6.exists()) {
				f6.mkdirs();
			}

			File f7 = new File(HideUnhideConstants.HIDE_PATH + "Video" + "/My Videos");
			if (!f7.exists()) {
				f7.mkdirs();
			}

			File f8 = new File(HideUnhideConstants.HIDE_PATH + "Others" + "/My Files");
			if (!f8.exists()) {
				f8.mkdirs();
			}

			// commit() writes synchronously, so the flag is stored before this method returns.
			PreferenceManager
					.getDefaultSharedPreferences(mcContext)
					.edit()
					.putBoolean("default_folder", false)
					.commit();
		}
	}

	/* Function : Retutn my Reference key */
	public static String myReferenceCode(Activity activity) {
		// Returns the stored reference code, or an empty string when none was saved;
		// getMyReferenceCode() reads the same key.
		SharedPreferences app_prefs = PreferenceManager
				.getDefaultSharedPreferences(activity);
		return app_prefs.getString("reference", "");
	}

	/*
	 * Function : Toggle stealth mode. Flag[true] : enabled
	 * Flag[false] : Disabled
	 */
	public static void setStealthMode(Activity activity) {
		// Toggles the flag: it reads the current state through isStealthModeEnabled() and writes
		// its negation, so two calls restore the original value.
		SharedPreferences appPrefs = PreferenceManager
				.getDefaultSharedPreferences(activity);
		SharedPreferences.Editor edit = appPrefs.edit();
		edit.putBoolean(activity.getString(R.string.stealthmode),
						!isStealthModeEnabled(activity));
		edit.commit();
	}

	/*
	 * Function : Identify that stealth mode is on, off. Return[true] : enabled
	 * Return[false] : Disabled
	 */
	public static boolean isStealthModeEnabled(Context context) {
		SharedPreferences app_prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		// Missing key means stealth mode is off.
		return app_prefs.getBoolean(context.getString(R.string.stealthmode),
				false);
	}

	/*
	 * Function : Create rate us dialog
	 */
	public static Dialog createLikeUsDialog(final Activity activity,
			final Handler handler) {

		// Returned without being shown; the caller shows it and handles the Handler codes 3 (rate
		// button) and 4 (later button).
		final Dialog likeUs = new Dialog(activity);
		likeUs.requestWindowFeature(Window.FEATURE_NO_TITLE);
		likeUs.setContentView(R.layout.textviewsimplelayout);

		Button btn_TextviewSimple_rateus = (Button) likeUs
				.findViewById(R.id.btn_textviewsimple_rateus);
		btn_TextviewSimple_rateus.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				handler.sendEmptyMessage(3);

			}
		});

		Button btn_TextviewSimple_later = (Button) likeUs
				.findViewById(R.id.btn_textviewsimple_later);
		btn_TextviewSimple_later.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				handler.sendEmptyMessage(4);
			}
		});
		return likeUs;
	}

	/*
	 * Function : Create share option dialog
	 */
	public static Dialog createShareDialog(final Activity activity,
			final Handler handler) {

		final Dialog likeUs = new Dialog(activity);
		likeUs.requestWindowFeature(Window.FEATURE_NO_TITLE);
		likeUs.setContentView(R.layout.likeusreferencescheme);

		TextView tv_myReferenceKey = (TextView) likeUs
				.findViewById(R.id.tv_likeus_myreferencekey);
		// The reference code is appended after the layout's own text, separated by a space.
		tv_myReferenceKey.append(" " + myReferenceCode(activity));

		CheckBox cb_DoNot = (CheckBox) likeUs
				.findViewById(R.id.cb_mainpage_donot);
		cb_DoNot.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Checking "do not show" stores likeusdialog = false and unchecking stores true;
				// each change is committed at once.
				SharedPreferences.Editor edit = PreferenceManager
						.getDefaultSharedPreferences(activity).edit();
				if (isChecked) {
					edit.putBoolean("likeusdialog", false);

				} else {
					edit.putBoolean("likeusdialog", true);

				}
				edit.commit();

			}
		});

		Button btn_Fb = (Button) likeUs.findViewById(R.id.btn_likeus_fb);
		btn_Fb.setOnClickListener(new View.OnClickListener() {


			@Override
			public void onClick(View v) {
				// Handler code 5 for the first share button and 6 for the email button; the dialog
				// stays open, so the caller decides when to dismiss it.
				handler.sendEmptyMessage(5);

			}
		});

		Button btn_gmail = (Button) likeUs.findViewById(R.id.btn_likeus_email);
		btn_gmail.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				handler.sendEmptyMessage(6);

			}
		});

		return likeUs;
	}

	/*
	 * Function : Confirmation dialog for super hide mode
	 */
	public static Dialog createSuperHideModeDialog(final Activity activity,
			final Handler handler) {
		// Built with AlertDialog.Builder and returned unshown; OK sends Handler code 7 and Cancel
		// sends 8.
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		LayoutInflater inflater = (LayoutInflater) activity
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		final View view = inflater.inflate(R.layout.confirmsuperhidemode, null);

		builder.setView(view);
		builder.setTitle(R.string.super_hide_mode);

		CheckBox chkDontShowAgain = (CheckBox) view
				.findViewById(R.id.chkSuperHideModeDialogNotShowAgain);
		chkDontShowAgain
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Stores the inverse of the checkbox under isSuperHideDialogOpen, so a
						// checked box records that the dialog should not open again.
						PreferenceManager
								.getDefaultSharedPreferences(activity)
								.edit()
								.putBoolean(
										activity.getString(R.string.isSuperHideDialogOpen),
										!isChecked).commit();
					}
				});

		builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				handler.sendEmptyMessage(7);
			}
		});
		builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				handler.sendEmptyMessage(8);
			}
		});

		return builder.create();
	}

	/*
	 * Function : Create Alert Dialog which contains two button, yes and no
	 */
	public static void showAlertDialog(final Context mContext, String title,
			String text, final Handler mHandler) {

		// Shows the dialog immediately; Yes sends Handler code 0 and No sends 1, and each
		// dismisses the dialog after posting.
		final com.gc.materialdesign.widgets.Dialog dialog = new com.gc.materialdesign.widgets.Dialog(
				mContext, title, text);
		dialog.setOnAcceptButtonClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mHandler.sendEmptyMessage(0);
				dialog.dismiss();
			}
		});

		dialog.setOnCancelButtonClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mHandler.sendEmptyMessage(1);
				dialog.dismiss();

			}
		});

		dialog.show();

		// The button labels are set after show() and override the dialog's default button text.
		dialog.getButtonAccept().setText("Yes");
		dialog.getButtonCancel().setText("No");

	}

	/*
	 * Function : Basically its copy of above showAlertDialog(*), However it
	 * shows only an "OK" button.
	 */
	public static void showAlertDialogWithOkOnly(final Context mContext,
			String title, String text, final Handler handler) {

		final com.gc.materialdesign.widgets.Dialog dialog = new com.gc.materialdesign.widgets.Dialog(
				mContext, title, text);
		// Only one button is offered; it sends code 1 when a Handler was supplied, and a null
		// handler just dismisses the dialog.
		dialog.setOnAcceptButtonClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (handler != null) {
					handler.sendEmptyMessage(1);
				}
				dialog.dismiss();
			}
		});

		dialog.show();
		dialog.getButtonAccept().setText(mContext.getString(R.string.ok));
		// cancel button hide
		dialog.getButtonCancel().setVisibility(View.INVISIBLE);

	}

	/* Function : Read Reference Code */
	public static String getMyReferenceCode(Activity activity) {
		// Same lookup as myReferenceCode(): the "reference" key, with an empty string as the
		// default.
		SharedPreferences app_prefs = PreferenceManager
				.getDefaultSharedPreferences(activity);
		return app_prefs.getString("reference", "");
	}

	/*
	 * Function : get Email Id from Cellphone account. if any one email account
	 * is available, then it store email id in sharedpreferences
	 */
	public static void getEmailID(Context context) {

		String emailID;

		try {

			AccountManager manager = AccountManager.get(context);

			// Account names are scanned in the order AccountManager returns them.
			Account[] accounts = manager.getAccounts();

			for (Account account : accounts) {

				emailID = account.name.toLowerCase().trim();

				if ((emailID != null) && (emailID.contains("@gmail.com") || emailID
						.contains("@googlemail.com"))) {

					// Only the first account whose name contains a gmail.com or googlemail.com
					// domain is stored; if none matches, any earlier "emailID" value is kept.
					SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(
							context).edit();
					edit.putString("emailID", emailID);
					edit.commit();

					break;

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/*
	 * Function : According Button enabled or disabled, change theme of Button's
	 * text color
	 */
	public static void setButtonTheme(Button btn) {

		// Reflects the current enabled state only, so it must be called again after setEnabled()
		// changes.
		Context c = btn.getContext();
		if (btn.isEnabled()) {
			btn.setTextColor(c.getResources().getColor(R.color.white));
		} else {
			btn.setTextColor(c.getResources().getColor(R.color.gray));
		}
	}

	/* Function : Matcher for validating an email id */
	public static Matcher isValidEmail(String userId) {
		String s_regex = "[a-zA-Z0-9_.-]+@[a-zA-Z0-9_.-]+\\.[a-zA-Z]+";
		Pattern p = Pattern.compile(s_regex);
		return p.matcher(userId);
	}

	/* Function : This function is for right to left animation */
	public static Animation RightToLeftAnimation(Context context) {

		return AnimationUtils.loadAnimation(context, R.anim.slide_in_right);
	}

	/* Function : This function is for left to right animation */
	public static Animation LeftToRightAnimation(Context context) {
		return AnimationUtils.loadAnimation(context, R.anim.slide_in_left);
	}

	/* Function : Reverse of left to right animation */
	public static Animation LeftToRightOutAnimation(Context context) {

		return AnimationUtils.loadAnimation(context, R.anim.slide_out_right);
	}

	/* Function : Reverse of right to left animation */
	public static Animation RightToLeftOutAnimation(Context context) {

		return AnimationUtils.loadAnimation(context, R.anim.slide_out_left);
	}

	/*
	 * Function : Show a list dialog of strings with icons
	 */
	public static void showCustomSelectItemAlertDialog(Context context,
			String title, final Handler handler, final int msg,
			String[] itemsArray, String[] iconArray, String directoryPath) {

		final String[] items;
		final String[] icons;
		// When a directory path is given, it is listed to decide whether to offer every option.
		if (directoryPath != null) {
			int fileCount = new File(directoryPath).listFiles().length;
			// Example: four items for an empty folder show only the first three, so "which" can be
			// 0 to 2 in the callback.
			if (fileCount == 0) { // empty directory: drop the last option
				items = new String[itemsArray.length - 1];
				icons = new String[iconArray.length - 1];
				// iconArray is indexed by the length of itemsArray, so it must hold at least as
				// many entries as itemsArray.
				for (int i = 0; i < itemsArray.length - 1; i++) {
					items[i] = itemsArray[i];
					icons[i] = iconArray[i];
				}

			} else {
				items = new String[itemsArray.length];
				icons = new String[iconArray.length];
				for (int i = 0; i < itemsArray.length; i++) {
					items[i] = itemsArray[i];
					icons[i] = iconArray[i];
				}

			}

		} else {
			items = new String[itemsArray.length];
			icons = new String[iconArray.length];

			for (int i = 0; i < itemsArray.length; i++) {
				items[i] = itemsArray[i];
				icons[i] = iconArray[i];
			}
		}

		new MaterialDialog.Builder(context)
				.title(title)
				.items(items)
				.itemsCallback(new MaterialDialog.ListCallback() {
					@Override
					public void onSelection(MaterialDialog dialog, View view,
							int which, CharSequence text) {
						// The selection index goes to arg1 and the caller-chosen msg to what, so
						// one Handler can serve several such dialogs.
						Message message = new Message();
						message.what = msg;
						message.arg1 = which;
						handler.sendMessage(message);
					}
				})
				.itemProcessor(new DialogItemProcessor(context, icons)).build()
				.show();

	}

	/* Function : Text and icon pair for list items */
	public static class Item {
		/**
		 * toString() returns this text, so adapters that display toString() show the label.
		 */
		public final String text;
		public final int icon;

		/**
		 * The icon is unboxed from Integer, so passing null throws NullPointerException.
		 */
		public Item(String text, Integer icon) {
			this.text = text;
			this.icon = icon;
		}

		@Override
		public String toString() {
			return text;
		}
	}

	/* Function : Show the soft keyboard */
	public static void showKeyboard(Activity context) {
		InputMethodManager inputMgr = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// toggleSoftInput() flips the keyboard state, so calling it while the keyboard is already
		// visible can hide it instead.
		inputMgr.toggleSoftInput(InputMethodManager.SHOW_FORCED,
				InputMethodManager.HIDE_IMPLICIT_ONLY);
	}

	/* Function : This is for hide keyboard */
	public static void hideKeyboard(Activity context) {
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Uses the decor view's window token, so it works no matter which view holds focus.
		imm.hideSoftInputFromWindow(context.getWindow().getDecorView().getWindowToken(),
				0);
	}

	/* Function : This function is check message application is already install or not */
	public static boolean isNeedToInstallMsgApp(Activity activity) {
		boolean flag = false;
		// Below KitKat the method returns false without checking; from KitKat on it returns true
		// only when the companion messaging package is not installed.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			String TAG_MSGAPP = "com.telnodor.mms.com.android.mms";
			PackageManager pm = activity.getPackageManager();
			try {
				// getPackageInfo() throws NameNotFoundException for a missing package, and that
				// exception is the signal that installation is needed.
				pm.getPackageInfo(TAG_MSGAPP, PackageManager.GET_ACTIVITIES);
				flag = false;
			} catch (PackageManager.NameNotFoundException e) {
				flag = true;
			}
		}
		return flag;
	}

	/* Function : Just vibrate the cellphone for 300 msec */
	public static void VibrateOnce(Context context) {

		// Needs the VIBRATE permission.
		Vibrator v = (Vibrator) context
				.getSystemService(Context.VIBRATOR_SERVICE);
		// Vibrate for 300 milliseconds
		v.vibrate(300);
	}

	/*
	 * Function : If user is online it return true & if user is not online it
	 * return false
	 */
	public static boolean isOnline(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Returns false when there is no active network, and also when one exists but is not yet
		// connected.
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnected()) {
			return true;
		}
		return false;
	}

	/* Function : Show upgrade alert which opens the premium feature screen */
	public static void showUpgradeAlertDialog(Context mContext, String msg) {

		final com.gc.materialdesign.widgets.Dialog dialog = new com.gc.materialdesign.widgets.Dialog(
				mContext, mContext.getString(R.string.upgrade2), msg);
		dialog.setOnAcceptButtonClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The accept button opens PremiumFeatureMainActivity, while cancel only dismisses
				// the dialog.
				mContext.startActivity(new Intent(mContext,
						PremiumFeatureMainActivity.class));

				dialog.dismiss();

			}

		});
		dialog.setOnCancelButtonClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();

			}
		});

		dialog.show();

		dialog.getButtonAccept().setText(mContext.getString(R.string.upgrade2));
		dialog.getButtonCancel().setText(mContext.getString(R.string.cancel));

	}

	/*
	 * Function : Returns true if any lock (pin based, pin or pattern) is enabled
	 */
	public static boolean isAnyLockSet(Context mContext) {
		SharedPreferences app_prefs = PreferenceManager
				.getDefaultSharedPreferences(mContext);
		// True when any one of the three lock flags is set; each one defaults to false when
		// missing.
		return app_prefs.getBoolean(mContext.getString(R.string.enablepinbased),
				false)
				|| app_prefs.getBoolean(
						mContext.getString(R.string.enablepinsecurity), false)
				|| app_prefs.getBoolean(
						mContext.getString(R.string.enablepatternsecurity),
						false);

	}

	/*
	 * Function: Open the market page of the message application, falling back
	 * to the web page
	 */
	public static void showMsgAppLinkDialog(Activity activity) {
		try {
			// Tries the Play Store app through the market: scheme first and falls back to the web
			// page when no activity handles that scheme.
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri
					.parse("market://details?id="
							+ "com.telnodor.mms.com.android.mms")));
		} catch (android.content.ActivityNotFoundException anfe) {
			activity.startActivity(new Intent(
					Intent.ACTION_VIEW,
					Uri.parse("http://play.google.com/store/apps/details?id="
							+ "com.telnodor.mms.com.android.mms")));
		}
	}

	/*
	 * Function: Pads the string with spaces up to 20 characters
	 */
	public static String actionBarString(String text) {
		// Pads with trailing spaces to a minimum length of 20: "Photos" (6 characters) gains 14
		// spaces, and strings of 20 characters or more come back unchanged.
		int strLen = text.length();
		for (int i = strLen; i < 20; i++) {
			text += " ";
		}
		return text;
	}

	/*
	 * Function: Set the colored drawable for the given hue index on an image view
	 */
	public static void setImageViewColorFilter(ImageView imageview,
			int hueValueIndex) {
		// Builds the drawable name from the index, e.g. 3 gives "ic_icon03_bg" and 12 gives
		// "ic_icon012_bg". getIdentifier() returns 0 when no such drawable exists, and
		// MainActivity.getInstance() must return a live activity.
		int id = MainActivity
				.getInstance()
				.getResources()
				.getIdentifier(
						"ic_icon0" + hueValueIndex + "_bg",
						"drawable",
						MainActivity.getInstance().getPackageName());
		imageview.setImageResource(id);
	}

	/* Function : This functions set the color of linearlayout background */
	public static void setLinearLayoutColorBg(LinearLayout linearLayout,
			int hueValueIndex) {
		// Resolves the drawable the same way as setImageViewColorFilter() but applies it as the
		// layout background.
		int id = MainActivity
				.getInstance()
				.getResources()
				.getIdentifier(
						"ic_icon0" + hueValueIndex + "_bg",
						"drawable",
						MainActivity.getInstance().getPackageName());
		linearLayout.setBackgroundResource(id);

	}

	/*
	 * Function: If the stored version differs from the installed one, report
	 * the new version to the server and store it on success; without a
	 * reference code the EULA is shown instead
	 */
	public static void updateVersion(final Context context) {
		// Runs only when the stored "app_version" differs from the installed version name
		// (case-insensitive), so one successful report per version stops later calls.
		if (!PreferenceManager.getDefaultSharedPreferences(context)
				.getString("app_version", "")
				.equalsIgnoreCase(MainUtility.getAppVersion(context))) {
			final HttpRequest httpRequest = new HttpRequest();
			// A non-empty reference code is needed to report; without one, the EULA is shown
			// instead and no request is sent.
			if (!PreferenceManager.getDefaultSharedPreferences(context)
					.getString("reference", "").equalsIgnoreCase("")) {
				// The GET runs on a new thread because Android forbids network access on the main
				// thread; nothing is posted back to the UI.
				new Thread(new Runnable() {

					@Override
					public void run() {
						String resultGet = null;
						try {
							// The query carries the reference code, the version name and a
							// URL-encoded hash from SimpleEula.getH().
							resultGet = httpRequest
									.sendGet("http://www.hidesecrets-server.example/tag_apps/hidesecrets/user/update_version?UniqueID="
											+ PreferenceManager
													.getDefaultSharedPreferences(
															context).getString(
															"reference", "")
											+ "&Version="
											+ MainUtility
													.getAppVersion(context)
											+ "&HashKey="
											+ URLEncoder.encode(SimpleEula
													.getH(context), "UTF-8"));
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						// Only a response equal to "success", ignoring case, stores the new
						// version; any other response or a failed encoding leaves it unchanged, so
						// the report is retried on the next call.
						if ((resultGet != null)
								&& resultGet.equalsIgnoreCase("success")) {
							PreferenceManager
									.getDefaultSharedPreferences(context)
									.edit()
									.putString("app_version",
											MainUtility.getAppVersion(context))
									.commit();
						}
					}
				}).start();
			} else {
				SimpleEula eula = new SimpleEula();
				// The context is cast to Activity here, so a non-Activity context throws
				// ClassCastException on this path.
				eula.show((Activity) context);
			}
		}
	}

	/* Function: Return the version name from the manifest */
	public static String getAppVersion(Context context) {
		PackageInfo pInfo = null;
		try {
			pInfo = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// When the package lookup fails, "Un-Recognize" is returned instead of null.
		return pInfo != null ? pInfo.versionName : "Un-Recognize";
	}

	/* This function is for Reset Current Launcher */
	public static void resetLaunchar(Context context) {
		PackageManager pm = context.getPackageManager();
		Intent i = new Intent(Intent.ACTION_MAIN);
		i.addCategory(Intent.CATEGORY_HOME);
		// Lists every activity that answers the HOME intent, i.e. each installed home screen.
		List<ResolveInfo> lst = pm.queryIntentActivities(i, 0);
		if (!lst.isEmpty()) {
			for (ResolveInfo resolveInfo : lst) {
				Log.d("Test", "New Launcher Found: "
						+ resolveInfo.activityInfo.packageName);
				// Each home screen's running process, if any, is looked up and killed;
				// showLaunchar() calls this right after enabling a component.
				getProcess(context, resolveInfo.activityInfo.packageName);
			}

		}

	}

	/*
	 * Function: Finds the running process of the given packageName, kills it
	 * and returns it.
	 */
	private static ActivityManager.RunningAppProcessInfo getProcess(
			Context context, String packageName) {

		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
				.getRunningAppProcesses();
		ActivityManager.RunningAppProcessInfo process = null;
		String lastFrontAppPkg;
		// Matches on the first package in each process's pkgList, ignoring case, and stops at the
		// first match.
		for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
			lastFrontAppPkg = appProcess.pkgList[0];
			if (lastFrontAppPkg.equalsIgnoreCase(packageName)) {
				process = appProcess;
				// The process is killed by pid with killProcess(), then sent SIGNAL_KILL, and
				// background processes with that name are also killed through ActivityManager.
				android.os.Process.killProcess(process.pid);
				android.os.Process.sendSignal(process.pid, android.os.Process.SIGNAL_KILL);
				activityManager.killBackgroundProcesses(process.processName);

				break;
			}
		}
		// Returns the killed process, or null when no running process matched.
		return process;
	}

	/*
	 * Function: Disable the launcher entry (the alias named after the given class)
	 */
	public static void hideLaunchar(Context context, Class<?> cls) {
		// The component name is the app package plus "." plus the class's simple name (package
		// "a.b" and class Foo give "a.b.Foo"), so the component must be declared under exactly
		// that name.
		Intent intent = new Intent().setClassName(context, context.getPackageName() + "." + cls.getSimpleName());
		PackageManager p = context.getPackageManager();
		// DONT_KILL_APP keeps this app running while its component is disabled.
		p.setComponentEnabledSetting(intent.getComponent(),
				PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
				PackageManager.DONT_KILL_APP);

	}

	/*
	 * Function: Kill the given application process
	 */
	@SuppressWarnings("deprecation")
	public static void killApplicationAndShowHome(ActivityManager am,
			ActivityManager.RunningAppProcessInfo runningAppProcessInfo) {
		System.out.println("Kill application called");
		// A null process is ignored; otherwise the pid gets killProcess() and SIGNAL_QUIT,
		// followed by killBackgroundProcesses() for its name.
		if (runningAppProcessInfo != null) {
			android.os.Process.killProcess(runningAppProcessInfo.pid);
			android.os.Process.sendSignal(runningAppProcessInfo.pid, android.os.Process.SIGNAL_QUIT);
			am.killBackgroundProcesses(runningAppProcessInfo.processName);

		}

	}

	/* Function: This will return the present available memory of Cellphone */
	public static long getAvaliableMemory(ActivityManager am) {

		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(mi);

		// Bytes to mebibytes with integer division, so 1,572,864,000 bytes gives 1500 and any
		// remainder is dropped.
		long availableMegs = mi.availMem / 1048576L;
		return availableMegs;
	}

	/*
	 * Function: Enable the given launcher component and reset the launchers
	 */
	public static void showLaunchar(Context context,String name) {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_MAIN);
		String str = name;
		// The name must be in flattened "package/class" form, as read by
		// ComponentName.unflattenFromString().
		intent.setComponent(ComponentName.unflattenFromString(str));
		intent.addCategory(Intent.CATEGORY_LAUNCHER);

		PackageManager p = context.getPackageManager();
		p.setComponentEnabledSetting(intent.getComponent(),
				PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
				PackageManager.DONT_KILL_APP);
		// Enables the component, then kills the running home screens through resetLaunchar().
		resetLaunchar(context);

	}
	/*
	 * Function: Send a screen hit to Google Analytics.
	 */
	public static void sendToEasyTracker(Context context, String screenName) {

		Tracker easyTracker = GoogleAnalytics.getInstance(context)
				.getTracker("UA-XXXXXXXX-X");

		// Builds raw hit parameters: "&t" marks the hit as an app view and "&cd" carries the
		// screen name.
		HashMap<String, String> hitParameters = new HashMap<String, String>();
		hitParameters.put("&t", "appview");
		hitParameters.put("&cd", screenName);

		easyTracker.send(hitParameters);

	}

	/*
	 * Function: Share through the apps whose package or activity name contains
	 * the given application name.
	 */
	public static void share(String appName, Activity activity,
			String toMailId, String subject) {

		try {

			List<Intent> targetedShareIntents = new ArrayList<Intent>();
			Intent share = new Intent(android.content.Intent.ACTION_SEND);
			share.setType("text/*");
			List<ResolveInfo> resInfo = activity.getPackageManager()
					.queryIntentActivities(share, 0);
			if (!resInfo.isEmpty()) {
				for (ResolveInfo info : resInfo) {
					Intent targetedShare = new Intent(
							android.content.Intent.ACTION_SEND);
					targetedShare.setType("text/*");
					// Package and activity names are lowercased before the contains() test but
					// appName is not, so appName must be lowercase to match, e.g. "gmail".
					if (info.activityInfo.packageName.toLowerCase().contains(
							appName)
							|| info.activityInfo.name.toLowerCase().contains(
									appName)) {
						targetedShare.putExtra(Intent.EXTRA_SUBJECT, subject);
						// Each matching intent carries the subject and one recipient and is pinned
						// to its package; no body text is added.
						targetedShare.putExtra(Intent.EXTRA_EMAIL, new String[] { toMailId });

						targetedShare.setPackage(info.activityInfo.packageName);
						targetedShareIntents.add(targetedShare);
					}
				}
				if (targetedShareIntents.size() != 0) {
					// The first matching intent becomes the chooser's main target and the rest go
					// in as EXTRA_INITIAL_INTENTS, so every match appears in one chooser.
					Intent chooserIntent = Intent.createChooser(
							targetedShareIntents.remove(0),
							activity.getString(R.string.select_app_to_share));
					chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS,
							targetedShareIntents
									.toArray(new Parcelable[] {}));
					activity.startActivity(chooserIntent);
				} else {
					// No matching app leads to a toast built from the install_app format with
					// appName; when no app accepts text sends at all, nothing is shown.
					popToast(activity, String.format(
							activity.getString(R.string.install_app), appName));
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void sendEventToEasyTracker(Context context, String category,
			String action, String label) {
		// Sends an event hit with no numeric value through the EasyTracker singleton.
		EasyTracker easyTracker = EasyTracker.getInstance(context);

		// MapBuilder.createEvent().build() returns a Map of event fields and
		// values
		// that are set and sent with the hit
		easyTracker.send(MapBuilder.createEvent(
				category, // category
				action, // action
				label, // label
				null) // value
				.build());

	}

	/* Show Name assign dialog if sms address is not contact number i'e string */
	public static void openNameDialog(final Activity activity,
			final ArrayList<String> numberList,
			final LocalBroadcastManager localBroadCastManager,
			final Handler handler) {
		// Only the first address is checked; dashes, parentheses and spaces are removed first, so
		// "(555) 123-4567" becomes "5551234567". numberList must not be empty.
		String number = numberList.get(0).replace("-", "").replace("(", "")
				.replace(")", "").replace(" ", "");
		Pattern p = Pattern.compile("[a-zA-Z]");
		Matcher m = p.matcher(number);

		// A letter in the cleaned address, as in "VM-BANK", means it is already a name, so the
		// original first entry is saved directly without asking.
		if (m.find()) {
			CorePhoneUtility.addSelectedSMSToDB(activity, numberList.get(0),
					numberList, localBroadCastManager, handler);
		} else {
			LayoutInflater inflater = (LayoutInflater) activity
					.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
			final View view = inflater.inflate(R.layout.name_dialog, null);

			MaterialDialog.Builder dialog = new MaterialDialog.Builder(activity);
			dialog.title("Enter name");
			dialog.customView(view);
			dialog.positiveText(R.string.ok);
			dialog.negativeText(R.string.cancel);
			dialog.autoDismiss(true);
			// The dialog cannot be cancelled by touching outside it, so the user must press OK or
			// Cancel.
			dialog.cancelable(false);

			final EditText et_NameDialogname = (EditText) view
					.findViewById(R.id.et_NameDialogname);

			dialog.callback(new MaterialDialog.Callback() {
				@Override
				public void onPositive(MaterialDialog dialog) {
					// A blank or whitespace-only name does nothing: the dialog closes and nothing
					// is saved.
					if (et_NameDialogname.getText().toString().trim().length() > 0) {
						CorePhoneUtility.addSelectedSMSToDB(activity,
								et_NameDialogname.getText().toString().trim(),
								numberList, localBroadCastManager, handler);
					}
				}

				@Override
				public void onNegative(MaterialDialog dialog) {
				}
			});
			dialog.show();

		}
	}

	public static String getReadableFileSize(long size) {
		// Zero and negative sizes both give "0" without a unit.
		if (size <= 0)
			return "0";
		final String[] units = new String[] { "B", "KB", "MB", "GB", "TB" };
		// The unit is picked by base-1024 magnitude, e.g. 1536 gives log10(1536)/log10(1024) ≈
		// 1.06, so group 1, 1536/1024 = 1.5, formatted as "1.5 KB"; 500 stays in group 0 as "500
		// B".
		int digitGroups = (int) (Math.log10(size) / Math.log10(1024));
		return new DecimalFormat("#,##0.#").format(size
				/ Math.pow(1024, digitGroups))
				+ " " + units[digitGroups];
	}

	/* Function: This will return the videoThumbnail path */
	public static String getVideoThumbnailPath(Context context) {
		// Builds <storage>/Android/data/<package> from getExternalStoragePath() and creates the
		// folder when it is missing.
		String path = getExternalStoragePath() + File.separator + "Android"
				+ File.separator + "data" + File.separator
				+ context.getPackageName();
		File f = new File(path);
		if (!f.exists()) {
			f.mkdirs();
		}
		return f.getAbsolutePath();
	}

	/* Function : Confirm sending the password to the recovery email */
	public static void showSendPasswordAlertDialog(final Activity activity,
			final String type) {

		// The recovery email is read from preferences and shown in the message; it is empty when
		// none was saved.
		String email = PreferenceManager
				.getDefaultSharedPreferences(activity).getString(
						activity.getString(R.string.recoveryemail), "");
		final com.gc.materialdesign.widgets.Dialog dialog = new com.gc.materialdesign.widgets.Dialog(
				activity, null,
				activity.getString(R.string.password_send_to) + email);
		dialog.setOnAcceptButtonClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty type skips sending, and the dialog is dismissed either way.
				if (type.length() > 0) {
					SimpleEula eula = new SimpleEula();
					eula.sendPassword(activity, type);
				}
				dialog.dismiss();
			}
		});
		dialog.setOnCancelButtonClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();

			}
		});
		dialog.show();
		dialog.getButtonAccept().setText(activity.getString(R.string.ok));
		dialog.getButtonCancel().setText(activity.getString(R.string.cancel));

	}

	public static void showEmailNotSetAlertDialog(final Context mContext) {

		final com.gc.materialdesign.widgets.Dialog dialog = new com.gc.materialdesign.widgets.Dialog(
				mContext, null, mContext.getString(R.string.email_not_set));
		dialog.setOnAcceptButtonClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setOnCancelButtonClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
		dialog.getButtonAccept().setText(mContext.getString(R.string.ok));
		// The cancel button gets a label but is then removed from the layout with GONE, so only OK
		// is visible; both buttons just dismiss the dialog.
		dialog.getButtonCancel().setText(mContext.getString(R.string.contactus));
		dialog.getButtonCancel().setVisibility(View.GONE);
	}

	public static void disableRecevier(Context mContext,
			ComponentName componentName) {
		int status = mContext.getPackageManager().getComponentEnabledSetting(
				componentName);

		// Changes the component only when it is explicitly enabled; a component in
		// COMPONENT_ENABLED_STATE_DEFAULT (the manifest default) is left as it is.
		if (status == PackageManager.COMPONENT_ENABLED_STATE_ENABLED) {
			mContext.getPackageManager().setComponentEnabledSetting(
					componentName,
					PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
					PackageManager.DONT_KILL_APP);
		}
	}

	public static void enableRecevier(Context mContext,
			ComponentName componentName) {
		int status = mContext.getPackageManager().getComponentEnabledSetting(
				componentName);
		// Mirrors disableRecevier(): only an explicitly disabled component is re-enabled, and one
		// in the default state is untouched.
		if (status == PackageManager.COMPONENT_ENABLED_STATE_DISABLED) {
			mContext.getPackageManager().setComponentEnabledSetting(
					componentName,
					PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
					PackageManager.DONT_KILL_APP);
		}
	}

	/*
	 * Function: Ask the user to make this app the default SMS app if it is not
	 * already
	 */
	@TargetApi(Build.VERSION_CODES.KITKAT)
	public static void setAppDefaultDialog(Context context) {

		String myPackageName = context.getPackageName();
		// A null default package, meaning no default SMS app is set, counts as "not this app" and
		// also opens the system prompt.
		if (Telephony.Sms.getDefaultSmsPackage(context) == null
				|| !Telephony.Sms.getDefaultSmsPackage(context).equals(myPackageName)) {
			Intent intent = new Intent(
					Telephony.Sms.Intents.ACTION_CHANGE_DEFAULT);
			intent.putExtra(Telephony.Sms.Intents.EXTRA_PACKAGE_NAME,
					myPackageName);
			// Starts the system prompt that asks the user to make this app the default SMS app;
			// the result is not read here.
			context.startActivity(intent);
		}

	}

	/* Function : Returns true if this app is not the default SMS app */
	public static boolean isSMSAppDefaultSet(Context context) {
		String myPackageName = context.getPackageName();
		// Returns true when this app is NOT the default SMS app, including when no default is set.
		return Telephony.Sms.getDefaultSmsPackage(context) == null
				|| !Telephony.Sms.getDefaultSmsPackage(context).equals(myPackageName);
	}

	/* Function : Intent asking to make this app the default SMS app */
	public static Intent getSMSDefaultSetIntent(Context context) {
		// Same intent as in setAppDefaultDialog(), returned so the caller can start it, e.g. to
		// get a result back.
		Intent intent = new Intent(Telephony.Sms.Intents.ACTION_CHANGE_DEFAULT);
		intent.putExtra(Telephony.Sms.Intents.EXTRA_PACKAGE_NAME,
				context.getPackageName());
		return intent;
	}

	public static void showRateUsDialog(final Activity activity,
			final HSHelper hsHelper) {

		new MaterialDialog.Builder(activity).title(R.string.ask_for_msg_app_title)
				.customView(R.layout.rateus_dialog)
				.positiveText(R.string.rateus).negativeText(R.string.later)
				.cancelable(false).callback(new MaterialDialog.FullCallback() {
					@Override
					public void onPositive(MaterialDialog dialog) {
						// Rate-us stores isRateUsDialogShow = false before opening the store page.
						PreferenceManager
								.getDefaultSharedPreferences(activity)
								.edit()
								.putBoolean("isRateUsDialogShow", false)
								.commit();
						rateApplication(activity);
						dialog.dismiss();
					}
					

					@Override
					public void onNegative(MaterialDialog dialog) {
						// Later calls hsHelper.showId(), dismisses the dialog and finishes the
						// activity, so the dialog acts as the last step before leaving the screen.
						hsHelper.showId();
						dialog.dismiss();
						activity.finish();
					}

					@Override
					public void onNeutral(MaterialDialog dialog) {
					}
				}).show();
	}

	/* Function : This function link to content with playstore */
	public static void rateApplication(Context mContext) {
		try {
			// Opens this app's own store page through the market: scheme and falls back to the web
			// URL when no activity handles it.
			mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri
					.parse("market://details?id="
							+ mContext.getApplicationContext().getPackageName())));
		} catch (ActivityNotFoundException anfe) {
			mContext.startActivity(new Intent(
					Intent.ACTION_VIEW,
					Uri.parse("http://play.google.com/store/apps/details?id="
							+ mContext.getApplicationContext().getPackageName())));
		}
	}
}
