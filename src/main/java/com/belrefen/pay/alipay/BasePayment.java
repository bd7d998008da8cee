package com.belrefen.pay.alipay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;

import java.net.URLEncoder;

public abstract class BasePayment {

	/**
	 * partner 合作商户ID
	 */
	private String partner;

	/**
	 * sellerId 账号
	 */
	private String sellerId;

	/**
	 * privateKey 对应sellerId的私钥，用来做签名
	 */
	private String privateKey;

	private Activity activity;

	private Handler handler;

	private PayCallback callback;

	public BasePayment(Activity activity) {
		this.activity = activity;
		handler = new PayHandler();
	}

	/**
	 * sign the order info. 对订单信息进行签名
	 * 
	 * @param content
	 *            待签名订单信息
	 */
	private String sign(String content) {
		return RsaSigner.sign(content, privateKey);
	}

	/**
	 * create the order info. 创建订单信息
	 * 
	 * @param subject
	 *            商品名称
	 * @param body
	 *            商品详情
	 * @param totalFee
	 *            商品金额
	 * @param orderId
	 *            订单号
	 * @return
	 */
	private String buildOrderParams(String subject, String body, String totalFee, String orderId) {
		// 合作商户ID
		String orderInfo = "partner=" + "\"" + partner + "\"";

		// 账号
		orderInfo += "&seller_id=" + "\"" + sellerId + "\"";

		// 订单号
		orderInfo += "&out_trade_no=" + "\"" + orderId + "\"";

		// 商品名称
		orderInfo += "&subject=" + "\"" + subject + "\"";

		// 商品详情
		orderInfo += "&body=" + "\"" + body + "\"";

		// 商品金额
		orderInfo += "&total_fee=" + "\"" + totalFee + "\"";

		// 回调URL，回调 商家客户端用来接收异步通知的页面路径
		orderInfo += "&notify_url=" + "\"" + getNotifyUrl() + "\"";

		// 接口名称， 固定为mobile.securitypay.pay
		orderInfo += "&service=\"mobile.securitypay.pay\"";

		// 支付类型， 固定为1
		orderInfo += "&payment_type=\"1\"";

		// 参数编码， 固定为utf-8
		orderInfo += "&_input_charset=\"utf-8\"";

		// 设置未付款交易的超时时间 一旦超时，该笔交易就会自动被关闭。 取值范围：1m～15d。 m-分钟， h-小时，d-天，1c-当天。
		// 该参数数值不接受小数点， 如1.5h，可转换为90m。
		orderInfo += "&it_b_pay=\"30m\"";

		return orderInfo;
	}

	/**
	 * get the sign type we use. 获取加密方式
	 * 
	 */
	private String getSignTypeParam() {
		return "sign_type=\"RSA\"";
	};

	/**
	 * 设置异步通知地址
	 */
	protected abstract String getNotifyUrl();

	/**
	 * 设置帐号信息
	 * 
	 * @param partner
	 * @param sellerId
	 * @param privateKey
	 */
	public void setAccount(String partner, String sellerId, String privateKey) {
		this.partner = partner;
		this.sellerId = sellerId;
		this.privateKey = privateKey;
	}

	/**
	 * 启动支付宝支付
	 * 
	 * @param subject
	 *            商品名称
	 * @param body
	 *            商品详情
	 * @param totalFee
	 *            商品金额
	 * @param orderId
	 *            订单号
	 * @param callback
	 */
	public void pay2(String subject, String body, String totalFee, String orderId, PayCallback callback) {
		this.callback = callback;

		// 生成订单信息
		String orderInfo = buildOrderParams(subject, body, totalFee, orderId);

		// 对订单信息进行签名
		String signValue = sign(orderInfo);
		try {
			// 仅需对sign 做URL编码
			signValue = URLEncoder.encode(signValue, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}

		// 完整的符合支付宝参数规范的订单信息
		final String payInfo = orderInfo + "&sign=" + "\"" + signValue + "\"&" + getSignTypeParam();

		new Thread() {
			public void run() {
				PayTask payTask = new PayTask(activity);
				/**
				 * 同步调用支付，此处阻塞式等待支付结果返回
				 */
				String payResult = payTask.pay(payInfo, true);
				Message message = handler.obtainMessage();
				message.what = 2;
				message.obj = payResult;
				message.sendToTarget();
			};
		}.start();
	}

	public interface PayCallback {

		void onLoadingChanged(boolean loading);

		void onPayResult(int result);
	}

	@SuppressLint("HandlerLeak")
	class PayHandler extends Handler {

		public PayHandler() {
			super(Looper.getMainLooper());
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (callback != null) {
					boolean loading = (Boolean) msg.obj;
					callback.onLoadingChanged(loading);
				}
				break;
			case 2:
				PayResult payResult = new PayResult((String) msg.obj);
				// 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
				if (TextUtils.equals(resultStatus, "9000")) {
					notifyResult(0);
				} else {
					// 判断resultStatus 为非“9000”则代表可能支付失败
					// “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
					if (TextUtils.equals(resultStatus, "8000")) {
						notifyResult(1);
					} else {
						// 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
						notifyResult(2);
					}
				}
				break;
			default:
				break;
			}
		}

		private void notifyResult(int result) {
			if (callback != null) {
				callback.onPayResult(result);
			}
		}
	};

}
