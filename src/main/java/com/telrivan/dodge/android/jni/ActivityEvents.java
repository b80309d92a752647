package com.telrivan.dodge.android.jni;

import android.app.Activity;

/**
 * Activity base that makes subclasses supply a killMe method.
 */
public abstract class ActivityEvents extends Activity {
	abstract public void killMe();
}
