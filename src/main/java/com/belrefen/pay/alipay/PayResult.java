/*
 * Splits the Alipay result on semicolons and keeps only the text inside the resultStatus braces,
 * so resultStatus={abc} gives abc; the status stays null when that part is absent.
 */
package com.belrefen.pay.alipay;

/**
 * 支付宝返回的结果串 resultStatus={..};memo={..};result={..}
 */
public class PayResult {

	private String resultStatus;

	public PayResult(String rawResult) {
		if (rawResult == null) {
			return;
		}
		for (String part : rawResult.split(";")) {
			if (part.startsWith("resultStatus=")) {
				resultStatus = part.substring("resultStatus={".length(), part.lastIndexOf('}'));
			}
		}
	}

	public String getResultStatus() {
		return resultStatus;
	}
}
