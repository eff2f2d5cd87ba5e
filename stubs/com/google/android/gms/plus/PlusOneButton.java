// Stand-in for the Google+ "+1" button: a plain "+1" label in the layout; no sign-in, nothing
// is sent.
package com.google.android.gms.plus;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class PlusOneButton extends TextView {

	public PlusOneButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER);
		if (getText().length() == 0) {
			setText("+1");
		}
	}

	public void initialize(String url, int activityRequestCode) {
	}
}
