/*
 * Abstract contract for analytics agents. The host activity drives the lifecycle hooks, and the
 * game reports the user, coin and item flows, level progress and custom events through the track
 * methods. Every method is abstract, so each agent implements all of them.
 */
package com.melleTo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.HashMap;

import javax.microedition.khronos.opengles.GL10;

/**
 * 统计代理基类
 */
public abstract class BaseTJAgent {
	public abstract boolean init(Activity activity);

	public abstract void onCreate(Activity activity);

	public abstract void onResume(Activity activity);

	public abstract void onPause(Activity activity);

	public abstract void onDestroy(Activity activity);

	public abstract void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

	public abstract void setDebugMode(boolean isDebug);

	public abstract void setGLContext(GL10 gl);

	public abstract void setUserId(String userId);

	public abstract void setUserData(String key, String value);

	public abstract void reset();

	public abstract void trackPayCoin(double money, double coin, int payMethod);

	public abstract void trackPayProps(double money, String item, int amount, double price, int payMethod);

	public abstract void trackBuy(String item, int amount, double price);

	public abstract void trackUse(String item, int amount, double price);

	public abstract void trackBonusCoin(double coin, int reason);

	public abstract void trackBonusProps(String item, int amount, double price, int reason);

	public abstract void onLevelStart(String level);

	public abstract void trackLevelAchieved(String level, String score);

	public abstract void trackLevelFailed(String level, String score);

	public abstract void setChannel(int channel);

	public abstract void trackEvent(Context context, String eventId);

	public abstract void trackEvent(Context context, String eventId, String label);

	/**
	 * The same named event as the simpler overloads, carrying an attribute map.
	 */
	public abstract void trackEvent(Context context, String eventId, HashMap<String, String> attributes);

	/**
	 * Adds a number to the attributes; AppsFlyerAgentTest expects it to be sent as duration.
	 */
	public abstract void trackEvent(Context context, String eventId, HashMap<String, String> attributes, int number);
}
