/*
 * Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads.doubleclick.PublisherAdRequest), called
 * members only. Loading with an empty ad unit id fails with ERROR_CODE_INVALID_REQUEST; any other id loads.
 */
package com.google.android.gms.ads.doubleclick;

public class PublisherAdRequest {
	public static final int ERROR_CODE_INVALID_REQUEST = 1;

	private PublisherAdRequest() {
	}

	/** Part of the stand-in, not of the SDK: whether an ad unit id loads, which any id that isn't empty does. */
	public static boolean canLoad(String adUnitId) {
		return adUnitId != null && adUnitId.length() > 0;
	}

	public static class Builder {
		public PublisherAdRequest build() {
			return new PublisherAdRequest();
		}
	}
}
