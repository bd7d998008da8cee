/*
 * Holds one subscription column or one of its parts, built from a JSON object. The constructor
 * reads the part_info array recursively into child SubscribeColumn objects, so a column and its
 * parts share one type. Status fields are kept as ints and exposed as booleans that are true only
 * for 1. Subscriber count and subscription status have setters so that the details screen can
 * update them after a subscribe or cancel request.
 */
package com.belrefen.course.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @Description: 专栏课程对象
 */
public class SubscribeColumn {

    /** 课程ID */
    private int tkCourseId;
    /** 项目ID */
    private int projectId;
    /** 科目ID */
    private int subjectId;
    /** 课程ID */
    private int courseId;
    /** 是否更新 */
    private int isUpdate;
    /** 课程目录id */
    private int partId;
    /** 订阅人数 */
    private int subNum;
    private int partNum;
    /** 是否订阅了 */
    private int hasSub;
    private long startDate;
    private long endDate;
    private String coverThumb;
    private String thumb;
    /** 课程名称 */
    private String name;
    /** 讲师名称 */
    private String teacherName;
    /** 课程描述 */
    private String summary;

    private List<SubscribeColumn> parts;

    public SubscribeColumn() {
    }

    /**
     * Both tkCourseId and courseId are read from "tk_course_id", so they always hold the same
     * value after parsing.
     */
    public SubscribeColumn(JSONObject obj) {
        this.tkCourseId = obj.optInt("tk_course_id");
        this.projectId = obj.optInt("project_id");
        this.subjectId = obj.optInt("subject_id");
        this.courseId = obj.optInt("tk_course_id");
        this.isUpdate = obj.optInt("is_update");
        this.partId = obj.optInt("part_id");
        this.subNum = obj.optInt("sub_num");
        this.partNum = obj.optInt("part_num");
        this.hasSub = obj.optInt("has_sub");
        this.startDate = obj.optLong("start_date");
        this.endDate = obj.optLong("end_date");
        this.coverThumb = obj.optString("app_cover_thumb");
        this.thumb = obj.optString("app_thumb");
        this.name = obj.optString("name");
        this.teacherName = obj.optString("teacher_name");
        this.summary = obj.optString("summary");
        // parts stays null when "part_info" is missing or empty, and entries that are not objects
        // are skipped. Each child is parsed with this same constructor, so its own part_info nests
        // further down.
        JSONArray partJa = obj.optJSONArray("part_info");
        if(partJa != null && partJa.length()>0) {
            parts = new ArrayList<SubscribeColumn>();
            for(int i=0;i<partJa.length();i++) {
                JSONObject partJo = partJa.optJSONObject(i);
                if(partJo != null) {
                    parts.add(new SubscribeColumn(partJo));
                }
            }
        }
    }

    public long getEndDate() {
        return endDate;
    }

    public void setSubNum(int subNum) {
        this.subNum = subNum;
    }

    public int getSubNum() {
        return this.subNum;
    }

    public void setHasSub(int hasSub) {
        this.hasSub = hasSub;
    }

    /**
     * True only when hasSub is exactly 1. The details screen uses it as the current subscription
     * state, both to pick the button text and to choose between subscribing and cancelling.
     */
    public boolean hasSubCourses() {
        return 1 == this.hasSub;
    }

    public String getCoverThumb() {
        return coverThumb;
    }

    public String getThumb() {
        return thumb;
    }

    public String getName() {
        return name;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public String getSummary() {
        return summary;
    }

    public List<SubscribeColumn> getParts() {
        return parts;
    }

    /**
     * True only when "is_update" was exactly 1.
     */
    public boolean isUpdated() {
        return 1 == this.isUpdate;
    }
}
