// Stand-in server (not part of the app): the local replacement of the app's backend, for runs and tests.
package stubserver;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One HTTP server on 127.0.0.1 answering every path the app builds, whatever the host:
 * /v11/parent/..., /v2/parent/..., /v3/parent/... and root paths. Each area registers its
 * endpoints in its own stubserver.&lt;Area&gt;Routes file (see registerAll). Start it, then point
 * the app at it with the system property api.host (start() sets it).
 */
public class StubServer {

    /** System property read by the app's interceptor (BaseApplication). */
    public static final String HOST_PROPERTY = "api.host";

    private static final Map<String, Route> ROUTES = new HashMap<>();
    private static final Map<String, Boolean> NEEDS_TOKEN = new HashMap<>();
    private static final List<String> LOG = Collections.synchronizedList(new ArrayList<String>());

    private static HttpServer server;
    private static Store store;

    static {
        registerAll();
    }

    /** One line per area; a Routes class that does not exist yet is skipped. */
    private static void registerAll() {
        NetworkRoutes.register();
        load("stubserver.ShellRoutes");
        load("stubserver.MainRoutes");
        load("stubserver.ArticleRoutes");
        load("stubserver.FeedRoutes");
        load("stubserver.AccountRoutes");
        load("stubserver.VideoRoutes");
        load("stubserver.DietRoutes");
        load("stubserver.MessagingRoutes");
    }

    private static void load(String className) {
        Class<?> c;
        try {
            c = Class.forName(className);
        } catch (ClassNotFoundException e) {
            return;
        }
        try {
            c.getMethod("register").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("stand-in server: " + className + ".register() failed", e);
        }
    }

    // ---------------------------------------------------------------- registration

    /**
     * Endpoint that needs a valid token (missing/wrong → code 101501 "token 已过期").
     * path: "login/sendMsg" matches it under /v11/parent/, /v2/parent/, /v3/parent/ and root;
     * a path starting with "/" (e.g. "/v2/parent/dynamic/index") matches only that full path
     * and wins over the short form. A later registration replaces an earlier one.
     */
    public static void route(String path, Route route) {
        ROUTES.put(path, route);
        NEEDS_TOKEN.put(path, Boolean.TRUE);
    }

    /** Endpoint answered without a token check (login, SMS, app version, uploads without token, files). */
    public static void openRoute(String path, Route route) {
        ROUTES.put(path, route);
        NEEDS_TOKEN.put(path, Boolean.FALSE);
    }

    // ---------------------------------------------------------------- life cycle

    /**
     * Starts the server on 127.0.0.1 at a free port (once; later calls return the same port),
     * loads the seed and sets the system property api.host to getBaseUrl().
     */
    public static synchronized int start() {
        if (server == null) {
            try {
                store = new Store();
                server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
                server.createContext("/", new HttpHandler() {
                    @Override
                    public void handle(HttpExchange exchange) throws IOException {
                        serve(exchange);
                    }
                });
                // no executor: requests are handled one at a time on the server's thread
                server.start();
            } catch (IOException e) {
                server = null;
                throw new IllegalStateException("stand-in server: cannot start", e);
            }
        }
        System.setProperty(HOST_PROPERTY, getBaseUrl());
        return getPort();
    }

    /** Stops the server and clears api.host. */
    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
        System.clearProperty(HOST_PROPERTY);
        LOG.clear();
    }

    /** Port in use, 0 when stopped. */
    public static int getPort() {
        return server == null ? 0 : server.getAddress().getPort();
    }

    /** "http://127.0.0.1:PORT". */
    public static String getBaseUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    /** The store (valid after start()). Change it only from a test thread while no request runs, or inside a handler. */
    public static Store store() {
        if (store == null) {
            store = new Store();
        }
        return store;
    }

    /** Reloads the seed, dropping all changes and sessions. */
    public static synchronized void reset() {
        store().reset();
        LOG.clear();
    }

    /** "METHOD /path?query" of every request served since start/reset, oldest first. */
    public static List<String> requests() {
        synchronized (LOG) {
            return new ArrayList<>(LOG);
        }
    }

    // ---------------------------------------------------------------- sessions (network area)

    /** Issues a new token for the parent with this phone (null when unknown), as a login does. */
    public static String issueToken(String phone) {
        return NetworkRoutes.issueToken(store(), phone);
    }

    /** Parent row of a token, or null. */
    public static JsonObject userOfToken(String token) {
        return NetworkRoutes.userOfToken(store(), token);
    }

    /** Last SMS code sent to this phone (login/sendMsg, login/sendLoginMsg), or null. */
    public static String smsCode(String phone) {
        return Store.str(store().object("network", "sms"), phone);
    }

    // ---------------------------------------------------------------- serving

    private static void serve(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            byte[] body = readAll(ex.getRequestBody());
            Req req = new Req(ex.getRequestMethod(), ex.getRequestURI().getPath(), ex.getRequestURI().getRawQuery(),
                    ex.getRequestHeaders().getFirst("Host"), ex.getRequestHeaders().getFirst("Content-Type"), body);
            LOG.add(req.method + " " + ex.getRequestURI());
            reply = dispatch(req);
        } catch (Exception e) {
            e.printStackTrace();
            reply = Reply.envelope("500", "stand-in server error: " + e, null);
        }
        ex.getResponseHeaders().set("Content-Type", reply.contentType);
        ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        OutputStream os = ex.getResponseBody();
        os.write(reply.body);
        os.close();
    }

    static Reply dispatch(Req req) throws Exception {
        String k = ROUTES.containsKey(req.path) ? req.path : req.key;
        Route route = ROUTES.get(k);
        boolean needsToken;
        if (route == null) {
            Reply fallback = FallbackRoutes.answer(store(), req);
            return fallback != null ? fallback : Reply.notFound(req.path);
        }
        needsToken = NEEDS_TOKEN.get(k);
        req.user = userOfToken(req.token());
        if (needsToken && req.user == null) {
            return Reply.tokenExpired();
        }
        return route.handle(req);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
