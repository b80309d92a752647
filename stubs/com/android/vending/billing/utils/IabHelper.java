/*
 * Stand-in for Google Play billing's in-app helper (not rebuilt; no registry serves it): only the
 * members WelvaVia calls. Like the real helper it calls its listeners back later on the main
 * thread. It answers unpaid: a purchase flow fails with a Purchase of the asked product and its
 * payload and no order, and the inventory holds no purchase. Only a test's own call to
 * setNextPurchasePaid makes the next flow succeed, with an order id of its own.
 */
package com.android.vending.billing.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

public class IabHelper {

	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inv);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	private static boolean nextPurchasePaid = false;
	private static int orders = 0;

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private int purchaseRequestCode = -1;

	public IabHelper(Context ctx, String base64PublicKey) {
	}

	/** For tests only: the next purchase flow is paid. */
	public static void setNextPurchasePaid(boolean paid) {
		nextPurchasePaid = paid;
	}

	public void enableDebugLogging(boolean enable) {
		// the stand-in has no debug log of its own
	}

	public void startSetup(final OnIabSetupFinishedListener listener) {
		mainHandler.post(new Runnable() {
			public void run() {
				listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
			}
		});
	}

	public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
		mainHandler.post(new Runnable() {
			public void run() {
				listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."),
						new Inventory());
			}
		});
	}

	public void flagEndAsync() {
		// the stand-in runs no operation that a flag guards
	}

	public void launchPurchaseFlow(Activity act, final String sku, int requestCode,
			final OnIabPurchaseFinishedListener listener, final String extraData) {
		purchaseRequestCode = requestCode;
		final boolean paid = nextPurchasePaid;
		nextPurchasePaid = false;
		mainHandler.post(new Runnable() {
			public void run() {
				if (paid) {
					listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"),
							new Purchase(sku, extraData, "standin-order-" + (++orders)));
				} else {
					listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_USER_CANCELED, "Not paid"),
							new Purchase(sku, extraData, null));
				}
			}
		});
	}

	public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
		mainHandler.post(new Runnable() {
			public void run() {
				boolean owned = purchase.getOrderId() != null;
				listener.onConsumeFinished(purchase, owned ? new IabResult(BILLING_RESPONSE_RESULT_OK, "Successful consume of sku "
						+ purchase.getSku()) : new IabResult(BILLING_RESPONSE_RESULT_USER_CANCELED, "Item not owned"));
			}
		});
	}

	/** True when the result answers this helper's purchase request. */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		// Unlike the real helper, which on a match reads the purchase from the data and calls the
		// purchase listener, this only compares codes.
		return requestCode == purchaseRequestCode;
	}
}
