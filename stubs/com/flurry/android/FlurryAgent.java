/*
 * Stand-in for Flurry's analytics service (not rebuilt): only the calls the game makes. It keeps
 * what it is handed, the open session's key and each event with its parameters, so that a run and
 * the tests can read it.
 */
package com.flurry.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class FlurryAgent {

	/** One logged event: its name and parameters. */
	public static final class Event {
		public final String name;
		public final Map<String, String> params;

		Event(String name, Map<String, String> params) {
			this.name = name;
			this.params = Collections.unmodifiableMap(new HashMap<String, String>(params));
		}
	}

	private static String sessionKey;
	private static final List<Event> events = Collections.synchronizedList(new ArrayList<Event>());

	private FlurryAgent() {
	}

	public static void onStartSession(Context context, String apiKey) {
		sessionKey = apiKey;
	}

	public static void onEndSession(Context context) {
		sessionKey = null;
	}

	public static void logEvent(String eventId, Map<String, String> parameters) {
		events.add(new Event(eventId, parameters));
	}

	/** The key of the open session, or null when none is open. */
	public static String getSessionKey() {
		return sessionKey;
	}

	/** The events logged so far, oldest first. */
	public static List<Event> getEvents() {
		synchronized (events) {
			return new ArrayList<Event>(events);
		}
	}
}
