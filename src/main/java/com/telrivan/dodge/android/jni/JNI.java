/*
 * Bridges Java and a native library that is loaded when the class is initialized. The static
 * native methods push rendering, touch, gravity, sound and purchase events into native code. The
 * NativeCalls methods give the native side Java services: strings, vibration, links, analytics,
 * purchases and music. The constructor stores the activity and itself in static fields and
 * registers itself with native code. getInstance, the helpers that use the activity and all static
 * music methods therefore need a constructed instance first. Music state is static and shared by
 * playNewMusic, playMusic, pauseMusic and saveState/restoreState: the player, the last file name
 * and the saved position.
 */
package com.telrivan.dodge.android.jni;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;

import com.flurry.android.FlurryAgent;
import com.telrivan.dodge.android.core.GameCenter;
import com.telrivan.dodge.android.core.LOG;
import com.welvavia.billing.WelvaVia;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javazoom.jl.decoder.Bitstream;
import javazoom.jl.decoder.BitstreamException;
import javazoom.jl.decoder.Decoder;
import javazoom.jl.decoder.DecoderException;
import javazoom.jl.decoder.Header;
import javazoom.jl.decoder.SampleBuffer;

public abstract class JNI implements NativeCalls {
	public static final String TAG = "lookout_java_JNI";

	/**
	 * The parameter type is NativeCalls, so the object handed to the native library is the one
	 * exposing the Java services below.
	 */
	private native void makeNativeCall(NativeCalls jni);

	public native void successLogin(String id);

	public native void registerUserSucceded(String id, String key);

	public native void achievementReportSucceeded(String achievementId);

	public native void achievementReportFailed(String achievementId);

	public native void productsInfoInfoRecieved(String infoString);

	public native void puchaseSuccessCallback(String asin, String developerPayload);

	public native void puchaseFailCallback(String asin, String developerPayload);
	
	public abstract void registerUser();
	  
	public abstract void exitTheApp();
	
	public abstract	void shareFacebookLC(int levelNum, String episodeName, float score, String messageName, String messageCaption, String messageDesc);
	
	public abstract	void shareFacebookSurvival(String episodeName, float score, String messageName, String messageCaption, String messageDesc);
	  
	public abstract void authorizeUser(String login, String pass);
	
	public abstract void makeFBConnection();
	
	public abstract void requestProductsInfo(String pidString);
	
	public static native void loadAM(AssetManager mgr, String title);

	public static native void init(int density, int width, int height, Context ctx);

	public static native void gfRender(float gt);

	public static native void gfRender();

	public static native void backButtonPressed();

	native public static void TouchBegan( int x, int y );
	native public static void TouchBegan(int index, int x, int y);
	native public static void TouchMoved(int x, int y);
	native public static void TouchMoved(int index, int x, int y);
	native public static void TouchEnded(int x, int y);
	native public static void TouchEnded(int index, int x, int y);
	native public static void SetGravityVector(float fX, float fY, float fZ);
	
	public static native void pauseSounds();
	public static native void continueSounds();
	
	public static native void ClearAll();
	public static native void ClearGL();
	public static native void RestoreGL();
	public static native void puchaseSuccessCallback(String asin);
	public static native void puchaseFailCallback(String asin);
	
	/**
	 * Holds the last track passed to playNewMusic. It stays set after pauseMusic releases the
	 * player, so playMusic can reload the same asset.
	 */
	static String fileName;
	public static AssetManager mgr;

	/**
	 * Set by each constructor call, so the most recently built bridge replaces the earlier one for
	 * every static caller.
	 */
	private static JNI jni;
	static Activity activity;

	/**
	 * posMusic changes only in pauseMusic and restoreState, so saving while music plays stores the
	 * position from the last pause, not the current one.
	 */
	public static void saveState(Bundle b) {
		b.putString("musicfileName", fileName);
		b.putInt("musicpos", posMusic);
	}

	/**
	 * Starts playing again right away from the saved position, when a track had been set.
	 */
	public static void restoreState(Bundle b) {
		posMusic = b.getInt("musicpos");
		fileName = b.getString("musicfileName");
		if (fileName != null) {
			playNewMusic(fileName, posMusic);
		}
	}

	public static JNI getInstance() {
		return jni;
	}

	public JNI(Activity act) {
		activity = act;
		jni = this;
		// Both static fields are assigned before registration, so any native callback arriving
		// during registration can already reach getInstance and activity.
		jni.initNativeListener();

		makeNativeCall(this); 
	}	

	public void initNativeListener() {
		makeNativeCall(jni);
	}

	/* #################### JAVA Methods ### START ################ */
	public String getLocalizedString(String _key) {
		// Spaces in the key become underscores before the string resource is looked up, so "Game
		// Over" is looked up as Game_Over. An unknown key makes getString throw, and the key
		// itself is returned unchanged.
		String result = null;

		try {
			result = activity.getResources().getString(activity.getResources().getIdentifier(_key.replace(' ', '_'), "string", activity.getPackageName()));
		} catch (Exception e) {
			Log.e(TAG, "no key [" + _key + "]");
			result = _key;
		}

		return result;
	}

	public void vibrate() {
		// Vibrates for 1000 ms. Any failure is only logged, and only when LOG.DEBUG is true.
		try {
			((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(1000);
		} catch (Exception ex) {
			LOG.d("ex: " + ex.getMessage());
		}

	}

	@Override
	public void setMusic(int id, String file) {
		// The id argument becomes the start position in milliseconds given to playNewMusic, which
		// replaces any current track.
		playNewMusic(file, id);
	}

	@Override
	public void setMusicVolume(float _volume) {
		setMusicVol(_volume);
	}

	@Override
	public void setMusicPosition(int pos) {
		// With no player the call is ignored, and posMusic is not changed either.
		if (music != null) {
			music.seekTo(pos);
		}
	}

	/* #################### JAVA Methods ### END ################ */

	/* #################### Decode MP3 ### START ################ */
	/**
	 * Decodes the frames from startMs on, up to maxMs more, into 16-bit little-endian PCM with the
	 * channels interleaved.
	 */
	public byte[] decode(InputStream input, int startMs, int maxMs) throws IOException {
		ByteArrayOutputStream outStream = new ByteArrayOutputStream(1024);
		Bitstream bitstream = new Bitstream(input);
		Decoder decoder = new Decoder();
		float frameStartMs = 0;

		try {
			Header frameHeader;
			// Stops once the accumulated frame start time reaches startMs + maxMs, or when
			// readFrame returns null at the end of the stream.
			while (frameStartMs < startMs + maxMs && (frameHeader = bitstream.readFrame()) != null) {
				// Frames before startMs are still read and closed so that the running time
				// advances, but they are not decoded.
				if (frameStartMs >= startMs) {
					SampleBuffer output = (SampleBuffer) decoder.decodeFrame(frameHeader, bitstream);
					short[] pcm = output.getBuffer();
					// Each 16-bit sample is written low byte first, so the sample 0x1234 becomes
					// the bytes 0x34, 0x12.
					for (int i = 0; i < output.getBufferLength(); i++) {
						outStream.write(pcm[i] & 0xff);
						outStream.write((pcm[i] >> 8) & 0xff);
					}
				}
				// Adds the frame's duration as a float. For an MPEG-1 Layer III frame at 44.1 kHz
				// that is 1152/44100 s, about 26.12 ms.
				frameStartMs += frameHeader.ms_per_frame();
				// The frame has to be closed before readFrame can move on to the next one.
				bitstream.closeFrame();
			}
		} catch (BitstreamException e) {
			// Decoder and bitstream errors are rethrown as IOException. The finally block still
			// closes the bitstream, and a failure to close is only logged.
			throw new IOException(e);
		} catch (DecoderException e) {
			throw new IOException(e);
		} finally {
			try {
				bitstream.close();
			} catch (BitstreamException e) {
				LOG.e("decode close: " + e.getMessage());
			}
		}
		return outStream.toByteArray();
	}

	public byte[] decodeMP3(String _path) {
		LOG.d("decodeMP3: " + _path);

		try {

			InputStream Is = activity.getAssets().open(_path);

			try {
				// Decodes from the start for at most 500000 ms, which is 500 seconds. Every
				// failure, including a missing asset, ends with an empty array rather than null.
				return decode(Is, 0, 500000);

			} catch (IOException e) {
				LOG.e("decodeMP3 er");
				e.printStackTrace();
			}

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return (new byte[0]);
	}

	/* #################### Decode MP3 ### END ################ */
	/* #################### Music methods ### START ################ */
	static MediaPlayer music;

	/**
	 * The current player is released first; the new track loops from _pos at full volume. A track
	 * that fails to load leaves no player.
	 */
	public static void playNewMusic(String filename, int _pos) {
		// Recorded before loading, so a failed load still leaves the name set, and a later
		// playMusic will try that track again.
		fileName = filename;
		AssetFileDescriptor afd;

		try {
			if (music != null) {
				// The old player is released before the new asset opens, so an open that fails
				// leaves no music at all.
				music.release();
				music = null;
			}
			afd = activity.getResources().getAssets().openFd(filename);
			music = new MediaPlayer();
			// Load new music from given AssetFileDescriptor
			try {
				music.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
			} finally {
				// The descriptor is closed in finally, whether or not setDataSource succeeded.
				afd.close();
			}
			// Prepare for playback
			music.prepare();
			music.seekTo(_pos);
			music.setLooping(true);
			// Passing 1.0 results in 0.25 on both channels through setMusicVol.
			setMusicVol(1.0f);
			music.start();

		} catch (IOException ioe) {
			ioe.printStackTrace();
			if (music != null) {
				music.release();
				music = null;
			}
		}
	}

	/**
	 * Volume is scaled to a quarter, so 1.0 plays at 0.25; without a player it does nothing.
	 */
	public static void setMusicVol(float vol) {
		if (music != null) {
			music.setVolume(vol / 4, vol / 4);
		}
	}

	/**
	 * Position in milliseconds used to resume. It is written by pauseMusic and restoreState and
	 * read by playMusic and saveState.
	 */
	static int posMusic = 0;

	/**
	 * Resumes an existing paused player, otherwise reloads the last track at posMusic when no player
	 * is left; a playing player plays on.
	 */
	public static void playMusic() {
		// A player can exist but be stopped only if it stopped without pauseMusic, because
		// pauseMusic releases the player. After pauseMusic, the reload branch below runs.
		if (music != null && music.isPlaying() == false) {
			music.seekTo(posMusic);
			music.start();
		} else if (music == null && fileName != null && fileName.equals("") == false) {
			playNewMusic(fileName, posMusic);
		}
	}

	/**
	 * The player is released rather than paused. If nothing is playing, the position is reset, so
	 * two pauses in a row make the next playMusic start the track from 0.
	 */
	public static void pauseMusic() {
		if (music != null && music.isPlaying()) {
			posMusic = music.getCurrentPosition();
			music.release();
			music = null;
		} else {
			posMusic = 0;
		}
	}

	/* #################### Music methods ### END ################ */
	@Override
	public void openURL(String url) {
		LOG.d("open url = " + url);
		if (url.indexOf("vk.com") >= 0) {
			try {
				url = url.replace("www.vk.com", "vkontakte.ru");
				LOG.d("open url = " + url);
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setPackage("com.vkontakte.android");
				intent.setData(Uri.parse(url));
				activity.startActivity(intent);
			} catch (ActivityNotFoundException e) {
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse(url));
				activity.startActivity(i);
			}
		} else {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		}
	}

	public void openTWFunPage(String twFunPage, String twFunID) {
		LOG.d("openTWFunPage url = " + twFunPage + "; " + twFunID);

		try {
			// Opens the Twitter app scheme for the screen name. Any exception falls back to the
			// web page.
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("twitter://user?screen_name=" + twFunID));
			activity.startActivity(intent);
		} catch (Exception e) {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(twFunPage)));
		}
	}

	public void openFBFunPage(String fbFunPage, String fbFunID) {
		LOG.d("openFBFunPage url = " + fbFunPage + "; " + fbFunID);
		try {
			// getPackageInfo throws when the Facebook app is not installed, which sends the user
			// to the web page instead.
			activity.getPackageManager().getPackageInfo("com.facebook.katana", 0);
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("fb://profile/" + fbFunID)));
		} catch (Exception e) {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(fbFunPage)));
		}
	}

	public void openUTFunPage(String utFunPage, String utFunID) {
		LOG.d("openUTFunPage url = " + utFunPage + "; " + utFunID);
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setPackage("com.google.android.youtube");
			// The same URL is used for the YouTube app and for the generic fallback.
			intent.setData(Uri.parse(utFunPage));
			activity.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setData(Uri.parse(utFunPage));
			activity.startActivity(i);
		}
	}

	public void rateTheGame() {
		LOG.d("rateTheGame");

		try {
			// Tries the market: scheme first, then the Play Store web page if no app handles it.
			Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName()));
			activity.startActivity(i);
		} catch (ActivityNotFoundException e) {
			Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + activity.getPackageName()));
			activity.startActivity(i);
		}

	}

	public void sendFlurryMessageInt(String mess, String[] key, int[] val) {
		Map<String, String> messageParams = new HashMap<String, String>();

		// key and val are parallel arrays, and val must be at least as long as key. For example
		// {"level"} with {3} logs level="3".
		for (int i = 0; i < key.length; i++) {
			messageParams.put(key[i], Integer.toString(val[i]));
		}

		FlurryAgent.logEvent(mess, messageParams);
	}

	public void sendFlurryError(Map<String, String> messageParams) {
		FlurryAgent.logEvent("error", messageParams);
	}

	public void sendFlurryMessageString(String mess, String[] keyVal) {
		Map<String, String> messageParams = new HashMap<String, String>();

		String key = null;

		// keyVal holds alternating key and value entries
		for (int i = 0; i < keyVal.length; i++) {
			// A trailing unpaired key is dropped: ["a","1","b"] gives {a=1}. A null in a key
			// position leaves key null, which shifts the pairing: [null,"x","y"] gives {x=y}.
			if (key == null) {
				key = keyVal[i];
			} else {
				messageParams.put(key, keyVal[i]);
				key = null;
			}
		}

		FlurryAgent.logEvent(mess, messageParams);
	}

	@Override
	public void buyInapp(String inAppID) {
		LOG.d(TAG, "buyInapp " + inAppID);
		// Starts the purchase through WelvaVia.U. No result comes back from this method.
		WelvaVia.U.purchase(inAppID);
	}
	
	public void showGameCenter() {
		LOG.d("showGameCenter");
		GameCenter.getInstance().showAllAchievments();
	}

	public void submitScore(String key, long val) {
		LOG.d("callSubmitScore " + key + " val = " + Long.toString(val));
		GameCenter.getInstance().submitScore(key, val);
	}

	public void unlockAcvievment(String key, long val) {
		LOG.d("callUnlockAcvievment " + key + " val = " + Long.toString(val));
		// Values of 100 or more unlock the achievement through GameCenter. Lower values, for
		// example 40, skip GameCenter and report success to native code right away.
		if (val >= 100)
			GameCenter.getInstance().unlockAcvievment(key);
		else
			JNI.getInstance().achievementReportSucceeded(key);
	}
	

	
	static {
		// Runs when the class is initialized, before any native method here can be called.
		System.loadLibrary("LookOut");
	}	
}
