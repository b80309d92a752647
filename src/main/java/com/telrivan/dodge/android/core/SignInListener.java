package com.telrivan.dodge.android.core;

/**
 * Callback pair through which a sign-in attempt reports failure or success.
 */
public interface SignInListener {
	void onSignInFailed();
    void onSignInSucceeded();                  
}
