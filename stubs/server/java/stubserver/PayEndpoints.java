// Stands in for the app's backend server: the pay page of an order (m.php), which shows the order
// and stays unpaid (billing is not rebuilt), the user's paper orders with the records of their
// papers, and the analysis of a handed-in paper record (Tiku/paperDetail), from course_orders.json,
// the question bank's papers and the users' records.
package stubserver;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class PayEndpoints {

    static void register(final StubServer s) {
        // m.php/Shopping/index/rid/<rid> and m.php/AppShopping/app_pay/rid/<rid> (student_id,
        // session_id): a plain page of the user's order: number, title, price, state. Nothing on it
        // pays.
        s.onBytes("m.php", "text/html; charset=UTF-8", (r, sub) -> {
            int at = sub.indexOf("/rid/");
            String path = at < 0 ? "" : sub.substring(0, at);
            if (!path.equals("Shopping/index") && !path.equals("AppShopping/app_pay")) {
                return null;
            }
            Store.User u = r.user();
            JSONObject o = null;
            for (JSONObject x : u == null ? new ArrayList<JSONObject>() : CourseEndpoints.keOrders(s, u)) {
                o = x.getString("rid").equals(sub.substring(at + 5)) ? x : o;
            }
            String body = u == null ? "<p>请先登录</p>" : o == null ? "<p>订单不存在</p>"
                    : "<h3>" + o.getString("courseName") + "</h3><p>订单号：" + o.getString("orderid")
                            + "</p><p>金额：¥" + String.format("%.2f", o.getDouble("payprice")) + "</p><p>状态："
                            + (o.getInt("orderstatus") == 1 ? "待支付" : o.getInt("orderstatus") == 2 ? "已支付" : "已取消")
                            + "</p>";
            return ("<html><body>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8);
        });
        // Tiku/paperDetail (record_id): the paper of a handed-in record with its answers, for the
        // analysis; not timed.
        s.on("Tiku", "paperDetail", r -> {
            Store.User u = r.user();
            if (u == null) {
                return StubServer.fail(104, "请先登录");
            }
            JSONObject rec = TikuEndpoints.records(u).get(r.param("record_id"));
            if (rec == null) {
                return StubServer.fail(101, "记录不存在");
            }
            if (rec.getInt("state") != 1) {
                return StubServer.fail(101, "还没有交卷");
            }
            JSONObject p = paper(s, rec.getInt("paper_id"));
            JSONArray ids = p.getJSONArray("questions");
            JSONArray qs = new JSONArray();
            for (int i = 0; i < ids.length(); i++) {
                JSONObject q = new JSONObject(TikuEndpoints.question(s, ids.getInt(i)).toString());
                qs.put(q.put("favored", TikuEndpoints.favor(u).contains(ids.getInt(i)))
                        .put("user_answer", rec.getJSONObject("answers").optString("" + ids.getInt(i))));
            }
            return StubServer.ok(new JSONObject().put("paper_id", p.getInt("id")).put("record_id", rec.getString("record_id"))
                    .put("paper_type", p.getInt("paper_type")).put("title", p.getString("title"))
                    .put("duration", 0).put("questions", qs));
        });
    }

    /**
     * The user's paper orders of course_orders.json, each paper with its title and the user's
     * latest record of it: state 0 none, 1 not handed in, 2 handed in. On first use the records
     * the seed gives the papers become the user's records.
     */
    static List<JSONObject> paperOrders(StubServer s, Store.User u) throws JSONException {
        boolean first = u.state.put("paper_orders.seeded", true) == null;
        Map<String, JSONObject> records = TikuEndpoints.records(u);
        List<JSONObject> out = new ArrayList<JSONObject>();
        JSONArray seed = s.store.seed("course_orders").getJSONArray("paper_orders");
        for (int i = 0; i < seed.length(); i++) {
            JSONObject o = seed.getJSONObject(i);
            if (o.getInt("user_id") != u.id) {
                continue;
            }
            JSONArray papers = new JSONArray();
            for (int k = 0; k < o.getJSONArray("papers").length(); k++) {
                JSONObject p = o.getJSONArray("papers").getJSONObject(k);
                int paperId = p.getInt("paperId");
                JSONObject rec = p.optJSONObject("record");
                if (first && rec != null) {
                    String id = u.id + "-" + (records.size() + 1);
                    records.put(id, new JSONObject(rec.toString()).put("record_id", id).put("paper_id", paperId));
                }
                JSONObject last = null;
                for (JSONObject x : records.values()) {
                    last = x.getInt("paper_id") == paperId ? x : last;
                }
                papers.put(new JSONObject().put("paperId", "" + paperId).put("title", paper(s, paperId).getString("title"))
                        .put("state", last == null ? 0 : last.getInt("state") == 1 ? 2 : 1)
                        .put("recordId", last == null ? "" : last.getString("record_id")));
            }
            out.add(new JSONObject().put("orderid", o.getString("orderid")).put("title", o.getString("title"))
                    .put("price", o.getString("price")).put("orderTime", o.getString("orderTime")).put("papers", papers));
        }
        return out;
    }

    /** The paper of the question bank (VIP papers included) with the id. */
    private static JSONObject paper(StubServer s, int id) throws JSONException {
        TikuListEndpoints.vipPapers(s);
        JSONArray ps = s.store.seed("tiku").getJSONArray("papers");
        for (int i = 0; i < ps.length(); i++) {
            if (ps.getJSONObject(i).getInt("id") == id) {
                return ps.getJSONObject(i);
            }
        }
        throw new JSONException("no paper " + id);
    }
}
