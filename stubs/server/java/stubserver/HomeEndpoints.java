// Stands in for the app's backend server: the home screen (Home), start-up user info and account
// (User) and the learning statistics and check-ins (Option), from home.json, the subjects and
// courses of courses.json and the users' in-memory state.
package stubserver;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.MonthDay;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.temporal.TemporalAdjusters;
import java.time.DayOfWeek;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeEndpoints {

    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyyMMdd");

    static void register(final StubServer s) {
        // User/getLoginInfo: the account menu items and {subjects, subjectId, subjectName,
        // consultMode, consultUrl}; works without login.
        s.on("User", "getLoginInfo", r -> {
            JSONObject home = s.store.seed("home");
            JSONArray subjects = subjects(s);
            String sid = subjectId(s, r);
            JSONObject info = new JSONObject()
                    .put("subjects", subjects)
                    .put("subjectId", sid)
                    .put("subjectName", subjectName(subjects, sid))
                    .put("consultMode", home.getJSONObject("consult").getInt("mode"))
                    .put("consultUrl", StaticEndpoints.url(s, home.getJSONObject("consult").getString("url")));
            return StubServer.ok(new JSONObject().put("accountItems", home.getJSONArray("account_items"))
                    .put("userInfo", info));
        });
        // User/getUserInfo: {vipType, scoreStatus (1 once the user rated the app)}.
        s.on("User", "getUserInfo", r -> {
            Store.User u = r.user();
            if (u == null) {
                return StubServer.fail(104, "请先登录");
            }
            return StubServer.ok(new JSONObject().put("vipType", u.info.optInt("vip_type"))
                    .put("scoreStatus", Boolean.TRUE.equals(u.state.get("rated")) ? 1 : 0));
        });
        // User/setRated: the user rated the app.
        s.on("User", "setRated", r -> {
            Store.User u = r.user();
            if (u == null) {
                return StubServer.fail(104, "请先登录");
            }
            u.state.put("rated", Boolean.TRUE);
            return StubServer.ok(new JSONObject().put("scoreStatus", 1));
        });

        // Home/getSubjects: {subjects:[{id,name}]} of the default project.
        s.on("Home", "getSubjects", r -> StubServer.ok(new JSONObject().put("subjects", subjects(s))));
        // Home/getHomeData (subject_id, refresh): the home screen of the subject (else the user's,
        // else the first) with the user's check-in, letters and exam time.
        s.on("Home", "getHomeData", r -> StubServer.ok(homeData(s, r)));
        // Home/getExamList (subject_id): {list:[{title, starLevel, subItems, shareUrl}]}; the n-th
        // point shares the page zcsws/kaodian/<subject>/<n>.
        s.on("Home", "getExamList", r -> {
            String sid = subjectId(s, r);
            JSONArray seed = section(s, sid).optJSONArray("exam_items");
            JSONArray list = new JSONArray();
            for (int i = 0; seed != null && i < seed.length(); i++) {
                list.put(new JSONObject(seed.getJSONObject(i).toString())
                        .put("shareUrl", StaticEndpoints.url(s, "pages/zcsws/kaodian/" + sid + "/" + (i + 1))));
            }
            return StubServer.ok(new JSONObject().put("list", list));
        });
        // Home/getPopupAd (position, subject_id): {ad:{id,title,imageUrl,url}} of the first ad of
        // the position shown for the subject today, else {ad:null}.
        s.on("Home", "getPopupAd", r -> {
            String sid = subjectId(s, r);
            String today = LocalDate.now().toString();
            JSONArray ads = s.store.seed("home").getJSONArray("popup_ads");
            for (int i = 0; i < ads.length(); i++) {
                JSONObject a = ads.getJSONObject(i);
                if (String.valueOf(a.getInt("position")).equals(r.param("position"))
                        && ("0".equals(a.getString("subject_id")) || sid.equals(a.getString("subject_id")))
                        && a.getString("start_date").compareTo(today) <= 0
                        && a.getString("end_date").compareTo(today) >= 0) {
                    return StubServer.ok(new JSONObject().put("ad", new JSONObject().put("id", a.getInt("id"))
                            .put("title", a.getString("title")).put("imageUrl", StaticEndpoints.url(s, a.getString("image_url")))
                            .put("url", StaticEndpoints.url(s, a.getString("url")))));
                }
            }
            return StubServer.ok(new JSONObject().put("ad", JSONObject.NULL));
        });
        // Home/getMoreFunction: {url}.
        s.on("Home", "getMoreFunction", r -> StubServer.ok(new JSONObject()
                .put("url", StaticEndpoints.url(s, s.store.seed("home").getString("more_function_url")))));
        // Home/readInfo (info_id): marks the letter read for the user.
        s.on("Home", "readInfo", r -> {
            Store.User u = r.user();
            if (u == null) {
                return StubServer.fail(104, "请先登录");
            }
            readInfos(u).add(Long.parseLong(r.param("info_id")));
            return StubServer.ok(null);
        });

        // User/signIn: today's check-in; status 101 when already checked in. {continuousDays}.
        s.on("User", "signIn", r -> {
            Store.User u = r.user();
            if (u == null) {
                return StubServer.fail(104, "请先登录");
            }
            TreeSet<String> days = checkins(u);
            if (!days.add(LocalDate.now().toString())) {
                return StubServer.fail(101, "今天已经签到过了");
            }
            int streak = streak(days);
            return new JSONObject().put("status", 100).put("ret", "签到成功，已连续签到" + streak + "天")
                    .put("data", new JSONObject().put("continuousDays", streak)).toString();
        });
        // Option/getSignStatus: {is_sign, continuous_days, total_days, date} of today.
        s.on("Option", "getSignStatus", r -> {
            Store.User u = r.user();
            if (u == null) {
                return StubServer.fail(104, "请先登录");
            }
            TreeSet<String> days = checkins(u);
            String today = LocalDate.now().toString();
            return StubServer.ok(new JSONObject().put("is_sign", days.contains(today) ? 1 : 0)
                    .put("continuous_days", streak(days)).put("total_days", days.size()).put("date", today));
        });
        // Option/uploadStudyRecord (name "<user>_<yyyyMMdd>", content lines "type,start,duration"):
        // the day's study time becomes the sum of the file's durations.
        s.on("Option", "uploadStudyRecord", r -> {
            Store.User u = r.user();
            if (u == null) {
                return StubServer.fail(104, "请先登录");
            }
            String name = r.param("name");
            String day = name.substring(name.lastIndexOf('_') + 1);
            long ms = 0;
            for (String line : r.param("content").split("\n")) {
                String[] f = line.trim().split(",");
                if (f.length == 3) {
                    ms += Long.parseLong(f[2].trim());
                }
            }
            studyDays(u).put(day, ms);
            return StubServer.ok(null);
        });
        // Option/getLearnTime: this week's records {date, time ms}, max_time (s), beat_percent,
        // recommend_time and average_time (s a day), total_time (s, before today); a guest has no
        // time of his own.
        s.on("Option", "getLearnTime", r -> {
            Store.User u = r.user();
            LocalDate monday = LocalDate.now().with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY));
            JSONArray records = new JSONArray();
            long max = 0;
            for (int i = 0; u != null && i < 7; i++) {
                String day = monday.plusDays(i).format(DAY);
                Long ms = studyDays(u).get(day);
                if (ms != null) {
                    records.put(new JSONObject().put("date", day).put("time", ms));
                    max = Math.max(max, ms / 1000);
                }
            }
            long mine = u == null ? 0 : weekSeconds(u, monday);
            long sum = 0;
            int others = 0;
            int beaten = 0;
            for (Store.User o : s.store.users()) {
                long t = weekSeconds(o, monday);
                sum += t;
                if (u == null || o.id != u.id) {
                    others++;
                    if (t < mine) {
                        beaten++;
                    }
                }
            }
            int percent = others == 0 ? (mine > 0 ? 100 : 0) : beaten * 100 / others;
            // The app adds today's own sessions to the total, so it counts the days before today.
            long total = 0;
            String today = LocalDate.now().format(DAY);
            for (Map.Entry<String, Long> e : u == null ? Collections.<String, Long>emptyMap().entrySet()
                    : studyDays(u).entrySet()) {
                total += e.getKey().compareTo(today) < 0 ? e.getValue() / 1000 : 0;
            }
            return StubServer.ok(new JSONObject().put("records", records).put("max_time", max)
                    .put("beat_percent", percent)
                    .put("recommend_time", s.store.seed("home").getInt("recommend_time"))
                    .put("average_time", sum / s.store.users().size() / 7).put("total_time", total));
        });
        // Option/getStudyDays: {days} with study time.
        s.on("Option", "getStudyDays", r -> {
            Store.User u = r.user();
            if (u == null) {
                return StubServer.fail(104, "请先登录");
            }
            int days = 0;
            for (long ms : studyDays(u).values()) {
                if (ms > 0) {
                    days++;
                }
            }
            return StubServer.ok(new JSONObject().put("days", days));
        });
        // Option/getProblemCount: {count} of the questions the user answered (kept by the
        // question bank's endpoints).
        s.on("Option", "getProblemCount", r -> {
            Store.User u = r.user();
            if (u == null) {
                return StubServer.fail(104, "请先登录");
            }
            return StubServer.ok(new JSONObject().put("count", TikuEndpoints.answers(u).size()));
        });
    }

    private static JSONObject homeData(StubServer s, Request r) throws JSONException {
        JSONObject home = s.store.seed("home");
        String sid = subjectId(s, r);
        JSONObject sec = section(s, sid);
        Store.User u = r.user();
        JSONObject d = new JSONObject();
        JSONArray lives = lives(s, sec, u);
        JSONArray ads = new JSONArray();
        JSONArray seedAds = sec.optJSONArray("ads");
        for (int i = 0; seedAds != null && i < seedAds.length(); i++) {
            JSONObject a = seedAds.getJSONObject(i);
            JSONObject ad = item(s, a);
            ad.put("courseId", a.optString("course_id")).put("liveId", a.optLong("live_id"));
            // liveState 1: the live of lives.json is on now
            JSONObject live = LiveEndpoints.seedLive(s, a.optString("live_id"));
            if (live != null) {
                ad.put("liveState", LiveEndpoints.live(s, live, u).getInt("nowStatus") == 3 ? 1 : 0);
            }
            ads.put(ad);
        }
        JSONArray recommend = new JSONArray();
        JSONArray seedRec = sec.optJSONArray("recommend");
        for (int i = 0; seedRec != null && i < seedRec.length(); i++) {
            recommend.put(item(s, seedRec.getJSONObject(i)));
        }
        d.put("subjectId", sid).put("adList", ads).put("liveList", lives).put("recommendList", recommend)
                .put("courseList", courses(s, sid))
                .put("kaojingTitle", sec.optString("kaojing_title")).put("kaojingUrl", StaticEndpoints.url(s, sec.optString("kaojing_url")))
                .put("examTime", examTime(u, sec)).put("vipUrl", StaticEndpoints.url(s, home.getString("vip_url")));
        AccountEndpoints.putRegisterReward(s, d);
        if (u != null) {
            TreeSet<String> days = checkins(u);
            d.put("vipType", u.info.optInt("vip_type"))
                    .put("isSigned", days.contains(LocalDate.now().toString()) ? 1 : 0)
                    .put("continuousDays", streak(days))
                    .put("pushOpen", Boolean.FALSE.equals(u.state.get("push_open")) ? 0 : 1);
            JSONArray letters = home.getJSONArray("letters");
            int unread = 0;
            for (int i = 0; i < letters.length(); i++) {
                JSONObject l = letters.getJSONObject(i);
                if (!readInfos(u).contains(l.getLong("id"))) {
                    if (unread == 0) {
                        d.put("letter", new JSONObject().put("id", l.getLong("id")).put("type", 2)
                                .put("title", l.getString("title")).put("url", StaticEndpoints.url(s, l.getString("url"))).put("clickable", 1));
                    }
                    unread++;
                }
            }
            d.put("unreadCount", unread);
        }
        return d;
    }

    /** A home item {id,type,title,imageUrl,url,clickable} of a seed entry. */
    private static JSONObject item(StubServer s, JSONObject a) throws JSONException {
        return new JSONObject().put("id", a.getLong("id")).put("type", a.getInt("type"))
                .put("title", a.getString("title")).put("imageUrl", StaticEndpoints.url(s, a.optString("image_url")))
                .put("url", StaticEndpoints.url(s, a.optString("url"))).put("clickable", a.optInt("clickable"));
    }

    /**
     * The subject's lives with times from now: starts start_in_days ahead at start_hour; status
     * as the live list gives it (LiveEndpoints.status); countBespeak adds the bookings made on the
     * server.
     */
    private static JSONArray lives(StubServer s, JSONObject sec, Store.User u) throws JSONException {
        JSONArray out = new JSONArray();
        JSONArray seed = sec.optJSONArray("lives");
        for (int i = 0; seed != null && i < seed.length(); i++) {
            JSONObject l = seed.getJSONObject(i);
            long start = LocalDate.now().plusDays(l.getInt("start_in_days")).atTime(l.getInt("start_hour"), 0)
                    .atZone(ZoneId.systemDefault()).toEpochSecond();
            long end = start + l.getInt("minutes") * 60L;
            Set<Integer> booked = CourseEndpoints.liveBookings(s).get(String.valueOf(l.getLong("liveId")));
            int status = LiveEndpoints.status(start, end, u != null && booked != null && booked.contains(u.id),
                    l.has("vid"));
            out.put(new JSONObject().put("liveId", l.getLong("liveId")).put("title", l.getString("title"))
                    .put("teacherName", l.getString("teacherName")).put("startTime", start).put("endTime", end)
                    .put("nowStatus", status).put("price", l.getDouble("price")).put("vid", l.optString("vid"))
                    .put("countBespeak", l.getInt("book_base") + (booked == null ? 0 : booked.size())));
        }
        return out;
    }

    /** The courses of the subject in courses.json. */
    private static JSONArray courses(StubServer s, String sid) throws JSONException {
        JSONArray out = new JSONArray();
        JSONArray courses = defaultProject(s).getJSONArray("courses");
        for (int i = 0; i < courses.length(); i++) {
            if (sid.equals(courses.getJSONObject(i).getString("subjectId"))) {
                out.put(courses.getJSONObject(i));
            }
        }
        return out;
    }

    /** The user's exam date (user.state "exam_date", yyyy-MM-dd) else the subject's next exam_day, 9:00, epoch s. */
    private static long examTime(Store.User u, JSONObject sec) {
        LocalDate date;
        Object own = u == null ? null : u.state.get("exam_date");
        if (own instanceof String) {
            date = LocalDate.parse((String) own);
        } else {
            MonthDay day = MonthDay.parse("--" + sec.optString("exam_day", "11-07"));
            date = day.atYear(LocalDate.now().getYear());
            if (date.isBefore(LocalDate.now())) {
                date = day.atYear(LocalDate.now().getYear() + 1);
            }
        }
        return LocalDateTime.of(date, java.time.LocalTime.of(9, 0)).atZone(ZoneId.systemDefault()).toEpochSecond();
    }

    /** The subjects of the default project of courses.json, as [{id,name}]. */
    static JSONArray subjects(StubServer s) throws JSONException {
        JSONArray out = new JSONArray();
        JSONArray seed = defaultProject(s).getJSONArray("subjects");
        for (int i = 0; i < seed.length(); i++) {
            out.put(new JSONObject().put("id", seed.getJSONObject(i).getInt("sid"))
                    .put("name", seed.getJSONObject(i).getString("sname")));
        }
        return out;
    }

    private static JSONObject defaultProject(StubServer s) throws JSONException {
        JSONObject seed = s.store.seed("courses");
        JSONArray projects = seed.getJSONArray("projects");
        for (int i = 0; i < projects.length(); i++) {
            if (projects.getJSONObject(i).getString("project_id").equals(seed.getString("default_project"))) {
                return projects.getJSONObject(i);
            }
        }
        return projects.getJSONObject(0);
    }

    /** subject_id of the request, else the user's subject, else the first one (ids that exist only). */
    private static String subjectId(StubServer s, Request r) throws JSONException {
        JSONArray subjects = subjects(s);
        String id = r.param("subject_id");
        if (subjectName(subjects, id) == null) {
            Store.User u = r.user();
            id = u == null ? null : u.subjectId;
        }
        return subjectName(subjects, id) != null ? id : String.valueOf(subjects.getJSONObject(0).getInt("id"));
    }

    private static String subjectName(JSONArray subjects, String id) throws JSONException {
        for (int i = 0; i < subjects.length(); i++) {
            if (String.valueOf(subjects.getJSONObject(i).getInt("id")).equals(id)) {
                return subjects.getJSONObject(i).getString("name");
            }
        }
        return null;
    }

    private static JSONObject section(StubServer s, String sid) throws JSONException {
        JSONObject sec = s.store.seed("home").getJSONObject("subjects").optJSONObject(sid);
        return sec == null ? new JSONObject() : sec;
    }

    /** The user's check-in days, yyyy-MM-dd (user.state "checkins"). */
    @SuppressWarnings("unchecked")
    public static TreeSet<String> checkins(Store.User u) {
        TreeSet<String> days = (TreeSet<String>) u.state.get("checkins");
        if (days == null) {
            days = new TreeSet<String>();
            u.state.put("checkins", days);
        }
        return days;
    }

    /** Days in a row checked in up to today, or up to yesterday while today is still open. */
    public static int streak(TreeSet<String> days) {
        LocalDate d = LocalDate.now();
        if (!days.contains(d.toString())) {
            d = d.minusDays(1);
        }
        int n = 0;
        while (days.contains(d.toString())) {
            n++;
            d = d.minusDays(1);
        }
        return n;
    }

    /** The user's study time per day, yyyyMMdd -> ms (user.state "study_days"). */
    @SuppressWarnings("unchecked")
    public static TreeMap<String, Long> studyDays(Store.User u) {
        TreeMap<String, Long> days = (TreeMap<String, Long>) u.state.get("study_days");
        if (days == null) {
            days = new TreeMap<String, Long>();
            u.state.put("study_days", days);
        }
        return days;
    }

    private static long weekSeconds(Store.User u, LocalDate monday) {
        long t = 0;
        for (int i = 0; i < 7; i++) {
            Long ms = studyDays(u).get(monday.plusDays(i).format(DAY));
            t += ms == null ? 0 : ms / 1000;
        }
        return t;
    }

    /** Ids of the letters the user read (user.state "read_infos"). */
    @SuppressWarnings("unchecked")
    public static Set<Long> readInfos(Store.User u) {
        Set<Long> ids = (Set<Long>) u.state.get("read_infos");
        if (ids == null) {
            ids = new HashSet<Long>();
            u.state.put("read_infos", ids);
        }
        return ids;
    }
}
