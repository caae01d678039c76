/*
 * Sends analytics events to the AppsFlyer SDK as one BaseTJAgent implementation. init reads the
 * developer key from the app's manifest meta-data, turns off IMEI and Android ID collection,
 * registers a conversion listener whose callbacks do nothing, and starts tracking. Lifecycle
 * callbacks and the pay, buy, use, bonus and level methods each build a map of event values and
 * send it under a fixed event name. The pay, buy, use, bonus and level methods take their context
 * from DataTJManager. Several overrides are empty, so those calls have no effect here.
 */
package com.melleTo.Agents;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.melleTo.BaseTJAgent;
import com.melleTo.DataTJManager;

import java.util.HashMap;
import java.util.Map;

import javax.microedition.khronos.opengles.GL10;

public class AppsFlyerAgent extends BaseTJAgent {
	@Override
	public boolean init(Activity activity) {
		try
		{
			// The key is read from the manifest meta-data entry "AppsFlyer_DevKey"; a
			// NameNotFoundException from the package lookup makes init return false.
			String devKey = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA).metaData.getString("AppsFlyer_DevKey");
			// Both collection switches are set before init and startTracking run.
			AppsFlyerLib.getInstance().setCollectIMEI(false);
			AppsFlyerLib.getInstance().setCollectAndroidID(false);
			AppsFlyerConversionListener conversionDataListener = new AppsFlyerConversionListener() { 
				@Override 
				public void onInstallConversionDataLoaded(Map<String, String> conversionData) { } 
				@Override  
				public void onInstallConversionFailure(String errorMessage) { }
				@Override  
				public void onAppOpenAttribution(Map<String, String> conversionData) { }
				@Override  
				public void onAttributionFailure(String errorMessage) { }
			};
			AppsFlyerLib.getInstance().init(devKey, conversionDataListener, activity);
			// Tracking is started with the Application, not the Activity.
			AppsFlyerLib.getInstance().startTracking(activity.getApplication());
			
			return true;
		}
    	catch (PackageManager.NameNotFoundException e)
		{
    		return false;
		}
	}

	@Override
	public void onCreate(Activity activity) {
		AppsFlyerLib.getInstance().sendDeepLinkData(activity);
		Map eventValueJump = new HashMap();
        // Each lifecycle event goes out under the name "activity" with one key naming the callback
        // and value 1, e.g. {"onCreate": 1}.
        eventValueJump.put("onCreate", 1);
        AppsFlyerLib.getInstance().trackEvent(activity, "activity", eventValueJump);
	}

	@Override
	public void onResume(Activity activity) {
		Map eventValueJump = new HashMap();
        eventValueJump.put("onResume", 1);
        AppsFlyerLib.getInstance().trackEvent(activity, "activity", eventValueJump);
	}

	@Override
	public void onPause(Activity activity) {
		Map eventValueJump = new HashMap();
        eventValueJump.put("onPause", 1);
        AppsFlyerLib.getInstance().trackEvent(activity, "activity", eventValueJump);
	}

	@Override
	public void onDestroy(Activity activity) {
		Map eventValueJump = new HashMap();
        eventValueJump.put("onDestroy", 1);
        AppsFlyerLib.getInstance().trackEvent(activity, "activity", eventValueJump);
	}

	@Override
	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		
	}

	@Override
	public void setDebugMode(boolean isDebug) {
		
	}

	@Override
	public void setGLContext(GL10 gl) {
		
	}

	@Override
	public void setUserId(String userId) {
		
	}

	@Override
	public void setUserData(String key, String value) {
		
	}

	@Override
	public void reset() {
		
	}

	@Override
	public void trackPayCoin(double money, double coin, int payMethod) {
		Map eventValue = new HashMap();
		// Currency is always sent as "RMB"; money and coin go as doubles and payMethod as an int.
		eventValue.put("af_currency", "RMB");
		eventValue.put("af_money", money);
		eventValue.put("af_paytype", payMethod);
		eventValue.put("af_coin", coin);
		// The context comes from DataTJManager rather than from a parameter, as in each pay, buy,
		// use, bonus and level method below.
		AppsFlyerLib.getInstance().trackEvent(DataTJManager.getInstance().getContext(), "af_pay_coin", eventValue);
	}

	@Override
	public void trackPayProps(double money, String item, int amount, double price, int payMethod) {
		Map eventValue = new HashMap();
		eventValue.put("af_currency", "RMB");
		eventValue.put("af_money", money);
		eventValue.put("af_item", item);
		// amount is sent under "af_number" and the payment method under "af_paytype".
		eventValue.put("af_number", amount);
		eventValue.put("af_price", price);
		eventValue.put("af_paytype", payMethod);
		AppsFlyerLib.getInstance().trackEvent(DataTJManager.getInstance().getContext(), "af_pay_props", eventValue);
	}

	@Override
	public void trackBuy(String item, int amount, double price) {
		Map eventValue = new HashMap();
		eventValue.put("af_currency", "RMB");
		eventValue.put("af_item", item);
		eventValue.put("af_number", amount);
		eventValue.put("af_price", price);
		// Same fields as trackUse; only the event name "af_buy" differs.
		AppsFlyerLib.getInstance().trackEvent(DataTJManager.getInstance().getContext(), "af_buy", eventValue);
	}

	@Override
	public void trackUse(String item, int amount, double price) {
		Map eventValue = new HashMap();
		eventValue.put("af_currency", "RMB");
		eventValue.put("af_item", item);
		eventValue.put("af_number", amount);
		eventValue.put("af_price", price);
		AppsFlyerLib.getInstance().trackEvent(DataTJManager.getInstance().getContext(), "af_use", eventValue);
	}

	@Override
	public void trackBonusCoin(double coin, int reason) {
		Map eventValue = new HashMap();
		eventValue.put("af_currency", "RMB");
		eventValue.put("af_coin", coin);
		// The reason code goes under "af_trigger".
		eventValue.put("af_trigger", reason);
		AppsFlyerLib.getInstance().trackEvent(DataTJManager.getInstance().getContext(), "af_bonus_coin", eventValue);
	}

	@Override
	public void trackBonusProps(String item, int amount, double price, int reason) {
		Map eventValue = new HashMap();
		eventValue.put("af_currency", "RMB");
		eventValue.put("af_item", item);
		eventValue.put("af_number", amount);
		eventValue.put("af_price", price);
		eventValue.put("af_trigger", reason);
		AppsFlyerLib.getInstance().trackEvent(DataTJManager.getInstance().getContext(), "af_bonus_props", eventValue);		
	}

	@Override
	public void onLevelStart(String level) {
	}

	@Override
	public void trackLevelAchieved(String level, String score) {
		Map eventValue = new HashMap();
		eventValue.put("af_level", level);
		// The score is parsed as a double and truncated to int, e.g. "37.9" gives 37; null or ""
		// gives 0, while non-numeric text throws NumberFormatException out of the method.
		eventValue.put("af_score", score != null && score.length() > 0 ? (int) Double.parseDouble(score) : 0);
		eventValue.put("af_success", true);
		AppsFlyerLib.getInstance().trackEvent(DataTJManager.getInstance().getContext(), "af_level_achieved", eventValue);
	}

	@Override
	public void trackLevelFailed(String level, String score) {
		Map eventValue = new HashMap();
		eventValue.put("af_level", level);
		eventValue.put("af_score", score != null && score.length() > 0 ? (int) Double.parseDouble(score) : 0);
		eventValue.put("af_success", false);
		// The event name matches trackLevelAchieved; only af_success = false marks a failure.
		AppsFlyerLib.getInstance().trackEvent(DataTJManager.getInstance().getContext(), "af_level_achieved", eventValue);
	}

	@Override
	public void setChannel(int channel) {
		
	}
	
	@Override
	public void trackEvent(Context context, String eventId)
	{
		// Sent with a null value map, so the event carries no values.
		AppsFlyerLib.getInstance().trackEvent(context, eventId, null);
	}
	
	@Override
	public void trackEvent(Context context, String eventId, String label)
	{
		Map eventValue = new HashMap();
		// The label is stored under the key "label", even when it is null.
		eventValue.put("label", label);
		AppsFlyerLib.getInstance().trackEvent(context, eventId, eventValue);
	}
	
	@Override
	public void trackEvent(Context context, String eventId, HashMap<String, String> attributes)
	{
		// The attributes are copied into a new map before sending, so the caller's map is not
		// passed to the SDK.
		AppsFlyerLib.getInstance().trackEvent(context, eventId, new HashMap(attributes));
	}
	
	@Override
	public void trackEvent(Context context, String eventId, HashMap<String, String> attributes, int number)
	{
		// Unlike the three-argument form, this one accepts null attributes; number is stored under
		// "duration" and replaces any "duration" attribute.
		Map eventValue = attributes != null ? new HashMap(attributes) : new HashMap();
		eventValue.put("duration", number);
		AppsFlyerLib.getInstance().trackEvent(context, eventId, eventValue);
	}
}
