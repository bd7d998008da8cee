/*
 * Loads a course's full structure with the action "getCourseInfoForTiku" and turns it into series,
 * sections and missions, matching each mission against local download records. parse reads all
 * download records from the database and hands them to parseCourseInfo. That method fills two
 * MyCourse views: tikuCourseInfo with every series, and courseInfo with only the series that
 * contain downloaded missions. learningMissions and playableMissions collect missions by price
 * kind and featured flag. The raw response can be written to a per-course cache file and parsed
 * again later through loadCachedCourse.
 */
package com.belrefen.course.request;

import android.content.Context;

import com.belrefen.common.util.FileUtils;
import com.belrefen.common.util.StringUtils;
import com.belrefen.course.model.CourseChapter;
import com.belrefen.course.model.CourseDetail;
import com.belrefen.course.model.CourseSection;
import com.belrefen.course.model.Knowledge;
import com.belrefen.course.model.MyCourse;
import com.belrefen.course.model.PractiseInfo;
import com.belrefen.db.GreenDaoUtils;
import com.belrefen.db.greendao.GDownloadInfo;
import com.belrefen.file.FileNameUtils;
import com.belrefen.util.task.TaskListener;
import com.belrefen.zhibo.model.LiveInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public final class TikuCourseInfoRequest extends BaseCourseRequest {
    /**
     * Ends up null after parsing when no series has a downloaded mission, even on an available
     * response.
     */
    public MyCourse courseInfo;//课程信息
    /**
     * Built from the same courseInfo JSON, with type "1", and given every series.
     */
    public MyCourse tikuCourseInfo;
    public List<CourseDetail> learningMissions;
    public List<CourseDetail> playableMissions;
    private List<CourseChapter> series;
    private JSONObject nextStudy;
    private CourseChapter currentSeries;
    private String subjectId;

    /**
     * Starts empty, so cacheCourse writes nothing until an available response has been stored
     * here.
     */
    public String rawJson = "";

    /**
     * When true, an available response is only cached, and none of the lists or course objects are
     * built.
     */
    private boolean useCache = false;

    private Map<String, String> params;

    /**
     * Starts as the constructor argument and is replaced by the courseId in the response, which
     * also changes the cache file name used afterwards.
     */
    private long courseId;

    private Context context;

    /**
     * Project and subject ids are not set here; setProjectAndSubject adds them.
     */
    public TikuCourseInfoRequest(TaskListener lis, long courseId, Context context) {
        super(lis, (short) 23);
        this.courseId = courseId;
        params = new HashMap<String, String>();
        CourseUrls.putActionParams(params, "getCourseInfoForTiku");
        params.put("course_id", String.valueOf(courseId));
        params.put("is_learning", "1");
        this.context = context;
    }

    /**
     * Call before the request is sent. subId also sets the subject id given to every mission
     * during parsing.
     */
    public void setProjectAndSubject(String projectId, String subId) {
        this.subjectId = subId;
        params.put("project_id", projectId);
        params.put("subject_id", subId);
    }

    /**
     * downloads holds the download records that each mission is matched against. Any exception is
     * printed and swallowed, so the lists may be left partly filled.
     */
    public void parseCourseInfo(String json, List<GDownloadInfo> downloads) {
        try {
            JSONObject resObj = new JSONObject(json);
            applyStatusCode(resObj.optInt("status"));
            // On a status that is not available, only retMessage is set; rawJson and earlier parse
            // results are left as they were.
            if (!isAvailable()) {
                retMessage = resObj.optString("ret");
                return;
            }
            // Stored before the cache check so that cacheCourse has the text to write.
            rawJson = json;
            if (useCache) {
                // At this point courseId is still the constructor value, since the response id is
                // read later.
                cacheCourse();
                return;
            }
            JSONObject data = resObj.optJSONObject("data");
            JSONObject missionInfo = data.optJSONObject("courseInfo");
            courseInfo = new MyCourse();
            courseInfo.parseFromJson(missionInfo);
            tikuCourseInfo = new MyCourse();
            tikuCourseInfo.parseFromJson(missionInfo);
            tikuCourseInfo.setType("1");
            // Later mission and series ids use this server value.
            courseId = missionInfo.optLong("courseId");
            JSONObject stuStatus = data.optJSONObject("studyStatus");
            if (stuStatus != null) {
                nextStudy = stuStatus.optJSONObject("next");
            }

            // Fresh lists are made on each parse, so the results of an earlier parse are
            // discarded.
            learningMissions = new ArrayList<CourseDetail>();
            playableMissions = new ArrayList<CourseDetail>();
            series = new ArrayList<CourseChapter>();
            tikuCourseInfo.setChapters(series);
            // Copied below into every mission's sortIndex.
            int tikuSpecific = missionInfo.optInt("is_tk_specific");

            // Gathers only the series with downloaded sections; it becomes courseInfo's chapters.
            List<CourseChapter> chapters = new ArrayList<>();
            JSONArray allSeries = missionInfo.optJSONArray("listSeries");
            // The subjectId from setProjectAndSubject is used when it is numeric; an empty, null
            // or non-numeric value falls back to 37. For example, "12" gives 12 and "abc" gives
            // 37.
            long realSubId = StringUtils.isEmpty(subjectId) ? 37 : StringUtils.isNumeric(subjectId) ? Long.parseLong(subjectId) : 37;
            currentSeries = null;
            if (allSeries != null && allSeries.length() > 0) {
                for (int i = 0; i < allSeries.length(); i++) {
                    JSONObject cseObj = allSeries.optJSONObject(i);
                    long cseId = cseObj.optLong("seriesId");
                    // A series without an id gets courseId * 1000, so course 42 gives series
                    // 42000; several such series in one course share that id.
                    if (cseId == 0) {
                        cseId = courseId * 1000;
                    }
                    String cseTitle = cseObj.optString("seriesName");

                    currentSeries = new CourseChapter(cseId, cseTitle, courseId);
                    currentSeries.expanded = true;
                    List<CourseSection> sections = new ArrayList<>();
                    List<CourseSection> sectionsWithMission = new ArrayList<>();

                    JSONArray chapterArray = cseObj.optJSONArray("listChapter");
                    if (chapterArray != null && chapterArray.length() > 0) {
                        for (int j = 0; j < chapterArray.length(); j++) {
                            JSONObject chaObj = chapterArray.optJSONObject(j);
                            long chaId = chaObj.optLong("chapterId");
                            String chaTitle = chaObj.optString("chapterName");
                            CourseSection section = new CourseSection(chaId, chaTitle, cseTitle, courseId, cseId, null);
                            section.expanded = true;

                            JSONArray lessons = chaObj.optJSONArray("listMission");
                            if (lessons != null && lessons.length() > 0) {
                                // missions keeps every mission of the chapter, while downloaded
                                // keeps only those matched to a download record.
                                List<CourseDetail> missions = new ArrayList<CourseDetail>();
                                List<CourseDetail> downloaded = new ArrayList<CourseDetail>();
                                for (int k = 0; k < lessons.length(); k++) {
                                    JSONObject lesObj = lessons.optJSONObject(k);
                                    // getLong, getString and getInt throw when missionId,
                                    // partpath, missionName or missionType is missing, which ends
                                    // the whole parse through the outer catch.
                                    long missionId = lesObj.getLong("missionId");
                                    String partPath = lesObj.getString("partpath");
                                    String missionName = lesObj.getString("missionName");

                                    CourseDetail mission = new CourseDetail(missionName, missionId, partPath, false, chaId, courseId, cseId, "", -1, lesObj.getInt("missionType"));
                                    // 处理课程标题
                                    mission.setChapterTitle(chaTitle);
                                    mission.setStatus(lesObj.optInt("status"));
                                    // realSubId is the same for all missions; the last argument is
                                    // 1 when the course has a task and 0 otherwise.
                                    mission.setProjectSubject(courseInfo.getProjectId(), realSubId, courseInfo.hasTask() ? 1
                                            : 0);
                                    mission.sortIndex = tikuSpecific;
                                    if (courseInfo.isAsk()) {
                                        mission.notFeatured = true;
                                    } else {
                                        mission.notFeatured = false;
                                    }
                                    mission.enabled = true;
                                    // The listentest value is applied as the featured setting only
                                    // for a course that is not purchased.
                                    if (lesObj.has("listentest") && !courseInfo.isPurchasedFlag()) {
                                        String cordo = lesObj.optString("listentest");
                                        mission.setFeatured(cordo);
                                    }
                                    // A mission is disabled when listentest is "1" or the course
                                    // is purchased, so on a purchased course every mission ends up
                                    // disabled.
                                    if ("1".equals(lesObj.optString("listentest")) || courseInfo.isPurchasedFlag()) {
                                        mission.enabled = false;
                                    }

                                    // isNull is true for both a missing key and a JSON null, so
                                    // sewise is read only when it is present with a value.
                                    if (!lesObj.isNull("sewise")) {
                                        JSONObject sewise = lesObj.optJSONObject("sewise");
                                        // enctype goes into progress here; a matching download
                                        // below replaces it with the download state.
                                        mission.setProgress(sewise.optInt("enctype"));
                                        mission.setTitle(sewise.optString("sourceid"));
                                        // The subtitle takes the sourceid only when it is still
                                        // empty.
                                        mission.setSubtitle(mission.getSubtitleValue().isEmpty() ? sewise
                                                .optString("sourceid") : mission.getSubtitleValue());
                                    }

                                    // The download check comes after the sewise block, so a
                                    // download's state wins over enctype.
                                    if (downloads != null && downloads.size() > 0) {
                                        for (int s = 0; s < downloads.size(); s++) {
                                            GDownloadInfo info = downloads.get(s);
                                            long downloadInfoCourseId = info.getId();
                                            // A mission is matched when its course id value equals
                                            // the download record's id; each matching record adds
                                            // the mission to downloaded once more.
                                            if (mission.getCourseIdValue() == downloadInfoCourseId) {
                                                mission.setDescription(info.getFileSavePath());
                                                mission.setProgress(info.getState());
                                                downloaded.add(mission);
                                            }
                                        }
                                    }
                                    missions.add(mission);
                                    // Price kind 1 puts a mission in learningMissions; it is also
                                    // playable only if it is featured.
                                    if (mission.getPriceKind() == 1) {
                                        learningMissions.add(mission);
                                    }
                                    if (mission.getPriceKind() == 1 && mission.isFeatured()) {
                                        playableMissions.add(mission);
                                    }

                                    // Every mission gets a knowledge list, which is empty when
                                    // listKnowledge is missing.
                                    List<Knowledge> knowledges = new ArrayList<Knowledge>();
                                    JSONArray knowledgeArray = lesObj.optJSONArray("listKnowledge");
                                    if (knowledgeArray != null && knowledgeArray.length() > 0) {
                                        for (int l = 0; l < knowledgeArray.length(); l++) {
                                            JSONObject knowledgeObj = knowledgeArray.optJSONObject(l);
                                            Knowledge knowledge = new Knowledge();
                                            knowledge.setTitle(knowledgeObj.optString("knowledgeTitle"));
                                            knowledge.setStatus(knowledgeObj.optLong("knowledgeStatus"));
                                            knowledge.setId(knowledgeObj.optLong("knowledgeId"));
                                            knowledges.add(knowledge);
                                        }
                                    }

                                    mission.setItems(knowledges);
                                    // listPractise is read as a single object, not an array, and
                                    // becomes the mission's owner.
                                    if (!lesObj.isNull("listPractise")) {
                                        JSONObject practiseObj = lesObj.optJSONObject("listPractise");
                                        PractiseInfo practise = new PractiseInfo(practiseObj.optString("paperId"), practiseObj.optString("projectId"),
                                                practiseObj.optString("subjectId"));
                                        mission.setOwner(practise);
                                    }
                                    // listLive is likewise one object; only liveId, projectId and
                                    // subjectId are copied from it.
                                    if (!lesObj.isNull("listLive")) {
                                        JSONObject liveObj = lesObj.optJSONObject("listLive");
                                        LiveInfo info = new LiveInfo();
                                        info.liveId = liveObj.optInt("liveId");
                                        info.projectId = liveObj.optString("projectId");
                                        info.subjectId = liveObj.optString("subjectId");
                                        mission.setLiveInfo(info);
                                    }

                                }
                                // downloadedMissions is replaced only when some mission matched;
                                // otherwise the section keeps its own value.
                                if (downloaded.size() > 0) section.downloadedMissions = downloaded; // 已缓存的课程列表
                                section.setDetailList(missions);
                            }
                            // A section with any downloaded mission also goes into
                            // sectionsWithMission, while sections keeps all of them in order.
                            if (section.downloadedMissions.size() > 0) {
                                sectionsWithMission.add(section);
                            }
                            sections.add(section);
                        }
                        if (sectionsWithMission.size() > 0) {
                            currentSeries.downloadedSections = sectionsWithMission;
                        }
                        currentSeries.setSections(sections);
                    }
                    // Checked even when listChapter was missing, in which case no sections are set
                    // on the series here.
                    if (currentSeries.downloadedSections.size() > 0) {
                        chapters.add(currentSeries);
                    }
                    // Every series goes into series, so tikuCourseInfo's chapter list covers all
                    // of them.
                    series.add(currentSeries);
                }
            }
            if (chapters.size() > 0) {
                courseInfo.setChapters(chapters);
            } else {
                courseInfo = null;
            }
        } catch (Exception e) {
            // The exception is only printed; status keeps the value set from the response.
            e.printStackTrace();
        }

    }

    /**
     * Must be set before the response arrives; it is checked each time parseCourseInfo runs,
     * including calls from loadCachedCourse.
     */
    public final void setUseCache(boolean flag) {
        useCache = flag;
    }


    @Override
    public final boolean parse(String json) {
        if (json != null) {
            // All stored download records are loaded on each parse and passed in as the list to
            // match.
            parseCourseInfo(json, GreenDaoUtils.getDownloadDao(context).loadAll());
        }
        // Always returns true; null input is ignored.
        return true;
    }

    @Override
    protected final Map<String, String> getParams() {

        this.url = CourseUrls.COURSE_URL;
        return params;
    }

    public final List<CourseChapter> getSeries() {
        return series;
    }


    public void cacheCourse() {
        // Writes the raw response under the file name for the current courseId; an empty rawJson
        // writes nothing.
        if (rawJson.length() > 0) {
            FileUtils.write(context, FileNameUtils.courseCacheName(courseId),
                    rawJson.getBytes());
            byte[] cache = FileUtils.read(context,
                    FileNameUtils.courseCacheName(courseId));
            if (cache != null) {
            }
        }
    }

    /**
     * With useCache still true, parse would only rewrite the cache and build nothing, so clear
     * that flag before calling this.
     */
    public final boolean loadCachedCourse() {
        byte[] cache = FileUtils.read(context,
                FileNameUtils.courseCacheName(courseId));
        // Files of 5 bytes or fewer count as no cache and give false.
        if (cache != null && cache.length > 5) {
            try {
                parse(new String(cache));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Returns true once a large enough file was read, whether or not its parse succeeded.
            return true;
        }
        return false;
    }

}
