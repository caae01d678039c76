/*
 * Stand-in for the AppLovin SDK's interstitial dialog (com.applovin.adview.AppLovinInterstitialAdDialog),
 * called members only. Showing runs what a viewer does: the ad is displayed, then hidden. No clicks.
 */
package com.applovin.adview;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;

public class AppLovinInterstitialAdDialog {
	private AppLovinAdDisplayListener displayListener;

	public void setAdDisplayListener(AppLovinAdDisplayListener listener) {
		displayListener = listener;
	}

	/** No clicks happen here, so the listener is never called. */
	public void setAdClickListener(AppLovinAdClickListener listener) {
	}

	/** The stand-in's interstitials are not videos, so the listener is never called. */
	public void setAdVideoPlaybackListener(AppLovinAdVideoPlaybackListener listener) {
	}

	public void showAndRender(final AppLovinAd ad) {
		AppLovinSdk.postToMain(new Runnable() {
			@Override
			public void run() {
				if (displayListener != null) {
					displayListener.adDisplayed(ad);
					displayListener.adHidden(ad);
				}
			}
		});
	}
}
