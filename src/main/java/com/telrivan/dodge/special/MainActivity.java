/*
 * Hosts the game: it builds a full-screen view, feeds smoothed accelerometer readings to native
 * code, and passes lifecycle events, the back key and activity results on to native code, the
 * game-services helper, the billing helper and the Facebook session. Other code sends requests as
 * Messages to handler, which starts registration, login, Facebook sharing or Facebook linking. For
 * the Facebook work, the wanted action is stored in currentOperation and a session is opened.
 * SessionStatusCallback then performs that action once the session reports OPENED. The clear flag
 * records whether the activity has been paused since it last resumed, and it is written into saved
 * state.
 */
package com.telrivan.dodge.special;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.Base64;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.facebook.FacebookRequestError;
import com.facebook.HttpMethod;
import com.facebook.LoggingBehavior;
import com.facebook.Request;
import com.facebook.RequestAsyncTask;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.Settings;
import com.flurry.android.FlurryAgent;
import com.telrivan.dodge.android.core.GameCenter;
import com.telrivan.dodge.android.core.LOG;
import com.telrivan.dodge.android.core.LookOutView;
import com.telrivan.dodge.android.core.Preferences;
import com.telrivan.dodge.android.jni.JNI;
import com.telrivan.dodge.android.jni.JNIAndroid;
import com.telrivan.dodge.android.net.AuthTask;
import com.telrivan.dodge.android.net.RegTask;
import com.telrivan.dodge.android.net.VerifyTask;
import com.welvavia.billing.WelvaVia;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends FragmentActivity implements SensorEventListener {

	@SuppressWarnings("unused")
    public static final String TAG = "lookout_java";

	/**
	 * Static, created in the no-argument constructor and shared by every instance of the activity.
	 */
	static GameCenter gc;

	SensorManager sm = null;
	public Context context = null;

	private static final String PENDING_PUBLISH_KEY = "pendingPublishReauthorization";
	/**
	 * Set when publishing had to ask for publish permission. The status callback clears it and
	 * retries the post once the token is updated.
	 */
	private boolean pendingPublishReauthorization = false;

	private Display mDisplay;
	private WindowManager mWindowManager;
	Sensor mAccelerometerSensor;
	public LookOutView lookOutView;
	RelativeLayout layout;
	/**
	 * messageName, messageCaption and desc hold the latest share request, so the session callback
	 * can send the post later.
	 */
	String messageName;
	String messageCaption;
	String desc;
	JNI jni;
	PackageManager packMngr;

	enum Operation {
		FBSHARE, FNCONNECT, NONE
	}

	/**
	 * Selects what the session callback does when the session opens. It is reset to NONE after
	 * running, so a later OPENED state does not repeat the action.
	 */
	Operation currentOperation = Operation.NONE;
	/**
	 * Each bundle key is checked on its own, so one message can trigger several actions. The auth
	 * action reads its credentials from the "id" and "pas" keys.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle data = msg.getData();
			if (data != null) {
				if (data.containsKey("reg")) {
					new RegTask(context).execute();
				}
				if (data.containsKey("auth")) {
					new AuthTask().execute(data.getString("id"), data.getString("pas"));
				}
				if (data.containsKey("shareFacebookLC") || data.containsKey("shareFacebookSurvival")) {
					messageName = data.getString("messageName");
					messageCaption = data.getString("messageCaption");
					desc = data.getString("desc");
					currentOperation = Operation.FBSHARE;
					// Passes the bundle kept from onCreate, which is null on a fresh start, so
					// when no session is active a new one is created.
					startFBSession(savedInstanceState);
				}
				if (data.containsKey("makeFBConnection")) {
					currentOperation = Operation.FNCONNECT;
					startFBSession(savedInstanceState);
				}
			}
		}

	};
	Bundle savedInstanceState;

	public MainActivity(int requestedClients) {
		super();
		setRequestedClients(requestedClients);
	}

	protected void setRequestedClients(int requestedClients,String...additionalScopes) {
		gc.setRequestedClients(requestedClients,additionalScopes);
	}

	public MainActivity() {
		super();
		gc = new GameCenter(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Toast.makeText(this, "更多游戏请访问：http://a.d.cn/", Toast.LENGTH_LONG).show();
		// Window features and flags are set before super.onCreate and setContentView, because
		// requestWindowFeature must be called before any content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE); // hide window title
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		super.onCreate(savedInstanceState);
		Preferences.loadSettings(this);
		gc.init();
		LOG.d("onCreate");
		new WelvaVia(this,false);
		jni = new JNIAndroid(this);
        JNI.mgr = this.getResources().getAssets() ;
		context = this;
		gc.beginUserInitiatedSignIn();
		// Builds the view and registers the accelerometer listener; onPause unregisters the
		// listener and onResume registers it again.
		startApplication();
		// Kept so that startFBSession can use it when the handler calls it long after creation.
		this.savedInstanceState = savedInstanceState;
	}

	public boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(MainActivity.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		// Returns false when there is no active network, because getActiveNetworkInfo then returns
		// null.
		return netInfo != null && netInfo.isConnectedOrConnecting();
	}

	public void exit() {
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean wasHandled;
		// The back key is consumed and sent to native code instead of the base class.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			JNI.backButtonPressed();
			wasHandled = true;
		} else {
			wasHandled = super.onKeyDown(keyCode, event);
		}

		return wasHandled;
	}

	int fl = -1;
	/**
	 * Smoothing weight for the accelerometer low-pass filter: each update keeps 80% of the
	 * previous value and takes 20% of the new sample.
	 */
	final float ACCELEROMETER_K = 0.8f;
	/**
	 * oldX, oldY and oldZ hold the filtered gravity vector between sensor events, starting from
	 * zero.
	 */
	float oldX = 0.0f;
	float oldY = 0.0f;
	float oldZ = 0.0f;
	int flag = -1;
	boolean clear = false;

	private void getHash() {
		PackageInfo info;
		try {
			info = getPackageManager().getPackageInfo("com.telrivan.dodge.special", PackageManager.GET_SIGNATURES);
			for (Signature signature : info.signatures) {
				MessageDigest md = MessageDigest.getInstance("SHA");
				md.update(signature.toByteArray());
				LOG.d("KeyHash:", Base64.encodeToString(md.digest(), Base64.DEFAULT));
			}
		} catch (PackageManager.NameNotFoundException e) {
		} catch (NoSuchAlgorithmException e) {
		}
	}

	private void startFBSession(Bundle savedInstanceState) {

		Settings.addLoggingBehavior(LoggingBehavior.INCLUDE_ACCESS_TOKENS);
		// Reuses the active session if one exists. Otherwise it restores one from the saved
		// bundle, or creates a new one, and makes it active.
		Session session = Session.getActiveSession();
		if (session == null) {
			if (savedInstanceState != null) {
				session = Session.restoreSession(this, null, statusCallback, savedInstanceState);
			}
			// restore session may null
			if (session == null) {
				session = new Session(this);
			}
			Session.setActiveSession(session);
			// restore session exist,then open session
			if (session.getState().equals(SessionState.CREATED_TOKEN_LOADED)) {
				// A token already cached on the device lets this newly active session open
				// straight away.
				session.openForRead(new Session.OpenRequest(this).setCallback(statusCallback));
			}
		}

		// try to open active session
		if (!session.isOpened() && !session.isClosed()) {
			// A session that is neither open nor closed is opened for read with the status
			// callback. Otherwise openActiveSession runs with login UI allowed, and the callback
			// fires when the session opens.
			session.openForRead(new Session.OpenRequest(this).setCallback(statusCallback));
		} else {
			// will call statusCallback
			Session.openActiveSession(this, true, statusCallback);
		}
	}

	private void startApplication() {
		layout = new RelativeLayout(this);
		lookOutView = new LookOutView(this);
		layout.addView(lookOutView);
		setContentView(layout);

		sm = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		List<Sensor> sensors = sm.getSensorList(Sensor.TYPE_ALL);

		// Only the first accelerometer in the sensor list is kept.
		if (sensors.size() > 0) {
			for (Sensor sensor : sensors) {
				switch (sensor.getType()) {
				case Sensor.TYPE_ACCELEROMETER:
					if (mAccelerometerSensor == null) {
						mAccelerometerSensor = sensor;
					}
					break;
				default:
					break;
				}
			}
		}
		// Uses the game update rate, the same rate onResume uses when it registers again.
		sm.registerListener(this, mAccelerometerSensor, SensorManager.SENSOR_DELAY_GAME);
		mWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		mDisplay = mWindowManager.getDefaultDisplay();
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		switch (event.sensor.getType()) {
		case Sensor.TYPE_ACCELEROMETER:
			// Each axis is an exponential moving average. With K at 0.8, a steady reading of 10
			// from a start of 0 gives 2, then 3.6, then 4.88, and so on toward 10.
			oldZ = ACCELEROMETER_K * oldZ + (1 - ACCELEROMETER_K) * event.values[2];
			// Remaps device axes by screen rotation: X and Y are swapped at 90 and 270 degrees,
			// and signs are flipped case by case. Z is handled the same way in every rotation.
			switch (mDisplay.getOrientation()) {
			case Surface.ROTATION_0:
				oldX = ACCELEROMETER_K * oldX - (1 - ACCELEROMETER_K) * event.values[0];
				oldY = ACCELEROMETER_K * oldY + (1 - ACCELEROMETER_K) * event.values[1];
				break;
			case Surface.ROTATION_90:
				oldX = ACCELEROMETER_K * oldX + (1 - ACCELEROMETER_K) * event.values[1];
				oldY = ACCELEROMETER_K * oldY + (1 - ACCELEROMETER_K) * event.values[0];
				break;
			case Surface.ROTATION_180:
				oldX = ACCELEROMETER_K * oldX + (1 - ACCELEROMETER_K) * event.values[0];
				oldY = ACCELEROMETER_K * oldY - (1 - ACCELEROMETER_K) * event.values[1];
				break;
			case Surface.ROTATION_270:
				oldX = ACCELEROMETER_K * oldX + (1 - ACCELEROMETER_K) * event.values[1];
				oldY = ACCELEROMETER_K * oldY - (1 - ACCELEROMETER_K) * event.values[0];
				break;
			}
			// The filtered vector goes to native code on every accelerometer event.
			JNI.SetGravityVector(oldX, oldY, oldZ);
			break;

		default:
			break;
		}
	}

	class SessionStatusCallback implements Session.StatusCallback {

		private SessionStatusCallback() {
		}

		@Override
		public void call(Session session, SessionState state, Exception exception) {
			// Only the OPENED state runs the queued action, and the action is reset before it runs
			// so it happens once.
			if (state == SessionState.OPENED) {
				switch (currentOperation) {
				case FBSHARE:
					currentOperation = Operation.NONE;
					publishStory(messageName, messageCaption, desc);
					break;
				case FNCONNECT:
					currentOperation = Operation.NONE;
					// Links the Facebook account by sending the stored id and key, together with
					// this session's access token, to the verification task.
					new VerifyTask().execute(Preferences.getId(), Preferences.getKey(), session.getAccessToken());
					break;
				default:
					break;
				}
			} else if (state == SessionState.OPENED_TOKEN_UPDATED && pendingPublishReauthorization) {
				pendingPublishReauthorization = false;
				publishStory(messageName, messageCaption, desc);
			}
			LOG.d(TAG, "state = " + state.toString());
		}
	}

	private Session.StatusCallback statusCallback = new SessionStatusCallback();

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The Facebook session only receives results that carry an Intent.
		if (data != null && Session.getActiveSession() != null) {
			Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);
		}

		gc.onActivityResult(requestCode, resultCode, data);
		
		// The billing helper returns true when it handled the result, and only otherwise does the
		// base class receive it.
		if(!WelvaVia.U.onActivityResult(requestCode, resultCode, data)){
	        super.onActivityResult(requestCode, resultCode, data);
	       }

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		Session session = Session.getActiveSession();
		// Saves the session into this bundle so that startFBSession can restore it later.
		Session.saveSession(session, outState);
		outState.putBoolean("clear", clear);
		outState.putBoolean("recreate", true);
		JNI.saveState(outState);
		LOG.d("onSaveInstanceState");
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		LOG.d("onRestoreInstanceState");
		clear = savedInstanceState.getBoolean("clear");
		JNI.restoreState(savedInstanceState);
		// After native state is restored, the app's launch activity is started again and the
		// current process is ended, so this restored instance does not continue.
		Intent launchIntent = getPackageManager().getLaunchIntentForPackage(getPackageName());
		startActivity(launchIntent);
		killMe();
	}

	@Override
	public void onStart() {
		super.onStart();
		// The Flurry session started here is ended in onStop, and the status callback added here
		// is removed there.
		FlurryAgent.onStartSession(this,getResources().getString(R.string.flurry));
		if (statusCallback != null && Session.getActiveSession() != null) {
			Session.getActiveSession().addCallback(statusCallback);
		}
		LOG.d("onStart()   clear = " + clear);
		gc.onStart(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LOG.d("onDestroy()");
	}

	@Override
	protected void onPause() {
		super.onPause();
		JNI.pauseMusic();
		if (JNI.getInstance() != null) {
			JNI.pauseSounds();
		}
		// Stops sensor updates while paused; onResume registers the listener again.
		sm.unregisterListener(this);
		LOG.d("onPause  clear = " + clear);
		// After any pause clear is true, and onResume sets it back to false.
		if (!clear)
			clear = true;
	}

	@Override
	public void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
		if (statusCallback != null && Session.getActiveSession() != null) {
			Session.getActiveSession().removeCallback(statusCallback);
		}
		LOG.d("onstop  clear = " + clear);
		gc.onStop();
	}

	@Override
	protected void onResume() {
		super.onResume();
		JNI.playMusic();
		if (JNI.getInstance() != null) {
			JNI.continueSounds();
		}
		sm.registerListener(this, mAccelerometerSensor, SensorManager.SENSOR_DELAY_GAME);
		LOG.d("onResume clear = " + clear);

		if (clear)
			clear = false;
	}

	/**
	 * Returns true when every element of subset is in superset, and also returns true for an empty
	 * subset.
	 */
	private boolean isSubsetOf(Collection<String> subset, Collection<String> superset) {
		for (String string : subset) {
			if (!superset.contains(string)) {
				return false;
			}
		}
		return true;
	}

	private static final List<String> PERMISSIONS = Arrays.asList("publish_actions");

	@SuppressWarnings("deprecation")
	private void publishStory(String messageName, String messageCaption, String desc) {
		Session session = Session.getActiveSession();

		if (session != null) {

			// Check for publish permissions
			List<String> permissions = session.getPermissions();
			// Without publish_actions the post is deferred: the flag is set and the permission is
			// requested. The status callback publishes on OPENED_TOKEN_UPDATED.
			if (!isSubsetOf(PERMISSIONS, permissions)) {
				pendingPublishReauthorization = true;
				Session.NewPermissionsRequest newPermissionsRequest = new Session.NewPermissionsRequest(this,
						PERMISSIONS);
				session.requestNewPublishPermissions(newPermissionsRequest);
				LOG.d(TAG, "fail Check for publish permissions  ");

				return;
			}

			Bundle postParams = new Bundle();
			postParams.putString("name", messageName);
			postParams.putString("caption", messageCaption);
			postParams.putString("description", desc);
			postParams.putString("link", "https://play.google.com/store/apps/details?id="
					+ "com.telrivan.dodge.special");
			postParams.putString("picture", "http://studio.example/public/img/upload/1024r.png");

			Request.Callback callback = new Request.Callback() {
				@Override
				public void onCompleted(Response response) {

					String postId = null;
					// a failed request carries no graph object
					if (response.getGraphObject() != null) {
						JSONObject graphResponse = response.getGraphObject().getInnerJSONObject();
						try {
							postId = graphResponse.getString("id");
						} catch (JSONException e) {
							LOG.i(TAG, "JSON error " + e.getMessage());
						}
					}
					FacebookRequestError error = response.getError();
				}
			};

			// Posts the built parameters to the current user's feed, and RequestAsyncTask runs the
			// request off the UI thread.
			Request request = new Request(session, "me/feed", postParams, HttpMethod.POST, callback);

			RequestAsyncTask task = new RequestAsyncTask(request);
			task.execute();
		}

	}
	
	public void killMe() {
		// Ends the whole app process at once, so no further lifecycle callbacks run.
		android.os.Process.killProcess(android.os.Process.myPid());
	}

}
