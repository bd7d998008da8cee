/*
 * Extends the GMyCourse persistence entity with fields parsed from a course list entry, as well as
 * chapter, part and series lists. An instance is built either from live info through
 * fromLiveCourse or by calling parseFromJson on an empty instance. The type string "15" marks a
 * live course: fromLiveCourse writes it and isLiveCourse checks for it. Integer flags from JSON
 * become booleans, where only 1 means true.
 */
package com.belrefen.course.model;

import com.belrefen.common.util.StringUtils;
import com.belrefen.db.greendao.GMyCourse;
import com.belrefen.zhibo.model.LiveInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * @Description: 自己的课程数据
 */
public class MyCourse extends GMyCourse {

    private String typeId;
    private boolean purchased;
    private boolean onProbation;
    private boolean ask;
    private List<CourseChapter> chapters = new ArrayList<CourseChapter>();

    public MyCourse() {
        super();
    }

    private final int defaultStatus = 1;
    private final int defaultMode = 1;


    public List<CourseChapter> getChapters() {
        return chapters;
    }

    /**
     * 由直播信息生成课程数据
     */
    public static MyCourse fromLiveCourse(LiveInfo live) {
        MyCourse course = new MyCourse();
        course.setPicUrl(live.imgUrl);
        course.setId(live.liveId);
        course.setName(live.title);
        course.setIsApp("0");
        course.setType("15");

        return course;
    }

    /**
     * optString gives "" when "courseId" is missing, and Long.parseLong then throws
     * NumberFormatException. Nothing here catches it, so no later field is set and the caller
     * receives the exception.
     */
    public void parseFromJson(org.json.JSONObject obj) {
        this.setId(Long.parseLong(obj.optString("courseId")));

        this.setCourseProgress(obj.optString("courseProgres"));
        this.setIsApp(obj.optString("isApp"));
        this.setPicUrl(obj.optString("courseImg"));
        this.setName(obj.optString("courseName"));
        this.setType(obj.optString("typeId"));
        this.setTeacherName(obj.optString("teacherName"));
        this.setEndTime(obj.optString("courseEndTime"));
        this.setStudentCounts(obj.optString("studentsNum"));
        // isPast is set to 1 for every parsed course, whatever the JSON holds.
        this.setIsPast(1);
        this.setIsTask(obj.optString("istasks"));

        this.setLiveId(obj.optString("liveId"));
        this.setProjectId(obj.optString("projectId"));
        // Without the key, subjectId keeps its default of -1.
        if(obj.has("subjectId")){
            this.subjectId = obj.optLong("subjectId");
        }
        this.setTypeId(obj.optString("type_id"));

        if(obj.has("isPurchase")){
            this.setPurchased(obj.optInt("isPurchase"));
        }
        if(obj.has("isprobation")){
            this.setProbation(obj.optInt("isprobation"));
        }
        // The flag is inverted: 0 sets ask to true and any other value sets it false. When the key
        // is absent, ask keeps its previous value.
        if (obj.has("isask")) {
            if (obj.optInt("isask") == 0) {
                this.setAsk(true);
            } else {
                this.setAsk(false);
            }
        }


    }

    public void setAsk(boolean ask) {
        this.ask = ask;
    }

    public boolean isAsk() {
        return this.ask;
    }

    public void setChapters(List<CourseChapter> chapters) {
        this.chapters = chapters;
    }

    private List<CoursePart> parts = new ArrayList<CoursePart>();
    private String projectId;
    /**
     * -1 means no subject was given; getSubjectId returns it unchanged.
     */
    private long subjectId = -1;

    public List<CoursePart> getParts() {
        return parts;
    }

    private String liveId;

    public void setLiveId(String liveId) {
        this.liveId = liveId;
    }

    public List<LiveInfo> liveCourses;

    private List<CourseSeries> seriesList;

    /**
     * 系列 → 章 → 节 → 课时; null 时课程只有章
     */
    public List<CourseSeries> getSeriesList() {
        return seriesList;
    }

    /**
     * EP 课程的课时带答疑; 课程数据里没有这一项
     */
    public boolean isEp() {
        return false;
    }

    public final boolean isPurchasedFlag() {
        return this.purchased;
    }

    /**
     * Only 1 marks the course as purchased; 0, 2 and -1 all clear it.
     */
    public final void setPurchased(int purchased) {
        if (1 == purchased) {
            this.purchased = true;
        } else {
            this.purchased = false;
        }
    }

    public final void setProbation(int onProbation) {
        if (1 == onProbation) {
            this.onProbation = true;
        } else {
            this.onProbation = false;
        }
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public String getProjectId() {
        return this.projectId;
    }

    public void setTypeId(String type) {
        this.typeId = type;
    }

    public long getSubjectId() {
        return this.subjectId;
    }

    /**
     * The emptiness check is needed because equals is called on getType(). isSpecial below has no
     * such check, so it requires a non-null type.
     */
    public final boolean isLiveCourse() {
        return !StringUtils.isEmpty(getType())
                && getType().equals("15");
    }

    public final boolean isSpecial() {
        return getType().equals("2");
    }

    /**
     * An empty or null stored flag reads as "0", which gives hasTask a parseable value.
     */
    @Override
    public String getIsTask() {
        if (StringUtils.isEmpty(super.getIsTask()))
            return "0";
        return super.getIsTask();
    }

    /**
     * "1" and "2" both count as having a task, while "0" does not. A non-numeric flag makes
     * Integer.valueOf throw NumberFormatException.
     */
    public boolean hasTask() {
        int flag = Integer.valueOf(getIsTask());
        return (flag == 1 || flag == 2);
    }

}
