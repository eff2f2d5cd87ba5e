/*
 * Builds the pages of a ViewPager that shows one zoomable image per path in the list.
 * instantiateItem inflates each page when the pager asks for it and loads the image through
 * ImageUtility.setBitmap. It also gives each page a scale listener that turns the
 * DeactivableViewPager off while the image is zoomed, so pinch and pan gestures are not read as
 * swipes. A single tap toggles two action bars kept as static fields of ImageViewerFragment. The
 * constructor also writes the static BASE_VIEWER_WIDTH_SIZE from the screen size.
 */
package com.telnodor.hidesecrets.media.images.imageviewer;

import android.app.Activity;
import android.graphics.Matrix;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telnodor.hidesecrets.R;
import com.telnodor.hidesecrets.main.MainUtility;
import com.telnodor.hidesecrets.media.images.ImageUtility;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

import java.util.ArrayList;

public class MyImagePagerAdapter extends PagerAdapter {

	private ArrayList<String> imagesPathList;
	private LayoutInflater inflater;
	private Activity activity;
	private int mMobileWidth;
	private int mMobileHeight;
	/**
	 * Static, so each new adapter overwrites it for every reader; it is the shorter screen side
	 * less 100, e.g. 1080x1920 gives 980.
	 */
	public static int BASE_VIEWER_WIDTH_SIZE ;

	private DeactivableViewPager pager;

	public MyImagePagerAdapter(Activity activity,ArrayList<String> imagesPathList,DeactivableViewPager pager) {

		this.activity = activity;
		this.imagesPathList = imagesPathList;
		this.pager = pager;
		inflater = this.activity.getLayoutInflater();
		int[] mobileWidthHeight = MainUtility.getMobileWidthAndHeight(activity);
		mMobileWidth = mobileWidthHeight[0];
		mMobileHeight = mobileWidthHeight [1];
		if(mMobileWidth < mMobileHeight){
			BASE_VIEWER_WIDTH_SIZE = mMobileWidth - 100;
		}else{
			BASE_VIEWER_WIDTH_SIZE = mMobileHeight - 100;
		}
	}

	@Override
	public int getCount() {
		return imagesPathList.size();
	}
	
	@Override
	public void startUpdate(View arg0) {

	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Inflated with a null parent and attached by addView below, so the layout root's own
		// layout parameters are not applied.
		View tempView = inflater.inflate(R.layout.imagepagerviewlayout, null);
		String currentImagePath = imagesPathList.get(position);
		
		final ImageViewTouch iv_ImageDisplayer = (ImageViewTouch) tempView
				.findViewById(R.id.iv_imagepagerview_sdimages);

		
		Matrix matrix = new Matrix();
		ImageUtility.setBitmap(activity, currentImagePath, matrix, iv_ImageDisplayer);
		iv_ImageDisplayer.setFitToScreen(true);		
		
		// A new page follows the current state of ll_Actions, so its action bar matches the bar
		// already shown.
		if(ImageViewerFragment.ll_Actions.getVisibility() == View.VISIBLE){
			ImageViewerFragment.ll_imagepagerview_actions.setVisibility(View.VISIBLE);
		}else{
			ImageViewerFragment.ll_imagepagerview_actions.setVisibility(View.INVISIBLE);
		}
		//Add scale listener
		iv_ImageDisplayer.setOnScaleListener(new ImageViewTouch.OnPageScaleListener() {
			@Override
			public void onScaleEnd(float scale) {
				// Scale 1 is the fitted size; ending above it keeps swiping off so the user can
				// pan, ending at or below it turns swiping back on.
				if(scale > 1){
					pager.deactivate();
				}else{
					pager.activate();
				}
			}
			
			@Override
			public void onScaleBegin() {
				// Swiping stays off for the whole pinch, whatever scale it ends at.
				pager.deactivate();
			}

			@Override
			public void onSingleTapUp() {
				if(ImageViewerFragment.ll_imagepagerview_actions.getVisibility() == View.VISIBLE){
					ImageViewerFragment.ll_imagepagerview_actions.setVisibility(View.INVISIBLE);
					ImageViewerFragment.ll_Actions.setVisibility(View.INVISIBLE);
				}else{
					ImageViewerFragment.ll_imagepagerview_actions.setVisibility(View.VISIBLE);
					ImageViewerFragment.ll_Actions.setVisibility(View.VISIBLE);
				}
			}
		});
		
		tempView.setTag(position);
		((ViewPager) container).addView(tempView, 0);
		return tempView;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The page view is also its key object, so identity is the whole test.
		return (view == (View) object);
	}

	@Override
	public void destroyItem(View collection, int position, Object view) {
		((ViewPager) collection).removeView((View) view);
	}

	@Override
	public Parcelable saveState() {

		// Nothing is saved, and restoreState ignores what it receives.
		return null;
	}

	@Override
	public void restoreState(Parcelable arg0, ClassLoader arg1) {

	}

	@Override
	public void finishUpdate(View arg0) {

	}
}
