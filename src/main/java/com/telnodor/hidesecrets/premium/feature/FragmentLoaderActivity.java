/*
 * Activity that starts a BugSense crash-reporting session as the first step after creation, then
 * shows the fragment loader container layout as its whole content.
 */
package com.telnodor.hidesecrets.premium.feature;

import android.app.Activity;
import android.os.Bundle;

import com.bugsense.trace.BugSenseHandler;
import com.telnodor.hidesecrets.R;

public class FragmentLoaderActivity extends Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BugSenseHandler.initAndStartSession(FragmentLoaderActivity.this,"YOUR_BUGSENSE_API_KEY");
		setContentView(R.layout.fragment_loader_contener);
	}
	
}
