package com.telnodor.hidesecrets.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bugsense.trace.BugSenseHandler;

public class OutgoingCallReceiver extends BroadcastReceiver {
    public static String mobileNumber;

    @Override
    public void onReceive(Context context, Intent intent) {
        BugSenseHandler.initAndStartSession(context, "YOUR_BUGSENSE_API_KEY");
        mobileNumber = intent.getStringExtra("android.intent.extra.PHONE_NUMBER");
    }

}
