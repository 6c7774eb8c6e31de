/*
 * The photo frames (com.jalralix.selrilio frame screens, through FrameApiClient): the frame
 * categories, a category's portrait or square sub-categories (form field cat_id), a
 * sub-category's frames (sub_id, offset), the downloads the app reports (frame_id), and the
 * category icons and frame pictures (PNGs with a see-through window) the lists point at, under
 * the folder the app's frame address names. A request the data folder has no answer for gets the
 * service's "no data" reply. Matched by the end of the path, as the service's base address may differ.
 */
package contentserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class Frames {
    public static final File DIR = new File(ContentServer.DATA, "frames");
    private static final String SERVICE = "/formate/json/";

    public static boolean answer(ContentServer server, HttpExchange exchange, String path, Map<String, String> params) throws Exception {
        if (!path.startsWith("/selrilio/")) {
            return false; // the frames' own base path only: the cards' lists have calls of the same names
        }
        if (path.startsWith("/selrilio/images/catIcon/") || path.startsWith("/selrilio/upload/image/")) {
            File file = new File(new File(DIR, path.contains("/catIcon/") ? "icons" : "images"), new File(path).getName());
            if (!file.isFile()) {
                return false;
            }
            ContentServer.sendFile(exchange, file);
        } else if (path.endsWith("/portraitFrameCategory" + SERVICE) || path.endsWith("/squareFrameCategory" + SERVICE)) {
            ContentServer.sendFile(exchange, new File(DIR, "categories.json"));
        } else if (path.endsWith("/portraitSubFrameCategory" + SERVICE) || path.endsWith("/squareSubFrameCategory" + SERVICE)) {
            sendOrNoData(exchange, kind(path) + "_sub_" + digits(params.get("cat_id")) + ".json");
        } else if (path.matches(".*/(portrait|square)(FrameSubCategoryByData|FrameCategoryByIdMore)" + SERVICE)) {
            sendOrNoData(exchange, kind(path) + "_frames_" + digits(params.get("sub_id")) + "_" + digits(params.get("offset")) + ".json");
        } else if (path.endsWith("/portraitDownloadBSWN" + SERVICE) || path.endsWith("/squareDownloadBSWN" + SERVICE)) {
            reported(server).add(kind(path) + " " + digits(params.get("frame_id")));
            ContentServer.sendFile(exchange, new File(DIR, "downloaded.json"));
        } else {
            return false;
        }
        return true;
    }

    private static final Map<ContentServer, List<String>> DOWNLOADS = new WeakHashMap<>();

    /** The downloads reported to this server so far, as "portrait 101" or "square 201". */
    public static synchronized List<String> reported(ContentServer server) {
        return DOWNLOADS.computeIfAbsent(server, key -> Collections.synchronizedList(new ArrayList<>()));
    }

    private static String kind(String path) {
        return path.contains("/square") ? "square" : "portrait";
    }

    private static String digits(String value) {
        return value == null ? "" : value.replaceAll("[^0-9]", "");
    }

    private static void sendOrNoData(HttpExchange exchange, String name) throws Exception {
        File file = new File(DIR, name);
        ContentServer.sendFile(exchange, file.isFile() ? file : new File(DIR, "no_data.json"));
    }
}
