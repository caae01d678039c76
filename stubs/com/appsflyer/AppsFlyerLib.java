/*
 * Stand-in for the AppsFlyer SDK (com.appsflyer.AppsFlyerLib), called members only. The attribution
 * service can't be reached here, so each event is written to the log (tag AppsFlyerLib) as the service
 * would receive it: its name and its values, ordered by key.
 */
package com.appsflyer;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

public class AppsFlyerLib {
	private static final String TAG = "AppsFlyerLib";
	private static AppsFlyerLib instance;
	private String devKey;
	private AppsFlyerConversionListener conversionListener;

	public static synchronized AppsFlyerLib getInstance() {
		if (instance == null) {
			instance = new AppsFlyerLib();
		}
		return instance;
	}

	public void setCollectIMEI(boolean collect) {
		Log.d(TAG, "collect IMEI: " + collect);
	}

	public void setCollectAndroidID(boolean collect) {
		Log.d(TAG, "collect Android ID: " + collect);
	}

	public AppsFlyerLib init(String devKey, AppsFlyerConversionListener listener, Context context) {
		this.devKey = devKey;
		this.conversionListener = listener;
		Log.i(TAG, "init devKey=" + devKey);
		return this;
	}

	public void startTracking(Application application) {
		if (devKey == null || devKey.length() == 0) {
			Log.e(TAG, "startTracking: no dev key, call init first");
			return;
		}
		Log.i(TAG, "startTracking devKey=" + devKey + " app=" + application.getPackageName());
	}

	/** No deep link is known here, so the attribution listener is told that none was found. */
	public void sendDeepLinkData(Activity activity) {
		if (conversionListener != null) {
			conversionListener.onAttributionFailure("no deep link data");
		}
	}

	public void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
		Log.i(TAG, "trackEvent " + eventName + " " + (eventValues != null ? new TreeMap<String, Object>(eventValues) : "{}"));
	}
}
