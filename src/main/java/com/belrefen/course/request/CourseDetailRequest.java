/*
 * Fetches one course's info from the course URL with the action "getCourseInfo" and is_learning
 * set to 0. parse fills courseInfo from data.courseInfo when the status is available, and records
 * the status and ret message in every case.
 */
package com.belrefen.course.request;

import android.content.Context;

import com.belrefen.course.model.CourseChapter;
import com.belrefen.course.model.CourseSummary;
import com.belrefen.util.task.TaskListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 
 * 课程请求
 */
public final class CourseDetailRequest extends BaseCourseRequest {

	public CourseSummary courseInfo;//课程信息
	public ArrayList<CourseChapter> seriesList;

	private Map<String, String> params;

	/**
	 * The course id is put into params once here; getParams returns that same map on each call and
	 * sets url.
	 */
	public CourseDetailRequest(TaskListener lis, Context context, String courseId) {
		super(lis, (short)5);
		params = new HashMap<String, String>();
		params.put("course_id", String.valueOf(courseId));
		params.put("is_learning", "0");
		CourseUrls.putActionParams(params, "getCourseInfo");

		seriesList = new ArrayList<>();
	}

	@Override
	protected final boolean parse(String json) {
		if (json != null) {
			try {
				JSONObject resObj = new JSONObject(json);
				// Status is set before the data is read so that isAvailable below reflects this
				// response.
				applyStatusCode(resObj.optInt("status"));
				retMessage = resObj.optString("ret");
				if (this.isAvailable() == true) {

					// getJSONObject throws when data or courseInfo is missing; the catch then sets
					// status 3, so isAvailable turns false even though the server code was
					// available.
					JSONObject data = resObj.getJSONObject("data");

					JSONObject courseInfoObject = data.getJSONObject("courseInfo");
					courseInfo = new CourseSummary(courseInfoObject);
				}
			} catch (Exception e) {
				status = 3;
			}
		}
		// Returns true even for null input or a failed parse; callers learn the result from status
		// and retMessage.
		return true;
	}

	@Override
	protected final Map<String, String> getParams() {

		this.url = CourseUrls.COURSE_URL;
		return this.params;
	}
}
