/*
 * Stand-in for the app's backend: the routing, authentication, employee directory (ED), chat,
 * document (DM), notification, utils and sync services that the client reaches over REST. It is a
 * small HTTP server on loopback (com.sun.net.httpserver) serving just the calls the client code
 * makes, with answers computed from the companies and users of users.json and from what clients
 * send. Data lives in memory and in one SQLite database per company, built from the client's
 * schema (db/ewAppsData.sql), for as long as the JVM runs.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The HTTP side: one context on "/", a route table keyed by service, method and path pattern,
 * and the JSON and error replies. Each service has its own base URL, {root}{service}/, which the
 * routing call hands out; the client appends its paths to those bases.
 */
public final class BackendServer {

    /** System property through which the app finds the routing URL. */
    public static final String ROUTING_PROPERTY = "bizchat.routing.url";
    static final String ROUTING_PATH = "Services/Routing/routingservices/rooturls";
    /** The header of a client in downtime test mode; "on" puts its calls in a downtime. */
    static final String DOWNTIME_TEST_HEADER = "downtimetestmode";
    static final String DOWNTIME_TEST_REASON = "Downtime test mode";

    private static BackendServer running;

    private final HttpServer http;
    private final String root;
    private final List<Route> routes = new ArrayList<>();
    final Accounts accounts;

    /**
     * Starts the server on a free loopback port, once per JVM, with the chat's XMPP server
     * (prosody, see XmppServer) that its routing names, points the app at it through
     * {@link #ROUTING_PROPERTY} and returns the root URL (ending with '/').
     */
    public static synchronized String start() {
        if (running == null) {
            try {
                running = new BackendServer();
            } catch (IOException e) {
                throw new IllegalStateException("backend stand-in could not start", e);
            }
        }
        System.setProperty(ROUTING_PROPERTY, running.root + ROUTING_PATH);
        return running.root;
    }

    /** Stops the server started by {@link #start()} and its XMPP server; their data goes with them. */
    public static synchronized void stop() {
        if (running != null) {
            running.http.stop(0);
            running.accounts.close();
            running = null;
        }
    }

    /** The mails the services sent, oldest first: {"To", "Subject", "Body", "Date"}. */
    public static synchronized List<JSONObject> mails() {
        return running == null ? new ArrayList<>() : new ArrayList<>(running.accounts.outbox);
    }

    private BackendServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        root = "http://" + http.getAddress().getAddress().getHostAddress() + ":" + http.getAddress().getPort() + "/";
        accounts = new Accounts(root);
        on("PUT", "Services", ROUTING_PATH.substring("Services/".length()), false, c -> accounts.routing());
        accounts.register(this);
        new SyncService(accounts).register(this);
        new DirectoryService(accounts).register(this);
        new ChatService(accounts).register(this);
        new DocumentService(accounts).register(this);
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newFixedThreadPool(4));
        http.start();
    }

    // ---------------------------------------------------------------- routes

    /** A request handler; its result becomes the reply (see {@link #reply}). */
    interface Handler {
        Object handle(Call call) throws Exception;
    }

    private static final class Route {
        final String method;
        final String service;
        final String[] pattern;
        final boolean needsToken;
        final Handler handler;

        Route(String method, String service, String pattern, boolean needsToken, Handler handler) {
            this.method = method;
            this.service = service;
            this.pattern = pattern.split("/");
            this.needsToken = needsToken;
            this.handler = handler;
        }

        /** "{}" matches any one segment; literal segments match regardless of case. */
        boolean matches(String method, String service, String[] segments) {
            if (!this.method.equals(method) || !this.service.equalsIgnoreCase(service) || pattern.length != segments.length) {
                return false;
            }
            for (int i = 0; i < pattern.length; i++) {
                if (!pattern[i].equals("{}") && !pattern[i].equalsIgnoreCase(segments[i])) {
                    return false;
                }
            }
            return true;
        }
    }

    /**
     * Registers a route. With needsToken the call must carry a valid EwpAccessToken, else it is
     * answered with the INVALID_LOGIN_TOKEN error.
     */
    void on(String method, String service, String pattern, boolean needsToken, Handler handler) {
        routes.add(new Route(method, service, pattern, needsToken, handler));
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            // Paths are appended to bases ending with '/', and a few client paths start with '/'
            // themselves, so empty segments are dropped.
            List<String> parts = new ArrayList<>();
            for (String part : exchange.getRequestURI().getPath().split("/")) {
                if (!part.isEmpty()) {
                    parts.add(part);
                }
            }
            if (parts.isEmpty()) {
                send(exchange, 404, "text/plain", "no service".getBytes(StandardCharsets.UTF_8), null);
                return;
            }
            String service = parts.get(0);
            String[] segments = parts.subList(1, parts.size()).toArray(new String[0]);
            // A client in downtime test mode gets the downtime error from every service but the
            // downtime service, which describes that downtime.
            if ("on".equalsIgnoreCase(exchange.getRequestHeaders().getFirst(DOWNTIME_TEST_HEADER)) && !service.equalsIgnoreCase("downtime")) {
                throw new ApiError("DOWNTIME_ERROR", "DOWNTIME_ERROR", "DownTime", DOWNTIME_TEST_REASON);
            }
            String method = exchange.getRequestMethod().toUpperCase();
            for (Route route : routes) {
                if (route.matches(method, service, segments)) {
                    Call call = new Call(exchange, segments, readAll(exchange.getRequestBody()));
                    Object result;
                    synchronized (this) {
                        if (route.needsToken) {
                            call.session = accounts.session(call.header("EwpAccessToken"));
                        }
                        result = route.handler.handle(call);
                    }
                    reply(exchange, result);
                    return;
                }
            }
            send(exchange, 404, "text/plain", ("no route for " + method + " " + exchange.getRequestURI().getPath()).getBytes(StandardCharsets.UTF_8), null);
        } catch (ApiError e) {
            send(exchange, 500, "application/json", e.toJson().toString().getBytes(StandardCharsets.UTF_8), null);
        } catch (Exception e) {
            e.printStackTrace();
            ApiError error = new ApiError("SYSTEM_ERROR", "NONE", "Server", String.valueOf(e));
            send(exchange, 500, "application/json", error.toJson().toString().getBytes(StandardCharsets.UTF_8), null);
        }
    }

    /**
     * JSON values go out as JSON, strings as plain text, {@link Binary} as its bytes and headers;
     * null is an empty 200.
     */
    private static void reply(HttpExchange exchange, Object result) throws IOException {
        if (result instanceof Binary) {
            Binary binary = (Binary) result;
            send(exchange, 200, binary.contentType, binary.data, binary.headers);
        } else if (result instanceof JSONObject || result instanceof JSONArray) {
            send(exchange, 200, "application/json", result.toString().getBytes(StandardCharsets.UTF_8), null);
        } else {
            send(exchange, 200, "text/plain", (result == null ? "" : result.toString()).getBytes(StandardCharsets.UTF_8), null);
        }
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] data, Map<String, String> headers) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType + (contentType.startsWith("application/json") || contentType.startsWith("text") ? "; charset=utf-8" : ""));
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                exchange.getResponseHeaders().set(header.getKey(), header.getValue());
            }
        }
        exchange.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        if (data.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(data);
            }
        }
        exchange.close();
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    // ---------------------------------------------------------------- call and replies

    /** One request: the path segments after the service name, the headers, the body, the session. */
    static final class Call {
        final HttpExchange exchange;
        final String[] segments;
        final byte[] body;
        Session session;

        Call(HttpExchange exchange, String[] segments, byte[] body) {
            this.exchange = exchange;
            this.segments = segments;
            this.body = body;
        }

        String segment(int index) {
            return segments[index];
        }

        String header(String name) {
            String value = exchange.getRequestHeaders().getFirst(name);
            return value == null ? "" : value;
        }

        String text() {
            return new String(body, StandardCharsets.UTF_8).trim();
        }

        /** The body as a JSON object; an empty body reads as {}. */
        JSONObject json() throws JSONException {
            String text = text();
            return text.isEmpty() ? new JSONObject() : new JSONObject(text);
        }

        JSONArray array() throws JSONException {
            String text = text();
            return text.isEmpty() ? new JSONArray() : new JSONArray(text);
        }

        /**
         * The device the call comes from: the device headers the client sends, else the device
         * the session registered.
         */
        String deviceId() {
            for (String name : new String[]{"RequesterDeviceId", "DeviceId", "RequesterId"}) {
                if (!header(name).isEmpty()) {
                    return header(name);
                }
            }
            return session == null || session.deviceId == null ? "" : session.deviceId;
        }

        /** The body of a multipart/form-data upload: the content of its first file part. */
        byte[] filePart() {
            String type = header("Content-Type");
            int at = type.indexOf("boundary=");
            if (at < 0) {
                return body;
            }
            byte[] boundary = ("--" + type.substring(at + "boundary=".length()).trim()).getBytes(StandardCharsets.ISO_8859_1);
            int start = indexOf(body, boundary, 0);
            if (start < 0) {
                return body;
            }
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headersEnd < 0) {
                return new byte[0];
            }
            int dataStart = headersEnd + 4;
            int end = indexOf(body, ("\r\n" + new String(boundary, StandardCharsets.ISO_8859_1)).getBytes(StandardCharsets.ISO_8859_1), dataStart);
            if (end < 0) {
                end = body.length;
            }
            byte[] data = new byte[end - dataStart];
            System.arraycopy(body, dataStart, data, 0, data.length);
            return data;
        }

        private static int indexOf(byte[] data, byte[] pattern, int from) {
            outer:
            for (int i = from; i <= data.length - pattern.length; i++) {
                for (int j = 0; j < pattern.length; j++) {
                    if (data[i + j] != pattern[j]) {
                        continue outer;
                    }
                }
                return i;
            }
            return -1;
        }
    }

    /** A non-JSON reply: bytes, their content type and extra headers. */
    static final class Binary {
        final byte[] data;
        final String contentType;
        final Map<String, String> headers = new HashMap<>();

        Binary(byte[] data, String contentType) {
            this.data = data;
            this.contentType = contentType;
        }
    }

    /** A logged-in user of one company on one device. */
    static final class Session {
        final String token;
        final String userId;
        /** Null for a token that covers all the user's companies (login with several). */
        final String tenantId;
        String deviceId;

        Session(String token, String userId, String tenantId, String deviceId) {
            this.token = token;
            this.userId = userId;
            this.tenantId = tenantId;
            this.deviceId = deviceId;
        }
    }

    /**
     * An error reply, HTTP 500 with the body the client's EwpException.handleError reads:
     * {"ErrorType": ErrorType name, "Message": text, "MessageList": [text], "EwpErrorDataList": [{"ErrorType":
     * ErrorDataType name, "Data": {"Name": [name]}, "ErrorSubType": {"Name": [name]}}]}.
     */
    static final class ApiError extends RuntimeException {
        final String errorType;
        final String dataType;
        final String name;

        ApiError(String errorType, String dataType, String name, String message) {
            super(message);
            this.errorType = errorType;
            this.dataType = dataType;
            this.name = name;
        }

        static ApiError auth(String dataType, String name, String message) {
            return new ApiError("AUTHENTICATION_ERROR", dataType, name, message);
        }

        static ApiError validation(String dataType, String name, String message) {
            return new ApiError("VALIDATION_ERROR", dataType, name, message);
        }

        /** A unique value already taken; the client reads the name under ErrorDataType NONE. */
        static ApiError duplicate(String name, String message) {
            return new ApiError("DUPLICATE", "NONE", name, message);
        }

        /** The entity named no longer exists (or never did). */
        static ApiError missing(String name, String id) {
            return validation("REFERENCE_DELETED", name, name + " " + id + " does not exist");
        }

        JSONObject toJson() {
            try {
                JSONObject data = new JSONObject().put("Name", new JSONArray().put(name));
                JSONObject entry = new JSONObject().put("ErrorType", dataType).put("Data", data)
                        .put("ErrorSubType", new JSONObject().put("Name", new JSONArray().put(name)));
                return new JSONObject().put("ErrorType", errorType).put("Message", getMessage())
                        .put("MessageList", new JSONArray().put(getMessage()))
                        .put("EwpErrorDataList", new JSONArray().put(entry));
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
