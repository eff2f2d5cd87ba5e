package com.telnodor.hidesecrets.service;

import android.content.Context;
import android.os.Build;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;

import java.lang.reflect.Method;

/**
 * Ends or silences the current call: through the phone's ITelephony service where it still has
 * endCall, through TelecomManager on newer systems.
 */
public class TelephonyServices {

	/** Ends the current call, or with hangUp false only silences the ringer. */
	public static void endCall(Context context, boolean hangUp) {
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
				TelecomManager telecom = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
				if (hangUp) {
					telecom.endCall();
				} else {
					telecom.silenceRinger();
				}
			} else {
				TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
				Method getITelephony = TelephonyManager.class.getDeclaredMethod("getITelephony");
				getITelephony.setAccessible(true);
				Object telephony = getITelephony.invoke(tm);
				telephony.getClass().getMethod(hangUp ? "endCall" : "silenceRinger").invoke(telephony);
			}
		} catch (Exception e) {
			// No permission or no such service method: the call goes on.
			e.printStackTrace();
		}
	}
}
