package com.telnodor.hidesecrets.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.telnodor.hidesecrets.R;
import com.telnodor.hidesecrets.main.ContactBackup;
import com.telnodor.hidesecrets.main.FlashLight;
import com.telnodor.hidesecrets.main.MainUtility;
import com.telnodor.hidesecrets.main.SplashScreen;
import com.telnodor.hidesecrets.main.TaskKiller;

public class PackageChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent arg1) {
        SharedPreferences appPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        System.out.println("InstallReceiver receive");
        Toast.makeText(context.getApplicationContext(), "InstallReceiver receive", Toast.LENGTH_LONG).show();
        int app_icon_pref = appPrefs.getInt(context.getApplicationContext().getString(R.string.app_icon_pref), 0);
        if (app_icon_pref == 0) {
            MainUtility.hideLaunchar(context.getApplicationContext(), FlashLight.class);
            MainUtility.hideLaunchar(context.getApplicationContext(), TaskKiller.class);
            MainUtility.hideLaunchar(context.getApplicationContext(), ContactBackup.class);
        } else if (app_icon_pref == 1) {
            MainUtility.hideLaunchar(context.getApplicationContext(), SplashScreen.class);
            MainUtility.hideLaunchar(context.getApplicationContext(), TaskKiller.class);
            MainUtility.hideLaunchar(context.getApplicationContext(), ContactBackup.class);
        } else if (app_icon_pref == 2) {
            MainUtility.hideLaunchar(context.getApplicationContext(), SplashScreen.class);
            MainUtility.hideLaunchar(context.getApplicationContext(), FlashLight.class);
            MainUtility.hideLaunchar(context.getApplicationContext(), ContactBackup.class);
        } else if (app_icon_pref == 3) {
            MainUtility.hideLaunchar(context.getApplicationContext(), SplashScreen.class);
            MainUtility.hideLaunchar(context.getApplicationContext(), FlashLight.class);
            MainUtility.hideLaunchar(context.getApplicationContext(), TaskKiller.class);
        }
    }
}
