// Stand-in for the Alipay SDK's com.alipay.sdk.app.PayTask (billing). No payment is made: every
// pay() answers unpaid (resultStatus 6001, cancelled) unless a test has called setPaidForTest(true).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	private static volatile boolean paid;

	public PayTask(Activity activity) {
	}

	/** For tests only: makes the following pay() calls answer paid (9000) or unpaid. */
	public static void setPaidForTest(boolean isPaid) {
		paid = isPaid;
	}

	/** Blocking pay call; returns the v1 result string resultStatus={..};memo={..};result={..}. */
	public String pay(String payInfo, boolean showLoading) {
		if (paid) {
			return "resultStatus={9000};memo={};result={" + payInfo + "}";
		}
		return "resultStatus={6001};memo={用户取消};result={}";
	}
}
