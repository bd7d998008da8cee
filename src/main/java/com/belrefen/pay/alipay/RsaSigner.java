/*
 * Signs text with SHA1WithRSA under a Base64 PKCS8 private key and returns the signature as
 * single-line Base64.
 */
package com.belrefen.pay.alipay;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * 用商户私钥（PKCS8，Base64）对订单信息做 RSA 签名
 */
public final class RsaSigner {

	/** Base64 签名，私钥无效时为 null */
	public static String sign(String content, String privateKey) {
		try {
			PrivateKey key = KeyFactory.getInstance("RSA")
					.generatePrivate(new PKCS8EncodedKeySpec(Base64Utils.decode(privateKey)));
			Signature signature = Signature.getInstance("SHA1WithRSA");
			signature.initSign(key);
			signature.update(content.getBytes("UTF-8"));
			return Base64Utils.encode(signature.sign());
		} catch (Exception e) {
			return null;
		}
	}
}
