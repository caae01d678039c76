/*
 * Stand-in for the Audience Network SDK (com.facebook.ads.AudienceNetworkAds). The network can't be
 * reached here, so initializing only logs.
 */
package com.facebook.ads;

import android.content.Context;
import android.util.Log;

public class AudienceNetworkAds {
	public static void initialize(Context context) {
		Log.i("AudienceNetworkAds", "initialized for " + context.getPackageName());
	}
}
