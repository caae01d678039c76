/*
 * Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads.MobileAds), called members only. The
 * ad network can't be reached here: initializing only logs, and each context has one rewarded video ad.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.ads.reward.RewardedVideoAd;

import java.util.WeakHashMap;

public class MobileAds {
	private static final WeakHashMap<Context, RewardedVideoAd> rewardedVideoAds = new WeakHashMap<Context, RewardedVideoAd>();

	public static void initialize(Context context) {
		Log.i("MobileAds", "initialized for " + context.getPackageName());
	}

	public static synchronized RewardedVideoAd getRewardedVideoAdInstance(Context context) {
		RewardedVideoAd ad = rewardedVideoAds.get(context);
		if (ad == null) {
			ad = new RewardedVideoAd();
			rewardedVideoAds.put(context, ad);
		}
		return ad;
	}

	/** Part of the stand-in, not of the SDK: runs a callback on the main looper, as the SDK delivers them. */
	public static void postToMain(Runnable callback) {
		new Handler(Looper.getMainLooper()).post(callback);
	}
}
