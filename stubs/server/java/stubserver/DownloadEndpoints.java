// Stands in for the app's backend server: the routes of offline downloads: the user's expired
// courses (Course/CourseListOvertime), the download log (DownLog), the keys of encrypted lessons
// (Sewise and TikuSewise, act getSewiseKey) and who may have a lesson's bytes and key, from
// courses.json, course_detail.json and the users' orders.
package stubserver;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DownloadEndpoints {

    static void register(final StubServer s) {
        // Course/CourseListOvertime: the user's paid courses whose expireTime has passed, as
        // {"courseList":[course]}.
        s.on("Course", "CourseListOvertime", new StubServer.Handler() {
            @Override
            public String handle(Request r) throws Exception {
                Store.User u = r.user();
                if (u == null) {
                    return StubServer.fail(104, "请先登录");
                }
                String now = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
                JSONArray list = new JSONArray();
                for (JSONObject o : CourseEndpoints.keOrders(s, u)) {
                    String end = o.optString("expireTime");
                    JSONObject c = course(s, o.getString("courseName"));
                    if (o.getInt("orderstatus") == 2 && !end.isEmpty() && end.compareTo(now) < 0 && c != null) {
                        list.put(new JSONObject().put("courseId", c.getLong("courseId")).put("projectId", c.getString("projectId"))
                                .put("subjectId", c.get("subjectId")).put("price", c.get("price")).put("isApp", c.get("isApp"))
                                .put("appPrice", c.get("appPrice")).put("picUrl", "").put("courseName", c.getString("courseName"))
                                .put("isPurchase", "1").put("isBig", "0").put("teacherName", c.getString("teacherName"))
                                .put("rating", 0).put("expireTime", end));
                    }
                }
                return StubServer.ok(new JSONObject().put("courseList", list));
            }
        });
        // DownLog/synchroDownLog: keeps the lessons (course_list) or lives (live_list) the user
        // downloads in user.state "down_log"; 2100 is the answer its caller checks.
        s.on("DownLog", "synchroDownLog", new StubServer.Handler() {
            @Override
            @SuppressWarnings("unchecked")
            public String handle(Request r) throws Exception {
                Store.User u = r.user();
                if (u == null) {
                    return StubServer.fail(104, "请先登录");
                }
                String live = r.param("live_list");
                JSONArray items = new JSONArray(live != null ? live : r.param("course_list"));
                List<JSONObject> log = (List<JSONObject>) u.state.get("down_log");
                if (log == null) {
                    log = new ArrayList<JSONObject>();
                    u.state.put("down_log", log);
                }
                for (int i = 0; i < items.length(); i++) {
                    log.add(items.getJSONObject(i).put("type", live != null ? "live" : "course"));
                }
                return new JSONObject().put("status", 2100).put("ret", "ok").toString();
            }
        });
        // Sewise|TikuSewise/getSewiseKey: the key of an encrypted lesson as key_iv, encrypted
        // for the user's token (see encryptKey).
        for (String path : new String[] { "Sewise", "TikuSewise" }) {
            s.on(path, "getSewiseKey", new StubServer.Handler() {
                @Override
                public String handle(Request r) throws Exception {
                    Store.User u = r.user();
                    if (u == null) {
                        return StubServer.fail(104, "请先登录");
                    }
                    String token = md5(r.param("student_id") + r.param("session_id") + r.act);
                    String sourceId = r.param("sourceid");
                    String sign = md5(nonNull(r.param("course_id")) + nonNull(r.param("live_id")) + r.param("student_id") + sourceId);
                    if (!token.equals(r.param("token")) || !sign.equals(r.param("sewise_token"))) {
                        return StubServer.fail(101, "签名错误");
                    }
                    JSONObject[] l = lesson(s, sourceId);
                    if (l == null || l[1].optInt("enctype") != 1) {
                        return StubServer.fail(101, "该视频没有密钥");
                    }
                    if (!allowed(s, u, l)) {
                        return StubServer.fail(101, "请先购买课程");
                    }
                    return StubServer.ok(new JSONObject().put("key_iv", encryptKey(sewiseKey(sourceId), token)));
                }
            });
        }
    }

    /**
     * key_iv as the app reads it (SecureCourseRequest.decrypt): AES/CBC/PKCS5Padding of the key
     * text with the first half of the token as key and the second half as iv, in Base64.
     */
    static String encryptKey(String key, String token) throws Exception {
        byte[] out = aes(Cipher.ENCRYPT_MODE, key.getBytes(StandardCharsets.UTF_8),
                token.substring(0, token.length() / 2), token.substring(token.length() / 2));
        return Base64.getEncoder().encodeToString(out);
    }

    /**
     * A lesson's key as the player splits it (SewiseKeyRequest.splitSewiseKey): "sourceid|" and
     * 32 hex characters made from the sourceid.
     */
    static String sewiseKey(String sourceId) throws Exception {
        return sourceId + "|" + md5("sewise " + sourceId);
    }

    /**
     * The bytes of an encrypted lesson's file: AES/CBC/PKCS5Padding with the two halves of its
     * key's 32 characters as key and iv.
     */
    static byte[] encryptFile(byte[] plain, String sourceId) throws Exception {
        String k = sewiseKey(sourceId).substring(sourceId.length() + 1);
        return aes(Cipher.ENCRYPT_MODE, plain, k.substring(0, 16), k.substring(16));
    }

    private static byte[] aes(int mode, byte[] data, String key, String iv) throws Exception {
        Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
        c.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8)));
        return c.doFinal(data);
    }

    /**
     * Whether a request may have the lesson's bytes: a free lesson, else the request's user (or,
     * as the file URLs carry no session, a logged-in user) who bought the course.
     */
    static boolean served(StubServer s, Request r, JSONObject[] l) throws JSONException {
        if (r.user() != null) {
            return allowed(s, r.user(), l);
        }
        for (Store.User u : s.store.users()) {
            if (u.sessionId != null && allowed(s, u, l)) {
                return true;
            }
        }
        return "1".equals(l[1].getString("listentest"));
    }

    /** A free lesson, or the user has a paid order of its course. */
    private static boolean allowed(StubServer s, Store.User u, JSONObject[] l) throws JSONException {
        return "1".equals(l[1].getString("listentest")) || CourseEndpoints.paid(s, u, l[0].getString("courseName"));
    }

    /** {course of courses.json, mission of course_detail.json} of a lesson's sourceid, or null. */
    static JSONObject[] lesson(StubServer s, String sourceId) throws JSONException {
        JSONArray list = s.store.seed("course_detail").getJSONArray("courses");
        for (int i = 0; i < list.length(); i++) {
            JSONArray series = list.getJSONObject(i).getJSONArray("series");
            for (int j = 0; j < series.length(); j++) {
                JSONArray chapters = series.getJSONObject(j).getJSONArray("chapters");
                for (int k = 0; k < chapters.length(); k++) {
                    JSONArray missions = chapters.getJSONObject(k).getJSONArray("missions");
                    for (int m = 0; m < missions.length(); m++) {
                        if (missions.getJSONObject(m).getString("sourceid").equals(sourceId)) {
                            JSONObject c = course(s, list.getJSONObject(i).getLong("courseId"));
                            return c == null ? null : new JSONObject[] { c, missions.getJSONObject(m) };
                        }
                    }
                }
            }
        }
        return null;
    }

    /** The course of courses.json with that name or id, with its projectId, or null. */
    private static JSONObject course(StubServer s, Object nameOrId) throws JSONException {
        JSONArray projects = s.store.seed("courses").getJSONArray("projects");
        for (int i = 0; i < projects.length(); i++) {
            JSONArray courses = projects.getJSONObject(i).getJSONArray("courses");
            for (int j = 0; j < courses.length(); j++) {
                JSONObject c = courses.getJSONObject(j);
                if (nameOrId.equals(c.getString("courseName")) || nameOrId.equals(c.getLong("courseId"))) {
                    return new JSONObject(c.toString()).put("projectId", projects.getJSONObject(i).getString("project_id"));
                }
            }
        }
        return null;
    }

    private static String nonNull(String v) {
        return v == null ? "" : v;
    }

    private static String md5(String v) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(v.getBytes(StandardCharsets.UTF_8))) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
