package com.telnodor.hidesecrets.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;

import com.bugsense.trace.BugSenseHandler;
import com.telnodor.hidesecrets.R;
import com.telnodor.hidesecrets.db.DBAdapter;
import com.telnodor.hidesecrets.service.CallLogObserver;
import com.telnodor.hidesecrets.service.TelephonyServices;

public class PhoneStateReceiver extends BroadcastReceiver {

    static final Object dataBaseLockForSynchronizedBackUp = new Object();

    @Override
    public void onReceive(Context context, Intent intent) {
        BugSenseHandler.initAndStartSession(context, "YOUR_BUGSENSE_API_KEY");
        String accessCode = getAccessCode(context);
        String escapeCode = getEscapeCode(context);
        String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);

        if (state.equals(TelephonyManager.EXTRA_STATE_IDLE)) {
            if (OutgoingCallReceiver.mobileNumber != null && !OutgoingCallReceiver.mobileNumber.equals(accessCode)) {
                boolean present = checkInDatabase(context);
                if (isStealthModeEnabled(context) && !present) {
                    present = true;
                }

                if (present) {
                    startCallObserver(context, 0);
                }

            }

        } else if (state.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)) {
            if (OutgoingCallReceiver.mobileNumber != null) {
                if (OutgoingCallReceiver.mobileNumber.equals(accessCode) || OutgoingCallReceiver.mobileNumber.equals(escapeCode)) {

                    if (OutgoingCallReceiver.mobileNumber.equals(accessCode)) {
                        setOpenMode(context, true);
                    } else {
                        setOpenMode(context, false);
                    }

                    TelephonyServices.endCall(context, true);
                    startCallObserver(context, -1);
                }
            }

        } else if (state.equals(TelephonyManager.EXTRA_STATE_RINGING)) {
            OutgoingCallReceiver.mobileNumber = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
        }
    }

    private void startCallObserver(Context context, int mode) {
        Intent callLogObserverintent = new Intent(context, CallLogObserver.class);
        callLogObserverintent.putExtra("mode", mode);
        context.startService(callLogObserverintent);
    }

    private boolean checkInDatabase(Context context) {
        synchronized (dataBaseLockForSynchronizedBackUp) {
            boolean present;
            DBAdapter dbHideList = new DBAdapter(context);
            dbHideList.open();
            try {
                present = dbHideList.isPresentinHideListCheck(OutgoingCallReceiver.mobileNumber);
            } finally {
                dbHideList.close();
            }
            return present;
        }
    }

    private String getAccessCode(Context context) {
        SharedPreferences app_prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return app_prefs.getString(context.getString(R.string.openAppCode), "1111");
    }

    private String getEscapeCode(Context context) {
        SharedPreferences app_prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return app_prefs.getString(context.getString(R.string.escapecode), "2222");
    }

    private void setOpenMode(Context context, boolean fromAccessCode) {
        final SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(context).edit();
        edit.putBoolean(context.getString(R.string.appopenmode), fromAccessCode);
        edit.commit();
    }

    private boolean isStealthModeEnabled(Context context) {
        SharedPreferences app_prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return app_prefs.getBoolean(context.getString(R.string.stealthmode), false);
    }
}
