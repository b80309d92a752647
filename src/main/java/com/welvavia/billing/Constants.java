/*
 * Holds a Base64 public key string as a shared constant.
 */
package com.welvavia.billing;

public final class Constants {
	public static final String BASE64_PUBLIC_KEY = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
}
