/*
 * Robolectric tests of the game view and the tilt input as MainActivity sets them up. Touches
 * built here reach the engine as begin, move and end calls keyed by pointer id, and the renderer's
 * callbacks become init and render calls. Two identical accelerometer readings show how the
 * gravity vector is smoothed and turned for each screen rotation.
 */
package com.telrivan.dodge.special;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.MotionEvent;
import android.view.Surface;

import com.telrivan.dodge.engine.ShadowJNI;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowSensor;

/** The game view and tilt, through MainActivity as the host starts it. */
@RunWith(RobolectricTestRunner.class)
public class GameViewTest {

	/**
	 * Takes id, x and y in groups of three; any floats left over after the last full group are
	 * ignored.
	 */
	private static MotionEvent touch(int action, float... idXY) {
		int count = idXY.length / 3;
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
		for (int i = 0; i < count; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = (int) idXY[3 * i];
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = idXY[3 * i + 1];
			coords[i].y = idXY[3 * i + 2];
		}
		return MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	private static List<String> engineCallsSince(int from) {
		List<String> calls = ShadowJNI.calls();
		return calls.subList(from, calls.size());
	}

	@Test
	public void touchesReachTheEngineByPointerId() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		int from = ShadowJNI.calls().size();
		// Puts pointer index 1 in the action's index bits, so the view reads the second pointer as
		// the one going up or down.
		int secondUp = MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
		int secondDown = MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);

		activity.lookOutView.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 0, 10, 20));
		activity.lookOutView.dispatchTouchEvent(touch(secondDown, 0, 10, 20, 1, 30, 40));
		activity.lookOutView.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 0, 11, 21, 1, 31, 41));
		activity.lookOutView.dispatchTouchEvent(touch(secondUp, 0, 11, 21, 1, 31, 41));
		activity.lookOutView.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 0, 12, 22));
		// A fresh down with id 5 followed by a cancel has to end that pointer.
		activity.lookOutView.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 5, 50, 60));
		activity.lookOutView.dispatchTouchEvent(touch(MotionEvent.ACTION_CANCEL, 5, 51, 61));

		assertEquals(List.of("TouchBegan(0, 10, 20)", "TouchBegan(1, 30, 40)", "TouchMoved(0, 11, 21)",
				"TouchMoved(1, 31, 41)", "TouchEnded(1, 31, 41)", "TouchEnded(0, 12, 22)", "TouchBegan(5, 50, 60)",
				"TouchEnded(5, 51, 61)"), engineCallsSince(from));
	}

	@Test
	public void theRendererInitsAndDrawsTheEngine() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		int from = ShadowJNI.calls().size();
		int density = activity.getResources().getDisplayMetrics().densityDpi;

		// The view ignores its GL argument, so null is enough here.
		activity.lookOutView.onSurfaceChanged(null, 800, 480);
		activity.lookOutView.onDrawFrame(null);

		assertEquals(List.of("init(" + density + ", 800, 480)", "gfRender()"), engineCallsSince(from));
	}

	private static void assertGravity(String call, float... expected) {
		// Strips the call's name and parentheses, leaving the comma-separated vector.
		String[] args = call.replaceAll("^SetGravityVector\\((.*)\\)$", "$1").split(", ");
		assertEquals(call, expected.length, args.length);
		for (int i = 0; i < expected.length; i++) {
			assertEquals(call, expected[i], Float.parseFloat(args[i]), 1e-5f);
		}
	}

	/** Starts the game with the screen turned to the rotation, tilts it twice the same way and pauses it. */
	private static List<String> tiltTwice(int rotation) {
		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		Sensor accelerometer = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		// Adds an accelerometer when the shadow sensor manager has none, so the activity has
		// something to listen to.
		if (accelerometer == null) {
			accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
			shadowOf(sensors).addSensor(accelerometer);
		}
		// The rotation is set before the activity starts.
		shadowOf(ShadowDisplay.getDefaultDisplay()).setRotation(rotation);
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity activity = controller.get();
		int from = ShadowJNI.calls().size();

		shadowOf(sensors).sendSensorEventToListeners(
				SensorEventBuilder.newBuilder(accelerometer, new float[] { 1f, 2f, 3f }).build());
		shadowOf(sensors).sendSensorEventToListeners(
				SensorEventBuilder.newBuilder(accelerometer, new float[] { 1f, 2f, 3f }).build());

		assertTrue(shadowOf(sensors).hasListener(activity, accelerometer));
		List<String> calls = new ArrayList<String>(engineCallsSince(from));
		// One gravity call per reading, with nothing else in between.
		assertEquals(2, calls.size());
		controller.pause();
		return calls;
	}

	@Test
	public void tiltSteersTheEngine() {
		List<String> calls = tiltTwice(Surface.ROTATION_0);
		// Reading (1, 2, 3) gives 0.2 of it with x negated; the second gives 0.8 × 0.2 + 0.2 =
		// 0.36 of it, as with a filter that keeps 0.8 of the last value and adds 0.2 of the new
		// one.
		assertGravity(calls.get(0), -0.2f, 0.4f, 0.6f);
		assertGravity(calls.get(1), -0.36f, 0.72f, 1.08f);
	}

	@Test
	public void turnedRoundTheTiltIsSmoothedAndNotFlipped() {
		List<String> upsideDown = tiltTwice(Surface.ROTATION_180);
		// Turned 180 degrees, x and y swap signs compared with rotation 0, while z stays the same.
		assertGravity(upsideDown.get(0), 0.2f, -0.4f, 0.6f);
		assertGravity(upsideDown.get(1), 0.36f, -0.72f, 1.08f);

		List<String> leftSideUp = tiltTwice(Surface.ROTATION_270);
		// At 270 degrees x and y trade places, giving 0.4 and -0.2 from the readings 1 and 2.
		assertGravity(leftSideUp.get(0), 0.4f, -0.2f, 0.6f);
		assertGravity(leftSideUp.get(1), 0.72f, -0.36f, 1.08f);
	}
}
