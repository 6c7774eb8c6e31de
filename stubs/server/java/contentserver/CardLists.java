/*
 * The cards server's card templates (com.dorbeLor.birthdaycards.network.ApiInterface through
 * unnamed.RetrofitClient, base https://api.example/birthdaycards/), portrait (greeting) and square
 * (invitation) alike, each from its own folder of data/cardlists:
 * - the categories (portrait/squareFrameCategory): categories.json, for any package;
 * - a category's sub-categories and frames (…SubFrameCategory, cat_id): <kind>/sub_<cat_id>.json;
 * - a sub-category's peta categories and frames (…PetaFrameCategory, sub_id): <kind>/peta_<sub_id>.json;
 * - a page of frames of a sub-category (…FrameSubCategoryByData, sub_id, offset) or of a peta
 *   category (…FramePetaCategoryByData, peta_id, offset): <kind>/frames_sub_<sub_id>_<offset>.json,
 *   <kind>/frames_peta_<peta_id>_<offset>.json;
 * - a download report (portrait/squareDownloadBSWN, frame_id): success, naming the frame.
 * What has no file gets no_data.json (a message other than "Success"). The lists answer only the
 * expected Basic credentials.
 * The files the app puts after AdsBannersKey's address (https://api.example/birthdaycards):
 * /upload/zip/<name>.zip is the template folder data/cardlists/templates/<name> (or the card
 * editor's data/cards/<name>) zipped, with the shared files of data/cardlists/templates/shared
 * (the font the templates name) added; /upload/image/<name>.png is that template's
 * background.png, its thumbnail. Other names are left to the other endpoints.
 */
package contentserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class CardLists {
    public static final String BASE = "/birthdaycards/";
    public static final File DIR = new File(ContentServer.DATA, "cardlists");
    public static final File TEMPLATES = new File(DIR, "templates");

    public static boolean answer(ContentServer server, HttpExchange exchange, String path, Map<String, String> params) throws Exception {
        if (path.startsWith(BASE + "upload/zip/") && path.endsWith(".zip")) {
            File folder = template(new File(path).getName().replaceAll("\\.zip$", ""));
            if (folder == null) {
                return false;
            }
            ContentServer.send(exchange, 200, "application/zip", zip(folder));
            return true;
        }
        if (path.startsWith(BASE + "upload/image/") && path.endsWith(".png")) {
            File folder = template(new File(path).getName().replaceAll("\\.png$", ""));
            if (folder == null || !new File(folder, "background.png").isFile()) {
                return false;
            }
            ContentServer.sendFile(exchange, new File(folder, "background.png"));
            return true;
        }
        String call = path.startsWith(BASE) ? path.substring(BASE.length()) : "";
        if (!call.matches("(portrait|square)(FrameCategory|SubFrameCategory|PetaFrameCategory"
                + "|FrameSubCategoryByData|FramePetaCategoryByData|DownloadBSWN)/formate/json/")) {
            return false;
        }
        if (!ContentServer.authorized(exchange)) {
            ContentServer.send(exchange, 401, "text/plain", "Unauthorized".getBytes(StandardCharsets.UTF_8));
            return true;
        }
        String kind = call.startsWith("portrait") ? "portrait" : "square";
        String name = call.substring(kind.length(), call.indexOf('/'));
        String file;
        switch (name) {
            case "FrameCategory":
                file = params.getOrDefault("package_name", "").isEmpty() ? "" : "categories.json";
                break;
            case "SubFrameCategory":
                file = kind + "/sub_" + digits(params.get("cat_id")) + ".json";
                break;
            case "PetaFrameCategory":
                file = kind + "/peta_" + digits(params.get("sub_id")) + ".json";
                break;
            case "FrameSubCategoryByData":
                file = kind + "/frames_sub_" + digits(params.get("sub_id")) + "_" + digits(params.get("offset")) + ".json";
                break;
            case "FramePetaCategoryByData":
                file = kind + "/frames_peta_" + digits(params.get("peta_id")) + "_" + digits(params.get("offset")) + ".json";
                break;
            default:
                String frame = digits(params.get("frame_id"));
                ContentServer.send(exchange, 200, "application/json", ("{\"status\":1,\"message\":\"Success\",\"frame_id\":\""
                        + frame + "\"}").getBytes(StandardCharsets.UTF_8));
                return true;
        }
        File answer = new File(DIR, file);
        ContentServer.sendFile(exchange, answer.isFile() ? answer : new File(DIR, "no_data.json"));
        return true;
    }

    /** The folder of the template with this name: a list template, else a card editor one; null if none. */
    private static File template(String name) {
        if (name.isEmpty() || name.equals("shared") || !name.matches("[A-Za-z0-9_-]+")) {
            return null;
        }
        for (File folder : new File[]{new File(TEMPLATES, name), new File(new File(ContentServer.DATA, "cards"), name)}) {
            if (new File(folder, "card.txt").isFile()) {
                return folder;
            }
        }
        return null;
    }

    /** The folder's files and the shared ones it does not hold itself, as one zip. */
    private static byte[] zip(File folder) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(bytes)) {
            File[] shared = new File(TEMPLATES, "shared").listFiles();
            for (File[] files : new File[][]{folder.listFiles(), shared == null ? new File[0] : shared}) {
                for (File file : files) {
                    if (file.isFile() && (files != shared || !new File(folder, file.getName()).exists())) {
                        out.putNextEntry(new ZipEntry(file.getName()));
                        Files.copy(file.toPath(), out);
                        out.closeEntry();
                    }
                }
            }
        }
        return bytes.toByteArray();
    }

    private static String digits(String value) {
        return value == null ? "" : value.replaceAll("[^0-9]", "");
    }
}
