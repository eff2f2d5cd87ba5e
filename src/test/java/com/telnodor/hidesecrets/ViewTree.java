package com.telnodor.hidesecrets;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/** What the tests read from a view tree. */
public final class ViewTree {

	private ViewTree() {
	}

	/** The texts a user sees: each shown, non-empty TextView as [text]. */
	public static String texts(View v) {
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

	/** The first view of this type under v. */
	public static <T extends View> T find(View v, Class<T> type) {
		if (type.isInstance(v)) {
			return type.cast(v);
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				T found = find(((ViewGroup) v).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
