package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the app's backend (the host of R.string.url and R.string.amz_url): an HTTP server
 * on this machine's port 8642 that answers each path the app calls from the records of
 * stubs/backend.txt, chosen by the request's city, category and language. Answers are
 * '#'-separated records, one a line. Records: cat#id#en#ar, city#id#en#ar,
 * conf#joinUs#coupons#newsletter#joinUrl, store#id#en#ar, deal#id#city#cat#hot#en#ar,
 * coupon#id#city#titleEn#titleAr#detailsEn#detailsAr#code.
 */
public class Backend {
    private static HttpServer server;
    private static final List<String[]> records = new ArrayList<>();
    private static final Set<String> emails = new HashSet<>();

    public static synchronized void start() throws IOException {
        if (server != null)
            return;
        for (String line : Files.readAllLines(Paths.get("stubs/backend.txt")))
            records.add(line.split("#"));
        server = HttpServer.create(new InetSocketAddress("localhost", 8642), 0);
        server.createContext("/", Backend::answer);
        server.start();
    }

    private static Map<String, String> params(String query, Map<String, String> into) {
        if (query != null)
            for (String pair : query.split("&")) {
                String[] kv = pair.split("=", 2);
                into.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        return into;
    }

    private static synchronized void answer(HttpExchange exchange) throws IOException {
        Map<String, String> q = params(exchange.getRequestURI().getRawQuery(), new HashMap<>());
        params(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), q);
        String path = exchange.getRequestURI().getPath();
        int lang = "false".equals(q.get("en")) ? 1 : 0;
        String cat = q.getOrDefault("cat", "");
        boolean anyCat = cat.isEmpty() || cat.equals("1");
        StringBuilder out = new StringBuilder();
        for (String[] r : records) {
            String line = null;
            switch (path.substring(path.lastIndexOf('/') + 1) + " " + r[0]) {
                case "settings.php cat":
                case "settings.php conf":
                    line = String.join("#", r);
                    break;
                case "settings.php city":
                case "stores.php store":
                    line = r[0] + "#" + r[1] + "#" + r[2 + lang];
                    break;
                case "deals.php deal":
                    if (r[2].equals(q.get("city")) && (anyCat || r[3].equals(cat)))
                        line = "deal#" + r[1] + "#" + r[5 + lang];
                    break;
                case "hotdeals.php deal":
                    if (r[4].equals("1") && (anyCat || r[3].equals(cat)) && !"true".equals(q.get("grouped")))
                        line = "deal#" + r[1] + "#" + r[5 + lang];
                    break;
                case "hotdeals.php cat":
                    // Grouped: each category's name, then its hot deals.
                    if ("true".equals(q.get("grouped")) && (anyCat || r[1].equals(cat)))
                        for (String[] d : records)
                            if (d[0].equals("deal") && d[4].equals("1") && d[3].equals(r[1]))
                                line = (line == null ? "cat#" + r[1] + "#" + r[2 + lang] : line) + "\ndeal#" + d[1] + "#" + d[5 + lang];
                    break;
                case "coupons.php coupon":
                case "coupon.php coupon":
                    if (r[2].equals(q.get("city")) || r[1].equals(q.get("cid")))
                        line = "coupon#" + r[1] + "#" + r[3 + lang] + "#" + r[5 + lang] + "#" + r[7];
                    break;
            }
            if (line != null)
                out.append(out.length() > 0 ? "\n" : "").append(line);
        }
        String email = q.get("email");
        if (email != null)
            out.append(!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+") ? "invalid" : emails.add(email) ? "ok" : "exists");
        String request = q.get("request");
        if (request != null)
            out.append(request.isBlank() ? "" : (lang == 0 ? "Request received: " : "تم استلام طلبك: ") + request);
        byte[] body = out.toString().getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }
}
