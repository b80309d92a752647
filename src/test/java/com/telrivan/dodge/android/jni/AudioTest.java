/*
 * Robolectric tests of the music and MP3 decoding that JNI runs through MainActivity. They check
 * that setMusic starts a looping track at a given position and a quarter of the volume. Pausing
 * frees the player but keeps its position, resuming plays on, and a saved state carries the
 * position into a recreated activity. The track lives in static JNI fields, so each test clears
 * them afterwards.
 */
package com.telrivan.dodge.android.jni;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Process;

import com.telrivan.dodge.engine.ShadowJNI;
import com.telrivan.dodge.special.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowProcess;

/** Music, sounds and MP3 decoding, through MainActivity and JNI as the host runs them. */
@RunWith(RobolectricTestRunner.class)
public class AudioTest {

	ActivityController<MainActivity> controller;

	@Before
	public void start() {
		// Every source reports a duration of 1000 ms and no preparation delay, so a track is ready
		// as soon as the main looper idles.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		// Cleared after setup, so the recorded engine calls start with the test itself.
		ShadowJNI.reset();
	}

	@After
	public void forgetTheTrack() {
		JNI.music = null;
		JNI.fileName = null;
		JNI.posMusic = 0;
	}

	private static void assertPlaying(int position, float volume) {
		// Runs pending main-thread work first, so the player's start has already happened.
		shadowOf(Looper.getMainLooper()).idle();
		ShadowMediaPlayer player = shadowOf(JNI.music);
		assertTrue(JNI.music.isPlaying());
		assertTrue(JNI.music.isLooping());
		// a few frames of the host's clock may have played since
		int played = JNI.music.getCurrentPosition() - position;
		assertTrue("played " + played, played >= 0 && played < 50);
		assertEquals(volume, player.getLeftVolume(), 1e-6f);
		assertEquals(volume, player.getRightVolume(), 1e-6f);
	}

	@Test
	public void musicLoopsFromItsPositionAtAQuarterOfTheVolume() {
		JNI.getInstance().setMusic(250, "tone.mp3");
		assertPlaying(250, 0.25f);

		// At 0.8 the expected volume is 0.8 × 0.25 = 0.2, so the quarter is kept as a scale
		// factor.
		JNI.getInstance().setMusicVolume(0.8f);
		JNI.getInstance().setMusicPosition(600);
		assertPlaying(600, 0.2f);
	}

	@Test
	public void pauseFreesThePlayerAndResumePlaysOnFromThere() {
		JNI.getInstance().setMusic(300, "tone.mp3");
		shadowOf(Looper.getMainLooper()).idle();

		controller.pause();
		assertNull(JNI.music);
		assertEquals(300, JNI.posMusic);

		controller.resume();
		assertPlaying(300, 0.25f);
		// Exactly these two engine calls since the reset, in this order.
		assertEquals(java.util.List.of("pauseSounds()", "continueSounds()"), ShadowJNI.calls());
	}

	@Test
	public void aRecreatedActivityPlaysOnAndRelaunchesTheApp() {
		JNI.getInstance().setMusic(400, "tone.mp3");
		shadowOf(Looper.getMainLooper()).idle();
		Bundle state = new Bundle();
		controller.pause().saveInstanceState(state).stop().destroy();
		// The saved state carries the track's position under musicpos.
		assertEquals(400, state.getInt("musicpos"));

		MainActivity restored = Robolectric.buildActivity(MainActivity.class).setup(state).get();

		assertPlaying(400, 0.25f);
		Intent relaunch = shadowOf(restored).getNextStartedActivity();
		assertEquals("com.telrivan.dodge.special", relaunch.getComponent().getPackageName());
		// A restore from saved state is expected to start the app's own package again and kill
		// this process.
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void withoutAPlayerVolumePositionAndARestoreDoNothing() {
		JNI.getInstance().setMusicVolume(0.5f);
		JNI.getInstance().setMusicPosition(100);
		Bundle state = new Bundle();
		controller.pause().saveInstanceState(state).stop().destroy();

		MainActivity restored = Robolectric.buildActivity(MainActivity.class).setup(state).get();

		assertNull(JNI.music);
		// Even with no track playing, the restore still starts an activity.
		assertTrue(shadowOf(restored).getNextStartedActivity() != null);
	}

	@Test
	public void decodeGivesThePcmOfAnMp3Asset() {
		// tone.mp3: one second of 22050 Hz mono, 16-bit samples; the encoder adds up to two frames
		int expected = 22050 * 2;
		int frame = 576 * 2;
		int length = JNI.getInstance().decodeMP3("tone.mp3").length;
		assertTrue("decoded " + length, length >= expected && length <= expected + 3 * frame);

		// A missing asset gives an empty array rather than null.
		assertEquals(0, JNI.getInstance().decodeMP3("missing.mp3").length);
	}
}
