/*
 * Shows the app's home grid of nine category buttons, revealing three button rows one after
 * another with slide-in animations while a progress bar fills, and opens MainActivity with the
 * chosen category as an extra. Two receivers for "homePressed" and "finisher" are registered in
 * onCreate and removed in onDestroy. A local "smsupdater" receiver is only registered between
 * onResume and onPause. The static SplashScreen.isEscapeCodeUsed flag is read by the settings
 * button and reset on each exit path. Back presses go through a rate-us dialog or a
 * press-twice-to-exit step. A stealth-mode dialog and a one-day-left subscription reminder are
 * also set up here.
 */
package com.telnodor.hidesecrets.slidingmenu;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.backup.BackupManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.animation.Animation;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bugsense.trace.BugSenseHandler;
import com.gc.materialdesign.views.ButtonFlat;
import com.gc.materialdesign.views.ButtonRectangle;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.gms.plus.PlusOneButton;
import com.telnodor.hidesecrets.R;
import com.telnodor.hidesecrets.main.HSHelper;
import com.telnodor.hidesecrets.main.MainUtility;
import com.telnodor.hidesecrets.main.SplashScreen;
import com.telnodor.hidesecrets.premium.feature.PremiumFeatureMainActivity;

public class MainMenu extends Activity implements View.OnClickListener, Animation.AnimationListener {
	public static int unreadMsgCounter = 0;
	private Dialog superHideModeDialog;
	/**
	 * Given to the stealth-mode dialog factory in onCreate; what 7 applies stealth mode and then
	 * dismisses the dialog, what 8 only dismisses it, and any other code is ignored.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 7:
				MainUtility.setStealthMode(MainMenu.this);
				superHideModeDialog.dismiss();
				break;
			case 8:
				superHideModeDialog.dismiss();
				break;
			}
		}
	};

	/**
	 * Set by the first back press that shows the exit toast and cleared in onResume, so the second
	 * press only exits if it comes without the activity being paused and resumed in between.
	 */
	private boolean isExit = false;
	private LocalBroadcastManager localBroadCastManager;
	private SMSUpdater smsUpdaterListener;
	private ProgressBar progressBarMainMenu;
	private TextView tvPrmiumText;
	private ButtonRectangle btnPremiumFeature;
	private ButtonFlat btnMainMessage, btnMainAppLock, btnMainContacts, btnMainImages, btnMainAudio, btnMainVideos, btnMainFiles, btnMainNotes, btnMainSettings;

	private static final int PLUS_ONE_REQUEST_CODE = 0;
	private PlusOneButton mPlusOneButton;

	private HSHelper hsHelper; 

	/**
	 * Three separate instances share one listener (this activity), so the callbacks tell the rows
	 * apart through currentView rather than through the animation argument.
	 */
	private Animation firstRowAnimation, secondRowAnimation, thirdRowAnimation;
	private LinearLayout llFirstRow, llSecondRow, llThirdRow;

	/**
	 * On a "finisher" broadcast, sends a global "homePressed" broadcast, which this activity's own
	 * homeButtonPressEventFeatcher also receives, and then closes the menu.
	 */
	BroadcastReceiver brFinisher = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			Intent finisher = new Intent("homePressed");
			sendBroadcast(finisher);
			finish();
		}
	};

	/**
	 * Tracks which row is animating now; the animation callbacks advance it from the first row to
	 * the second to the third.
	 */
	private View currentView;

	int progressStatus = 0;

	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		BugSenseHandler.initAndStartSession(this, "YOUR_BUGSENSE_API_KEY");
		

		// The layout must be set before getReferences, and every later step in onCreate uses the
		// views that getReferences looks up.
		setContentView(R.layout.activity_main);
		
		hsHelper = new HSHelper(this);
		hsHelper.loadId(this);
		hsHelper.requestNewID();
		
		// Both receivers are unregistered in onDestroy; keep the two lists in step when adding
		// one.
		registerReceiver(homeButtonPressEventFeatcher, new IntentFilter("homePressed"));
		registerReceiver(brFinisher, new IntentFilter("finisher"));
		
		getReferences();
		
		setColor();
		
		hideAllRows();
		
		// Must be set before the first animation starts, because onAnimationStart and
		// onAnimationEnd compare against it.
		currentView = llFirstRow;
		
		// The animation callbacks fire once the row is drawn, after onCreate returns, so the
		// listener bound later in bindEventHandler still receives the first row's start and end.
		llFirstRow.startAnimation(firstRowAnimation);
		llFirstRow.setVisibility(View.VISIBLE);
		// Full version hides the upgrade button and shows the premium label instead; otherwise
		// only the label is hidden.
		if (BaseActivity.isFullVersion()) {
			btnPremiumFeature.setVisibility(View.GONE);
			tvPrmiumText.setVisibility(View.VISIBLE);
		} else
			tvPrmiumText.setVisibility(View.GONE);
		// Find the +1 button
		mPlusOneButton = (PlusOneButton) findViewById(R.id.plus_one_button);

		// The handler passed here receives the dialog's result codes handled above.
		superHideModeDialog = MainUtility.createSuperHideModeDialog(MainMenu.this, handler);
		bindEventHandler();
		// Both objects are created once here and reused by each onResume/onPause register and
		// unregister pair.
		localBroadCastManager = LocalBroadcastManager.getInstance(this);
		smsUpdaterListener = new SMSUpdater();

		// For Backup data change
		BackupManager backupManager = new BackupManager(this);
		// Asks Android's backup service to schedule a backup of this app's data.
		backupManager.dataChanged();
		showSubscriptionOverAlert();
		btnPremiumFeature.setRippleSpeed(30);
		MainUtility.updateVersion(this);

	}

	/**
	 * Gives each category button its own secondary color, taken from that category's header color
	 * resource.
	 */
	private void setColor() {
		btnMainContacts.setSecondaryColor(getResources().getColor(R.color.contact_header_color));
		btnMainMessage.setSecondaryColor(getResources().getColor(R.color.sms_header_color));
		btnMainAppLock.setSecondaryColor(getResources().getColor(R.color.app_header_color));
		btnMainImages.setSecondaryColor(getResources().getColor(R.color.images_header_color));
		btnMainAudio.setSecondaryColor(getResources().getColor(R.color.audio_header_color));
		btnMainVideos.setSecondaryColor(getResources().getColor(R.color.video_header_color));
		btnMainFiles.setSecondaryColor(getResources().getColor(R.color.files_header_color));
		btnMainNotes.setSecondaryColor(getResources().getColor(R.color.notes_header_color));
		btnMainSettings.setSecondaryColor(getResources().getColor(R.color.more_header_color));
		
	}

	/**
	 * Analytics activity start here is paired with activityStop in onStop.
	 */
	@Override
	protected void onStart() {
		super.onStart();

		EasyTracker.getInstance(this).activityStart(this);

	}

	@Override
	protected void onStop() {
		super.onStop();

		// Stop the analytics tracking
		EasyTracker.getInstance(this).activityStop(this);

	}

	private void getReferences() {
		btnMainContacts = (ButtonFlat) findViewById(R.id.btnMainContacts);
		btnMainAppLock = (ButtonFlat) findViewById(R.id.btnMainAppLock);
		btnMainMessage = (ButtonFlat) findViewById(R.id.btnMainMessages);
		btnMainImages = (ButtonFlat) findViewById(R.id.btnMainImages);
		btnMainAudio = (ButtonFlat) findViewById(R.id.btnMainAudio);
		btnMainVideos = (ButtonFlat) findViewById(R.id.btnMainVideos);
		btnMainFiles = (ButtonFlat) findViewById(R.id.btnMainFiles);
		btnMainNotes = (ButtonFlat) findViewById(R.id.btnMainNotes);
		btnMainSettings = (ButtonFlat) findViewById(R.id.btnMainSettings);
		btnPremiumFeature = (ButtonRectangle) findViewById(R.id.btnPremiumFeature);
		// Loads the font from the app assets and applies it only to the premium button's text.
		Typeface tf = Typeface.createFromAsset(getAssets(), "Roboto-Regular.ttf");
		btnPremiumFeature.getTextView().setTypeface(tf);

		llFirstRow = (LinearLayout) findViewById(R.id.llFirstRow);
		llSecondRow = (LinearLayout) findViewById(R.id.llSecondRow);
		llThirdRow = (LinearLayout) findViewById(R.id.llThirdRow);
		tvPrmiumText = (TextView) findViewById(R.id.tvMainPremium);
		progressBarMainMenu = (ProgressBar) findViewById(R.id.progressBarMainMenu);
		btnPremiumFeature.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			
				startActivity(new Intent(MainMenu.this, PremiumFeatureMainActivity.class));
				
			}
		});
		

		// Each row gets its own left-to-right animation object, so each one carries its own
		// duration and state.
		firstRowAnimation = MainUtility.LeftToRightAnimation(this);
		secondRowAnimation = MainUtility.LeftToRightAnimation(this);
		thirdRowAnimation = MainUtility.LeftToRightAnimation(this);
	}


	/**
	 * Rows start invisible and are made visible one by one as each animation is started.
	 */
	private void hideAllRows() {
		llFirstRow.setVisibility(View.INVISIBLE);
		llSecondRow.setVisibility(View.INVISIBLE);
		llThirdRow.setVisibility(View.INVISIBLE);
	}

	@Override
	protected void onResume() {
		// Refresh the state of the +1 button each time the activity resumes
		mPlusOneButton.initialize("https://play.google.com/store/apps/details?id=com.telnodor.hidesecrets", PLUS_ONE_REQUEST_CODE);
		// Coming back to the menu cancels any pending second back press.
		isExit = false;
		IntentFilter smsFilter = new IntentFilter("smsupdater");
		// Registered on each resume and removed in onPause, so it only listens while the menu is
		// in the foreground.
		localBroadCastManager.registerReceiver(smsUpdaterListener, smsFilter);
		super.onResume();
	

	}
	
	@Override
	protected void onPostResume() {
	
		// Runs after every resume, after the system has finished resuming the activity.
		hsHelper.showId();
		
		super.onPostResume();
	}

	private int time = 0;
	private CountDownTimer countDownTimer;

	/**
	 * Times the progress bar over the three row animations, taking three times the first row's
	 * duration and truncating it to whole seconds.
	 */
	private void startTimer() {
		// getDuration is a long in milliseconds; for example 700 ms gives 2100/1000 = 2 seconds,
		// so the bar's max is 2000. Any duration under about 334 ms gives 0, a zero-length timer.
		time = (int) (firstRowAnimation.getDuration() * 3 / 1000);
		progressBarMainMenu.setMax(time*1000);
		countDownTimer = new CountDownTimer(time * 1000, 1) {

			@Override
			public void onTick(long millisUntilFinished) {
				// Progress is the elapsed time: with a max of 2000 and 1500 ms left, the bar shows
				// 500. Ticks are requested every 1 ms.
				progressBarMainMenu.setProgress(time*1000 - (int) millisUntilFinished);

			}

			@Override
			public void onFinish() {

			}
		};
		countDownTimer.start();
	}

	@Override
	protected void onPause() {
		// The timer only exists once the first row's animation has started, hence the null check.
		if (countDownTimer != null)
			countDownTimer.cancel();
		// Matches the registration in onResume.
		this.localBroadCastManager.unregisterReceiver(this.smsUpdaterListener);
		super.onPause();
	}

	private void bindEventHandler() {
		btnMainContacts.setOnClickListener(this);
		btnMainMessage.setOnClickListener(this);
		btnMainAppLock.setOnClickListener(this);
		btnMainAudio.setOnClickListener(this);
		btnMainVideos.setOnClickListener(this);
		btnMainImages.setOnClickListener(this);
		btnMainNotes.setOnClickListener(this);
		btnMainFiles.setOnClickListener(this);
		btnMainSettings.setOnClickListener(this);

		// Chaining the rows depends on this listener; without it only the first row would ever
		// appear.
		firstRowAnimation.setAnimationListener(this);
		secondRowAnimation.setAnimationListener(this);
		thirdRowAnimation.setAnimationListener(this);
	}

	/**
	 * Registered locally for the "smsupdater" action while the menu is resumed.
	 */
	class SMSUpdater extends BroadcastReceiver {

		@Override
		public void onReceive(Context arg0, Intent arg1) {

		}

	}

	@Override
	protected void onDestroy() {
		
		// Unregisters the two receivers added in onCreate.
		unregisterReceiver(homeButtonPressEventFeatcher);
		unregisterReceiver(brFinisher);
		System.gc();
		super.onDestroy();
	}
	
	/**
	 * Clears the escape-code flag and closes the menu when "homePressed" arrives, either from
	 * another component or from brFinisher.
	 */
	BroadcastReceiver homeButtonPressEventFeatcher = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			SplashScreen.isEscapeCodeUsed=false;
			finish();

		}
	};

	public void onClick(View v) {
		// Starts from an explicit MainActivity intent; only the button's case decides whether a
		// category extra is added or the intent is replaced.
		Intent intent = new Intent(MainMenu.this, MainActivity.class);
		switch (v.getId()) {
		case R.id.btnMainContacts:
			intent = getMainActivityIntent(intent, SlidingMenuConstant.CONTACTS);
			break;
		case R.id.btnMainMessages:
			intent = getMainActivityIntent(intent, SlidingMenuConstant.MESSAGES);
			break;
		case R.id.btnMainAppLock:
			intent.putExtra(SlidingMenuConstant.MENU_CATEGORY, SlidingMenuConstant.APPLOCK);
			break;
		case R.id.btnMainImages:
			intent.putExtra(SlidingMenuConstant.MENU_CATEGORY, SlidingMenuConstant.IMAGES);
			break;
		case R.id.btnMainAudio:
			intent.putExtra(SlidingMenuConstant.MENU_CATEGORY, SlidingMenuConstant.AUDIO);
			break;
		case R.id.btnMainVideos:
			intent.putExtra(SlidingMenuConstant.MENU_CATEGORY, SlidingMenuConstant.VIDEO);
			break;
		case R.id.btnMainFiles:
			intent.putExtra(SlidingMenuConstant.MENU_CATEGORY, SlidingMenuConstant.FILES);
			break;
		case R.id.btnMainNotes:
			intent.putExtra(SlidingMenuConstant.MENU_CATEGORY, SlidingMenuConstant.NOTES);
			break;
		case R.id.btnMainSettings:
			// When the escape code was used, Settings opens MainActivity with no category extra,
			// and the menu then stays open.
			if (!SplashScreen.isEscapeCodeUsed)
				intent.putExtra(SlidingMenuConstant.MENU_CATEGORY, SlidingMenuConstant.SETTINGS);
			break;
		default:
			break;
		}
		// Logs the chosen category, or -1 when no extra was set.
		System.out.println("position:::::::::" + intent.getIntExtra(SlidingMenuConstant.MENU_CATEGORY, -1));
		startActivity(intent);
		// The menu closes only when a category was attached; an intent without the extra leaves it
		// on the back stack.
		if (intent.hasExtra(SlidingMenuConstant.MENU_CATEGORY))
			finish();
		// Must follow startActivity and finish to set the slide transition for this switch.
		overridePendingTransition(R.anim.right_to_center_slide, R.anim.center_to_right_slide);

	}

	@SuppressLint("NewApi")
	private Intent getMainActivityIntent(Intent intent, int menuId) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			if (MainUtility.isSMSAppDefaultSet(this)) {
				intent = MainUtility.getSMSDefaultSetIntent(this);
			} else {
				intent.putExtra(SlidingMenuConstant.MENU_CATEGORY, menuId);
			}
		} else
			intent.putExtra(SlidingMenuConstant.MENU_CATEGORY, menuId);
		return intent;
	}

	@Override
	public void onBackPressed() {
		// Exits only when isExit is set and the "isRateUsDialogShow" preference (default true) is
		// false; with isExit set but the preference still true, the press does nothing.
		if(this.isExit)
		{
			if(!PreferenceManager.getDefaultSharedPreferences(this).getBoolean("isRateUsDialogShow", true))
			{
				SplashScreen.isEscapeCodeUsed=false;
				hsHelper.showId();
				finish();
			}
		}
		else
		{
			// While the preference is true (its default), each back press shows the rate-us dialog
			// and isExit stays false; the exit toast only appears once it is false.
			if(PreferenceManager.getDefaultSharedPreferences(this).getBoolean("isRateUsDialogShow", true))
			{
				MainUtility.showRateUsDialog(MainMenu.this, hsHelper);
			}
			else
			{
				MainUtility.popToast(MainMenu.this, getString(R.string.press_back_one_more_time_to_exit));
				hsHelper.showId();
				this.isExit=true;
			}
		}
	
	}

	/**
	 * This method is not in use now
	 * 
	 * @param type
	 *            - unused
	 */
	public void setLineBackground(int type) {
	}

	/**
	 * Each finished row starts the next one and advances currentView first, so the next start
	 * callback sees the new row.
	 */
	public void onAnimationEnd(Animation animation) {
		if (currentView.equals(llFirstRow)) {
			currentView = llSecondRow;
			llSecondRow.startAnimation(secondRowAnimation);
			llSecondRow.setVisibility(View.VISIBLE);
		} else if (currentView.equals(llSecondRow)) {
			currentView = llThirdRow;
			llThirdRow.startAnimation(thirdRowAnimation);
			llThirdRow.setVisibility(View.VISIBLE);
		} else if (currentView.equals(llThirdRow)) {
			// Recomputes the same value as startTimer's max, so the bar is set to full when the
			// third row finishes.
			int time = (int) (firstRowAnimation.getDuration() * 3 / 1000);
			progressBarMainMenu.setProgress(time * 1000);
		}

	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	@Override
	public void onAnimationStart(Animation animation) {

		// Only the first row's start pauses 200 ms and starts the timer; by the time the later
		// rows start, currentView has already moved on.
		if (currentView.equals(llFirstRow)) {
			try {
				Thread.sleep(200);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			startTimer();
		}
	}

	public void showSubscriptionOverAlert() {
		// Shown only when the "IsReminderShow" preference (default true) is set and
		// BaseActivity.daysLeft is exactly 1.
		if (PreferenceManager.getDefaultSharedPreferences(MainMenu.this).getBoolean("IsReminderShow", true) && BaseActivity.daysLeft == 1) {
			final Dialog d = new Dialog(MainMenu.this);
			d.setContentView(R.layout.remindar_alert);
			((TextView) d.findViewById(R.id.tvAlertMsg)).setText(R.string.your_subscription_will_be_ended_tomorrow);
			final CheckBox chkIsShow = ((CheckBox) d.findViewById(R.id.chkIsShow));
			final ButtonRectangle btnOk = ((ButtonRectangle) d.findViewById(R.id.btnOk));
			btnOk.setRippleSpeed(50);
			// Not cancelable, so only the OK button closes it and saves the choice.
			d.setCancelable(false);
			d.setTitle("Alert");
			btnOk.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Stores the negation of the checkbox, so ticking it turns off future
					// reminders.
					PreferenceManager.getDefaultSharedPreferences(MainMenu.this).edit().putBoolean("IsReminderShow", !chkIsShow.isChecked()).commit();
					d.dismiss();
				}
			});
			d.show();
		}
	}
}
