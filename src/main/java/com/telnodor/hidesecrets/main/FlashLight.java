/*
 * Full-screen torch screen. The toggle opens the camera, sets torch flash mode and runs a preview
 * on the layout's SurfaceView, and switching it off releases the camera. The SurfaceHolder
 * callbacks rebind or stop that preview as the surface changes, and onDestroy releases any camera
 * still held. On create it broadcasts a "finisher" Intent and hides the action bar, and on the
 * first resume a hint appears after a delay. Long-pressing the header leaves for the lock screen
 * chosen by saved preferences, or for lock setup if none is set.
 */
package com.telnodor.hidesecrets.main;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.telnodor.hidesecrets.R;
import com.telnodor.hidesecrets.patternlock.lockpattern.LockPatternActivity;
import com.telnodor.hidesecrets.slidingmenu.BaseActivity;
import com.telnodor.hidesecrets.slidingmenu.MainMenu;

import java.io.IOException;

@SuppressWarnings("deprecation")
public class FlashLight extends BaseActivity implements
        SurfaceHolder.Callback {

    private ToggleButton tgFlashLight;
    /**
     * Null whenever no camera is open. The toggle opens it lazily and sets it back to null on
     * release, so a later switch-on reopens it.
     */
    private Camera cam = null;
    private LinearLayout llFlashLightHeader;
    /**
     * The holder that the camera preview is bound to; it is set to null when the surface is
     * destroyed.
     */
    private SurfaceHolder mHolder;
    private SurfaceView surfaceView;
    private LinearLayout llHintWindow;
    private LinearLayout llHintWindowWithArrow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.tourch);

        MainUtility.showHideMessageApp(this);

        Intent intent = new Intent("finisher");

        // Broadcasts the finisher Intent.
        this.sendBroadcast(intent);

        if (getSupportActionBar() != null)
            getSupportActionBar().hide();

        getWidgetReferences();
        bindeEventHandler();
        // The callback keeps mHolder current, since switching on binds the preview to it.
        mHolder = surfaceView.getHolder();
        mHolder.addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {

    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {

        // If the camera is already open when the surface changes, the preview is rebound to the
        // new holder and restarted.
        mHolder = holder;
        if (cam != null) {
            try {
                cam.setPreviewDisplay(mHolder);
                cam.startPreview();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

        // Only the preview stops here. The camera is released when the toggle is switched off or
        // the screen is destroyed.
        if (cam != null)
            cam.stopPreview();

        mHolder = null;
    }

    private void getWidgetReferences() {
        tgFlashLight = (ToggleButton) findViewById(R.id.tgFlashOnOff);
        surfaceView = (SurfaceView) findViewById(R.id.surfView);

        llFlashLightHeader = (LinearLayout) findViewById(R.id.llFlashLightHeader);

        llHintWindow = (LinearLayout) findViewById(R.id.popMessage);
        llHintWindowWithArrow = (LinearLayout) findViewById(R.id.popMessageWithArrow);

    }

    @Override
    protected void onResume() {

        super.onResume();
        // if user is running for the first time
        if (PreferenceManager.getDefaultSharedPreferences(
                this).getBoolean("isShowHint", true)) {


            // The hint appears after a one-second wait on a worker thread and is made visible back
            // on the UI thread.
            new Thread(new Runnable() {

                @Override
                public void run() {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    FlashLight.this.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            llHintWindow
                                    .setVisibility(View.VISIBLE);
                            llHintWindowWithArrow
                                    .setVisibility(View.VISIBLE);
                        }
                    });
                }
            }).start();

            // The flag is cleared at once with a synchronous commit, so later resumes, including
            // later launches of this screen, skip the hint.
            PreferenceManager
                    .getDefaultSharedPreferences(this)
                    .edit().putBoolean("isShowHint", false).commit();



        }

    }

    @Override
    protected void onDestroy() {
        // Releasing here frees the camera if the screen closes while the torch is on.
        if (cam != null) {
            cam.stopPreview();
            cam.release();
            cam = null;
        }
        super.onDestroy();
    }

    private void bindeEventHandler() {
        tgFlashLight.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                try {
                    // Devices without FEATURE_CAMERA_FLASH never open the camera, and the toggle
                    // is turned back off.
                    if (FlashLight.this.getPackageManager().hasSystemFeature(
                            PackageManager.FEATURE_CAMERA_FLASH)) {

                        if (cam == null) {
                            // Camera.open can throw if the camera is not available; the catch
                            // below handles that case.
                            cam = Camera.open();
                        }

                        if (isChecked == true) {
                            tgFlashLight
                                    .setBackgroundResource(R.drawable.ic_on_selector);

                            // Torch mode is set on a Parameters copy and applied with
                            // setParameters before startPreview.
                            Camera.Parameters p = cam.getParameters();
                            p.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);

                            try {
                                cam.setPreviewDisplay(mHolder);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }

                            cam.setParameters(p);
                            cam.startPreview();
                        } else {
                            tgFlashLight
                                    .setBackgroundResource(R.drawable.ic_off_selector);
                            // Switching off releases the camera entirely instead of only leaving
                            // torch mode, so the next switch-on reopens it.
                            cam.stopPreview();
                            cam.release();
                            cam = null;
                            System.gc();
                        }
                    } else {
                        Toast.makeText(FlashLight.this,
                                "Your device don't have flash light...",
                                Toast.LENGTH_LONG).show();
                        // setChecked(false) calls this listener again with isChecked false.
                        tgFlashLight.setChecked(false);
                    }
                } catch (Exception ex) {
                    // Only a failure while switching on is reported. The setChecked(false) here
                    // re-enters this listener with isChecked false, and any exception in that pass
                    // is swallowed because isChecked is false.
                    if (isChecked) {
                        Toast.makeText(FlashLight.this,
                                "Camera is not available right now...",
                                Toast.LENGTH_LONG).show();
                        tgFlashLight.setChecked(false);
                    }
                }
            }
        });

        // Long-pressing the header is the way out of this screen into the lock flow.
        llFlashLightHeader.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                startNewActivity();

                return false;
            }
        });
    }

    private void startNewActivity() {
        // The saved pattern is read before finish so it can be handed to LockPatternActivity for
        // comparison.
        final String savedPattern = PreferenceManager
                .getDefaultSharedPreferences(this).getString(
                        getString(R.string.pattern), "");
        // finish only schedules the close, so the startActivity calls below still run from this
        // activity.
        finish();
        // Without IS_LOCK_TYPE_SET the user goes to MainLockSelector. Otherwise the flags are
        // checked in order, PIN, then pattern, then pin-based, and the first enabled one wins;
        // with none enabled, MainMenu opens with no lock.
        if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean(
                MainLockSelector.IS_LOCK_TYPE_SET, false)) {

            if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean(
                    getString(R.string.enablepinsecurity), false)) {
                startActivity(new Intent(FlashLight.this, PincodeLock.class));
            } else if (PreferenceManager.getDefaultSharedPreferences(this)
                    .getBoolean(getString(R.string.enablepatternsecurity),
                            false)) {
                // Launches the compare action, passing the saved pattern as the _Pattern extra.
                Intent intent = new Intent(
                        LockPatternActivity._ActionComparePattern, null,
                        FlashLight.this, LockPatternActivity.class);
                intent.putExtra(LockPatternActivity._Pattern, savedPattern);
                startActivity(intent);
            } else if (PreferenceManager.getDefaultSharedPreferences(this)
                    .getBoolean(getString(R.string.enablepinbased), false)) {
                startActivity(new Intent(FlashLight.this,
                        PinBasedLocker.class));
            } else {
                startActivity(new Intent(FlashLight.this, MainMenu.class));
            }
        } else {
            startActivity(new Intent(FlashLight.this, MainLockSelector.class));
        }
    }


}
