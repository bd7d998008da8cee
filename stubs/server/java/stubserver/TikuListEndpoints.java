// Stands in for the app's backend server: the question bank's lists (Tiku): notes on questions,
// a question's detail, from the papers of tiku.json and the users' in-memory state.
package stubserver;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TikuListEndpoints {

    static final int PAGE_SIZE = 20;

    static void register(final StubServer s) {
        // Tiku/getNotes (scope, question_id, own, page): {notes:[note]}. scope 1: the user's own
        // notes (own=1) or the notes the user collected (own=0); scope 0: the notes of one
        // question, the user's own first, then the public notes of others; newest first.
        s.on("Tiku", "getNotes", r -> {
            Store.User u = r.user();
            if (u == null) {
                return StubServer.fail(104, "请先登录");
            }
            boolean own = "1".equals(r.param("own"));
            int qid = intParam(r, "question_id");
            Set<Integer> collected = collected(u);
            List<JSONObject> mine = new ArrayList<JSONObject>();
            List<JSONObject> others = new ArrayList<JSONObject>();
            List<JSONObject> notes = notes(s);
            for (int i = notes.size() - 1; i >= 0; i--) {
                JSONObject n = notes.get(i);
                boolean isOwn = n.getInt("target_id") == u.id;
                if ("1".equals(r.param("scope"))) {
                    if (own ? isOwn : collected.contains(n.getInt("id"))) {
                        mine.add(n);
                    }
                } else if (n.getInt("question_id") == qid && (isOwn || n.getInt("is_public") == 1)) {
                    (isOwn ? mine : others).add(n);
                }
            }
            mine.addAll(others);
            int page = Math.max(1, intParam(r, "page"));
            JSONArray out = new JSONArray();
            for (int i = (page - 1) * PAGE_SIZE; i < Math.min(mine.size(), page * PAGE_SIZE); i++) {
                out.put(view(s, mine.get(i), u));
            }
            return StubServer.ok(new JSONObject().put("notes", out));
        });
        // Tiku/saveNote (note_id: 0 for a new note, question_id, content, is_public): {note}.
        s.on("Tiku", "saveNote", r -> {
            Store.User u = r.user();
            if (u == null) {
                return StubServer.fail(104, "请先登录");
            }
            String content = r.param("content");
            if (content == null || content.trim().isEmpty() || content.length() > 500) {
                return StubServer.fail(101, "笔记内容须为1到500字");
            }
            JSONObject n = null;
            int id = intParam(r, "note_id");
            for (JSONObject o : notes(s)) {
                if (o.getInt("id") == id) {
                    n = o;
                }
            }
            if (id != 0 && (n == null || n.getInt("target_id") != u.id)) {
                return StubServer.fail(101, "笔记不存在");
            }
            if (n == null) {
                JSONObject q = question(s, intParam(r, "question_id"));
                if (q == null) {
                    return StubServer.fail(101, "题目不存在");
                }
                n = new JSONObject().put("id", nextNoteId(s)).put("question_id", q.getInt("id"))
                        .put("paper_id", q.optInt("paper_id")).put("target_id", u.id)
                        .put("collect_count", 0);
                notes(s).add(n);
            }
            n.put("content", content).put("is_public", "1".equals(r.param("is_public")) ? 1 : 0)
                    .put("send_time", System.currentTimeMillis());
            return StubServer.ok(new JSONObject().put("note", view(s, n, u)));
        });
        // Tiku/collectNote (note_id, collect 1/0): collects or drops another user's public note.
        s.on("Tiku", "collectNote", r -> {
            Store.User u = r.user();
            if (u == null) {
                return StubServer.fail(104, "请先登录");
            }
            int id = intParam(r, "note_id");
            for (JSONObject n : notes(s)) {
                if (n.getInt("id") == id) {
                    boolean collect = "1".equals(r.param("collect"));
                    if (collected(u).contains(id) != collect) {
                        if (collect) {
                            collected(u).add(id);
                        } else {
                            collected(u).remove(id);
                        }
                        n.put("collect_count", n.getInt("collect_count") + (collect ? 1 : -1));
                    }
                    return StubServer.ok(view(s, n, u));
                }
            }
            return StubServer.fail(101, "笔记不存在");
        });
        // Tiku/getQuestionList (list_type 2 wrong / 3 favourites, page, type_id): {types:[{type_id,
        // name, color}] of the list, records:[question] of the type asked (default type 1 or the first)}.
        s.on("Tiku", "getQuestionList", r -> {
            Store.User u = r.user();
            if (u == null) {
                return StubServer.fail(104, "请先登录");
            }
            return StubServer.ok(questionList(s, u, r));
        });
        // Tiku/getExamHistory (page): the user's paper records, newest first.
        s.on("Tiku", "getExamHistory", r -> {
            Store.User u = r.user();
            if (u == null) {
                return StubServer.fail(104, "请先登录");
            }
            return StubServer.ok(history(s, u, Math.max(1, intParam(r, "page"))));
        });
        // Tiku/knowledgeList (subject_id): {list:[{id,name,count}]}, the knowledge tags of the
        // subject's questions with the number of questions of each.
        s.on("Tiku", "knowledgeList", r -> {
            java.util.Map<Integer, JSONObject> tags = new java.util.TreeMap<Integer, JSONObject>();
            Set<Integer> ofSubject = TikuEndpoints.questionsOfSubject(s, r.param("subject_id"));
            JSONArray qs = s.store.seed("tiku").getJSONArray("questions");
            for (int i = 0; i < qs.length(); i++) {
                if (!ofSubject.contains(qs.getJSONObject(i).getInt("id"))) {
                    continue;
                }
                JSONArray t = qs.getJSONObject(i).optJSONArray("tags");
                for (int k = 0; t != null && k < t.length(); k++) {
                    JSONObject tag = t.getJSONObject(k);
                    JSONObject o = tags.computeIfAbsent(tag.getInt("id"), x -> new JSONObject());
                    o.put("id", tag.getInt("id")).put("name", tag.getString("name")).put("count", o.optInt("count") + 1);
                }
            }
            return StubServer.ok(new JSONObject().put("list", new JSONArray(tags.values())));
        });
        // Tiku/createPaper (name, subject_id, knowledge_ids "1,3" or "", question_count,
        // contrapose_type 3 all / 2 wrong / 1 never answered / 0 favourites, difficulty, duration
        // minutes): a new paper of the user (paper_type 20) from the subject's matching questions,
        // and a record of it; the paper as orderPaper gives it.
        s.on("Tiku", "createPaper", r -> {
            Store.User u = r.user();
            if (u == null) {
                return StubServer.fail(104, "请先登录");
            }
            Set<Integer> knowledge = new HashSet<Integer>();
            for (String id : r.param("knowledge_ids").split(",")) {
                if (!id.trim().isEmpty()) {
                    knowledge.add(Integer.valueOf(id.trim()));
                }
            }
            int contrapose = intParam(r, "contrapose_type");
            Set<Integer> ofSubject = TikuEndpoints.questionsOfSubject(s, r.param("subject_id"));
            JSONArray ids = new JSONArray();
            JSONArray qs = s.store.seed("tiku").getJSONArray("questions");
            for (int i = 0; i < qs.length() && ids.length() < intParam(r, "question_count"); i++) {
                JSONObject q = qs.getJSONObject(i);
                int id = q.getInt("id");
                boolean inRange = contrapose == 2 ? TikuEndpoints.wrong(u).contains(id)
                        : contrapose == 1 ? !TikuEndpoints.answers(u).containsKey(id)
                        : contrapose == 0 ? TikuEndpoints.favor(u).contains(id) : true;
                if (inRange && ofSubject.contains(id) && (knowledge.isEmpty() || hasTag(q, knowledge))) {
                    ids.put(id);
                }
            }
            if (ids.length() == 0) {
                return StubServer.fail(101, "没有符合条件的题目");
            }
            JSONArray papers = s.store.seed("tiku").getJSONArray("papers");
            int paperId = 1000 + papers.length();
            JSONObject paper = new JSONObject().put("id", paperId).put("key", "free" + paperId).put("title", r.param("name"))
                    .put("paper_type", 20).put("duration", intParam(r, "duration") * 60).put("questions", ids)
                    .put("time", System.currentTimeMillis() / 1000);
            papers.put(paper);
            freePapers(u).add(paper);
            return StubServer.ok(paperJson(s, u, paper, newRecord(u, paper.getInt("id"))));
        });
        // Tiku/freePaperList (page_size, page): the user's papers, newest first, with their latest
        // record: {list:[{id, title, time, record_id, status}]}.
        s.on("Tiku", "freePaperList", r -> {
            Store.User u = r.user();
            if (u == null) {
                return StubServer.fail(104, "请先登录");
            }
            int size = Math.max(1, intParam(r, "page_size"));
            int page = Math.max(1, intParam(r, "page"));
            List<JSONObject> mine = freePapers(u);
            JSONArray out = new JSONArray();
            for (int i = mine.size() - 1 - (page - 1) * size; i >= 0 && out.length() < size; i--) {
                JSONObject p = mine.get(i);
                JSONObject rec = latestRecord(u, p.getInt("id"));
                out.put(new JSONObject().put("id", p.getInt("id")).put("title", p.getString("title"))
                        .put("time", p.getLong("time")).put("record_id", rec.getString("record_id"))
                        .put("status", rec.getInt("state")));
            }
            return StubServer.ok(new JSONObject().put("list", out));
        });
        // Tiku/continueFreePaper (paper_id): the paper with the answers of its latest record, which
        // must not be handed in yet.
        s.on("Tiku", "continueFreePaper", r -> {
            Store.User u = r.user();
            if (u == null) {
                return StubServer.fail(104, "请先登录");
            }
            for (JSONObject p : freePapers(u)) {
                if (p.getInt("id") == intParam(r, "paper_id")) {
                    JSONObject rec = latestRecord(u, p.getInt("id"));
                    if (rec.getInt("state") == 1) {
                        return StubServer.fail(101, "这份试卷已经交过了");
                    }
                    return StubServer.ok(paperJson(s, u, p, rec.getString("record_id")));
                }
            }
            return StubServer.fail(101, "试卷不存在");
        });
        // Tiku/ability: {list:[{id, title, percent}]}, for each knowledge tag the user answered
        // questions of (practice and papers), the share of those answers that were right.
        s.on("Tiku", "ability", r -> {
            Store.User u = r.user();
            if (u == null) {
                return StubServer.fail(104, "请先登录");
            }
            java.util.Map<Integer, String> given = new java.util.HashMap<Integer, String>(TikuEndpoints.answers(u));
            for (JSONObject rec : TikuEndpoints.records(u).values()) {
                JSONObject a = rec.getJSONObject("answers");
                for (java.util.Iterator<String> it = a.keys(); it.hasNext();) {
                    String k = it.next();
                    given.put(Integer.valueOf(k), a.getString(k));
                }
            }
            java.util.Map<Integer, int[]> stats = new java.util.TreeMap<Integer, int[]>();
            java.util.Map<Integer, String> names = new java.util.HashMap<Integer, String>();
            for (java.util.Map.Entry<Integer, String> e : given.entrySet()) {
                JSONObject q = TikuEndpoints.question(s, e.getKey());
                JSONArray tags = q.optJSONArray("tags");
                for (int i = 0; tags != null && i < tags.length(); i++) {
                    int id = tags.getJSONObject(i).getInt("id");
                    names.put(id, tags.getJSONObject(i).getString("name"));
                    int[] st = stats.computeIfAbsent(id, k -> new int[2]);
                    st[0]++;
                    if (TikuEndpoints.correct(q.getString("answer"), e.getValue())) {
                        st[1]++;
                    }
                }
            }
            JSONArray out = new JSONArray();
            for (java.util.Map.Entry<Integer, int[]> e : stats.entrySet()) {
                out.put(new JSONObject().put("id", e.getKey()).put("title", names.get(e.getKey()))
                        .put("percent", e.getValue()[1] * 100 / e.getValue()[0]));
            }
            return StubServer.ok(new JSONObject().put("list", out));
        });
        // Tiku/vipPapers (page): {papers:[{id, title, price, cover_url, count}]} of the VIP papers.
        s.on("Tiku", "vipPapers", r -> {
            JSONArray out = new JSONArray();
            List<JSONObject> vip = vipPapers(s);
            int page = Math.max(1, intParam(r, "page"));
            for (int i = (page - 1) * PAGE_SIZE; i < Math.min(vip.size(), page * PAGE_SIZE); i++) {
                JSONObject p = vip.get(i);
                out.put(new JSONObject().put("id", p.getInt("id")).put("title", p.getString("title"))
                        .put("price", p.getString("price")).put("cover_url", p.getString("cover_url"))
                        .put("count", p.getJSONArray("questions").length()));
            }
            return StubServer.ok(new JSONObject().put("papers", out));
        });
        // Tiku/vipPaperInfo (paper_id): {title, count, paper_name, cover_url} shown before buying.
        s.on("Tiku", "vipPaperInfo", r -> {
            for (JSONObject p : vipPapers(s)) {
                if (p.getInt("id") == intParam(r, "paper_id")) {
                    return StubServer.ok(new JSONObject().put("title", p.getString("title"))
                            .put("count", p.getJSONArray("questions").length())
                            .put("paper_name", p.getString("paper_name")).put("cover_url", p.getString("cover_url")));
                }
            }
            return StubServer.fail(101, "试卷不存在");
        });
        // Tiku/getQuestionDetail (question_id): {questions:[question with answer and analysis]}.
        s.on("Tiku", "getQuestionDetail", r -> {
            JSONObject q = question(s, intParam(r, "question_id"));
            if (q == null) {
                return StubServer.fail(101, "题目不存在");
            }
            return StubServer.ok(new JSONObject().put("questions", new JSONArray().put(new JSONObject(q.toString()))));
        });
    }

    private static final String[] TYPE_COLORS = {"#2A8CE8", "#2A8CE8", "#FE6D63", "#36B37E", "#FEB000", "#8E6CE8"};

    /** The questions of a list (2 wrong, 3 favourites) as the question-list rows. */
    static JSONObject questionList(StubServer s, Store.User u, Request r) throws JSONException {
        Set<Integer> ids = "2".equals(r.param("list_type")) ? TikuEndpoints.wrong(u) : TikuEndpoints.favor(u);
        List<JSONObject> qs = new ArrayList<JSONObject>();
        java.util.TreeSet<Integer> types = new java.util.TreeSet<Integer>();
        for (int id : ids) {
            JSONObject q = TikuEndpoints.question(s, id);
            qs.add(q);
            types.add(q.getInt("type"));
        }
        JSONArray typeList = new JSONArray();
        for (int t : types) {
            typeList.put(new JSONObject().put("type_id", t).put("name", typeName(t))
                    .put("color", TYPE_COLORS[Math.min(t, TYPE_COLORS.length - 1)]));
        }
        // no type asked: type 1 when the list has it, else the first
        int type = intParam(r, "type_id");
        if (type == 0 && !types.isEmpty()) {
            type = types.contains(1) ? 1 : types.first();
        }
        JSONArray out = new JSONArray();
        int page = Math.max(1, intParam(r, "page"));
        int n = 0;
        for (JSONObject q : qs) {
            if (q.getInt("type") == type && n++ >= (page - 1) * PAGE_SIZE && out.length() < PAGE_SIZE) {
                out.put(new JSONObject(q.toString()).put("favored", TikuEndpoints.favor(u).contains(q.getInt("id"))));
            }
        }
        return new JSONObject().put("types", typeList).put("records", out);
    }

    static String typeName(int type) {
        switch (type) {
        case 1:
            return "单选题";
        case 2:
            return "多选题";
        case 3:
            return "判断题";
        case 5:
            return "材料题";
        default:
            return "综合题";
        }
    }

    /** The user's paper records, newest first: {records:[{record_id, paper_id, paper_type, title, status}]}. */
    static JSONObject history(StubServer s, Store.User u, int page) throws JSONException {
        List<JSONObject> recs = new ArrayList<JSONObject>(TikuEndpoints.records(u).values());
        JSONArray papers = s.store.seed("tiku").getJSONArray("papers");
        JSONArray out = new JSONArray();
        for (int i = recs.size() - 1 - (page - 1) * PAGE_SIZE; i >= 0 && out.length() < PAGE_SIZE; i--) {
            JSONObject rec = recs.get(i);
            for (int k = 0; k < papers.length(); k++) {
                JSONObject p = papers.getJSONObject(k);
                if (p.getInt("id") == rec.getInt("paper_id")) {
                    out.put(new JSONObject().put("record_id", rec.getString("record_id"))
                            .put("paper_id", p.getInt("id")).put("paper_type", p.getInt("paper_type"))
                            .put("title", p.getString("title")).put("status", rec.getInt("state")));
                }
            }
        }
        return new JSONObject().put("records", out);
    }

    /** The VIP papers of tiku_lists.json, added once to the papers of tiku.json so they can be done. */
    @SuppressWarnings("unchecked")
    static List<JSONObject> vipPapers(StubServer s) throws JSONException {
        List<JSONObject> vip = (List<JSONObject>) s.store.state.get("tiku.vipPapers");
        if (vip == null) {
            vip = new ArrayList<JSONObject>();
            JSONArray seed = s.store.seed("tiku_lists").getJSONArray("vip_papers");
            JSONArray papers = s.store.seed("tiku").getJSONArray("papers");
            for (int i = 0; i < seed.length(); i++) {
                vip.add(seed.getJSONObject(i));
                papers.put(seed.getJSONObject(i));
            }
            s.store.state.put("tiku.vipPapers", vip);
        }
        return vip;
    }

    private static boolean hasTag(JSONObject q, Set<Integer> knowledge) throws JSONException {
        JSONArray t = q.optJSONArray("tags");
        for (int k = 0; t != null && k < t.length(); k++) {
            if (knowledge.contains(t.getJSONObject(k).getInt("id"))) {
                return true;
            }
        }
        return false;
    }

    @SuppressWarnings("unchecked")
    private static List<JSONObject> freePapers(Store.User u) {
        return (List<JSONObject>) u.state.computeIfAbsent("tiku.freePapers", k -> new ArrayList<JSONObject>());
    }

    /** A new unfinished record of the paper (ids as orderPaper makes them). */
    private static String newRecord(Store.User u, int paperId) throws JSONException {
        java.util.Map<String, JSONObject> records = TikuEndpoints.records(u);
        String id = u.id + "-" + (records.size() + 1);
        records.put(id, new JSONObject().put("record_id", id).put("paper_id", paperId).put("state", 0)
                .put("answers", new JSONObject()));
        return id;
    }

    private static JSONObject latestRecord(Store.User u, int paperId) throws JSONException {
        JSONObject last = null;
        for (JSONObject rec : TikuEndpoints.records(u).values()) {
            if (rec.getInt("paper_id") == paperId) {
                last = rec;
            }
        }
        return last;
    }

    /** The paper with the record's saved answers and the user's favourites, as orderPaper gives it. */
    private static JSONObject paperJson(StubServer s, Store.User u, JSONObject p, String recordId) throws JSONException {
        JSONObject saved = TikuEndpoints.records(u).get(recordId).getJSONObject("answers");
        JSONArray qs = new JSONArray();
        JSONArray ids = p.getJSONArray("questions");
        for (int i = 0; i < ids.length(); i++) {
            JSONObject o = new JSONObject(TikuEndpoints.question(s, ids.getInt(i)).toString());
            o.put("favored", TikuEndpoints.favor(u).contains(ids.getInt(i)))
                    .put("user_answer", saved.optString(String.valueOf(ids.getInt(i))));
            qs.put(o);
        }
        return new JSONObject().put("paper_id", p.getInt("id")).put("record_id", recordId)
                .put("paper_type", p.getInt("paper_type")).put("title", p.getString("title"))
                .put("duration", p.getInt("duration")).put("questions", qs);
    }

    static int intParam(Request r, String name) {
        try {
            return Integer.parseInt(r.param(name).trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** All notes (server-wide, oldest first), seeded from tiku_lists.json. */
    @SuppressWarnings("unchecked")
    static List<JSONObject> notes(StubServer s) throws JSONException {
        List<JSONObject> notes = (List<JSONObject>) s.store.state.get("tiku.notes");
        if (notes == null) {
            notes = new ArrayList<JSONObject>();
            JSONArray seed = s.store.seed("tiku_lists").getJSONArray("notes");
            for (int i = 0; i < seed.length(); i++) {
                notes.add(new JSONObject(seed.getJSONObject(i).toString()));
            }
            s.store.state.put("tiku.notes", notes);
        }
        return notes;
    }

    private static int nextNoteId(StubServer s) throws JSONException {
        int max = 0;
        for (JSONObject n : notes(s)) {
            max = Math.max(max, n.getInt("id"));
        }
        return max + 1;
    }

    @SuppressWarnings("unchecked")
    private static Set<Integer> collected(Store.User u) {
        Set<Integer> set = (Set<Integer>) u.state.get("tiku.collectedNotes");
        if (set == null) {
            set = new HashSet<Integer>();
            u.state.put("tiku.collectedNotes", set);
        }
        return set;
    }

    /** The note as the user sees it: author's name and avatar, own, collected. */
    private static JSONObject view(StubServer s, JSONObject n, Store.User u) throws JSONException {
        Store.User author = s.store.user(n.getInt("target_id"));
        return new JSONObject(n.toString())
                .put("nickname", author == null ? n.optString("nickname") : author.nickname)
                .put("avatar", author == null ? "" : author.info.optString("avatar"))
                .put("own", n.getInt("target_id") == u.id ? 1 : 0)
                .put("collected", collected(u).contains(n.getInt("id")) ? 1 : 0);
    }

    /** The question of that id in tiku.json, null when there is none. */
    static JSONObject question(StubServer s, int id) throws JSONException {
        try {
            return TikuEndpoints.question(s, id);
        } catch (JSONException e) {
            return null;
        }
    }
}
