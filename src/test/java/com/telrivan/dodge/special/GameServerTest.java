/*
 * Robolectric tests of registering and logging in with the game server over HTTPS on loopback,
 * through the JNI object. Several tests put a server that always gives one answer on the same
 * port, to check error answers and where parameters travel. Others check that saved credentials
 * outlive a restart, that licence codes read back, and what happens without a server. runTasks,
 * log and registered are shared with the other test classes.
 */
package com.telrivan.dodge.special;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.Log;

import com.facebook.Session;
import com.sun.net.httpserver.HttpsServer;
import com.telrivan.dodge.android.core.LOG;
import com.telrivan.dodge.android.core.Preferences;
import com.telrivan.dodge.android.jni.JNI;
import com.telrivan.dodge.engine.ShadowJNI;
import com.telrivan.dodge.server.GameServer;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Register and log in with the game server stand-in on loopback, through JNIAndroid. */
@RunWith(RobolectricTestRunner.class)
public class GameServerTest {

	/**
	 * Takes the digits after the last colon of host:port, so "host:8443" gives 8443.
	 */
	static final int PORT = Integer.parseInt(System.getProperty("game.server").replaceAll(".*:", ""));

	GameServer server;
	MainActivity activity;

	/** Runs the tasks' work in place and delivers what the main thread was sent. */
	static void runTasks() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static List<String> log() {
		List<String> messages = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			// Keeps only the app's own log tags.
			if (item.tag.startsWith("telrivan_dodge")) {
				messages.add(item.msg);
			}
		}
		return messages;
	}

	static String registered() {
		// Returns the first registration report, or null when there is none.
		for (String call : ShadowJNI.calls()) {
			if (call.startsWith("registerUserSucceded(")) {
				return call;
			}
		}
		return null;
	}

	@Before
	public void start() throws Exception {
		LOG.DEBUG = true;
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		server = GameServer.start(PORT);
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Cleared after setup, so only this test's engine calls are recorded.
		ShadowJNI.reset();
	}

	@After
	public void stop() {
		// Some tests stop the server themselves and set the field to null.
		if (server != null) {
			server.stop();
		}
	}

	@Test
	public void registerSavesTheUserAndTellsTheEngine() {
		JNI.getInstance().registerUser();
		runTasks();

		assertTrue(Preferences.getId() != null && Preferences.getKey() != null);
		// The engine gets the same id and key that were saved, in that order.
		assertEquals("registerUserSucceded(" + Preferences.getId() + ", " + Preferences.getKey() + ")", registered());
	}

	/** Puts a server that gives every request the answer, and keeps each request's address and body, in the stand-in's place. */
	private HttpsServer answering(String answer, List<String> requests) throws Exception {
		// The server is stopped first so the new one can bind the same port.
		server.stop();
		server = null;
		HttpsServer answering = GameServer.secure(HttpsServer.create(new InetSocketAddress("127.0.0.1", PORT), 0));
		answering.createContext("/", exchange -> {
			// The path and the request body are joined by a single space.
			requests.add(exchange.getRequestURI() + " " + new String(exchange.getRequestBody().readAllBytes(), "UTF-8"));
			byte[] body = answer.getBytes("UTF-8");
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		answering.start();
		return answering;
	}

	@Test
	public void anErrorAnswerIsLoggedAndNothingSaved() throws Exception {
		HttpsServer refusing = answering("{\"error\": \"project closed\"}", new ArrayList<String>());
		try {
			JNI.getInstance().registerUser();
			runTasks();
		} finally {
			refusing.stop(0);
		}

		// The error field is logged, and neither Preferences nor the engine hear of a user.
		assertTrue(log().contains("error = project closed"));
		assertNull(Preferences.getId());
		assertNull(registered());
	}

	@Test
	public void logInTellsAKnownPasswordFromAWrongOne() {
		JNI.getInstance().registerUser();
		runTasks();
		ShadowLog.clear();

		JNI.getInstance().authorizeUser(Preferences.getId(), Preferences.getKey());
		JNI.getInstance().authorizeUser(Preferences.getId(), "wrong");
		runTasks();

		// The log lines follow the order of the two calls: the right key, then the wrong one.
		assertEquals(List.of("result = ok", "result = wrong user_id or password"), log());
	}

	@Test
	public void passwordsGoInTheBodyAndNotTheAddress() throws Exception {
		List<String> requests = new ArrayList<String>();
		HttpsServer answering = answering("{\"result\": \"ok\"}", requests);
		Preferences.saveUserData(activity, "1001", "k3y");
		Session.setActiveSession(null);
		try {
			JNI.getInstance().authorizeUser("1001", "s3cret");
			JNI.getInstance().makeFBConnection();
			runTasks();
		} finally {
			answering.stop(0);
		}

		assertEquals(2, requests.size());
		// The address is only the path; the password travels in the body.
		assertEquals("/index/login user_id=1001&password=s3cret", requests.get(0));
		// The session token isn't known here, so only the start of the body is checked.
		assertTrue(requests.get(1), requests.get(1).startsWith("/index/verifyuser user_id=1001&password=k3y&token="));
	}

	@Test
	public void aRegisteredUserComesBackAfterARestart() {
		JNI.getInstance().registerUser();
		runTasks();
		String id = Preferences.getId();
		String key = Preferences.getKey();

		// A new activity reads the saved user back instead of clearing it.
		Robolectric.buildActivity(MainActivity.class).setup();

		assertEquals(id, Preferences.getId());
		assertEquals(key, Preferences.getKey());
	}

	@Test
	public void licenceCodesAreStoredAndReadBack() {
		// Nothing saved reads 0, true reads 8 and false reads 3.
		assertEquals(0, Preferences.checkLicense(activity));
		Preferences.saveLicense(activity, true);
		assertEquals(8, Preferences.checkLicense(activity));
		Preferences.saveLicense(activity, false);
		assertEquals(3, Preferences.checkLicense(activity));
	}

	@Test
	public void withoutTheServerATaskEndsInNoData() {
		server.stop();
		server = null;
		JNI.getInstance().registerUser();
		runTasks();

		// With nothing listening, the request gives null and the task logs it.
		assertTrue(log().contains("jsonData= null"));
		assertFalse(ShadowJNI.calls().toString().contains("registerUserSucceded"));
	}
}
