/*
 * Stand-in for the Audience Network SDK (com.facebook.ads.NativeAd), called members only. Its texts answer
 * from what it was given: the advertiser name is the placement id, the others are null. A click on a view
 * registered for interaction is reported to the listener as an ad click.
 */
package com.facebook.ads;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import java.util.List;

public class NativeAd extends StandInAd {
	public NativeAd(Context context, String placementId) {
		super(placementId);
	}

	public void setAdListener(NativeAdListener listener) {
		this.listener = listener;
	}

	public String getAdvertiserName() {
		return loaded ? placementId : null;
	}

	public String getAdBodyText() {
		return null;
	}

	public String getAdSocialContext() {
		return null;
	}

	public String getAdCallToAction() {
		return null;
	}

	public void registerViewForInteraction(View view, MediaView mediaView, ImageView iconView, List<View> clickableViews) {
		for (View clickable : clickableViews) {
			clickable.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.onAdClicked(NativeAd.this);
				}
			});
		}
	}

	public void unregisterView() {
	}
}
