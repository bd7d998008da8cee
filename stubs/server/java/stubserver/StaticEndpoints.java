// Stands in for the app's backend server: the placeholder images (placeholder/<file>, the PNG
// files under stubs/server/data/placeholder) and the plain pages (pages/<name>, titled from
// pages.json) that the seed data names relative to the server's base URL.
package stubserver;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class StaticEndpoints {

    static void register(final StubServer s) {
        s.onBytes("placeholder", "image/png", (r, sub) -> {
            File f = new File(new File(s.store.dataDir, "placeholder"), sub);
            return f.isFile() ? Files.readAllBytes(f.toPath()) : null;
        });
        s.onBytes("pages", "text/html; charset=UTF-8", (r, sub) -> {
            String title = s.store.seed("pages").optString(sub, null);
            return title == null ? null : ("<html><head><meta charset=\"utf-8\"><title>" + title
                    + "</title></head><body><h3>" + title + "</h3></body></html>").getBytes(StandardCharsets.UTF_8);
        });
    }

    /** A seed path (relative to the server) as a URL of this server; "" stays "". */
    static String url(StubServer s, String path) {
        return path.isEmpty() ? "" : s.baseUrl() + path;
    }
}
