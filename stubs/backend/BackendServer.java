// Stand-in for the game's backend server (not the real one, which can't be had here): a small HTTP
// server on 127.0.0.1 that keeps and prints the reports ApiManager posts and answers its Google
// purchase checks. Validation is a billing check: an order is unpaid unless a test marked it paid.
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BackendServer {
    private final List<JSONObject> reports = new ArrayList<>();
    private final Map<String, Integer> paidOrders = new HashMap<>();
    private HttpServer server;

    /** Starts on a free port of 127.0.0.1. */
    public BackendServer start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/report", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                JSONObject report = readBody(exchange);
                synchronized (reports) {
                    reports.add(report);
                }
                System.out.println("[backend] report " + report.toJSONString());
                answer(exchange, "{\"code\":0}");
            }
        });
        server.createContext("/google/validate", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                JSONObject order = readBody(exchange);
                JSONObject result = new JSONObject();
                Integer orderstate;
                synchronized (paidOrders) {
                    orderstate = paidOrders.get(order.getString("orderId"));
                }
                if (orderstate == null) {
                    result.put("uploadstate", 1);
                } else {
                    result.put("uploadstate", 0);
                    result.put("orderstate", orderstate);
                }
                System.out.println("[backend] validate " + order.toJSONString() + " -> " + result.toJSONString());
                answer(exchange, result.toJSONString());
            }
        });
        server.start();
        return this;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Marks an order as paid on Google Play, with the order state the backend gives back. */
    public void markPaid(String orderId, int orderstate) {
        synchronized (paidOrders) {
            paidOrders.put(orderId, orderstate);
        }
    }

    /** The reports received so far, oldest first. */
    public List<JSONObject> reports() {
        synchronized (reports) {
            return new ArrayList<>(reports);
        }
    }

    private static JSONObject readBody(HttpExchange exchange) throws IOException {
        return JSON.parseObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
    }

    private static void answer(HttpExchange exchange, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
