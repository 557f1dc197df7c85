// Stand-in for the game's ranking server, which cannot be had here. It keeps in memory what
// players send and answers each sync with every mode's ranking and the sender's place in it, in
// the message format of com.prilevik.encadena.ranking.RankingParser.
// Start: java -cp target/classes rankingserver.RankingServer [port, 8642] [inverse mode ids, 4]
package rankingserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

public class RankingServer {

    /** Rows of each mode's ranking that an answer carries. */
    private static final int TOP = 50;

    private static class Player {
        String alias;
        String country;
        Map<Integer, int[]> results = new HashMap<>();
    }

    private final Map<String, Player> players = new HashMap<>();
    private final List<String> inverseModes;

    public RankingServer(String inverseModes) {
        this.inverseModes = Arrays.asList(inverseModes.split(","));
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8642;
        start(port, args.length > 1 ? args[1] : "4");
        System.out.println("Ranking server on port " + port);
    }

    public static HttpServer start(int port, String inverseModes) throws IOException {
        final RankingServer ranking = new RankingServer(inverseModes);
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/ranking", exchange -> ranking.handle(exchange));
        server.start();
        return server;
    }

    private void handle(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            in.transferTo(body);
        }
        Map<String, String> form = new HashMap<>();
        for (String pair : body.toString(StandardCharsets.UTF_8).split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) {
                form.put(kv[0], URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
            }
        }
        byte[] answer;
        int status = 200;
        try {
            answer = sync(form.get("user"), form.get("alias"), form.get("country"), form.get("results")).getBytes(StandardCharsets.UTF_8);
        } catch (RuntimeException e) {
            status = 400;
            answer = new byte[0];
        }
        exchange.sendResponseHeaders(status, answer.length > 0 ? answer.length : -1);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }

    /**
     * Keeps the sender's results and answers with the rankings.
     */
    synchronized String sync(String user, String alias, String country, String results) {
        if (user == null || user.isEmpty()) {
            throw new IllegalArgumentException("no user");
        }
        Player player = players.computeIfAbsent(user, u -> new Player());
        player.alias = alias == null ? "" : alias;
        player.country = country == null ? "" : country;
        player.results.clear();
        if (results != null && !results.isEmpty()) {
            for (String result : results.split(";")) {
                String[] fields = result.split(",");
                player.results.put(Integer.parseInt(fields[0]), new int[]{Integer.parseInt(fields[1]), Integer.parseInt(fields[2])});
            }
        }

        TreeSet<Integer> modes = new TreeSet<>();
        for (Player p : players.values()) {
            modes.addAll(p.results.keySet());
        }
        StringBuilder answer = new StringBuilder();
        Map<Integer, Integer> positions = new TreeMap<>();
        for (final int mode : modes) {
            List<Player> ranked = new ArrayList<>();
            for (Player p : players.values()) {
                if (p.results.containsKey(mode)) {
                    ranked.add(p);
                }
            }
            // More items, then less time; an inverse mode ranks fewer items, then more time.
            Comparator<Player> order = Comparator.comparingInt((Player p) -> -p.results.get(mode)[0])
                    .thenComparingInt(p -> p.results.get(mode)[1]);
            ranked.sort(inverseModes.contains(String.valueOf(mode)) ? order.reversed() : order);
            for (int index = 0; index < ranked.size(); index++) {
                Player p = ranked.get(index);
                int[] result = p.results.get(mode);
                if (index < TOP) {
                    answer.append("G;").append(mode).append(';').append(URLEncoder.encode(p.alias, StandardCharsets.UTF_8).replace("+", "%20"))
                            .append(';').append(p.country).append(';').append(result[0]).append(';').append(result[1]).append('\n');
                }
                if (p == player) {
                    positions.put(mode, index + 1);
                }
            }
        }
        for (Map.Entry<Integer, Integer> position : positions.entrySet()) {
            int[] result = player.results.get(position.getKey());
            answer.append("U;").append(position.getKey()).append(';').append(position.getValue()).append(';')
                    .append(result[0]).append(';').append(result[1]).append('\n');
        }
        return answer.append('<').toString();
    }
}
