// Stand-in for the MaterialDesign library's ButtonRectangle: a label on a coloured rectangle.
package com.gc.materialdesign.views;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

public class ButtonRectangle extends ButtonBase {

	public ButtonRectangle(Context context, AttributeSet attrs) {
		super(context, attrs, GradientDrawable.RECTANGLE);
	}
}
