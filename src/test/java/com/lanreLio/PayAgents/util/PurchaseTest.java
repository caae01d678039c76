/*
 * Checks Purchase.checkSignature with freshly generated RSA key pairs: a signature from the
 * matching private key verifies, while one from another key or an empty signature does not.
 */
package com.lanreLio.PayAgents.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;

@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {
	private static String sign(KeyPair keys, String data) throws Exception {
		Signature signer = Signature.getInstance("SHA1withRSA");
		signer.initSign(keys.getPrivate());
		signer.update(data.getBytes("UTF-8"));
		// NO_WRAP keeps the Base64 on one line, and Purchase decodes it with Base64.DEFAULT, which
		// accepts that form.
		return Base64.encodeToString(signer.sign(), Base64.NO_WRAP);
	}

	@Test
	public void checkSignatureVerifiesOnlyTheKeysOwnSignature() throws Exception {
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(2048);
		KeyPair keys = generator.generateKeyPair();
		KeyPair otherKeys = generator.generateKeyPair();
		String publicKey = Base64.encodeToString(keys.getPublic().getEncoded(), Base64.NO_WRAP);
		// Valid purchase JSON, so each Purchase is constructed and every failure below comes from
		// the signature alone.
		String data = "{\"productId\":\"coin_pack_100\",\"purchaseToken\":\"token-1\"}";

		assertTrue(new Purchase(data, sign(keys, data), publicKey).checkSignature());
		assertFalse(new Purchase(data, sign(otherKeys, data), publicKey).checkSignature());
		assertFalse(new Purchase(data, "", publicKey).checkSignature());
	}
}
