/*
 * Robolectric tests of what the engine asks of the Java side through the JNI object MainActivity
 * creates. They cover localized strings, vibration, opening links in their own apps or in the
 * browser, Flurry events, the network check and the price list. Links are checked by installing
 * fake viewer activities and reading back the intents that were started.
 */
package com.telrivan.dodge.special;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Vibrator;

import com.flurry.android.FlurryAgent;
import com.telrivan.dodge.android.jni.JNI;
import com.telrivan.dodge.engine.ShadowJNI;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** What the engine asks of Java, through JNIAndroid as MainActivity creates it. */
@RunWith(RobolectricTestRunner.class)
public class EngineRequestsTest {

	ActivityController<MainActivity> controller;
	MainActivity activity;
	JNI jni;

	@Before
	public void start() {
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		jni = JNI.getInstance();
	}

	@Test
	public void localizedStringsReadSpacesAsUnderscoresAndFallBackToTheKey() {
		// The key's space is read as an underscore, so "app name" finds app_name.
		assertEquals(activity.getString(R.string.app_name), jni.getLocalizedString("app name"));
		// An unknown key comes back unchanged.
		assertEquals("no such key", jni.getLocalizedString("no such key"));
	}

	@Test
	public void vibrateRunsTheVibratorForASecond() {
		jni.vibrate();
		Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
		assertTrue(shadowOf(vibrator).isVibrating());
		assertEquals(1000, shadowOf(vibrator).getMilliseconds());
	}

	/**
	 * Installs an activity that answers VIEW intents for the given schemes, so the code under test
	 * can tell which apps are present.
	 */
	private void addViewer(String packageName, String... schemes) {
		ComponentName component = new ComponentName(packageName, packageName + ".View");
		IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		for (String scheme : schemes) {
			filter.addDataScheme(scheme);
		}
		shadowOf(activity.getPackageManager()).addActivityIfNotPresent(component);
		shadowOf(activity.getPackageManager()).addIntentFilterForActivity(component, filter);
	}

	private List<String> openLinks() {
		// With checking on, starting an intent that no activity resolves throws, so each link must
		// pick a target that exists.
		shadowOf(activity.getApplication()).checkActivities(true);
		jni.openURL("http://www.vk.com/dodge");
		jni.openURL("http://example.org/news");
		jni.openTWFunPage("https://twitter.com/dodge", "dodge");
		jni.openFBFunPage("https://facebook.com/dodge", "42");
		jni.openUTFunPage("https://youtube.com/dodge", "dodge");
		jni.rateTheGame();
		List<String> opened = new ArrayList<String>();
		ShadowActivity shadow = shadowOf(activity);
		for (Intent intent; (intent = shadow.getNextStartedActivity()) != null;) {
			// Started intents come back newest first; inserting at the front restores the call
			// order.
			opened.add(0, intent.getPackage() + " " + intent.getDataString());
		}
		return opened;
	}

	@Test
	public void linksOpenInTheirApps() {
		addViewer("org.browser", "http", "https");
		addViewer("com.vkontakte.android", "http");
		addViewer("com.twitter.android", "twitter");
		addViewer("com.facebook.katana", "fb");
		addViewer("com.google.android.youtube", "https");
		addViewer("com.android.vending", "market");
		// With every app present, the vk link is rewritten to vkontakte.ru and pinned to the vk
		// app, the youtube link is pinned to the youtube app, and Twitter, Facebook and the store
		// use their own schemes.
		assertEquals(List.of(
				"com.vkontakte.android http://vkontakte.ru/dodge",
				"null http://example.org/news",
				"null twitter://user?screen_name=dodge",
				"null fb://profile/42",
				"com.google.android.youtube https://youtube.com/dodge",
				"null market://details?id=com.telrivan.dodge.special"), openLinks());
	}

	@Test
	public void linksFallBackToTheBrowserWithoutTheirApps() {
		addViewer("org.browser", "http", "https");
		// With only a browser, each page opens as a web address, the vk rewrite still applies, and
		// the store link becomes a play.google.com address.
		assertEquals(List.of(
				"null http://vkontakte.ru/dodge",
				"null http://example.org/news",
				"null https://twitter.com/dodge",
				"null https://facebook.com/dodge",
				"null https://youtube.com/dodge",
				"null http://play.google.com/store/apps/details?id=com.telrivan.dodge.special"), openLinks());
	}

	@Test
	public void flurryGetsTheSessionAndOneEventPerMessage() {
		assertEquals(activity.getString(R.string.flurry), FlurryAgent.getSessionKey());

		jni.sendFlurryMessageInt("level", new String[] { "stars", "time" }, new int[] { 3, 95 });
		// Names and values alternate, so the trailing "orphan" name has no value and is expected
		// to be dropped.
		jni.sendFlurryMessageString("shop", new String[] { "item", "shield", "place", "menu", "orphan" });
		Map<String, String> error = new HashMap<String, String>();
		error.put("where", "render");
		jni.sendFlurryError(error);

		List<FlurryAgent.Event> events = FlurryAgent.getEvents();
		// Only the last three events are compared, since setup may already have logged others.
		List<FlurryAgent.Event> last = events.subList(events.size() - 3, events.size());
		assertEquals("level", last.get(0).name);
		assertEquals(Map.of("stars", "3", "time", "95"), last.get(0).params);
		assertEquals("shop", last.get(1).name);
		assertEquals(Map.of("item", "shield", "place", "menu"), last.get(1).params);
		assertEquals("error", last.get(2).name);
		assertEquals(error, last.get(2).params);

		controller.pause().stop();
		// Pausing and stopping the activity ends the Flurry session.
		assertNull(FlurryAgent.getSessionKey());
	}

	@Test
	public void isOnlineFollowsTheNetwork() {
		assertTrue(activity.isOnline());
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the check reports offline.
		shadowOf(cm).setActiveNetworkInfo(null);
		assertFalse(activity.isOnline());
	}

	@Test
	public void productsInfoHandsTheEngineThePriceList() {
		jni.requestProductsInfo("coins_small,coins_large");
		// The engine gets the whole price_list string inside a single call.
		assertTrue(ShadowJNI.calls().contains("productsInfoInfoRecieved(" + activity.getString(R.string.price_list) + ")"));
	}
}
