/*
 * Stand-in for the game's score server (a game's server, not rebuilt here). It answers the two
 * requests that the MIDlet makes, reached through the JVM's http proxy settings:
 *   /backend/submitscore1.asp?game=..&name=..&email=..&country=..&score=..  keeps the score
 *   /backend/globalhighscore1.asp?game=..  the best ten of that game, "1. ann 187~~...~~{N"
 * Scores live in memory while it runs. Start: java stubs/ScoreServer.java [port] (default 8099).
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ScoreServer {

    private final List<String[]> scores = new ArrayList<>();

    public static void main(String[] args) throws IOException {
        HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8099);
        System.out.println("score server stand-in on port " + server.getAddress().getPort());
    }

    /** Starts a server on the given port (0 picks a free one) on the loopback address. */
    public static HttpServer start(int port) throws IOException {
        ScoreServer scores = new ScoreServer();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/backend/submitscore1.asp", exchange -> scores.submit(exchange));
        server.createContext("/backend/globalhighscore1.asp", exchange -> scores.list(exchange));
        server.start();
        return server;
    }

    private synchronized void submit(HttpExchange exchange) throws IOException {
        Map<String, String> query = query(exchange);
        String answer;
        try {
            int score = Integer.parseInt(query.get("score"));
            scores.add(new String[]{query.get("game"), query.get("name"), String.valueOf(score)});
            answer = "Score " + score + " submitted for " + query.get("name");
        } catch (NumberFormatException ex) {
            answer = "No score given";
        }
        reply(exchange, answer);
    }

    private synchronized void list(HttpExchange exchange) throws IOException {
        String game = query(exchange).get("game");
        List<String[]> best = new ArrayList<>();
        for (String[] entry : scores) {
            if (entry[0] != null && entry[0].equals(game)) {
                best.add(entry);
            }
        }
        best.sort((a, b) -> Integer.parseInt(b[2]) - Integer.parseInt(a[2]));
        StringBuilder text = new StringBuilder();
        int count = Math.min(10, best.size());
        for (int i = 0; i < count; i++) {
            text.append(i + 1).append(". ").append(best.get(i)[1]).append(' ').append(best.get(i)[2]).append("~~");
        }
        reply(exchange, text.append('{').append(count).toString());
    }

    private static Map<String, String> query(HttpExchange exchange) throws UnsupportedEncodingException {
        Map<String, String> values = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    values.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "ISO-8859-1"));
                }
            }
        }
        return values;
    }

    private static void reply(HttpExchange exchange, String text) throws IOException {
        byte[] body = text.getBytes(StandardCharsets.ISO_8859_1);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
