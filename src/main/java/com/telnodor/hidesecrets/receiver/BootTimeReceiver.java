package com.telnodor.hidesecrets.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.bugsense.trace.BugSenseHandler;
import com.telnodor.hidesecrets.R;
import com.telnodor.hidesecrets.appLocker.loader.AppListFragment;
import com.telnodor.hidesecrets.db.DBAdapter;

public class BootTimeReceiver extends BroadcastReceiver {

    DBAdapter dbAdapter;

    @Override
    public void onReceive(Context context, Intent intent) {
        BugSenseHandler.initAndStartSession(context, "YOUR_BUGSENSE_API_KEY");
        dbAdapter = new DBAdapter(context);
        if (getServiceStatus(context)) {

            if (dbAdapter.getAllRecordsFromAppLockerTableByArrayList().size() > 0) {
                AppListFragment.startServiceRunning(context);
            }

        }

    }

    private boolean getServiceStatus(Context context) {
        SharedPreferences app_prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return app_prefs.getBoolean(context.getString(R.string.enablelockapps), true);
    }

}
