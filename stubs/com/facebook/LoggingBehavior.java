/*
 * Stand-in for the Facebook SDK's logging behaviours (not rebuilt).
 */
package com.facebook;

public enum LoggingBehavior {
	INCLUDE_ACCESS_TOKENS
}
