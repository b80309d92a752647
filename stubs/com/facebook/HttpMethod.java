/*
 * Stand-in for the Facebook SDK's Graph request methods (not rebuilt).
 */
package com.facebook;

public enum HttpMethod {
	GET, POST
}
