/*
 * Hosts the main screen: a navigation drawer fragment plus one content fragment picked by menu
 * position. onCreate reads the "menu_category" extra, hands it to the drawer as its selected
 * position and installs the drawer. Drawer picks come back through onNavigationDrawerItemSelected,
 * and a re-delivered intent through onNewIntent; both map positions to fragments with
 * getSelectedFragment and install them with replaceMainFragment. Back presses are broadcast as
 * "OnBackPressed", and an "acknowledgement" broadcast then decides whether to pop the back stack
 * or leave for MainMenu. The static instance, mTitle and currentFragment are shared by these
 * paths.
 */
package com.telnodor.hidesecrets.slidingmenu;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;

import com.bugsense.trace.BugSenseHandler;
import com.google.analytics.tracking.android.EasyTracker;
import com.telnodor.hidesecrets.R;
import com.telnodor.hidesecrets.appLocker.LockedAppsViewList;
import com.telnodor.hidesecrets.corePhone.contacts.SecretContactsActivity;
import com.telnodor.hidesecrets.corePhone.sms.SecretSMSActivity;
import com.telnodor.hidesecrets.main.MainUtility;
import com.telnodor.hidesecrets.main.SplashScreen;
import com.telnodor.hidesecrets.media.audio.HiddenAudioViewer;
import com.telnodor.hidesecrets.media.files.HiddenFilesViewer;
import com.telnodor.hidesecrets.media.images.HiddenImagesViewer;
import com.telnodor.hidesecrets.media.video.HiddenVideoViewer;
import com.telnodor.hidesecrets.notes.MainNoteMenu;
import com.telnodor.hidesecrets.premium.feature.PremiumFeatureMainActivity;
import com.telnodor.hidesecrets.settings.Settings;
import com.telnodor.hidesecrets.settings.SettingsMenu;

/**
 * Registers itself as the back stack listener in onCreate and receives drawer selections as the
 * drawer's callbacks.
 */
public class MainActivity extends BaseActivity implements
		FragmentManager.OnBackStackChangedListener,
		NavigationDrawerFragment.NavigationDrawerCallbacks {
	/**
	 * Extra key set to true on the intent that opens PremiumFeatureMainActivity when the drawer
	 * reports position -1.
	 */
	public static final String IS_MAIN_MENU_OPEN = "isMainMenuOpen";
	/**
	 * Fragment managing the behaviors, interactions and presentation of the
	 * navigation drawer.
	 */
	private NavigationDrawerFragment mNavigationDrawerFragment;

	/**
	 * Used to store the last screen title.
	 */
	private CharSequence mTitle;
	private static final String KEY_PAGE = "page";
	/**
	 * Written to the saved state under KEY_PAGE in onSaveInstanceState.
	 */
	private int mCurrentPage = -1;
	/**
	 * Set in onCreate and onNewIntent, and used as the context for toasts.
	 */
	private static MainActivity instance;
	private Handler mHandler;
	/**
	 * When true, onBackStackChanged shows the up button only while the back stack has entries.
	 */
	private boolean mStaticSlidingMenu;
	// position in MainMenu
	private int currentFragment = -1;

	/**
	 * @return the instance
	 */
	public static MainActivity getInstance() {
		return instance;
	}

	public interface OnMenuClickListener {
		void onMenuClick(int position);
	}

	@Override
	public void onBackPressed() {
		// An open drawer is closed first; otherwise the press is broadcast, and
		// super.onBackPressed is never called here.
		if (mNavigationDrawerFragment.isDrawerOpen()) {
			mNavigationDrawerFragment.setDrawerClose();
		} else {
			Intent intent = new Intent("OnBackPressed");
			sendBroadcast(intent);
		}
	}

	/**
	 * Called whenever the contents of the back stack change.
	 */
	@Override
	public void onBackStackChanged() {
		if (mStaticSlidingMenu) {
			ActionBar actionBar = getSupportActionBar();
			actionBar.setDisplayHomeAsUpEnabled(getSupportFragmentManager()
					.getBackStackEntryCount() > 0);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// The value is -1 when the extra is missing, which getSelectedFragment turns into
		// SecretContactsActivity.
		final int position = intent.getIntExtra("menu_category", -1);
		instance = this;
		Handler h = new Handler();
		// The posted runnable runs on the main looper after this method and super.onNewIntent have
		// returned.
		h.post(new Runnable() {
			public void run() {
				currentFragment = position;
				Fragment fragment = getSelectedFragment(position);
				// When SplashScreen.isEscapeCodeUsed is set, no fragment is installed and a toast
				// is shown; otherwise both branches install the fragment the same way, with no
				// back stack entry and with an options menu.
				if (!SplashScreen.isEscapeCodeUsed) {
					if (position == SlidingMenuConstant.MESSAGES) {
						replaceMainFragment(fragment, null, (String) mTitle,
								false, true);

					} else {
						replaceMainFragment(fragment, null, (String) mTitle,
								false, true);

					}
				} else {
					MainUtility.popToast(instance,
							getString(R.string.there_is_something_wrong));

				}
			}
		});

		super.onNewIntent(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Crash reporting is started before the layout is set.
		BugSenseHandler.initAndStartSession(this, "YOUR_BUGSENSE_API_KEY");
		setContentView(R.layout.content);
		instance = this;
		// Registered for the whole lifetime and unregistered in onDestroy, unlike
		// onAcknowledgementReciver, which follows onResume and onPause.
		registerReceiver(brFinisher, new IntentFilter("finisher"));
		int position = getIntent().getIntExtra("menu_category", -1);
		System.out.println("position:::::::::" + position);
		mNavigationDrawerFragment = new NavigationDrawerFragment();
		Bundle bundle = new Bundle();
		// The drawer gets the requested position through its arguments so it can mark that item;
		// this is -1 when the extra is missing.
		bundle.putInt("mCurrentSelectedPosition", position);
		mNavigationDrawerFragment.setArguments(bundle);
		// Set up the drawer.
		replaceFragment(mNavigationDrawerFragment, null, "Navigation", false,
				true);
		mTitle = getTitle();

		// setUp uses views from the layout set above, so setContentView must run first.
		mNavigationDrawerFragment.setUp(R.id.navigation_drawer,
				(DrawerLayout) findViewById(R.id.drawer_layout));
		getSupportFragmentManager().addOnBackStackChangedListener(this);

		ActivityManager am = (ActivityManager) getApplicationContext()
				.getSystemService(Context.ACTIVITY_SERVICE);
		// Only logs the number of running processes.
		System.out.println("Methods......"
				+ am.getRunningAppProcesses().size());
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = true;
		switch (item.getItemId()) {
		// The home button toggles the drawer instead of navigating up, and the item counts as
		// handled.
		case android.R.id.home:
			if (mNavigationDrawerFragment.isDrawerOpen()) {
				mNavigationDrawerFragment.setDrawerClose();
			} else {
				mNavigationDrawerFragment.setDrawerOpen();
			}
			break;
		default:
			handled = super.onOptionsItemSelected(item);
			break;
		}
		return handled;

	}

	@Override
	protected void onPause() {
		// Paired with the registration in onResume, so acknowledgements sent while paused are not
		// received.
		unregisterReceiver(onAcknowledgementReciver);
		super.onPause();
	}

	/**
	 * Pops all fragments off the back stack
	 */
	private void clearBackStack() {
		FragmentManager manager = getSupportFragmentManager();
		if (manager.getBackStackEntryCount() > 0) {
			FragmentManager.BackStackEntry first = manager
					.getBackStackEntryAt(0);
			// Popping to the first entry with POP_BACK_STACK_INCLUSIVE removes it and every entry
			// above it in one call; with an empty stack nothing happens.
			manager.popBackStack(first.getId(),
					FragmentManager.POP_BACK_STACK_INCLUSIVE);
		}
	}

	@Override
	protected void onResume() {

		ActionBar actionBar = getSupportActionBar();
		// Reapplied on every resume so the home icon shows as the drawer indicator.
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		actionBar.setIcon(R.drawable.new_indicator);
		actionBar.setDisplayUseLogoEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		registerReceiver(onAcknowledgementReciver, new IntentFilter(
				"acknowledgement"));
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();

		// Analytics tracking starts and stops with the visible lifetime, paired with onStop.
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();

		EasyTracker.getInstance(this).activityStop(this);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putInt(KEY_PAGE, mCurrentPage);
		super.onSaveInstanceState(outState);
	}

	public void postDelayed(Runnable runnable, long delay) {
		if (mHandler == null) {
			// Created on first use and bound to the main looper, so posted runnables run on the UI
			// thread.
			mHandler = new Handler(getMainLooper());
		}

		mHandler.postDelayed(runnable, delay);
	}

	BroadcastReceiver onAcknowledgementReciver = new BroadcastReceiver() {

		public void onReceive(Context context, Intent intent) {
			boolean isBackAsUp = intent.getBooleanExtra("isBackAsUp", false);
			boolean acknowledgement = intent.getBooleanExtra("acknowledgement",
					false);
			// An acknowledgement of true means nothing is done. Otherwise one back stack entry is
			// popped; if there was none and isBackAsUp is false, this activity finishes and opens
			// MainMenu. Example: empty stack, acknowledgement false, isBackAsUp false leads to
			// MainMenu.
			if (!acknowledgement) {
				if (!getSupportFragmentManager().popBackStackImmediate()) {
					if (isBackAsUp) {
						if (!mStaticSlidingMenu) {
							MainActivity.this.getSupportFragmentManager()
									.getBackStackEntryCount();
						}
					} else {
						MainActivity.this.finish();
						// Called right after finish so the exit slides to the right.
						MainActivity.this.overridePendingTransition(
								R.anim.left_to_center_slide,
								R.anim.center_to_right_slide);
						Intent i = new Intent(MainActivity.this,
								MainMenu.class);
						startActivity(i);
					}
				}
			}

		}
	};
	BroadcastReceiver brFinisher = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Relays the request as "homePressed" to other receivers, then closes this activity.
			Intent finisher = new Intent("homePressed");
			sendBroadcast(finisher);
			finish();
		}
	};

	/**
	 * Returns a new fragment for the position and, as side effects, sets currentFragment and
	 * mTitle, which callers then use as the fragment tag. Because a fragment is assigned before
	 * the switch, the result is never null.
	 */
	private Fragment getSelectedFragment(int position) {
		Fragment fragment = null;
		currentFragment = position;
		System.out.println("position:::::::::" + position);
		// This default means any position without a case, including -1 from a missing extra,
		// yields SecretContactsActivity with mTitle left unchanged. The SETTINGS case does the same
		// when the escape code was used.
		fragment = new SecretContactsActivity();
		switch (position) {
		case SlidingMenuConstant.CONTACTS:
			mTitle = getString(R.string.Secret_Contacts);
			fragment = new SecretContactsActivity();
			break;
		case SlidingMenuConstant.MESSAGES:
			mTitle = getString(R.string.Secret_SMS);
			fragment = new SecretSMSActivity();
			break;
		case SlidingMenuConstant.APPLOCK:
			mTitle = getString(R.string.Locked_Apps);
			fragment = new LockedAppsViewList();
			break;
		case SlidingMenuConstant.IMAGES:
			mTitle = getString(R.string.New_Hidden_Images);
			fragment = new HiddenImagesViewer();
			break;
		case SlidingMenuConstant.AUDIO:
			mTitle = getString(R.string.New_Hidden_Audio);
			fragment = new HiddenAudioViewer();
			break;
		case SlidingMenuConstant.VIDEO:
			mTitle = getString(R.string.New_Hidden_Video);
			fragment = new HiddenVideoViewer();
			break;
		case SlidingMenuConstant.FILES:
			mTitle = getString(R.string.New_Hidden_Files);
			fragment = new HiddenFilesViewer();
			break;
		case SlidingMenuConstant.NOTES:
			mTitle = getString(R.string.Main_Note);
			fragment = new MainNoteMenu();
			break;
		case SlidingMenuConstant.SETTINGS:
			if (!SplashScreen.isEscapeCodeUsed) {
				mTitle = getString(R.string.settings);
				fragment = new SettingsMenu();
			}
			break;


		case SlidingMenuConstant.MORE:
			mTitle = getString(R.string.more_title);
			fragment = new Settings();
			break;
		}
		return fragment;
	}

	/**
	 * Swaps the content container for the fragment, using Tag as both fragment tag and back stack
	 * name; the four animations are enter, exit, pop enter and pop exit.
	 */
	private void replaceMainFragment(Fragment fragment, Bundle data, String Tag,
			boolean isBackStack, boolean isMenuSupport) {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ft.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left,
				R.anim.slide_in_left, R.anim.slide_out_right);
		fragment.setHasOptionsMenu(isMenuSupport);
		ft.replace(R.id.content, fragment, Tag);
		if (isBackStack) {
			ft.addToBackStack(Tag);
		}
		ft.setTransition(4096);
		ft.commit();
	}

	@Override
	protected void onDestroy() {
		// Counterpart of the registration in onCreate.
		unregisterReceiver(brFinisher);
		super.onDestroy();
	}

	@Override
	public void onNavigationDrawerItemSelected(int position) {
		try {
			// The catch covers mNavigationDrawerFragment being null.
			mNavigationDrawerFragment.subTitle = null;
			mNavigationDrawerFragment.title = null;
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		Fragment fragment = null;
		// The back stack is emptied on every selection, including a reselected item and -1.
		clearBackStack();
		// Position -1 closes this screen and opens PremiumFeatureMainActivity, flagged with
		// IS_MAIN_MENU_OPEN.
		if (position == -1) {
			finish();
			 Intent intent=new Intent(this,PremiumFeatureMainActivity.class);
			 intent.putExtra(IS_MAIN_MENU_OPEN, true);
			 startActivity(intent);
		} else {

			// Reselecting the item that is already shown does nothing.
			if (currentFragment != position) {
				// Saved because getSelectedFragment overwrites currentFragment. Example: while
				// IMAGES shows, picking MESSAGES on API 19 or later with isSMSAppDefaultSet true
				// launches the intent and restores IMAGES, so picking MESSAGES again tries once
				// more.
				int shown = currentFragment;
				fragment = getSelectedFragment(position);
				if (fragment != null) {
					if (position == SlidingMenuConstant.CONTACTS || position == SlidingMenuConstant.MESSAGES) {
						// The default SMS app check only runs on API 19 and later; older versions
						// install the fragment directly.
						if (Build.VERSION.SDK_INT >= 19) {
							if (MainUtility.isSMSAppDefaultSet(this)) {
								Intent intent = MainUtility
										.getSMSDefaultSetIntent(this);
								startActivity(intent);
								currentFragment = shown;
							} else {
								replaceMainFragment(fragment, null,
										(String) mTitle, false, true);
							}
						} else {
							replaceMainFragment(fragment, null,
									(String) mTitle, false, true);
						}
					} else {
						replaceMainFragment(fragment, null, (String) mTitle,
								false, true);
					}
				} else {
					MainUtility.popToast(instance,
							getString(R.string.there_is_something_wrong));
				}
			}

		}
	}

	/**
	 * Works like replaceMainFragment but fills the drawer container and uses platform slide
	 * animations; onCreate calls it once to install the drawer.
	 */
	private void replaceFragment(Fragment fragment, Bundle data, String Tag,
			boolean isBackStack, boolean isMenuSupport) {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ft.setCustomAnimations(android.R.anim.slide_in_left,
				android.R.anim.slide_out_right, android.R.anim.slide_in_left,
				android.R.anim.slide_out_right);
		fragment.setHasOptionsMenu(isMenuSupport);
		ft.replace(R.id.navigation_drawer, fragment, Tag);
		if (isBackStack) {
			ft.addToBackStack(Tag);
		}
		ft.setTransition(4096);
		ft.commit();

	}

	public View getActionBarView() {
		Window window = getWindow();
		View v = window.getDecorView();
		// The platform's "action_bar_container" id is looked up by name, and the view with that id
		// is searched for in the decor view.
		int resId = getResources().getIdentifier("action_bar_container", "id",
				"android");
		return v.findViewById(resId);
	}

	public void invalidateActionBar() {
		View action = getActionBarView();
		// Forces that container to redraw.
		action.invalidate();
	}

}
