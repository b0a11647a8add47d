// Stand-in for the game's pay-sign server (not rebuilt): a small JDK HttpServer on this machine.
// From the posted channel, amount, uin and cpOrderId it answers
// {"ret":0,"sign":<MD5 of the fields>,"notifyUrl":...,"accounId":<uin>}, and {"ret":1} when
// cpOrderId or amount is empty. Run with: java ... com.galrodex.paysign.PaySignServer [port]
package com.galrodex.paysign;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

public class PaySignServer {
    /** Starts on 127.0.0.1 at the port, 0 for any free one. */
    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", PaySignServer::handle);
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 10001);
        System.out.println("pay-sign server on port " + server.getAddress().getPort());
    }

    private static void handle(HttpExchange exchange) throws IOException {
        Map<String, String> fields = new TreeMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0)
                fields.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        String answer;
        if (fields.getOrDefault("cpOrderId", "").isEmpty() || fields.getOrDefault("amount", "").isEmpty()) {
            answer = "{\"ret\":1}";
        } else {
            String notifyUrl = "http://127.0.0.1:" + exchange.getLocalAddress().getPort() + "/notify";
            answer = "{\"ret\":0,\"sign\":\"" + md5(fields.toString()) + "\",\"notifyUrl\":\"" + notifyUrl
                    + "\",\"accounId\":\"" + fields.getOrDefault("uin", "") + "\"}";
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The MD5 hex of the sorted fields, as "{amount=..., channel=..., cpOrderId=..., uin=...}". */
    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
