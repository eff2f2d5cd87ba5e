package com.telnodor.hidesecrets.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView in the app's Roboto font (assets/Roboto-Regular.ttf).
 */
public class CustomTextView extends TextView {

	private static Typeface roboto;

	public CustomTextView(Context context) {
		super(context);
		init(context);
	}

	public CustomTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		if (isInEditMode()) {
			return;
		}
		if (roboto == null) {
			roboto = Typeface.createFromAsset(context.getApplicationContext().getAssets(), "Roboto-Regular.ttf");
		}
		setTypeface(roboto);
	}
}
