package com.telnodor.hidesecrets.service;

import android.app.Service;
import android.content.Intent;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.provider.CallLog;
import android.support.v4.content.LocalBroadcastManager;

import com.telnodor.hidesecrets.R;
import com.telnodor.hidesecrets.corePhone.ContactHelper;
import com.telnodor.hidesecrets.corePhone.CorePhoneConstants;
import com.telnodor.hidesecrets.main.SplashScreen;
import com.telnodor.hidesecrets.main.SplashScreenDisableIcon;
import com.telnodor.hidesecrets.receiver.OutgoingCallReceiver;

/**
 * Started after a call. Mode 0 (a hidden number's call): moves that number's calls from the
 * phone's call log into the app's calllog table and tells the call screens ("callupdater"). Mode -1
 * (the open-app or escape code was dialled): opens the app and removes the code's call from the
 * call log. The phone writes its call log entry a moment after the call, so the work waits for that
 * change (at most MAX_WAIT), then the service stops.
 */
public class CallLogObserver extends Service {

	private static final long MAX_WAIT = 5000;

	private final Handler handler = new Handler();
	private ContentObserver observer;
	private int mode;
	private String number;

	private final Runnable update = new Runnable() {
		@Override
		public void run() {
			if (observer == null) {
				return;
			}
			handler.removeCallbacks(this);
			getContentResolver().unregisterContentObserver(observer);
			observer = null;
			if (number != null) {
				if (mode == 0) {
					ContactHelper.deleteFromCallLogs(CallLogObserver.this, number, true, true);
					LocalBroadcastManager.getInstance(CallLogObserver.this).sendBroadcast(new Intent(CorePhoneConstants.CALL_UPDATER));
				} else {
					try {
						getContentResolver().delete(CallLog.Calls.CONTENT_URI, CallLog.Calls.NUMBER + "=?", new String[] { number });
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			stopSelf();
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		mode = intent == null ? 0 : intent.getIntExtra(CorePhoneConstants.OBSERVER_MODE, 0);
		number = OutgoingCallReceiver.mobileNumber;
		if (mode == -1) {
			// appopenmode is true for the open-app code and false for the escape code.
			SplashScreen.isEscapeCodeUsed = !PreferenceManager.getDefaultSharedPreferences(this).getBoolean(getString(R.string.appopenmode), true);
			Intent open = new Intent(this, SplashScreenDisableIcon.class);
			open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(open);
		}
		if (observer == null) {
			observer = new ContentObserver(handler) {
				@Override
				public void onChange(boolean selfChange) {
					update.run();
				}
			};
			getContentResolver().registerContentObserver(CallLog.Calls.CONTENT_URI, true, observer);
			handler.postDelayed(update, MAX_WAIT);
		}
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		handler.removeCallbacks(update);
		if (observer != null) {
			getContentResolver().unregisterContentObserver(observer);
		}
		super.onDestroy();
	}
}
