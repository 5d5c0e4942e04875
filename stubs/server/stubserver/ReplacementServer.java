/*
 * A small replacement, on this machine, for the app's servers that cannot be had (config XML,
 * radio API programme guide, radiotext, web pages, push registration, usage tracking, content
 * delivery, stories JSON and media, the "direkt" services). It is no rebuild of those services: it
 * serves the files of the folder stubs/server/files and answers the few requests that need more
 * than a file from the request itself. In text files "{base}" becomes http://127.0.0.1:<port>/,
 * so every URL of the served config follows from the port. JDK com.sun.net.httpserver only.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ReplacementServer {

    public static final int DEFAULT_PORT = 8765;

    /** One request as it came in: method, path with query, headers (names lower case), body. */
    public record Request(String method, String uri, Map<String, String> headers, String body) {
        public String path() {
            int q = uri.indexOf('?');
            return q < 0 ? uri : uri.substring(0, q);
        }
    }

    private static final DateTimeFormatter HTTP_DATE = DateTimeFormatter.RFC_1123_DATE_TIME;
    // The app may send If-Modified-Since with a zone name other than GMT, e.g. "CET".
    private static final DateTimeFormatter ZONE_NAME_DATE = DateTimeFormatter.ofPattern("EEE, dd MMM yyyy HH:mm:ss z", Locale.US);
    private static final Pattern RADIO_API = Pattern.compile("/radioapi/([^/]+)/programm/(\\d{4}-\\d{2}-\\d{2})");
    private static final Pattern PUSH = Pattern.compile("/push/(android|adm)/(register|unregister)");
    // The radio API files are written for this day; the server moves them to the requested one.
    private static final String TEMPLATE_DAY = "2000-01-01", TEMPLATE_NEXT_DAY = "2000-01-02";

    private final HttpServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "replacement-server");
        t.setDaemon(true);
        return t;
    });
    private final Path root;
    private final List<Request> requests = new CopyOnWriteArrayList<>();
    private final Map<String, Set<String>> pushTokens = new LinkedHashMap<>();
    private final String trackingEid = "2" + System.currentTimeMillis();
    private volatile String pushAnswer = "ok";

    private ReplacementServer(int port, Path root) throws IOException {
        this.root = root;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        DirektEndpoints.register(server, root);
        server.setExecutor(executor);
        server.start();
    }

    /** Starts the server on 127.0.0.1; port 0 picks a free port. */
    public static ReplacementServer start(int port) throws IOException {
        return new ReplacementServer(port, filesFolder());
    }

    public static void main(String[] args) throws IOException {
        ReplacementServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
        System.out.println("Replacement server on " + s.baseUrl() + " serving " + s.root);
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    /** Every request so far, oldest first. */
    public List<Request> requests() {
        return new ArrayList<>(requests);
    }

    /** The requests whose path starts with the given prefix, e.g. "/tracking/". */
    public List<Request> requests(String pathPrefix) {
        return requests.stream().filter(r -> r.path().startsWith(pathPrefix)).toList();
    }

    public void clearRequests() {
        requests.clear();
    }

    /** The tokens registered and not unregistered for a provider ("android" or "adm"). */
    public synchronized Set<String> pushTokens(String provider) {
        return new LinkedHashSet<>(pushTokens.getOrDefault(provider, Collections.emptySet()));
    }

    /** The body of the answer to a push registration: "ok" (registered) unless a test sets another. */
    public void setPushAnswer(String answer) {
        pushAnswer = answer;
    }

    /** The value of the wteid_ cookie that the tracking answer sets. */
    public String trackingEid() {
        return trackingEid;
    }

    /** System property stubs.files, else the first stubs/server/files upward from the working dir. */
    static Path filesFolder() {
        String property = System.getProperty("stubs.files");
        if (property != null) {
            return Paths.get(property).toAbsolutePath();
        }
        for (Path dir = Paths.get("").toAbsolutePath(); dir != null; dir = dir.getParent()) {
            Path candidate = dir.resolve("stubs/server/files");
            if (Files.isDirectory(candidate)) {
                return candidate;
            }
        }
        throw new IllegalStateException("stubs/server/files not found above " + Paths.get("").toAbsolutePath());
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String method = exchange.getRequestMethod();
            String path = exchange.getRequestURI().getPath();
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Map<String, String> headers = new LinkedHashMap<>();
            exchange.getRequestHeaders().forEach((name, values) -> headers.put(name.toLowerCase(Locale.ROOT), String.join(", ", values)));
            requests.add(new Request(method, exchange.getRequestURI().toString(), headers, body));

            Matcher radioApi = RADIO_API.matcher(path);
            Matcher push = PUSH.matcher(path);
            if (radioApi.matches()) {
                answerProgramme(exchange, radioApi.group(1), LocalDate.parse(radioApi.group(2)));
            } else if (push.matches() && method.equals("POST")) {
                answerPush(exchange, push.group(1), push.group(2), body);
            } else if (path.startsWith("/tracking/")) {
                exchange.getResponseHeaders().add("Set-Cookie", "wteid_stub=" + trackingEid + "; Path=/");
                send(exchange, 200, "text/plain; charset=utf-8", "ok".getBytes(StandardCharsets.UTF_8));
            } else {
                Path file = root.resolve(path.substring(1));
                answerFile(exchange, Files.isRegularFile(file) ? file : root.resolve(path.substring(1) + ".json"));
            }
        } catch (RuntimeException e) {
            send(exchange, 400, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    /** A file with Last-Modified, or 304 when If-Modified-Since is not older than the file. */
    private void answerFile(HttpExchange exchange, Path file) throws IOException {
        if (!Files.isRegularFile(file)) {
            send(exchange, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        Instant modified = Files.getLastModifiedTime(file).toInstant().truncatedTo(ChronoUnit.SECONDS);
        exchange.getResponseHeaders().add("Last-Modified", HTTP_DATE.format(modified.atZone(ZoneOffset.UTC)));
        Instant since = parseDate(exchange.getRequestHeaders().getFirst("If-Modified-Since"));
        if (since != null && !since.isBefore(modified)) {
            send(exchange, 304, null, null);
            return;
        }
        String type = contentType(file.getFileName().toString());
        byte[] data = Files.readAllBytes(file);
        if (type.contains("charset")) {
            data = new String(data, StandardCharsets.UTF_8).replace("{base}", baseUrl()).getBytes(StandardCharsets.UTF_8);
        }
        send(exchange, 200, type, data);
    }

    /** radioapi/<id>.json, its days moved from 2000-01-01 (and -02) to the requested day (and the next). */
    private void answerProgramme(HttpExchange exchange, String radioApiId, LocalDate day) throws IOException {
        Path file = root.resolve("radioapi").resolve(radioApiId + ".json");
        if (!Files.isRegularFile(file)) {
            send(exchange, 404, "text/plain; charset=utf-8", "unknown station".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String json = Files.readString(file)
                .replace(TEMPLATE_DAY + "T", day + "T")
                .replace(TEMPLATE_NEXT_DAY + "T", day.plusDays(1) + "T");
        send(exchange, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }

    /** Form field "token" (android) or "registrationId" (adm); unregister removes the token. */
    private void answerPush(HttpExchange exchange, String provider, String action, String body) throws IOException {
        String token = null;
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            if (name.equals(provider.equals("adm") ? "registrationId" : "token")) {
                token = URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            }
        }
        if (token == null) {
            send(exchange, 400, "text/plain; charset=utf-8", "no token".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String answer = "ok";
        synchronized (this) {
            Set<String> tokens = pushTokens.computeIfAbsent(provider, p -> new LinkedHashSet<>());
            if (action.equals("register")) {
                answer = pushAnswer;
                if (answer.equals("ok")) {
                    tokens.add(token);
                }
            } else {
                tokens.remove(token);
            }
        }
        send(exchange, 200, "text/plain; charset=utf-8", answer.getBytes(StandardCharsets.UTF_8));
    }

    private static Instant parseDate(String value) {
        if (value == null) {
            return null;
        }
        for (DateTimeFormatter format : new DateTimeFormatter[]{HTTP_DATE, ZONE_NAME_DATE}) {
            try {
                return ZonedDateTime.parse(value.trim(), format).toInstant();
            } catch (RuntimeException e) {
                // try the next form
            }
        }
        return null;
    }

    private static String contentType(String name) {
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        return switch (ext) {
            case "xml" -> "text/xml; charset=utf-8";
            case "json" -> "application/json; charset=utf-8";
            case "txt" -> "text/plain; charset=utf-8";
            case "html" -> "text/html; charset=utf-8";
            case "htm" -> "text/html";
            case "m3u8" -> "application/vnd.apple.mpegurl";
            case "ts" -> "video/mp2t";
            case "mp3" -> "audio/mpeg";
            case "mp4" -> "video/mp4";
            case "png" -> "image/png";
            default -> "application/octet-stream";
        };
    }

    static void send(HttpExchange exchange, int status, String type, byte[] data) throws IOException {
        boolean noBody = data == null || exchange.getRequestMethod().equals("HEAD");
        if (type != null) {
            exchange.getResponseHeaders().set("Content-Type", type);
        }
        exchange.sendResponseHeaders(status, noBody ? -1 : data.length);
        if (!noBody) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(data);
            }
        }
    }
}
