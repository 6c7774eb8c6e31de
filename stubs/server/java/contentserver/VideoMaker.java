/*
 * The video maker's endpoints of the local content server (unnamed.ApiManager's placeholder base
 * /videomaker/ and the placeholder path parts of unnamed.AppConfig and unnamed.CategoryConfig): the
 * template categories, one page of a category's themes (posted cat_id and offset, the page
 * index), the counts of views, template downloads and song downloads it is told of (posted
 * audio_id), and the files the themes name: template zips, preview videos, thumbnails, songs and
 * category icons. A theme's views and creates are its stored counts plus the ones told since.
 * Answers come from stubs/server/data/videomaker.
 */
package contentserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VideoMaker {
    public static final String DIR = "videomaker/";
    public static final String SERVICE = "/videomaker/service/";
    public static final int PAGE = 10;
    /** A file the theme lists name, after whatever server address the app puts before it. */
    private static final Pattern FILE = Pattern.compile(".*/videomaker/(zip|video|thumb|song|icon)/([^/]+)");

    public static boolean answer(ContentServer server, HttpExchange exchange, String path, Map<String, String> params) throws Exception {
        Matcher file = FILE.matcher(path);
        if (file.matches()) {
            File data = new File(ContentServer.DATA, DIR + file.group(1) + "/" + file.group(2));
            if (!data.isFile()) {
                return false;
            }
            ContentServer.sendFile(exchange, data);
            return true;
        }
        if (!path.startsWith(SERVICE) || !path.endsWith("/formate/json/")) {
            return false;
        }
        String service = path.substring(SERVICE.length(), path.length() - "/formate/json/".length());
        String json;
        switch (service) {
            case "birthdayCategory":
                json = ContentServer.data(DIR + "categories.json");
                break;
            case "birthdaySong":
            case "birthdayMoreSong":
                json = themes(server, params.getOrDefault("cat_id", ""), params.getOrDefault("offset", "0"));
                break;
            case "bvmViews":
                json = count(server, "views", params.getOrDefault("audio_id", ""));
                break;
            case "bswnDownload":
                json = count(server, "creates", params.getOrDefault("audio_id", ""));
                break;
            case "bvmSongDownload":
                json = count(server, "songs", params.getOrDefault("audio_id", ""));
                break;
            default:
                return false;
        }
        ContentServer.send(exchange, 200, "application/json", json.getBytes(StandardCharsets.UTF_8));
        return true;
    }

    /** The page of the category's themes that the offset names, with the counts told so far. */
    public static String themes(ContentServer server, String catId, String offset) throws IOException {
        File file = new File(ContentServer.DATA, DIR + "themes_" + catId + ".json");
        JsonArray page = new JsonArray();
        if (catId.matches("\\d+") && offset.matches("\\d+") && file.isFile()) {
            JsonArray all = JsonParser.parseString(ContentServer.data(DIR + file.getName())).getAsJsonArray();
            Properties counts = counts(server);
            int first = Integer.parseInt(offset) * PAGE;
            for (int i = first; i < all.size() && i < first + PAGE; i++) {
                JsonObject theme = all.get(i).getAsJsonObject();
                String id = theme.get("id").getAsString();
                theme.addProperty("views", theme.get("views").getAsInt() + Integer.parseInt(counts.getProperty("views." + id, "0")));
                theme.addProperty("created", theme.get("created").getAsInt() + Integer.parseInt(counts.getProperty("creates." + id, "0")));
                page.add(theme);
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("status", page.size() > 0 ? "1" : "0");
        answer.addProperty("message", page.size() > 0 ? "Themes" : "No data");
        answer.add("data", page);
        return answer.toString();
    }

    /** Counts one more of the kind for a listed theme. */
    public static synchronized String count(ContentServer server, String kind, String id) throws IOException {
        if (!listed(id)) {
            return "{\"status\": \"0\", \"message\": \"No theme\"}";
        }
        Properties counts = counts(server);
        int now = Integer.parseInt(counts.getProperty(kind + "." + id, "0")) + 1;
        counts.setProperty(kind + "." + id, String.valueOf(now));
        try (java.io.Writer out = Files.newBufferedWriter(countsFile(server).toPath())) {
            counts.store(out, null);
        }
        return "{\"status\": \"1\", \"message\": \"Counted\", \"count\": " + now + "}";
    }

    /** How many of the kind (views, creates, songs) the server was told of for a theme. */
    public static synchronized int told(ContentServer server, String kind, int id) {
        try {
            return Integer.parseInt(counts(server).getProperty(kind + "." + id, "0"));
        } catch (IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }

    private static boolean listed(String id) throws IOException {
        for (File file : new File(ContentServer.DATA, DIR).listFiles((dir, name) -> name.startsWith("themes_"))) {
            for (JsonElement theme : JsonParser.parseString(ContentServer.data(DIR + file.getName())).getAsJsonArray()) {
                if (theme.getAsJsonObject().get("id").getAsString().equals(id)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static File countsFile(ContentServer server) {
        return new File(server.work, "videomaker_counts.properties");
    }

    private static Properties counts(ContentServer server) throws IOException {
        Properties counts = new Properties();
        File file = countsFile(server);
        if (file.isFile()) {
            try (java.io.Reader in = Files.newBufferedReader(file.toPath())) {
                counts.load(in);
            }
        }
        return counts;
    }
}
