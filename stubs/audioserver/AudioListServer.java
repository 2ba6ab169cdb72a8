// Stand-in for the audio-list server behind Helper.URL_GETDATA, which can't be reached here: an
// HTTP server on 127.0.0.1 that answers the app's POST from a plain list file, one audio a line
// as "title<TAB>url<TAB>id", read anew on each request. Its reply is the protocol that
// MainActivity.onFetchSongsSuccess reads: {"error": true, "error_msg": "<JSON array as a string>"},
// or "error": false with the reason when the list can't be read.
package audioserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.atomic.AtomicInteger;

public class AudioListServer {

    private final HttpServer server;
    private final AtomicInteger requests = new AtomicInteger();

    /** Serves the list file on 127.0.0.1:port; port 0 takes a free one. */
    public AudioListServer(final Path list, int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                requests.incrementAndGet();
                byte[] body = reply(list).getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
        });
        server.start();
    }

    static String reply(Path list) {
        try {
            JSONArray audios = new JSONArray();
            for (String line : Files.readAllLines(list, StandardCharsets.UTF_8)) {
                String[] f = line.split("\t");
                if (f.length < 3)
                    continue;
                audios.put(new JSONObject().put("title", f[0]).put("v_url", f[1]).put("v_id", f[2]));
            }
            return new JSONObject().put("error", true).put("error_msg", audios.toString()).toString();
        } catch (Exception e) {
            return "{\"error\":false,\"error_msg\":" + JSONObject.quote("Audio list unavailable: " + e) + "}";
        }
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/fetchosho.php";
    }

    public int requestCount() {
        return requests.get();
    }

    public void stop() {
        server.stop(0);
    }
}
