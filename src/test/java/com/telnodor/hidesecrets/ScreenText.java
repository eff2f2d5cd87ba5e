package com.telnodor.hidesecrets;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/** The texts a user sees in a view tree: each shown, non-empty TextView as [text]. */
public final class ScreenText {

	private ScreenText() {
	}

	public static String of(View v) {
		StringBuilder text = new StringBuilder();
		collect(v, text);
		return text.toString();
	}

	private static void collect(View v, StringBuilder text) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			text.append('[').append(((TextView) v).getText()).append(']');
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), text);
			}
		}
	}
}
