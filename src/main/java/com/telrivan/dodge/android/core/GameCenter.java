/*
 * Drives Google Play games for the native engine. init builds a GamesClient only when the
 * CLIENT_GAMES bit is requested. onStart, a user's sign-in or an accepted sign-in result connect
 * it, and onConnected passes the current player id to the engine through JNI. Showing
 * achievements, submitting a score and unlocking an achievement each first check that the client
 * is connected. The constructor stores each new instance as the static one that getInstance
 * returns.
 */
package com.telrivan.dodge.android.core;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.games.GamesClient;
import com.google.android.gms.games.achievement.OnAchievementUpdatedListener;
import com.telrivan.dodge.android.jni.JNI;

/**
 * The game's client of Google Play games: signs the player in, shows achievements, submits scores
 * and unlocks achievements. The latest instance is the one getInstance returns.
 */
public class GameCenter implements SignInListener, GooglePlayServicesClient.ConnectionCallbacks {

	/**
	 * Bit tested in init; the default requestedClients already has it set, so a games client is
	 * built unless setRequestedClients clears the bit.
	 */
	public static final int CLIENT_GAMES = 0x01;
	/**
	 * onActivityResult ignores every other request code.
	 */
	static final int RC_SIGN_IN = 9001;
	static final int RC_UNUSED = 5001;

	private static GameCenter instance;

	private final Activity activity;
	private int requestedClients = CLIENT_GAMES;
	private String[] scopes = new String[0];
	private GamesClient gamesClient;

	public GameCenter(Activity activity) {
		this.activity = activity;
		// Each construction replaces the shared instance, so getInstance returns the most recently
		// built one, or null before any is built.
		instance = this;
	}

	public static GameCenter getInstance() {
		return instance;
	}

	/**
	 * Has effect only before init, which reads both fields once; the scopes given replace the
	 * default empty array.
	 */
	public void setRequestedClients(int requestedClients, String... additionalScopes) {
		this.requestedClients = requestedClients;
		this.scopes = additionalScopes;
	}

	/**
	 * Without the CLIENT_GAMES bit gamesClient stays null, so connect and onStop do nothing and
	 * isSignedIn stays false.
	 */
	public void init() {
		if ((requestedClients & CLIENT_GAMES) != 0) {
			gamesClient = new GamesClient.Builder(activity, this).setScopes(scopes).create();
		}
	}

	public void beginUserInitiatedSignIn() {
		connect();
	}

	public void onStart(Activity act) {
		connect();
	}

	public void onStop() {
		if (gamesClient != null) {
			gamesClient.disconnect();
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != RC_SIGN_IN) {
			return;
		}
		if (resultCode == Activity.RESULT_OK) {
			connect();
		} else {
			onSignInFailed();
		}
	}

	private void connect() {
		// An already connected client is left alone, so repeated starts don't reconnect.
		if (gamesClient != null && !gamesClient.isConnected()) {
			gamesClient.connect();
		}
	}

	private boolean isSignedIn() {
		return gamesClient != null && gamesClient.isConnected();
	}

	@Override
	public void onConnected(Bundle connectionHint) {
		onSignInSucceeded();
	}

	@Override
	public void onDisconnected() {
		LOG.d("GameCenter", "disconnected");
	}

	@Override
	public void onSignInSucceeded() {
		JNI.getInstance().successLogin(gamesClient.getCurrentPlayerId());
	}

	@Override
	public void onSignInFailed() {
		LOG.w("GameCenter", "sign-in failed");
	}

	public void showAllAchievments() {
		if (isSignedIn()) {
			activity.startActivityForResult(gamesClient.getAchievementsIntent(), RC_UNUSED);
		}
	}

	public void submitScore(String key, long value) {
		if (isSignedIn()) {
			gamesClient.submitScore(key, value);
		}
	}

	/**
	 * The engine always hears back: a failure at once when signed out, otherwise success or
	 * failure from the status code in the asynchronous callback, which is why key is final.
	 */
	public void unlockAcvievment(final String key) {
		if (!isSignedIn()) {
			JNI.getInstance().achievementReportFailed(key);
			return;
		}
		gamesClient.unlockAchievementImmediate(new OnAchievementUpdatedListener() {
			@Override
			public void onAchievementUpdated(int statusCode, String achievementId) {
				if (statusCode == GamesClient.STATUS_OK) {
					JNI.getInstance().achievementReportSucceeded(key);
				} else {
					JNI.getInstance().achievementReportFailed(key);
				}
			}
		}, key);
	}
}
