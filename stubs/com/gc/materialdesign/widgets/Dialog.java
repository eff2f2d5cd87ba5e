// Stand-in for the MaterialDesign library's message dialog: a title, a message, and cancel and
// accept buttons (both always present). A button click runs its listener, then dismisses.
package com.gc.materialdesign.widgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gc.materialdesign.views.ButtonFlat;

public class Dialog extends android.app.Dialog {
	private final ButtonFlat buttonAccept;
	private final ButtonFlat buttonCancel;
	private View.OnClickListener onAcceptListener;
	private View.OnClickListener onCancelListener;

	public Dialog(Context context, String title, String message) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		int dp = Math.round(context.getResources().getDisplayMetrics().density);

		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);
		root.setPadding(24 * dp, 24 * dp, 24 * dp, 8 * dp);

		TextView titleView = new TextView(context);
		titleView.setText(title);
		titleView.setTextColor(0xFF212121);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		titleView.setTypeface(Typeface.DEFAULT_BOLD);
		titleView.setPadding(0, 0, 0, 16 * dp);
		titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
		root.addView(titleView);

		TextView messageView = new TextView(context);
		messageView.setText(message);
		messageView.setTextColor(0xFF424242);
		messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		root.addView(messageView);

		LinearLayout buttons = new LinearLayout(context);
		buttons.setGravity(Gravity.END);
		buttons.setPadding(0, 16 * dp, 0, 0);
		buttonCancel = addButton(buttons, context.getString(android.R.string.cancel));
		buttonAccept = addButton(buttons, context.getString(android.R.string.ok));
		root.addView(buttons);
		setContentView(root);

		buttonAccept.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onAcceptListener != null) {
					onAcceptListener.onClick(v);
				}
				dismiss();
			}
		});
		buttonCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onCancelListener != null) {
					onCancelListener.onClick(v);
				}
				dismiss();
			}
		});
	}

	private static ButtonFlat addButton(LinearLayout row, String text) {
		ButtonFlat button = new ButtonFlat(row.getContext(), null);
		button.setText(text);
		button.setTextColor(0xFF1E88E5);
		button.setTypeface(Typeface.DEFAULT_BOLD);
		row.addView(button);
		return button;
	}

	public void setOnAcceptButtonClickListener(View.OnClickListener listener) {
		onAcceptListener = listener;
	}

	public void setOnCancelButtonClickListener(View.OnClickListener listener) {
		onCancelListener = listener;
	}

	public ButtonFlat getButtonAccept() {
		return buttonAccept;
	}

	public ButtonFlat getButtonCancel() {
		return buttonCancel;
	}
}
