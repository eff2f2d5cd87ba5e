package com.telnodor.hidesecrets.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView that shows the icon_* glyph strings in the icon font (assets/fontawesome-webfont.ttf).
 */
public class CustomImageTextView extends TextView {

	private static Typeface iconFont;

	public CustomImageTextView(Context context) {
		super(context);
		init(context);
	}

	public CustomImageTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		if (isInEditMode()) {
			return;
		}
		if (iconFont == null) {
			iconFont = Typeface.createFromAsset(context.getApplicationContext().getAssets(), "fontawesome-webfont.ttf");
		}
		setTypeface(iconFont);
	}
}
