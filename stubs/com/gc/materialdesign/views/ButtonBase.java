// Shared part of the stand-ins for the MaterialDesign library's buttons (ButtonFlat,
// ButtonFloat, ButtonRectangle): a clickable label. A background colour given in XML or by
// setBackgroundColor gets a label colour that stays readable on it, unless android:textColor
// is given. Pressed buttons are shaded with the secondary colour, disabled ones faded.
package com.gc.materialdesign.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public abstract class ButtonBase extends TextView {
	static final String ANDROID = "http://schemas.android.com/apk/res/android";
	static final int DEFAULT_COLOR = 0xFF1E88E5;

	private final boolean hasTextColor;
	private int secondaryColor = 0x40000000;

	/** shape is a GradientDrawable shape, used when the XML gives no background; -1 for none. */
	ButtonBase(Context context, AttributeSet attrs, int shape) {
		super(context, attrs);
		hasTextColor = attrs != null && attrs.getAttributeValue(ANDROID, "textColor") != null;
		setClickable(true);
		setFocusable(true);
		if (attrs == null || attrs.getAttributeValue(ANDROID, "gravity") == null) {
			setGravity(Gravity.CENTER);
		}
		if (getPaddingLeft() == 0 && getPaddingTop() == 0) {
			int dp = Math.round(getResources().getDisplayMetrics().density);
			setPadding(16 * dp, 8 * dp, 16 * dp, 8 * dp);
		}
		if (getBackground() == null && shape >= 0) {
			GradientDrawable background = new GradientDrawable();
			background.setShape(shape);
			background.setCornerRadius(2 * getResources().getDisplayMetrics().density);
			setBackground(background);
			setBackgroundColor(DEFAULT_COLOR);
		} else {
			Drawable background = getBackground();
			if (background instanceof ColorDrawable) {
				fitTextColor(((ColorDrawable) background).getColor());
			}
		}
	}

	@Override
	public void setBackgroundColor(int color) {
		if (getBackground() instanceof GradientDrawable) {
			((GradientDrawable) getBackground()).setColor(color);
			invalidate();
		} else {
			super.setBackgroundColor(color);
		}
		fitTextColor(color);
	}

	private void fitTextColor(int background) {
		if (hasTextColor || Color.alpha(background) < 128) {
			return;
		}
		int light = (Color.red(background) * 299 + Color.green(background) * 587
				+ Color.blue(background) * 114) / 1000;
		setTextColor(light > 150 ? 0xFF212121 : Color.WHITE);
	}

	/** Colour that shades the button while it is pressed. */
	public void setSecondaryColor(int color) {
		secondaryColor = (color & 0x00FFFFFF) | 0x60000000;
		invalidate();
	}

	/** No ripple is drawn, so its speed has no effect. */
	public void setRippleSpeed(float rippleSpeed) {
	}

	public TextView getTextView() {
		return this;
	}

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		setAlpha(isEnabled() ? 1f : 0.5f);
		invalidate();
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		if (isPressed()) {
			canvas.drawColor(secondaryColor);
		}
	}
}
