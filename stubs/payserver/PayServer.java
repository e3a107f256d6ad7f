/* Replacement for the pay server of COMMON_URL.PAY, which can't be had. */
package payserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import static java.nio.charset.StandardCharsets.UTF_8;

public class PayServer {
    public static HttpServer start() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/pay", exchange -> {
            Map<String, String> form = new HashMap<>();
            for (String pair : new String(exchange.getRequestBody().readAllBytes(), UTF_8).split("&")) {
                String[] kv = URLDecoder.decode(pair, UTF_8).split("=", 2);
                form.put(kv[0], kv.length > 1 ? kv[1] : "");
            }
            Map<String, Object> answer = new HashMap<>();
            for (String key : new String[] {"order_sn", "access_token"}) {
                if (form.getOrDefault(key, "").isEmpty()) {
                    answer.put("msg", key + " is missing");
                }
            }
            if (answer.isEmpty()) {
                answer.put("content", "order_sn=" + form.get("order_sn") + "&uid=" + form.get("uid")
                        + "&jh_app_id=" + form.get("jh_app_id") + "&os=" + form.get("os"));
            }
            answer.put("ret", answer.containsKey("msg") ? 0 : 1);
            byte[] body = new JSONObject(answer).toString().getBytes(UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        return server;
    }

    public static String url(HttpServer server) {
        return "http://localhost:" + server.getAddress().getPort() + "/pay";
    }
}
