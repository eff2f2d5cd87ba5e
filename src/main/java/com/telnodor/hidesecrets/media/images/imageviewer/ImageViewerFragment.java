/*
 * Shows a swipeable, full-screen pager of hidden images whose paths arrive in the fragment
 * arguments. It lets the user delete, unhide, rotate, save the rotation back into the file, or
 * share the current image by Facebook, Twitter or email. Slow file work runs on background
 * threads, which report through message codes to mHandler; mHandler runs on the main thread and
 * updates the dialogs, the path list and the pager. One Matrix holds the rotation for the current
 * page, and operation_mode tells the worker thread which file operation to run. The database
 * adapter is opened when the view is created and closed on the way back out.
 */
package com.telnodor.hidesecrets.media.images.imageviewer;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore.Images;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.gc.materialdesign.views.ButtonRectangle;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.telnodor.hidesecrets.R;
import com.telnodor.hidesecrets.db.DBAdapter;
import com.telnodor.hidesecrets.db.models.FilesDataModel;
import com.telnodor.hidesecrets.main.MainUtility;
import com.telnodor.hidesecrets.media.DirectoryBrowserManager;
import com.telnodor.hidesecrets.media.MediaConstants;
import com.telnodor.hidesecrets.media.MediaUtility;
import com.telnodor.hidesecrets.media.images.ImageUtility;
import com.telnodor.hidesecrets.media.operations.OperationsUtility;
import com.telnodor.hidesecrets.media.operations.hideUnhide.HideUnhideConstants;
import com.telnodor.hidesecrets.mediascanner.SingleMediaScanner;
import com.telnodor.hidesecrets.slidingmenu.BaseFragment;
import com.telnodor.hidesecrets.slidingmenu.MainActivity;
import com.telnodor.hidesecrets.ui.CustomImageTextView;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

import org.apache.commons.io.FileUtils;
import org.brickred.socialauth.android.DialogListener;
import org.brickred.socialauth.android.SocialAuthAdapter;
import org.brickred.socialauth.android.SocialAuthError;
import org.brickred.socialauth.android.SocialAuthListener;

/**
 * Fragment for image preview
 * */
public class ImageViewerFragment extends BaseFragment implements View.OnClickListener {
	/**
	 * Root of the inflated layout; widget lookups and unHideImages read from it.
	 */
	private View view;
	/**
	 * The current page's image view is found by the tag equal to its position, so rotation and
	 * zoom reset depend on that tag.
	 */
	private DeactivableViewPager viewPager;
	/**
	 * Paths come from the "imagesPathList" argument and are indexed by the pager's current item;
	 * mHandler removes an entry after a successful delete or unhide.
	 */
	private ArrayList<String> imagesPathList;
	private MyImagePagerAdapter pagerAdapter;
	/**
	 * Static, so it refers to the layout of the most recently created instance.
	 */
	public static LinearLayout ll_Actions;
	private ButtonRectangle btn_imagepager_delete_new, btn_imagepager_unhide;
	private DBAdapter dbFiles;
	/**
	 * Horizontal progress dialog for delete and unhide; unHideImages replaces it with the dialog
	 * OperationsUtility returns, so SET_SCANNER_DIALOG can dismiss either one.
	 */
	private ProgressDialog loadingDialog;
	/**
	 * Dialog returned by setScannerDialog; the DISMISS_SCANNER_DIALOG case closes it.
	 */
	private ProgressDialog imageLoadingDialog;
	/**
	 * Save dialog; dismissDialog closes it and sets it to null, so each save builds a new one.
	 */
	private ProgressDialog pd;
	/**
	 * Total rotation for the current page; for example, two clockwise clicks give 180 degrees, and
	 * one counter-clockwise click after that leaves 90. It is reset on a page change and after a
	 * successful save.
	 */
	private Matrix matrix;
	public static LinearLayout ll_imagepagerview_actions;
	private CustomImageTextView btn_imagepager_rotate_cw,
			btn_imagepager_rotate_ccw, btn_imagepager_save, btn_imagepager_share;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.imagepagerview_new, null);
		getWidgetReferences();
		bindEventHandler();
		// Closes any adapter left from an earlier view of this fragment before a new one is
		// opened.
		if (dbFiles != null) {
			dbFiles.close();
		}
		dbFiles = new DBAdapter(getActivity());
		dbFiles.open();
		matrix = new Matrix();
		viewPager
				.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
					@Override
					public void onPageSelected(int position) {
						// A fresh matrix keeps one page's rotation from carrying over to the next
						// page.
						matrix = new Matrix();
					}
					@Override
					public void onPageScrolled(int arg0, float arg1, int arg2) {
					}
					@Override
					public void onPageScrollStateChanged(int arg0) {
					}
				});
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Bundle bundle = getArguments();
		imagesPathList = bundle.getStringArrayList("imagesPathList");
		// Defaults to -1 when the argument is absent.
		int imageToDisplayIndex = bundle.getInt("index", -1);
		// Only a non-empty list gets an adapter and the progress dialog.
		if (imagesPathList != null && imagesPathList.size() > 0) {
			pagerAdapter = new MyImagePagerAdapter(getActivity(),
					imagesPathList, viewPager);
			viewPager.setAdapter(pagerAdapter);
			viewPager.setCurrentItem(imageToDisplayIndex);
			prepareDialog();
		}
	}

	/**
	 * get Reference of Widget
	 * */
	private void getWidgetReferences() {
		btn_imagepager_share = (CustomImageTextView) view.findViewById(R.id.btn_imagepager_share);
		btn_imagepager_save = (CustomImageTextView) view.findViewById(R.id.btn_imagepager_save);
		btn_imagepager_rotate_ccw = (CustomImageTextView) view.findViewById(R.id.btn_imagepager_rotate_ccw);
		btn_imagepager_rotate_cw = (CustomImageTextView) view.findViewById(R.id.btn_imagepager_rotate_cw);
		viewPager = (DeactivableViewPager) view.findViewById(R.id.vp_imageviewer_new);
		ll_imagepagerview_actions = (LinearLayout) view.findViewById(R.id.ll_imagepagerview_actions);
		ll_Actions = (LinearLayout) view.findViewById(R.id.ll_imagepager_actions_new);
		btn_imagepager_delete_new = (ButtonRectangle) view.findViewById(R.id.btn_imagepager_delete_new);
		btn_imagepager_unhide = (ButtonRectangle) view.findViewById(R.id.btn_imagepager_unhide);
		// Both buttons get the same ripple speed.
		btn_imagepager_delete_new.setRippleSpeed(50);
		btn_imagepager_unhide.setRippleSpeed(50);

	}

	/**
	 * bind Click Event of Widget
	 * */
	private void bindEventHandler() {
		btn_imagepager_delete_new.setOnClickListener(this);
		btn_imagepager_unhide.setOnClickListener(this);
		btn_imagepager_rotate_cw.setOnClickListener(this);
		btn_imagepager_rotate_ccw.setOnClickListener(this);
		btn_imagepager_save.setOnClickListener(this);
		btn_imagepager_share.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Dispatches by widget identity.
		if (v == btn_imagepager_delete_new) {
			onDeleteClick();
		} else if (v == btn_imagepager_unhide) {
			// Mode 3 is set before the choice is made, so the worker thread copies the file back
			// if the first item is picked. The dialog sends code 20, and mHandler passes msg.arg1
			// as the chosen index.
			operation_mode = 3;
			String[] itemsArray = {getString(R.string.to_original_path),getString(R.string.to_new_path)};
			String[] iconArray = new String[] { getString(R.string.icon_files),getString(R.string.icon_edit), };
			MainUtility.showCustomSelectItemAlertDialog(getActivity(),
					getString(R.string.unhide), mHandler, 20, itemsArray,
					iconArray, null);
		} else if (v == btn_imagepager_rotate_cw) {
			rotateCW();
		} else if (v == btn_imagepager_rotate_ccw) {
			rotateCCW();
		} else if (v == btn_imagepager_save) {
			// Saves the current page's file using the rotation built up so far.
			clickOnSaveButton(imagesPathList.get(viewPager.getCurrentItem()),
					matrix);
		} else if (v == btn_imagepager_share) {
			// Item order matters: code 21 reaches handleShareEvent, where index 0 is Facebook, 1
			// is Twitter and 2 is email.
			String[] itemsArray = { getString(R.string.facebook),getString(R.string.twitter),getString(R.string.email)};
			String[] iconArray = new String[] { getString(R.string.icon_facebook),getString(R.string.icon_twitter),getString(R.string.icon_mail_forward), };
			MainUtility.showCustomSelectItemAlertDialog(getActivity(),
					getActivity().getString(R.string.share), mHandler, 21,
					itemsArray, iconArray, null);
		}
	}

	/**
	 * Handler On Click Unhide button.
	 * */
	private void handleToEvent(int position) {
		// Index 0 restores the file to the path the database recorded for it; index 1 lets the
		// user pick a folder.
		switch (position) {
		case 0:
			File currentImageFile = new File(imagesPathList.get(viewPager
					.getCurrentItem()));
			// The lookup uses the file name under the HIDDEN mode. If it returns null,
			// performOperation switches to mode 6 and reports failure.
			String destinationPath = dbFiles.getFilePath(
					currentImageFile.getName(), HideUnhideConstants.HIDDEN);
			String sourcePath = currentImageFile.getAbsolutePath();
			performOperation(sourcePath, destinationPath);
			break;
		case 1:
			((MainActivity) getActivity()).getSupportActionBar().show();
			((MainActivity) getActivity()).getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			// The chosen folder comes back as a "DirectoryBrowserManager" broadcast, which
			// brOnActivityResult passes to unHideImages.
			ArrayList<String> selectedPathList = new ArrayList<String>();
			selectedPathList.add(imagesPathList.get(viewPager.getCurrentItem()));
			Bundle data = new Bundle();
			data.putStringArrayList("selectedPathList", selectedPathList);
			replaceFragment(new DirectoryBrowserManager(), data, true);
			break;
		}
	}

	/**
	 * Handler On Click Share button.
	 * */
	private void handleShareEvent(int position) {
		// A new adapter is made for each share. Indexes 0 and 1 of providers match the first two
		// dialog items, and a successful login continues in ResponseListener.onComplete.
		socialAuthAdapter = new SocialAuthAdapter(new ResponseListener());
		providers = new SocialAuthAdapter.Provider[] { SocialAuthAdapter.Provider.FACEBOOK, SocialAuthAdapter.Provider.TWITTER };
		switch (position) {
		case 0:
			socialAuthAdapter.authorize(getActivity(), providers[position]);
			break;
		case 1:
			socialAuthAdapter.authorize(getActivity(), providers[position]);
			break;
		case 2:
			shareMail();
			break;
		}
	}

	private void shareMail() {
		// Mail needs a connection; without one, only a toast is shown.
		if (MainUtility.isOnline(getActivity())) {
			String email = "";
			Intent sendIntent = new Intent(Intent.ACTION_SEND);
			sendIntent.setType("plain/text");
			File dir = new File(imagesPathList.get(viewPager.getCurrentItem()));
			// The current file is attached as a file Uri stream, and the user picks the mail app
			// from a chooser.
			sendIntent.putExtra(Intent.EXTRA_STREAM,
					Uri.fromFile(new File(dir, "")));
			sendIntent.putExtra(Intent.EXTRA_TEXT, email);
			startActivity(Intent.createChooser(sendIntent,
					getActivity().getString(R.string.choose_an_email_client)));
		} else {
			Toast.makeText(getActivity(),
					R.string.please_make_sure_your_internet_is_working_properly,
					Toast.LENGTH_LONG).show();
		}
	}
	/**
	 * Prepare Progress Dialog for file operations
	 * */
	private void prepareDialog() {
		// The dialog cannot be cancelled, so it stays until mHandler dismisses it after the
		// operation.
		loadingDialog = new ProgressDialog(getActivity());
		loadingDialog.setCancelable(false);
		loadingDialog.setMessage(getActivity().getString(R.string.hiding));
		loadingDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
	}

	/**
	 * On Clicked Delete button
	 * */
	private void onDeleteClick() {
		// Receives the confirmation dialog's result: code 0 starts the delete, and code 1 animates
		// the zoom back to scale 1 and reactivates the pager.
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 0) {
					// Mode 2 is set before the worker starts. The empty destination is not null,
					// so performOperation keeps this mode and does not switch to 6.
					operation_mode = 2;
					String sourcePath = imagesPathList.get(viewPager
							.getCurrentItem());
					performOperation(sourcePath, "");
				}
				if (msg.what == 1) {
					ImageViewTouch iv_ImageDisplayer2 = (ImageViewTouch) viewPager
							.findViewWithTag(viewPager.getCurrentItem())
							.findViewById(R.id.iv_imagepagerview_sdimages);
					iv_ImageDisplayer2.zoomTo(1, 200);
					viewPager.activate();
				}
				super.handleMessage(msg);
			}
		};
		MainUtility.showAlertDialog(getActivity(), getActivity().getString(
				R.string.delete_image),
				getActivity().getString(R.string.would_you_like_to_delete_this_image),
				handler);
	}

	/**
	 * Handle Click on Cw button
	 * */
	private void rotateCW() {
		// Finds the visible page's image view, adds 90 degrees to the shared matrix, and passes
		// the file path with the whole matrix to ImageUtility.setBitmap.
		ImageViewTouch iv_ImageDisplayer2 = (ImageViewTouch) viewPager
				.findViewWithTag(viewPager.getCurrentItem()).findViewById(
						R.id.iv_imagepagerview_sdimages);
		matrix.postRotate(90);
		ImageUtility
				.setBitmap(getActivity(), imagesPathList.get(viewPager
						.getCurrentItem()), matrix, iv_ImageDisplayer2);
		iv_ImageDisplayer2.invalidate();
	}

	/**
	 * Handle Click on Ccw button
	 * */

	private void rotateCCW() {
		ImageViewTouch iv_ImageDisplayer1 = (ImageViewTouch) viewPager
				.findViewWithTag(viewPager.getCurrentItem()).findViewById(
						R.id.iv_imagepagerview_sdimages);
		// Same steps as rotateCW, with -90, so one click in each direction cancels out.
		matrix.postRotate(-90);
		ImageUtility
				.setBitmap(getActivity(), imagesPathList.get(viewPager
						.getCurrentItem()), matrix, iv_ImageDisplayer1);
		iv_ImageDisplayer1.invalidate();
	}

	/**
	 * Shows the save dialog, then loads the image through ImageLoader. On success, a worker thread
	 * decodes the file again at full size, rotates it by the matrix, and overwrites the same file.
	 * The worker reports code 15 or 16 to mHandler.
	 */
	private void clickOnSaveButton(final String path, final Matrix matrix) {
		showDialog();
		ImageLoader.getInstance().init(
				ImageUtility.getImageLoaderConfig(getActivity()));
		ImageLoader.getInstance().loadImage("file://" + path,
				new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						// A failed load ends the save with a toast, and the file is left
						// untouched.
						dismissDialog();
						MainUtility.popToast(getActivity(),
								getString(R.string.failed_to_load_image_));
					}

					@Override
					public void onLoadingComplete(final String imageUri,
							View view, final Bitmap bmp) {
						// Decoding and writing run off the main thread, and results come back only
						// through mHandler.
						Thread thread = new Thread(new Runnable() {
							@Override
							public void run() {
								File file = new File(path);
								// The loader's bitmap is capped at its cache size; the file is saved at its own.
								Bitmap full = BitmapFactory.decodeFile(path);
								// Filtering is on. A 90-degree matrix swaps the dimensions, so a
								// 400x300 image is written as 300x400.
								Bitmap tempBmp = Bitmap.createBitmap(full, 0, 0,
										full.getWidth(), full.getHeight(),
										matrix, true);
								String filename = file.getName();
								ContentValues values = new ContentValues();
								values.put(Images.Media.TITLE, filename);
								values.put(Images.Media.DATE_ADDED,
										System.currentTimeMillis());
								values.put(Images.Media.MIME_TYPE, "image/png");
								try {
									OutputStream fOut = new FileOutputStream(
											file);
									// The extension check is case-sensitive: "a.jpeg" is written
									// as JPEG at quality 100, while "a.JPG" or "a.png" is written
									// as PNG.
									tempBmp.compress(path.endsWith(".jpg") || path.endsWith(".jpeg")
											? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG,
											100, fOut);
									fOut.flush();
									fOut.close();
									mHandler.sendEmptyMessage(15);
								} catch (FileNotFoundException e) {
									e.printStackTrace();
									mHandler.sendEmptyMessage(16);
								} catch (IOException e) {
									e.printStackTrace();
									mHandler.sendEmptyMessage(16);
								}
							}
						});
						thread.start();
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
					}
				});
	}

	/**
	 * Shows a one-step progress dialog, then runs the mode chosen in operation_mode on a worker
	 * thread.
	 */
	private void performOperation(final String sourcePath,
			final String destinationPath) {
		showMyDialog(1);
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				File sourceFile = new File(sourcePath);
				File destinationFile = null;
				boolean success = true;

				// A null destination means no original path was found: mode 6 matches no case
				// below, and success stays false.
				if (destinationPath == null) {
					success = false;
					operation_mode = 6;
				} else {
					destinationFile = new File(destinationPath);
				}
				switch (operation_mode) {
				case 2:
					// Posts code 10 with the file name, then deletes the file through
					// OperationsUtility, which also gets mHandler.
					Message dmsg = new Message();
					dmsg.what = 10;
					dmsg.arg1 = 1;
					dmsg.obj = sourceFile.getName();
					mHandler.sendMessage(dmsg);
					ArrayList<String> filesPathList = new ArrayList<String>();
					filesPathList.add(sourceFile.getAbsolutePath().toString()
							.trim());
					success = OperationsUtility.deleteSelectedFiles(
							getActivity(), filesPathList,
							HideUnhideConstants.HIDDEN, mHandler);
					break;
				case 3:
					// Mode 3 copies the file to the original path and removes the hidden copy.
					success = copyFile(sourceFile, destinationFile);
					break;
				}
				if (success) {
					if (operation_mode != 2) {
						// The file is back at its original path, so its row goes.
						FilesDataModel filesDataModel = new FilesDataModel();
						filesDataModel.setFileName(sourceFile.getName());
						filesDataModel.setMode(HideUnhideConstants.HIDDEN);
						dbFiles.deleteFromFilesTable(filesDataModel);
					} else {
						// A delete removes the row matched by name, path and mode 2.
						FilesDataModel filesDataModel = new FilesDataModel();
						filesDataModel.setFileName(sourceFile.getName());
						filesDataModel.setFilePath(sourceFile
								.getAbsolutePath());
						filesDataModel.setMode(operation_mode);
						dbFiles.deleteFromFilesTable(filesDataModel);
					}
				}

				// Hands the outcome to mHandler; the SET_SCANNER_DIALOG case expects a Boolean in
				// msg.obj.
				MediaUtility.setScannerDialogShowMessage(mHandler, success);
			}
		});
		thread.start();
	}

	/**
	 * Copies the file and keeps its modification date (the third argument), deletes the source,
	 * and has the destination scanned with the source's MIME type. It returns false only on
	 * IOException; the result of the delete is not checked.
	 */
	private boolean copyFile(File sourceFile, File destinationFile) {
		boolean success = true;
		try {
			FileUtils.copyFile(sourceFile, destinationFile, true);
			sourceFile.delete();

			new SingleMediaScanner(getActivity(), destinationFile,
					MediaUtility.getMimeType(sourceFile));

		} catch (IOException e) {
			e.printStackTrace();
			success = false;
		}
		return success;

	}

	private void showMyDialog(int size) {
		// The maximum is the number of files; performOperation passes 1.
		loadingDialog.setMax(size);
		loadingDialog.setTitle(getActivity().getString(R.string.unhiding_file));
		loadingDialog.show();
	}

	/**
	 * Show and Dialog on Main UI Thread.
	 * */

	private void showDialog() {
		pd = MediaUtility
				.prepareDialog(getActivity(), getActivity().getString(R.string.saving),
						getActivity().getString(R.string.please_wait));
		pd.show();
	}

	private ProgressDialog mDialog;
	private SocialAuthAdapter.Provider[] providers;
	private SocialAuthAdapter socialAuthAdapter;

	/**
	 * Dismiss Dialog on Main UI Thread.
	 * */
	private void dismissDialog() {
		// Works when no dialog exists or it is already closed.
		if (pd != null && pd.isShowing()) {
			pd.dismiss();
		}
		pd = null;
	}

	/**
	 * Unhides the current image into the folder chosen in the directory browser and keeps the
	 * returned dialog, so the result handler can dismiss it.
	 */
	private void unHideImages(String customPath) {
		ArrayList<String> selectedPathList = new ArrayList<String>();
		selectedPathList.add(imagesPathList.get(viewPager.getCurrentItem()));
		loadingDialog = OperationsUtility.newUnhidingMediaFiles(
				(Activity) view.getContext(), selectedPathList, customPath,
				mHandler);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Clearing the menu leaves the viewer without action bar items.
		menu.clear();
		super.onCreateOptionsMenu(menu, inflater);
	}

	/**
	 * Built on the thread that creates the fragment, so worker threads and dialogs post here and
	 * the UI is changed only in handleMessage.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MediaConstants.SET_SCANNER_DIALOG:
				String popMsg = getActivity().getString(R.string.operation_successful);
				// On success the current entry is removed; for example, with three paths on page
				// 1, index 1 is removed and two remain.
				if (!(Boolean) msg.obj) {
					popMsg = getActivity().getString(R.string.operation_failed);
				} else if (imagesPathList != null && imagesPathList.size() > 0) {
					imagesPathList.remove(viewPager.getCurrentItem());
					pagerAdapter.notifyDataSetChanged();
				}
				MainUtility.popToast(getActivity(), popMsg);
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				// Each result is followed by the scanner dialog; DISMISS_SCANNER_DIALOG closes it
				// later.
				imageLoadingDialog = MediaUtility.setScannerDialog(getActivity(),
						mHandler);
				break;
			case MediaConstants.DISMISS_SCANNER_DIALOG:
				if (imageLoadingDialog != null && imageLoadingDialog.isShowing()) {
					imageLoadingDialog.dismiss();
				}
				// The pager is rebuilt and returns to the first page. If no images remain, the
				// viewer cleans up and leaves the back stack.
				if (imagesPathList != null && viewPager != null
						&& imagesPathList.size() > 0) {
					pagerAdapter = new MyImagePagerAdapter(getActivity(),
							imagesPathList, viewPager);
					viewPager.setAdapter(pagerAdapter);
					viewPager.setCurrentItem(0);
				} else {
					onBackEvent();
					getFragmentManager().popBackStackImmediate();
				}
				break;
			case 9:
				int bytesdone = msg.arg1;
				long fileSize = (Long) msg.obj;
				// Converts a byte count into a percentage; for example, 512 of 2048 bytes gives
				// 25.
				int progress = Math.round((float) bytesdone / (float) fileSize
						* 100);
				loadingDialog.setProgress(progress);
				loadingDialog.setMessage(msg.obj.toString());
				break;
			case MediaConstants.HIDDEN_PROGRESS:
				// arg1 is used as the progress value directly.
				int hprogress = msg.arg1;
				loadingDialog.setProgress(hprogress);
				loadingDialog.setMessage(msg.obj.toString());
				break;
			// Code 15 is a successful save and 16 a failed one, both sent by the save thread.
			case 15:
				dismissDialog();
				// The saved file holds the rotation now.
				matrix = new Matrix();
				MainUtility.popToast(getActivity(), getActivity().getString(R.string.file_saved));
				break;
			case 16:
				dismissDialog();
				MainUtility.popToast(getActivity(), getActivity().getString(R.string.file_save_failed));
				break;
			// Codes 20 and 21 come from the unhide and share choice dialogs, with the chosen index
			// in arg1.
			case 20:
				handleToEvent(msg.arg1);
				break;
			case 21:
				handleShareEvent(msg.arg1);
				break;
			}
		}
	};

	@Override
	public void onResume() {
		// The receiver is registered only while the fragment is resumed, matching the unregister
		// in onPause.
		getActivity().registerReceiver(brOnActivityResult,
				new IntentFilter("DirectoryBrowserManager"));
		super.onResume();
	}

	@Override
	public void onPause() {
		getActivity().unregisterReceiver(brOnActivityResult);
		super.onPause();
	}

	/**
	 * Reciver OnActivity Result
	 * */
	BroadcastReceiver brOnActivityResult = new BroadcastReceiver() {
		public void onReceive(Context c, Intent i) {
			// The "name" extra carries the destination folder for the unhide.
			String customPath = i.getStringExtra("name");
			unHideImages(customPath);
		}
	};
	/**
	 * Holds the mode of operation
	 * */
	private int operation_mode = -1;

	private void onBackEvent() {
		// Closes the database and restores the action bar and window flags before the fragment
		// leaves.
		dbFiles.close();
		((MainActivity) getActivity()).getSupportActionBar().show();
		((MainActivity) getActivity()).getWindow().clearFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	@Override
	public boolean onFragmentBackPressed() {
		onBackEvent();
		return false;
	}
	/**
	 * Login callback class for Twitter and Facebook. Uploads the current
	 * image once authorized.
	 * */
    private class ResponseListener implements DialogListener {
        /**
         * Runs after Facebook or Twitter login. It decodes the current file at full size (sample
         * size 1), shows mDialog, and starts an async upload whose result arrives in
         * UploadImageListener.
         */
        @Override
        public void onComplete(Bundle values) {
            try {
                File file = new File(imagesPathList.get(viewPager.getCurrentItem()));
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = 1;
                Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
                mDialog = ProgressDialog.show(getActivity(), "", getString(R.string.loading));
                socialAuthAdapter.uploadImageAsync("", file.getName(), bitmap, 100, new UploadImageListener());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        @Override
        public void onError(SocialAuthError socialAuthError) {
        }
        @Override
        public void onCancel() {
        }
        @Override
        public void onBack() {
        }
    }
    
    /**
     * Callback for image upload result.
     * */
    private final class UploadImageListener implements SocialAuthListener<Integer> {
        /**
         * Dismisses the loading dialog first. Status 200, 201 or 204 counts as uploaded, and a
         * null result ends in the NullPointerException branch with the failure toast.
         */
        @Override
        public void onExecute(String url, Integer result) {
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
            }
            try {
                if (result.intValue() == 200 || result.intValue() == 201 || result.intValue() == 204) {
                    MainUtility.popToast(getActivity(), getString(R.string.image_uploaded));
                } else {
                    MainUtility.popToast(getActivity(), getString(R.string.image_not_uploaded));
                }
            } catch (NullPointerException ex) {
                MainUtility.popToast(getActivity(), getString(R.string.image_not_uploaded));
            }
        }
        @Override
        public void onError(SocialAuthError e) {
            // An upload error closes the dialog and shows the same failure toast.
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
            }
            MainUtility.popToast(getActivity(), getString(R.string.image_not_uploaded));
        }
    }
}
