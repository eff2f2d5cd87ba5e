package com.telnodor.hidesecrets.slidingmenu;

import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBarActivity;
import android.widget.Toast;

import com.android.vending.billing.BillingService;
import com.telnodor.hidesecrets.R;
import com.telnodor.hidesecrets.db.DbBackUpModule;
import com.telnodor.hidesecrets.security.Security;

/**
 * Base of the app's ActionBar screens. It keeps the in-app purchase state: the full version is
 * what the store's billing service answers (a lifetime purchase or a running monthly or yearly
 * subscription), and the flag DBAdapter reads is written from that answer.
 */
public class BaseActivity extends ActionBarActivity {

	public static final String FULL_VERSION_SKU = "hidesecrets_full_version";
	public static final String MONTHLY_SKU = "hidesecrets_monthly";
	public static final String YEARLY_SKU = "hidesecrets_yearly";
	private static final long DAY = 24L * 60 * 60 * 1000;

	/** Days until the running subscription ends; 0 without one. */
	public static int daysLeft = 0;

	/** When set, purchase results are told with a toast. */
	protected boolean isShowToast = false;
	/** Receives what 0 once refreshList has all three products' details; may be null. */
	protected Handler iapHandler;
	protected BillingService.SkuDetails monthlySku, yearlySku, fullVersionSku;

	/** Asks billing, so every screen sees its current answer whichever entry opened the app. */
	public static boolean isFullVersion() {
		long now = System.currentTimeMillis();
		boolean lifetime = BillingService.getPurchaseTime(FULL_VERSION_SKU) >= 0;
		long end = Math.max(subscriptionEnd(MONTHLY_SKU, 30), subscriptionEnd(YEARLY_SKU, 365));
		daysLeft = !lifetime && end > now ? (int) ((end - now + DAY - 1) / DAY) : 0;
		return lifetime || end > now;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DbBackUpModule.setContext(this);
		checkPurchases();
	}

	private void checkPurchases() {
		String prefKey = new Security().encrypt("isFullVersion", "tagHideSecrets");
		PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean(prefKey, isFullVersion()).commit();
	}

	private static long subscriptionEnd(String sku, int days) {
		long time = BillingService.getPurchaseTime(sku);
		return time < 0 ? 0 : time + days * DAY;
	}

	/** Asks the store for the products' details; iapHandler hears what 0 when all three came back. */
	public void refreshList() {
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				monthlySku = BillingService.getSkuDetails(MONTHLY_SKU);
				yearlySku = BillingService.getSkuDetails(YEARLY_SKU);
				fullVersionSku = BillingService.getSkuDetails(FULL_VERSION_SKU);
				if (monthlySku != null && yearlySku != null && fullVersionSku != null) {
					if (iapHandler != null) {
						iapHandler.sendEmptyMessage(0);
					}
				} else if (isShowToast) {
					Toast.makeText(BaseActivity.this, R.string.store_not_available, Toast.LENGTH_LONG).show();
				}
			}
		});
	}

	public void upgradeFullVersion() {
		purchase(FULL_VERSION_SKU);
	}

	public void upgradeFullVersionMonthly() {
		purchase(MONTHLY_SKU);
	}

	public void upgradeFullVersionYearly() {
		purchase(YEARLY_SKU);
	}

	private void purchase(String sku) {
		boolean bought = BillingService.purchase(sku);
		if (bought) {
			checkPurchases();
		}
		if (isShowToast) {
			Toast.makeText(this, bought ? R.string.purchase_completed : R.string.store_not_available, Toast.LENGTH_LONG).show();
		}
	}
}
