// Stand-in for the WeChat mini-program API, the outside server WeChatTool calls: a JDK HTTP server on the
// loopback address that issues access tokens (GET /cgi-bin/token) and, for a token it issued, answers
// POST /wxa/business/getliveinfo with the slice start..start+limit of the live rooms it was started with.
package host;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public final class WeChatServer {
    private final HttpServer server;
    private final JSONArray rooms;
    private final Set<String> tokens = ConcurrentHashMap.newKeySet();

    /** Starts serving those rooms on that loopback port (0: a free one). */
    public WeChatServer(JSONArray rooms, int port) throws IOException {
        this.rooms = rooms;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/cgi-bin/token", this::token);
        server.createContext("/wxa/business/getliveinfo", this::liveInfo);
        server.start();
    }

    /** Starts it by hand: args are a JSON file holding an array of rooms, and a port (default 0). */
    public static void main(String[] args) throws IOException {
        JSONArray rooms = JSON.parseArray(Files.readString(Path.of(args[0])));
        WeChatServer s = new WeChatServer(rooms, args.length > 1 ? Integer.parseInt(args[1]) : 0);
        System.out.println("WeChat API stand-in at " + s.url() + " with " + rooms.size() + " rooms");
    }

    /** The base address to give WeChatTool as wechat.api.url. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void token(HttpExchange ex) throws IOException {
        JSONObject out = new JSONObject();
        if (!"client_credential".equals(param(ex, "grant_type"))) {
            out.put("errcode", 40002);
            out.put("errmsg", "invalid grant_type");
        } else {
            String token = UUID.randomUUID().toString().replace("-", "");
            tokens.add(token);
            out.put("access_token", token);
            out.put("expires_in", 7200);
        }
        send(ex, out);
    }

    private void liveInfo(HttpExchange ex) throws IOException {
        JSONObject in = JSON.parseObject(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        JSONObject out = new JSONObject();
        if (!tokens.contains(param(ex, "access_token"))) {
            out.put("errcode", 40001);
            out.put("errmsg", "invalid credential, access_token is invalid or not latest");
        } else {
            int from = Math.min(Math.max(in.getIntValue("start"), 0), rooms.size());
            int to = Math.min(from + Math.max(in.getIntValue("limit"), 0), rooms.size());
            out.put("errcode", 0);
            out.put("errmsg", "ok");
            out.put("room_info", new JSONArray(rooms.subList(from, to)));
            out.put("total", rooms.size());
        }
        send(ex, out);
    }

    private static String param(HttpExchange ex, String name) {
        String query = ex.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv[0].equals(name)) {
                return kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "";
            }
        }
        return null;
    }

    private static void send(HttpExchange ex, JSONObject body) throws IOException {
        byte[] bytes = body.toJSONString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
