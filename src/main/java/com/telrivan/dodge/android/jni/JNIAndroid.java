/*
 * Concrete bridge tied to MainActivity. Purchases, scores and achievements are handled directly.
 * Login, registration, the Facebook connection and sharing are packed into a Bundle with a boolean
 * flag naming the request and posted to mainActivity.handler, which does the work. Product info is
 * answered at once from a string resource instead of a store query.
 */
package com.telrivan.dodge.android.jni;

import android.os.Bundle;
import android.os.Message;

import com.telrivan.dodge.android.core.GameCenter;
import com.telrivan.dodge.android.core.LOG;
import com.telrivan.dodge.special.MainActivity;
import com.telrivan.dodge.special.R;
import com.welvavia.billing.WelvaVia;

public class JNIAndroid extends JNI implements NativeCalls {

	MainActivity mainActivity;
	
	public JNIAndroid(MainActivity _activity) {
		super(_activity);		
		mainActivity = _activity;
	}
	
	@Override
	public void requestProductsInfo(String pidString) {
		// pidString is ignored. The fixed list from the price_list resource reaches native code
		// before this method returns.
		final String priceList = activity.getResources().getString(R.string.price_list);		
		JNI.getInstance().productsInfoInfoRecieved(priceList);
	}
	
    @Override
	public void buyInapp(String inAppID) {
		LOG.d(TAG, "buyInapp " + inAppID);
		WelvaVia.U.purchase(inAppID);
	}
	
	@Override
	public void showGameCenter() {
		LOG.d("showGameCenter");
		GameCenter.getInstance().showAllAchievments();
	}

	@Override
	public void submitScore(String key, long val) {
		LOG.d("callSubmitScore " + key + " val = " + Long.toString(val));
		GameCenter.getInstance().submitScore(key, val);
	}

	@Override
	public void unlockAcvievment(String key, long val) {
		LOG.d("callUnlockAcvievment " + key + " val = " + Long.toString(val));
		if (val >= 100)
			GameCenter.getInstance().unlockAcvievment(key);
		else
			JNI.getInstance().achievementReportSucceeded(key);
	}
	
	@Override
	public void authorizeUser(String id, String pas) {
		// The "auth" flag, "id" and "pas" are the keys the handler must read. The message is sent
		// rather than handled here, so the caller does not wait for the result.
		Message msg = new Message();
		Bundle bundle = new Bundle();
		bundle.putBoolean("auth", true);
		bundle.putString("id",id );
		bundle.putString("pas",pas);
		msg.setData(bundle);
		mainActivity.handler.sendMessage(msg);
	}
	
	@Override
	public void registerUser() {
		Message msg = new Message();
		Bundle data = new Bundle();
		data.putBoolean("reg", true);
		msg.setData(data);
		mainActivity.handler.sendMessage(msg);
	}
	
	@Override
	public void makeFBConnection() {
		LOG.d("makeFBConnection");
		
		Message msg = new Message();
		Bundle data = new Bundle();
		data.putBoolean("makeFBConnection", true);
		msg.setData(data);
		mainActivity.handler.sendMessage(msg);	
	}
	
	public void shareFacebookLC(int levelNum, String episodeName, float score, String messageName, String messageCaption, String messageDesc) {
		// Doubled percent signs are collapsed before formatting. For example "Level %%d in %%s:
		// %%.1f" becomes "Level 3 in Forest: 12.5" for 3, "Forest" and 12.5.
		messageDesc = messageDesc.replace("%%","%");
		String finalMessageDesc = String.format(messageDesc, levelNum, episodeName, score);		
		Message msg = new Message();
		Bundle data = new Bundle();
		data.putBoolean("shareFacebookLC", true);
		data.putString("desc", finalMessageDesc);
		data.putString("messageName", messageName);
		data.putString("messageCaption", messageCaption);		
		msg.setData(data);
		mainActivity.handler.sendMessage(msg);
	}
	

	public void shareFacebookSurvival(String episodeName, float score, String messageName, String messageCaption, String messageDesc) {
		messageDesc = messageDesc.replace("%%","%");
		// Here the format arguments are only the episode name and the score, in that order.
		String finalMessageDesc = String.format(messageDesc, episodeName, score);
		LOG.d("shareFacebookSurvival: " + finalMessageDesc);
		Message msg = new Message();
		Bundle data = new Bundle();
		data.putBoolean("shareFacebookSurvival", true);
		data.putString("desc", finalMessageDesc);
		data.putString("messageName", messageName);
		data.putString("messageCaption", messageCaption);		
		msg.setData(data);
		mainActivity.handler.sendMessage(msg);
	}
	
	@Override
	public void exitTheApp() {
		// Leaves closing the app to the activity's killMe.
		mainActivity.killMe();
	}


}
