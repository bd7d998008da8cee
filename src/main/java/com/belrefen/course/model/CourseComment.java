/*
 * Holds one comment on a course, read from a JSON object by the constructor. The org.json opt
 * getters return 0 or an empty string for keys that are missing, so building the object never
 * throws on absent fields. Only the text, nickname, picture URL and registration time can be read
 * back out.
 */
package com.belrefen.course.model;

import org.json.JSONObject;

/**
 * @Description: 课程评论实体对象
 */
public class CourseComment {

    private int studentId;
    private int uid;
    private int sex;
    private int stars;
    private long appraisalDate;
    private String content;
    private String nickname;
    private String picUrl;
    private long regDate;

    /**
     * The JSON keys use snake_case, so "pic_url" fills picUrl and "regdate" fills regDate.
     */
    public CourseComment(JSONObject obj){
        this.studentId = obj.optInt("student_id");
        this.uid = obj.optInt("uid");
        this.sex = obj.optInt("sex");
        this.stars = obj.optInt("stars");
        this.content = obj.optString("content");
        this.nickname = obj.optString("nickname");
        this.picUrl = obj.optString("pic_url");
        this.regDate = obj.optLong("regdate");
        this.appraisalDate = obj.optLong("appraisal_date");
    }

    public String getContent() {
        return content;
    }

    public String getNickname() {
        return nickname;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public long getRegDate() {
        return regDate;
    }
}
