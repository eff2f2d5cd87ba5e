// Stand-in for the imagezoom library's ImageViewTouch (the called members exist in no served
// release): an ImageView that fits its image to the view, zooms with a pinch (1x to 4x), pans
// the zoomed image with a drag, and reports scale gestures and single taps to its listener.
package it.sephiroth.android.library.imagezoom;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

public class ImageViewTouch extends ImageView {
	private static final float MAX_SCALE = 4f;

	public interface OnPageScaleListener {
		void onScaleBegin();

		void onScaleEnd(float scale);

		void onSingleTapUp();
	}

	private final Matrix baseMatrix = new Matrix();
	private final Matrix zoomMatrix = new Matrix();
	private float scale = 1f;
	private boolean fitToScreen;
	private OnPageScaleListener scaleListener;
	private final ScaleGestureDetector scaleDetector;
	private final GestureDetector gestureDetector;

	public ImageViewTouch(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScaleBegin(ScaleGestureDetector detector) {
				if (scaleListener != null) {
					scaleListener.onScaleBegin();
				}
				return true;
			}

			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				float target = Math.max(1f, Math.min(MAX_SCALE, scale * detector.getScaleFactor()));
				setScale(target, detector.getFocusX(), detector.getFocusY());
				return true;
			}

			@Override
			public void onScaleEnd(ScaleGestureDetector detector) {
				if (scaleListener != null) {
					scaleListener.onScaleEnd(scale);
				}
			}
		});
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				if (scale <= 1f || scaleDetector.isInProgress()) {
					return false;
				}
				zoomMatrix.postTranslate(-distanceX, -distanceY);
				applyMatrix();
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				if (scaleListener != null) {
					scaleListener.onSingleTapUp();
				}
				return true;
			}
		});
	}

	/** true: the image is scaled up or down to fill the view; false: only a larger one shrinks. */
	public void setFitToScreen(boolean fitToScreen) {
		this.fitToScreen = fitToScreen;
		updateBaseMatrix();
	}

	public void setOnScaleListener(OnPageScaleListener listener) {
		scaleListener = listener;
	}

	@Override
	public void setImageBitmap(Bitmap bitmap) {
		super.setImageBitmap(bitmap);
		zoomMatrix.reset();
		scale = 1f;
		updateBaseMatrix();
	}

	/** Zooms about the view's centre to scale, over durationMs. */
	public void zoomTo(float targetScale, long durationMs) {
		ValueAnimator animator = ValueAnimator.ofFloat(scale, targetScale);
		animator.setDuration(durationMs);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				setScale((Float) animation.getAnimatedValue(), getWidth() / 2f, getHeight() / 2f);
			}
		});
		animator.start();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		updateBaseMatrix();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		gestureDetector.onTouchEvent(event);
		return true;
	}

	private void setScale(float newScale, float focusX, float focusY) {
		float factor = newScale / scale;
		zoomMatrix.postScale(factor, factor, focusX, focusY);
		scale = newScale;
		applyMatrix();
	}

	private void updateBaseMatrix() {
		Drawable drawable = getDrawable();
		int width = getWidth();
		int height = getHeight();
		baseMatrix.reset();
		if (drawable != null && width > 0 && height > 0 && drawable.getIntrinsicWidth() > 0
				&& drawable.getIntrinsicHeight() > 0) {
			float dw = drawable.getIntrinsicWidth();
			float dh = drawable.getIntrinsicHeight();
			float fit = Math.min(width / dw, height / dh);
			if (!fitToScreen) {
				fit = Math.min(fit, 1f);
			}
			baseMatrix.postScale(fit, fit);
			baseMatrix.postTranslate((width - dw * fit) / 2f, (height - dh * fit) / 2f);
		}
		applyMatrix();
	}

	/** Keeps the zoomed image centred where it is smaller than the view, and its edges outside. */
	private void applyMatrix() {
		Matrix matrix = new Matrix(baseMatrix);
		matrix.postConcat(zoomMatrix);
		Drawable drawable = getDrawable();
		if (drawable != null && getWidth() > 0 && getHeight() > 0) {
			RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
			matrix.mapRect(rect);
			float dx = shift(rect.left, rect.right, getWidth());
			float dy = shift(rect.top, rect.bottom, getHeight());
			zoomMatrix.postTranslate(dx, dy);
			matrix.postTranslate(dx, dy);
		}
		setImageMatrix(matrix);
	}

	private static float shift(float start, float end, int size) {
		if (end - start <= size) {
			return (size - (end - start)) / 2f - start;
		}
		if (start > 0) {
			return -start;
		}
		if (end < size) {
			return size - end;
		}
		return 0;
	}
}
