/*
 * The ready greeting images' endpoints of the local content server (DorbeLorActivity and
 * BirthdayGreetingCardsActivity, at the placeholder addresses of unnamed.ApiEndpoints and
 * unnamed.EncodedEndpoints): the categories, one category's cards (posted cat_id), the card and
 * icon images, and the download count of a saved card (posted audio_id). The lists need the Basic
 * credentials; answers come from stubs/server/data/greetings.
 */
package contentserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.Properties;

public class Greetings {
    public static final String DIR = "greetings/";

    public static boolean answer(ContentServer server, HttpExchange exchange, String path, Map<String, String> params) throws Exception {
        if (path.startsWith("/greeting/images/")) {
            File image = new File(ContentServer.DATA, DIR + "images/" + new File(path).getName());
            if (!image.isFile()) {
                return false;
            }
            ContentServer.sendFile(exchange, image);
            return true;
        }
        if (!path.equals("/greeting/categories") && !path.equals("/greeting/cards") && !path.equals("/greeting/download")) {
            return false;
        }
        if (!ContentServer.authorized(exchange)) {
            ContentServer.send(exchange, 401, "text/plain", "Unauthorized".getBytes(StandardCharsets.UTF_8));
            return true;
        }
        String json;
        if (path.equals("/greeting/categories")) {
            json = ContentServer.data(DIR + "categories.json");
        } else if (path.equals("/greeting/cards")) {
            String catId = params.getOrDefault("cat_id", "");
            File cards = new File(ContentServer.DATA, DIR + "cards_" + catId + ".json");
            json = catId.matches("\\d+") && cards.isFile() ? ContentServer.data(DIR + cards.getName()) : ContentServer.data(DIR + "no_cards.json");
        } else {
            String id = params.getOrDefault("audio_id", "");
            json = id.matches("\\d+")
                    ? "{\"status\": \"1\", \"downloads\": " + count(server, id) + "}"
                    : "{\"status\": \"0\", \"message\": \"No card\"}";
        }
        ContentServer.send(exchange, 200, "application/json", json.replace("${server}", server.url()).getBytes(StandardCharsets.UTF_8));
        return true;
    }

    /** Adds one download to the card's count, kept in the server's work folder. */
    public static synchronized int count(ContentServer server, String id) throws IOException {
        Properties counts = counts(server);
        int now = Integer.parseInt(counts.getProperty(id, "0")) + 1;
        counts.setProperty(id, String.valueOf(now));
        try (java.io.Writer out = Files.newBufferedWriter(new File(server.work, "greeting_downloads.properties").toPath())) {
            counts.store(out, null);
        }
        return now;
    }

    /** How many downloads of a card the server has counted. */
    public static synchronized int downloads(ContentServer server, int id) throws IOException {
        return Integer.parseInt(counts(server).getProperty(String.valueOf(id), "0"));
    }

    public static Properties counts(ContentServer server) throws IOException {
        Properties counts = new Properties();
        File file = new File(server.work, "greeting_downloads.properties");
        if (file.isFile()) {
            try (java.io.Reader in = Files.newBufferedReader(file.toPath())) {
                counts.load(in);
            }
        }
        return counts;
    }
}
