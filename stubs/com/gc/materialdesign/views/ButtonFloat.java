// Stand-in for the MaterialDesign library's ButtonFloat: a round coloured button; with no
// text of its own it shows "+".
package com.gc.materialdesign.views;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;

public class ButtonFloat extends ButtonBase {

	public ButtonFloat(Context context, AttributeSet attrs) {
		super(context, attrs, GradientDrawable.OVAL);
		if (getText().length() == 0) {
			setText("+");
			setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
		}
		int size = Math.round(56 * getResources().getDisplayMetrics().density);
		setMinWidth(size);
		setMinHeight(size);
	}
}
