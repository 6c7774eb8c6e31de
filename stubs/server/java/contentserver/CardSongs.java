/*
 * The cards server's songs (com.dorbeLor.birthdaycards.network.ApiInterface through
 * unnamed.RetrofitClient, base https://api.example/birthdaycards/): the song categories
 * (BSWNCategory), a category's songs from the page the form's offset names (BSWNCategorySong,
 * BSWNCategoryMoreSong: file songs_<cat_id>_<offset>.json) and the audio they point at. The lists
 * answer only the expected Basic credentials.
 */
package contentserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public class CardSongs {
    public static final String BASE = "/birthdaycards/";
    public static final File DIR = new File(ContentServer.DATA, "cardsongs");

    public static boolean answer(ContentServer server, HttpExchange exchange, String path, Map<String, String> params) throws Exception {
        if (path.startsWith(BASE + "audio/")) {
            File file = new File(new File(DIR, "audio"), new File(path).getName());
            if (!file.isFile()) {
                return false;
            }
            ContentServer.sendFile(exchange, file);
            return true;
        }
        String call = path.startsWith(BASE) ? path.substring(BASE.length()) : "";
        if (!call.equals("BSWNCategory/formate/json/") && !call.equals("BSWNCategorySong/formate/json/")
                && !call.equals("BSWNCategoryMoreSong/formate/json/")) {
            return false;
        }
        if (!ContentServer.authorized(exchange)) {
            ContentServer.send(exchange, 401, "text/plain", "Unauthorized".getBytes(StandardCharsets.UTF_8));
        } else if (call.startsWith("BSWNCategory/")) {
            ContentServer.sendFile(exchange, new File(DIR, params.getOrDefault("package_name", "").isEmpty() ? "no_data.json" : "categories.json"));
        } else {
            String page = digits(params.get("cat_id")) + "_" + digits(params.get("offset"));
            File songs = new File(DIR, "songs_" + page + ".json");
            ContentServer.sendFile(exchange, songs.isFile() ? songs : new File(DIR, "no_data.json"));
        }
        return true;
    }

    private static String digits(String value) {
        return value == null ? "" : value.replaceAll("[^0-9]", "");
    }
}
