/*
 * Robolectric tests of Play games through the JNI object and MainActivity. They check that
 * starting signs in once, that a cancelled sign-in is logged, and that the achievements screen
 * opens. They also cover score submission, and that unlocks report success or failure back to the
 * engine, including while signed out.
 */
package com.telrivan.dodge.special;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.google.android.gms.games.GamesClient;
import com.telrivan.dodge.android.jni.JNI;
import com.telrivan.dodge.engine.ShadowJNI;

import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** Play games through JNIAndroid and MainActivity as the host starts them. */
@RunWith(RobolectricTestRunner.class)
public class GameCenterTest {

	ActivityController<MainActivity> controller;

	@Before
	public void start() {
		ShadowJNI.reset();
		controller = Robolectric.buildActivity(MainActivity.class).setup();
	}

	@Test
	public void theStartSignsThePlayerIn() {
		// Exactly one successful login during setup, however many paths reach connect.
		assertEquals(1, Collections.frequency(ShadowJNI.calls(), "successLogin(local_player)"));
	}

	@Test
	public void aCancelledSignInIsLogged() {
		// A cancelled result under the sign-in code takes the sign-in failure path.
		controller.get().onActivityResult(9001 /* GameCenter's sign-in request */, Activity.RESULT_CANCELED, null);

		assertTrue(GameServerTest.log().contains("sign-in failed"));
	}

	@Test
	public void showGameCenterStartsTheAchievementsScreen() {
		JNI.getInstance().showGameCenter();

		ShadowActivity.IntentForResult started = shadowOf(controller.get()).getNextStartedActivityForResult();
		assertEquals(GamesClient.ACTION_VIEW_ACHIEVEMENTS, started.intent.getAction());
	}

	@Test
	public void aScoreReachesItsLeaderboard() {
		JNI.getInstance().submitScore("distance", 1234);

		assertEquals(Long.valueOf(1234), GamesClient.getSubmittedScore("distance"));
	}

	@Test
	public void fullProgressUnlocksAndPartialProgressOnlyReports() {
		ShadowJNI.reset();
		// Progress 100 unlocks the achievement, while 50 only reports it.
		JNI.getInstance().unlockAcvievment("first_dodge", 100);
		JNI.getInstance().unlockAcvievment("half_way", 50);
		GameServerTest.runTasks();

		assertTrue(GamesClient.isUnlocked("first_dodge"));
		assertFalse(GamesClient.isUnlocked("half_way"));
		// half_way is expected before first_dodge although it was called after it, so the full
		// unlock's report arrives later than the partial one.
		assertEquals(List.of("achievementReportSucceeded(half_way)", "achievementReportSucceeded(first_dodge)"),
				ShadowJNI.calls());
	}

	@Test
	public void signedOutAnUnlockIsReportedFailed() {
		// Pausing and stopping disconnects, which leaves the player signed out.
		controller.pause().stop();
		ShadowJNI.reset();
		JNI.getInstance().unlockAcvievment("lost", 100);
		JNI.getInstance().submitScore("lost", 5);

		// The refused unlock is reported failed, while the refused score produces no engine call
		// at all.
		assertEquals(List.of("achievementReportFailed(lost)"), ShadowJNI.calls());
		assertFalse(GamesClient.isUnlocked("lost"));
		assertEquals(null, GamesClient.getSubmittedScore("lost"));
	}
}
