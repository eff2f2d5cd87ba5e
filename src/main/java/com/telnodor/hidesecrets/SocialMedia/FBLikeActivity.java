package com.telnodor.hidesecrets.SocialMedia;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Returns RESULT_OK with the "like" extra it was started with.
 */
public class FBLikeActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent result = new Intent();
		result.putExtra("like", getIntent().getBooleanExtra("like", false));
		setResult(RESULT_OK, result);
		finish();
	}
}
