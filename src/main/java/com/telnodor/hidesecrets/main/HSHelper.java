/*
 * Wraps an interstitial ad for one Activity and loads the hs_native library, which holds the
 * native methods declared at the end. initAd must run before requestAd or showAd, since both use
 * mInterstitialAd. When the ad is closed or fails to load, the activity is finished.
 */
package com.telnodor.hidesecrets.main;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.telnodor.hidesecrets.SocialMedia.SimpleEula;

public class HSHelper {
    private Activity activity;
    private InterstitialAd mInterstitialAd;


    public HSHelper(Activity activity) {
        this.activity = activity;
    }

    static {
        // Runs once when the class loads, before any native method can be called.
        try {
            System.loadLibrary("hs_native");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    void initAd() {

        mInterstitialAd = new InterstitialAd(activity);
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // Closing the ad ends the host activity, and a failed load does the same, so the
                // activity ends whether or not an ad is shown.
                activity.finish();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                activity.finish();
            }
        });
    }

    String getId() {
        String s =  "1234567985434";
        try {
            // Takes the first 12 characters of SimpleEula.getH; any exception, such as a result
            // shorter than 12 characters, keeps the default.
            s = SimpleEula.getH(activity).substring(0, 12);
        } catch (Exception e) {

        }
        return s;
    }

    boolean compareString(String str1, String str2) {
        // str1 must not be null.
        return str1.equals(str2);
    }

    void requestAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
    }

    void showAd() {
        // Showing is skipped while no ad has loaded, so calling this too early does nothing.
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }

    public native String helloFromJNI();

    public native void loadId(Context context);

    public native void showId();

    public native void requestNewID();

}
