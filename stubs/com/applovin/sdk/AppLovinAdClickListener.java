/*
 * Stand-in for the AppLovin SDK (com.applovin.sdk.AppLovinAdClickListener), called members only.
 */
package com.applovin.sdk;

public interface AppLovinAdClickListener {
	void adClicked(AppLovinAd ad);
}
