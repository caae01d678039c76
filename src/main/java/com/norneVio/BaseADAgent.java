/*
 * Base class for ad agents. init keeps the activity for later calls, and a subclass calls
 * onInitFinish once it is ready so ADManager can find it by name. Loading and opening splash,
 * interstitial, banner, video and offer-wall ads is left to subclasses, and each call receives an
 * ADParam.
 */
package com.norneVio;

import android.app.Activity;

/**
 * 广告代理基类
 */
public abstract class BaseADAgent {
	protected Activity mActivity;

	public abstract String getAgentName();

	public boolean init(Activity activity) {
		// The base version cannot fail; it only stores the activity for subclasses to use.
		mActivity = activity;
		return true;
	}

	/**
	 * 初始化完成后把代理交给 ADManager。
	 */
	protected void onInitFinish() {
		ADManager.getInstance().addAgent(this);
	}

	public abstract void loadAdSource(ADSourceParam param);

	public abstract void loadSplash(ADParam param);

	public abstract void openSplash(ADParam param);

	public abstract void loadIntersitial(ADParam param);

	public abstract void openIntersitial(ADParam param);

	public abstract void closeIntersitial(ADParam param);

	public abstract void loadBanner(ADParam param);

	public abstract void openBanner(ADParam param);

	public abstract void closeBanner(ADParam param);

	public abstract void loadVideo(ADParam param);

	public abstract void openVideo(ADParam param);

	public abstract void closeVideo(ADParam param);

	public abstract void loadOfferWall(ADParam param);

	public abstract void openOfferWall(ADParam param);
}
