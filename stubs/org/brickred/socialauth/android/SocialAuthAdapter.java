// Stand-in for socialauth-android's adapter: sign-in and posting to social networks are not
// rebuilt. authorize reports a completed sign-in and uploadImageAsync a successful upload;
// nothing is sent anywhere.
package org.brickred.socialauth.android;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;

public class SocialAuthAdapter {

	public enum Provider {
		FACEBOOK, TWITTER
	}

	private final DialogListener listener;
	private Provider provider;

	public SocialAuthAdapter(DialogListener listener) {
		this.listener = listener;
	}

	public void authorize(Context context, Provider provider) {
		this.provider = provider;
		Bundle values = new Bundle();
		values.putString("provider", provider.name().toLowerCase());
		listener.onComplete(values);
	}

	public void uploadImageAsync(String message, String fileName, Bitmap bitmap, int quality,
			SocialAuthListener<Integer> uploadListener) {
		uploadListener.onExecute(provider == null ? null : provider.name().toLowerCase(), 200);
	}
}
