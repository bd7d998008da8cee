/*
 * Requests the key for an encrypted video of a course part or a live lesson, decrypts it, and
 * stores a Base64 form of it on the matching download record. The constructor fills params and the
 * token through buildParams. parse then decrypts the response's key_iv with that same token, so
 * both must come from one request. splitSewiseKey separately splits a "vid|key" string into its
 * two parts.
 */
package com.belrefen.course.request;

import android.content.Context;

import com.belrefen.account.manager.AccountManager;
import com.belrefen.common.util.StringUtils;
import com.belrefen.course.model.CourseDetail;
import com.belrefen.db.GreenDaoUtils;
import com.belrefen.db.greendao.GDownloadInfo;
import com.belrefen.db.greendao.GDownloadInfoDao;
import com.belrefen.file.FileNameUtils;
import com.belrefen.pay.alipay.Base64Utils;
import com.belrefen.util.task.TaskListener;
import com.belrefen.zhibo.model.LiveInfo;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 图数秘钥请求
 */
public class SewiseKeyRequest extends SecureCourseRequest {
	/**
	 * Sent as the act parameter and used to make the token.
	 */
	private String action = "getSewiseKey";
	/**
	 * Set on every buildParams call and read in parse as the decryption source, so a later
	 * buildParams call changes what parse can decrypt.
	 */
	private String token;
	public String sewiseKey;

	public CourseDetail course;
	public LiveInfo liveLesson;
	private Context context;
	private GDownloadInfoDao downloadDao;

	/**
	 * If both course and liveLesson are given, buildParams runs twice. The live call then overwrites
	 * token and sewise_token, while the course's course_id and part_id remain. url is set here
	 * only when course is given.
	 */
	public SewiseKeyRequest(TaskListener lis, short tid, Context context,
			CourseDetail course, LiveInfo liveLesson) {
		super(lis, tid);

		this.course = course;
		this.liveLesson = liveLesson;
		this.context = context;
		downloadDao = GreenDaoUtils.getDownloadDao(context);

		if (course != null) {
			// sortIndex 1 routes the request to the tiku API and adds the course's project and
			// subject ids; any other value uses the plain API without them.
			if (course.sortIndex == 1) {
				url = CourseUrls.TIKU_SEWISE_API;
				params.put("project_id", "" + course.getProjectId());
				params.put("subject_id", "" + course.getSubjectId());
			} else {
				url = CourseUrls.SEWISE_API;
			}
			// The course's title goes in as sourceid, its lesson count as course_id and its course
			// id value as part_id, with an empty live id.
			buildParams(course.getTitle(), String.valueOf(course
					.getLessonCount()), "", String.valueOf(course
					.getCourseIdValue()));
		}
		if (liveLesson != null) {
			// For a live lesson only sourceid and live_id are sent: courseId is "" and part is
			// null, so neither course_id nor part_id is added here.
			buildParams(liveLesson.getSourceId(), "", "" + liveLesson.liveId, null);
		}
	}

	private void buildParams(String sourceId, String courseId, String liveId, String part) {
		// Empty pieces are left out of params, but courseId, liveId and sourceId still go into the
		// hash below.
		if (!StringUtils.isEmpty(sourceId)) {
			params.put("sourceid", sourceId);
		}
		if (!StringUtils.isEmpty(courseId)) {
			params.put("course_id", courseId);
		}
		if (!StringUtils.isEmpty(part)) {
			params.put("part_id", part);
		}
		if (!StringUtils.isEmpty(liveId)) {
			params.put("live_id", liveId);
		}

		String studentId = AccountManager.getInstance().getUserId() + "";
		String sessionId = AccountManager.getInstance().getToken();
		// The token is recomputed on every call, so only the last call's token is kept.
		token = CourseUrls.makeToken(studentId, sessionId, action);

		// Empty pieces add nothing: courseId "5", liveId "", student 7 and sourceId "ab" give "57ab".
		String hashInput = courseId + liveId + AccountManager.getInstance().getUserId() + sourceId;

		String sewiseToken = StringUtils.hash(hashInput);

		params.put("sewise_token", sewiseToken);
		params.put("token", token);

		params.put("student_id", studentId);
		params.put("session_id", sessionId);
		params.put("source", "27");
		params.put("act", action);
	}

	public final static String[] splitSewiseKey(String data) {
		String vidFrom = "";
		String keyFrom = "";

		// Precondition: data must contain "|" followed by at least 32 characters, or substring
		// throws. For example, "v1|" plus a 32-character key gives ["v1", key], and any characters
		// past the 32nd are dropped.
		int divide = data.indexOf("|");
		vidFrom = data.substring(0, divide);
		int keyLen = 0;

		keyLen = 32;// sewise key length 32
		keyFrom = data.substring(divide + 1, divide + 1 + +keyLen);
		String[] result = new String[2];
		result[0] = vidFrom;
		result[1] = keyFrom;
		return result;
	}

	@Override
	protected boolean parse(String json) throws JSONException {

		JSONObject resObject = new JSONObject(json);
		applyStatusCode(resObject.optInt("status"));
		retMessage = resObject.optString("ret");
		// Decryption and the download update run only for available statuses; retMessage is
		// recorded in every case.
		if (isAvailable()) {
			JSONObject dataObject = resObject.getJSONObject("data");
			String keyIv = null;
			// A nested sewise object takes precedence over a key_iv placed directly in data.
			if (dataObject.has("sewise")) {
				JSONObject sewiseObj = dataObject.getJSONObject("sewise");
				keyIv = sewiseObj.getString("key_iv");
			} else if (dataObject.has("key_iv")) {
				keyIv = dataObject.getString("key_iv");
			}
			// Uses the token built in the constructor, so the response must belong to this
			// request's parameters.
			sewiseKey = decrypt(token, keyIv);

			long courseId = 0;
			String vid = null;
			if (liveLesson != null) {
				courseId = liveLesson.liveId;
				vid = FileNameUtils.buildFileName(liveLesson.getSourceId(),
						liveLesson.vid);
			}
			// The course check runs after the live one, so when both are set the course's id and
			// file name win.
			if (course != null) {
				courseId = course.getCourseIdValue();
				vid = FileNameUtils.buildFileName(course.getTitle(),
						course.getSubtitleValue());
			}

			// Only vid is used in the lookup, and courseId only gates it; unique() expects at most
			// one record with this vid.
			if (courseId != 0 || !StringUtils.isEmpty(vid)) {
				GDownloadInfo record = GreenDaoUtils.getDownloadDao(context).queryBuilder().where(GDownloadInfoDao.Properties.Vid.eq(vid)).unique();
				if (record != null) {
					// encodeKey returns null for an empty key, so the record's key is then set to
					// null.
					record.setKey(encodeKey(sewiseKey));
					downloadDao.insertOrReplace(record);
				}
			}
		}
        return super.parse(json);
	}

	/**
	 * Returns null for null or empty input; otherwise returns the Base64 of the key's bytes in the
	 * platform default charset.
	 */
	public final String encodeKey(String key) {
		if (!StringUtils.isEmpty(key)) {
			return Base64Utils.encode(key.getBytes());
		}
		return null;
	}

	@Override
	protected Map<String, String> getParams() {

		// url is not set here, so it comes only from the constructor.
		return this.params;
	}
}
