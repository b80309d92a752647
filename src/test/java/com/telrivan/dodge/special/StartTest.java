/*
 * Checks that MainActivity puts lookOutView first in its layout, that the back key reaches the
 * engine, and that the engine's exit call ends the process.
 */
package com.telrivan.dodge.special;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Process;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.telrivan.dodge.android.jni.JNI;
import com.telrivan.dodge.engine.ShadowJNI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void startsTheGameAndHandsBackToTheEngine() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		ViewGroup content = activity.findViewById(android.R.id.content);
		// The content frame's first child is the activity's own layout, and its first child must
		// be the game view.
		ViewGroup layout = (ViewGroup) content.getChildAt(0);
		assertSame(activity.lookOutView, layout.getChildAt(0));

		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// The failure message lists every call the engine recorded.
		assertTrue(ShadowJNI.calls().toString(), ShadowJNI.calls().contains("backButtonPressed()"));
	}

	@Test
	public void theEngineEndsTheProcess() {
		Robolectric.buildActivity(MainActivity.class).setup();
		JNI.getInstance().exitTheApp();
		// Robolectric records the kill instead of ending the test JVM, so the test can check it.
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}
}
