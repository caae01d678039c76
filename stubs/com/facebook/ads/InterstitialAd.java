/*
 * Stand-in for the Audience Network SDK (com.facebook.ads.InterstitialAd), called members only. Showing
 * runs what a viewer does: displayed, then dismissed. No clicks.
 */
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd extends StandInAd {
	public InterstitialAd(Context context, String placementId) {
		super(placementId);
	}

	public void setAdListener(InterstitialAdListener listener) {
		this.listener = listener;
	}

	public boolean show() {
		return showOnce(new Runnable() {
			@Override
			public void run() {
				InterstitialAdListener viewer = (InterstitialAdListener) listener;
				viewer.onInterstitialDisplayed(InterstitialAd.this);
				viewer.onLoggingImpression(InterstitialAd.this);
				viewer.onInterstitialDismissed(InterstitialAd.this);
			}
		});
	}
}
