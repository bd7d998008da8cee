/*
 * Downloads the list of past courses with the action "CourseListOvertime", replaces the locally
 * stored PastCourse rows with it, and collects a CourseSummary for each entry. Parsing writes to
 * the database through GreenDaoUtils and refreshes the AccountManager after every available
 * response, so parse has effects beyond this object. outdated marks an available response that
 * carried no data object. retMessage is set only when the status is not available.
 */
package com.belrefen.course.request;

import android.content.Context;

import com.belrefen.account.manager.AccountManager;
import com.belrefen.course.model.CourseSummary;
import com.belrefen.db.GreenDaoUtils;
import com.belrefen.db.greendao.PastCourse;
import com.belrefen.db.greendao.UserDownload;
import com.belrefen.util.task.TaskListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class PastCourseRequest extends BaseCourseRequest {
    /**
     * Reset to false in the constructor and set true only by parse, when data is missing.
     */
    public boolean outdated;
    private List<CourseSummary> courses;

    private Context context;

    private HashMap<String, String> params;

    public PastCourseRequest(Context context, TaskListener lis) {
        super(lis, (short) 7);
        // The application context is stored, so the request keeps no reference to the context the
        // caller passed.
        this.context = context.getApplicationContext();
        courses =  new ArrayList<CourseSummary>();
        outdated = false;
    }

    @Override
    protected final boolean parse(String json) throws JSONException {
        if (json != null) {
            JSONObject resObj = new JSONObject(json);
            int statusCode = resObj.optInt("status");
            applyStatusCode(statusCode);
            if (isAvailable()) {
                JSONObject dataObject = resObj.optJSONObject("data");
                // The table is cleared before data is checked, so an available response with no
                // data, or with an empty courseList, leaves no PastCourse rows at all.
                GreenDaoUtils.getPastCourseDao(context).deleteAll();
                if (dataObject != null) {
                    JSONArray courseList = dataObject.optJSONArray("courseList");
                    if (courseList != null && courseList.length() > 0) {
                        // The user id is appended to "" to form the string stored with every row.
                        String uid = AccountManager.getInstance().getUserId() + "";
                        List<PastCourse> pastCourses = new ArrayList<>();

                        // All download records are read once here, not once per course.
                        List<UserDownload> downloads = GreenDaoUtils.getUserDownloadDao(context).queryBuilder().list();

                        for (int i = 0; i < courseList.length(); i++) {
                            // getJSONObject throws JSONException for a non-object entry; parse
                            // then exits after the table was cleared and before any row is
                            // inserted.
                            JSONObject courseObj = courseList.getJSONObject(i);
                            // optLong gives 0 for a missing courseId, so such an entry is stored
                            // with id 0.
                            long cid = courseObj.optLong("courseId");
                            PastCourse past = new PastCourse(
                                    cid,
                                    courseObj.optString("projectId"),
                                    courseObj.optString("subjectId"),
                                    courseObj.optDouble("price"),
                                    courseObj.optString("isApp"),
                                    courseObj.optDouble("appPrice"),
                                    courseObj.optString("picUrl"),
                                    courseObj.optString("courseName"),
                                    courseObj.optString("isPurchase"),
                                    courseObj.optString("isBig"),
                                    "0",
                                    courseObj.optString("teacherName"),
                                    courseObj.optInt("rating"),
                                    uid);
                            pastCourses.add(past);
                            // courses is set in the constructor, so each entry also becomes a
                            // CourseSummary, in the same order as the rows.
                            if(courses != null) {
                                CourseSummary courseInfo = new CourseSummary(courseObj);
                                courses.add(courseInfo);
                            }
                            // Records whose course id equals this course are removed from the
                            // local list. j is decremented after each removal so the element that
                            // shifts into slot j is checked too; for example, ids [3,5,5] with cid
                            // 5 leave [3].
                            if (downloads != null && downloads.size() > 0) {
                                for (int j = 0; j < downloads.size(); j++) {
                                    if(downloads.get(j).getCourseId() == cid) {
                                        downloads.remove(j);
                                        j--;
                                    }
                                }
                            }
                        }
                        // All rows are written in one transaction; with insertOrReplace, a
                        // courseId repeated in the response keeps the last entry's values.
                        GreenDaoUtils.getPastCourseDao(context).insertOrReplaceInTx(pastCourses);
                    }
                } else {
                    outdated = true;
                }
                // Called for every available status, whether or not data was present.
                AccountManager.getInstance().refresh(context);
            } else {
                retMessage = resObj.optString("ret");
            }
        }
        return true;
    }

    @Override
    protected final Map<String, String> getParams() {
        this.url = CourseUrls.COURSE_URL;
        // A new map is built on each call, replacing the field.
        params = new HashMap<String, String>();
        CourseUrls.putActionParams(params, "CourseListOvertime");
        return params;
    }
}
