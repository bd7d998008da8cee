// Stands in for the app's backend server: the latest app version (AppSettings.checkVersion) and its
// file.
package stubserver;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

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
        // download/<file>: the latest version's file of version.json, an archive made from its
        // version code (the same bytes each time, for ranged requests).
        s.onBytes("download", "application/vnd.android.package-archive", new StubServer.BytesHandler() {
            @Override
            public byte[] handle(Request r, String sub) throws Exception {
                JSONObject latest = s.store.seed("version");
                if (!latest.getString("file").equals("download/" + sub)) {
                    return null;
                }
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                ZipOutputStream zip = new ZipOutputStream(out);
                ZipEntry entry = new ZipEntry("version_code");
                entry.setTime(0);
                zip.putNextEntry(entry);
                zip.write(String.valueOf(latest.getInt("version_code")).getBytes(StandardCharsets.UTF_8));
                zip.close();
                return out.toByteArray();
            }
        });
    }
}
