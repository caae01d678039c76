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
	private AppLovinAdClickListener clickListener;
	private AppLovinAdVideoPlaybackListener videoPlaybackListener;

	public void setAdDisplayListener(AppLovinAdDisplayListener listener) {
		displayListener = listener;
	}

	public void setAdClickListener(AppLovinAdClickListener listener) {
		clickListener = listener;
	}

	public void setAdVideoPlaybackListener(AppLovinAdVideoPlaybackListener listener) {
		videoPlaybackListener = listener;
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
