/*
 * Loads downsampled bitmaps from file paths on one background thread and posts them to image views
 * through the shared path cache. displayImage answers from the cache, or shows the placeholder and
 * queues a request. The queue is a stack, so the newest request is served first, and older
 * requests for the same view are dropped. The worker waits on the stack's monitor, then decodes
 * and caches each bitmap. It posts the result only if the view's tag still equals the requested
 * path, so callers must tag each view with its path.
 */
package com.telnodor.hidesecrets.media.images;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.telnodor.hidesecrets.R;

import java.util.Stack;

public class ImageLazyListLoader {
	
	private PhotosQueue photosQueue = new PhotosQueue();
	private PhotosLoader photoLoaderThread = new PhotosLoader();
	
	private static final int stub_id = R.drawable.ic_launcher;

	public ImageLazyListLoader(Context context) {
		// Runs the worker just below normal priority so decoding yields to the UI thread.
		photoLoaderThread.setPriority(Thread.NORM_PRIORITY - 1);
	}

	public void displayImage(String url, ImageView imageView) {
		Bitmap cached = ImageConstants.PATH_TO_BITMAP.get(url);
		if (cached != null)
			imageView.setImageBitmap(cached);
		else {
			queuePhoto(url, imageView);
			imageView.setImageResource(stub_id);
		}
	}

	private void queuePhoto(String url, ImageView imageView) {
		// This ImageView might have been used for other images, so we clear
		// the queue of old tasks before starting.
		ImagesToLoad imageToLoad = new ImagesToLoad(url, imageView);
		
		synchronized (photosQueue.photosToLoad) {
			photosQueue.clean(imageView);
			photosQueue.photosToLoad.push(imageToLoad);
			photosQueue.photosToLoad.notifyAll();
		}

		// start thread if it's not started yet
		if (photoLoaderThread.getState() == Thread.State.NEW)
			photoLoaderThread.start();
	}

	/**
	 * First reads only the bounds, then picks a power-of-two sample size. For 1600x1200 the loop
	 * goes 800x600, 400x300, 200x150, then stops because 150/2 is below 100, giving scale 8. If
	 * the bounds cannot be read, the width is -1, the scale stays 1 and the decode returns null.
	 */
	private Bitmap getBitmap(String path) {
		final int IMAGE_MAX_SIZE = ImageConstants.BASE_SIZE;
		BitmapFactory.Options btmOptions = new BitmapFactory.Options();
		btmOptions.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, btmOptions);

		int scale = 1;
		int width_tmp = btmOptions.outWidth, height_tmp = btmOptions.outHeight;
		while (true) {
			if (width_tmp / 2 < IMAGE_MAX_SIZE || height_tmp / 2 < IMAGE_MAX_SIZE)
				break;
			width_tmp /= 2;
			height_tmp /= 2;
			scale *= 2;
		}

		// decode with inSampleSize
		btmOptions.inSampleSize = scale;
		btmOptions.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, btmOptions);
	}
	
	public void stopThread() {		
		photoLoaderThread.interrupt();
	}

	class PhotosQueue {
		private Stack<ImagesToLoad> photosToLoad = new Stack<ImagesToLoad>();

		/**
		 * Called under the stack's lock. The index advances only when nothing was removed, so
		 * adjacent matches are not skipped.
		 */
		public void clean(ImageView image) {
			for (int j = 0; j < photosToLoad.size();) {
				try {
					if (photosToLoad.get(j).imageView == image)
						photosToLoad.remove(j);
					else
						++j;
				} catch (ArrayIndexOutOfBoundsException e) {
					e.printStackTrace();
				}
			}
		}
	}

	class PhotosLoader extends Thread {
		@Override
		public void run() {
			try {
				while (true) {
					// thread waits until there are images in the
					// queue to be loaded
					synchronized (photosQueue.photosToLoad) {
						// wait releases the lock until queuePhoto calls notifyAll after pushing.
						if (photosQueue.photosToLoad.size() == 0)
							photosQueue.photosToLoad.wait();
					}
					
					if (photosQueue.photosToLoad.size() != 0) {
						ImagesToLoad photoToLoad;
						synchronized (photosQueue.photosToLoad) {
							// Rechecked under the lock, because the size test above ran without
							// holding it.
							if (photosQueue.photosToLoad.size() == 0)
								continue;
							photoToLoad = photosQueue.photosToLoad.pop();
						}

						Bitmap bmp = getBitmap(photoToLoad.path);
						if (bmp != null)
							ImageConstants.PATH_TO_BITMAP.put(photoToLoad.path, bmp);
						// Recycled views may since have been given another path. The bitmap is
						// still cached, but it is shown only for a matching tag.
						if (photoToLoad.imageView.getTag().toString().equals(photoToLoad.path)) {
							BitmapDisplayer bd = new BitmapDisplayer(bmp, photoToLoad.imageView);
							// The view's context must be an Activity so the result can be posted
							// to the UI thread.
							Activity a = (Activity) photoToLoad.imageView.getContext();
							a.runOnUiThread(bd);
						}
					}
					// Thread.interrupted clears the flag. An interrupt during wait ends the loop
					// through the catch instead.
					if (Thread.interrupted())
						break;
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	// Used to display bitmap in the UI thread
	class BitmapDisplayer implements Runnable {
		private Bitmap bitmap;
		private ImageView imageView;

		public BitmapDisplayer(Bitmap b, ImageView i) {
			bitmap = b;
			imageView = i;
		}

		/**
		 * Runs on the UI thread. A failed decode falls back to the placeholder.
		 */
		public void run() {
			if (bitmap != null)
				imageView.setImageBitmap(bitmap);
			else
				imageView.setImageResource(stub_id);
		}
	}

	private class ImagesToLoad {
		public String path;
		public ImageView imageView;

		public ImagesToLoad(String p, ImageView i) {
			path = p;
			imageView = i;
		}
	}
}
