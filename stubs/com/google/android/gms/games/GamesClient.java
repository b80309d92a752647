/*
 * Stand-in for the Play games sign-in and achievements service (not rebuilt; no registry serves
 * Play services here), holding just the members GameCenter calls. Connecting signs a local player
 * in, calling back later on the main thread; the service keeps each submitted score and unlocked
 * achievement, and answers an unlock with a success status.
 */
package com.google.android.gms.games;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.games.achievement.OnAchievementUpdatedListener;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public final class GamesClient {

	public static final int STATUS_OK = 0;
	public static final String ACTION_VIEW_ACHIEVEMENTS = "com.google.android.gms.games.VIEW_ACHIEVEMENTS";
	static final String LOCAL_PLAYER_ID = "local_player";

	private static final Map<String, Long> scores = Collections.synchronizedMap(new HashMap<String, Long>());
	private static final Set<String> unlocked = Collections.synchronizedSet(new LinkedHashSet<String>());

	public static final class Builder {
		private final GooglePlayServicesClient.ConnectionCallbacks callbacks;

		public Builder(Context context, GooglePlayServicesClient.ConnectionCallbacks connectedListener) {
			callbacks = connectedListener;
		}

		public Builder setScopes(String... scopes) {
			// the local player grants every scope
			return this;
		}

		public GamesClient create() {
			return new GamesClient(callbacks);
		}
	}

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final GooglePlayServicesClient.ConnectionCallbacks callbacks;
	private boolean connecting;
	private boolean connected;

	private GamesClient(GooglePlayServicesClient.ConnectionCallbacks callbacks) {
		this.callbacks = callbacks;
	}

	/** The best score the service holds for a leaderboard, or null. */
	public static Long getSubmittedScore(String leaderboardId) {
		return scores.get(leaderboardId);
	}

	/** Whether the service holds the achievement as unlocked. */
	public static boolean isUnlocked(String achievementId) {
		return unlocked.contains(achievementId);
	}

	public void connect() {
		if (connected || connecting) {
			return;
		}
		connecting = true;
		mainHandler.post(new Runnable() {
			public void run() {
				if (connecting) {
					connecting = false;
					connected = true;
					callbacks.onConnected(null);
				}
			}
		});
	}

	public void disconnect() {
		boolean wasConnected = connected;
		connecting = false;
		connected = false;
		if (wasConnected) {
			callbacks.onDisconnected();
		}
	}

	public boolean isConnected() {
		return connected;
	}

	public String getCurrentPlayerId() {
		return connected ? LOCAL_PLAYER_ID : null;
	}

	public void submitScore(String leaderboardId, long score) {
		synchronized (scores) {
			Long best = scores.get(leaderboardId);
			// Only a higher score replaces the one held; Play games leaderboards can also rank
			// lower as better.
			if (best == null || score > best) {
				scores.put(leaderboardId, score);
			}
		}
	}

	public void unlockAchievementImmediate(final OnAchievementUpdatedListener listener, final String id) {
		unlocked.add(id);
		mainHandler.post(new Runnable() {
			public void run() {
				listener.onAchievementUpdated(STATUS_OK, id);
			}
		});
	}

	public Intent getAchievementsIntent() {
		return new Intent(ACTION_VIEW_ACHIEVEMENTS);
	}
}
