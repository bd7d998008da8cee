// Stands in for the app's backend server: one course's details and catalog (Course), its detail
// page (CoursePage/<id>), the video files of its lessons (Video/play|source|vid/<sourceid>) and the
// subscription columns with their comments (CourseSub, and acts on the base URL), from
// courses.json, course_detail.json, the users' orders and their subscriptions.
package stubserver;

import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CourseDetailEndpoints {

    static void register(final StubServer s) {
        // Course/getCourseInfo: the course of course_id with its detail page, intro video and
        // whether the user has paid for it.
        s.on("Course", "getCourseInfo", new StubServer.Handler() {
            @Override
            public String handle(Request r) throws Exception {
                JSONObject c = course(s, r);
                if (c == null) {
                    return StubServer.fail(101, "课程不存在");
                }
                JSONObject d = detail(s, c.getLong("courseId"));
                String video = d == null ? "" : d.optString("video");
                c.put("content", s.baseUrl() + "CoursePage/" + c.getLong("courseId"));
                c.put("video", video.isEmpty() ? "" : s.baseUrl() + "Video/play/" + video);
                return StubServer.ok(new JSONObject().put("courseInfo", c));
            }
        });
        // Course/getCourseInfoForTiku: the course's series -> chapters -> lessons; lessons other
        // than the free trial ones are listed locked until the course is paid.
        s.on("Course", "getCourseInfoForTiku", new StubServer.Handler() {
            @Override
            public String handle(Request r) throws Exception {
                JSONObject c = course(s, r);
                if (c == null) {
                    return StubServer.fail(101, "课程不存在");
                }
                JSONObject d = detail(s, c.getLong("courseId"));
                JSONArray series = new JSONArray();
                JSONArray seed = d == null ? new JSONArray() : d.getJSONArray("series");
                for (int i = 0; i < seed.length(); i++) {
                    JSONObject se = seed.getJSONObject(i);
                    JSONArray chapters = new JSONArray();
                    for (int j = 0; j < se.getJSONArray("chapters").length(); j++) {
                        JSONObject ch = se.getJSONArray("chapters").getJSONObject(j);
                        JSONArray missions = new JSONArray();
                        for (int k = 0; k < ch.getJSONArray("missions").length(); k++) {
                            JSONObject m = ch.getJSONArray("missions").getJSONObject(k);
                            missions.put(new JSONObject().put("missionId", m.getLong("missionId"))
                                    .put("missionName", m.getString("missionName"))
                                    .put("partpath", m.getString("sourceid"))
                                    .put("missionType", 1).put("status", 0)
                                    .put("listentest", m.getString("listentest"))
                                    .put("sewise", new JSONObject().put("enctype", m.optInt("enctype")).put("sourceid", m.getString("sourceid"))));
                        }
                        chapters.put(new JSONObject().put("chapterId", ch.getLong("chapterId"))
                                .put("chapterName", ch.getString("chapterName")).put("listMission", missions));
                    }
                    series.put(new JSONObject().put("seriesId", se.getLong("seriesId"))
                            .put("seriesName", se.getString("seriesName")).put("listChapter", chapters));
                }
                c.put("listSeries", series).put("is_tk_specific", 0).put("isask", 1)
                        .put("courseImg", c.optString("img"));
                return StubServer.ok(new JSONObject().put("courseInfo", c));
            }
        });
        // CourseSub/getCourseList: every column of the subject; CourseSub/getCourseSubList: the
        // columns the user subscribed to.
        for (final String act : new String[] { "getCourseList", "getCourseSubList" }) {
            s.on("CourseSub", act, new StubServer.Handler() {
                @Override
                public String handle(Request r) throws Exception {
                    Store.User u = r.user();
                    if (u == null && act.equals("getCourseSubList")) {
                        return StubServer.fail(104, "请先登录");
                    }
                    JSONArray seed = s.store.seed("course_detail").getJSONArray("columns");
                    JSONArray list = new JSONArray();
                    for (int i = 0; i < seed.length(); i++) {
                        JSONObject c = seed.getJSONObject(i);
                        boolean mine = u != null && subscriptions(u).contains(c.getInt("tk_course_id"));
                        if (String.valueOf(c.getInt("subject_id")).equals(r.param("subject_id"))
                                && (mine || act.equals("getCourseList"))) {
                            list.put(column(s, c, u));
                        }
                    }
                    return StubServer.ok(new JSONObject().put("course_list", list));
                }
            });
        }
        // getCourseInfo (base URL): one column with its parts, its subscriber count and has_sub.
        s.on("", "getCourseInfo", new StubServer.Handler() {
            @Override
            public String handle(Request r) throws Exception {
                JSONObject c = findColumn(s, r.param("course_id"));
                if (c == null) {
                    return StubServer.fail(101, "专栏不存在");
                }
                JSONObject o = column(s, c, r.user());
                JSONArray parts = new JSONArray();
                for (int i = 0; i < c.getJSONArray("parts").length(); i++) {
                    JSONObject p = c.getJSONArray("parts").getJSONObject(i);
                    parts.put(new JSONObject().put("part_id", p.getInt("part_id")).put("name", p.getString("name"))
                            .put("summary", p.getString("summary")).put("tk_course_id", c.getInt("tk_course_id")));
                }
                return StubServer.ok(o.put("part_info", parts));
            }
        });
        // getCourseAppraisalList (base URL): the comments on a column.
        s.on("", "getCourseAppraisalList", new StubServer.Handler() {
            @Override
            public String handle(Request r) throws Exception {
                JSONObject c = findColumn(s, r.param("course_id"));
                if (c == null) {
                    return StubServer.fail(101, "专栏不存在");
                }
                return StubServer.ok(new JSONObject().put("appraisal_list", c.getJSONArray("appraisals")));
            }
        });
        // courseSub (base URL): sub_course 1 subscribes the user to the column, 0 cancels.
        s.on("", "courseSub", new StubServer.Handler() {
            @Override
            public String handle(Request r) throws Exception {
                Store.User u = r.user();
                if (u == null) {
                    return StubServer.fail(104, "请先登录");
                }
                JSONObject c = findColumn(s, r.param("course_id"));
                if (c == null) {
                    return StubServer.fail(101, "专栏不存在");
                }
                boolean sub = "1".equals(r.param("sub_course"));
                if (sub ? !subscriptions(u).add(c.getInt("tk_course_id")) : !subscriptions(u).remove(c.getInt("tk_course_id"))) {
                    return StubServer.fail(101, sub ? "您已订阅该专栏" : "您未订阅该专栏");
                }
                return StubServer.ok(null);
            }
        });
        // CoursePage/<id>: the course's detail page.
        s.onBytes("CoursePage", "text/html; charset=UTF-8", new StubServer.BytesHandler() {
            @Override
            public byte[] handle(Request r, String sub) throws Exception {
                JSONObject c = find(s, sub);
                if (c == null) {
                    return null;
                }
                String html = "<html><body><h3>" + c.getString("courseName") + "</h3><p>"
                        + c.getString("teacherName") + "</p><p>" + c.getString("content") + "</p></body></html>";
                return html.getBytes(StandardCharsets.UTF_8);
            }
        });
        // Video/play|source|vid/<sourceid>: the bytes of a lesson's or intro's video, made from
        // its id (video_size bytes, an mp4 box header then the id repeated), encrypted for an
        // encrypted lesson; a lesson's only for a free lesson or a buyer.
        s.onBytes("Video", "video/mp4", new StubServer.BytesHandler() {
            @Override
            public byte[] handle(Request r, String sub) throws Exception {
                String id = sub.substring(sub.indexOf('/') + 1);
                JSONObject[] lesson = DownloadEndpoints.lesson(s, id);
                if (!known(s, id) || lesson != null && !DownloadEndpoints.served(s, r, lesson)) {
                    return null;
                }
                byte[] b = new byte[s.store.seed("course_detail").getInt("video_size")];
                byte[] head = "\0\0\0\030ftypisom".getBytes(StandardCharsets.ISO_8859_1);
                byte[] fill = id.getBytes(StandardCharsets.UTF_8);
                for (int i = 0; i < b.length; i++) {
                    b[i] = i < head.length ? head[i] : fill[i % fill.length];
                }
                return lesson != null && lesson[1].optInt("enctype") == 1 ? DownloadEndpoints.encryptFile(b, id) : b;
            }
        });
    }

    /** The column's fields the lists show, with its subscribers counted from the users. */
    private static JSONObject column(StubServer s, JSONObject c, Store.User u) throws JSONException {
        int id = c.getInt("tk_course_id");
        int num = c.getInt("sub_num");
        for (Store.User other : s.store.users()) {
            num += subscriptions(other).contains(id) ? 1 : 0;
        }
        JSONObject o = new JSONObject();
        for (String k : new String[] { "tk_course_id", "project_id", "subject_id", "name", "teacher_name", "summary" }) {
            o.put(k, c.get(k));
        }
        return o.put("sub_num", num).put("part_num", c.getJSONArray("parts").length())
                .put("has_sub", u != null && subscriptions(u).contains(id) ? 1 : 0)
                .put("app_thumb", "").put("app_cover_thumb", "");
    }

    private static JSONObject findColumn(StubServer s, String id) throws JSONException {
        JSONArray seed = s.store.seed("course_detail").getJSONArray("columns");
        for (int i = 0; i < seed.length(); i++) {
            if (String.valueOf(seed.getJSONObject(i).getInt("tk_course_id")).equals(id)) {
                return seed.getJSONObject(i);
            }
        }
        return null;
    }

    /** Ids of the columns the user subscribed to (user.state "subscriptions"). */
    @SuppressWarnings("unchecked")
    private static Set<Integer> subscriptions(Store.User u) {
        Set<Integer> set = (Set<Integer>) u.state.get("subscriptions");
        if (set == null) {
            set = new HashSet<Integer>();
            u.state.put("subscriptions", set);
        }
        return set;
    }

    /** A copy of the course of course_id, marked isPurchase for the user, or null. */
    private static JSONObject course(StubServer s, Request r) throws JSONException {
        JSONObject c = find(s, r.param("course_id"));
        if (c == null) {
            return null;
        }
        Store.User u = r.user();
        return c.put("isPurchase", u != null && CourseEndpoints.paid(s, u, c.getString("courseName")) ? "1" : "0");
    }

    /** A copy of the course with that id in any project of courses.json, or null. */
    private static JSONObject find(StubServer s, String id) throws JSONException {
        JSONArray projects = s.store.seed("courses").getJSONArray("projects");
        for (int i = 0; i < projects.length(); i++) {
            JSONArray courses = projects.getJSONObject(i).getJSONArray("courses");
            for (int j = 0; j < courses.length(); j++) {
                if (String.valueOf(courses.getJSONObject(j).getLong("courseId")).equals(id)) {
                    return new JSONObject(courses.getJSONObject(j).toString())
                            .put("projectId", projects.getJSONObject(i).getString("project_id"));
                }
            }
        }
        return null;
    }

    private static JSONObject detail(StubServer s, long courseId) throws JSONException {
        JSONArray list = s.store.seed("course_detail").getJSONArray("courses");
        for (int i = 0; i < list.length(); i++) {
            if (list.getJSONObject(i).getLong("courseId") == courseId) {
                return list.getJSONObject(i);
            }
        }
        return null;
    }

    /**
     * true for an intro video or a lesson's sourceid of course_detail.json, a live's replay or an
     * intro video of tiku.json
     */
    private static boolean known(StubServer s, String id) throws JSONException {
        if (LiveRoomEndpoints.isReplay(s, id)) {
            return true;
        }
        JSONArray tiku = s.store.seed("tiku").getJSONArray("courses");
        for (int i = 0; i < tiku.length(); i++) {
            if (tiku.getJSONObject(i).getString("video").equals("Video/play/" + id)) {
                return true;
            }
        }
        JSONArray list = s.store.seed("course_detail").getJSONArray("courses");
        for (int i = 0; i < list.length(); i++) {
            JSONObject d = list.getJSONObject(i);
            if (!id.isEmpty() && id.equals(d.optString("video"))) {
                return true;
            }
            JSONArray series = d.getJSONArray("series");
            for (int j = 0; j < series.length(); j++) {
                JSONArray chapters = series.getJSONObject(j).getJSONArray("chapters");
                for (int k = 0; k < chapters.length(); k++) {
                    JSONArray missions = chapters.getJSONObject(k).getJSONArray("missions");
                    for (int m = 0; m < missions.length(); m++) {
                        if (missions.getJSONObject(m).getString("sourceid").equals(id)) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }
}
