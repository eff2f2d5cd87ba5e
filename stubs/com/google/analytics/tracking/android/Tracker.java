// Stand-in for the Google Analytics v3 tracker: hits are dropped, nothing is sent.
package com.google.analytics.tracking.android;

import java.util.Map;

public class Tracker {

	Tracker() {
	}

	public void send(Map<String, String> params) {
	}
}
