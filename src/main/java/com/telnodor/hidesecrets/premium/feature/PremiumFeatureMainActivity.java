/*
 * Drives a premium-feature ViewPager with a row of six bullet buttons that mark the current page,
 * treating page 0 specially: there the bullets are hidden and back leaves the screen. Direct
 * selection, swipes and the back key all end in resetButtonDefaultColor, which highlights a bullet
 * and sets isBack, the flag onBackPressed reads. The purchase button installs a handler and calls
 * the inherited refreshList. customDialogShow then offers three purchase options once all three
 * SKU details are present.
 */
package com.telnodor.hidesecrets.premium.feature;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import com.bugsense.trace.BugSenseHandler;
import com.gc.materialdesign.views.ButtonRectangle;
import com.telnodor.hidesecrets.R;
import com.telnodor.hidesecrets.slidingmenu.BaseActivity;
import com.telnodor.hidesecrets.slidingmenu.MainMenu;

public class PremiumFeatureMainActivity extends BaseActivity implements
		View.OnClickListener {

	private ViewPager _mViewPager;
	private Button _btn1;
	private Button _btn2;
	private Button _btn3;
	private Button _btn4;
	private Button _btn5;
	private Button _btn6;
	private LinearLayout llButtonMain;
	/**
	 * Starts at 1 and is decremented to 0 in setUpView, so the pager opens on page 0.
	 */
	private int selected = 1;
	/**
	 * True only while page 0 is shown; resetButtonDefaultColor sets it and onBackPressed reads it.
	 */
	private boolean isBack=false;
	private ViewPagerAdapter _adapter;
	private ButtonRectangle btnPremiumFeature;
	private LinearLayout llPremiumFeatureMain;
	/**
	 * Taken from the isMainMenuOpen extra and false when the extra is absent; when true, leaving
	 * from page 0 first starts MainMenu.
	 */
	private boolean isShowMainMenu=false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BugSenseHandler.initAndStartSession(PremiumFeatureMainActivity.this, "YOUR_BUGSENSE_API_KEY");
		setContentView(R.layout.premium_feature_main);
		getSupportActionBar().hide();
		isShowToast =true;
		llPremiumFeatureMain=(LinearLayout) findViewById(R.id.llPremiumFeatureMain);
		btnPremiumFeature=(ButtonRectangle) findViewById(R.id.btnPremiumFeature);
		Typeface tf = Typeface.createFromAsset(getAssets(), "Roboto-Regular.ttf");
		btnPremiumFeature.setRippleSpeed(40);
		btnPremiumFeature.getTextView().setTypeface(tf);
		btnPremiumFeature.setOnClickListener(this);
		llPremiumFeatureMain.setBackgroundResource(R.color.bg_color);
		
		if (getIntent() != null && getIntent().hasExtra("isMainMenuOpen")) {
			isShowMainMenu = getIntent().getBooleanExtra("isMainMenuOpen", false);
		}
		// setUpView must run before setTab, because it creates the pager and, through selectPage,
		// looks up the bullet buttons that the page listener later recolors.
		setUpView();
		setTab();
	}

	/*
	 * View setUp
	 */
	private void setUpView() {
		_mViewPager = (ViewPager) findViewById(R.id.viewPager);
		_adapter = new ViewPagerAdapter(getApplicationContext(),
				getSupportFragmentManager(), PremiumFeatureMainActivity.this);
		_mViewPager.setAdapter(_adapter);
		selected--;
		selectPage(selected);
	}

	/**
	 * Moves the pager and recolors the bullets; MainMenuFragment calls it with its row index plus
	 * one.
	 */
	public void selectPage(int position) {
		_mViewPager.setCurrentItem(position);
		initButton(position);
	}

	private void setTab() {
		// Swipes reach only btnAction, which recolors without looking up the buttons again and
		// relies on initButton having already run.
		_mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				btnAction(position);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}

		});
	}

	private void btnAction(int action) {
		resetButtonDefaultColor(action);
	}

	/**
	 * Looks up the six bullets and their container again on every call before recoloring.
	 */
	private void initButton(int index) {
		_btn1 = (Button) findViewById(R.id.btn1);
		_btn2 = (Button) findViewById(R.id.btn2);
		_btn3 = (Button) findViewById(R.id.btn3);
		_btn4 = (Button) findViewById(R.id.btn4);
		_btn5 = (Button) findViewById(R.id.btn5);
		_btn6 = (Button) findViewById(R.id.btn6);
		llButtonMain = (LinearLayout) findViewById(R.id.llPremiumFeatureBulletLayout);
		resetButtonDefaultColor(index);
	}

	/**
	 * Every bullet is reset first. Index 0 then hides the bullet row and sets isBack, while
	 * indexes 1 to 6 highlight the matching bullet; index 3, for example, selects _btn3. Any other
	 * index shows the row with no bullet highlighted.
	 */
	private void resetButtonDefaultColor(int index) {

		_btn1.setBackgroundResource(R.drawable.rounded_celll);
		_btn2.setBackgroundResource(R.drawable.rounded_celll);
		_btn3.setBackgroundResource(R.drawable.rounded_celll);
		_btn4.setBackgroundResource(R.drawable.rounded_celll);
		_btn5.setBackgroundResource(R.drawable.rounded_celll);
		_btn6.setBackgroundResource(R.drawable.rounded_celll);
		if (index == 0) {
			llButtonMain.setVisibility(View.GONE);
			isBack=true;
		} else {
			llButtonMain.setVisibility(View.VISIBLE);
			isBack=false;
		}
		switch (index) {
		case 1:
			_btn1.setBackgroundResource(R.drawable.rounded_celll_selected);
			break;
		case 2:
			_btn2.setBackgroundResource(R.drawable.rounded_celll_selected);
			break;
		case 3:
			_btn3.setBackgroundResource(R.drawable.rounded_celll_selected);
			break;
		case 4:
			_btn4.setBackgroundResource(R.drawable.rounded_celll_selected);
			break;
		case 5:
			_btn5.setBackgroundResource(R.drawable.rounded_celll_selected);
			break;
		case 6:
			_btn6.setBackgroundResource(R.drawable.rounded_celll_selected);
			break;
		default:
			break;
		}
	}

	/**
	 * From page 0 the activity finishes, first starting MainMenu when isShowMainMenu is set. From
	 * any other page, back returns to page 0 instead.
	 */
	@Override
	public void onBackPressed() {
		if (isBack) {
			if (isShowMainMenu) {
				startActivity(new Intent(PremiumFeatureMainActivity.this, MainMenu.class));
			}
			super.onBackPressed();
		} else {
			isBack = true;
			selectPage(0);
		}
	}

	@Override
	public void onClick(View v) {
		// The handler is installed before refreshList is called. A message with what 0 opens the
		// purchase dialog, and returning false lets the Handler's own handling run as well.
		iapHandler = new Handler(new Handler.Callback() {

			@Override
			public boolean handleMessage(Message msg) {
				if (msg.what == 0) {
					customDialogShow();
				}
				return false;
			}
		});
		refreshList();
	}
	
	public void customDialogShow() {
		// Nothing is shown unless all three SKU details are present. The monthly and yearly
		// buttons reuse one string resource, filled with "Month" or "Year".
		if (monthlySku != null && yearlySku != null && fullVersionSku != null) {
			final Dialog d = new Dialog(PremiumFeatureMainActivity.this);
			d.requestWindowFeature(Window.FEATURE_NO_TITLE);
			d.setContentView(R.layout.iap_dialog);
			ButtonRectangle btnSubscribeMonthly = (ButtonRectangle) d.findViewById(R.id.btnMonthlySubscribe);
			ButtonRectangle btnSubscribeYearly = (ButtonRectangle) d.findViewById(R.id.btnYearlySubscribe);
			ButtonRectangle btnPurchaseFullVersion = (ButtonRectangle) d.findViewById(R.id.btnFullVersionPurchase);
			btnSubscribeMonthly.setRippleSpeed(50);
			btnSubscribeYearly.setRippleSpeed(50);
			btnPurchaseFullVersion.setRippleSpeed(50);
			
			btnSubscribeMonthly.setText(getString(R.string.monthly_subscribe,monthlySku.getPrice(),"Month"));
			btnSubscribeYearly.setText(getString(R.string.monthly_subscribe,yearlySku.getPrice(),"Year"));
			btnPurchaseFullVersion.setText(getString(R.string.purchase_full_version_life_time_,fullVersionSku.getPrice()));
			
			// One listener serves all three buttons and dispatches on the clicked view's id.
			View.OnClickListener listener = new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					switch (v.getId()) {
					case R.id.btnFullVersionPurchase:
						upgradeFullVersion();
						break;
					case R.id.btnYearlySubscribe:
						upgradeFullVersionYearly();
						break;
					case R.id.btnMonthlySubscribe:
						upgradeFullVersionMonthly();
						break;
					default:
						break;
					}
					
				}
			};
			
			btnPurchaseFullVersion.setOnClickListener(listener);
			btnSubscribeMonthly.setOnClickListener(listener);
			btnSubscribeYearly.setOnClickListener(listener);
			d.show();
		}
		// The handler is dropped whether or not the dialog appeared, and the next purchase click
		// installs a new one.
		iapHandler = null;
	}
}
