// Stands in for the app's backend server: the question bank (Tiku): courses and their chapters,
// chapter practice papers, bought / past / mock papers, answers scored by the server, and per
// user the practice answers ("tiku.answers"), favourites ("tiku.favor"), wrong questions
// ("tiku.wrong") and paper records ("tiku.records"), from tiku.json; a handed-in record's shared
// page (report/<record_id>).
package stubserver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TikuEndpoints {

    static void register(final StubServer s) {
        // Tiku/courseList (subject_id): {list:[{id,name,icid,summary,progress,cover,video}]}, the
        // courses of the subject first.
        s.on("Tiku", "courseList", r -> {
            JSONArray list = new JSONArray();
            JSONArray courses = s.store.seed("tiku").getJSONArray("courses");
            List<JSONObject> sorted = new ArrayList<JSONObject>();
            for (int i = 0; i < courses.length(); i++) {
                JSONObject c = courses.getJSONObject(i);
                sorted.add(String.valueOf(c.getInt("subject_id")).equals(r.param("subject_id")) ? 0 : sorted.size(), c);
            }
            for (JSONObject c : sorted) {
                list.put(new JSONObject().put("id", c.getInt("id")).put("name", c.getString("name"))
                        .put("icid", c.getString("icid")).put("summary", c.getString("summary"))
                        .put("cover", c.getString("cover")).put("video", StaticEndpoints.url(s, c.getString("video")))
                        .put("progress", progress(s, r.user(), questionsOf(c.getJSONArray("chapters")))));
            }
            return StubServer.ok(new JSONObject().put("list", list));
        });
        // Tiku/chapterList (course_id): {list:[{id,title,summary,progress,children}]}, progress =
        // % of the chapter's questions the user answered.
        s.on("Tiku", "chapterList", r -> {
            JSONObject c = course(s, Integer.parseInt(r.param("course_id")));
            if (c == null) {
                return StubServer.fail(101, "课程不存在");
            }
            return StubServer.ok(new JSONObject().put("list", chapters(s, r.user(), c.getJSONArray("chapters"))));
        });
        // Tiku/chapterPaper (chapter_id): the practice paper of a chapter or section, with the
        // user's saved answers and favourites.
        s.on("Tiku", "chapterPaper", r -> {
            int id = Integer.parseInt(r.param("chapter_id"));
            JSONObject ch = chapter(s, id);
            if (ch == null) {
                return StubServer.fail(101, "章节不存在");
            }
            Store.User u = r.user();
            JSONArray qs = new JSONArray();
            for (int q : questionsOf(new JSONArray().put(ch))) {
                JSONObject o = new JSONObject(question(s, q).toString());
                o.put("favored", u != null && favor(u).contains(q));
                o.put("user_answer", u == null ? "" : answers(u).getOrDefault(q, ""));
                qs.put(o);
            }
            return StubServer.ok(new JSONObject().put("chapter_id", id).put("paper_type", 0)
                    .put("title", ch.getString("title")).put("duration", 0).put("questions", qs));
        });
        // Tiku/submitPractice (chapter_id or none, question_ids "1,2", answers [{id,answer}]):
        // keeps the answers, a wrong answer goes into the wrong book; {results:[{id,correct}] of
        // every question (question_ids, else the chapter's), right, total}.
        s.on("Tiku", "submitPractice", r -> {
            Store.User u = r.user();
            if (u == null) {
                return StubServer.fail(104, "请先登录");
            }
            List<Integer> qs = new ArrayList<Integer>();
            for (String id : (r.param("question_ids") == null ? "" : r.param("question_ids")).split(",")) {
                if (!id.trim().isEmpty()) {
                    qs.add(Integer.valueOf(id.trim()));
                }
            }
            if (qs.isEmpty()) {
                JSONObject ch = r.param("chapter_id") == null ? null : chapter(s, Integer.parseInt(r.param("chapter_id")));
                if (ch == null) {
                    return StubServer.fail(101, "章节不存在");
                }
                qs = questionsOf(new JSONArray().put(ch));
            }
            JSONArray given = new JSONArray(r.param("answers"));
            for (int i = 0; i < given.length(); i++) {
                JSONObject a = given.getJSONObject(i);
                answers(u).put(a.getInt("id"), a.getString("answer"));
                answerDays(u).merge(java.time.LocalDate.now().format(java.time.format.DateTimeFormatter.BASIC_ISO_DATE), 1L, Long::sum);
            }
            return StubServer.ok(score(s, u, qs, answers(u)));
        });
        // Tiku/favor (question_id, favor 1/0): {favor}.
        s.on("Tiku", "favor", r -> {
            Store.User u = r.user();
            if (u == null) {
                return StubServer.fail(104, "请先登录");
            }
            int q = Integer.parseInt(r.param("question_id"));
            boolean on = "1".equals(r.param("favor"));
            if (on) {
                favor(u).add(q);
            } else {
                favor(u).remove(q);
            }
            return StubServer.ok(new JSONObject().put("favor", on));
        });
        // Tiku/removeWrong (question_id).
        s.on("Tiku", "removeWrong", r -> {
            Store.User u = r.user();
            if (u == null) {
                return StubServer.fail(104, "请先登录");
            }
            if (!wrong(u).remove(Integer.parseInt(r.param("question_id")))) {
                return StubServer.fail(101, "这道题不在错题本里");
            }
            return StubServer.ok(new JSONObject());
        });
        // Tiku/similarQuestions (question_id, tag_id): {questions} with the tag, but not the question.
        s.on("Tiku", "similarQuestions", r -> {
            if (staleSession(r)) {
                return StubServer.fail(104, "登录已过期");
            }
            int q = Integer.parseInt(r.param("question_id"));
            int tag = Integer.parseInt(r.param("tag_id"));
            JSONArray all = s.store.seed("tiku").getJSONArray("questions");
            JSONArray out = new JSONArray();
            for (int i = 0; i < all.length(); i++) {
                JSONObject o = all.getJSONObject(i);
                JSONArray tags = o.getJSONArray("tags");
                for (int j = 0; j < tags.length(); j++) {
                    if (tags.getJSONObject(j).getInt("id") == tag && o.getInt("id") != q) {
                        out.put(o);
                    }
                }
            }
            return StubServer.ok(new JSONObject().put("questions", out));
        });
        // Tiku/deleteRecord (course_id, mode): forgets the practice answers of the course.
        s.on("Tiku", "deleteRecord", r -> {
            Store.User u = r.user();
            if (u == null) {
                return StubServer.fail(104, "请先登录");
            }
            JSONObject c = course(s, Integer.parseInt(r.param("course_id")));
            if (c == null) {
                return StubServer.fail(101, "课程不存在");
            }
            answers(u).keySet().removeAll(questionsOf(c.getJSONArray("chapters")));
            return StubServer.ok(new JSONObject());
        });
        // Tiku/report (record_id, source): the scored record against every user's handed-in
        // records of the same paper: score, average, beatRate (% of them scoring lower), rank,
        // stats per question type, questions with the user's answers, recommended chapters.
        s.on("Tiku", "report", r -> {
            Store.User u = r.user();
            if (u == null) {
                return StubServer.fail(104, "请先登录");
            }
            JSONObject rec = records(u).get(r.param("record_id"));
            if (rec == null || rec.getInt("state") != 1) {
                return StubServer.fail(101, "还没有交卷");
            }
            JSONObject p = paper(s, rec.getInt("paper_id"));
            int mine = scoreOf(s, p, rec);
            int count = 0, sum = 0, lower = 0, higher = 0;
            for (Store.User o : s.store.users()) {
                for (JSONObject x : records(o).values()) {
                    if (x.getInt("paper_id") == p.getInt("id") && x.getInt("state") == 1) {
                        int score = scoreOf(s, p, x);
                        count++;
                        sum += score;
                        lower += score < mine ? 1 : 0;
                        higher += score > mine ? 1 : 0;
                    }
                }
            }
            JSONObject saved = rec.getJSONObject("answers");
            Map<Integer, int[]> byType = new LinkedHashMap<Integer, int[]>();
            JSONArray qs = new JSONArray();
            Set<JSONObject> chapters = new LinkedHashSet<JSONObject>();
            for (int q : ids(p.getJSONArray("questions"))) {
                JSONObject o = new JSONObject(question(s, q).toString());
                String given = saved.optString(String.valueOf(q));
                boolean ok = correct(o.getString("answer"), given);
                o.put("user_answer", given).put("correct", ok).put("favored", favor(u).contains(q));
                qs.put(o);
                int[] t = byType.computeIfAbsent(o.getInt("type"), k -> new int[4]);
                t[0]++;
                t[1] += ok ? o.getInt("score") : 0;
                t[2] += o.getInt("score");
                t[3] += ok ? 1 : 0;
                if (!ok) {
                    chapters.add(chapterOf(s, q));
                }
            }
            JSONArray stats = new JSONArray();
            for (Map.Entry<Integer, int[]> e : byType.entrySet()) {
                int[] t = e.getValue();
                stats.put(new JSONObject().put("type", typeName(e.getKey())).put("count", "" + t[0])
                        .put("score", "" + t[1]).put("total", "" + t[2]).put("rank", t[3] + "/" + t[0]));
            }
            // the chapters of the wrong questions (type 1) and a course of the paper's subject (type 3)
            JSONArray recommends = new JSONArray();
            for (JSONObject ch : chapters) {
                if (ch != null) {
                    recommends.put(new JSONObject().put("type", 1).put("id", ch.getInt("id")).put("title", ch.getString("title"))
                            .put("time", System.currentTimeMillis()).put("image", ""));
                }
            }
            JSONArray courses = s.store.seed("courses").getJSONArray("projects").getJSONObject(0).getJSONArray("courses");
            for (int i = 0; i < courses.length(); i++) {
                JSONObject c = courses.getJSONObject(i);
                if (c.getString("subjectId").equals(String.valueOf(p.optInt("subject_id")))) {
                    recommends.put(new JSONObject().put("type", 3).put("id", c.getInt("courseId")).put("title", c.getString("courseName"))
                            .put("time", System.currentTimeMillis()).put("image", ""));
                    break;
                }
            }
            return StubServer.ok(new JSONObject().put("score", "" + mine)
                    .put("average", String.format("%.1f", sum * 1.0 / count))
                    .put("beatRate", lower * 100 / count).put("rank", higher + 1)
                    .put("duration", rec.optInt("speed_time")).put("examType", p.getInt("paper_type"))
                    .put("paperTitle", p.getString("title")).put("shareText", "")
                    .put("shareUrl", StaticEndpoints.url(s, "report/" + r.param("record_id")))
                    .put("stats", stats).put("questions", qs).put("recommends", recommends));
        });
        // report/<record_id>: the shared page of a handed-in record: its paper's title and the score.
        s.onBytes("report", "text/html; charset=UTF-8", (r, sub) -> {
            for (Store.User u : s.store.users()) {
                JSONObject rec = records(u).get(sub);
                if (rec != null && rec.getInt("state") == 1) {
                    JSONObject p = paper(s, rec.getInt("paper_id"));
                    return ("<html><head><meta charset=\"utf-8\"><title>" + p.getString("title") + "</title></head><body><h3>"
                            + p.getString("title") + "</h3><p>得分：" + scoreOf(s, p, rec) + "</p></body></html>")
                            .getBytes(java.nio.charset.StandardCharsets.UTF_8);
                }
            }
            return null;
        });
        // Tiku/submitError (question_id, type 1-6, content): kept in the server's "tiku.errors".
        s.on("Tiku", "submitError", r -> {
            Store.User u = r.user();
            if (u == null) {
                return StubServer.fail(104, "请先登录");
            }
            int type = Integer.parseInt(r.param("type"));
            String content = r.param("content");
            if (type < 1 || type > 6 || content == null || content.trim().isEmpty()) {
                return StubServer.fail(101, "请选择错误类型并描述错误");
            }
            question(s, Integer.parseInt(r.param("question_id")));
            errors(s).add(new JSONObject().put("user_id", u.id).put("question_id", Integer.parseInt(r.param("question_id")))
                    .put("type", type).put("content", content));
            return StubServer.ok(new JSONObject());
        });
        // Tiku/mockList (paper_type 3 past / 4 mock, subject_id, category "" = all): {list:[{title, paper_id,
        // record_id, state, mode, key, count, score (the paper's full marks), status (999 never
        // started, 0 unfinished, 1 handed in: of the user's latest record)}]}.
        s.on("Tiku", "mockList", r -> {
            Store.User u = r.user();
            if (staleSession(r)) {
                return StubServer.fail(104, "登录已过期");
            }
            String category = r.param("category") == null ? "" : r.param("category");
            JSONArray ps = s.store.seed("tiku").getJSONArray("papers");
            JSONArray list = new JSONArray();
            for (int i = 0; i < ps.length(); i++) {
                JSONObject p = ps.getJSONObject(i);
                String subject = r.param("subject_id") == null ? "" : r.param("subject_id");
                if (!String.valueOf(p.getInt("paper_type")).equals(r.param("paper_type"))
                        || !category.isEmpty() && !category.equals(p.getString("category"))
                        || !subject.isEmpty() && !subject.equals(String.valueOf(p.getInt("subject_id")))) {
                    continue;
                }
                int full = 0;
                for (int q : ids(p.getJSONArray("questions"))) {
                    full += question(s, q).getInt("score");
                }
                JSONObject rec = u == null ? null : latest(u, p.getInt("id"));
                list.put(new JSONObject().put("title", p.getString("title")).put("paper_id", p.getInt("id"))
                        .put("record_id", rec == null ? "" : rec.getString("record_id"))
                        .put("state", rec == null ? 0 : rec.getInt("state")).put("mode", p.getInt("mode"))
                        .put("key", p.getString("key")).put("count", p.getJSONArray("questions").length())
                        .put("score", "" + full).put("status", rec == null ? 999 : rec.getInt("state")));
            }
            return StubServer.ok(new JSONObject().put("list", list));
        });
        // Tiku/orderPaper (paper_type, paper_id: the paper's id or key): the user's unfinished
        // record of the paper, else a new record; the paper with its record_id and duration (s).
        s.on("Tiku", "orderPaper", r -> {
            Store.User u = r.user();
            if (u == null) {
                return StubServer.fail(104, "请先登录");
            }
            JSONObject p = paper(s, r.param("paper_id"));
            if (p == null) {
                return StubServer.fail(101, "试卷不存在");
            }
            JSONObject rec = latest(u, p.getInt("id"));
            if (rec == null || rec.getInt("state") == 1) {
                Map<String, JSONObject> records = records(u);
                String id = u.id + "-" + (records.size() + 1);
                rec = new JSONObject().put("record_id", id).put("paper_id", p.getInt("id"))
                        .put("state", 0).put("answers", new JSONObject());
                records.put(id, rec);
            }
            return StubServer.ok(paperOf(s, u, p, rec.getString("record_id")));
        });
        // Tiku/startPaper (record_id, redo): the paper of an unfinished record with its answers.
        s.on("Tiku", "startPaper", r -> {
            Store.User u = r.user();
            if (u == null) {
                return StubServer.fail(104, "请先登录");
            }
            JSONObject rec = records(u).get(r.param("record_id"));
            if (rec == null) {
                return StubServer.fail(101, "记录不存在");
            }
            if ("1".equals(r.param("redo"))) {
                rec.put("state", 0).put("answers", new JSONObject());
            }
            return StubServer.ok(paperOf(s, u, paper(s, rec.getInt("paper_id")), rec.getString("record_id")));
        });
        // Tiku/submitPaper (record_id, state "1" hand in / "2" save, speed_time, answers): scores
        // the record; {results, right, total, score}.
        s.on("Tiku", "submitPaper", r -> {
            Store.User u = r.user();
            if (u == null) {
                return StubServer.fail(104, "请先登录");
            }
            JSONObject rec = records(u).get(r.param("record_id"));
            if (rec == null) {
                return StubServer.fail(101, "记录不存在");
            }
            if (rec.getInt("state") == 1) {
                return StubServer.fail(101, "这份试卷已经交过了");
            }
            JSONArray given = new JSONArray(r.param("answers"));
            JSONObject saved = rec.getJSONObject("answers");
            Map<Integer, String> map = new LinkedHashMap<Integer, String>();
            for (int i = 0; i < given.length(); i++) {
                saved.put(String.valueOf(given.getJSONObject(i).getInt("id")), given.getJSONObject(i).getString("answer"));
            }
            for (java.util.Iterator<String> it = saved.keys(); it.hasNext();) {
                String k = it.next();
                map.put(Integer.valueOf(k), saved.getString(k));
            }
            JSONObject result = score(s, "1".equals(r.param("state")) ? u : null,
                    ids(paper(s, rec.getInt("paper_id")).getJSONArray("questions")), map);
            rec.put("state", "1".equals(r.param("state")) ? 1 : 0)
                    .put("speed_time", Integer.parseInt(r.param("speed_time")));
            return StubServer.ok(result);
        });
    }

    /** A session that is no longer the user's (logged in elsewhere or out on the server). */
    private static boolean staleSession(Request r) {
        return r.user() == null && r.param("session_id") != null && !r.param("session_id").isEmpty();
    }

    /** Same letters in any order (A..Z, repeats ignored); an empty answer is never right. */
    static boolean correct(String answer, String given) {
        return given != null && !norm(given).isEmpty() && norm(answer).equals(norm(given));
    }

    private static String norm(String a) {
        char[] c = a.toUpperCase().replaceAll("[^A-Z]", "").toCharArray();
        Arrays.sort(c);
        StringBuilder sb = new StringBuilder();
        for (char x : c) {
            if (sb.indexOf(String.valueOf(x)) < 0) {
                sb.append(x);
            }
        }
        return sb.toString();
    }

    /** {results:[{id,correct}], right, total, score}; the wrong ones go into u's wrong book. */
    private static JSONObject score(StubServer s, Store.User u, List<Integer> qs, Map<Integer, String> given)
            throws JSONException {
        JSONArray results = new JSONArray();
        int right = 0;
        int score = 0;
        for (int q : qs) {
            JSONObject o = question(s, q);
            boolean ok = correct(o.getString("answer"), given.get(q));
            if (ok) {
                right++;
                score += o.getInt("score");
            } else if (u != null && given.containsKey(q)) {
                wrong(u).add(q);
            }
            results.put(new JSONObject().put("id", q).put("correct", ok));
        }
        return new JSONObject().put("results", results).put("right", right).put("total", qs.size())
                .put("score", score);
    }

    /** The points of the record's right answers. */
    private static int scoreOf(StubServer s, JSONObject paper, JSONObject rec) throws JSONException {
        JSONObject saved = rec.getJSONObject("answers");
        int score = 0;
        for (int q : ids(paper.getJSONArray("questions"))) {
            JSONObject o = question(s, q);
            score += correct(o.getString("answer"), saved.optString(String.valueOf(q))) ? o.getInt("score") : 0;
        }
        return score;
    }

    private static String typeName(int type) {
        return type == 1 ? "单选题" : type == 2 ? "多选题" : type == 3 ? "判断题" : "综合题";
    }

    /** The chapter or section that holds the question, null when none does. */
    private static JSONObject chapterOf(StubServer s, int q) throws JSONException {
        JSONArray courses = s.store.seed("tiku").getJSONArray("courses");
        for (int i = 0; i < courses.length(); i++) {
            JSONArray chs = courses.getJSONObject(i).getJSONArray("chapters");
            for (int j = 0; j < chs.length(); j++) {
                JSONObject ch = chs.getJSONObject(j);
                if (ch.has("children")) {
                    for (int k = 0; k < ch.getJSONArray("children").length(); k++) {
                        JSONObject sec = ch.getJSONArray("children").getJSONObject(k);
                        if (ids(sec.getJSONArray("questions")).contains(q)) {
                            return sec;
                        }
                    }
                } else if (ids(ch.getJSONArray("questions")).contains(q)) {
                    return ch;
                }
            }
        }
        return null;
    }

    /** A VIP paper (paper_type 6) not bought by u gives only its first try_count questions. */
    private static JSONObject paperOf(StubServer s, Store.User u, JSONObject p, String recordId) throws JSONException {
        JSONObject saved = records(u).get(recordId).getJSONObject("answers");
        JSONArray qs = new JSONArray();
        List<Integer> all = ids(p.getJSONArray("questions"));
        if (p.getInt("paper_type") == 6 && !CourseEndpoints.boughtPaper(s, u, p.getInt("id"))) {
            all = all.subList(0, Math.min(all.size(), p.getInt("try_count")));
        }
        for (int q : all) {
            JSONObject o = new JSONObject(question(s, q).toString());
            o.put("favored", favor(u).contains(q)).put("user_answer", saved.optString(String.valueOf(q)));
            qs.put(o);
        }
        return new JSONObject().put("paper_id", p.getInt("id")).put("record_id", recordId)
                .put("paper_type", p.getInt("paper_type")).put("title", p.getString("title"))
                .put("duration", p.getInt("duration")).put("questions", qs);
    }

    private static JSONArray chapters(StubServer s, Store.User u, JSONArray list) throws JSONException {
        JSONArray out = new JSONArray();
        for (int i = 0; i < list.length(); i++) {
            JSONObject ch = list.getJSONObject(i);
            JSONObject o = new JSONObject().put("id", ch.getInt("id")).put("title", ch.getString("title"))
                    .put("summary", ch.optString("summary"))
                    .put("progress", progress(s, u, questionsOf(new JSONArray().put(ch))));
            if (ch.has("children")) {
                o.put("children", chapters(s, u, ch.getJSONArray("children")));
            }
            out.put(o);
        }
        return out;
    }

    private static int progress(StubServer s, Store.User u, List<Integer> qs) {
        if (u == null || qs.isEmpty()) {
            return 0;
        }
        int done = 0;
        for (int q : qs) {
            if (answers(u).containsKey(q)) {
                done++;
            }
        }
        return done * 100 / qs.size();
    }

    /** The question ids of the chapters and their sections. */
    private static List<Integer> questionsOf(JSONArray chapters) throws JSONException {
        List<Integer> out = new ArrayList<Integer>();
        for (int i = 0; i < chapters.length(); i++) {
            JSONObject ch = chapters.getJSONObject(i);
            if (ch.has("questions")) {
                out.addAll(ids(ch.getJSONArray("questions")));
            }
            if (ch.has("children")) {
                out.addAll(questionsOf(ch.getJSONArray("children")));
            }
        }
        return out;
    }

    private static List<Integer> ids(JSONArray a) throws JSONException {
        List<Integer> out = new ArrayList<Integer>();
        for (int i = 0; i < a.length(); i++) {
            out.add(a.getInt(i));
        }
        return out;
    }

    private static JSONObject course(StubServer s, int id) throws JSONException {
        JSONArray courses = s.store.seed("tiku").getJSONArray("courses");
        for (int i = 0; i < courses.length(); i++) {
            if (courses.getJSONObject(i).getInt("id") == id) {
                return courses.getJSONObject(i);
            }
        }
        return null;
    }

    private static JSONObject chapter(StubServer s, int id) throws JSONException {
        JSONArray courses = s.store.seed("tiku").getJSONArray("courses");
        for (int i = 0; i < courses.length(); i++) {
            JSONObject ch = find(courses.getJSONObject(i).getJSONArray("chapters"), id);
            if (ch != null) {
                return ch;
            }
        }
        return null;
    }

    private static JSONObject find(JSONArray chapters, int id) throws JSONException {
        for (int i = 0; i < chapters.length(); i++) {
            JSONObject ch = chapters.getJSONObject(i);
            if (ch.getInt("id") == id) {
                return ch;
            }
            if (ch.has("children")) {
                JSONObject c = find(ch.getJSONArray("children"), id);
                if (c != null) {
                    return c;
                }
            }
        }
        return null;
    }

    /** The questions of the subject's courses, all questions when no course is of the subject. */
    static Set<Integer> questionsOfSubject(StubServer s, String subjectId) throws JSONException {
        Set<Integer> out = new LinkedHashSet<Integer>();
        Set<Integer> all = new LinkedHashSet<Integer>();
        JSONArray courses = s.store.seed("tiku").getJSONArray("courses");
        for (int i = 0; i < courses.length(); i++) {
            JSONObject c = courses.getJSONObject(i);
            all.addAll(questionsOf(c.getJSONArray("chapters")));
            if (String.valueOf(c.getInt("subject_id")).equals(subjectId)) {
                out.addAll(questionsOf(c.getJSONArray("chapters")));
            }
        }
        return out.isEmpty() ? all : out;
    }

    static JSONObject question(StubServer s, int id) throws JSONException {
        JSONArray qs = s.store.seed("tiku").getJSONArray("questions");
        for (int i = 0; i < qs.length(); i++) {
            if (qs.getJSONObject(i).getInt("id") == id) {
                return qs.getJSONObject(i);
            }
        }
        throw new JSONException("no question " + id);
    }

    private static JSONObject paper(StubServer s, int id) throws JSONException {
        return paper(s, String.valueOf(id));
    }

    /** The paper whose id or key is idOrKey (the VIP papers too), else null. */
    private static JSONObject paper(StubServer s, String idOrKey) throws JSONException {
        TikuListEndpoints.vipPapers(s);
        JSONArray ps = s.store.seed("tiku").getJSONArray("papers");
        for (int i = 0; i < ps.length(); i++) {
            JSONObject p = ps.getJSONObject(i);
            if (String.valueOf(p.getInt("id")).equals(idOrKey) || p.getString("key").equals(idOrKey)) {
                return p;
            }
        }
        return null;
    }

    /** The user's latest record of the paper, else null. */
    private static JSONObject latest(Store.User u, int paperId) throws JSONException {
        JSONObject last = null;
        for (JSONObject x : records(u).values()) {
            if (x.getInt("paper_id") == paperId) {
                last = x;
            }
        }
        return last;
    }

    @SuppressWarnings("unchecked")
    public static List<JSONObject> errors(StubServer s) {
        return (List<JSONObject>) s.store.state.computeIfAbsent("tiku.errors", k -> new ArrayList<JSONObject>());
    }

    @SuppressWarnings("unchecked")
    static Map<Integer, String> answers(Store.User u) {
        return (Map<Integer, String>) u.state.computeIfAbsent("tiku.answers", k -> new LinkedHashMap<Integer, String>());
    }

    /** Answers given per day, yyyyMMdd -> count. */
    @SuppressWarnings("unchecked")
    static Map<String, Long> answerDays(Store.User u) {
        return (Map<String, Long>) u.state.computeIfAbsent("tiku.answer_days", k -> new LinkedHashMap<String, Long>());
    }

    @SuppressWarnings("unchecked")
    static Set<Integer> favor(Store.User u) {
        return (Set<Integer>) u.state.computeIfAbsent("tiku.favor", k -> new LinkedHashSet<Integer>());
    }

    @SuppressWarnings("unchecked")
    public static Set<Integer> wrong(Store.User u) {
        return (Set<Integer>) u.state.computeIfAbsent("tiku.wrong", k -> new LinkedHashSet<Integer>());
    }

    @SuppressWarnings("unchecked")
    static Map<String, JSONObject> records(Store.User u) {
        return (Map<String, JSONObject>) u.state.computeIfAbsent("tiku.records", k -> new LinkedHashMap<String, JSONObject>());
    }
}
