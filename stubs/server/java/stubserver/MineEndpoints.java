// Stands in for the app's backend server: the mine tab's pages: check-in details, emblems, the
// sentence of the day and its likes, coupons (Option), system messages and ranks (Index),
// settings and feedback (Setting), from mine.json, the letters of home.json and the users'
// in-memory state (check-ins, study time, answers).
package stubserver;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MineEndpoints {

    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyyMMdd");

    static void register(final StubServer s) {
        // Option/getSignDetails (start_date, end_date yyyyMMdd; through the end date's month):
        // sign_list, the user's check-in days {is_sign, continuous_days, total_days, date
        // yyyy-MM-dd}; activity_list, the monthly activity days {name, start_time, end_time, url,
        // date yyyyMMdd}; current, the range's last day; restrict {date: start_date}.
        s.on("Option", "getSignDetails", r -> {
            Store.User u = r.user();
            if (u == null) {
                return StubServer.fail(104, "请先登录");
            }
            LocalDate start = LocalDate.parse(r.param("start_date"), DAY);
            LocalDate end = LocalDate.parse(r.param("end_date"), DAY).withDayOfMonth(1).plusMonths(1);
            TreeSet<String> days = HomeEndpoints.checkins(u);
            JSONArray signs = new JSONArray();
            for (String d : days) {
                LocalDate day = LocalDate.parse(d);
                if (!day.isBefore(start) && day.isBefore(end)) {
                    signs.put(signInfo(days, day));
                }
            }
            JSONArray acts = new JSONArray();
            JSONArray seed = s.store.seed("mine").getJSONArray("activities");
            for (LocalDate m = start.withDayOfMonth(1); m.isBefore(end); m = m.plusMonths(1)) {
                for (int i = 0; i < seed.length(); i++) {
                    JSONObject a = seed.getJSONObject(i);
                    LocalDate day = m.withDayOfMonth(Math.min(a.getInt("day"), m.lengthOfMonth()));
                    if (!day.isBefore(start) && day.isBefore(end)) {
                        long t = day.atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
                        acts.put(new JSONObject().put("name", a.getString("name")).put("start_time", t)
                                .put("end_time", t + 86399).put("date", day.format(DAY))
                                .put("url", s.baseUrl() + "Page/activity/" + a.getInt("id")));
                    }
                }
            }
            return StubServer.ok(new JSONObject().put("sign_list", signs).put("activity_list", acts)
                    .put("current", signInfo(days, end.minusDays(1)))
                    .put("restrict", new JSONObject().put("date", start.format(DAY))));
        });
        // Option/getEmblems: {emblem_wall_url, list:[{name, icon, count, color_type}]}; count =
        // the user's check-in days, current streak, answered questions or study days, over step.
        s.on("Option", "getEmblems", r -> {
            Store.User u = r.user();
            if (u == null) {
                return StubServer.fail(104, "请先登录");
            }
            JSONArray seed = s.store.seed("mine").getJSONArray("emblems");
            JSONArray list = new JSONArray();
            for (int i = 0; i < seed.length(); i++) {
                JSONObject e = seed.getJSONObject(i);
                list.put(new JSONObject().put("name", e.getString("name")).put("icon", "")
                        .put("color_type", e.getInt("color_type"))
                        .put("count", measure(u, e.getString("kind")) / e.getInt("step")));
            }
            return StubServer.ok(new JSONObject().put("list", list).put("emblem_wall_url", s.baseUrl() + "Page/emblems"));
        });
        // Option/getIncentiveWord: the day's sentence {id, content, like_count, like_status}.
        s.on("Option", "getIncentiveWord", r -> {
            JSONArray words = s.store.seed("mine").getJSONArray("words");
            JSONObject w = words.getJSONObject(LocalDate.now().getDayOfYear() % words.length());
            Set<Integer> likes = likes(s, w.getString("id"));
            Store.User u = r.user();
            return StubServer.ok(new JSONObject().put("id", w.getString("id")).put("content", w.getString("content"))
                    .put("like_count", w.getInt("likes") + likes.size())
                    .put("like_status", u != null && likes.contains(u.id) ? 1 : 0));
        });
        // Option/likeIncentiveWord (word_id): once per user.
        s.on("Option", "likeIncentiveWord", r -> {
            Store.User u = r.user();
            if (u == null) {
                return StubServer.fail(104, "请先登录");
            }
            if (!likes(s, r.param("word_id")).add(u.id)) {
                return StubServer.fail(101, "已经点过赞了");
            }
            return StubServer.ok(null);
        });
        // Option/getMyCoupons: {unused, used, expired} of [{name, amount, condition, start_time,
        // end_time}]; each seed coupon belongs to every user, used by the users in used_by.
        s.on("Option", "getMyCoupons", r -> {
            Store.User u = r.user();
            if (u == null) {
                return StubServer.fail(104, "请先登录");
            }
            JSONArray seed = s.store.seed("mine").getJSONArray("coupons");
            JSONObject out = new JSONObject().put("unused", new JSONArray()).put("used", new JSONArray())
                    .put("expired", new JSONArray());
            long now = System.currentTimeMillis() / 1000;
            for (int i = 0; i < seed.length(); i++) {
                JSONObject c = seed.getJSONObject(i);
                long start = LocalDate.now().plusDays(c.getInt("start_in_days")).atStartOfDay(ZoneId.systemDefault())
                        .toEpochSecond();
                long end = start + c.getInt("valid_days") * 86400L - 1;
                boolean used = false;
                JSONArray by = c.getJSONArray("used_by");
                for (int j = 0; j < by.length(); j++) {
                    used |= by.getInt(j) == u.id;
                }
                out.getJSONArray(used ? "used" : end < now ? "expired" : "unused").put(new JSONObject()
                        .put("name", c.getString("name")).put("amount", c.getString("amount"))
                        .put("condition", c.getString("condition")).put("start_time", start).put("end_time", end));
            }
            return StubServer.ok(out);
        });

        // Index/getInfoList (page, 10 a page): the letters of home.json {id, title, content, type
        // (2: a page at url, 1: content), url, time, is_read}, newest first.
        s.on("Index", "getInfoList", r -> {
            Store.User u = r.user();
            if (u == null) {
                return StubServer.fail(104, "请先登录");
            }
            JSONArray letters = s.store.seed("home").getJSONArray("letters");
            JSONArray list = new JSONArray();
            int from = (Integer.parseInt(r.param("page")) - 1) * 10;
            for (int i = from; i < letters.length() && i < from + 10; i++) {
                JSONObject l = letters.getJSONObject(i);
                list.put(new JSONObject().put("id", l.getLong("id")).put("title", l.getString("title"))
                        .put("content", l.optString("content")).put("url", StaticEndpoints.url(s, l.getString("url")))
                        .put("type", l.getString("url").isEmpty() ? 1 : 2)
                        .put("time", System.currentTimeMillis() / 1000 - l.getInt("days_ago") * 86400L)
                        .put("is_read", HomeEndpoints.readInfos(u).contains(l.getLong("id")) ? 1 : 0));
            }
            return StubServer.ok(new JSONObject().put("list", list));
        });
        // Index/getStudyTimeRank (range yesterday / lastweek / all): seconds studied.
        s.on("Index", "getStudyTimeRank", r -> rank(s, r, false));
        // Index/getDoCountRank (range): questions answered ("all": the distinct questions).
        s.on("Index", "getDoCountRank", r -> rank(s, r, true));

        // Setting/getConfig: {hotline}.
        s.on("Setting", "getConfig", r -> StubServer.ok(s.store.seed("mine").getJSONObject("config")));
        // Setting/setPush (push_status "2" on, "1" off): read back as the home data's pushOpen.
        s.on("Setting", "setPush", r -> {
            Store.User u = r.user();
            if (u == null) {
                return StubServer.fail(104, "请先登录");
            }
            u.state.put("push_open", "2".equals(r.param("push_status")));
            return StubServer.ok(null);
        });
        // Setting/getFeedbackList (page, 20 a page): the user's thread {type "1", content, reply,
        // time}, oldest first.
        s.on("Setting", "getFeedbackList", r -> {
            Store.User u = r.user();
            if (u == null) {
                return StubServer.fail(104, "请先登录");
            }
            List<JSONObject> all = feedback(s, u);
            JSONArray list = new JSONArray();
            int from = (Integer.parseInt(r.param("page")) - 1) * 20;
            for (int i = from; i < all.size() && i < from + 20; i++) {
                list.put(all.get(i));
            }
            return new JSONObject().put("status", 100).put("ret", list.length() == 0 ? "暂无更多反馈" : "ok")
                    .put("data", new JSONObject().put("list", list)).toString();
        });
        // Setting/sendFeedback (content, version, device).
        s.on("Setting", "sendFeedback", r -> {
            Store.User u = r.user();
            if (u == null) {
                return StubServer.fail(104, "请先登录");
            }
            String content = r.param("content");
            if (content == null || content.trim().isEmpty()) {
                return StubServer.fail(101, "反馈内容不能为空");
            }
            feedback(s, u).add(new JSONObject().put("type", "1").put("content", content.trim()).put("reply", "")
                    .put("time", System.currentTimeMillis() / 1000));
            return StubServer.ok(null);
        });

        // Page/emblems, Page/activity/<id> and Page/rules: the pages the check-in screen links to.
        s.onBytes("Page", "text/html; charset=UTF-8", (r, sub) -> {
            JSONObject mine = s.store.seed("mine");
            StringBuilder body = new StringBuilder();
            if (sub.equals("rules")) {
                JSONArray rules = mine.getJSONArray("sign_rules");
                for (int i = 0; i < rules.length(); i++) {
                    body.append("<p>").append(i + 1).append(". ").append(rules.getString(i)).append("</p>");
                }
                return ("<html><body>" + body + "</body></html>").getBytes(java.nio.charset.StandardCharsets.UTF_8);
            }
            JSONArray items = mine.getJSONArray(sub.equals("emblems") ? "emblems" : "activities");
            for (int i = 0; i < items.length(); i++) {
                JSONObject o = items.getJSONObject(i);
                if (sub.equals("emblems") || sub.equals("activity/" + o.getInt("id"))) {
                    body.append("<p>").append(o.getString("name")).append("</p>");
                }
            }
            return body.length() == 0 ? null
                    : ("<html><body>" + body + "</body></html>").getBytes(java.nio.charset.StandardCharsets.UTF_8);
        });
    }

    /** The check-in info of a day: signed, streak and total up to that day. */
    private static JSONObject signInfo(TreeSet<String> days, LocalDate day) throws JSONException {
        int streak = 0;
        for (LocalDate d = day; days.contains(d.toString()); d = d.minusDays(1)) {
            streak++;
        }
        return new JSONObject().put("is_sign", days.contains(day.toString()) ? 1 : 0).put("continuous_days", streak)
                .put("total_days", days.headSet(day.toString(), true).size()).put("date", day.toString());
    }

    private static int measure(Store.User u, String kind) {
        switch (kind) {
        case "checkin":
            return HomeEndpoints.checkins(u).size();
        case "streak":
            return HomeEndpoints.streak(HomeEndpoints.checkins(u));
        case "answers":
            return TikuEndpoints.answers(u).size();
        default:
            int days = 0;
            for (long ms : HomeEndpoints.studyDays(u).values()) {
                days += ms > 0 ? 1 : 0;
            }
            return days;
        }
    }

    /**
     * {list}: the user's own entry first {user_id, nickname, avatar, score (-1: none), rank},
     * then every user with a score, highest first.
     */
    private static String rank(StubServer s, Request r, boolean count) throws JSONException {
        Store.User me = r.user();
        if (me == null) {
            return StubServer.fail(104, "请先登录");
        }
        String range = r.param("range");
        LocalDate today = LocalDate.now();
        LocalDate monday = today.with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY)).minusWeeks(1);
        final Map<Integer, Long> scores = new HashMap<Integer, Long>();
        for (Store.User u : s.store.users()) {
            long score = 0;
            if (count && "all".equals(range)) {
                score = TikuEndpoints.answers(u).size();
            } else {
                for (Map.Entry<String, Long> e : (count ? TikuEndpoints.answerDays(u) : HomeEndpoints.studyDays(u)).entrySet()) {
                    LocalDate d = LocalDate.parse(e.getKey(), DAY);
                    boolean in = "yesterday".equals(range) ? d.equals(today.minusDays(1))
                            : "lastweek".equals(range) ? !d.isBefore(monday) && d.isBefore(monday.plusWeeks(1))
                            : true;
                    score += in ? (count ? e.getValue() : e.getValue() / 1000) : 0;
                }
            }
            if (score > 0) {
                scores.put(u.id, score);
            }
        }
        List<Store.User> ranked = new ArrayList<Store.User>();
        for (Store.User u : s.store.users()) {
            if (scores.containsKey(u.id)) {
                ranked.add(u);
            }
        }
        ranked.sort((a, b) -> Long.compare(scores.get(b.id), scores.get(a.id)));
        JSONArray list = new JSONArray().put(entry(me, scores, ranked.indexOf(me) + 1));
        for (int i = 0; i < ranked.size(); i++) {
            list.put(entry(ranked.get(i), scores, i + 1));
        }
        return StubServer.ok(new JSONObject().put("list", list));
    }

    private static JSONObject entry(Store.User u, Map<Integer, Long> scores, int rank) throws JSONException {
        Long score = scores.get(u.id);
        return new JSONObject().put("user_id", u.id).put("nickname", u.nickname).put("avatar", u.info.optString("avatar"))
                .put("score", score == null ? -1 : score).put("rank", rank);
    }

    /** Users who liked each sentence (server state "mine.likes"). */
    @SuppressWarnings("unchecked")
    private static Set<Integer> likes(StubServer s, String wordId) {
        Map<String, Set<Integer>> all = (Map<String, Set<Integer>>) s.store.state.computeIfAbsent("mine.likes",
                k -> new HashMap<String, Set<Integer>>());
        return all.computeIfAbsent(wordId, k -> new HashSet<Integer>());
    }

    /** The user's feedback thread (user.state "mine.feedback"), seeded from mine.json. */
    @SuppressWarnings("unchecked")
    private static List<JSONObject> feedback(StubServer s, Store.User u) throws JSONException {
        List<JSONObject> list = (List<JSONObject>) u.state.get("mine.feedback");
        if (list == null) {
            list = new ArrayList<JSONObject>();
            JSONArray seed = s.store.seed("mine").getJSONArray("feedback");
            for (int i = 0; i < seed.length(); i++) {
                JSONObject f = seed.getJSONObject(i);
                if (f.getInt("user_id") == u.id) {
                    list.add(new JSONObject().put("type", "1").put("content", f.getString("content"))
                            .put("reply", f.getString("reply"))
                            .put("time", System.currentTimeMillis() / 1000 - f.getInt("time_ago_days") * 86400L));
                }
            }
            u.state.put("mine.feedback", list);
        }
        return list;
    }
}
