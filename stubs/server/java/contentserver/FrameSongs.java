/*
 * The songs of the photo-frame screens (com.jalralix.selrilio SongSelectActivity, through
 * FrameApiClient): the song categories, one page of a category's songs (form fields cat_id and
 * offset: page "0" first, then the page number the app keeps for "more"), and the audio files the
 * pages point at. Matched by the end of the path, as the service's base address may differ.
 */
package contentserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.util.Map;

public class FrameSongs {
    public static final File DIR = new File(ContentServer.DATA, "framesongs");

    public static boolean answer(ContentServer server, HttpExchange exchange, String path, Map<String, String> params) throws Exception {
        if (path.startsWith("/framesongs/audio/")) {
            File file = new File(new File(DIR, "audio"), new File(path).getName());
            if (!file.isFile()) {
                return false;
            }
            ContentServer.sendFile(exchange, file);
        } else if (path.endsWith("/BSWNCategory/formate/json/")) {
            ContentServer.sendFile(exchange, new File(DIR, "categories.json"));
        } else if (path.endsWith("/BSWNCategorySong/formate/json/") || path.endsWith("/BSWNCategoryMoreSong/formate/json/")) {
            String category = params.getOrDefault("cat_id", "").replaceAll("[^0-9]", "");
            String page = params.getOrDefault("offset", "").replaceAll("[^0-9]", "");
            File songs = new File(DIR, "songs_" + category + "_" + page + ".json");
            ContentServer.sendFile(exchange, songs.isFile() ? songs : new File(DIR, "no_data.json"));
        } else {
            return false;
        }
        return true;
    }
}
