/*
 * Stand-in for the game server (not rebuilt): a small HTTP server on 127.0.0.1, in memory, that
 * speaks ApiRequest's JSON protocol. JDK's HttpServer, with org.json for the protocol.
 */
package gameserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Acts: 1 visitor sign-in (a new session id), 2 session check (0 for a session it gave), 3 network
 * check (0), 4 bind (0 for a known session; 80030 when the uid is bound to another visitor; 95
 * when this visitor is already bound). An unknown act is answered with HTTP 400.
 */
public class GameServer {
    public static final int INVALID_SESSION = 1001;
    private final HttpServer server;
    private final Set<String> sessions = new HashSet<>();
    /** uid to the session of the visitor it is bound to; all state is guarded by answer's lock. */
    private final Map<String, String> boundUids = new HashMap<>();
    /** session to the uid it is bound to. */
    private final Map<String, String> boundVisitors = new HashMap<>();

    private GameServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts on the given port, or on any free one for 0. */
    public static GameServer start(int port) throws IOException {
        return new GameServer(port);
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/call";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        JSONObject answer;
        try {
            answer = answer(new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        } catch (JSONException e) {
            answer = null;
        }
        byte[] body = answer == null ? new byte[0] : answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(answer == null ? 400 : 200, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private synchronized JSONObject answer(JSONObject request) throws JSONException {
        String session = request.optString("session");
        boolean known = sessions.contains(session);
        switch (request.getInt("act")) {
            case 1:
                String id = UUID.randomUUID().toString();
                sessions.add(id);
                return reply(0, "ok", new JSONObject().put("session", id));
            case 2:
                return known ? reply(0, "ok", null) : reply(INVALID_SESSION, "invalid session", null);
            case 3:
                return reply(0, "ok", null);
            case 4:
                if (!known) {
                    return reply(INVALID_SESSION, "invalid session", null);
                }
                String uid = request.getString("uid");
                String owner = boundUids.get(uid);
                if (owner != null && !owner.equals(session)) {
                    return reply(80030, "account " + request.optString("username") + " is at its limit", null);
                }
                if (boundVisitors.containsKey(session)) {
                    return reply(95, "visitor already bound, please verify", null);
                }
                boundUids.put(uid, session);
                boundVisitors.put(session, uid);
                return reply(0, "bound", new JSONObject().put("username", request.optString("username")));
            default:
                return null;
        }
    }

    private static JSONObject reply(int code, String msg, JSONObject content) throws JSONException {
        return new JSONObject().put("code", code).put("msg", msg).putOpt("content", content);
    }

    public static void main(String[] args) throws IOException {
        GameServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("game server at " + server.url());
    }
}
