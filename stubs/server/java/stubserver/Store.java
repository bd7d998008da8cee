// Stands in for the app's backend server: the stand-in server's in-memory state (users and their
// sessions, per-user state) and its seed data files.
package stubserver;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Store {

    public static class User {
        public final int id;
        public String phone;
        public String password;
        public String nickname;
        /** Current session id, null until login. */
        public String sessionId;
        public String projectId;
        public String subjectId;
        /** The user's seed entry (or registration fields), for any other field. */
        public final JSONObject info;
        /** Free state other endpoints keep for this user. */
        public final Map<String, Object> state = new HashMap<String, Object>();

        User(int id, String phone, String password, JSONObject info) {
            this.id = id;
            this.phone = phone;
            this.password = password;
            this.info = info;
        }
    }

    public final File dataDir;
    /** Free server-wide state other endpoints keep. */
    public final Map<String, Object> state = new HashMap<String, Object>();
    private final List<User> users = new ArrayList<User>();
    private final Map<String, JSONObject> seeds = new HashMap<String, JSONObject>();
    private final SecureRandom random = new SecureRandom();
    private int lastId;

    Store(File dataDir) {
        this.dataDir = dataDir;
        try {
            JSONArray list = seed("users").getJSONArray("users");
            for (int i = 0; i < list.length(); i++) {
                JSONObject u = list.getJSONObject(i);
                User user = new User(u.getInt("id"), u.getString("phone"), u.getString("password"), u);
                user.nickname = u.optString("nickname");
                user.projectId = u.optString("project_id");
                user.subjectId = u.optString("subject_id");
                users.add(user);
                lastId = Math.max(lastId, user.id);
            }
        } catch (JSONException e) {
            throw new IllegalStateException("users.json", e);
        }
    }

    /** The parsed dataDir/name.json, read once; the same object on each call. */
    public synchronized JSONObject seed(String name) {
        JSONObject o = seeds.get(name);
        if (o == null) {
            try {
                o = new JSONObject(new String(Files.readAllBytes(new File(dataDir, name + ".json").toPath()), "UTF-8"));
            } catch (IOException | JSONException e) {
                throw new IllegalStateException("seed " + name, e);
            }
            seeds.put(name, o);
        }
        return o;
    }

    public synchronized List<User> users() {
        return new ArrayList<User>(users);
    }

    public synchronized User user(int id) {
        for (User u : users) {
            if (u.id == id) {
                return u;
            }
        }
        return null;
    }

    public synchronized User byPhone(String phone) {
        for (User u : users) {
            if (u.phone.equals(phone)) {
                return u;
            }
        }
        return null;
    }

    /** New user, or null when the phone is taken. Not logged in. */
    public synchronized User register(String phone, String password, String nickname) {
        if (phone == null || password == null || byPhone(phone) != null) {
            return null;
        }
        JSONObject info = new JSONObject();
        try {
            info.put("phone", phone).put("nickname", nickname);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        User u = new User(++lastId, phone, password, info);
        u.nickname = nickname;
        users.add(u);
        return u;
    }

    /** Checks the password and hands out a new session id; null when they don't match. */
    public synchronized User login(String phone, String password) {
        User u = byPhone(phone);
        if (u == null || password == null || !password.equals(u.password)) {
            return null;
        }
        u.sessionId = newSessionId();
        return u;
    }

    public synchronized void logout(User u) {
        u.sessionId = null;
    }

    /** The user of studentId whose current session is sessionId, else null. */
    public synchronized User session(String studentId, String sessionId) {
        if (studentId == null || sessionId == null) {
            return null;
        }
        User u;
        try {
            u = user(Integer.parseInt(studentId.trim()));
        } catch (NumberFormatException e) {
            return null;
        }
        return u != null && sessionId.equals(u.sessionId) ? u : null;
    }

    private String newSessionId() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 16; i++) {
            sb.append(String.format("%02x", random.nextInt(256)));
        }
        return sb.toString();
    }
}
