package com.telnodor.hidesecrets.SocialMedia;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.widget.Toast;

import com.telnodor.hidesecrets.R;

import java.net.URLEncoder;
import java.security.MessageDigest;

/**
 * Licence agreement shown once, registration of the install with the app's server (which answers
 * the "reference" key) and mailing of the lock's secret to the recovery email through that server.
 */
public class SimpleEula {

	/** The app's server. */
	static final String SERVER_URL = "http://www.hidesecrets-server.example/tag_apps/hidesecrets/user/";
	private static final String EULA_ACCEPTED = "eulaAccepted";

	private Handler handler;

	/** Hears what 0 when the install was registered, 2 when registering failed. */
	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	/**
	 * Asks for the licence once (declining finishes the activity), then registers the install if it
	 * has no reference key yet. May be called from any thread.
	 */
	public void show(final Activity activity) {
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
		if (prefs.getBoolean(EULA_ACCEPTED, false)) {
			register(activity);
			return;
		}
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				new AlertDialog.Builder(activity).setTitle(R.string.eula_title).setMessage(R.string.eula_text).setCancelable(false)
						.setPositiveButton(R.string.eula_accept, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								prefs.edit().putBoolean(EULA_ACCEPTED, true).commit();
								register(activity);
							}
						}).setNegativeButton(R.string.eula_decline, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								activity.finish();
							}
						}).show();
			}
		});
	}

	private void register(final Context context) {
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		if (prefs.getString("reference", "").length() > 0 || !isOnline(context)) {
			return;
		}
		final String email = prefs.getString(context.getString(R.string.recoveryemail), prefs.getString("emailID", ""));
		new Thread(new Runnable() {
			@Override
			public void run() {
				String answer = new HttpRequest().sendGet(SERVER_URL + "register?HashKey=" + encode(getH(context)) + "&Email=" + encode(email));
				boolean registered = answer != null && answer.trim().length() > 0;
				if (registered) {
					prefs.edit().putString("reference", answer.trim()).commit();
				}
				if (handler != null) {
					handler.sendEmptyMessage(registered ? 0 : 2);
				}
			}
		}).start();
	}

	/** Mails the password ("Password") or PIN ("PIN") to the recovery email and tells the outcome. */
	public void sendPassword(final Activity activity, String type) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
		String secret = prefs.getString(activity.getString("PIN".equals(type) ? R.string.pinbasedsecuritycode : R.string.pinbased), "8888");
		final String url = SERVER_URL + "send_password?UniqueID=" + encode(prefs.getString("reference", "")) + "&HashKey=" + encode(getH(activity)) + "&Email="
				+ encode(prefs.getString(activity.getString(R.string.recoveryemail), "")) + "&Type=" + encode(type) + "&Password=" + encode(secret);
		if (!isOnline(activity)) {
			Toast.makeText(activity, R.string.password_not_sent, Toast.LENGTH_LONG).show();
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				String answer = new HttpRequest().sendGet(url);
				final boolean sent = answer != null && answer.trim().equalsIgnoreCase("success");
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(activity, sent ? R.string.password_sent : R.string.password_not_sent, Toast.LENGTH_LONG).show();
					}
				});
			}
		}).start();
	}

	public static boolean isOnline(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** SHA-1 (hex) of the device's ANDROID_ID and the package name: identifies this install. */
	public static String getH(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID) + context.getPackageName();
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("SHA-1").digest(id.getBytes("UTF-8"))) {
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static String encode(String value) {
		try {
			return URLEncoder.encode(value == null ? "" : value, "UTF-8");
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
