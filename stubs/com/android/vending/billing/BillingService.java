/*
 * Stand-in for the app store's billing service, which is not part of this project and is not
 * rebuilt here. It answers as the store does for a user who has bought nothing: no purchase, no
 * product details, and every purchase request refused. Only a test's own call to setPurchase or
 * setSkuDetails makes it answer otherwise.
 */
package com.android.vending.billing;

import java.util.HashMap;
import java.util.Map;

public final class BillingService {

	/** A product's details as the store lists them. */
	public static final class SkuDetails {
		private final String price;

		SkuDetails(String price) {
			this.price = price;
		}

		public String getPrice() {
			return price;
		}
	}

	private static final Map<String, Long> purchases = new HashMap<String, Long>();
	private static final Map<String, SkuDetails> details = new HashMap<String, SkuDetails>();

	private BillingService() {
	}

	/** Time (ms) the product was bought, or -1 when it is not owned. */
	public static synchronized long getPurchaseTime(String sku) {
		Long time = purchases.get(sku);
		return time == null ? -1 : time;
	}

	/** The product's details, or null when the store gave none. */
	public static synchronized SkuDetails getSkuDetails(String sku) {
		return details.get(sku);
	}

	/** Asks the store to buy the product; true when it is owned afterwards. */
	public static synchronized boolean purchase(String sku) {
		return purchases.containsKey(sku);
	}

	/** Test use only: the product counts as bought at purchaseTime; a negative time removes it. */
	public static synchronized void setPurchase(String sku, long purchaseTime) {
		if (purchaseTime < 0) {
			purchases.remove(sku);
		} else {
			purchases.put(sku, purchaseTime);
		}
	}

	/** Test use only: the store lists the product at this price; null removes it. */
	public static synchronized void setSkuDetails(String sku, String price) {
		if (price == null) {
			details.remove(sku);
		} else {
			details.put(sku, new SkuDetails(price));
		}
	}
}
