/*
 * Preview variant of the torch screen: a plain Activity on the same layout. Its toggle opens the
 * camera, sets torch mode, runs a preview on the SurfaceView, and releases the camera when
 * switched off. Unlike the full screen, it shows the hints after one second on every resume, and a
 * failure while toggling releases the camera and resets the toggle without re-entering the
 * handler. Long-pressing the header releases the camera and finishes with RESULT_OK.
 */
package com.telnodor.hidesecrets.main;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.telnodor.hidesecrets.R;

import java.io.IOException;

@SuppressWarnings("deprecation")
public class FlashLightPreview extends
        Activity implements
        SurfaceHolder.Callback {

    private ToggleButton tgFlashLight;
    private Camera cam = null;
    private LinearLayout llFlashLightHeader;
    private SurfaceHolder mHolder;
    private SurfaceView surfaceView;
    private LinearLayout llHintPopup;
    private LinearLayout llFlashLighPopupMessage;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tourch);
        getWidgetReferences();
        bindeEventHandler();
        mHolder = surfaceView.getHolder();
        mHolder.addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {

    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {

        // If the torch is on, rebinding and restarting the preview keeps it running on the new
        // surface.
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

        // Only the preview stops; the camera stays open so surfaceChanged can restart it.
        if (cam != null)
            cam.stopPreview();

        mHolder = null;
    }

    @Override
    protected void onResume() {

        // No preference gates this, so the hints reappear on every resume.
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                FlashLightPreview.this.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        llHintPopup
                                .setVisibility(View.VISIBLE);
                        llFlashLighPopupMessage
                                .setVisibility(View.VISIBLE);
                    }
                });
            }
        }).start();

        super.onResume();
    }

    private void getWidgetReferences() {
        tgFlashLight = (ToggleButton) findViewById(R.id.tgFlashOnOff);
        surfaceView = (SurfaceView) findViewById(R.id.surfView);

        llFlashLightHeader = (LinearLayout) findViewById(R.id.llFlashLightHeader);

        llHintPopup = (LinearLayout) findViewById(R.id.popMessage);
        llFlashLighPopupMessage = (LinearLayout) findViewById(R.id.popMessageWithArrow);

    }

    private void bindeEventHandler() {
        tgFlashLight.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                try {
                    if (FlashLightPreview.this.getPackageManager()
                            .hasSystemFeature(
                                    PackageManager.FEATURE_CAMERA_FLASH)) {

                        if (cam == null) {
                            // Opened lazily on the first toggle and reused until switched off.
                            cam = Camera.open();
                        }

                        if (isChecked == true) {
                            tgFlashLight
                                    .setBackgroundResource(R.drawable.ic_on_selector);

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
                            // Fully released when switched off, so cam is null again and the next
                            // switch-on reopens it.
                            cam.stopPreview();
                            cam.release();
                            cam = null;
                            System.gc();
                        }
                    } else {
                        Toast.makeText(FlashLightPreview.this,
                                "Your device don't have flash light...",
                                Toast.LENGTH_LONG).show();
                        // setChecked(false) calls this listener again with isChecked false.
                        tgFlashLight.setChecked(false);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    // Any camera opened before the failure is released, so the next attempt starts
                    // from null.
                    if (cam != null) {
                        cam.release();
                        cam = null;
                    }
                    // The listener is detached around setChecked(false) so that resetting the
                    // toggle does not run this handler again; this is the anonymous listener
                    // itself, reattached afterwards.
                    buttonView.setOnCheckedChangeListener(null);
                    buttonView.setChecked(false);
                    buttonView.setOnCheckedChangeListener(this);
                    // The off background is set by hand because the off branch, which normally
                    // sets it, was skipped.
                    tgFlashLight
                            .setBackgroundResource(R.drawable.ic_off_selector);
                    Toast.makeText(FlashLightPreview.this,
                            "Unable to turn on the flash light...",
                            Toast.LENGTH_LONG).show();
                }
            }
        });

        llFlashLightHeader.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {

                // Besides switch-off, this is the only place this class releases the camera, so it
                // is freed before finishing.
                if (cam != null) {
                    cam.stopPreview();
                    cam.release();
                    cam = null;
                }
                // Finishes with RESULT_OK for the activity that started this screen for a result.
                setResult(RESULT_OK);
                finish();
                return false;
            }
        });
    }


}
