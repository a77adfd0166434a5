// Stand-in for the pay server, which can't be had here. It answers the card BIN query
// (POST /allQuickBin) from the BIN prefixes in stubs/card_bins.txt.
// Run from the project's root: java stubs/PayServer.java [port]
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PayServer {

    public static void main(String[] args) throws Exception {
        final Map<String, String> bins = new HashMap<>();
        for (String line : Files.readAllLines(Paths.get("stubs/card_bins.txt"))) {
            String[] parts = line.split(" ");
            if (!line.startsWith("#") && parts.length == 2) {
                bins.put(parts[0], parts[1]);
            }
        }
        final Pattern cardNoField = Pattern.compile("\"cardNo\"\\s*:\\s*\"(\\d+)\"");
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost",
                args.length > 0 ? Integer.parseInt(args[0]) : 8098), 0);
        server.createContext("/allQuickBin", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Matcher matcher = cardNoField.matcher(
                        new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                String reply = "{\"success\":false,\"msg\":\"卡号格式不正确\"}";
                if (matcher.find()) {
                    // The longest known prefix of the number gives the card type.
                    String cardNo = matcher.group(1), cardType = null;
                    for (int n = cardNo.length(); n > 0 && cardType == null; n--) {
                        cardType = bins.get(cardNo.substring(0, n));
                    }
                    reply = cardType == null ? "{\"success\":true}"
                            : "{\"success\":true,\"obj\":{\"card_type\":\"" + cardType + "\"}}";
                }
                byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                exchange.sendResponseHeaders(200, bytes.length);
                exchange.getResponseBody().write(bytes);
                exchange.close();
            }
        });
        server.start();
    }
}
