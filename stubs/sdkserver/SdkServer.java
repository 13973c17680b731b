/*
 * Stand-in for the SDK server that verifies Xiaomi logins and creates orders (it can't be had
 * here): a small JDK HTTP server on 127.0.0.1, serving the paths in HttpContract with answers
 * {"code":0,"msg":"...","data":{...}}. On its own: java -cp target/classes sdkserver.SdkServer 18080;
 * in-process: SdkServer.start(port).
 */
package sdkserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class SdkServer {
    /** The adult value that login verify answers with (408 and 409 are the plug-in's limits). */
    public static int adult = 0;
    /** The payType that orders answer with. */
    public static int payType = 1;
    /** Mi uid to user_id; requests are handled one at a time on the server's own thread. */
    private static final Map<String, String> userIds = new HashMap<>();

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/sdk/login/verify", exchange -> answer(exchange, verify(form(exchange))));
        server.createContext("/sdk/order", exchange -> answer(exchange, order(form(exchange))));
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]));
        System.out.println("SDK server stand-in on 127.0.0.1:" + args[0]);
    }

    private static String verify(Map<String, String> form) {
        String uid = form.get("uid");
        if (isEmpty(uid) || isEmpty(form.get("session_id"))) {
            return "{\"code\":1,\"msg\":\"uid and session_id are required\"}";
        }
        String userId = userIds.computeIfAbsent(uid, key -> String.valueOf(10001 + userIds.size()));
        return "{\"code\":0,\"msg\":\"ok\",\"data\":{\"user_id\":\"" + userId + "\",\"token\":\"" + UUID.randomUUID()
                + "\",\"username\":\"mi_" + userId + "\",\"adult\":" + adult + "}}";
    }

    private static String order(Map<String, String> form) {
        if (isEmpty(form.get("user_id"))) {
            return "{\"code\":1,\"msg\":\"user_id is required\"}";
        }
        return "{\"code\":0,\"msg\":\"ok\",\"data\":{\"orderId\":\"" + UUID.randomUUID().toString().replace("-", "")
                + "\",\"payType\":" + payType + "}}";
    }

    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                form.put(URLDecoder.decode(pair.substring(0, equals), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private static void answer(HttpExchange exchange, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }
}
