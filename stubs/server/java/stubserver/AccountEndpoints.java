// Stands in for the app's backend server: accounts (User): login, registration and password
// reset with SMS codes (the SMS gateway is a stand-in: the code is kept here and printed on the
// log), name, phone, exam date and subjects; the WeChat account (Home) from account.json.
package stubserver;

import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.MonthDay;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountEndpoints {

    private static final SecureRandom RANDOM = new SecureRandom();

    static void register(final StubServer s) {
        // User/login (username = phone or student id, password): a new session and the account.
        s.on("User", "login", r -> {
            String name = r.param("username");
            Store.User u = s.store.byPhone(name);
            if (u == null && name != null && name.matches("\\d{1,9}")) {
                u = s.store.user(Integer.parseInt(name));
            }
            u = u == null ? null : s.store.login(u.phone, r.param("password"));
            if (u == null) {
                return StubServer.fail(101, "用户名或密码错误");
            }
            return StubServer.ok(account(s, u));
        });
        // User/sendCode (phone, type 1 register/bind, 2 reset): keeps a new code, answers {token}.
        s.on("User", "sendCode", r -> {
            String phone = r.param("phone");
            String type = r.param("type");
            if (phone == null || !phone.matches("1\\d{10}")) {
                return StubServer.fail(101, "手机号格式不正确");
            }
            boolean taken = s.store.byPhone(phone) != null;
            if ("1".equals(type) && taken) {
                return StubServer.fail(101, "该手机号已被使用");
            }
            if ("2".equals(type) && !taken) {
                return StubServer.fail(101, "该手机号尚未注册");
            }
            String code = String.format("%06d", RANDOM.nextInt(1000000));
            String token = Long.toHexString(RANDOM.nextLong());
            Map<String, String> sms = new HashMap<String, String>();
            sms.put("code", code);
            sms.put("token", token);
            sms.put("type", type);
            codes(s).put(phone, sms);
            System.out.println("[SMS] " + phone + " 验证码 " + code);
            return new JSONObject().put("status", 100).put("ret", "验证码已发送")
                    .put("data", new JSONObject().put("token", token)).toString();
        });
        // User/register (phone, code, verify_token, username, password): the new user, logged in.
        s.on("User", "register", r -> {
            String phone = r.param("phone");
            String err = useCode(s, phone, "1", r);
            if (err != null) {
                return StubServer.fail(101, err);
            }
            Store.User u = s.store.register(phone, r.param("password"), r.param("username"));
            if (u == null) {
                return StubServer.fail(101, "该手机号已被使用");
            }
            return StubServer.ok(account(s, s.store.login(phone, r.param("password"))));
        });
        // User/resetPassword (phone, code, verify_token, password).
        s.on("User", "resetPassword", r -> {
            String err = useCode(s, r.param("phone"), "2", r);
            if (err != null) {
                return StubServer.fail(101, err);
            }
            s.store.byPhone(r.param("phone")).password = r.param("password");
            return new JSONObject().put("status", 100).put("ret", "密码已重置").toString();
        });
        // User/changePassword (old_password, new_password).
        s.on("User", "changePassword", r -> {
            Store.User u = r.user();
            if (u == null) {
                return StubServer.fail(104, "请先登录");
            }
            if (!u.password.equals(r.param("old_password"))) {
                return StubServer.fail(101, "原密码错误");
            }
            u.password = r.param("new_password");
            return new JSONObject().put("status", 100).put("ret", "密码已修改").toString();
        });
        // User/updateName (nickname): {nickname}.
        s.on("User", "updateName", r -> {
            Store.User u = r.user();
            if (u == null) {
                return StubServer.fail(104, "请先登录");
            }
            u.nickname = r.param("nickname");
            return new JSONObject().put("status", 100).put("ret", "昵称已修改")
                    .put("data", new JSONObject().put("nickname", u.nickname)).toString();
        });
        // User/bindMobile (phone, code, verify_token).
        s.on("User", "bindMobile", r -> {
            Store.User u = r.user();
            if (u == null) {
                return StubServer.fail(104, "请先登录");
            }
            String err = useCode(s, r.param("phone"), "1", r);
            if (err != null) {
                return StubServer.fail(101, err);
            }
            if (s.store.byPhone(r.param("phone")) != null) {
                return StubServer.fail(101, "该手机号已被使用");
            }
            u.phone = r.param("phone");
            return new JSONObject().put("status", 100).put("ret", "绑定成功").toString();
        });
        // User/getExamDates: {dates}, the next four sittings of exam_days, 9:00, epoch s.
        s.on("User", "getExamDates", r -> {
            JSONArray days = s.store.seed("account").getJSONArray("exam_days");
            List<LocalDate> dates = new ArrayList<LocalDate>();
            for (int year = LocalDate.now().getYear(); dates.size() < 4; year++) {
                for (int i = 0; i < days.length() && dates.size() < 4; i++) {
                    LocalDate d = MonthDay.parse("--" + days.getString(i)).atYear(year);
                    if (!d.isBefore(LocalDate.now())) {
                        dates.add(d);
                    }
                }
            }
            JSONArray out = new JSONArray();
            for (LocalDate d : dates) {
                out.put(d.atTime(LocalTime.of(9, 0)).atZone(ZoneId.systemDefault()).toEpochSecond());
            }
            return StubServer.ok(new JSONObject().put("dates", out));
        });
        // User/setSubjects (subject_ids "3,5"): the user's subjects; the first becomes his subject
        // when he has none.
        s.on("User", "setSubjects", r -> {
            Store.User u = r.user();
            if (u == null) {
                return StubServer.fail(104, "请先登录");
            }
            String[] ids = r.param("subject_ids").split(",");
            u.state.put("subjects", ids);
            if (u.subjectId == null || u.subjectId.isEmpty()) {
                u.subjectId = ids[0];
            }
            return StubServer.ok(null);
        });
        // Index/setExamDate (exam_date yyyy-MM-dd): the user's exam date (read by the home data).
        s.on("Index", "setExamDate", r -> {
            Store.User u = r.user();
            if (u == null) {
                return StubServer.fail(104, "请先登录");
            }
            u.state.put("exam_date", LocalDate.parse(r.param("exam_date")).toString());
            return StubServer.ok(null);
        });
        // Home/getWeixinCode: {imageUrl, name} of the WeChat account.
        s.on("Home", "getWeixinCode", r -> {
            JSONObject w = s.store.seed("account").getJSONObject("weixin");
            return StubServer.ok(new JSONObject().put("imageUrl", StaticEndpoints.url(s, w.getString("image_url")))
                    .put("name", w.getString("name")));
        });
    }

    /** Puts the registration reward {registerTitle, registerCoin} into the home data. */
    static void putRegisterReward(StubServer s, JSONObject home) throws JSONException {
        JSONObject reward = s.store.seed("account").getJSONObject("register_reward");
        home.put("registerTitle", reward.getString("title")).put("registerCoin", reward.getString("coin"));
    }

    private static JSONObject account(StubServer s, Store.User u) throws JSONException {
        String name = null;
        JSONArray subjects = HomeEndpoints.subjects(s);
        for (int i = 0; i < subjects.length(); i++) {
            if (String.valueOf(subjects.getJSONObject(i).getInt("id")).equals(u.subjectId)) {
                name = subjects.getJSONObject(i).getString("name");
            }
        }
        return new JSONObject().put("student_id", String.valueOf(u.id)).put("session_id", u.sessionId)
                .put("phone", u.phone).put("nickname", u.nickname)
                .put("subject_id", u.subjectId == null ? "" : u.subjectId).put("subject_name", name);
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Map<String, String>> codes(StubServer s) {
        Object codes = s.store.state.get("sms_codes");
        if (codes == null) {
            codes = new HashMap<String, Map<String, String>>();
            s.store.state.put("sms_codes", codes);
        }
        return (Map<String, Map<String, String>>) codes;
    }

    /** Checks and uses up the code sent to phone for type; the error text, or null when right. */
    private static String useCode(StubServer s, String phone, String type, Request r) {
        Map<String, String> sms = codes(s).get(phone);
        if (sms == null || !type.equals(sms.get("type")) || !sms.get("code").equals(r.param("code"))
                || !sms.get("token").equals(r.param("verify_token"))) {
            return "验证码错误";
        }
        codes(s).remove(phone);
        return null;
    }
}
