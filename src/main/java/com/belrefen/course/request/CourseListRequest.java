/*
 * Requests the course list for the current account's project id and turns each entry of the
 * listCourse array into a CourseSummary, tagged with its position through setLevel. getParams sets
 * url and builds a fresh parameter map on each call; parseData fills the list that getCourseList
 * returns.
 */
package com.belrefen.course.request;

import android.support.v4.util.ArrayMap;

import com.belrefen.account.manager.AccountManager;
import com.belrefen.common.framework.TaskCode;
import com.belrefen.common.util.StringUtils;
import com.belrefen.course.model.CourseSummary;
import com.belrefen.util.task.TaskListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CourseListRequest extends TaskCode {
    private List<CourseSummary> courseList;
    public CourseListRequest(TaskListener lis, short tid) {
        super(lis, tid);
    }

    @Override
    protected Map<String, String> getParams() {

        url =  CourseUrls.COURSE_URL;
        Map<String,String> param = new ArrayMap<>();
        param.put("project_id", AccountManager.getInstance().getProjectId());
        CourseUrls.putActionParams(param, "CourseList");
        return param;
    }

    @Override
    protected void parseData(String str) throws JSONException {

        if (!StringUtils.isEmpty(str)) {
            JSONObject jsonObject = new JSONObject(str);
            // getJSONArray throws JSONException when listCourse is absent, and that exception
            // leaves parseData before courseList is replaced.
            JSONArray jsonArray = jsonObject.getJSONArray("listCourse");
            // The list is created before the length check, so an empty listCourse array yields an
            // empty list rather than null.
            courseList = new ArrayList<>();
            if (jsonArray != null && jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    jsonObject = jsonArray.getJSONObject(i);
                    CourseSummary summary = new CourseSummary(jsonObject);
                    // Level is the array index, so the first course gets 0 and the third gets 2.
                    summary.setLevel(i);
                    courseList.add(summary);
                }
            }

        }
    }

    /**
     * Null until a non-empty response string has been parsed.
     */
    public List<CourseSummary> getCourseList() {
        return courseList;
    }

}
