/*
 * Stand-in for the app's back end, which cannot be had: one small program that answers every
 * endpoint the app calls, in the shape its code reads, with real in-memory state (State, loaded
 * from stubs/server/seed.json). It listens on 127.0.0.1 at the ports the app names: 8081 (session
 * key, login, version, password, log-in records), 8084 (training), 8086 (most of the app) and 8091
 * (equipment). This file holds the server, the routing by port and path, parameter parsing and the
 * reply helpers; each *Api file registers the endpoints of one area.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public class Backend {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final int[] PORTS = {8081, 8084, 8086, 8091};
    private static final Map<String, Route> ROUTES = new HashMap<>();
    private static State state;
    private static boolean started;

    /** One endpoint: reads the request, changes the state, returns the reply (serialised with Gson). */
    interface Route {
        Object handle(Req req, State s);
    }

    /** The request's parameters, from the query and the form body. */
    static class Req {
        final Map<String, String> params;

        Req(Map<String, String> params) {
            this.params = params;
        }

        String get(String name) {
            return params.get(name);
        }

        int num(String name, int def) {
            try {
                return Integer.parseInt(params.get(name).trim());
            } catch (RuntimeException e) {
                return def;
            }
        }
    }

    /** Starts the server once per JVM, on a fresh copy of the seed. */
    public static synchronized void start() {
        if (started) {
            return;
        }
        reset();
        AccountApi.register();
        StaffApi.register();
        InboundApi.register();
        OutboundApi.register();
        GoodsApi.register();
        final IOException[] failure = new IOException[1];
        // Started from a daemon thread, the servers' own threads are daemons too: they don't keep the JVM alive.
        Thread starter = new Thread(() -> {
            try {
                for (final int port : PORTS) {
                    HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
                    server.createContext("/", ex -> serve(port, ex));
                    server.setExecutor(Executors.newCachedThreadPool(r -> {
                        Thread t = new Thread(r, "backend-" + port);
                        t.setDaemon(true);
                        return t;
                    }));
                    server.start();
                }
            } catch (IOException e) {
                failure[0] = e;
            }
        });
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        if (failure[0] != null) {
            throw new UncheckedIOException(failure[0]);
        }
        started = true;
    }

    /** Reloads the seed state. */
    public static synchronized void reset() {
        state = State.load();
    }

    /** The current state (tests may read or adjust it, e.g. the version). */
    public static synchronized State state() {
        return state;
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("backend listening on 127.0.0.1 ports " + Arrays.toString(PORTS));
        Thread.currentThread().join();
    }

    /** Registers an endpoint; an 8081 path holds its action after '?', e.g. "/controller.do?login". */
    static void route(int port, String path, Route route) {
        ROUTES.put(port + path, route);
    }

    private static void serve(int port, HttpExchange ex) throws IOException {
        Map<String, String> params = new HashMap<>();
        String action = parse(ex.getRequestURI().getRawQuery(), params);
        try (InputStream in = ex.getRequestBody()) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                body.write(buf, 0, n);
            }
            parse(new String(body.toByteArray(), StandardCharsets.UTF_8), params);
        }
        // From the raw text: a path that starts with "//" would otherwise be read as a host.
        String path = ex.getRequestURI().toString().split("\\?")[0].replaceAll("/+", "/");
        Route route = ROUTES.get(port + path + (action == null ? "" : "?" + action));
        if (route == null) {
            route = ROUTES.get(port + path);
        }
        int status = 200;
        Object reply;
        if (route == null) {
            status = 404;
            reply = map("success", false, "msg", "no such endpoint");
        } else {
            synchronized (Backend.class) {
                reply = route.handle(new Req(params), state);
            }
        }
        byte[] out = GSON.toJson(reply).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /** Adds name=value pairs to params; returns a leading item without '=' (the 8081 action name). */
    private static String parse(String text, Map<String, String> params) throws UnsupportedEncodingException {
        String action = null;
        if (text == null) {
            return null;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (pair.isEmpty()) {
                continue;
            }
            if (eq < 0) {
                if (action == null && params.isEmpty()) {
                    action = URLDecoder.decode(pair, "UTF-8");
                }
                continue;
            }
            params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return action;
    }

    /** An ordered JSON object from name, value pairs. */
    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    /** The supply shape: {"success":true,"code":…,"msg":…,"response":{"body":…}} (no response when body is null). */
    static Map<String, Object> reply(Object code, String msg, Object body) {
        Map<String, Object> m = map("success", true, "code", code, "msg", msg);
        if (body != null) {
            m.put("response", map("body", body));
        }
        return m;
    }

    /** One page of rows by the request's page (1-based) and row; every row when no page is sent. */
    static <T> List<T> page(List<T> rows, Req req) {
        return req.get("page") == null ? rows : page(rows, req.num("page", 1), req.num("row", 10));
    }

    static <T> List<T> page(List<T> rows, int page, int row) {
        int from = Math.max(0, (page - 1) * row);
        return from >= rows.size() ? new ArrayList<T>() : new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + row)));
    }

    /** The numeric text of an id, or 0. */
    static int id(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
