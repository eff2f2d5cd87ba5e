package com.telnodor.hidesecrets.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.admin.DeviceAdminReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.bugsense.trace.BugSenseHandler;
import com.telnodor.hidesecrets.service.DeviceAdminMonitor;

/**
 * Device admin component that starts the admin monitor when enabled
 * and stops it when disabled.
 */
public class DeviceAdminSample extends DeviceAdminReceiver {

    static SharedPreferences getSamplePreferences(Context context) {
        BugSenseHandler.initAndStartSession(context, "YOUR_BUGSENSE_API_KEY");
        return context.getSharedPreferences(DeviceAdminReceiver.class.getName(), 0);
    }

    @Override
    public void onEnabled(Context context, Intent intent) {
        startServiceRunning(context);
    }

    @Override
    public CharSequence onDisableRequested(Context context, Intent intent) {
        return "To make application unable to uninstall it's require.";
    }

    @Override
    public void onDisabled(Context context, Intent intent) {
        stopServiceRunning(context);
    }
    
    private void startServiceRunning(Context context) {
        if(DeviceAdminMonitor.getInstance() == null) {
            context.startService(new Intent(context, DeviceAdminMonitor.class));
            AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            
            Intent intent = new Intent(context, DeviceAdminMonitor.class);
            PendingIntent pi = PendingIntent.getService(context, 3453255, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            
            am.setRepeating(AlarmManager.RTC, System.currentTimeMillis(), 2000, pi);
        }
    }
    
    private void stopServiceRunning(Context context) {
        if(DeviceAdminMonitor.getInstance()!=null) {
            DeviceAdminMonitor.getInstance().stopService();
            AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            
            Intent intent = new Intent(context, DeviceAdminMonitor.class);
            PendingIntent pi = PendingIntent.getService(context, 3453255, intent, PendingIntent.FLAG_CANCEL_CURRENT);
            am.cancel(pi);
        }
    }
}
