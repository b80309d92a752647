package com.telrivan.dodge.android.net;

import com.telrivan.dodge.android.core.LOG;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends a request to the game server, the parameters in the address for GET and in the body for
 * POST, and reads its JSON answer; null when the server can't be reached or the answer is no JSON.
 */
public class JSONParser {

	/** The game server, over HTTPS; the system property game.server (host[:port]) points runs elsewhere. */
	static final String SERVER = "https://" + System.getProperty("game.server", "203.0.113.10");

	/**
	 * Returns null on any I/O failure or non-JSON answer. For GET, url must carry no query of its
	 * own, since "?" and the parameters are appended.
	 */
	public JSONObject makeHttpRequest(String url, String method, List<NameValuePair> params) {
		HttpURLConnection connection = null;
		try {
			StringBuilder query = new StringBuilder();
			for (NameValuePair pair : params) {
				// Names and values are form-encoded in UTF-8, a null value as empty; name "a b",
				// value "x&y" gives a+b=x%26y.
				query.append(query.length() == 0 ? "" : "&").append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
						.append(URLEncoder.encode(pair.getValue() == null ? "" : pair.getValue(), "UTF-8"));
			}
			boolean post = "POST".equals(method);
			// A GET with no parameters still ends in "?".
			connection = (HttpURLConnection) new URL(post ? url : url + "?" + query).openConnection();
			connection.setRequestMethod(method);
			if (post) {
				// the parameters go in the body, out of the address and the logs that keep it
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				OutputStream out = connection.getOutputStream();
				out.write(query.toString().getBytes("UTF-8"));
				out.close();
			}
			// An error status throws IOException here, so the method returns null.
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) != -1;) {
				body.write(buffer, 0, n);
			}
			in.close();
			// An array or empty body throws JSONException and gives null.
			return new JSONObject(body.toString("UTF-8"));
		} catch (IOException e) {
			LOG.e("JSONParser", "request failed: " + e);
		} catch (JSONException e) {
			LOG.e("JSONParser", "no JSON: " + e.getMessage());
		} finally {
			// Runs after the return as well, so the connection is released on success and on
			// failure.
			if (connection != null) {
				connection.disconnect();
			}
		}
		return null;
	}
}
