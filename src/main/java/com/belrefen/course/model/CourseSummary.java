/*
 * Parses one course list entry from a JSON object and sorts entries through compareTo. The
 * ordering depends on the static sortMode, which is shared by every instance, so it must be set
 * before a list is sorted and must not change during a sort. Yes/no fields arrive as strings and
 * are turned into booleans by parseFlag. The constructor's single catch means that a bad field
 * stops parsing at that point and leaves the remaining fields at their defaults.
 */
package com.belrefen.course.model;

import com.belrefen.common.util.StringUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Comparable is implemented raw, so compareTo receives an Object and casts it. Comparing against
 * anything other than a CourseSummary throws ClassCastException.
 */
@SuppressWarnings("rawtypes")
public final class CourseSummary implements Comparable {

    /**
     * The 0.0 default only lasts on the no-argument path. The JSON constructor assigns optDouble,
     * which gives NaN when "appPrice" is missing. Because every comparison with NaN is false,
     * compareBy then returns 0 in price modes.
     */
    private Double appPrice = 0.0;
    /**
     * Sort modes: 2 sorts by appPrice ascending, 3 by appPrice descending and 0 by level
     * descending. Any other value sorts by studentsNum descending.
     */
    public static int sortMode;

    public String[] specialServices;
    public String desc;
    public String crowd;
    private String isPurchase;
    private String isBig;
    private String liveId;
    private String hasTasks;
    private String teacherName;
    private String subjectId;
    private long courseId;
    private Double price;
    private int level;
    private int studentsNum;
    private String isIssue;
    private int isFavorite;
    private String content;
    private String projectId;
    private String courseName;
    private String tag;
    private int buyFlag;
    private int type;
    // 优先取courseImg，没有时取img
    private String imgUrl;
    private int typeId;

    private String video;
    private String isApp;
    public boolean checked = false;

    private String sourceId;
    private String picUrl;
    private int encType;
    private String path;

    public CourseSummary() {
    }

    /**
     * All parsing sits inside one try. If path is "abc", it is non-empty and does not start with
     * "http", so Long.parseLong throws at that point. The exception is swallowed, and price and
     * every later field keep their defaults.
     */
    public CourseSummary(JSONObject obj) {

        try {
            this.courseId = obj.optLong("courseId");
            this.path = obj.optString("path");
            // A non-URL path overrides courseId: for example, path "123" sets courseId to 123
            // whatever "courseId" held.
            if (!StringUtils.isEmpty(path) && !path.startsWith("http"))
                this.courseId = Long.parseLong(path);
            this.price = obj.optDouble("price");
            this.appPrice = obj.optDouble("appPrice");
            // buyFlag and isPurchase are only written when their key exists. Otherwise they stay 0
            // and null, and isPurchased treats null as false.
            if(obj.has("isBuy")){
                this.buyFlag = obj.optInt("isBuy");
            }
            if(obj.has("isPurchase")){
                this.isPurchase = obj.optString("isPurchase");
            }
            this.hasTasks = obj.optString("istasks");
            this.teacherName = obj.optString("teacherName");
            this.studentsNum = obj.optInt("studentsNum");
            this.video = obj.optString("video");
            if (obj.has("video_sewise")) {
                // getJSONObject throws when "video_sewise" is not an object. The catch then skips
                // every field after this one.
                JSONObject sewise = obj.getJSONObject("video_sewise");
                this.sourceId = sewise.optString("sourceid");
                this.encType = sewise.optInt("enctype");
            }

            this.picUrl = obj.optString("picUrl");
            this.isBig = obj.optString("isBig");
            this.content = obj.optString("content");
            this.courseName = obj.optString("courseName");
            this.projectId = obj.optString("projectId");
            this.subjectId = obj.optString("subjectId");
            this.isApp = obj.optString("isApp");
            this.liveId = obj.optString("liveId");
            this.typeId = obj.optInt("type_id");
            this.isIssue = obj.optString("isissue");
            this.isFavorite = obj.optInt("is_favorite");
            this.type = obj.optInt("type");
            // A present "courseImg" wins even when its value is empty; "img" is only read when the
            // key is absent.
            if(obj.has("courseImg")){
                this.imgUrl  = obj.optString("courseImg");
            }else{
                this.imgUrl  = obj.optString("img");
            }

            this.desc = obj.optString("desc");
            JSONArray speJa = obj.optJSONArray("special_service");
            // specialServices stays null, not an empty array, when the key is missing or the array
            // is empty.
            if (speJa != null && speJa.length() > 0) {
                specialServices = new String[speJa.length()];
                for (int i = 0; i < speJa.length(); i++) {
                    specialServices[i] = speJa.getString(i);
                }
            }
            JSONArray crowdJa = obj.optJSONArray("crowd");
            // Entries are joined with "、" between them and none at the end; for example,
            // ["a","b","c"] gives "a、b、c". crowd stays null for a missing or empty array.
            if (crowdJa != null && crowdJa.length() > 0) {
                StringBuilder crowdSb = new StringBuilder();
                for (int i = 0; i < crowdJa.length(); i++) {
                    crowdSb.append(crowdJa.getString(i));
                    if (i + 1 != crowdJa.length())
                        crowdSb.append("、");
                }
                crowd = crowdSb.toString();
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Only the exact string "1" is true; null, "0" and "true" are all false.
     */
    public static final boolean parseFlag(String flag) {
        return flag != null && flag.equals("1");
    }

    /**
     * In mode 2, a course at 10 compared with one at 20 returns -1, so it sorts first. In the
     * default mode, Integer.compare(other, this) reverses the order: 50 students compared with 30
     * returns -1, so the larger count comes first. level is never read from JSON; it only changes
     * through setLevel.
     */
    public final int compareBy(CourseSummary other) {

        double comparePrice = other.appPrice;
        int compareLevel = other.level;

        switch (sortMode) {
            case 2:
                if (this.appPrice > comparePrice) {
                    return 1;
                } else if (this.appPrice < comparePrice) {
                    return -1;
                }
                break;
            case 3:
                if (this.appPrice > comparePrice) {
                    return -1;
                } else if (this.appPrice < comparePrice) {
                    return 1;
                }
                break;
            case 0:
                if (this.level > compareLevel) {
                    return -1;
                } else if (this.level < compareLevel) {
                    return 1;
                }
                break;
            default:
                return Integer.compare(other.studentsNum, this.studentsNum);
        }
        return 0;
    }

    public long getCourseId() {
        return courseId;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setCourseIdValue(Long courseId) {
        this.courseId = courseId;
    }

    public String getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }


    public Double getAppPrice() {
        return appPrice;
    }


    public void setTag(String tag){
        this.tag = tag;
    }


    @Override
    public int compareTo(Object another) {
        return this.compareBy((CourseSummary) another);
    }

    public final String getSourceId() {
        return sourceId;
    }

    public final int getEncType() {
        return encType;
    }

    public final String getPicUrl() {
        return picUrl;
    }

    public String getCourseName() {
        return courseName;
    }

    /**
     * Maps the stored "isPurchase" string through parseFlag, so it is true only for "1".
     */
    public final boolean isPurchased() {
        return parseFlag(isPurchase);
    }

    public int getStudentsNum() {
        return studentsNum;
    }

    public final String getContent() {
        return content;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getTag() {
        return tag;
    }

    public final String getVideo() {
        return video;
    }


}
