package licence;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the licence server (register.example), which can't be had here. It takes the
 * registration request that Bible.registerLicense sends and always refuses it: 3## for an empty
 * product serial, 4## for a device serial that is not 15 digits, 2## otherwise. It never answers
 * 1##, so no licence key is ever given. Each request's parameters are kept in order.
 */
public class LicenceServer {
    public static final List<Map<String, String>> requests = new ArrayList<>();
    private static HttpServer server;

    public static synchronized void start(int port) throws IOException {
        if (server != null) {
            return;
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/~webadm/eProduct/android001_register.php", LicenceServer::register);
        server.start();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    private static void register(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        synchronized (requests) {
            requests.add(params);
        }
        String product = params.getOrDefault("PNumber", "");
        String serial = params.getOrDefault("SNumber", "");
        String answer = product.isEmpty() ? "3##" : !serial.matches("\\d{15}") ? "4##" : "2##";
        byte[] body = (answer + "refused").getBytes(StandardCharsets.US_ASCII);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 80);
    }
}
