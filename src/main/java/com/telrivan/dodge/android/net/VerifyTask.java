/*
 * Posts the stored user id, key and an access token to the server's verification endpoint off the
 * UI thread. It then logs the "result" field of the JSON reply; nothing is handed back to callers.
 */
package com.telrivan.dodge.android.net;

import android.os.AsyncTask;

import com.telrivan.dodge.android.core.LOG;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * {@link AsyncTask} that sends the user's credentials and access token to the
 * server for verification.
 */

public class VerifyTask extends AsyncTask<String, Void, JSONObject> {

	private static final String URL = JSONParser.SERVER + "/index/verifyuser";

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

	}

	@Override
	protected JSONObject doInBackground(String... args) {
		// Expects three arguments in the order id, key, token, which are sent as user_id, password
		// and token.
		return loadJSON(args[0], args[1], args[2]);
	}

	public JSONObject loadJSON(String id, String key, String token) {
		JSONParser jParser = new JSONParser();

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("user_id", id));
		params.add(new BasicNameValuePair("password", key));
		params.add(new BasicNameValuePair("token", token));
		return jParser.makeHttpRequest(URL, "POST", params);
	}

	@Override
	protected void onPostExecute(JSONObject jsonData) {
		if (jsonData != null) {
			super.onPostExecute(jsonData);
			String result = "";
			try {
				// A missing "result" field is caught, and the log then shows an empty result.
				result = jsonData.getString("result");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			LOG.d("result = " + result);
		} else {
			LOG.d("jsonData= null");
		}

	}

}
