// Stand-in for the home hub device, used for runs and tests (not the real hub).
package hub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.*;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.*;

/** The hub's REST API (HTTP Basic auth except "/" and the /stub/ control endpoints). */
final class HubRest implements HttpHandler {
    private static final int FN_L1 = 32, FN_L2 = 64, FN_PAIRING = 4096, FN_SLOT = 16384;
    private final HubStandIn hub;

    HubRest(HubStandIn hub) {
        this.hub = hub;
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            if (path.equals("/")) {
                reply(ex, 200, "Isble hub");
            } else if (path.startsWith("/stub/")) {
                reply(ex, 200, control(path, q));
            } else if (!authorized(ex)) {
                ex.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"hub\"");
                reply(ex, 401, "unauthorized");
            } else {
                String answer = route(path, q);
                if (answer == null) reply(ex, 404, path.matches("/(data|set)") ? "unknown device" : "not found");
                else reply(ex, 200, answer);
            }
        } catch (IllegalArgumentException e) {
            reply(ex, 400, "bad request: " + e.getMessage());
        } catch (RuntimeException e) {
            reply(ex, 500, "error: " + e);
        } finally {
            ex.close();
        }
    }

    /** The answer text, or null for 404 (unknown path or device). */
    private String route(String path, Map<String, String> q) {
        return switch (path) {
            case "/id" -> hub.hubId();
            case "/devAddresses" -> hub.addressesJson();
            case "/data" -> q.containsKey("address") ? hub.deviceJson(num(q, "address")) : hub.dataJson();
            case "/set" -> set(num(q, "address"), num(q, "function"), num(q, "value"), q);
            case "/get" -> {
                if (num(q, "function") != FN_SLOT) throw new IllegalArgumentException("unsupported function");
                yield ok(() -> hub.prepareSlotAnswer(num(q, "address"), num(q, "value")));
            }
            case "/requestResponse" -> hub.lastAnswer();
            case "/setCredentials" -> ok(() -> hub.setCredentials(text(q, "login"), text(q, "password")));
            case "/reset" -> ok(hub::reset);
            case "/remove" -> ok(() -> hub.remove(num(q, "address")));
            default -> null;
        };
    }

    private static String ok(Runnable action) {
        action.run();
        return "success";
    }

    private String set(int address, int function, int value, Map<String, String> q) {
        if (function == FN_PAIRING && address != 0) throw new IllegalArgumentException("pairing is at address 0");
        if (function == FN_PAIRING) return ok(() -> hub.setPairing(value == 1));
        if (function == FN_SLOT) return hub.setSlot(address, value, num(q, "value2")) ? "success" : null;
        if (function != FN_L1 && function != FN_L2) throw new IllegalArgumentException("unsupported function");
        if (value != 0 && value != 1) throw new IllegalArgumentException("value must be 0 or 1");
        String attribute = function == FN_L1 ? "state_l1" : "state_l2";
        return hub.setState(address, attribute, value == 1 ? "ON" : "OFF") ? "success" : null;
    }

    /** /stub/join and /stub/update: address plus readings as the other query parameters. */
    private String control(String path, Map<String, String> q) {
        int address = num(q, "address");
        Map<String, String> readings = new LinkedHashMap<>(q);
        readings.remove("address");
        if (path.equals("/stub/join")) return hub.join(address, readings) ? "success" : "refused";
        if (!path.equals("/stub/update")) throw new IllegalArgumentException("unknown control " + path);
        try {
            hub.update(address, readings);
            return "success";
        } catch (IllegalArgumentException e) {
            return "refused";
        }
    }

    private boolean authorized(HttpExchange ex) {
        String h = ex.getRequestHeaders().getFirst("Authorization");
        if (h == null || !h.regionMatches(true, 0, "Basic ", 0, 6)) return false;
        String pair;
        try {
            pair = new String(Base64.getDecoder().decode(h.substring(6).trim()), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return false;
        }
        int colon = pair.indexOf(':');
        return colon >= 0 && hub.checkCredentials(pair.substring(0, colon), pair.substring(colon + 1));
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return q;
        for (String part : raw.split("&")) {
            String[] kv = part.split("=", 2);
            q.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                    kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        return q;
    }

    private static int num(Map<String, String> q, String key) {
        return Integer.parseInt(text(q, key).trim());
    }

    private static String text(Map<String, String> q, String key) {
        String v = q.get(key);
        if (v == null || v.isEmpty()) throw new IllegalArgumentException("missing " + key);
        return v;
    }

    private static void reply(HttpExchange ex, int code, String text) throws IOException {
        byte[] body = (text + "\n").getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
