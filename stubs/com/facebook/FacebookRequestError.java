/*
 * Stand-in for the Facebook SDK's request error (not rebuilt): the stand-in Graph service fails
 * no request, so it carries nothing.
 */
package com.facebook;

public class FacebookRequestError {
}
