/*
 * Loads the details of one course. getParams sends the project, student, subject and course ids,
 * the last of these given at construction. parseData wraps the whole reply object in a
 * SubscribeColumn, which getCourseInfo returns once a reply has been parsed.
 */
package com.belrefen.course.request;

import android.support.v4.util.ArrayMap;

import com.belrefen.account.manager.AccountManager;
import com.belrefen.common.api.BaseApi;
import com.belrefen.common.util.StringUtils;
import com.belrefen.common.framework.TaskCode;
import com.belrefen.course.model.SubscribeColumn;
import com.belrefen.util.task.TaskListener;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取单一课程信息。
 */
public final class CourseInfoRequest extends TaskCode {

    private int courseId;
    private SubscribeColumn courseInfo;

    /**
     * Instantiates a new Course info request.
     *
     * @param listener the task listener
     * @param courseId the course id
     * @param taskCode the task code
     */
    public CourseInfoRequest(TaskListener listener,
                             int courseId, short taskCode) {
        super(listener, taskCode);
        this.courseId = courseId;
    }

    @Override
    protected Map<String, String> getParams() {
        url = BaseApi.BASE_URL;
        Map<String, String> map = new ArrayMap<>();
        map.put("project_id", AccountManager.getInstance().getProjectId() + "");
        // The student id comes from the signed-in account's user id, so the reply is specific to
        // the current user.
        map.put("student_id", AccountManager.getInstance().getUserId() + "");
        map.put("subject_id", AccountManager.getInstance().getSubjectId() + "");
        map.put("course_id", courseId + "");
        CourseUrls.putActionParams(map, "getCourseInfo");
        return map;
    }

    @Override
    protected void parseData(String json) throws JSONException {
        // An empty body leaves courseInfo as it was, which is null if nothing has been parsed yet.
        if (StringUtils.isEmpty(json)) {
            return;
        }
        JSONObject obj = new JSONObject(json);
        if (obj == null) {
            return;
        }
        // The top-level reply object itself is the course record; no nested key is read.
        courseInfo = new SubscribeColumn(obj);
    }

    public SubscribeColumn getCourseInfo() {
        return courseInfo;
    }
}
