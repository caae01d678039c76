/*
 * Abstract base for payment agents: a subclass supplies its store package, channel, type code and
 * fee-config asset name, and implements init and pay. isAvailable both checks for the store and
 * loads feeInfo, which stays null until that call succeeds. A finished payment goes through
 * onPayFinish to the PayManager singleton, which hands it to the game's listener.
 */
package com.lanreLio;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;

import java.io.InputStream;

/**
 * 支付代理基类
 */
public abstract class BasePayAgent {
	private static final String TAG = "BasePayAgent";
	protected boolean initialized = false;
	protected FeeInfo feeInfo;

	public abstract String getStorePackage();

	public abstract int getChannel();

	public abstract int getTypeCode();

	public abstract String getConfigFileName();

	public abstract boolean init(Activity activity);

	public abstract void pay(Activity activity, PayParams params);

	/**
	 * 商店已安装且计费配置已读入 feeInfo 时可用。
	 */
	public boolean isAvailable(Context context) {
		try {
			// getPackageInfo throws NameNotFoundException when the store package is absent, and
			// that is the only way this first check fails.
			context.getPackageManager().getPackageInfo(getStorePackage(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(TAG, "Store not installed: " + getStorePackage());
			return false;
		}
		try {
			// Any failure opening or parsing the asset, including a non-numeric item id, is caught
			// below and makes the agent unavailable, and feeInfo keeps whatever value it had
			// before.
			InputStream in = context.getAssets().open(getConfigFileName());
			try {
				feeInfo = FeeInfo.read(in);
			} finally {
				// The stream is closed in finally so it is released even when parsing throws.
				in.close();
			}
		} catch (Exception e) {
			Log.e(TAG, "Fee config not read: " + getConfigFileName(), e);
			return false;
		}
		return true;
	}

	protected void onPayFinish(PayParams params) {
		PayManager.getInstance().onPayFinish(params);
	}

	public void onDestroy(Activity activity) {
		// Clears only the initialized flag.
		initialized = false;
	}

	/**
	 * Empty here, but PayManager forwards every activity result to each added agent, so an agent
	 * that starts a screen for a result overrides this.
	 */
	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
	}
}
