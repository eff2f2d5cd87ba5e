// Stand-in for the BugSense crash-report client: no reports are collected or sent.
package com.bugsense.trace;

import android.content.Context;

public class BugSenseHandler {

	public static void initAndStartSession(Context context, String apiKey) {
	}
}
