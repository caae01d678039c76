/*
 * Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads.AdSize): the banner size used here.
 */
package com.google.android.gms.ads;

public class AdSize {
	public static final AdSize BANNER = new AdSize();

	private AdSize() {
	}
}
