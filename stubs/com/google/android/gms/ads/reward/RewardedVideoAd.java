/*
 * Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads.reward.RewardedVideoAd), called members
 * only. Showing a loaded video, once, runs what a viewer does: opened, started, completed, rewarded, closed.
 * No clicks.
 */
package com.google.android.gms.ads.reward;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;

public class RewardedVideoAd {
	private RewardedVideoAdListener listener;
	private boolean loaded;

	public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
		this.listener = listener;
	}

	public void loadAd(final String adUnitId, PublisherAdRequest request) {
		MobileAds.postToMain(new Runnable() {
			@Override
			public void run() {
				loaded = PublisherAdRequest.canLoad(adUnitId);
				if (loaded) {
					listener.onRewardedVideoAdLoaded();
				} else {
					listener.onRewardedVideoAdFailedToLoad(PublisherAdRequest.ERROR_CODE_INVALID_REQUEST);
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
				listener.onRewardedVideoAdOpened();
				listener.onRewardedVideoStarted();
				listener.onRewardedVideoCompleted();
				listener.onRewarded(new RewardItem() {
				});
				listener.onRewardedVideoAdClosed();
			}
		});
	}
}
