/*
 * Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads.doubleclick.PublisherInterstitialAd),
 * called members only. The listener is read when a result arrives on the main looper. Showing a loaded ad,
 * once, runs what a viewer does: opened, then closed. No clicks.
 */
package com.google.android.gms.ads.doubleclick;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.MobileAds;

public class PublisherInterstitialAd {
	private String adUnitId;
	private AdListener listener;
	private boolean loaded;

	public PublisherInterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd(PublisherAdRequest request) {
		MobileAds.postToMain(new Runnable() {
			@Override
			public void run() {
				loaded = PublisherAdRequest.canLoad(adUnitId);
				if (loaded) {
					listener.onAdLoaded();
				} else {
					listener.onAdFailedToLoad(PublisherAdRequest.ERROR_CODE_INVALID_REQUEST);
				}
			}
		});
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void show() {
		if (!loaded) {
			return;
		}
		loaded = false;
		MobileAds.postToMain(new Runnable() {
			@Override
			public void run() {
				listener.onAdOpened();
				listener.onAdClosed();
			}
		});
	}
}
