/*
 * Stand-in for the Play Store's billing service, the binder that the device hands to a bind of
 * "com.android.vending.billing.InAppBillingService.BIND". It keeps owned purchases in memory and signs nothing.
 * It answers unpaid: its purchase screen returns response 1 (user cancelled) and nothing becomes owned.
 * Only a subclass among the tests may override userPays to answer paid.
 */
package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class PlayBillingStandIn extends IInAppBillingService.Stub {
	private static final int OK = 0;
	private static final int USER_CANCELED = 1;
	private static final int BILLING_UNAVAILABLE = 3;
	private static final int ITEM_ALREADY_OWNED = 7;
	private static final int ITEM_NOT_OWNED = 8;

	private final Context context;
	/** Purchase data of each owned sku, as JSON. */
	private final Map<String, String> owned = new LinkedHashMap<String, String>();
	/** The owned sku of each purchase token. */
	private final Map<String, String> skuByToken = new HashMap<String, String>();
	private int nextOrder = 1;

	public PlayBillingStandIn(Context context) {
		this.context = context;
	}

	/** Whether the user pays on the purchase screen: never, here. */
	protected boolean userPays(String sku) {
		return false;
	}

	@Override
	public int isBillingSupported(int apiVersion, String packageName, String type) {
		return apiVersion == 3 && "inapp".equals(type) ? OK : BILLING_UNAVAILABLE;
	}

	@Override
	public synchronized Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
		Bundle bundle = new Bundle();
		if (owned.containsKey(sku)) {
			bundle.putInt("RESPONSE_CODE", ITEM_ALREADY_OWNED);
			return bundle;
		}
		Intent screenResult = new Intent("com.android.vending.billing.PURCHASE_RESULT");
		if (userPays(sku)) {
			String data = purchaseData(packageName, sku, developerPayload);
			owned.put(sku, data);
			screenResult.putExtra("RESPONSE_CODE", OK);
			screenResult.putExtra("INAPP_PURCHASE_DATA", data);
			screenResult.putExtra("INAPP_DATA_SIGNATURE", "");
		} else {
			screenResult.putExtra("RESPONSE_CODE", USER_CANCELED);
		}
		bundle.putInt("RESPONSE_CODE", OK);
		bundle.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0, screenResult,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
		return bundle;
	}

	@Override
	public synchronized Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
		ArrayList<String> signatures = new ArrayList<String>();
		for (int i = 0; i < owned.size(); i++) {
			signatures.add("");
		}
		Bundle bundle = new Bundle();
		bundle.putInt("RESPONSE_CODE", OK);
		bundle.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<String>(owned.keySet()));
		bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<String>(owned.values()));
		bundle.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
		return bundle;
	}

	@Override
	public synchronized int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
		String sku = skuByToken.remove(purchaseToken);
		if (sku == null) {
			return ITEM_NOT_OWNED;
		}
		owned.remove(sku);
		return OK;
	}

	private String purchaseData(String packageName, String sku, String developerPayload) {
		int order = nextOrder++;
		String token = "token-" + order + "-" + sku;
		skuByToken.put(token, sku);
		try {
			return new JSONObject().put("orderId", "STANDIN." + order).put("packageName", packageName)
					.put("productId", sku).put("purchaseTime", System.currentTimeMillis()).put("purchaseState", 0)
					.put("developerPayload", developerPayload).put("purchaseToken", token).toString();
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}
}
