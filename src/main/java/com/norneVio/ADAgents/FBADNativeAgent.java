/*
 * Shows Facebook Audience Network native ads as interstitials and banners for an ad manager that
 * calls load, open and close and gets results through ADParam status calls and ADManager.onADTJ.
 * For an interstitial, loadIntersitial builds one shared non-cancelable dialog, requests a
 * NativeAd, and when it loads inflates a layout and keeps it in plaqueMap under the param id.
 * openIntersitial takes that layout out of the map and puts it in the dialog. For a banner,
 * loadBanner only adds a container over the activity content. openBanner requests a native ad,
 * places it from the param's x, y, width and height values, and schedules itself again 30 seconds
 * later until closeBanner cancels it and blocks loads still in flight. Splash, video and offer
 * wall calls do nothing.
 */
package com.norneVio.ADAgents;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Configuration;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.norneVio.ADManager;
import com.norneVio.ADParam;
import com.norneVio.ADSourceParam;
import com.norneVio.BaseADAgent;
import com.norneVio.FBAD.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Facebook原生广告代理类
 */
public class FBADNativeAgent  extends BaseADAgent 
{ 
	private final String agentName="facebooknative";
	private final String TAG="FBADNativeAgent";
	private  Dialog plaqueDialog;
	private  FrameLayout plaqueContainer;
	 
	/**
	 * Loaded interstitial layouts keyed by ADParam id; filled in onAdLoaded and emptied entry by
	 * entry in openIntersitial.
	 */
	private HashMap<Integer, NativeAdLayout> plaqueMap=new HashMap<Integer, NativeAdLayout>();
	
	@Override
	public String getAgentName() {
		return agentName;
	}
	
	@Override
	public boolean init(Activity activity) {
		// Initialization is reported as finished at once; the SDK itself is started in
		// loadAdSource.
		super.init(activity);
		onInitFinish();
		return true;
	}

	@Override
	public void loadAdSource(ADSourceParam adSourceParam) {
 
		// Starts the Audience Network SDK, which ad requests in this class rely on.
		AudienceNetworkAds.initialize(mActivity);
		
	}

	@Override
	public void loadSplash(ADParam adParam) {
		
	}

	@Override
	public void openSplash(ADParam adParam) {
		
	}

	@Override
	public void loadIntersitial(final ADParam adParam) {
		// The dialog and its container are built once and reused for every interstitial; if the
		// window is null the container stays null and every later openIntersitial fails.
		if(plaqueDialog==null)
		{
			plaqueDialog=new Dialog( this.mActivity,R.style.FBNativeDialog );
			// With the back key disabled, only the close icon or closeIntersitial hides the
			// dialog.
			plaqueDialog.setCancelable( false );
			Window dialogWin=plaqueDialog.getWindow();
			
			if(dialogWin!=null)
			{
		    	dialogWin.setBackgroundDrawable(null);
		    	
		    	//设置宽高属性
		    	WindowManager.LayoutParams params= dialogWin.getAttributes();
		    	 
		    	if(params!=null)
		    	{
		    		 params.height= LayoutParams.WRAP_CONTENT;
		    		 params.width=LayoutParams.WRAP_CONTENT;
		    		 params.gravity=Gravity.CENTER;
		    	}
		    	// The dialog wraps its content and sits centered on screen.
		    	dialogWin.setAttributes(params);
		    	
		    	//绑定操作容器
		    	plaqueContainer=new FrameLayout( this.mActivity );
		    	dialogWin.setContentView(plaqueContainer);
			}
		}
		
		// Each call makes its own NativeAd, so several loads can run at once, each stored under
		// its own param id.
		final NativeAd plaqueNativeAd=new NativeAd( this.mActivity,adParam.getCode() );
		
		plaqueNativeAd.setAdListener( new NativeAdListener() {			
			@Override
			public void onMediaDownloaded(Ad ad) {
				
			}
			
			@Override
			public void onError(Ad ad, AdError adError) {
				Log.e(TAG, "Native plaque Ad error,errorCode="+adError );
				// Nothing is stored on failure, so a later open for this id reports openFail.
				adParam.setStatusLoadFail();
				ADManager.getInstance().onADTJ(adParam,0,0);
			}
			
			@Override
			public void onAdLoaded(Ad ad) {
				Log.i(TAG, "Native plaque load success" );
				
				// Inflated with no parent because it is attached later, inside the dialog
				// container.
				NativeAdLayout adView=(NativeAdLayout)mActivity.getLayoutInflater().inflate( R.layout.fb_native_plaque,null );
				TextView title=adView.findViewById(R.id.tv_tittle);
				// Null texts leave the layout's default text in place.
				if(plaqueNativeAd.getAdvertiserName()!=null)title.setText( plaqueNativeAd.getAdvertiserName());
				
				//原生插屏 描述
				TextView desc=adView.findViewById(R.id.tv_desc);
				if(plaqueNativeAd.getAdBodyText()!=null)desc.setText(plaqueNativeAd.getAdBodyText());
				
				//广告缩略图
				 ImageView thumbNail= adView.findViewById( R.id.resource_icon );
				 MediaView mediaView=adView.findViewById( R.id.native_ad_media );

				// Every view in this list, the whole layout included, registers an ad click when
				// tapped.
				final List<View> adClickView=new ArrayList<View>();
				adClickView.add(thumbNail);
				adClickView.add(title);
				adClickView.add(desc);
				adClickView.add(mediaView);
				adClickView.add(adView);
				
				ImageView closeView= adView.findViewById(R.id.close);
				closeView.setOnClickListener(new OnClickListener() {					
					@Override
					public void onClick(View v) {
						// The dialog is hidden rather than dismissed so it can be reused; the
						// views are removed so the next open starts with an empty container, and
						// the ad is destroyed because its view is not shown again.
						plaqueDialog.hide();
						plaqueContainer.removeAllViews();
						plaqueNativeAd.destroy();
						
						adParam.setStatusClosed();
					}
				});
				
				// Binds the media and icon views and makes the listed views clickable for this ad.
				plaqueNativeAd.registerViewForInteraction(adView, mediaView, thumbNail, adClickView);
				
				// A second load with the same id replaces the layout stored earlier.
				plaqueMap.put( adParam.getId(),adView );
				adParam.setStatusLoadSuccess(); 
				ADManager.getInstance().onADTJ(adParam,0,1);
			}
			
			@Override
			public void onAdClicked(Ad ad) {
				Log.i(TAG, "Native plaque clicked");
				adParam.onClicked();
				ADManager.getInstance().onADTJ(adParam,2,1);
			}
			
			@Override
			public void onLoggingImpression(Ad ad) {
				Log.i(TAG, "Native plaque impression");
			}
		}  );
		
		plaqueNativeAd.loadAd();
		
	}
 

	@Override
	public void openIntersitial(final ADParam adParam) {  
		// Taken out of the map before the checks, so each loaded layout can be opened at most
		// once, and a failed open discards it too.
		NativeAdLayout adView=plaqueMap.get(adParam.getId());
		
		plaqueMap.remove( adParam.getId());
		
		// The container is null when the dialog had no window.
		if(adView==null||plaqueContainer==null)
		{
			adParam.openFail();
			return  ;
		}	
		
		// The layout is added after show, into the container that the last close emptied.
		plaqueDialog.show();
		plaqueContainer.addView(adView);
		adParam.openSuccess();
		ADManager.getInstance().onADTJ(adParam,1,1);
	}

	@Override
	public void closeIntersitial(ADParam adParam) {
		// Hides and empties the shared dialog; the NativeAd is destroyed only by the close icon
		// handler.
		if(plaqueContainer!=null)
		{
			plaqueDialog.hide();
			plaqueContainer.removeAllViews();						
			adParam.setStatusClosed();  
		}
		
	}

	/**
	 * Banner container added once over the activity content and shared by every banner.
	 */
	private FrameLayout mBannerContainer;
	/**
	 * The listeners read this field rather than their own param, so a load finishing after a newer
	 * openBanner reports against the newer param.
	 */
	private ADParam bannerParam;
	private ADParam reOpenBannerParam;
	private Handler bannerRefleshHandler=new Handler();
	/**
	 * Re-opening from here posts the next refresh as well, giving a banner request every 30
	 * seconds until closeBanner removes the callback.
	 */
	private Runnable bannerRefleshRunnable=new Runnable() {				
		@Override
		public void run() {
			if(reOpenBannerParam!=null)  
			{		 
				openBanner( reOpenBannerParam );
			}
		
		}
	};
	/**
	 * Set by openBanner, cleared by closeBanner; checked in onAdLoaded before a banner is added.
	 */
	private boolean canAddBanner=true;
	/** The native ad of the banner in the container; destroyed when a new banner replaces it. */
	private NativeAd bannerNativeAd;
	
	@Override
	public void loadBanner(ADParam adParam) {
		if(mBannerContainer==null)
		{
			// Fills the whole activity so the banner can be placed anywhere by margins and
			// gravity.
			mBannerContainer=new FrameLayout( mActivity ); 
			LayoutParams containerLayoutParams=new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);		 
			mActivity.addContentView( mBannerContainer, containerLayoutParams );
		} 
		// Loading requests nothing and always reports success; the ad is fetched in openBanner.
		adParam.setStatusLoadSuccess();
	}
	
 
	@Override
	public void openBanner(final ADParam adParam) {
		canAddBanner=true;
		
		bannerParam=adParam;
		reOpenBannerParam=adParam;
		
		//设置时间调用
		// A reload still pending from an earlier open is dropped, so only one refresh is ever queued.
		bannerRefleshHandler.removeCallbacks( bannerRefleshRunnable );
		// 30*1000 gives 30000 ms between banner requests.
		bannerRefleshHandler.postDelayed( bannerRefleshRunnable, 30*1000);		
		final NativeAd nativeBannerAd=new NativeAd( this.mActivity,adParam.getCode() );
		
		
		//点击事件
		
		nativeBannerAd.setAdListener( new NativeAdListener() {
			
			@Override
			public void onMediaDownloaded(Ad ad) {
				
			}
			
			@Override
			public void onError(Ad ad, AdError adError) {
				 // The failed ad is destroyed, while a banner already in the container stays on
				 // screen.
				 Log.e(TAG, "Native banner failed to load: " +adError.getErrorMessage());
				 bannerParam.openFail();
				 ADManager.getInstance().onADTJ(bannerParam,0,0);
				 nativeBannerAd.destroy();
			}
			
			@Override
			public void onAdLoaded(Ad ad) {
				 ADManager.getInstance().onADTJ(bannerParam,0,1);
				 Log.d(TAG, "Native banner load success!" );
				 
				 nativeBannerAd.unregisterView();
				 
				 // Inflated without a parent; it is added to the banner container with the layout
				 // parameters built below.
				 NativeAdLayout adView=(NativeAdLayout)mActivity.getLayoutInflater().inflate( R.layout.fb_native_banner,null );
				 TextView title=adView.findViewById(R.id.tv_tittle);
				 if(nativeBannerAd.getAdvertiserName()!=null)title.setText( nativeBannerAd.getAdvertiserName());
				 
				 //原生横幅 描述
				 TextView desc=adView.findViewById(R.id.tv_desc);
				 // The description shows the social context text, not the body text used by the
				 // interstitial.
				 if(nativeBannerAd.getAdSocialContext()!=null)desc.setText(nativeBannerAd.getAdSocialContext());
				 
				 //广告缩略图
				 AdIconView thumbNail= adView.findViewById( R.id.resource_icon );
				 MediaView mediaView=adView.findViewById( R.id.native_ad_media );
				//广告点击 按钮
				Button button=adView.findViewById( R.id.native_banner_call_to_action );
				if(nativeBannerAd.getAdCallToAction()!=null)
				{
					button.setText( nativeBannerAd.getAdCallToAction() );
				}
				
				final List<View> adClickView=new ArrayList<View>();
				adClickView.add(thumbNail);
				adClickView.add(title);
				adClickView.add(desc);
				adClickView.add(mediaView);
				adClickView.add(button);
				adClickView.add(adView);
				
				ImageView closeView= adView.findViewById(R.id.close);
				closeView.setOnClickListener(new OnClickListener() {					
					@Override
					public void onClick(View v) {
						 // Only the views are removed; the refresh stays scheduled, so a new
						 // banner appears at the next refresh.
						 mBannerContainer.removeAllViews(); 
					}
				});
				LayoutParams layoutParams=new FrameLayout.LayoutParams( LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT );
	
				// An empty value leaves -1; a non-numeric value makes parseInt throw inside this
				// callback.
				String posX=bannerParam.getValue( "x" );
				int x=-1;
				if(posX.length()>0)x=Integer.parseInt( posX );

				String posY=bannerParam.getValue( "y" );
				int y=-1;
				if(posY.length()>0)y=Integer.parseInt(posY);
				
				Log.d(TAG, "fb native banner,x="+x+" y="+y );
				// Unset positions pass -1 as a margin, e.g. x=20 and y empty give margins left 20,
				// top -1, right -1, bottom -1.
				layoutParams.setMargins(x, y, -1,-1);
				
				
				//宽高 比例
				String str_width=bannerParam.getValue("width");
				int width = -1;
				if(str_width.length()>0)width = Integer.parseInt(str_width);
				layoutParams.width=width;
				
				String str_height=bannerParam.getValue("height");
				int height = -1;
				if(str_height.length()>0)height = Integer.parseInt(str_height);				
				layoutParams.height=height;
			
				
				Log.d(TAG, "with=" +width+" height="+height);	
				
				// Bottom-center gravity is used only when none of the four values was given.
				if(width==-1&&height==-1&&x==-1&&y==-1)
				{
					//设置默认位置 
					layoutParams.gravity = Gravity.CENTER_HORIZONTAL| Gravity.BOTTOM;
				}
						  
				// A width of -1 becomes the display width in pixels, e.g. 1080 on a
				// 1080-pixel-wide screen.
				if(layoutParams.width==-1)layoutParams.width=mActivity.getWindowManager().getDefaultDisplay().getWidth();
				if(layoutParams.height==-1)
				{
					// Landscape gets 45 dp and portrait 50 dp, e.g. 150 px at density 3.0; any
					// other orientation keeps -1, which is MATCH_PARENT.
					if (mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE )
					{
						layoutParams.height=dip2px(45);
					} 
					else if (mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT )
					{
						layoutParams.height=layoutParams.width/7;
						layoutParams.height=dip2px(50);
					}
				}
				
				nativeBannerAd.registerViewForInteraction(
					    adView,
					    mediaView,
					    thumbNail,
					    adClickView);
						
				// The view is added only if closeBanner has not run since this request started,
				// and replaces the banner shown before. Otherwise the loaded ad is dropped without
				// openSuccess.
				if(mBannerContainer!=null&&canAddBanner)
				{
					mBannerContainer.removeAllViews();
					if(bannerNativeAd!=null)bannerNativeAd.destroy();
					bannerNativeAd=nativeBannerAd;
					mBannerContainer.addView(adView,layoutParams);
					bannerParam.openSuccess();
					ADManager.getInstance().onADTJ(bannerParam,1,1);
				}
			}
			
			@Override
			public void onAdClicked(Ad ad) {
				Log.d(TAG, "Native banner clicked!" );
				bannerParam.onClicked();
				ADManager.getInstance().onADTJ(bannerParam,2,1);
			}
			
			@Override
			public void onLoggingImpression(Ad ad) {
				Log.d(TAG, "Native banner show!" );
			}
		} );
		nativeBannerAd.loadAd();
		
	}

	/**
	 * Converts dp to pixels with the screen density, rounding to nearest: 45 dp at density 2.625
	 * gives 45*2.625+0.5 = 118.625, so 118 px.
	 */
	private int dip2px(float dpValue) {
        final float scale = this.mActivity.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
	
	@Override
	public void closeBanner(ADParam adParam) {
		if(mBannerContainer!=null )	
		{	 
			// Cancels the refresh and, by clearing canAddBanner, keeps any request still in flight
			// from adding its banner.
			bannerRefleshHandler.removeCallbacks( bannerRefleshRunnable );
			mBannerContainer.removeAllViews();
			
			canAddBanner=false;
		}
	}

	/**
	 * Video and offer wall are not served by this agent; these calls set no status.
	 */
	@Override
	public void loadVideo(ADParam adParam) {

		
	}

	@Override
	public void openVideo(ADParam adParam) {
		
	}

	@Override
	public void closeVideo(ADParam adParam) {
		
	}
 

	@Override
	public void loadOfferWall(ADParam adParam) {
		
	}
 
	@Override
	public void openOfferWall(ADParam adParam) {
		
	} 
}
