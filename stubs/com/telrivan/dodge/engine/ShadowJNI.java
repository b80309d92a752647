/*
 * Stand-in for the game's native engine, libLookOut, which is not part of this project and is not
 * rebuilt. Registered as a Robolectric shadow of JNI (robolectric.properties), it takes the place
 * of every native method and records each call that Java makes into the engine, with its
 * arguments, so that a run and the tests can read what the engine was handed.
 */
package com.telrivan.dodge.engine;

import android.content.Context;
import android.content.res.AssetManager;

import com.telrivan.dodge.android.jni.JNI;
import com.telrivan.dodge.android.jni.NativeCalls;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

@Implements(JNI.class)
public class ShadowJNI {

	private static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

	/** Every call the engine was handed, oldest first, as "name(arg, arg)". */
	public static List<String> calls() {
		synchronized (calls) {
			return new ArrayList<String>(calls);
		}
	}

	@Resetter
	public static void reset() {
		calls.clear();
	}

	private static void record(String name, Object... args) {
		String call = name + "(" + Arrays.deepToString(args).replaceAll("^\\[|\\]$", "") + ")";
		calls.add(call);
		System.out.println("engine <- " + call);
	}

	@Implementation
	protected void makeNativeCall(NativeCalls listener) {
		record("makeNativeCall", listener.getClass().getSimpleName());
	}

	@Implementation
	protected void successLogin(String id) {
		record("successLogin", id);
	}

	@Implementation
	protected void registerUserSucceded(String id, String key) {
		record("registerUserSucceded", id, key);
	}

	@Implementation
	protected void achievementReportSucceeded(String achievementId) {
		record("achievementReportSucceeded", achievementId);
	}

	@Implementation
	protected void achievementReportFailed(String achievementId) {
		record("achievementReportFailed", achievementId);
	}

	@Implementation
	protected void productsInfoInfoRecieved(String infoString) {
		record("productsInfoInfoRecieved", infoString);
	}

	@Implementation
	protected void puchaseSuccessCallback(String asin, String developerPayload) {
		record("puchaseSuccessCallback", asin, developerPayload);
	}

	@Implementation
	protected void puchaseFailCallback(String asin, String developerPayload) {
		record("puchaseFailCallback", asin, developerPayload);
	}

	@Implementation
	protected static void puchaseSuccessCallback(String asin) {
		record("puchaseSuccessCallback", asin);
	}

	@Implementation
	protected static void puchaseFailCallback(String asin) {
		record("puchaseFailCallback", asin);
	}

	@Implementation
	protected static void loadAM(AssetManager mgr, String title) {
		record("loadAM", title);
	}

	@Implementation
	protected static void init(int density, int width, int height, Context ctx) {
		// Records no context, so a call reads init(density, width, height).
		record("init", density, width, height);
	}

	@Implementation
	protected static void gfRender(float gt) {
		record("gfRender", gt);
	}

	@Implementation
	protected static void gfRender() {
		record("gfRender");
	}

	@Implementation
	protected static void backButtonPressed() {
		record("backButtonPressed");
	}

	@Implementation
	protected static void TouchBegan(int x, int y) {
		record("TouchBegan", x, y);
	}

	@Implementation
	protected static void TouchBegan(int index, int x, int y) {
		record("TouchBegan", index, x, y);
	}

	@Implementation
	protected static void TouchMoved(int x, int y) {
		record("TouchMoved", x, y);
	}

	@Implementation
	protected static void TouchMoved(int index, int x, int y) {
		record("TouchMoved", index, x, y);
	}

	@Implementation
	protected static void TouchEnded(int x, int y) {
		record("TouchEnded", x, y);
	}

	@Implementation
	protected static void TouchEnded(int index, int x, int y) {
		record("TouchEnded", index, x, y);
	}

	@Implementation
	protected static void SetGravityVector(float fX, float fY, float fZ) {
		record("SetGravityVector", fX, fY, fZ);
	}

	@Implementation
	protected static void pauseSounds() {
		record("pauseSounds");
	}

	@Implementation
	protected static void continueSounds() {
		record("continueSounds");
	}

	@Implementation
	protected static void ClearAll() {
		record("ClearAll");
	}

	@Implementation
	protected static void ClearGL() {
		record("ClearGL");
	}

	@Implementation
	protected static void RestoreGL() {
		record("RestoreGL");
	}
}
