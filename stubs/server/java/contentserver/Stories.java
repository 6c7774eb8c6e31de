/*
 * The animated story cards' endpoints of the local content server (unnamed.RetrofitClient's
 * placeholder base /birthdaycards/ and the content address of unnamed.AdsBannersKey): the story
 * categories (storyFrameCategory), a category's themes (storyFrameCategoryByData: file
 * stories_<cat_id>_<offset>.json, or the "no data" answer), the downloads it is told of
 * (storyDownload, by frame_id), and the files the themes name: thumbnails (upload/image/) and
 * theme zips (upload/zip/NAME.zip, made from the folder themes/NAME: data.json, images/, fonts/
 * and sound.mp3). The lists answer only the expected Basic credentials. Answers come from
 * stubs/server/data/stories.
 */
package contentserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class Stories {
    public static final String BASE = "/birthdaycards/";
    public static final File DIR = new File(ContentServer.DATA, "stories");
    /** The downloads told of, by server and frame id. */
    private static final Map<String, Integer> DOWNLOADS = new ConcurrentHashMap<>();

    public static boolean answer(ContentServer server, HttpExchange exchange, String path, Map<String, String> params) throws Exception {
        if (path.startsWith(BASE + "upload/image/")) {
            File file = new File(new File(DIR, "thumb"), new File(path).getName());
            if (!file.isFile()) {
                return false;
            }
            ContentServer.sendFile(exchange, file);
            return true;
        }
        if (path.startsWith(BASE + "upload/zip/") && path.endsWith(".zip")) {
            String name = new File(path).getName();
            File theme = new File(new File(DIR, "themes"), name.substring(0, name.length() - ".zip".length()));
            if (!theme.isDirectory()) {
                return false;
            }
            ContentServer.send(exchange, 200, "application/zip", zip(theme.toPath()));
            return true;
        }
        String call = path.startsWith(BASE) ? path.substring(BASE.length()) : "";
        if (!call.equals("storyFrameCategory/formate/json/") && !call.equals("storyFrameCategoryByData/formate/json/")
                && !call.equals("storyDownload/formate/json/")) {
            return false;
        }
        if (!ContentServer.authorized(exchange)) {
            ContentServer.send(exchange, 401, "text/plain", "Unauthorized".getBytes(StandardCharsets.UTF_8));
        } else if (call.startsWith("storyFrameCategory/")) {
            ContentServer.sendFile(exchange, new File(DIR, params.getOrDefault("package_name", "").isEmpty() ? "no_data.json" : "categories.json"));
        } else if (call.startsWith("storyFrameCategoryByData/")) {
            File stories = new File(DIR, "stories_" + digits(params.get("cat_id")) + "_" + digits(params.get("offset")) + ".json");
            ContentServer.sendFile(exchange, stories.isFile() ? stories : new File(DIR, "no_data.json"));
        } else {
            DOWNLOADS.merge(server.hashCode() + "/" + digits(params.get("frame_id")), 1, Integer::sum);
            ContentServer.send(exchange, 200, "application/json", "{\"status\":1,\"message\":\"Success\"}".getBytes(StandardCharsets.UTF_8));
        }
        return true;
    }

    /** How many downloads of this theme the server was told of. */
    public static int downloads(ContentServer server, int frameId) {
        return DOWNLOADS.getOrDefault(server.hashCode() + "/" + frameId, 0);
    }

    /** The theme folder's files as a zip, with paths inside the folder. */
    private static byte[] zip(Path theme) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        List<Path> files;
        try (Stream<Path> walk = Files.walk(theme)) {
            files = walk.filter(Files::isRegularFile).sorted().collect(Collectors.toList());
        }
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (Path file : files) {
                zip.putNextEntry(new ZipEntry(theme.relativize(file).toString().replace(File.separatorChar, '/')));
                zip.write(Files.readAllBytes(file));
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    private static String digits(String value) {
        return value == null ? "" : value.replaceAll("[^0-9]", "");
    }
}
