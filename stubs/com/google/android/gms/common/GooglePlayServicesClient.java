/*
 * Stand-in for Google Play services' client callbacks (not rebuilt; no registry serves Play
 * services here): only the connection callbacks GameCenter implements.
 */
package com.google.android.gms.common;

import android.os.Bundle;

public interface GooglePlayServicesClient {

	public interface ConnectionCallbacks {
		void onConnected(Bundle connectionHint);

		void onDisconnected();
	}
}
