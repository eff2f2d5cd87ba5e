/*
 * List activity that only starts a BugSense crash-reporting session on creation and sets no
 * adapter or content of its own.
 */
package com.telnodor.hidesecrets.premium.feature;

import android.app.ListActivity;
import android.os.Bundle;

import com.bugsense.trace.BugSenseHandler;

public class PremiumFeatureMenu extends ListActivity {
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BugSenseHandler.initAndStartSession(PremiumFeatureMenu.this,"YOUR_BUGSENSE_API_KEY");
	}

}
