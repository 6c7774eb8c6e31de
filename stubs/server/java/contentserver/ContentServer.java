/*
 * Local replacement for the app's content servers, which can't be reached from here. It listens
 * on this machine's loopback address and answers each request from the request itself and from
 * the files in stubs/server/data. The app reaches it when the setting "birthday.server"
 * (ServerSetting) holds its address.
 */
package contentserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

public class ContentServer {
    public static final File DATA = new File(System.getProperty("user.dir"), "stubs/server/data");

    /** One job's requests: answers the ones it knows and returns true, else returns false. */
    public interface Endpoint {
        boolean answer(ContentServer server, HttpExchange exchange, String path, Map<String, String> params) throws Exception;
    }

    /** Each job's endpoints, asked in turn; the birthday song page comes last, as it takes any "name". */
    public static final Endpoint[] ENDPOINTS = {
            Greetings::answer,
            SongList::answer,
            VideoMaker::answer,
            Frames::answer,
            CardSongs::answer, // its own base path only: before FrameSongs, which takes any song path
            Stories::answer, // its own base path only
            CardLists::answer, // its own calls and template files only: before FrameSongs
            FrameSongs::answer,
            StartChain::answer, // takes any plain GET: keep it after the others
            ContentServer::birthdaySongPage,
    };

    public final HttpServer server;
    public final File work;

    public ContentServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::answer);
        work = Files.createTempDirectory("contentserver").toFile();
        server.start();
    }

    /** Runs the server on its own until the process ends, printing the address for the setting. */
    public static void main(String[] args) throws IOException {
        System.out.println(new ContentServer().url());
    }

    /** The address to give the app's setting. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public void answer(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> params = params(exchange);
            for (Endpoint endpoint : ENDPOINTS) {
                if (endpoint.answer(this, exchange, path, params)) {
                    return;
                }
            }
            send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** A song page for any name, linking to the audio that birthdaySong makes for it. */
    public boolean birthdaySongPage(HttpExchange exchange, String path, Map<String, String> params) throws Exception {
        if (path.startsWith("/audio/") && path.endsWith(".mp3")) {
            String name = path.substring("/audio/".length(), path.length() - ".mp3".length());
            send(exchange, 200, "audio/mpeg", Files.readAllBytes(birthdaySong(name).toPath()));
        } else if (params.containsKey("name")) {
            String name = params.get("name");
            String src = url() + "/audio/" + URLEncoder.encode(name, StandardCharsets.UTF_8).replace("+", "%20") + ".mp3";
            send(exchange, 200, "text/html", data("song_page.html").replace("${name}", name).replace("${src}", src).getBytes(StandardCharsets.UTF_8));
        } else {
            return false;
        }
        return true;
    }

    /** Whether the request carries the Basic credentials kept in data/credentials.txt (user:password). */
    public static boolean authorized(HttpExchange exchange) throws IOException {
        String expected = "Basic " + java.util.Base64.getEncoder().encodeToString(data("credentials.txt").trim().getBytes(StandardCharsets.UTF_8));
        return expected.equals(exchange.getRequestHeaders().getFirst("Authorization"));
    }

    /** A file of the data folder as the answer, typed by its extension. */
    public static void sendFile(HttpExchange exchange, File file) throws IOException {
        String name = file.getName();
        String type = name.endsWith(".json") ? "application/json" : name.endsWith(".png") ? "image/png"
                : name.endsWith(".jpg") ? "image/jpeg" : name.endsWith(".mp3") ? "audio/mpeg"
                : name.endsWith(".mp4") ? "video/mp4" : name.endsWith(".zip") ? "application/zip" : "application/octet-stream";
        send(exchange, 200, type, Files.readAllBytes(file.toPath()));
    }

    /** The birthday song for a name: its words spoken by espeak-ng, made an mp3 by ffmpeg. */
    public File birthdaySong(String name) throws IOException, InterruptedException {
        File mp3 = new File(work, URLEncoder.encode(name, StandardCharsets.UTF_8) + ".mp3");
        if (!mp3.exists()) {
            File wav = new File(work, mp3.getName() + ".wav");
            run("espeak-ng", "-w", wav.getPath(), data("song_words.txt").replace("${name}", name).trim());
            run("ffmpeg", "-loglevel", "error", "-y", "-i", wav.getPath(), "-codec:a", "libmp3lame", mp3.getPath());
        }
        return mp3;
    }

    public static void run(String... command) throws IOException, InterruptedException {
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (process.waitFor() != 0) {
            throw new IOException(command[0] + " failed: " + output);
        }
    }

    public static String data(String name) throws IOException {
        return new String(Files.readAllBytes(new File(DATA, name).toPath()), StandardCharsets.UTF_8);
    }

    /** Query and form parameters together. */
    public static Map<String, String> params(HttpExchange exchange) throws IOException {
        Map<String, String> params = new LinkedHashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String part : ((query == null ? "" : query) + "&" + body).split("&")) {
            int eq = part.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(part.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(part.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    public static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
