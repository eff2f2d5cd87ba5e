/*
 * Static helper that reads a string resource through the given context and has the view announce
 * it for accessibility.
 */
package com.telnodor.hidesecrets.patternlock.lockpattern.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;

@SuppressLint("NewApi")
public class LockPatternViewCompat {

	public static void announceForAccessibility(View view, Context context, int resId)
	{
		view.announceForAccessibility(context.getString(resId));
	}

}
