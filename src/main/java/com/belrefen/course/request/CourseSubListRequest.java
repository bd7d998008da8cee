/*
 * Requests the subscription columns for the current account's project, subject and student, and
 * parses course_list into SubscribeColumn objects. The constructor chooses between the full-list
 * action and the sublist action. The request goes to BaseApi.COURSE_SUB_API rather than to the
 * course URL.
 */
package com.belrefen.course.request;

import android.support.v4.util.ArrayMap;

import com.belrefen.account.manager.AccountManager;
import com.belrefen.common.api.BaseApi;
import com.belrefen.common.framework.TaskCode;
import com.belrefen.common.util.StringUtils;
import com.belrefen.course.model.SubscribeColumn;
import com.belrefen.util.task.TaskListener;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CourseSubListRequest extends TaskCode {
    /**
     * Set by the constructor; each request sends its own action.
     */
    private String apiAction = null;

    private ArrayList<SubscribeColumn> courses;
    public CourseSubListRequest(TaskListener lis, boolean allSubscribe, short tid) {
        super(lis, tid);
        // true selects "getCourseList" and false selects "getCourseSubList"; the choice cannot
        // change after construction.
        if(allSubscribe) {
            apiAction = "getCourseList";
        } else {
            apiAction = "getCourseSubList";
        }
    }

    @Override
    protected Map<String, String> getParams() {

        url =  BaseApi.COURSE_SUB_API;
        Map<String,String> param = new ArrayMap<>();
        // Each id is appended to "", so whatever type the getter returns is sent as a string.
        param.put("project_id", AccountManager.getInstance().getProjectId() + "");
        param.put("subject_id", AccountManager.getInstance().getSubjectId() +"");
        param.put("student_id", AccountManager.getInstance().getUserId() + "");
        CourseUrls.putActionParams(param, apiAction);

        return param;
    }

    @Override
    protected void parseData(String str) throws JSONException {

        if (!StringUtils.isEmpty(str)) {

            JSONObject obj = new JSONObject(str);
            if(obj != null) {
                // optJSONArray returns null for a missing key, so a response without course_list
                // raises no error.
                JSONArray arr = obj.optJSONArray("course_list");
                if(arr != null && arr.length() > 0) {
                    // The list is created only for a non-empty array, so courses stays null when
                    // course_list is empty or missing; callers must check for null.
                    courses = new ArrayList<>();
                    for(int i = 0; i < arr.length(); i++) {
                        obj = arr.optJSONObject(i);
                        // Entries that are not JSON objects are skipped, so courses can be shorter
                        // than the array.
                        if(obj != null) {
                            courses.add(new SubscribeColumn(obj));
                        }
                    }
                }
            }

        }
    }

    public ArrayList<SubscribeColumn> getCourses() {
        return courses;
    }
}
