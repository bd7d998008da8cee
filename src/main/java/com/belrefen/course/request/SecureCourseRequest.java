package com.belrefen.course.request;

import com.belrefen.media.crypto.CryptoUtils;
import com.belrefen.pay.alipay.Base64Utils;
import com.belrefen.util.task.TaskListener;

import java.util.HashMap;
import java.util.Map;

/**
 *
 * 加密课程请求
 */
public abstract class SecureCourseRequest extends BaseCourseRequest {
	/**
	 * Created empty in the constructor so subclass constructors can put request fields into it
	 * straight after super.
	 */
	protected Map<String, String> params;

	public SecureCourseRequest(TaskListener lis, short tid) {
		super(lis, tid);

		params = new HashMap<String, String>();
	}

	// the decoded key_iv is decrypted with the two halves of the token as key and iv
	protected String decrypt(String token, String keyIv) {
		// An odd-length token splits unevenly: length 33 gives a 16-character key and a
		// 17-character iv.
		return CryptoUtils.decrypt(Base64Utils.decode(keyIv), token.substring(0, token.length() / 2),
				token.substring(token.length() / 2, token.length()));
	}
}
