// Stands in for the app's backend server: one request to the stand-in server, with its form and
// query parameters.
package stubserver;

import java.util.Map;

public class Request {

    /** First URL path segment, e.g. "Live". */
    public final String path;
    /** The "act" parameter, null when absent. */
    public final String act;
    private final Map<String, String> params;
    private final Store store;

    Request(String path, String act, Map<String, String> params, Store store) {
        this.path = path;
        this.act = act;
        this.params = params;
        this.store = store;
    }

    /** A form or query parameter, null when absent. */
    public String param(String name) {
        return params.get(name);
    }

    /** The user of student_id whose current session is session_id, else null. */
    public Store.User user() {
        return store.session(param("student_id"), param("session_id"));
    }
}
