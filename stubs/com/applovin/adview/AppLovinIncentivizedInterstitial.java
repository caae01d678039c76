/*
 * Stand-in for the AppLovin SDK's rewarded video (com.applovin.adview.AppLovinIncentivizedInterstitial),
 * called members only. preload loads through the SDK's ad service; show, once per loaded ad, runs what a
 * viewer does: displayed, playback began and ended fully watched, reward verified, hidden. No clicks.
 */
package com.applovin.adview;

import android.content.Context;
import android.util.Log;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;

import java.util.HashMap;

public class AppLovinIncentivizedInterstitial {
	private final String zoneId;
	private final AppLovinSdk sdk;
	private AppLovinAd loadedAd;

	private AppLovinIncentivizedInterstitial(String zoneId, AppLovinSdk sdk) {
		this.zoneId = zoneId;
		this.sdk = sdk;
	}

	public static AppLovinIncentivizedInterstitial create(String zoneId, AppLovinSdk sdk) {
		return new AppLovinIncentivizedInterstitial(zoneId, sdk);
	}

	public void preload(final AppLovinAdLoadListener listener) {
		sdk.getAdService().loadNextAdForZoneId(zoneId, new AppLovinAdLoadListener() {
			@Override
			public void adReceived(AppLovinAd ad) {
				loadedAd = ad;
				listener.adReceived(ad);
			}

			@Override
			public void failedToReceiveAd(int errorCode) {
				listener.failedToReceiveAd(errorCode);
			}
		});
	}

	public void show(Context context, final AppLovinAdRewardListener rewardListener, final AppLovinAdVideoPlaybackListener playbackListener,
			final AppLovinAdDisplayListener displayListener, AppLovinAdClickListener clickListener) {
		final AppLovinAd ad = loadedAd;
		loadedAd = null;
		if (ad == null) {
			Log.w("AppLovinSdk", "No rewarded video loaded for zone " + zoneId);
			return;
		}
		// In this stub, all callbacks run at once in one main-thread task, with no screen shown
		// and clickListener never called. The real SDK shows a full-screen video, calls these as
		// the user watches, and reports clicks.
		AppLovinSdk.postToMain(new Runnable() {
			@Override
			public void run() {
				displayListener.adDisplayed(ad);
				playbackListener.videoPlaybackBegan(ad);
				playbackListener.videoPlaybackEnded(ad, 100, true);
				HashMap<String, String> response = new HashMap<String, String>();
				response.put("amount", "1");
				rewardListener.userRewardVerified(ad, response);
				displayListener.adHidden(ad);
			}
		});
	}
}
