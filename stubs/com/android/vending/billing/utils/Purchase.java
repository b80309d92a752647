/*
 * Stand-in for Google Play billing's helper purchase (not rebuilt): the product, the developer
 * payload and the order id (null when nothing was paid).
 */
package com.android.vending.billing.utils;

public class Purchase {
	private final String sku;
	private final String developerPayload;
	private final String orderId;

	Purchase(String sku, String developerPayload, String orderId) {
		this.sku = sku;
		this.developerPayload = developerPayload;
		this.orderId = orderId;
	}

	public String getSku() {
		return sku;
	}

	public String getOrderId() {
		return orderId;
	}

	public String getDeveloperPayload() {
		return developerPayload;
	}
}
