/*
 * Stand-in for the Audience Network SDK (com.facebook.ads.RewardedVideoAd), called members only. Showing
 * runs what a viewer does: impression, video completed, closed. No clicks.
 */
package com.facebook.ads;

import android.content.Context;

public class RewardedVideoAd extends StandInAd {
	public RewardedVideoAd(Context context, String placementId) {
		super(placementId);
	}

	public void setAdListener(RewardedVideoAdListener listener) {
		this.listener = listener;
	}

	public boolean show() {
		return showOnce(new Runnable() {
			@Override
			public void run() {
				RewardedVideoAdListener viewer = (RewardedVideoAdListener) listener;
				viewer.onLoggingImpression(RewardedVideoAd.this);
				viewer.onRewardedVideoCompleted();
				viewer.onRewardedVideoClosed();
			}
		});
	}
}
