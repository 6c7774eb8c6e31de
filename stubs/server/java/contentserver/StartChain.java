/*
 * The app's start (SplashCheckActivity, MoreAppsActivity): the remote settings and the more-apps
 * list, both at addresses the app keeps Base64-encoded and that are not decoded here, so they are
 * told apart by what they carry. The settings request is a GET with no query, body or credentials
 * for no media file; it gets data/start/settings.json, whose keys are the ones the app's
 * parseRemoteConfig reads. The more-apps list is a POST with no form values and Basic credentials:
 * the pair the app holds (kept in data/start/more_apps_credentials.txt in the Base64 form the
 * header carries) gets data/start/more_apps.json, any other 401. The list's icons are served from
 * data/start/icons.
 */
package contentserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public class StartChain {
    public static final File DIR = new File(ContentServer.DATA, "start");

    public static boolean answer(ContentServer server, HttpExchange exchange, String path, Map<String, String> params) throws Exception {
        String method = exchange.getRequestMethod();
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        if (path.startsWith("/start/icons/")) {
            File icon = new File(new File(DIR, "icons"), new File(path).getName());
            if (!icon.isFile()) {
                return false;
            }
            ContentServer.sendFile(exchange, icon);
        } else if (method.equals("POST") && params.isEmpty() && auth != null) {
            String expected = "Basic " + ContentServer.data("start/more_apps_credentials.txt").trim();
            if (expected.equals(auth.trim())) {
                ContentServer.sendFile(exchange, new File(DIR, "more_apps.json"));
            } else {
                ContentServer.send(exchange, 401, "text/plain", "Unauthorized".getBytes(StandardCharsets.UTF_8));
            }
        } else if (method.equals("GET") && params.isEmpty() && auth == null && !path.matches(".*\\.(png|jpe?g|webp|gif|mp3|mp4|zip)$")) {
            ContentServer.sendFile(exchange, new File(DIR, "settings.json"));
        } else {
            return false;
        }
        return true;
    }
}
