/*
 * Stand-in for the Facebook SDK's session states (not rebuilt): the states the stand-in Session
 * passes through.
 */
package com.facebook;

public enum SessionState {
	CREATED, CREATED_TOKEN_LOADED, OPENED, OPENED_TOKEN_UPDATED
}
