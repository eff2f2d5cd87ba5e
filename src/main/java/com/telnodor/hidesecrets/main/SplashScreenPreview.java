package com.telnodor.hidesecrets.main;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.telnodor.hidesecrets.R;
import com.telnodor.hidesecrets.ui.DotsProgressBar;

/**
 * Preview of the normal launcher screen, opened from AppIconSetting. It shows the splash layout
 * and stays; a long press returns RESULT_OK to the caller and closes it.
 */
public class SplashScreenPreview extends Activity {

	private DotsProgressBar progressbar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = getLayoutInflater().inflate(R.layout.splashscreen, null);
		setContentView(view);

		progressbar = (DotsProgressBar) findViewById(R.id.dotsProgressBar);
		progressbar.setDotsCount(7);
		progressbar.start();

		view.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				progressbar.stop();
				setResult(RESULT_OK);
				finish();
				return false;
			}
		});
	}
}
