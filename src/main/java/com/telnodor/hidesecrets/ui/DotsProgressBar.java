package com.telnodor.hidesecrets.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of dots in which one dot after another is lit while the progress runs.
 */
public class DotsProgressBar extends View {

	private static final long STEP_DELAY = 300;
	private static final int ACTIVE_COLOR = Color.rgb(0x3B, 0xB0, 0xEC);

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Handler handler = new Handler();
	private int dotsCount = 5;
	private int activeDot = 0;
	private boolean running = false;

	private final Runnable step = new Runnable() {
		@Override
		public void run() {
			if (running) {
				activeDot = (activeDot + 1) % dotsCount;
				invalidate();
				handler.postDelayed(this, STEP_DELAY);
			}
		}
	};

	public DotsProgressBar(Context context) {
		super(context);
	}

	public DotsProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDotsCount(int count) {
		dotsCount = Math.max(1, count);
		activeDot = 0;
		invalidate();
	}

	public void start() {
		if (!running) {
			running = true;
			handler.postDelayed(step, STEP_DELAY);
		}
	}

	public void stop() {
		running = false;
		handler.removeCallbacks(step);
	}

	@Override
	protected void onDetachedFromWindow() {
		stop();
		super.onDetachedFromWindow();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float cellWidth = (float) getWidth() / dotsCount;
		float radius = Math.min(cellWidth, getHeight()) / 4f;
		float cy = getHeight() / 2f;
		for (int i = 0; i < dotsCount; i++) {
			paint.setColor(i == activeDot ? ACTIVE_COLOR : Color.LTGRAY);
			canvas.drawCircle(cellWidth * i + cellWidth / 2f, cy, i == activeDot ? radius * 1.3f : radius, paint);
		}
	}
}
