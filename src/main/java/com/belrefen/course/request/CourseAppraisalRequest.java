/*
 * Fetches the appraisal list of one course. getParams sends the course id given at construction
 * together with the current account's project and subject ids. parseData turns the reply's
 * appraisal_list array into CourseComment objects, and getAppraisals returns them. The list field
 * is assigned only inside parseData, so getAppraisals has nothing to return until a reply has been
 * parsed.
 */
package com.belrefen.course.request;

import android.support.v4.util.ArrayMap;

import com.belrefen.account.manager.AccountManager;
import com.belrefen.common.api.BaseApi;
import com.belrefen.common.util.StringUtils;
import com.belrefen.common.framework.TaskCode;
import com.belrefen.course.model.CourseComment;
import com.belrefen.util.task.TaskListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This request is used to get course appraisal list.
 */
public class CourseAppraisalRequest extends TaskCode {

    private int courseId;

    private List<CourseComment> appraisals;

    /**
     * Instantiates a new Course appraisal request.
     *
     * @param listener the task listener
     * @param courseId the course id
     * @param taskCode the task code
     */
    public CourseAppraisalRequest(TaskListener listener,
                                  int courseId, short taskCode) {
        super(listener, taskCode);
        this.courseId = courseId;
    }

    @Override
    protected Map<String, String> getParams() {
        // Sets the inherited url field to the shared base address every time the fields are built.
        url = BaseApi.BASE_URL;
        Map<String, String> params = new ArrayMap<>();
        // Ids go out as decimal strings through concatenation; for example, course id 42 becomes
        // "42".
        params.put("course_id", courseId + "");
        params.put("project_id", AccountManager.getInstance().getProjectId()
                + "");
        params.put("subject_id", AccountManager.getInstance().getSubjectId()
                + "");
        CourseUrls.putActionParams(params, "getCourseAppraisalList");
        return params;
    }

    @Override
    protected void parseData(String json) throws JSONException {
        // An empty body returns before any parsing and leaves appraisals as it was.
        if (StringUtils.isEmpty(json)) {
            return;
        }
        JSONObject obj = new JSONObject(json);
        if (obj == null) {
            return;
        }

        // A missing or empty appraisal_list never assigns appraisals, so after a first parse like
        // that getAppraisals returns null, not an empty list.
        JSONArray appraisalArray = obj.optJSONArray("appraisal_list");
        if (appraisalArray != null && appraisalArray.length() > 0) {
            appraisals = new ArrayList<>();
            for (int i = 0; i < appraisalArray.length(); i++) {
                JSONObject temp = appraisalArray.optJSONObject(i);
                // Entries that are not JSON objects are skipped, so the list can be shorter than
                // the array.
                if (temp != null) {
                    appraisals.add(new CourseComment(temp));
                }
            }
        }
    }

    /**
     * Gets appraisal data.
     *
     * @return the appraisal data
     */
    public List<CourseComment> getAppraisals() {
        return appraisals;
    }
}
