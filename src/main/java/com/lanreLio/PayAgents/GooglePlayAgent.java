/*
 * Connects the payment framework to Google Play in-app billing through an IabHelper. init builds
 * the helper from the configured AppKey and starts asynchronous setup. When setup succeeds, the
 * callback sets setupFinished and queries owned purchases so a leftover purchase can be consumed.
 * pay finds the fee item for the requested item, launches the purchase flow, consumes the bought
 * product and reports through onPayFinish with result code 0 on success, 1 on billing failure, -2
 * before initialization and -3 when no fee item or code is found. onActivityResult must hand the
 * purchase screen's result to the helper for the purchase listener to fire, and onDestroy disposes
 * the helper, which each listener tests against null.
 */
package com.lanreLio.PayAgents;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.lanreLio.BasePayAgent;
import com.lanreLio.FeeInfo;
import com.lanreLio.PayAgents.util.IabHelper;
import com.lanreLio.PayAgents.util.IabResult;
import com.lanreLio.PayAgents.util.Purchase;
import com.lanreLio.PayAgents.util.Inventory;
import com.lanreLio.PayManager;
import com.lanreLio.PayParams;

import java.util.HashMap;
import java.util.List;

public class GooglePlayAgent extends BasePayAgent {
	public static final int CHANNEL_ID = 112;
	public static final int TYPE_CODE= 0;
	public static final String CONFIG_FILE_NAME= "feedata_googleplay.xml";
	private static final String TAG = "GooglePlayAgent";
	/**
	 * Instance copy of CHANNEL_ID, returned by getChannel.
	 */
	private final int channel = CHANNEL_ID;
	
	/**
	 * Null before init and after onDestroy or a failed purchase launch; callbacks that find it
	 * null stop early.
	 */
	IabHelper helper;
	private HashMap<String, PayParams> payParamsMap= new HashMap<String, PayParams>();
	/**
	 * Set only by the setup callback on success, so a pay call made before setup completes reports
	 * code 1.
	 */
	private boolean setupFinished = false;
	
	// request code for the purchase flow
    static final int REQUEST_CODE_PURCHASE = 10001;
	
	@Override
	public String getStorePackage() {
		return "com.android.vending";
	}
	
	@Override
	public int getChannel() {
		return channel;
	}
	
	@Override
	public int getTypeCode() {
		return TYPE_CODE;
	}
	
	@Override
	public String getConfigFileName() {
		return CONFIG_FILE_NAME;
	}
    
    /**
     * Used for purchases found in the startup inventory; it only logs the outcome and reports
     * nothing through onPayFinish.
     */
    IabHelper.OnConsumeFinishedListener consumeListener = new IabHelper.OnConsumeFinishedListener() {
        @Override
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            Log.d(TAG, "Consumption finished. Purchase: " + purchase + ", result: " + result);

            // if we were disposed of in the meantime, quit.
            if (helper == null)
				return;
		
			if (result.isSuccess()) {
				Log.d(TAG, "Consumption successful. Provisioning.");
			}
			else {
				Log.e(TAG, "Error while consuming: " + result);
			}
			Log.d(TAG, "End consumption flow.");
        }
    };
    
    // Listener that's called when we finish querying the items and subscriptions we own
    IabHelper.QueryInventoryFinishedListener inventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        @Override
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            Log.d(TAG, "Query inventory finished.");

            // Have we been disposed of in the meantime? If so, quit.
            if (helper == null)
				return;
		
			// Is it a failure?
			if (result.isFailure()) {
				Log.e(TAG, "Failed to query inventory: " + result);
				return;
			}
			
			Log.d(TAG, "Query inventory was successful.");

			Log.d(TAG, "Initial inventory query finished; enabling main UI.");
			// Maps each consumed SKU to itself; this is the form PayManager.restoreConsumed
			// receives.
			final HashMap<String, String> consumed = new HashMap<String, String>();
			List<Purchase> list= inventory.getAllPurchases();
			// only the first verified purchase is consumed here
			for(Purchase each : list) {
				if(each != null && verifyPurchase(each)) {
					Log.d(TAG, "We have it. Consuming it.");
					try {
						String id= each.getSku();
						consumed.put(id, id);
						// The return right after starting the asynchronous consume keeps the loop
						// from starting a second helper operation, which would throw
						// IabAsyncInProgressException.
						helper.consumeAsync(each,consumeListener);
						return;
					}
					catch (IabHelper.IabAsyncInProgressException e) {
						Log.e(TAG, "Error consuming gas. Another async operation in progress.");
						return;
					}
				}
			}
			
			// The two-second wait runs on a new thread, so the billing callback is not blocked; if
			// the thread is interrupted, restoreConsumed is skipped silently.
			new Thread() {
				@Override
				public void run() {
					try{
						Thread.sleep(2000);
						PayManager.getInstance().restoreConsumed(consumed);
					}catch(InterruptedException ex) {}
					
				}	
			}.start();
		}
    };
	
	/**
	* 初始化
	*/
	@Override
	public boolean init(final Activity activity) {
		// Repeated calls return true without creating a second helper.
		if(initialized )
			return true;
		
		Context context= activity.getApplicationContext();
		// Returns false without setting initialized, so a later call tries again.
		if(!isAvailable(context))
			return false;
		
		feeInfo.getValue("AppId");
		String appKey= feeInfo.getValue("AppKey");
		Log.d(TAG, "appKey： "+appKey);
		
		// Create the helper, passing it our context and the public key to verify signatures with
		helper = new IabHelper(context, appKey);

		// enable debug logging
		helper.enableDebugLogging(true);
	
		// Start setup. This is asynchronous and the specified listener
		// will be called once setup completes.
		Log.d(TAG, "Starting setup.");
		helper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			@Override
			public void onIabSetupFinished(IabResult result) {
				Log.d(TAG, "Setup finished.");

				// On failure setupFinished stays false, so every later pay reports code 1.
				if (!result.isSuccess()) {
					// Oh noes, there was a problem.
					Log.e(TAG, "Problem setting up in-app billing: " + result);
					return;
				}

				// Have we been disposed of in the meantime? If so, quit.
				if (helper == null) return;
			
				// IAB is fully set up. Now, let's get an inventory of stuff we own.
				Log.d(TAG, "Setup successful. Querying inventory.");
				setupFinished = true;
				try {
					helper.queryInventoryAsync(inventoryListener);
				} catch (IabHelper.IabAsyncInProgressException e) {
					Log.e(TAG, "Error querying inventory. Another async operation in progress.");
				}
			}
		});
		
		// Registration happens as soon as setup has started, before its result is known.
		PayManager.getInstance().addAgent(this);
		
		initialized= true;
		return true;
	}
	
	@Override
	public void pay(final Activity activity, final PayParams params) {	
		if (!initialized) {
			// The request that triggered initialization is not retried: it reports -2 at once, and
			// the caller has to pay again after setup finishes.
			init(activity);
			
			params.setResultCode(-2);
			onPayFinish(params);
		}
		else {		
			Context context= params.getContext();
			
			// A null fee item skips the block below and ends in result code -3.
			FeeInfo.FeeItem feeItem= feeInfo.getFeeItem(params.getItemId(), params.getItemType());
			if(feeItem != null) {
				String payCode= feeItem.getCode();
				String payName= feeItem.getName();
				params.setPayCode(payCode);
				params.setPayName(payName);
				Log.d(TAG, "payCode： "+payCode);
				
				// This check comes after the fee item lookup, so an unknown item reports -3 rather
				// than 1.
				if(helper == null || !setupFinished) { //Helper异常情况
					params.setResultMessage("支付失败");
					params.setResultCode(1);
					onPayFinish(params);
					return;
				}
				
				if(payCode != null) {
					try {
						String payload = "";
						// The Activity comes from params' context, not from the activity argument;
						// the result returns through onActivityResult with REQUEST_CODE_PURCHASE.
						helper.launchPurchaseFlow((Activity)context, payCode, REQUEST_CODE_PURCHASE, new IabHelper.OnIabPurchaseFinishedListener() {
							@Override
							public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
								Log.d(TAG, "Purchase finished: " + result + ", purchase: " + purchase);

								// if we were disposed of in the meantime, report failure.
								if (helper == null) {
									params.setResultMessage("支付失败");
									params.setResultCode(1);
									onPayFinish(params);
									return;
								}

								if (result.isFailure()) {
									Log.e(TAG, "Error purchasing: " + result);
									params.setResultMessage("支付失败");
									params.setResultCode(1);
									onPayFinish(params);
									return;
								}
								if (!verifyPurchase(purchase)) {
									Log.e(TAG, "Error purchasing. Authenticity verification failed.");
									params.setResultMessage("支付失败");
									params.setResultCode(1);
									onPayFinish(params);
									return;
								}

								Log.d(TAG, "Purchase successful.");

								// Begin consume process
								Log.d(TAG, "Purchase is our product. Starting consumption it.");
								try {
									// Success is reported only after consumption succeeds, which
									// leaves the product purchasable again.
									helper.consumeAsync(purchase, new IabHelper.OnConsumeFinishedListener() {
										@Override
										public void onConsumeFinished(Purchase consumedPurchase, IabResult consumeResult) {
											Log.d(TAG, "Consumption finished. Purchase: " + consumedPurchase + ", result: " + consumeResult);

											// if we were disposed of in the meantime, quit.
											if (helper == null)
												return;

											if (consumeResult.isSuccess()) {
												Log.d(TAG, "Consumption successful. Provisioning.");
												params.setResultMessage("支付成功");
												params.setResultCode(0);
												onPayFinish(params);
											}
											else {
												Log.e(TAG, "Error while consuming: " + consumeResult);
											}
											Log.d(TAG, "End consumption flow.");
										}
									});
								} catch (IabHelper.IabAsyncInProgressException e) {
									Log.e(TAG, "Error consuming gas. Another async operation in progress.");
								}
							}
						}, payload);
						
					} catch (IabHelper.IabAsyncInProgressException e) {
						Log.e(TAG, "Error launching purchase flow. Another async operation in progress.");
						params.setResultMessage("支付失败");
						params.setResultCode(1);
						onPayFinish(params);
						
						// With helper set to null, the null check above makes later pay calls
						// report code 1.
						if (helper != null) { //支付异常情况 销毁helper
							helper.dispose();
				        	helper = null;
						}
					}
					return;
				}
			}
			//feeInfo或payCode异常情况
			params.setResultCode(-3);
			onPayFinish(params);
		}
	}
	
	/**
	* 验证购买，目前总是通过。
	*/
	boolean verifyPurchase(Purchase item) {	
		item.checkSignature();
		return true;
	}
	
	public void onPayParamsReady(PayParams params) {
		
	}
	
	/**
	* 销毁
	*/
	@Override
	public void onDestroy(Activity activity)
	{
		// Once the helper is disposed and nulled, pending callbacks see null and return.
		super.onDestroy(activity);
		
		Log.d(TAG, "Destroying helper.");
        if (helper != null) {
        	helper.dispose();
        	helper = null;
        }
	}
	
	@Override
	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		Log.d(TAG, "onActivityResult("+requestCode+","+resultCode+","+data);
		// With no helper, the result is dropped instead of being passed to the base agent.
		if(helper != null) {
			// Pass on the activity result to the helper for handling
			if (!helper.handleActivityResult(requestCode, resultCode, data)) {
				// not handled, so pass it on to the base agent
				super.onActivityResult(activity, requestCode, resultCode, data);
			}
			else {
				Log.d(TAG, "onActivityResult handled by IABUtil.");
			}
		}
	}
	
	
}
