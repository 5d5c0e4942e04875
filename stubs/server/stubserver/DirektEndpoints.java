/*
 * Stand-in, inside the replacement server, for the four services of the "direkt" upload screens:
 * health check, tag list (Vorschlagsliste), metadata and upload. It is no rebuild of those
 * services: it checks what the app sends and answers in the JSON form the app reads
 * (rest/model HealthCheck, Tag, MetadataResponse, MetadataError, UploadResponse). The tag list is
 * the file direkt/tags.json of the served folder; uploaded files go to a temporary folder.
 * ReplacementServer calls register(server, files) once, before or after start.
 */
package stubserver;

import static stubserver.ReplacementServer.send;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Answers four HTTP paths for health, tag list, metadata and file upload, keeping its state in
 * static fields that register() resets and that the public test switches and getters read. Each
 * handler runs inside answer(), which turns any RuntimeException into a 400 plain-text reply and
 * closes the exchange afterwards. An accepted metadata POST is recorded, and when FileCount is
 * above 0 it gets a random token whose URL the upload path then requires. Upload then finds the
 * multipart part qqfile by its boundary and writes it into the temporary folder under a cleaned
 * name, numbered if that name is taken.
 */
public final class DirektEndpoints {

    /** Paths as the served config names them (healthCheckUrl, vorschlagslisteUrl, metadataUrl). */
    static final String HEALTH_CHECK = "/direkt/healthcheck.json";
    static final String TAGS = "/direkt/tags.json";
    static final String METADATA = "/direkt/metadata";
    /** The metadata answer's submitFileUrl is this path plus a token. */
    static final String UPLOAD = "/direkt/upload/";

    private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    private static final Pattern BOUNDARY = Pattern.compile("boundary=(?:\"([^\"]+)\"|([^;\\s]+))");
    private static final Pattern DISPOSITION_NAME = Pattern.compile("(?i)content-disposition:[^\\r\\n]*?\\bname=\"([^\"]*)\"");
    private static final Pattern DISPOSITION_FILENAME = Pattern.compile("(?i)content-disposition:[^\\r\\n]*?\\bfilename=\"([^\"]*)\"");

    private static volatile boolean healthy = true;
    private static volatile boolean uploadsFail = false;
    private static volatile Path uploadFolder;
    private static final Set<String> uploadTokens = ConcurrentHashMap.newKeySet();
    private static final List<String> metadata = new CopyOnWriteArrayList<>();

    private DirektEndpoints() {
    }

    static void register(HttpServer server, Path files) {
        healthy = true;
        uploadsFail = false;
        uploadTokens.clear();
        metadata.clear();
        try {
            uploadFolder = Files.createTempDirectory("direkt-uploads");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        server.createContext(HEALTH_CHECK, exchange -> answer(exchange, () -> healthCheck(exchange)));
        server.createContext(TAGS, exchange -> answer(exchange, () -> tags(exchange, files.resolve("direkt/tags.json"))));
        server.createContext(METADATA, exchange -> answer(exchange, () -> metadata(exchange)));
        server.createContext(UPLOAD, exchange -> answer(exchange, () -> upload(exchange)));
    }

    /** Test switch: false makes the health check answer 503, which turns direkt off in the app. */
    public static void setHealthy(boolean value) {
        healthy = value;
    }

    /** Test switch: true makes every upload answer 500 with success false. */
    public static void setUploadsFail(boolean value) {
        uploadsFail = value;
    }

    /** The folder of the stored uploads. */
    public static Path uploadFolder() {
        return uploadFolder;
    }

    /** The bodies of the accepted metadata posts, oldest first. */
    public static List<String> metadata() {
        return new ArrayList<>(metadata);
    }

    private interface Handler {
        void run() throws IOException;
    }

    private static void answer(HttpExchange exchange, Handler handler) throws IOException {
        try {
            handler.run();
        } catch (RuntimeException e) {
            send(exchange, 400, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    /** {"Message": ...}: 200 while healthy, else 503. */
    private static void healthCheck(HttpExchange exchange) throws IOException {
        JsonObject json = new JsonObject();
        json.addProperty("Message", healthy ? "OK" : "Direkt ist zurzeit nicht verfügbar.");
        sendJson(exchange, healthy ? 200 : 503, json);
    }

    /**
     * The tags whose revisionNo is above the query's rev (and whose text contains q, if given);
     * 304 without a body when there is none.
     */
    private static void tags(HttpExchange exchange, Path file) throws IOException {
        if (!Files.isRegularFile(file)) {
            send(exchange, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String revParam = queryParameter(exchange, "rev");
        int rev = revParam == null || revParam.isEmpty() ? 0 : Integer.parseInt(revParam);
        String q = queryParameter(exchange, "q");
        JsonArray newer = new JsonArray();
        for (JsonElement element : JsonParser.parseString(Files.readString(file)).getAsJsonArray()) {
            JsonObject tag = element.getAsJsonObject();
            boolean matches = q == null || q.isEmpty()
                    || tag.get("text").getAsString().toLowerCase(Locale.ROOT).contains(q.toLowerCase(Locale.ROOT));
            if (tag.get("revisionNo").getAsInt() > rev && matches) {
                newer.add(tag);
            }
        }
        if (newer.isEmpty()) {
            send(exchange, 304, null, null);
            return;
        }
        sendJson(exchange, 200, newer);
    }

    /**
     * Checks FormID, Beschreibung, Email and Nutzungsbedingungen (-1 = not accepted). With errors:
     * 400 and {"FieldErrors": [{"id", "Message"}], "success": "false", "error"}; else 200 and
     * {"submitFileUrl"} for FileCount > 0, {} for a text without files.
     */
    private static void metadata(HttpExchange exchange) throws IOException {
        if (!exchange.getRequestMethod().equals("POST")) {
            send(exchange, 405, "text/plain; charset=utf-8", "POST only".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        JsonObject json = JsonParser.parseString(body).getAsJsonObject();

        JsonArray fieldErrors = new JsonArray();
        if (isMissing(json, "FormID")) {
            addFieldError(fieldErrors, "FormID", "Das Formular ist unbekannt.");
        }
        if (isMissing(json, "Beschreibung") || json.get("Beschreibung").getAsString().isBlank()) {
            addFieldError(fieldErrors, "Beschreibung", "Bitte beschreiben Sie Ihren Beitrag.");
        }
        if (isMissing(json, "Email") || !EMAIL.matcher(json.get("Email").getAsString().trim()).matches()) {
            addFieldError(fieldErrors, "Email", "Bitte geben Sie eine gültige E-Mail-Adresse an.");
        }
        if (isMissing(json, "Nutzungsbedingungen") || json.get("Nutzungsbedingungen").getAsInt() <= 0) {
            addFieldError(fieldErrors, "Nutzungsbedingungen", "Bitte akzeptieren Sie die Nutzungsbedingungen.");
        }
        if (!fieldErrors.isEmpty()) {
            JsonObject error = new JsonObject();
            error.add("FieldErrors", fieldErrors);
            error.addProperty("success", "false");
            error.addProperty("error", "Bitte prüfen Sie Ihre Angaben.");
            sendJson(exchange, 400, error);
            return;
        }

        metadata.add(body);
        JsonObject answer = new JsonObject();
        int fileCount = isMissing(json, "FileCount") ? 0 : json.get("FileCount").getAsInt();
        if (fileCount > 0) {
            String token = UUID.randomUUID().toString();
            uploadTokens.add(token);
            answer.addProperty("submitFileUrl",
                    "http://127.0.0.1:" + exchange.getLocalAddress().getPort() + UPLOAD + token);
        }
        sendJson(exchange, 200, answer);
    }

    /**
     * Multipart POST to a submitFileUrl: stores the part "qqfile" and answers
     * {"success": true, "fileName": <stored name>}; an unknown token gives 404, a missing or empty
     * file 400, the test switch 500, each with success false.
     */
    private static void upload(HttpExchange exchange) throws IOException {
        String token = exchange.getRequestURI().getPath().substring(UPLOAD.length());
        byte[] body = exchange.getRequestBody().readAllBytes();
        if (uploadsFail) {
            sendUploadError(exchange, 500, "Der Upload ist fehlgeschlagen.", false);
            return;
        }
        if (!exchange.getRequestMethod().equals("POST") || !uploadTokens.contains(token)) {
            sendUploadError(exchange, 404, "Unbekannter Upload.", true);
            return;
        }
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        Matcher boundary = BOUNDARY.matcher(contentType == null ? "" : contentType);
        Part file = boundary.find() ? findPart(body, boundary.group(1) != null ? boundary.group(1) : boundary.group(2), "qqfile") : null;
        if (file == null || file.data.length == 0) {
            sendUploadError(exchange, 400, "Keine Datei erhalten.", true);
            return;
        }
        Path target = storeFile(file);
        JsonObject answer = new JsonObject();
        answer.addProperty("success", true);
        answer.addProperty("fileName", target.getFileName().toString());
        sendJson(exchange, 200, answer);
    }

    private record Part(String fileName, byte[] data) {
    }

    /** The part with the form field name, or null. */
    private static Part findPart(byte[] body, String boundary, String name) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] separator = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int headersStart = start + delimiter.length + 2;
            int headersEnd = indexOf(body, separator, headersStart);
            int next = indexOf(body, ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1), headersStart);
            if (headersEnd < 0 || next < 0) {
                return null;
            }
            String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
            Matcher partName = DISPOSITION_NAME.matcher(headers);
            if (partName.find() && partName.group(1).equals(name)) {
                Matcher fileName = DISPOSITION_FILENAME.matcher(headers);
                byte[] data = new byte[Math.max(0, next - (headersEnd + separator.length))];
                System.arraycopy(body, headersEnd + separator.length, data, 0, data.length);
                return new Part(fileName.find() ? fileName.group(1) : null, data);
            }
            start = next + 2;
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    /** Under the sent file name (path parts and odd characters removed), numbered when taken. */
    private static synchronized Path storeFile(Part file) throws IOException {
        String name = file.fileName() == null ? "" : file.fileName().replaceAll("^.*[/\\\\]", "").replaceAll("[^A-Za-z0-9._-]", "_");
        if (name.isEmpty() || name.startsWith(".")) {
            name = "upload" + name;
        }
        Path target = uploadFolder.resolve(name);
        for (int i = 1; Files.exists(target); i++) {
            target = uploadFolder.resolve(i + "-" + name);
        }
        return Files.write(target, file.data());
    }

    private static boolean isMissing(JsonObject json, String field) {
        return !json.has(field) || json.get(field).isJsonNull();
    }

    private static void addFieldError(JsonArray fieldErrors, String id, String message) {
        JsonObject error = new JsonObject();
        error.addProperty("id", id);
        error.addProperty("Message", message);
        fieldErrors.add(error);
    }

    private static void sendUploadError(HttpExchange exchange, int status, String error, boolean preventRetry) throws IOException {
        JsonObject answer = new JsonObject();
        answer.addProperty("success", false);
        answer.addProperty("error", error);
        answer.addProperty("preventRetry", preventRetry);
        sendJson(exchange, status, answer);
    }

    private static String queryParameter(HttpExchange exchange, String name) {
        String query = exchange.getRequestURI().getRawQuery();
        if (query == null) {
            return null;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            if (key.equals(name)) {
                return eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            }
        }
        return null;
    }

    private static void sendJson(HttpExchange exchange, int status, JsonElement json) throws IOException {
        send(exchange, status, "application/json; charset=utf-8", new Gson().toJson(json).getBytes(StandardCharsets.UTF_8));
    }
}
