/*
 * Stand-in for the AppLovin SDK's ad service (com.applovin.sdk.AppLovinAdService), called members only.
 * An empty zone id fails to load with INVALID_ZONE; any other zone id loads an ad.
 */
package com.applovin.sdk;

public class AppLovinAdService {
	public static final int INVALID_ZONE = -7;

	public void loadNextAdForZoneId(final String zoneId, final AppLovinAdLoadListener listener) {
		AppLovinSdk.postToMain(new Runnable() {
			@Override
			public void run() {
				if (zoneId == null || zoneId.length() == 0) {
					listener.failedToReceiveAd(INVALID_ZONE);
				} else {
					listener.adReceived(new AppLovinAd());
				}
			}
		});
	}
}
