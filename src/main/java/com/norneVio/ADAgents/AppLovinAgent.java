/*
 * Adapts the AppLovin SDK to the shared ad-agent interface, handling only interstitials and
 * rewarded videos; splash, banner, offer wall and every close call do nothing. Each load call asks
 * the SDK for an ad, using the ADParam's code as the zone id, and stores the result under the
 * param's id: interstitials go in plaqueMap and videos in videoMap. The matching open call removes
 * that entry before showing it, so a loaded ad can be opened once and an open must follow a load
 * with the same id. Outcomes reach ADManager.onADTJ and the ADParam status setters.
 */
package com.norneVio.ADAgents;

import android.app.Activity;
import android.util.Log;

import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.norneVio.ADManager;
import com.norneVio.ADParam;
import com.norneVio.ADSourceParam;
import com.norneVio.BaseADAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * AppLovin广告代理类
 * 
 */
public class AppLovinAgent extends BaseADAgent {
	private static final String TAG = "AppLovinAgent";
	public static final String AGENTNAME ="AppLovin";
	
	/**
	 * Interstitial ads delivered by loadIntersitial, keyed by ADParam id; a second load for the
	 * same id replaces the earlier ad.
	 */
	private HashMap<Integer,AppLovinAd> plaqueMap = new HashMap<Integer, AppLovinAd>();
	private HashMap<Integer,AppLovinIncentivizedInterstitial> videoMap = new HashMap<Integer, AppLovinIncentivizedInterstitial>();
	/**
	 * Set during the open rewarded video: its reward was verified, and its playback ended fully watched.
	 * Open success needs both.
	 */
	private boolean videoRewarded = false;
	private boolean videoFullyWatched = false;
	
	@Override
	public String getAgentName() {
		return AGENTNAME;
	}
	
	@Override
	public boolean init(Activity activity) {
		// Reports init as finished right away; the SDK itself is only started later, in
		// loadAdSource.
		super.init(activity);
		this.onInitFinish();
		return true;
	}
	
	@Override
	public void loadAdSource(ADSourceParam param) {
		// Starts the AppLovin SDK for the activity. The callback only logs, so nothing in this
		// class waits on the result before loading ads.
		AppLovinSdk.getInstance( mActivity ).initializeSdk( new AppLovinSdk.SdkInitializationListener(){
			@Override
			public void onSdkInitialized( final AppLovinSdkConfiguration configuration){
				Log.i(TAG, "Init success");
			}
		} );
	}

	@Override
	public void loadSplash(ADParam param) {
	}

	@Override
	public void openSplash(ADParam param) {
	}

	@Override
	public void loadIntersitial(final ADParam adParam) {
		AppLovinSdk.getInstance(mActivity).getAdService().loadNextAdForZoneId(adParam.getCode(), new AppLovinAdLoadListener() {
			@Override
			public void adReceived(AppLovinAd appLovinAd) {
				Log.i(TAG, "Intersitial load success");
				
				adParam.setStatusLoadSuccess();
				// Across this class, onADTJ's first argument is 0 in load callbacks, 1 in open
				// paths and 2 on clicks; the second is 1 on success paths and 0 on failure paths.
				ADManager.getInstance().onADTJ(adParam, 0, 1);
				 plaqueMap.put(adParam.getId(), appLovinAd);
			}
 
			@Override
			public void failedToReceiveAd(int errorCode) {
				adParam.setStatusLoadFail();
				ADManager.getInstance().onADTJ(adParam, 0, 0);
				Log.e(TAG, "Intersitial load failed,errorCode=" + errorCode);
			}
		});
	}

	@Override
	public void openIntersitial(final ADParam adParam) {
		// A fresh dialog is created on each open, so its listeners report to this call's adParam.
		AppLovinInterstitialAdDialog interstitialAdDialog  = AppLovinInterstitialAd.create(AppLovinSdk.getInstance(mActivity), mActivity);
		interstitialAdDialog.setAdDisplayListener(new AppLovinAdDisplayListener() {
			
			@Override
			public void adHidden(AppLovinAd ad) {
				Log.i(TAG, "Intersitial hidden");
				adParam.setStatusClosed();
				
			}
			
			@Override
			public void adDisplayed(AppLovinAd ad) {
				Log.i(TAG, "Intersitial opened");
				// Open success is reported when the dialog is displayed; adHidden only marks the
				// param closed.
				adParam.openSuccess();
				ADManager.getInstance().onADTJ(adParam, 1, 1);
				
			}
		});
		interstitialAdDialog.setAdClickListener(new AppLovinAdClickListener() {
			
			@Override
			public void adClicked(AppLovinAd ad) {
				Log.i(TAG, "Intersitial clicked");
				adParam.onClicked();
				ADManager.getInstance().onADTJ(adParam, 2, 1);
			}
		});
		// These playback callbacks only log, so interstitial success does not depend on how much
		// of a video was watched.
		interstitialAdDialog.setAdVideoPlaybackListener(new AppLovinAdVideoPlaybackListener() {
			
			@Override
			public void videoPlaybackEnded(AppLovinAd ad, double percentViewed, boolean fullyWatched) {
				Log.i(TAG, "Intersitial videoPlaybackEnded");
				
			}
			
			@Override
			public void videoPlaybackBegan(AppLovinAd ad) {
				Log.i(TAG, "Intersitial videoPlaybackBegan");
				
			}
		});
		// The ad is removed before it is shown, so a second open with the same id finds nothing;
		// when no ad was stored, nothing is shown and no status is set here.
		AppLovinAd ad = this.plaqueMap.get(adParam.getId());
		this.plaqueMap.remove(adParam.getId());
		if( ad != null ){
			interstitialAdDialog.showAndRender(ad);
		}
	}

	@Override
	public void closeIntersitial(ADParam param) {
		
	}

	@Override
	public void loadBanner(ADParam param) {
	}

	@Override
	public void openBanner(ADParam param) {
	}

	@Override
	public void closeBanner(ADParam param) {
		
	}

	@Override
	public void loadVideo(final ADParam adParam) {
		// create returns an object that preload fills asynchronously; the preload listener only
		// sets the load status and reports it.
		AppLovinIncentivizedInterstitial incentivizedInterstitial = AppLovinIncentivizedInterstitial.create(adParam.getCode(), AppLovinSdk.getInstance(mActivity));
		incentivizedInterstitial.preload(new AppLovinAdLoadListener() {
			
			@Override
			public void failedToReceiveAd(int errorCode) {
				Log.e(TAG, "Rewarded video failed to load with error code " + errorCode );
				adParam.setStatusLoadFail();
				ADManager.getInstance().onADTJ(adParam, 0, 0);
			}
			
			@Override
			public void adReceived(AppLovinAd ad) {
				Log.i(TAG, "Rewarded video loaded." );
				adParam.setStatusLoadSuccess();
				ADManager.getInstance().onADTJ(adParam, 0, 1);
			}
		});
		// Stored as soon as preload is requested, before its result arrives, so openVideo finds
		// this object whatever the load outcome.
		this.videoMap.put(adParam.getId(), incentivizedInterstitial);
	}

	@Override
	public void openVideo(final ADParam adParam) {
		// The entry is removed before the null check, so each stored video can be opened once; a
		// missing entry reports open failure at once.
		AppLovinIncentivizedInterstitial incentivizedInterstitial = this.videoMap.get(adParam.getId());
		this.videoMap.remove(adParam.getId());
		if( incentivizedInterstitial == null ){
			adParam.openFail();
			ADManager.getInstance().onADTJ(adParam, 1, 0);
			return;
		}
		// Reset so that the results of a previously shown video do not carry into this one.
		videoRewarded = false;
		videoFullyWatched = false;
		incentivizedInterstitial.show( mActivity, new AppLovinAdRewardListener() {
			
			// Validation failure, rejection, over-quota and decline only log and leave
			// videoRewarded false, so adHidden reports open failure in each of these cases.
			@Override
			public void validationRequestFailed(AppLovinAd ad, int errorCode) {
				Log.i(TAG, "Rewarded video validationRequestFailed");
				
			}
			
			@Override
			public void userRewardVerified(AppLovinAd ad, Map<String, String> response) {
				Log.i(TAG, "Rewarded video userRewardVerified");
				videoRewarded = true;
				
			}
			
			@Override
			public void userRewardRejected(AppLovinAd ad, Map<String, String> response) {
				Log.i(TAG, "Rewarded video userRewardRejected");
				
			}
			
			@Override
			public void userOverQuota(AppLovinAd ad, Map<String, String> response) {
				Log.i(TAG, "Rewarded video userOverQuota");
				
			}
			
			@Override
			public void userDeclinedToViewAd(AppLovinAd ad) {
				Log.i(TAG, "Rewarded video userDeclinedToViewAd");
				
			}
		}, new  AppLovinAdVideoPlaybackListener() {
			
			@Override
			public void videoPlaybackEnded(AppLovinAd ad, double percentViewed, boolean fullyWatched) {
				Log.i(TAG, "Rewarded video videoPlaybackEnded");
				// Copies the SDK's flag as given; for example, playback ending at 60 percent with
				// fullyWatched false makes adHidden call openFail even if the reward was verified.
				videoFullyWatched = fullyWatched;

			}
			
			@Override
			public void videoPlaybackBegan(AppLovinAd ad) {
				Log.i(TAG, "Rewarded video videoPlaybackBegan");

				
			}
		},  new AppLovinAdDisplayListener() {
			
			@Override
			public void adHidden(AppLovinAd ad) {
				Log.i(TAG, "Rewarded video hidden.");
				// Open success is reported when the ad is hidden only if the reward was verified and
				// the video fully watched; otherwise the open fails. Close is reported either way.
				if( videoRewarded && videoFullyWatched ){
					adParam.openSuccess();	
					ADManager.getInstance().onADTJ(adParam, 1, 1);
				}else{
					adParam.openFail();
				}
				adParam.setStatusClosed();
			}
			
			@Override
			public void adDisplayed(AppLovinAd ad) {
				Log.i(TAG, "Rewarded video displayed");
			}
		},  new AppLovinAdClickListener() {
			
			@Override
			public void adClicked(AppLovinAd ad) {
				Log.i(TAG, "Rewarded video clicked." );
				// Clicks are reported when they happen, independent of the reward outcome.
				adParam.onClicked();
				ADManager.getInstance().onADTJ(adParam, 2, 1);
			}
		} );		
	}
	

	@Override
	public void closeVideo(ADParam param) {
	}

	@Override
	public void loadOfferWall(ADParam param) {
	}

	@Override
	public void openOfferWall(ADParam param) {
	}

}
