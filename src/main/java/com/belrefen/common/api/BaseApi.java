package com.belrefen.common.api;

import com.belrefen.account.manager.AccountManager;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;

/**
 * Server addresses and the fields every action request carries.
 */
public class BaseApi {

	public static final String LIVE_URL = getBaseUrl() + "Live";
	public static final String TIKU_URL = getBaseUrl() + "Tiku";
	public static final String BASE_URL = getBaseUrl();
	public static final String COURSE_SUB_API = getBaseUrl() + "CourseSub";
	public static final String REGISTRATION_RULE_URL = getBaseUrl() + "Page/rules";

	/**
	 * The system property tiku.base.url, default http://127.0.0.1:8080/; ends with "/".
	 */
	public static String getBaseUrl() {
		return System.getProperty("tiku.base.url", "http://127.0.0.1:8080/");
	}

	/**
	 * Puts act, source, the account's student_id and session_id, and their token.
	 */
	public static void putActionParams(Map<String, String> params, String act) {
		String studentId = AccountManager.getInstance().getUserId();
		String sessionId = AccountManager.getInstance().getToken();
		params.put("act", act);
		params.put("source", "27");
		params.put("student_id", studentId);
		params.put("session_id", sessionId);
		params.put("token", makeToken(studentId, sessionId, act));
	}

	/** MD5 hex of studentId + sessionId + act. */
	public static String makeToken(String studentId, String sessionId, String act) {
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest((studentId + sessionId + act).getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder();
			for (byte b : d) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
