package com.telnodor.hidesecrets.patternlock.lockpattern.widget;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.telnodor.hidesecrets.R;

/**
 * A 3x3 grid of dots on which the user draws a pattern with a finger. Cells are numbered 0 to 8,
 * row by row from the top left. The pattern goes to the listener when the finger lifts.
 */
public class LockPatternView extends View {

	public interface OnPatternListener {
		void onPatternDetected(List<Integer> pattern);
	}

	private static final int COLOR_DOT = Color.parseColor("#757575");
	private static final int COLOR_SELECTED = Color.parseColor("#1E88E5");
	private static final int COLOR_WRONG = Color.parseColor("#E53935");

	private final ArrayList<Integer> pattern = new ArrayList<Integer>();
	private final boolean[] selected = new boolean[9];
	private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint pathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private OnPatternListener listener;
	private boolean isWrong = false;
	private boolean isDrawing = false;
	private float touchX, touchY;

	public LockPatternView(Context context) {
		this(context, null);
	}

	public LockPatternView(Context context, AttributeSet attrs) {
		super(context, attrs);
		dotPaint.setStyle(Paint.Style.FILL);
		pathPaint.setStyle(Paint.Style.STROKE);
		pathPaint.setStrokeCap(Paint.Cap.ROUND);
	}

	public void setOnPatternListener(OnPatternListener listener) {
		this.listener = listener;
	}

	/** The cells drawn so far, in drawing order. */
	public List<Integer> getPattern() {
		return new ArrayList<Integer>(pattern);
	}

	public void clearPattern() {
		pattern.clear();
		Arrays.fill(selected, false);
		isWrong = false;
		isDrawing = false;
		invalidate();
	}

	/** Shows the drawn pattern in red until the next touch. */
	public void setWrong() {
		isWrong = true;
		invalidate();
	}

	/** The String form of a pattern that is stored and compared: its cell numbers as digits. */
	public static String patternToString(List<Integer> cells) {
		StringBuilder sb = new StringBuilder();
		for (int cell : cells) {
			sb.append(cell);
		}
		return sb.toString();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
		int size = Math.min(width, height);
		setMeasuredDimension(size, size);
	}

	private float cellSize() {
		return getWidth() / 3f;
	}

	private float centerX(int cell) {
		return (cell % 3 + 0.5f) * cellSize();
	}

	private float centerY(int cell) {
		return (cell / 3 + 0.5f) * cellSize();
	}

	/** The cell whose dot is under (x, y), or -1. */
	private int hitCell(float x, float y) {
		float size = cellSize();
		if (size <= 0 || x < 0 || y < 0 || x >= getWidth() || y >= getWidth())
			return -1;
		int cell = (int) (y / size) * 3 + (int) (x / size);
		float dx = x - centerX(cell), dy = y - centerY(cell);
		return Math.sqrt(dx * dx + dy * dy) < size * 0.35f ? cell : -1;
	}

	private void addCell(int cell) {
		if (cell < 0 || selected[cell])
			return;
		if (!pattern.isEmpty()) {
			// A straight line over a dot between the last one and this one takes it too.
			int last = pattern.get(pattern.size() - 1);
			int row = last / 3 + cell / 3, col = last % 3 + cell % 3;
			if (row % 2 == 0 && col % 2 == 0 && !selected[row / 2 * 3 + col / 2]) {
				selected[row / 2 * 3 + col / 2] = true;
				pattern.add(row / 2 * 3 + col / 2);
			}
		}
		selected[cell] = true;
		pattern.add(cell);
		if (pattern.size() == 1)
			announce(R.string.lock_pattern_started);
	}

	private void announce(int resId) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
			LockPatternViewCompat.announceForAccessibility(this, getContext(), resId);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled())
			return false;
		float x = event.getX(), y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			clearPattern();
			isDrawing = true;
			addCell(hitCell(x, y));
			break;
		case MotionEvent.ACTION_MOVE:
			// Steps along the move, so that a fast finger does not jump over a dot.
			float step = cellSize() / 4;
			int steps = step > 0 ? (int) (Math.hypot(x - touchX, y - touchY) / step) : 0;
			for (int i = 1; i <= steps; i++) {
				addCell(hitCell(touchX + (x - touchX) * i / (steps + 1), touchY + (y - touchY) * i / (steps + 1)));
			}
			addCell(hitCell(x, y));
			break;
		case MotionEvent.ACTION_UP:
			isDrawing = false;
			if (!pattern.isEmpty()) {
				announce(R.string.lock_pattern_completed);
				if (listener != null)
					listener.onPatternDetected(getPattern());
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			clearPattern();
			break;
		}
		touchX = x;
		touchY = y;
		invalidate();
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float size = cellSize();
		int color = isWrong ? COLOR_WRONG : COLOR_SELECTED;
		pathPaint.setColor(color);
		pathPaint.setStrokeWidth(size / 12);
		for (int i = 1; i < pattern.size(); i++) {
			canvas.drawLine(centerX(pattern.get(i - 1)), centerY(pattern.get(i - 1)),
					centerX(pattern.get(i)), centerY(pattern.get(i)), pathPaint);
		}
		if (isDrawing && !pattern.isEmpty()) {
			int last = pattern.get(pattern.size() - 1);
			canvas.drawLine(centerX(last), centerY(last), touchX, touchY, pathPaint);
		}
		for (int cell = 0; cell < 9; cell++) {
			dotPaint.setColor(selected[cell] ? color : COLOR_DOT);
			canvas.drawCircle(centerX(cell), centerY(cell), size * (selected[cell] ? 0.13f : 0.08f), dotPaint);
		}
	}
}
