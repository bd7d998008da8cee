/*
 * Holds the detail of one course for display, filled through setters or through the convenience
 * constructor rather than by parsing. A few derived values are worked out on read: getDisplayName
 * joins title and subtitle, and getPriceKind folds the numeric price type into a smaller set of
 * kinds. setFeatured keeps the public notFeatured flag as the inverse of featured, and
 * setProjectSubject accepts a textual project id that may fail to parse.
 */
package com.belrefen.course.model;

import com.belrefen.common.util.TextFormatter;
import com.belrefen.zhibo.model.LiveInfo;

import java.util.List;

/**
 * @Description: 课程详情对象
 */
public final class CourseDetail {

    private long courseId;
    private int rank;
    private String coverUrl;
    private String lessonName;
    private String title;
    private String subtitle;
    private String description;
    private int priceType;
    /**
     * The starting value of -1 tells "never set" apart from a real 0; getProgress returns -1 until
     * setProgress is called.
     */
    private int progress = -1;
    private int progressValue;
    public boolean showPrice = true;
    public boolean locked = false;
    private long studentCount;
    private long duration;
    private long lessonCount;
    private PractiseInfo owner;
    private LiveInfo liveInfo;
    private boolean purchased;
    private String name;
    /**
     * This field is public and is written only by setFeatured, which keeps it equal to !featured;
     * a direct write to it would break that pairing.
     */
    public boolean notFeatured = true;
    private boolean featured = false;
    private long subjectId;
    private long endTime;
    private int hasTask;
    private long projectId;
    private String displayName;
    private String chapterTitle;
    private List<Knowledge> items;
    public int sortIndex;
    public boolean enabled;
    public boolean showFaq;


    public CourseDetail() {
    }

    /**
     * Every value goes through its setter. rank and priceType are auto-unboxed into int fields, so
     * passing null for either throws NullPointerException.
     */
    public CourseDetail(String lessonName, long courseId, String subtitle,
                        boolean purchased, long studentCount, long lessonCount, long duration, String description,
                        Integer rank, int priceType) {
        super();
        this.setLessonName(lessonName);
        this.setCourseId(courseId);
        this.setSubtitle(subtitle);
        this.setPurchased(purchased);
        this.setStudentCount(studentCount);
        this.setLessonCount(lessonCount);
        this.setDuration(duration);
        this.setDescription(description);
        this.setRank(rank);
        this.setPriceType(priceType);
    }

    public long getEndTime() {
        return endTime;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setCourseId(long courseId) {
        this.courseId = courseId;
    }

    public void setOwner(PractiseInfo owner) {
        this.owner = owner;
    }

    public void setLiveInfo(LiveInfo liveInfo) {
        this.liveInfo = liveInfo;
    }

    public void setRank(Integer rank) {
        this.rank = rank;
    }

    public void setChapterTitle(String chapterTitle) {
        this.chapterTitle = chapterTitle;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * A non-numeric id leaves projectId at its previous value, 0 if never set. hasTask and
     * subjectId are always assigned.
     */
    public final void setProjectSubject(String projectId, long subjectId, int hasTask) {
        try {
            this.projectId = Long.parseLong(projectId);
        } catch (NumberFormatException ignored) {
        }
        this.hasTask = hasTask;
        this.subjectId = subjectId;

    }

    public void setItems(List<Knowledge> items) {
        this.items = items;
    }

    public void setPurchased(boolean purchased) {
        this.purchased = purchased;
    }

    public long getProjectId() {
        return this.projectId;
    }

    public void setStatus(int status) {
        this.progressValue = status;
    }

    public void setPriceType(Integer priceType) {
        this.priceType = priceType;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public void setStudentCount(long studentCount) {
        this.studentCount = studentCount;
    }

    public long getSubjectId() {
        return this.subjectId;
    }

    public void setLessonCount(long lessonCount) {
        this.lessonCount = lessonCount;
    }

    /**
     * Only the exact string "1" counts as featured: null, "0", "true" and " 1" all clear it.
     * notFeatured is always set to the opposite of the result.
     */
    public final void setFeatured(String flag) {
        featured = flag != null && flag.equals("1");
        if (featured)
            notFeatured = false;
        else
            notFeatured = true;
    }

    public String getName() {
        return this.name;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setLessonName(String lessonName) {
        this.lessonName = lessonName;
    }

    /**
     * The display name is rebuilt from title and subtitle on every call. The displayName field is
     * overwritten each time, so it only holds whatever the last call computed.
     */
    public String getDisplayName() {
        displayName = TextFormatter.combine(this.title, this.subtitle);
        return this.displayName;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    /**
     * Returns -1 until setProgress has been called; after that it returns the last value that was
     * set.
     */
    public int getProgress() {
        if (("" + progress).equals("null")) {
            progress = 0;
        }
        return progress;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getTitle() {
        return this.title;
    }

    public String getThumbnail() {
        return this.coverUrl;
    }

    public boolean isFeatured() {
        return this.featured;
    }

    /**
     * Folds the price type into a kind. For example, 1 and 5 give 1, 0 gives 0, 2 and 3 give 2, 4
     * gives 3 and 6 gives 5. Any other value, such as 7 or -1, falls to default and gives 4.
     */
    public final int getPriceKind() {
        switch (this.getPriceType()) {
            case 1:
            case 5:
                return 1;
            case 0:
                return 0;
            case 2:
            case 3:
                return 2;
            case 4:
                return 3;
            case 6:
                return 5;
            default:
                return 4;

        }
    }

    public String getLessonName() {
        return lessonName;
    }

    public long getCourseIdValue() {
        return courseId;
    }

    public String getSubtitleValue() {
        return subtitle;
    }

    public long getStudentCount() {
        return studentCount;
    }

    public long getLessonCount() {
        return lessonCount;
    }

    public long getDuration() {
        return duration;
    }

    public String getDescription() {
        return description;
    }

    /**
     * The int field is boxed on return, so the result is never null.
     */
    public Integer getRank() {
        return rank;
    }

    public Integer getPriceType() {
        return priceType;
    }


}
