package com.telnodor.hidesecrets.media.images.imageviewer;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager whose swiping can be turned off, so that a zoomed image pans instead of paging.
 */
public class DeactivableViewPager extends ViewPager {

	private boolean isActive = true;

	public DeactivableViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void activate() {
		isActive = true;
	}

	public void deactivate() {
		isActive = false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return isActive && super.onInterceptTouchEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return isActive && super.onTouchEvent(event);
	}
}
