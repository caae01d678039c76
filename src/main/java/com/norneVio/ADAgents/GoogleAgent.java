/*
 * Serves Google Mobile Ads interstitials, banners and rewarded videos for the same ad manager
 * contract, reporting through ADParam status calls and ADManager.onADTJ. Interstitials are created
 * per load and kept in plaqueMap by param id. openIntersitial shows one if it has loaded, and its
 * listener updates whichever param was opened last. For banners, loadBanner adds a bottom-centered
 * container once; each openBanner builds a new PublisherAdView, swaps it in when it loads and
 * repeats every 30 seconds until closeBanner. Rewarded video results are decided when the video
 * closes, from the videoComplete flag set by the reward or completion callbacks.
 */
package com.norneVio.ADAgents;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.norneVio.ADManager;
import com.norneVio.ADParam;
import com.norneVio.ADSourceParam;
import com.norneVio.BaseADAgent;

import java.util.HashMap;

/**
 * 谷歌
 */
public class GoogleAgent  extends BaseADAgent
{
	private static final String TAG="GoogleAgent";
	public static final String AGENTNAME="Admob"; 
	  	 
	@Override
	public String getAgentName() {
		return AGENTNAME;
	}
 

	@Override
	public boolean init(Activity activity)
	{
		super.init(activity);
		// Reports initialization as finished at once; the SDK is started in loadAdSource.
		onInitFinish();
		return true;
	}

	@Override
	public void loadAdSource(ADSourceParam adSourceParam)
	{
		MobileAds.initialize(this.mActivity);	
	}

	@Override
	public void loadSplash(ADParam adParam) {
		
	}

	@Override
	public void openSplash(ADParam adParam) {
		
	}

	/**
	 * The interstitial last looked up by openIntersitial.
	 */
	private PublisherInterstitialAd mPublisherInterstitialAd;
  

	//插屏广告
	private HashMap<Integer, PublisherInterstitialAd> plaqueMap=new HashMap<Integer, PublisherInterstitialAd>();
	/**
	 * Param of the latest openIntersitial; open and close callbacks of any loaded interstitial
	 * update this param, not the one they were loaded with.
	 */
	private ADParam openInterstitialParam;
	@Override
	public void loadIntersitial(final ADParam adParam)
	{
		try
		{
						
			//插屏广告 初始化
			PublisherInterstitialAd interstitialAd = new PublisherInterstitialAd(this.mActivity);
			interstitialAd.setAdUnitId(adParam.getCode());
			// Stored before the result is known; a reload with the same id replaces the earlier
			// ad, and a failed ad stays in the map, where isLoaded keeps it from opening.
			plaqueMap.put( adParam.getId(),interstitialAd );
 
			interstitialAd.loadAd(new PublisherAdRequest.Builder().build());						
			interstitialAd.setAdListener( new AdListener() {
				@Override
				public void onAdLoaded()
				{
					Log.i(TAG, "InterstitialAd load successful,paramId="+adParam.getId());
					adParam.setStatusLoadSuccess();
					ADManager.getInstance().onADTJ(adParam,0,1);
				}
				
				@Override
				public void onAdFailedToLoad(int errorCode)
				{
					Log.i(TAG, "InterstitialAd fail,code="+errorCode);
					adParam.setStatusLoadFail();  
					ADManager.getInstance().onADTJ(adParam,0,0);
				}
	
				@Override
				public void onAdOpened()
				{
					//展示
					if(openInterstitialParam!=null)
					{
						Log.i(TAG, "InterstitialAd open,paramId="+openInterstitialParam.getId());
						
						openInterstitialParam.openSuccess();
					    openInterstitialParam.setStatusOpened();
					}
					
				     // The show is reported against the param used for loading, while status
				     // changes go to openInterstitialParam.
				     ADManager.getInstance().onADTJ(adParam,1,1);
				}
	
				@Override
				public void onAdLeftApplication() {
				}
	
				@Override
				public void onAdClosed() {
					if(openInterstitialParam!=null)
					{
						openInterstitialParam.setStatusClosed();
					    
					    // The map entry goes only on close, so each loaded ad is shown once.
					    plaqueMap.remove( openInterstitialParam.getId( ));
					}
				}
			});
			
		}
		catch(Exception e)
		{
			// A failure here sets no status on adParam.
			e.printStackTrace();
		}
	
		
	}
 
	@Override
	public void openIntersitial(final ADParam adParam)
	{
		Log.i(TAG, "InterstitialAd open");
		
		openInterstitialParam=adParam;
		mPublisherInterstitialAd=plaqueMap.get( adParam.getId( ) ) ;
		//是否加载完成
		if (mPublisherInterstitialAd != null&&mPublisherInterstitialAd.isLoaded()) 
		{
			mPublisherInterstitialAd.show();
		}
		else
		{ 
			// Reached when nothing is stored for the id or the ad has not finished loading; unlike
			// openVideo, no onADTJ report is made.
			openInterstitialParam.openFail();
			Log.i("TAG", "The interstitial wasn't loaded yet.");
		}
	}

	/**
	 * The interstitial is full screen and closed by its own controls, so nothing is done here.
	 */
	@Override
	public void closeIntersitial(ADParam adParam)
	{
		
	}
 
	
	private FrameLayout mBannerAdContainer=null;
	@Override
	public void loadBanner(ADParam adParam)
	{
		if(mBannerAdContainer==null)
		{
			mBannerAdContainer=new FrameLayout( mActivity );
			// Full width and wrapped height, pinned to the bottom center; created only once.
			FrameLayout.LayoutParams layoutParams=new FrameLayout.LayoutParams( LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT );				
			layoutParams.gravity = Gravity.CENTER_HORIZONTAL| Gravity.BOTTOM;//指定对齐方式
			mActivity.addContentView( mBannerAdContainer,layoutParams );
		} 
		
		// Loading requests nothing and always reports success; the banner is fetched in
		// openBanner.
		adParam.setStatusLoadSuccess();
	}
	
	//横幅广告
	private ADParam reOpenBannerParam;
	private Handler bannerRefleshHandler=new Handler();
	private Runnable bannerRefleshRunnable=new Runnable() {				
		@Override
		public void run() {
			if(reOpenBannerParam!=null)
			{
				openBanner( reOpenBannerParam );
			}
					
		}
	};
	private boolean canAddBanner=true;
	@Override
	public void openBanner(final ADParam adParam)
	{
		canAddBanner=true;
		reOpenBannerParam=adParam;
		   //设置时间调用
		    // A refresh still pending from an earlier open is dropped, so only one is ever queued.
		    bannerRefleshHandler.removeCallbacks( bannerRefleshRunnable );
		    bannerRefleshHandler.postDelayed( bannerRefleshRunnable,30*1000 );
		
 
         	// A new view for every open and refresh, so each request gets a fresh banner, and the
         	// view it replaces is destroyed on load.
         	final PublisherAdView mBannerAdview=new PublisherAdView(mActivity);
         	mBannerAdview.setAdUnitId( adParam.getCode());	                    
         	mBannerAdview.setAdSizes(AdSize.BANNER);
         	
         	mBannerAdview.setLayoutParams( new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT) );
         	mBannerAdview.setAdListener(new AdListener() {				
				@Override
				public void onAdOpened() {
				}			  				
				@Override
				public void onAdLoaded() {
					ADManager.getInstance().onADTJ(adParam,0,1);
			        
					Log.i(TAG, "BannerAd load success" );
					// Skipped after closeBanner, so a load finishing after close is not added.
					if(mBannerAdContainer!=null&&canAddBanner)
					{
					 	if(mBannerAdview.getParent()!=null)
					 	{
					 		((ViewGroup)mBannerAdview.getParent()).removeView( mBannerAdview );
					 	}
					 	// The banner it replaces is not shown again, so it is destroyed.
					 	if(mBannerAdContainer.getChildCount()>0)((PublisherAdView)mBannerAdContainer.getChildAt(0)).destroy();
					 	mBannerAdContainer.removeAllViews();
						mBannerAdContainer.addView(mBannerAdview);	
						adParam.openSuccess();
						ADManager.getInstance().onADTJ(adParam,1,1);
					} 
				}				
 			 
				@Override
				public void onAdFailedToLoad(int errorCode) {
					Log.i(TAG, "BannerAd fail,code="+errorCode );					
					adParam.setStatusLoadFail();
					// The banner already shown stays on screen when a refresh fails.
					ADManager.getInstance().onADTJ(adParam,0,0);
				}			
				@Override
				public void onAdLeftApplication() {
				}			
				@Override
				public void onAdClosed() {
					
				}				 
			});
            
            //请求 广告对象 
         	mBannerAdview.loadAd(new PublisherAdRequest.Builder().build());
 
	}
	
	@Override
	public void closeBanner(ADParam adParam) {		
		if(mBannerAdContainer!=null)	
		{	 
			bannerRefleshHandler.removeCallbacks( bannerRefleshRunnable );
			// Destroys the shown banner before removing it; the cast assumes the container holds
			// only PublisherAdView children.
			if(mBannerAdContainer.getChildCount()>0)((PublisherAdView)mBannerAdContainer.getChildAt(0)).destroy();
			mBannerAdContainer.removeAllViews();
			
			canAddBanner=false;
		}
	}
	
	private ADParam videoLoadParam;
		//视频广告
	   private HashMap<Integer, RewardedVideoAd> videoMap=new HashMap<Integer, RewardedVideoAd>();
	   /**
	    * Set by onRewarded or onRewardedVideoCompleted, read when the video closes and reset after
	    * a reward is given.
	    */
	   private boolean videoComplete;
	@Override
	public void loadVideo(ADParam videoLoadParam) {
		 this.videoLoadParam=videoLoadParam;
		 // The SDK hands out one shared rewarded video instance, so each call replaces its
		 // listener and every videoMap entry refers to the same object.
		 RewardedVideoAd videoAd=MobileAds.getRewardedVideoAdInstance( this.mActivity );
		 //填充视频广告
		 videoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() 
		 {			
		 //视频广告 加载成功
		 @Override
		 public void onRewardedVideoAdLoaded()
		 {				
			 // Reads the field, so results go to the param of the latest loadVideo call.
			 Log.i(TAG, "video load success,paramId="+GoogleAgent.this.videoLoadParam.getId());
			 GoogleAgent.this.videoLoadParam.setStatusLoadSuccess();
			 ADManager.getInstance().onADTJ(GoogleAgent.this.videoLoadParam,0,1);
		 }
						
			@Override
			public void onRewardedVideoAdOpened() {
			     Log.i(TAG, "video open");
			}
			
			@Override
			public void onRewardedVideoStarted() {
				Log.i(TAG, "video play start");
			}
			
			@Override
			public void onRewardedVideoAdClosed() {
				if(openVideoadParam!=null)
				{
					// A finished video gives openSuccess, closed status and a (1,1) report, and
					// frees the map entry; a video closed early shows a toast and gives openFail,
					// leaving the entry in place.
					if(videoComplete)
					{
						//完全展开了
						//如果完整播放了 就给予 参数 结果
						openVideoadParam.openSuccess();
						openVideoadParam.setStatusClosed();
						//统计 关闭完成
						ADManager.getInstance().onADTJ(openVideoadParam,1,1);
						videoMap.remove( openVideoadParam.getId( ));
						videoComplete=false;
					     Log.i(TAG, "video close and complete,paramId="+openVideoadParam.getId());
						
					}
					else
					{
					    Toast.makeText( mActivity,"Sorry,the Video isn't complete,so you can't get the reward!",Toast.LENGTH_SHORT ).show();
					    openVideoadParam.openFail();
					}
				}
			}
			
			@Override
			public void onRewarded(RewardItem item) {
				//完成回调 成功了	
				videoComplete=true;
			}
			
			@Override
			public void onRewardedVideoAdLeftApplication() {
			}
			
			@Override
			public void onRewardedVideoAdFailedToLoad(int errorCode)
			{
				//加载失败
				Log.i(TAG, "Video load fail,code="+errorCode+",paramId="+GoogleAgent.this.videoLoadParam.getId());
				GoogleAgent.this.videoLoadParam.setStatusLoadFail();
				ADManager.getInstance().onADTJ(GoogleAgent.this.videoLoadParam,0,0);
			}
			
			@Override
			public void onRewardedVideoCompleted() {
				videoComplete=true;
				Log.i(TAG, "Video complete.");
			}		
			}  
		 );
		 
		 //填充 视频广告对象				
		 videoAd.loadAd(videoLoadParam.getCode(), new PublisherAdRequest.Builder().build());
		 
		 // Stored after loadAd starts; openVideo checks isLoaded before showing.
		 videoMap.put( videoLoadParam.getId(),videoAd );
		 
	}
 
 

	/**
	 * Param of the latest openVideo, read by the close callback to hand out the result.
	 */
	ADParam openVideoadParam;
	@Override
	public void openVideo(ADParam openVideoadParam) {
		//展示视频广告对象
		this.openVideoadParam=openVideoadParam;
		RewardedVideoAd loadedAd=videoMap.get( openVideoadParam.getId( ));
		 // When nothing is stored or loading has not finished, the failure is reported with (1,0).
		 if(loadedAd!=null&&loadedAd.isLoaded())
		 {
			
			 loadedAd.show();
		 }
		 else
		 {
			 openVideoadParam.openFail();
			 ADManager.getInstance().onADTJ(openVideoadParam,1,0);
		 }	
	}

	/**
	 * The video player closes itself, so nothing is done here.
	 */
	@Override
	public void closeVideo(ADParam adParam) {
		
	}
 
 

	/**
	 * Offer walls are not served by this agent; no status is set.
	 */
	@Override
	public void loadOfferWall(ADParam adParam) {
		
	}
 
	@Override
	public void openOfferWall(ADParam adParam) {
		
	}

	

 
}
