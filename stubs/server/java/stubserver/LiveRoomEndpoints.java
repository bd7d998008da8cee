// Stands in for the app's backend server: the web live page (Live?act=liveRoom), the classroom's
// check of the room tokens its join issues (bbb?act=validateToken, asked by the RTMP stand-in), and
// the replays' video ids, which the Video route of CourseDetailEndpoints serves as the lessons'.
package stubserver;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class LiveRoomEndpoints {

    private static final SecureRandom RANDOM = new SecureRandom();

    static void register(final StubServer s) {
        // Live/liveRoom (live_id, series_id, student_id, session_id, token): the live's web page
        // with its title, state and the user (a guest without a session); the token is
        // md5(student_id + session_id + act).
        s.on("Live", "liveRoom", new StubServer.Handler() {
            @Override
            public String handle(Request r) throws Exception {
                JSONObject l = LiveEndpoints.seedLive(s, r.param("live_id"));
                String sid = r.param("student_id"), ssid = r.param("session_id");
                Store.User u = r.user();
                if (l == null || r.param("series_id") == null || !md5(sid + ssid + "liveRoom").equals(r.param("token"))) {
                    return page("直播不存在或参数错误", "");
                }
                String[] states = { "", "即将开始", "即将开始", "直播中", "已结束，可看回放", "已结束", "未开始", "未开始" };
                int st = LiveEndpoints.live(s, l, u).getInt("nowStatus");
                return page(l.getString("title"), "<p>" + l.getString("teacherName") + " · " + states[st] + "</p><p>"
                        + (u == null ? "游客" : u.nickname == null || u.nickname.isEmpty() ? u.phone : u.nickname) + "</p>");
            }
        });
        // bbb/validateToken (meetingID, userId, authToken): ok only for the token the user's last
        // join of that meeting issued.
        s.on("bbb", "validateToken", new StubServer.Handler() {
            @Override
            public String handle(Request r) throws Exception {
                String t = token(s, r.param("meetingID"), r.param("userId"));
                return t != null && t.equals(r.param("authToken")) ? StubServer.ok(null) : StubServer.fail(403, "令牌无效");
            }
        });
    }

    /** A new room token for the user in the meeting; the one issued before no longer holds. */
    static void issueToken(StubServer s, String meetingId, String userId) {
        tokens(s).put(meetingId + "/" + userId, new BigInteger(64, RANDOM).toString(16));
    }

    /** The user's current room token of the meeting, null when none was issued. */
    static String token(StubServer s, String meetingId, String userId) {
        return tokens(s).get(meetingId + "/" + userId);
    }

    /** true for the replay vid of a live or a series lesson of lives.json */
    static boolean isReplay(StubServer s, String vid) throws JSONException {
        JSONArray lives = s.store.seed("lives").getJSONArray("lives");
        for (int i = 0; i < lives.length() && !vid.isEmpty(); i++) {
            JSONObject l = lives.getJSONObject(i);
            JSONArray series = l.optJSONArray("series");
            for (int j = 0; series != null && j < series.length(); j++) {
                if (vid.equals(series.getJSONObject(j).optString("vid"))) {
                    return true;
                }
            }
            if (vid.equals(l.optString("vid"))) {
                return true;
            }
        }
        return false;
    }

    /** "meetingID/userID" -> token (store.state "bbb_tokens") */
    @SuppressWarnings("unchecked")
    private static Map<String, String> tokens(StubServer s) {
        Map<String, String> m = (Map<String, String>) s.store.state.get("bbb_tokens");
        if (m == null) {
            m = new HashMap<String, String>();
            s.store.state.put("bbb_tokens", m);
        }
        return m;
    }

    private static String page(String title, String body) {
        return "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>" + title + "</h3>"
                + body + "</body></html>";
    }

    private static String md5(String v) throws Exception {
        byte[] d = MessageDigest.getInstance("MD5").digest(v.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, d));
    }
}
