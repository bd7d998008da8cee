/*
 * Fetches the subjects of the current account's project with the action "getCourseSubject" and
 * builds a Subject for each entry of the course-subject array. Each Subject takes its id from sid
 * and its name from sname. subjectList, returned by getSubjects, stays null when the input string
 * is empty or the array is missing or empty.
 */
package com.belrefen.course.request;

import android.support.v4.util.ArrayMap;

import com.belrefen.account.manager.AccountManager;
import com.belrefen.account.model.Subject;
import com.belrefen.common.framework.TaskCode;
import com.belrefen.common.util.StringUtils;
import com.belrefen.util.task.TaskListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CourseSubjectRequest extends TaskCode {
    private List<Subject> subjectList;
    public CourseSubjectRequest(TaskListener lis, short tid) {
        super(lis, tid);
    }

    @Override
    protected Map<String, String> getParams() {

        url = CourseUrls.COURSE_URL;
        Map<String,String> param = new ArrayMap<>();
        param.put("project_id", AccountManager.getInstance().getProjectId());
        CourseUrls.putActionParams(param, "getCourseSubject");
        return param;
    }

    @Override
    protected void parseData(String str) throws JSONException {

        if (!StringUtils.isEmpty(str)) {
            JSONObject jsonObject = new JSONObject(str);
            // The key is read as written, with a hyphen; a missing key gives null instead of an
            // exception.
            JSONArray jsonArray = jsonObject.optJSONArray("course-subject");
            if (jsonArray != null && jsonArray.length() > 0) {
                subjectList = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    jsonObject = jsonArray.optJSONObject(i);
                    // Non-object entries are skipped, so the list can be shorter than the array.
                    if(jsonObject != null) {
                        Subject subject = new Subject();
                        // optInt gives 0 when sid is missing or not numeric, and optString gives
                        // an empty string when sname is missing.
                        subject.setId(jsonObject.optInt("sid"));
                        subject.setName(jsonObject.optString("sname"));
                        subjectList.add(subject);
                    }
                }
            }
        }
    }

    /**
     * Returns null when no non-empty array was parsed.
     */
    public List<Subject> getSubjects() {
        return subjectList;
    }


}
