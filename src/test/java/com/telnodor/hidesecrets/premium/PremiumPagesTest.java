package com.telnodor.hidesecrets.premium;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.android.vending.billing.BillingService;
import com.gc.materialdesign.views.ButtonRectangle;
import com.telnodor.hidesecrets.R;
import com.telnodor.hidesecrets.SocialMedia.FBLikeActivity;
import com.telnodor.hidesecrets.premium.feature.PremiumFeatureMainActivity;
import com.telnodor.hidesecrets.slidingmenu.BaseActivity;
import com.telnodor.hidesecrets.slidingmenu.MainActivity;
import com.telnodor.hidesecrets.slidingmenu.MainMenu;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The premium pages from their three entries, the Like result and the purchase dialog. */
@RunWith(RobolectricTestRunner.class)
public class PremiumPagesTest {

	private static final String[] SKUS = { BaseActivity.MONTHLY_SKU, BaseActivity.YEARLY_SKU, BaseActivity.FULL_VERSION_SKU };

	@After
	public void storeListsNothing() {
		for (String sku : SKUS) {
			BillingService.setSkuDetails(sku, null);
		}
	}

	@Test
	public void mainMenuButtonOpensTheFeaturePages() {
		MainMenu menu = Robolectric.buildActivity(MainMenu.class).setup().get();
		menu.findViewById(R.id.btnPremiumFeature).performClick();
		PremiumFeatureMainActivity premium = open(shadowOf(menu).getNextStartedActivity());
		ListView list = (ListView) premium.findViewById(android.R.id.list);
		assertEquals(6, list.getAdapter().getCount());
		assertEquals("[Unlimited app lock] [Lock as many apps as you like] [100 Coins needed] ", text(list.getAdapter().getView(5, null, list)));
		View bullets = premium.findViewById(R.id.llPremiumFeatureBulletLayout);
		assertEquals(View.GONE, bullets.getVisibility());

		list.performItemClick(null, 5, 5);
		idle();
		assertEquals(6, pager(premium).getCurrentItem());
		assertTrue(text(page(premium).getView()).startsWith("[Unlimited app lock] [The free version locks up to 5 apps.] "));
		assertEquals(View.VISIBLE, bullets.getVisibility());
		assertBullet(premium, R.id.btn6);
		pager(premium).setCurrentItem(3);
		idle();
		assertBullet(premium, R.id.btn3);

		premium.onBackPressed();
		idle();
		assertEquals(0, pager(premium).getCurrentItem());
		assertEquals(View.GONE, bullets.getVisibility());
		assertFalse(premium.isFinishing());
		premium.onBackPressed();
		assertTrue(premium.isFinishing());
		assertNull(shadowOf(premium).getNextStartedActivity());
	}

	@Test
	public void drawerRowOpensPremiumAndBackReturnsToMainMenu() {
		MainMenu menu = Robolectric.buildActivity(MainMenu.class).setup().get();
		menu.findViewById(R.id.btnMainNotes).performClick();
		MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(menu).getNextStartedActivity()).setup().get();
		idle();
		ListView drawer = (ListView) main.getSupportFragmentManager().findFragmentByTag("Navigation").getView();
		drawer.performItemClick(null, 10, 10);
		assertTrue(main.isFinishing());
		PremiumFeatureMainActivity premium = open(shadowOf(main).getNextStartedActivity());
		premium.onBackPressed();
		assertTrue(premium.isFinishing());
		assertEquals(MainMenu.class.getName(), shadowOf(premium).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void upgradeDialogOfAPaidOnlyChoiceOpensPremium() {
		MainMenu menu = Robolectric.buildActivity(MainMenu.class).setup().get();
		menu.findViewById(R.id.btnMainSettings).performClick();
		MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(menu).getNextStartedActivity()).setup().get();
		idle();
		ListView rows = (ListView) main.findViewById(R.id.lvSettingMenu);
		rows.performItemClick(null, 0, 0);
		idle();
		main.findViewById(R.id.btnAppIconFlashLight).performClick();
		com.gc.materialdesign.widgets.Dialog upgrade = (com.gc.materialdesign.widgets.Dialog) ShadowDialog.getLatestDialog();
		assertTrue(upgrade.isShowing());
		upgrade.getButtonAccept().performClick();
		assertFalse(upgrade.isShowing());
		open(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void likeResultShowsThanksOnlyWhenLiked() {
		PremiumFeatureMainActivity premium = open(new Intent(RuntimeEnvironment.getApplication(), PremiumFeatureMainActivity.class));
		((ListView) premium.findViewById(android.R.id.list)).performItemClick(null, 0, 0);
		idle();
		Fragment page = page(premium);
		assertEquals("0", ((TextView) page.getView().findViewById(R.id.tvPremiumQuotaStartWith)).getText().toString());
		View likeButton = page.getView().findViewById(R.id.btnLikeFacebook);
		likeButton.performClick();
		Intent request = shadowOf(premium).getNextStartedActivityForResult().intent;
		Activity like = Robolectric.buildActivity(FBLikeActivity.class, request).setup().get();
		shadowOf(premium).receiveResult(request, shadowOf(like).getResultCode(), shadowOf(like).getResultIntent());
		likeButton.performClick();
		shadowOf(premium).receiveResult(request, Activity.RESULT_OK, null);
		assertNull(ShadowToast.getLatestToast());
		likeButton.performClick();
		shadowOf(premium).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra("like", true));
		assertEquals("You liked from the premiumFeatureUnlimited Message",
				((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tvCustomToast)).getText().toString());
	}

	@Test
	public void purchaseDialogShowsOnlyWithTheProductsDetails() {
		PremiumFeatureMainActivity premium = open(new Intent(RuntimeEnvironment.getApplication(), PremiumFeatureMainActivity.class));
		View buy = premium.findViewById(R.id.btnPremiumFeature);
		buy.performClick();
		idle();
		assertNull(ShadowDialog.getLatestDialog());
		assertEquals(premium.getString(R.string.store_not_available), ShadowToast.getTextOfLatestToast());

		BillingService.setSkuDetails(BaseActivity.MONTHLY_SKU, "$1.99");
		BillingService.setSkuDetails(BaseActivity.YEARLY_SKU, "$9.99");
		BillingService.setSkuDetails(BaseActivity.FULL_VERSION_SKU, "$19.99");
		buy.performClick();
		idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("Subscribe: $9.99 per Year", ((ButtonRectangle) dialog.findViewById(R.id.btnYearlySubscribe)).getText().toString());
		assertEquals("Full version for life: $19.99", ((ButtonRectangle) dialog.findViewById(R.id.btnFullVersionPurchase)).getText().toString());
		dialog.findViewById(R.id.btnFullVersionPurchase).performClick();
		assertFalse(BaseActivity.isFullVersion());
		assertEquals(premium.getString(R.string.store_not_available), ShadowToast.getTextOfLatestToast());
	}

	private static PremiumFeatureMainActivity open(Intent intent) {
		assertEquals(PremiumFeatureMainActivity.class.getName(), intent.getComponent().getClassName());
		PremiumFeatureMainActivity premium = Robolectric.buildActivity(PremiumFeatureMainActivity.class, intent).setup().get();
		idle();
		return premium;
	}

	private static ViewPager pager(Activity activity) {
		return (ViewPager) activity.findViewById(R.id.viewPager);
	}

	/** The fragment of the pager's current page. */
	private static Fragment page(Activity activity) {
		ViewPager pager = pager(activity);
		return (Fragment) ((FragmentStatePagerAdapter) pager.getAdapter()).instantiateItem(pager, pager.getCurrentItem());
	}

	private static void assertBullet(Activity activity, int selected) {
		for (int id : new int[] { R.id.btn1, R.id.btn2, R.id.btn3, R.id.btn4, R.id.btn5, R.id.btn6 }) {
			assertEquals(id == selected ? R.drawable.rounded_celll_selected : R.drawable.rounded_celll,
					shadowOf(activity.findViewById(id).getBackground()).getCreatedFromResId());
		}
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String text(View v) {
		StringBuilder text = new StringBuilder();
		if (v instanceof TextView) {
			text.append('[').append(((TextView) v).getText()).append("] ");
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				text.append(text(((ViewGroup) v).getChildAt(i)));
			}
		}
		return text.toString();
	}
}
