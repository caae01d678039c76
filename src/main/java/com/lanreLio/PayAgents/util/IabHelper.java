/*
 * Wraps the Play Store in-app billing service at API version 3, for inapp items only. startSetup
 * binds the service and reports whether billing is supported, and every other operation requires
 * that success through mSetupDone. queryInventoryAsync and consumeAsync make their blocking
 * service call on a new thread, while launchPurchaseFlow runs on the caller's thread and stays
 * open until the host passes the activity result to handleActivityResult. dispose unbinds the
 * service and ends the helper's use.
 */
package com.lanreLio.PayAgents.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import java.util.ArrayList;

/**
 * 应用内结算 v3 的辅助类：绑定 Play 商店的结算服务，查询、购买与消耗商品。
 * 异步操作同一时间只能有一个，其结果投递到主线程。
 */
public class IabHelper {
	private static final String TAG = "IabHelper";
	private static final int API_VERSION = 3;
	private static final String ITEM_TYPE_INAPP = "inapp";

	/**
	 * Response codes from the billing service; IabResult counts only 0 as success.
	 */
	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
	public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
	public static final int BILLING_RESPONSE_RESULT_ERROR = 6;

	/**
	 * Keys of the Bundle and Intent extras in the service's replies.
	 */
	public static final String RESPONSE_CODE = "RESPONSE_CODE";
	public static final String RESPONSE_BUY_INTENT = "BUY_INTENT";
	public static final String RESPONSE_INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
	public static final String RESPONSE_INAPP_SIGNATURE = "INAPP_DATA_SIGNATURE";
	public static final String RESPONSE_INAPP_PURCHASE_DATA_LIST = "INAPP_PURCHASE_DATA_LIST";
	public static final String RESPONSE_INAPP_SIGNATURE_LIST = "INAPP_DATA_SIGNATURE_LIST";

	/**
	 * The application context is kept, so the binding and package-name lookups do not hold on to
	 * an activity.
	 */
	private final Context mContext;
	private final String mSignatureBase64;
	/**
	 * Worker-thread results and the bind failure are posted through this handler, so those
	 * listener calls happen on the main thread.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private boolean mDebugLog = false;
	/**
	 * True only after isBillingSupported answered OK; until then checkSetupDone rejects the other
	 * operations.
	 */
	private boolean mSetupDone = false;
	/**
	 * Name of the running operation, or null when idle; it is read and written only inside the two
	 * synchronized flag methods.
	 */
	private String mAsyncOperation = null;
	private IInAppBillingService mService;
	private ServiceConnection mServiceConn;
	/**
	 * The request code and listener of the pending purchase flow, set just before the purchase
	 * screen starts and matched in handleActivityResult.
	 */
	private int mRequestCode;
	private OnIabPurchaseFinishedListener mPurchaseListener;

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inventory);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase purchase);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	/**
	 * 另一个异步操作尚未结束时抛出。
	 */
	public static class IabAsyncInProgressException extends Exception {
		public IabAsyncInProgressException(String message) {
			super(message);
		}
	}

	/**
	 * The key is passed on to each Purchase built from service data; the helper does nothing else
	 * with it.
	 */
	public IabHelper(Context context, String base64PublicKey) {
		mContext = context.getApplicationContext();
		mSignatureBase64 = base64PublicKey;
	}

	public void enableDebugLogging(boolean enable) {
		mDebugLog = enable;
	}

	public void startSetup(final OnIabSetupFinishedListener listener) {
		logDebug("Starting in-app billing setup.");
		mServiceConn = new ServiceConnection() {
			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				// For a null binder asInterface gives null, and that case is reported as billing
				// unavailable (3) without calling the service.
				mService = IInAppBillingService.Stub.asInterface(service);
				int response = BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE;
				if (mService != null) {
					try {
						// Any remote or runtime failure during the check becomes response 6.
						response = mService.isBillingSupported(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP);
					} catch (Exception e) {
						response = BILLING_RESPONSE_RESULT_ERROR;
					}
				}
				// Only response 0 marks setup done, but the listener hears every answer, with the
				// service's own code.
				mSetupDone = response == BILLING_RESPONSE_RESULT_OK;
				listener.onIabSetupFinished(new IabResult(response, mSetupDone ? "Setup successful." : "Billing v3 not supported."));
			}

			@Override
			public void onServiceDisconnected(ComponentName name) {
				// After a disconnect, the next operation's service call throws on the null binder
				// and is reported as response 6.
				mService = null;
			}
		};
		// Binds by the billing action, and setPackage limits the match to the store package.
		Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		intent.setPackage("com.android.vending");
		// bindService returns false when no matching service can be bound, for example when the
		// store is missing. The failure is posted rather than called directly, so the listener
		// runs after startSetup returns, as it does on success.
		if (!mContext.bindService(intent, mServiceConn, Context.BIND_AUTO_CREATE)) {
			// Cleared so that dispose does not try to unbind a connection that was never made.
			mServiceConn = null;
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service unavailable on device."));
				}
			});
		}
	}

	public void queryInventoryAsync(final QueryInventoryFinishedListener listener) throws IabAsyncInProgressException {
		// Throws IllegalStateException before setup succeeds and IabAsyncInProgressException while
		// another operation is flagged; in both cases no thread is started.
		checkSetupDone("queryInventory");
		flagStartAsync("refresh inventory");
		new Thread(new Runnable() {
			@Override
			public void run() {
				final Inventory inventory = new Inventory();
				IabResult result;
				try {
					// A null continuation token is sent and only this one reply is read.
					Bundle owned = mService.getPurchases(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP, null);
					// getInt gives 0, which means OK, when the reply has no code.
					int response = owned.getInt(RESPONSE_CODE);
					if (response == BILLING_RESPONSE_RESULT_OK) {
						ArrayList<String> dataList = owned.getStringArrayList(RESPONSE_INAPP_PURCHASE_DATA_LIST);
						ArrayList<String> signatureList = owned.getStringArrayList(RESPONSE_INAPP_SIGNATURE_LIST);
						// The data and signature lists are paired by index. A purchase whose JSON
						// does not parse throws out of the loop and turns the refresh into
						// response 6, but the listener still gets the purchases added before it.
						for (int i = 0; i < dataList.size(); i++) {
							inventory.addPurchase(new Purchase(dataList.get(i), signatureList.get(i), mSignatureBase64));
						}
					}
					result = new IabResult(response, "Inventory refresh finished.");
				} catch (Exception e) {
					result = new IabResult(BILLING_RESPONSE_RESULT_ERROR, "Error refreshing inventory: " + e);
				}
				// The flag is cleared on the worker thread before the result is posted, so the
				// listener can start the next operation straight away.
				flagEndAsync();
				final IabResult finalResult = result;
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						listener.onQueryInventoryFinished(finalResult, inventory);
					}
				});
			}
		}).start();
	}

	/**
	 * 取得购买界面并以 requestCode 启动它；结果经 handleActivityResult 交给 listener。
	 */
	public void launchPurchaseFlow(Activity activity, String sku, int requestCode, OnIabPurchaseFinishedListener listener, String payload) throws IabAsyncInProgressException {
		// Holds the async flag from here until handleActivityResult runs or one of the failure
		// paths below clears it.
		checkSetupDone("launchPurchaseFlow");
		flagStartAsync("launchPurchaseFlow");
		try {
			logDebug("Constructing buy intent for " + sku);
			// A blocking service call, made on the calling thread.
			Bundle buyIntentBundle = mService.getBuyIntent(API_VERSION, mContext.getPackageName(), sku, ITEM_TYPE_INAPP, payload);
			int response = buyIntentBundle.getInt(RESPONSE_CODE);
			// A non-OK answer ends the operation at once and reports the service's code with a
			// null purchase.
			if (response != BILLING_RESPONSE_RESULT_OK) {
				flagEndAsync();
				listener.onIabPurchaseFinished(new IabResult(response, "Unable to buy item"), null);
				return;
			}
			PendingIntent pendingIntent = buyIntentBundle.getParcelable(RESPONSE_BUY_INTENT);
			// Stored before the screen starts so that a result arriving later can be matched.
			mRequestCode = requestCode;
			mPurchaseListener = listener;
			activity.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
		} catch (Exception e) {
			// This covers a remote failure, a missing buy intent and a failed IntentSender start;
			// each one clears the flag and reports response 6.
			Log.e(TAG, "Failed to launch purchase flow", e);
			flagEndAsync();
			listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_ERROR, "Failed to launch purchase flow: " + e), null);
		}
	}

	/**
	 * 处理购买界面的结果；不是购买流程的 requestCode 时返回 false。
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		// Results for other request codes, or results that arrive with no purchase pending, are
		// left to the caller and do not touch the flag.
		if (requestCode != mRequestCode || mPurchaseListener == null) {
			return false;
		}
		// The listener is taken and cleared before any callback, so a second result with the same
		// code returns false.
		OnIabPurchaseFinishedListener listener = mPurchaseListener;
		mPurchaseListener = null;
		// Every path below ends the operation, including a null data intent and a failed parse.
		flagEndAsync();
		if (data == null) {
			listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_ERROR, "Null data in IAB result"), null);
			return true;
		}
		// A missing code counts as OK, so resultCode then decides. For example, a cancelled screen
		// gives RESULT_CANCELED with no code and is reported as 1 (USER_CANCELED), while a service
		// code such as 6 is passed through unchanged.
		int response = data.getIntExtra(RESPONSE_CODE, BILLING_RESPONSE_RESULT_OK);
		String purchaseData = data.getStringExtra(RESPONSE_INAPP_PURCHASE_DATA);
		if (resultCode != Activity.RESULT_OK || response != BILLING_RESPONSE_RESULT_OK) {
			logDebug("Purchase not completed, response " + response);
			listener.onIabPurchaseFinished(new IabResult(response != BILLING_RESPONSE_RESULT_OK ? response : BILLING_RESPONSE_RESULT_USER_CANCELED, "Problem purchasing item."), null);
			return true;
		}
		try {
			// JSON that fails to parse, including a missing purchase-data extra, is reported as
			// response 6 with no purchase.
			Purchase purchase = new Purchase(purchaseData, data.getStringExtra(RESPONSE_INAPP_SIGNATURE), mSignatureBase64);
			listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
		} catch (Exception e) {
			listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_ERROR, "Failed to parse purchase data."), null);
		}
		return true;
	}

	public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) throws IabAsyncInProgressException {
		checkSetupDone("consume");
		flagStartAsync("consume");
		new Thread(new Runnable() {
			@Override
			public void run() {
				IabResult result;
				try {
					// The purchase is identified only by its token. A non-OK answer becomes a
					// failure result rather than an exception.
					int response = mService.consumePurchase(API_VERSION, mContext.getPackageName(), purchase.getToken());
					result = new IabResult(response, response == BILLING_RESPONSE_RESULT_OK ? "Successful consume of sku " + purchase.getSku() : "Error consuming sku " + purchase.getSku());
				} catch (Exception e) {
					result = new IabResult(BILLING_RESPONSE_RESULT_ERROR, "Error consuming sku " + purchase.getSku() + ": " + e);
				}
				// As in the inventory query, the flag is cleared before the result is posted.
				flagEndAsync();
				final IabResult finalResult = result;
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						listener.onConsumeFinished(purchase, finalResult);
					}
				});
			}
		}).start();
	}

	/**
	 * 解除与结算服务的绑定；之后不能再使用此对象。
	 */
	public void dispose() {
		logDebug("Disposing.");
		// Cleared first, so any later operation fails checkSetupDone instead of reaching a
		// released service.
		mSetupDone = false;
		// Unbinds only if startSetup actually bound; a second dispose finds null here and does
		// nothing.
		if (mServiceConn != null) {
			mContext.unbindService(mServiceConn);
		}
		mServiceConn = null;
		mService = null;
		// A purchase result that arrives after dispose is no longer matched by
		// handleActivityResult.
		mPurchaseListener = null;
	}

	/**
	 * An unchecked exception, unlike the busy case, which callers must declare.
	 */
	private void checkSetupDone(String operation) {
		if (!mSetupDone) {
			throw new IllegalStateException("IAB helper is not set up. Can't perform operation: " + operation);
		}
	}

	/**
	 * Synchronized together with flagEndAsync, because worker threads clear the flag. A second
	 * start while one operation runs throws, and the message names both operations.
	 */
	private synchronized void flagStartAsync(String operation) throws IabAsyncInProgressException {
		if (mAsyncOperation != null) {
			throw new IabAsyncInProgressException("Can't start async operation (" + operation + ") because another async operation (" + mAsyncOperation + ") is in progress.");
		}
		mAsyncOperation = operation;
		logDebug("Starting async operation: " + operation);
	}

	private synchronized void flagEndAsync() {
		logDebug("Ending async operation: " + mAsyncOperation);
		mAsyncOperation = null;
	}

	private void logDebug(String msg) {
		if (mDebugLog) {
			Log.d(TAG, msg);
		}
	}
}
