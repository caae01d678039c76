/*
 * Stand-in for the Google Mobile Ads SDK's banner view (com.google.android.gms.ads.doubleclick.PublisherAdView),
 * called members only: a plain view that draws nothing. The listener is read when the load result arrives on
 * the main looper.
 */
package com.google.android.gms.ads.doubleclick;

import android.content.Context;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.MobileAds;

public class PublisherAdView extends View {
	private String adUnitId;
	private AdListener listener;

	public PublisherAdView(Context context) {
		super(context);
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setAdSizes(AdSize... adSizes) {
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd(PublisherAdRequest request) {
		MobileAds.postToMain(new Runnable() {
			@Override
			public void run() {
				if (PublisherAdRequest.canLoad(adUnitId)) {
					listener.onAdLoaded();
				} else {
					listener.onAdFailedToLoad(PublisherAdRequest.ERROR_CODE_INVALID_REQUEST);
				}
			}
		});
	}

	/** Holds nothing to release here. */
	public void destroy() {
	}
}
