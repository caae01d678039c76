/*
 * Adapts the Facebook Audience Network SDK to the shared ad-agent interface for interstitials,
 * banners and rewarded videos; splash, offer wall and loadAdSource do nothing. Interstitial and
 * video objects are created in the load call and stored by ADParam id; the open and close calls
 * look them up without removing them. Banners work differently: loadBanner only makes a
 * bottom-aligned container, while openBanner builds and loads a new AdView each time and swaps it
 * in on load. openBanner also reschedules itself every 30 seconds through a shared Handler until
 * closeBanner stops it.
 */
package com.norneVio.ADAgents;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;
import com.norneVio.ADManager;
import com.norneVio.ADParam;
import com.norneVio.ADSourceParam;
import com.norneVio.BaseADAgent;

import java.util.HashMap;

/**
 * Facebook广告代理类
 * 
 */
public class FBADAgent extends BaseADAgent {
	private static final String TAG = "FBADAgent";
	public static final String AGENTNAME = "facebook";
	// banner
	private FrameLayout mBannerAdContainer = null;
	private HashMap<Integer,InterstitialAd> mInterstitialAdMap  = new HashMap<Integer,InterstitialAd>();
	private HashMap<Integer,AdView> mBannerAdMap = new HashMap<Integer, AdView>();
	/**
	 * Handler bound to the thread that builds this agent; it runs the refresh runnable after the
	 * delay set in openBanner.
	 */
	private Handler bannerRefleshHandler = new Handler();
	private Runnable bannerRefleshRunnable = new Runnable() {
		@Override
		public void run() {
			// Reopens the most recent banner param; it stays null until the first openBanner.
			if( reOpenBannerParam != null ){
				openBanner(reOpenBannerParam);
			}
		}
	};
	/**
	 * Last param passed to openBanner and reused by each refresh; closeBanner cancels the refresh
	 * but leaves this set.
	 */
	private ADParam reOpenBannerParam;
	/**
	 * Cleared by closeBanner and set again by openBanner, so a banner whose load finishes after a
	 * close is not added to the container.
	 */
	private boolean canAddBanner = true;
	private HashMap<Integer,RewardedVideoAd> videoMap = new HashMap<Integer,RewardedVideoAd>();  
	/**
	 * Set by onRewardedVideoCompleted and cleared only after a completed video is reported closed;
	 * a single field is shared by every video this agent loads.
	 */
	private boolean videoComplete = false;

	@Override
	public String getAgentName() {
		return AGENTNAME;
	}

	@Override
	public boolean init(Activity activity) {
		super.init(activity);
		this.onInitFinish();
		return true;
	}

	@Override
	public void loadAdSource(ADSourceParam param) {
	}

	@Override
	public void loadSplash(ADParam param) {
	}

	@Override
	public void openSplash(ADParam param) {
	}

	@Override
	public void loadIntersitial(final ADParam adParam) {
		// Instantiate an InterstitialAd object.
		InterstitialAd mInterstitialAd =  new InterstitialAd(mActivity, adParam.getCode() );
		mInterstitialAd.setAdListener(new InterstitialAdListener() {
			@Override
			public void onError(Ad ad, AdError adError) {
				Log.i(TAG, "LoadInterstitialAd Fail:" + adError.getErrorMessage());

				adParam.setStatusLoadFail();
				ADManager.getInstance().onADTJ(adParam, 0, 0);
			}

			@Override
			public void onAdLoaded(Ad ad) {
				adParam.setStatusLoadSuccess();
				ADManager.getInstance().onADTJ(adParam, 0, 1);
			}

			@Override
			public void onAdClicked(Ad ad) {
				Log.i(TAG, "ON InterstitialAD Clicked");
				adParam.onClicked();
				ADManager.getInstance().onADTJ(adParam, 2, 1);
			}

			@Override
			public void onLoggingImpression(Ad ad) {
				Log.d(TAG, "onLoggingImpression");
			}

			@Override
			public void onInterstitialDisplayed(Ad ad) {
				Log.i(TAG, "ON InterstitialAD Opened");
				// Marks the param opened and reports success as soon as the interstitial is
				// displayed; dismissal only sets it closed.
				adParam.setStatusOpened();
				adParam.openSuccess();
				ADManager.getInstance().onADTJ(adParam, 1, 1);
			}

			@Override
			public void onInterstitialDismissed(Ad ad) {
				Log.i(TAG, "ON InterstitialAD Closed");
				adParam.setStatusClosed();
			}
		});
		// Load a new interstitial.
		mInterstitialAd.loadAd();
		// Stored as soon as loading starts; later opens and closes look it up by the same id
		// without removing it.
		mInterstitialAdMap.put(adParam.getId(), mInterstitialAd);
	}

	@Override
	public void openIntersitial(ADParam param) {
		InterstitialAd mInterstitialAd = this.mInterstitialAdMap.get(param.getId());
		if( mInterstitialAd != null ){
			// show is called without checking the load status; a missing entry reports open
			// failure with onADTJ(param, 1, 0).
			mInterstitialAd.show();
		}else{
			param.openFail();
			ADManager.getInstance().onADTJ(param, 1, 0);
		}

		
	}

	@Override
	public void closeIntersitial(ADParam param) {
		InterstitialAd mInterstitialAd = this.mInterstitialAdMap.get(param.getId());
		if( mInterstitialAd != null ){
			// Destroys the stored interstitial without reporting anything; the map entry is kept.
			mInterstitialAd.destroy();
		}
	}

	@Override
	public void loadBanner(ADParam param) {
		// The container is added to the activity's content only once; load success is reported
		// without requesting any ad, because the actual request happens in openBanner.
		if (mBannerAdContainer == null) {
			// 构建广告界面容器
			mBannerAdContainer = new FrameLayout(mActivity);
			FrameLayout.LayoutParams bannerParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 
					FrameLayout.LayoutParams.WRAP_CONTENT);
			bannerParams.gravity = Gravity.BOTTOM;
			mActivity.addContentView(mBannerAdContainer, bannerParams);
		} 
		param.setStatusLoadSuccess();
	}

	@Override
	public void openBanner(final ADParam adParam) {
		// Re-enables adding so that a banner can appear again after closeBanner.
		canAddBanner = true;
		// 每30秒重新打开banner
		reOpenBannerParam = adParam;
		// 30*1000 ms = 30 s; each run calls openBanner, which posts the runnable again. A run still
		// pending from an earlier open is dropped first, so only one refresh is ever queued.
		bannerRefleshHandler.removeCallbacks(bannerRefleshRunnable);
		bannerRefleshHandler.postDelayed(bannerRefleshRunnable,30*1000);
		//设置广告代码
		// A new AdView is built on each open, sized to the 50-high banner format.
		final AdView adView = new AdView(mActivity, adParam.getCode(), AdSize.BANNER_HEIGHT_50);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER;
		adView.setLayoutParams(params);
		adView.setAdListener(new AdListener() {
			@Override
			public void onError(Ad ad, AdError adError) {
				Log.i(TAG, "BannerNoAD，eCode=" + adError.getErrorCode());
				// A failed banner load reports load failure only; the refresh already posted above
				// still retries the open after 30 seconds.
				adParam.setStatusLoadFail();
				ADManager.getInstance().onADTJ(adParam, 0, 0);
			}

			@Override
			public void onAdLoaded(Ad ad) {
				ADManager.getInstance().onADTJ(adParam, 0, 1);
				Log.i(TAG, "ONBannerReceive");
				// Added only if loadBanner created the container and closeBanner has not run
				// since; removeAllViews swaps out the previous banner, which is destroyed first.
				if (mBannerAdContainer != null && canAddBanner) {
					if (mBannerAdContainer.getChildCount() > 0 && mBannerAdContainer.getChildAt(0) != adView) {
						((AdView) mBannerAdContainer.getChildAt(0)).destroy();
					}
					mBannerAdContainer.removeAllViews();
					mBannerAdContainer.addView( adView );
					// Open success is counted on every successful load, so each 30-second refresh
					// that loads adds another open report.
					adParam.openSuccess();
					ADManager.getInstance().onADTJ(adParam, 1, 1);
				}
			}

			@Override
			public void onAdClicked(Ad ad) {
				adParam.onClicked();
				ADManager.getInstance().onADTJ(adParam, 2, 1);
			}

			@Override
			public void onLoggingImpression(Ad ad) {
				Log.d(TAG, "onLoggingImpression");
			}
		});
		adView.loadAd();
	}

	@Override
	public void closeBanner(ADParam param) {
		if (mBannerAdContainer != null) {
			// The refresh is cancelled first so that a pending run cannot rebuild the banner after
			// the close. The cast relies on openBanner adding only AdViews to the container.
			bannerRefleshHandler.removeCallbacks(bannerRefleshRunnable);
			if (mBannerAdContainer.getChildCount() > 0) {
				((AdView) mBannerAdContainer.getChildAt(0)).destroy();
			}
			mBannerAdContainer.removeAllViews();
			canAddBanner = false;
		}

	}

	@Override
	public void loadVideo(final ADParam adParam) {
		// Created on each load, with the ad code as the placement id; its listener stays bound to
		// this adParam.
		final RewardedVideoAd newVideo = new RewardedVideoAd(mActivity, adParam.getCode());
		newVideo.setAdListener(new RewardedVideoAdListener() {
			@Override
			public void onError(Ad ad, AdError error) {
				Log.e(TAG, "Rewarded video ad failed to load: " + error.getErrorMessage());
				adParam.setStatusLoadFail();
				ADManager.getInstance().onADTJ(adParam, 0, 0);
			}

			@Override
			public void onAdLoaded(Ad ad) {
				Log.d(TAG, "Rewarded video ad is loaded and ready to be displayed!");
				adParam.setStatusLoadSuccess();
				ADManager.getInstance().onADTJ(adParam, 0, 1);
			}

			@Override
			public void onAdClicked(Ad ad) {
				Log.d(TAG, "Rewarded video ad clicked!");
				adParam.onClicked();
				ADManager.getInstance().onADTJ(adParam, 2, 1);
			}

			@Override
			public void onLoggingImpression(Ad ad) {
				Log.d(TAG, "Rewarded video ad impression logged!");

			}

			@Override
			public void onRewardedVideoCompleted() {
				Log.d(TAG, "Rewarded video completed!");
				// 记录此视频已播放完毕
				videoComplete = true;
			}

			@Override
			public void onRewardedVideoClosed() {
				Log.d(TAG, "Rewarded video ad closed!");

				// Success needs onRewardedVideoCompleted to have run first; for example, closing
				// midway leaves videoComplete false, so openFail is called and nothing is sent to
				// onADTJ.
				if (videoComplete) {
					adParam.openSuccess();
					adParam.setStatusOpened();
					ADManager.getInstance().onADTJ(adParam, 1, 1);
	
					videoComplete = false;
				} else {
					adParam.openFail();
				}

				adParam.setStatusClosed();
			}

		});

		// 加载视频
		newVideo.loadAd();

		// Kept under the param id without removal; openVideo and closeVideo look it up by the same
		// id.
		this.videoMap.put(adParam.getId(), newVideo);
	}

	@Override
	public void openVideo(final ADParam adParam) {
		RewardedVideoAd ad = this.videoMap.get(adParam.getId());
		if( ad != null ){
			// show is called without a readiness check; a missing entry reports open failure with
			// onADTJ(adParam, 1, 0).
			ad.show();
		}else{
			adParam.openFail();
			ADManager.getInstance().onADTJ(adParam, 1, 0);
			
		}

	}

	@Override
	public void closeVideo(ADParam param) {
		RewardedVideoAd ad = videoMap.get(param.getId());
		if( ad != null ){
			// Destroys the video object but leaves its entry in videoMap.
			ad.destroy();
		}
	}

	@Override
	public void loadOfferWall(ADParam param) {
	}

	@Override
	public void openOfferWall(ADParam param) {
	}

}
