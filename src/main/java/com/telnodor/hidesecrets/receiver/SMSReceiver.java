package com.telnodor.hidesecrets.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.PhoneNumberUtils;
import android.telephony.SmsMessage;

import com.bugsense.trace.BugSenseHandler;
import com.telnodor.hidesecrets.R;
import com.telnodor.hidesecrets.corePhone.sms.SMSConstants;
import com.telnodor.hidesecrets.db.DBAdapter;
import com.telnodor.hidesecrets.main.Constants;
import com.telnodor.hidesecrets.slidingmenu.MainMenu;

import java.io.IOException;

public class SMSReceiver extends BroadcastReceiver {

    private static final String SMS_RECEIVED_STRING = "pdus";
    public static final int NOTIFICATION_ID = 10;

    @SuppressWarnings("deprecation")
    @Override
    public void onReceive(Context context, Intent intent) {
        BugSenseHandler.initAndStartSession(context, "YOUR_BUGSENSE_API_KEY");
        Bundle smsbody = intent.getExtras();
        boolean present = false;
        if (smsbody != null) {

            Object[] smsArray = (Object[]) smsbody.get(SMS_RECEIVED_STRING);
            // The parts of a long message come in one delivery and make one message.
            String body = "";
            String address = null;
            for (int i = 0; i < smsArray.length; i++) {
                SmsMessage sms = SmsMessage.createFromPdu((byte[]) smsArray[i]);
                if (sms.getMessageBody() != null) {
                    body += sms.getMessageBody();
                }
                address = sms.getOriginatingAddress();
            }
            body = body.trim();
            String date = String.valueOf(System.currentTimeMillis());
            present = checkInDatabase(context, address);
            if (isStealthModeEnabled(context) && !present) {
                present = true;
            }

            if (present) {
                addToDatabase(context, address, body, date);
                if (isNotificationEnabled(context)) {
                    initNotification(context);
                }
            } else {
                // As the default SMS app this receiver alone gets the message: the phone's store keeps the ones it doesn't.
                addMessageInPhoneDB(context, address, body, date);
            }

        }

        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("smsupdater"));

        if (present) {
            abortBroadcast();
        }

    }

    private void initNotification(Context context) {
        // Text shown when the notification first arrives
        CharSequence tickerText = getCustomMessage(context);
        long when = System.currentTimeMillis();
        CharSequence contentTitle = tickerText;

        Notification notification = new Notification();

        notification.icon = R.drawable.ic_launcher;
        notification.tickerText = tickerText;
        notification.when = when;
        notification.flags |= Notification.FLAG_AUTO_CANCEL;

        Intent notificationIntent = new Intent();
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        notification.setLatestEventInfo(context, contentTitle, tickerText, contentIntent);

        String ns = Context.NOTIFICATION_SERVICE;
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(ns);

        final int SMSNOTIFICATION_ID = NOTIFICATION_ID;

        mNotificationManager.notify(SMSNOTIFICATION_ID, notification);

        // Play the chosen ringtone for at most five seconds
        final MediaPlayer mediaPlayer = new MediaPlayer();
        boolean started = false;
        try {
            String path = PreferenceManager.getDefaultSharedPreferences(context).getString("Ringtone", null);
            if (path != null) {
                mediaPlayer.setDataSource(context, Uri.parse(path));
                mediaPlayer.setLooping(false);
                mediaPlayer.prepare();
                mediaPlayer.start();
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            Thread.sleep(5000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        try {
                            if (mediaPlayer.isPlaying()) {
                                mediaPlayer.stop();
                            }

                            mediaPlayer.release();
                        } catch (Exception j) {
                            j.printStackTrace();
                        }

                    }
                }).start();
                started = true;
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (!started) {
                mediaPlayer.release();
            }
        }
    }

    public String getCustomMessage (Context context) {
        SharedPreferences app_prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return app_prefs.getString(context.getString(R.string.forsms), context.getString(R.string.message_recived));
    }
    
    private boolean isNotificationEnabled(Context context) {
        SharedPreferences app_prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return app_prefs.getBoolean(context.getString(R.string.enablenotificationsms), true);
    }
    
    private boolean checkInDatabase(Context context, String address) {
        boolean present;
        DBAdapter dbHideList = new DBAdapter(context);
        dbHideList.open();
        try {
            present = dbHideList.isPresentinHideListCheck(address);
        } finally {
            dbHideList.close();
        }
        return present;
    }

    private void addToDatabase(Context context, String address, String body, String date) {
        DBAdapter dbSMS = new DBAdapter(context);
        dbSMS.open();
        if (!isStealthModeEnabled(context)) {
            address = dbSMS.getRealHideListNumber(address);
        }
        if (address != null) {
            long added = dbSMS.insertRecordintoSMStable(context, address, body, date, SMSConstants.SMS_RECEIVED, SMSConstants.SMS_UNREAD);
            try {
                Uri uriSms = Uri.parse("content://sms/inbox");
                Cursor c = context.getContentResolver().query(uriSms, new String[] { "_id", "thread_id", "address", "person", "date", "body" }, null, null, null);

                try {
                    if (c != null && c.moveToFirst()) {
                        do {
                            long id = c.getLong(0);
                            String add = c.getString(2);
                            String by = c.getString(5);
                            if (by != null && body.equals(by.trim()) && PhoneNumberUtils.compare(address, add)) {
                                context.getContentResolver().delete(Uri.parse("content://sms/" + id), null, null);
                            }
                        } while (c.moveToNext());
                    }
                } finally {
                    if (c != null) {
                        c.close();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (added == Constants.CREDIT_OVER) {
                addMessageInPhoneDB(context, address, body, date);
            } else {
                MainMenu.unreadMsgCounter++;
            }
        }
        dbSMS.close();

    }
    
    private void addMessageInPhoneDB(Context context, String address, String body, String date) {
        ContentValues values = new ContentValues();
        values.put("address", address);
        values.put("date", Long.valueOf(date));
        values.put("read", 0);
        values.put("status", -1);
        values.put("type", 1);
        values.put("body", body);
        context.getContentResolver().insert(Uri.parse("content://sms"), values);
    }

    private boolean isStealthModeEnabled(Context context) {
        SharedPreferences app_prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return app_prefs.getBoolean(context.getString(R.string.stealthmode), false);
    }

}
