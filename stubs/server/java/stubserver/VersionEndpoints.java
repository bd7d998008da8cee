// Stands in for the app's backend server: the latest app version (AppSettings.checkVersion).
package stubserver;

import org.json.JSONObject;

public class VersionEndpoints {

    /** api/checkVersion: version code and download address of the latest version in version.json. */
    static void register(final StubServer s) {
        s.on("api", "checkVersion", new StubServer.Handler() {
            @Override
            public String handle(Request r) throws Exception {
                JSONObject latest = s.store.seed("version");
                return StubServer.ok(new JSONObject().put("version_code", latest.getInt("version_code"))
                        .put("url", s.baseUrl() + latest.getString("file")));
            }
        });
    }
}
