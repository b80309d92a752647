package com.telrivan.dodge.android.jni;

/**
 * Java services offered through the object passed to native code: localized strings, vibration,
 * app or web pages, analytics events, product info, purchases and background music. JNI implements
 * all of them except requestProductsInfo, which it leaves to subclasses.
 */
public interface NativeCalls {

    public String getLocalizedString(String name);

    public void vibrate();

    public void openURL(String url);

    public void openTWFunPage(String url, String twFunID);

    public void openFBFunPage(String url, String fbFunID);

    public void openUTFunPage(String url, String utFunID);

    public void sendFlurryMessageInt(String flurryMess, String[] key, int[] val);

    public void sendFlurryMessageString(String flurryMess, String[] keyVal);

	public void requestProductsInfo(String pidString);
	
	public void buyInapp(String inAppID);
	
    public void setMusic(int id, String  file);
    public void setMusicPosition(int posinSamples);
    public void setMusicVolume(float val);
    
}
