/*
 * Part of the Audience Network SDK stand-in, not of the SDK itself: what its full-screen and native ads
 * share. Callbacks are posted to the main looper as the SDK delivers them. An empty placement id fails to
 * load with AdError.EMPTY_PLACEMENT_CODE; any other id loads, and a loaded ad can be shown once.
 */
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

public abstract class StandInAd implements Ad {
	protected final String placementId;
	protected AdListener listener;
	protected boolean loaded;

	protected StandInAd(String placementId) {
		this.placementId = placementId;
	}

	public void loadAd() {
		post(new Runnable() {
			@Override
			public void run() {
				loaded = placementId != null && placementId.length() > 0;
				deliverLoad(StandInAd.this, loaded, listener);
			}
		});
	}

	public void destroy() {
		loaded = false;
	}

	/** Shows a loaded ad once: posts what the viewer does, and answers whether anything was shown. */
	protected boolean showOnce(Runnable viewer) {
		if (!loaded) {
			return false;
		}
		loaded = false;
		post(viewer);
		return true;
	}

	static void deliverLoad(Ad ad, boolean ok, AdListener listener) {
		if (ok) {
			listener.onAdLoaded(ad);
		} else {
			listener.onError(ad, new AdError(AdError.EMPTY_PLACEMENT_CODE, "Placement id is empty"));
		}
	}

	static void post(Runnable callback) {
		new Handler(Looper.getMainLooper()).post(callback);
	}
}
