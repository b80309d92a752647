/*
 * Stand-in for Google Play billing's helper product details (not rebuilt): only the price.
 */
package com.android.vending.billing.utils;

public class SkuDetails {
	private final String price;

	SkuDetails(String price) {
		this.price = price;
	}

	public String getPrice() {
		return price;
	}
}
