/*
 * Asks the server to create a new account for this app, sending only the fixed project identifier
 * as a GET parameter. If the JSON reply has no "error" field, the returned id and password are
 * stored through Preferences and passed to the native layer. If it has one, the error is logged
 * and nothing is stored.
 */
package com.telrivan.dodge.android.net;

import android.content.Context;
import android.os.AsyncTask;

import com.telrivan.dodge.android.core.LOG;
import com.telrivan.dodge.android.core.Preferences;
import com.telrivan.dodge.android.jni.JNI;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * {@link AsyncTask} that registers a new user on the server and stores the
 * returned credentials.
 */

public class RegTask extends AsyncTask<String, Void, JSONObject> {

   	private final static String PROJECT = "com.telrivan.dodge.android";
	private static final String URL = JSONParser.SERVER + "/index/register";
	/**
	 * Used in onPostExecute to persist the credentials, so it must be set before the task runs.
	 */
	Context context;
	
	public RegTask(Context context) {
		super();
		this.context = context;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

	}

	@Override
	protected JSONObject doInBackground(String... args) {
		// Any arguments passed to execute are ignored.
		return loadJSON();
	}


	public JSONObject loadJSON() {
		JSONParser jParser = new JSONParser();

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("project", PROJECT));
		return jParser.makeHttpRequest(URL, "GET", params);
	}

	@Override
	protected void onPostExecute(JSONObject jsonData) {
		if (jsonData != null) {
			super.onPostExecute(jsonData);
			// Both values default to empty strings, so a reply that has neither id nor password
			// nor error still saves two empty strings.
			String id="",password="";
			try {
				if(jsonData.has("id"))
				id = jsonData.getString("id");
				if(jsonData.has("password"))
				password = jsonData.getString("password");
				if(jsonData.has("error"))
				{
					String error = jsonData.getString("error");
					LOG.e("error = "+error);
				}
				else
				{
					Preferences.saveUserData(context,id,password);
					JNI.getInstance().registerUserSucceded(id, password);
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			LOG.d("jsonData= null");
		}

	}

}
