/*
 * Parses one purchase record from the billing service and keeps the raw JSON and its signature for
 * a later check against the app's public key. Only productId and purchaseToken are extracted, and
 * the constructor throws JSONException for text that is not a JSON object.
 */
package com.lanreLio.PayAgents.util;

import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

/**
 * 一笔应用内购买：结算服务返回的 JSON 数据及其签名。
 */
public class Purchase {
	private final String originalJson;
	private final String signature;
	private final String base64PublicKey;
	private final String sku;
	private final String token;

	public Purchase(String jsonPurchaseInfo, String signature, String base64PublicKey) throws JSONException {
		this.originalJson = jsonPurchaseInfo;
		this.signature = signature;
		this.base64PublicKey = base64PublicKey;
		JSONObject json = new JSONObject(jsonPurchaseInfo);
		// optString returns an empty string, not null, when the key is missing.
		this.sku = json.optString("productId");
		this.token = json.optString("purchaseToken");
	}

	public String getSku() {
		return sku;
	}

	public String getToken() {
		return token;
	}

	/**
	 * 用公钥以 SHA1withRSA 校验购买数据的签名；任何错误都视为校验失败。
	 */
	public boolean checkSignature() {
		try {
			// The key is read as an X.509-encoded RSA public key. A bad key, bad Base64 or a null
			// signature all end in the catch and return false.
			PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(base64PublicKey, Base64.DEFAULT)));
			Signature verifier = Signature.getInstance("SHA1withRSA");
			verifier.initVerify(key);
			// Verification runs over the UTF-8 bytes of the JSON exactly as stored, so the text
			// must be kept as it was received.
			verifier.update(originalJson.getBytes("UTF-8"));
			return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
		} catch (Exception e) {
			return false;
		}
	}

	@Override
	public String toString() {
		return "Purchase:" + originalJson;
	}
}
