/*
 * Stand-in for the Facebook SDK's RequestAsyncTask and the Graph service behind it (not rebuilt).
 * Each request it runs is kept (path, method, parameters) and answered with a graph object holding
 * a new post id; a run and the tests read the kept posts from getPosts().
 */
package com.facebook;

import android.os.AsyncTask;

import com.facebook.model.GraphObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestAsyncTask extends AsyncTask<Void, Void, List<Response>> {

	private static final List<Request> posts = Collections.synchronizedList(new ArrayList<Request>());

	private final Request[] requests;

	public RequestAsyncTask(Request... requests) {
		this.requests = requests;
	}

	/** The requests the Graph service was sent, oldest first. */
	public static List<Request> getPosts() {
		synchronized (posts) {
			return new ArrayList<Request>(posts);
		}
	}

	@Override
	protected List<Response> doInBackground(Void... params) {
		List<Response> responses = new ArrayList<Response>();
		for (Request request : requests) {
			JSONObject answer = new JSONObject();
			synchronized (posts) {
				posts.add(request);
				try {
					answer.put("id", "standin-post-" + posts.size());
				} catch (JSONException e) {
					throw new IllegalStateException(e);
				}
			}
			// Never an error here, unlike the SDK, whose failed requests carry a
			// FacebookRequestError.
			responses.add(new Response(new GraphObject(answer), null));
		}
		return responses;
	}

	@Override
	protected void onPostExecute(List<Response> responses) {
		for (int i = 0; i < requests.length; i++) {
			if (requests[i].callback != null) {
				requests[i].callback.onCompleted(responses.get(i));
			}
		}
	}
}
