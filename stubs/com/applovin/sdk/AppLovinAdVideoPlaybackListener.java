/*
 * Stand-in for the AppLovin SDK (com.applovin.sdk.AppLovinAdVideoPlaybackListener), called members only.
 */
package com.applovin.sdk;

public interface AppLovinAdVideoPlaybackListener {
	void videoPlaybackBegan(AppLovinAd ad);
	void videoPlaybackEnded(AppLovinAd ad, double percentViewed, boolean fullyWatched);
}
