// Stand-in for socialauth-android's error type (the stand-in adapter never reports one).
package org.brickred.socialauth.android;

public class SocialAuthError extends Exception {
}
