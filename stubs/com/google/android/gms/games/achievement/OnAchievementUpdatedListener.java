/*
 * Stand-in for the Play games achievement listener (not rebuilt): the service's answer to an
 * unlock, as a status code.
 */
package com.google.android.gms.games.achievement;

public interface OnAchievementUpdatedListener {
	void onAchievementUpdated(int statusCode, String achievementId);
}
