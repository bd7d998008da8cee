// Live classes of the backend stand-in (Live): the live list, a live's detail with its series, the
// user's booked lives and replays, and the classroom of new-style lives, from lives.json and the
// bookings CourseEndpoints keeps.
package stubserver;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class LiveEndpoints {

    static void register(final StubServer s) {
        // Live/getListLive: a page of the subject's lives (subject_id 0: all); is_playback=1 keeps
        // the lives with a replay.
        s.on("Live", "getListLive", new StubServer.Handler() {
            @Override
            public String handle(Request r) throws Exception {
                int subject = toInt(r.param("subject_id"));
                boolean playback = "1".equals(r.param("is_playback"));
                JSONArray all = new JSONArray();
                JSONArray seed = s.store.seed("lives").getJSONArray("lives");
                for (int i = 0; i < seed.length(); i++) {
                    JSONObject l = seed.getJSONObject(i);
                    if (subject != 0 && l.getInt("subject_id") != subject) {
                        continue;
                    }
                    JSONObject o = live(s, l, r.user());
                    if (!playback || o.getInt("nowStatus") == 4) {
                        all.put(o);
                    }
                }
                JSONArray list = page(s, all, r.param("page_num"));
                if (list.length() == 0) {
                    // an empty page answers no success: the list shows its empty view or the message
                    return StubServer.fail(101, "暂无更多直播");
                }
                return StubServer.ok(new JSONObject().put("listReturn", list));
            }
        });

        // Live/getLiveInfo: one live with its series.
        s.on("Live", "getLiveInfo", new StubServer.Handler() {
            @Override
            public String handle(Request r) throws Exception {
                JSONObject l = seedLive(s, r.param("live_id"));
                if (l == null) {
                    return StubServer.fail(101, "直播不存在");
                }
                return StubServer.ok(new JSONObject().put("listReturn", live(s, l, r.user())));
            }
        });

        // Live/getMyLiveList: the user's booked lives; is_playback=1: those of them with a replay.
        s.on("Live", "getMyLiveList", new StubServer.Handler() {
            @Override
            public String handle(Request r) throws Exception {
                Store.User u = r.user();
                if (u == null) {
                    return StubServer.fail(104, "请先登录");
                }
                boolean playback = "1".equals(r.param("is_playback"));
                JSONArray mine = new JSONArray();
                JSONArray seed = s.store.seed("lives").getJSONArray("lives");
                for (int i = 0; i < seed.length(); i++) {
                    JSONObject l = seed.getJSONObject(i);
                    Set<Integer> booked = CourseEndpoints.liveBookings(s).get(String.valueOf(l.getLong("liveId")));
                    if (booked == null || !booked.contains(u.id)) {
                        continue;
                    }
                    JSONObject o = live(s, l, u);
                    int st = o.getInt("nowStatus");
                    if (playback ? st == 4 : st != 4 && st != 5) {
                        mine.put(o);
                    }
                }
                return StubServer.ok(new JSONObject().put("listReturn", page(s, mine, r.param("page_num"))));
            }
        });
        registerClassroom(s);
    }

    /**
     * The classroom of new-style lives (isnewlive 2): Live/bbbLiveUrl hands out a join URL;
     * bbb/join adds the user to the meeting and issues the user's room token, bbb/enter answers the
     * attendee's login, and bbb/configXML (no act) the room parameters of the attendee who entered
     * last, with the token issued before that entry and this server as the classroom's host.
     */
    static void registerClassroom(final StubServer s) {
        s.on("Live", "bbbLiveUrl", new StubServer.Handler() {
            @Override
            public String handle(Request r) throws Exception {
                Store.User u = r.user();
                if (u == null) {
                    return StubServer.fail(104, "请先登录");
                }
                JSONObject l = seedLive(s, r.param("live_id"));
                if (l == null || !l.has("room")) {
                    return StubServer.fail(2101, "该直播没有直播间");
                }
                int st = live(s, l, u).getInt("nowStatus");
                if (st != 1 && st != 2 && st != 3) {
                    return StubServer.fail(2301, "直播间未开放");
                }
                String name = r.param("nickname") == null || r.param("nickname").isEmpty() ? u.phone : r.param("nickname");
                String url = s.baseUrl() + "bbb/join?fullName=" + URLEncoder.encode(name, "UTF-8") + "&act=join&meetingID="
                        + l.getJSONObject("room").getString("meetingId") + "&userID=" + u.id;
                return new JSONObject().put("status", 1100).put("ret", "ok")
                        .put("data", new JSONObject().put("returnList", new JSONObject().put("live_url", url))).toString();
            }
        });
        s.on("bbb", "join", new StubServer.Handler() {
            @Override
            public String handle(Request r) throws Exception {
                if (room(s, r.param("meetingID")) == null || r.param("userID") == null) {
                    return "<response><returncode>FAILED</returncode></response>";
                }
                attendees(s, r.param("meetingID")).put(r.param("userID"), r.param("fullName"));
                LiveRoomEndpoints.issueToken(s, r.param("meetingID"), r.param("userID"));
                return "<html><body>joined " + r.param("meetingID") + "</body></html>";
            }
        });
        s.on("bbb", "enter", new StubServer.Handler() {
            @Override
            public String handle(Request r) throws Exception {
                String name = attendees(s, r.param("meetingID")).get(r.param("userID"));
                if (name == null) {
                    return new JSONObject().put("response", new JSONObject().put("returncode", "FAILED")).toString();
                }
                s.store.state.put("bbb_entered", new String[] { r.param("meetingID"), r.param("userID"),
                        LiveRoomEndpoints.token(s, r.param("meetingID"), r.param("userID")) });
                return new JSONObject().put("response", new JSONObject().put("returncode", "SUCCESS")
                        .put("meetingID", r.param("meetingID")).put("fullname", name)
                        .put("internalUserID", r.param("userID"))).toString();
            }
        });
        s.on("bbb", null, new StubServer.Handler() {
            @Override
            public String handle(Request r) throws Exception {
                String[] entered = (String[]) s.store.state.get("bbb_entered");
                JSONObject room = entered == null ? null : room(s, entered[0]);
                if (room == null) {
                    return new JSONObject().put("response", new JSONObject().put("returncode", "FAILED")).toString();
                }
                return new JSONObject().put("response", new JSONObject()
                        .put("username", attendees(s, entered[0]).get(entered[1])).put("conference", entered[0])
                        .put("room", entered[0]).put("voicebridge", room.getString("voiceBridge"))
                        .put("role", room.getString("role")).put("userId", entered[1]).put("externUserId", entered[1])
                        .put("mode", "LIVE").put("webvoiceconf", room.getString("voiceBridge")).put("record", "false")
                        .put("authToken", entered[2]).put("host", s.baseUrl().replaceAll("^http://|/$", ""))).toString();
            }
        });
    }

    private static JSONObject room(StubServer s, String meetingId) throws JSONException {
        JSONArray seed = s.store.seed("lives").getJSONArray("lives");
        for (int i = 0; i < seed.length(); i++) {
            JSONObject room = seed.getJSONObject(i).optJSONObject("room");
            if (room != null && room.getString("meetingId").equals(meetingId)) {
                return room;
            }
        }
        return null;
    }

    /** user id -> full name of the meeting's attendees (store.state "bbb_attendees") */
    @SuppressWarnings("unchecked")
    private static Map<String, String> attendees(StubServer s, String meetingId) {
        Map<String, Map<String, String>> m = (Map<String, Map<String, String>>) s.store.state.get("bbb_attendees");
        if (m == null) {
            m = new HashMap<String, Map<String, String>>();
            s.store.state.put("bbb_attendees", m);
        }
        Map<String, String> a = m.get(meetingId);
        if (a == null) {
            a = new HashMap<String, String>();
            m.put(meetingId, a);
        }
        return a;
    }

    static JSONObject seedLive(StubServer s, String id) throws JSONException {
        JSONArray seed = s.store.seed("lives").getJSONArray("lives");
        for (int i = 0; i < seed.length(); i++) {
            if (String.valueOf(seed.getJSONObject(i).getLong("liveId")).equals(id)) {
                return seed.getJSONObject(i);
            }
        }
        return null;
    }

    /** Start in epoch seconds: start_in_minutes from now, else start_in_days ahead at start_hour. */
    private static long start(JSONObject o, int hour) {
        if (o.has("start_in_minutes")) {
            return Instant.now().getEpochSecond() / 60 * 60 + o.optLong("start_in_minutes") * 60;
        }
        return LocalDate.now().plusDays(o.optInt("start_in_days")).atTime(hour, 0)
                .atZone(ZoneId.systemDefault()).toEpochSecond();
    }

    /**
     * Status: before the start 7 bookable / 6 booked, 1 / 2 in the last 30 minutes; 3 during;
     * after the end 4 with a replay (vid), else 5.
     */
    static int status(long start, long end, boolean booked, boolean replay) {
        long now = Instant.now().getEpochSecond();
        if (now < start - 1800) {
            return booked ? 6 : 7;
        } else if (now < start) {
            return booked ? 2 : 1;
        } else if (now < end) {
            return 3;
        }
        return replay ? 4 : 5;
    }

    static JSONObject live(StubServer s, JSONObject l, Store.User u) throws JSONException {
        String id = String.valueOf(l.getLong("liveId"));
        Set<Integer> booked = CourseEndpoints.liveBookings(s).get(id);
        boolean mine = u != null && booked != null && booked.contains(u.id);
        long start = start(l, l.optInt("start_hour"));
        long end = start + l.getInt("minutes") * 60L;
        boolean bought = false;
        if (u != null) {
            for (JSONObject o : CourseEndpoints.keOrders(s, u)) {
                bought |= id.equals(o.optString("live_id")) && o.getInt("orderstatus") == 2;
            }
        }
        JSONObject o = new JSONObject().put("liveId", l.getLong("liveId")).put("title", l.getString("title"))
                .put("teacherName", l.getString("teacherName")).put("startTime", start).put("endTime", end)
                .put("nowStatus", status(start, end, mine, l.has("vid"))).put("price", l.getDouble("price"))
                .put("vid", l.optString("vid")).put("summary", l.optString("summary"))
                .put("isnewlive", l.optInt("isnewlive")).put("subject_id", l.getInt("subject_id"))
                .put("isNeedPay", l.getDouble("price") > 0 ? 1 : 0).put("isBuy", bought ? 1 : 0)
                .put("countBespeak", l.getInt("book_base") + (booked == null ? 0 : booked.size()));
        JSONArray series = l.optJSONArray("series");
        if (series != null) {
            JSONArray out = new JSONArray();
            for (int i = 0; i < series.length(); i++) {
                JSONObject e = series.getJSONObject(i);
                long st = start(e, l.optInt("start_hour"));
                long en = st + l.getInt("minutes") * 60L;
                out.put(new JSONObject().put("series_id", e.getInt("series_id"))
                        .put("series_title", e.getString("series_title")).put("series_vid", e.optString("vid"))
                        .put("series_starttime", st).put("series_endtime", en).put("series_top", e.optInt("top"))
                        .put("series_status", status(st, en, mine, e.has("vid"))));
            }
            o.put("isseries", 1).put("seriesList", out);
        }
        return o;
    }

    /** Page page_num (from 1) of the list. */
    private static JSONArray page(StubServer s, JSONArray all, String pageNum) throws JSONException {
        int size = s.store.seed("lives").getInt("page_size");
        int from = (Math.max(toInt(pageNum), 1) - 1) * size;
        JSONArray out = new JSONArray();
        for (int i = from; i < all.length() && i < from + size; i++) {
            out.put(all.get(i));
        }
        return out;
    }

    private static int toInt(String v) {
        try {
            return Integer.parseInt(v);
        } catch (Exception e) {
            return 0;
        }
    }
}
