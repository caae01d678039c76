/*
 * Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads.reward.RewardItem): the reward handed
 * to onRewarded, with no members called.
 */
package com.google.android.gms.ads.reward;

public interface RewardItem {
}
