// Stands in for the app's backend server: course subjects and course lists (Course), course and
// paper orders (Order) and live bookings (Live), from courses.json / course_orders.json and the
// users' in-memory state.
package stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CourseEndpoints {

    private static final int PAGE_SIZE = 10;

    static void register(final StubServer s) {
        // Course/getCourseSubject: the subjects of the project, as {"course-subject":[{sid,sname}]}.
        s.on("Course", "getCourseSubject", new StubServer.Handler() {
            @Override
            public String handle(Request r) throws Exception {
                JSONObject project = project(s, r);
                if (project == null) {
                    return StubServer.fail(101, "没有该项目的课程");
                }
                return StubServer.ok(new JSONObject().put("course-subject", project.getJSONArray("subjects")));
            }
        });
        // Course/CourseList: the courses of the project, as {"listCourse":[course]}, each marked
        // isPurchase when the user has a paid order of it.
        s.on("Course", "CourseList", new StubServer.Handler() {
            @Override
            public String handle(Request r) throws Exception {
                JSONObject project = project(s, r);
                if (project == null) {
                    return StubServer.fail(101, "没有该项目的课程");
                }
                Store.User u = r.user();
                JSONArray courses = project.getJSONArray("courses");
                JSONArray list = new JSONArray();
                for (int i = 0; i < courses.length(); i++) {
                    JSONObject c = new JSONObject(courses.getJSONObject(i).toString());
                    c.put("projectId", project.getString("project_id"));
                    c.put("isPurchase", u != null && paid(s, u, c.getString("courseName")) ? "1" : "0");
                    list.put(c);
                }
                return StubServer.ok(new JSONObject().put("listCourse", list));
            }
        });

        // Order/createOrder: a new unpaid course, live or VIP paper (source_type 6, live_id the
        // paper's id) order of the user; answers orderid and rid.
        s.on("Order", "createOrder", new StubServer.Handler() {
            @Override
            public String handle(Request r) throws Exception {
                Store.User u = r.user();
                if (u == null) {
                    return StubServer.fail(104, "请先登录");
                }
                double price;
                try {
                    price = Double.parseDouble(r.param("price"));
                } catch (Exception e) {
                    return StubServer.fail(101, "价格不正确");
                }
                String name = r.param("course_name");
                if (name == null || name.isEmpty()) {
                    return StubServer.fail(101, "缺少商品名称");
                }
                List<JSONObject> orders = keOrders(s, u);
                int seq = s.store.state.containsKey("order_seq") ? (Integer) s.store.state.get("order_seq") : 1;
                s.store.state.put("order_seq", seq + 1);
                String now = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
                JSONObject o = new JSONObject()
                        .put("orderid", "K" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + String.format("%04d", seq))
                        .put("rid", String.valueOf(9000 + seq))
                        .put("courseName", name)
                        .put("payprice", price)
                        .put("price", String.format("%.2f", price))
                        .put("consume_total", "0.00")
                        .put("edit_price", String.format("%.2f", price))
                        .put("orderstatus", 1)
                        .put("paytype", 1)
                        .put("subjectId", toInt(r.param("subject_id")))
                        .put("source_type", toInt(r.param("source_type")))
                        .put("live_id", r.param("live_id"))
                        .put("picUrl", "")
                        .put("orderTime", now)
                        .put("bill_title", "").put("bill_name", "").put("bill_code", "")
                        .put("bill_phone", r.param("phone") == null ? "" : r.param("phone"))
                        .put("bill_address", "");
                orders.add(0, o);
                return StubServer.ok(new JSONObject().put("orderid", o.getString("orderid")).put("rid", o.getString("rid")));
            }
        });
        // Order/getKeOrders: page (from 1) of the user's course orders, newest first.
        s.on("Order", "getKeOrders", new StubServer.Handler() {
            @Override
            public String handle(Request r) throws Exception {
                Store.User u = r.user();
                if (u == null) {
                    return StubServer.fail(104, "请先登录");
                }
                List<JSONObject> orders = new ArrayList<JSONObject>();
                for (JSONObject o : keOrders(s, u)) {
                    if (o.optInt("source_type") != 6) {
                        orders.add(o);
                    }
                }
                return StubServer.ok(new JSONObject().put("orderList", page(orders, r.param("page"))));
            }
        });
        // Order/getTikuOrders: page (from 1) of the user's paper orders with their papers and
        // records: his VIP paper orders, newest first, then the seed ones; a user with none gets a
        // message instead.
        s.on("Order", "getTikuOrders", new StubServer.Handler() {
            @Override
            public String handle(Request r) throws Exception {
                Store.User u = r.user();
                if (u == null) {
                    return StubServer.fail(104, "请先登录");
                }
                List<JSONObject> orders = new ArrayList<JSONObject>();
                for (JSONObject o : keOrders(s, u)) {
                    if (o.optInt("source_type") == 6) {
                        orders.add(new JSONObject().put("orderid", o.getString("orderid")).put("title", o.getString("courseName"))
                                .put("price", o.getString("price")).put("orderTime", o.getString("orderTime"))
                                .put("papers", new JSONArray().put(new JSONObject().put("paperId", o.getString("live_id"))
                                        .put("title", o.getString("courseName")).put("state", 0).put("recordId", ""))));
                    }
                }
                orders.addAll(PayEndpoints.paperOrders(s, u));
                if (orders.isEmpty()) {
                    return StubServer.fail(101, "您还没有购买题库试卷");
                }
                JSONArray list = page(orders, r.param("page"));
                // An empty later page is no error; its message is what the list shows.
                return new JSONObject().put("status", 100).put("ret", list.length() == 0 ? "没有更多题库订单了" : "ok")
                        .put("data", new JSONObject().put("orderList", list)).toString();
            }
        });
        // Order/getOrderInfo: one course order of the user with its bill fields.
        s.on("Order", "getOrderInfo", new StubServer.Handler() {
            @Override
            public String handle(Request r) throws Exception {
                Store.User u = r.user();
                if (u == null) {
                    return StubServer.fail(104, "请先登录");
                }
                JSONObject o = find(s, u, r.param("order_id"));
                if (o == null) {
                    return StubServer.fail(101, "订单不存在");
                }
                return StubServer.ok(new JSONObject().put("orderInfo", o));
            }
        });
        // Order/cancelOrder: cancels an unpaid course order of the user (orderstatus 1 -> 0).
        s.on("Order", "cancelOrder", new StubServer.Handler() {
            @Override
            public String handle(Request r) throws Exception {
                Store.User u = r.user();
                if (u == null) {
                    return StubServer.fail(104, "请先登录");
                }
                JSONObject o = find(s, u, r.param("order_id"));
                if (o == null) {
                    return StubServer.fail(101, "订单不存在");
                }
                if (o.getInt("orderstatus") != 1) {
                    return StubServer.fail(101, "只能取消待支付的订单");
                }
                o.put("orderstatus", 0);
                return StubServer.ok(null);
            }
        });

        // Live/bespeakLive: books the live for the user, once.
        s.on("Live", "bespeakLive", new StubServer.Handler() {
            @Override
            public String handle(Request r) throws Exception {
                Store.User u = r.user();
                if (u == null) {
                    return StubServer.fail(104, "请先登录");
                }
                String liveId = r.param("live_id");
                if (liveId == null || liveId.isEmpty()) {
                    return StubServer.fail(101, "缺少直播");
                }
                Set<Integer> users = liveBookings(s).get(liveId);
                if (users == null) {
                    users = new HashSet<Integer>();
                    liveBookings(s).put(liveId, users);
                }
                if (!users.add(u.id)) {
                    return StubServer.fail(101, "您已预约过该直播");
                }
                return StubServer.ok(null);
            }
        });
    }

    /**
     * Bookings of each live: live id -> ids of the users who booked it (store.state
     * "live_bookings").
     */
    @SuppressWarnings("unchecked")
    public static Map<String, Set<Integer>> liveBookings(StubServer s) {
        Map<String, Set<Integer>> m = (Map<String, Set<Integer>>) s.store.state.get("live_bookings");
        if (m == null) {
            m = new HashMap<String, Set<Integer>>();
            s.store.state.put("live_bookings", m);
        }
        return m;
    }

    /** project_id of the request, else of the logged-in user, else the default project. */
    private static JSONObject project(StubServer s, Request r) throws JSONException {
        JSONObject seed = s.store.seed("courses");
        String id = r.param("project_id");
        if (id == null || id.isEmpty()) {
            Store.User u = r.user();
            id = u != null && u.projectId != null && !u.projectId.isEmpty() ? u.projectId : seed.getString("default_project");
        }
        JSONArray projects = seed.getJSONArray("projects");
        for (int i = 0; i < projects.length(); i++) {
            if (projects.getJSONObject(i).getString("project_id").equals(id)) {
                return projects.getJSONObject(i);
            }
        }
        return null;
    }

    /** The user's course orders (seeded on first use), kept in user.state "ke_orders". */
    @SuppressWarnings("unchecked")
    static List<JSONObject> keOrders(StubServer s, Store.User u) throws JSONException {
        List<JSONObject> orders = (List<JSONObject>) u.state.get("ke_orders");
        if (orders == null) {
            orders = new ArrayList<JSONObject>();
            JSONArray seed = s.store.seed("course_orders").getJSONArray("course_orders");
            for (int i = 0; i < seed.length(); i++) {
                if (seed.getJSONObject(i).getInt("user_id") == u.id) {
                    orders.add(new JSONObject(seed.getJSONObject(i).toString()));
                }
            }
            u.state.put("ke_orders", orders);
        }
        return orders;
    }

    private static JSONObject find(StubServer s, Store.User u, String orderId) throws JSONException {
        for (JSONObject o : keOrders(s, u)) {
            if (o.getString("orderid").equals(orderId)) {
                return o;
            }
        }
        return null;
    }

    /** The user has a paid VIP paper order of the paper, or a seed paper order (bought) holding it. */
    static boolean boughtPaper(StubServer s, Store.User u, int paperId) throws JSONException {
        for (JSONObject o : keOrders(s, u)) {
            if (o.optInt("source_type") == 6 && String.valueOf(paperId).equals(o.optString("live_id"))
                    && o.getInt("orderstatus") == 2) {
                return true;
            }
        }
        JSONArray seed = s.store.seed("course_orders").getJSONArray("paper_orders");
        for (int i = 0; i < seed.length(); i++) {
            JSONObject o = seed.getJSONObject(i);
            for (int k = 0; o.getInt("user_id") == u.id && k < o.getJSONArray("papers").length(); k++) {
                if (o.getJSONArray("papers").getJSONObject(k).getInt("paperId") == paperId) {
                    return true;
                }
            }
        }
        return false;
    }

    static boolean paid(StubServer s, Store.User u, String courseName) throws JSONException {
        for (JSONObject o : keOrders(s, u)) {
            if (o.getInt("orderstatus") == 2 && o.getString("courseName").equals(courseName)) {
                return true;
            }
        }
        return false;
    }

    private static JSONArray page(List<JSONObject> all, String page) {
        int p = Math.max(1, toInt(page));
        JSONArray list = new JSONArray();
        for (int i = (p - 1) * PAGE_SIZE; i < all.size() && i < p * PAGE_SIZE; i++) {
            list.put(all.get(i));
        }
        return list;
    }

    private static int toInt(String v) {
        try {
            return Integer.parseInt(v.trim());
        } catch (Exception e) {
            return 0;
        }
    }
}
