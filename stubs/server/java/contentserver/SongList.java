/*
 * The ready birthday songs (SongListActivity, SongListDownloadActivity): the category list, the
 * songs of the category the form's cat_id names, the report of a song being downloaded (audio_id),
 * and the icons and audio the lists point at. The lists answer only the expected Basic credentials.
 */
package contentserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class SongList {
    public static final File DIR = new File(ContentServer.DATA, "songlist");
    /** The audio ids reported so far, in order. */
    public static final List<String> REPORTED = Collections.synchronizedList(new ArrayList<>());

    public static boolean answer(ContentServer server, HttpExchange exchange, String path, Map<String, String> params) throws Exception {
        if (path.startsWith("/songlist/icons/") || path.startsWith("/songlist/audio/")) {
            File file = new File(new File(DIR, path.split("/")[2]), new File(path).getName());
            if (!file.isFile()) {
                return false;
            }
            ContentServer.sendFile(exchange, file);
            return true;
        }
        if (!path.equals("/songcategory/") && !path.equals("/songlist/") && !path.equals("/songdownload/")) {
            return false;
        }
        if (!ContentServer.authorized(exchange)) {
            ContentServer.send(exchange, 401, "text/plain", "Unauthorized".getBytes(StandardCharsets.UTF_8));
        } else if (path.equals("/songcategory/")) {
            ContentServer.sendFile(exchange, new File(DIR, "categories.json"));
        } else if (path.equals("/songlist/")) {
            File songs = new File(DIR, "songs_" + params.getOrDefault("cat_id", "").replaceAll("[^0-9]", "") + ".json");
            ContentServer.sendFile(exchange, songs.isFile() ? songs : new File(DIR, "no_data.json"));
        } else {
            String id = params.getOrDefault("audio_id", "");
            REPORTED.add(id);
            ContentServer.sendFile(exchange, new File(DIR, listed(id) ? "reported.json" : "no_data.json"));
        }
        return true;
    }

    /** Whether a category's song list holds a song with this id. */
    public static boolean listed(String id) throws Exception {
        Pattern entry = Pattern.compile("\"Id\": " + Pattern.quote(id) + ",");
        for (File file : DIR.listFiles((dir, name) -> name.startsWith("songs_"))) {
            if (entry.matcher(ContentServer.data("songlist/" + file.getName())).find()) {
                return true;
            }
        }
        return false;
    }
}
