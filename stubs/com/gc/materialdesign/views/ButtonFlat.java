// Stand-in for the MaterialDesign library's ButtonFlat: a label with no background of its own.
package com.gc.materialdesign.views;

import android.content.Context;
import android.util.AttributeSet;

public class ButtonFlat extends ButtonBase {

	public ButtonFlat(Context context, AttributeSet attrs) {
		super(context, attrs, -1);
	}
}
