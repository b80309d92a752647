/*
 * Wraps an IabHelper for Google Play in-app billing and reports purchase outcomes to native code
 * through JNI. The constructor starts setup at once and, when asked, queries the inventory once
 * setup succeeds. A purchase goes from purchase() to the Play UI, comes back through
 * onActivityResult, then reaches the purchase listener, which reports a failure or consumes the
 * item. The consume listener reports success. The inventory listener reads the ids stored by
 * getSkusDetails, so that call must come before the query finishes.
 */
package com.welvavia.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.android.vending.billing.utils.IabHelper;
import com.android.vending.billing.utils.IabResult;
import com.android.vending.billing.utils.Inventory;
import com.android.vending.billing.utils.Purchase;
import com.telrivan.dodge.android.core.LOG;
import com.telrivan.dodge.android.jni.JNI;

import java.util.ArrayList;

public class WelvaVia {
	/**
	 * The helper only handles activity results that carry this request code.
	 */
	static final int RC_REQUEST = 10001;
	IabHelper mHelper;
	boolean queryInventory;

	Context context;
	ArrayList<String> ids;
	/**
	 * Static handle to the first instance built; later instances do not replace it.
	 */
	public static WelvaVia U = null;

	public WelvaVia(Context context, boolean seekSkuDetails) {
		if (U == null)
			U = this;
		this.context = context;
		this.queryInventory = seekSkuDetails;
		billingInit();
	}
	
	private void billingInit() {
		mHelper = new IabHelper(context, BillingPublicKey.BASE64_PUBLIC_KEY);
		mHelper.enableDebugLogging(true);

		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			@Override
			public void onIabSetupFinished(IabResult result) {
				if (result.isSuccess()) {
					// The inventory is queried only if setup succeeded and the constructor flag
					// was true. A failed setup does nothing further.
					if(queryInventory)
						mHelper.queryInventoryAsync(mGotInventoryListener);
				}
			}
		});

	}

	IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {

		private static final String TAG = "In-AppQueryInventoryFinishedListener";

		public void onQueryInventoryFinished(IabResult result,
				Inventory inventory) {

			// Clears the helper's busy flag so that the next async call, such as a purchase, can
			// start.
			mHelper.flagEndAsync();

			LOG.d(TAG, "Query inventory finished.");

			if (result.isFailure()) {
				LOG.d(TAG, "Failed to query inventory: " + result);
				return;
			}

			LOG.d(TAG, "Query inventory was successful.");

			LOG.d("cheak " + Integer.toString(ids.size()) + " ids");

			if (inventory != null) {
				for (String id : ids) {
					if (inventory.hasDetails(id))
						LOG.d(TAG, id + ":"
								+ inventory.getSkuDetails(id).getPrice());
					// For each owned id, this logs the price taken from its SKU details.
					if (inventory != null && inventory.hasPurchase(id)) {
						LOG.d(TAG, id + ":"
								+ inventory.getSkuDetails(id).getPrice());
					}
				}
			} else {
				LOG.d("inventory is null");
			}

			LOG.d(TAG, ")=");
		}
	};

	IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
		public void onConsumeFinished(Purchase purchase, IabResult result) {

			if (mHelper == null)
				return;

			if (result.isSuccess()) {
				JNI.getInstance().puchaseSuccessCallback(purchase.getSku(),purchase.getOrderId());
			}
		}
	};

	/**
	 * Reads the payload but accepts every purchase.
	 */
	boolean verifyDeveloperPayload(Purchase p) {
		p.getDeveloperPayload();
		return true;
	}

	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
			mHelper.flagEndAsync();

			LOG.d("mPurchaseFinishedListener");

			// A failure with a null purchase reports nothing to native code.
			if (result != null && result.isFailure() && purchase != null) {
				JNI.getInstance().puchaseFailCallback(purchase.getSku(),purchase.getOrderId());
			} else if (purchase != null && !verifyDeveloperPayload(purchase)) {
				JNI.getInstance().puchaseFailCallback(purchase.getSku(),purchase.getOrderId());
			} else if (purchase != null) {
				// Consuming the item lets it be bought again. Success is reported from
				// mConsumeFinishedListener.
				mHelper.consumeAsync(purchase, mConsumeFinishedListener);
			}
		}
	};
	
	/**
	 * The context is cast to Activity here, so the constructor must be given an Activity.
	 */
	public void purchase(String id) {

		String payload = "";
		// start Purchase UI
		mHelper.launchPurchaseFlow((Activity) context, id, RC_REQUEST,
				mPurchaseFinishedListener, payload);
	}

	/**
	 * Keeps a reference to the caller's list, which the inventory listener iterates.
	 */
	public void getSkusDetails(ArrayList<String> ids) {
		this.ids = ids;
		Bundle querySkus = new Bundle();
		querySkus.putStringArrayList("ITEM_ID_LIST", ids);
	}

	
	/**
	 * Called from the host Activity's onActivityResult. It returns true when the helper handled
	 * the result.
	 */
	public boolean onActivityResult(int r, int ro, Intent data) {
		return mHelper.handleActivityResult(r, ro, data);
	}
}
