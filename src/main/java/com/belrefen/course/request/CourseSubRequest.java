package com.belrefen.course.request;

import android.support.v4.util.ArrayMap;

import com.belrefen.account.manager.AccountManager;
import com.belrefen.common.api.BaseApi;
import com.belrefen.common.framework.TaskCode;
import com.belrefen.util.task.TaskListener;

import java.util.Map;

/**
 * This request is used to submit course subscribe.
 */
public class CourseSubRequest extends TaskCode {

    private int courseId;

    /**
     * Sent unchanged as the sub_course parameter.
     */
    private int subCourse;

    /**
     * Instantiates a new Course sub request.
     *
     * @param listener  the task listener
     * @param courseId  the course id
     * @param subCourse sub course
     * @param taskCode  the task code
     */
    public CourseSubRequest(TaskListener listener,
                            int courseId, int subCourse, short taskCode) {
        super(listener, taskCode);
        this.courseId = courseId;
        this.subCourse = subCourse;
    }

    @Override
    protected Map<String, String> getParams() {
        url = BaseApi.BASE_URL;
        Map<String, String> params = new ArrayMap<>();
        params.put("sub_course", subCourse + "");
        params.put("course_id", courseId + "");
        params.put("project_id", AccountManager.getInstance().getProjectId()
                + "");
        params.put("subject_id", AccountManager.getInstance().getSubjectId()
                + "");
        params.put("student_id", AccountManager.getInstance().getUserId()
                + "");
        // Signed under courseSub only after all five parameters are in the map.
        CourseUrls.putActionParams(params, "courseSub");
        return params;
    }

    /**
     * The reply is not read, so this request keeps no result for the caller to fetch.
     */
    @Override
    protected void parseData(String s) {
        // nothing to parse
    }
}
