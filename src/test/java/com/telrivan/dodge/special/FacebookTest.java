/*
 * Robolectric tests of Facebook connect and share through the JNI object, run against a local game
 * server. Connecting opens the session and has the server verify the user; a level or survival
 * result becomes exactly one feed post whose description is the formatted pattern.
 */
package com.telrivan.dodge.special;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.RequestAsyncTask;
import com.facebook.Session;
import com.telrivan.dodge.android.core.LOG;
import com.telrivan.dodge.android.jni.JNI;
import com.telrivan.dodge.server.GameServer;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Connect and share through JNIAndroid, on the Facebook and game server stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class FacebookTest {

	GameServer server;

	@Before
	public void start() throws Exception {
		LOG.DEBUG = true;
		// AsyncTask work runs in place, so the requests finish inside runTasks.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// Each test starts with no active Facebook session.
		Session.setActiveSession(null);
		server = GameServer.start(GameServerTest.PORT);
		Robolectric.buildActivity(MainActivity.class).setup();
	}

	@After
	public void stop() {
		server.stop();
	}

	private static Bundle sharedOnce(int postsBefore) {
		GameServerTest.runTasks();
		List<Request> posts = RequestAsyncTask.getPosts();
		// Exactly one new post since the count taken before sharing.
		assertEquals(postsBefore + 1, posts.size());
		Request post = posts.get(postsBefore);
		assertEquals("me/feed", post.getGraphPath());
		assertEquals(HttpMethod.POST, post.getHttpMethod());
		assertEquals("https://play.google.com/store/apps/details?id=com.telrivan.dodge.special",
				post.getParameters().getString("link"));
		return post.getParameters();
	}

	@Test
	public void connectVerifiesTheUserWithTheSessionToken() {
		JNI.getInstance().registerUser();
		GameServerTest.runTasks();
		// Cleared so only the log lines from connecting are checked.
		ShadowLog.clear();

		JNI.getInstance().makeFBConnection();
		GameServerTest.runTasks();

		assertTrue(Session.getActiveSession().isOpened());
		// The server's answer to the verification is logged as "result = ok".
		assertTrue(GameServerTest.log().contains("result = ok"));
	}

	@Test
	public void aLevelResultIsPostedOnTheFirstTry() {
		int before = RequestAsyncTask.getPosts().size();
		// The doubled percent signs are expected to come out single, and 1200f under %.0f prints
		// 1200.
		JNI.getInstance().shareFacebookLC(3, "Forest", 1200f, "Dodge", "New record", "Level %%d of %%s: %%.0f points");

		Bundle post = sharedOnce(before);
		assertEquals("Level 3 of Forest: 1200 points", post.getString("description"));
		assertEquals("Dodge", post.getString("name"));
		assertEquals("New record", post.getString("caption"));
	}

	@Test
	public void aSurvivalResultIsPostedOnTheFirstTry() {
		int before = RequestAsyncTask.getPosts().size();
		// 75f under %.1f prints 75.0.
		JNI.getInstance().shareFacebookSurvival("Desert", 75f, "Dodge", "Survival", "%%s: survived %%.1f s");

		assertEquals("Desert: survived 75.0 s", sharedOnce(before).getString("description"));
	}
}
