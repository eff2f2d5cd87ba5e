package com.telnodor.hidesecrets.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bugsense.trace.BugSenseHandler;
import com.telnodor.hidesecrets.appLocker.AppLockerService;

public class AppLockerReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (AppLockerService.getInstance() == null) {
            BugSenseHandler.initAndStartSession(context, "YOUR_BUGSENSE_API_KEY");
            context.startService(new Intent(context, AppLockerService.class));
        }

    }

}
