/*
 * Stand-in for the Audience Network SDK's banner view (com.facebook.ads.AdView), called members only: a
 * plain view that loads as the other stand-in ads do and draws nothing.
 */
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View implements Ad {
	private final String placementId;
	private AdListener listener;

	public AdView(Context context, String placementId, AdSize adSize) {
		super(context);
		this.placementId = placementId;
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd() {
		StandInAd.post(new Runnable() {
			@Override
			public void run() {
				StandInAd.deliverLoad(AdView.this, placementId != null && placementId.length() > 0, listener);
			}
		});
	}

	/** Holds nothing to release here. */
	public void destroy() {
	}
}
