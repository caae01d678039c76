/*
 * Stand-in for the AppLovin SDK (com.applovin.sdk.AppLovinSdk), called members only. The ad network
 * can't be reached here: initialization always succeeds, and callbacks are posted to the main looper
 * as the SDK delivers them.
 */
package com.applovin.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AppLovinSdk {
	private static AppLovinSdk instance;
	private final AppLovinAdService adService = new AppLovinAdService();

	public interface SdkInitializationListener {
		void onSdkInitialized(AppLovinSdkConfiguration configuration);
	}

	public static synchronized AppLovinSdk getInstance(Context context) {
		if (instance == null) {
			instance = new AppLovinSdk();
		}
		return instance;
	}

	public void initializeSdk(final SdkInitializationListener listener) {
		postToMain(new Runnable() {
			@Override
			public void run() {
				listener.onSdkInitialized(new AppLovinSdkConfiguration());
			}
		});
	}

	public AppLovinAdService getAdService() {
		return adService;
	}

	/** Part of the stand-in, not of the SDK: runs a callback on the main looper, where the SDK delivers them. */
	public static void postToMain(Runnable callback) {
		new Handler(Looper.getMainLooper()).post(callback);
	}
}
