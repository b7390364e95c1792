// Stands in for the app's content server: one HTTP exchange of the stand-in server, with the
// request's headers, query, JSON body and multipart attachments, and the replies it sends.
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializer;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class Exchange {

    /** Writes dates as epoch milliseconds, as the app's JSON does. */
    static final Gson GSON = new GsonBuilder()
            .disableHtmlEscaping()
            .registerTypeAdapter(Date.class, (JsonSerializer<Date>) (date, type, context) -> new JsonPrimitive(date.getTime()))
            .create();

    private final HttpExchange http;
    private final String[] params;
    private byte[] body;
    private Map<String, byte[]> parts;
    private boolean replied;

    Exchange(HttpExchange http, String[] params) {
        this.http = http;
        this.params = params;
    }

    /** The path segments that matched the route's "*" places, in order. */
    String param(int index) {
        return params[index];
    }

    long paramId(int index) {
        try {
            return Long.parseLong(params[index]);
        } catch (NumberFormatException e) {
            throw new ServerError(404, "not.found");
        }
    }

    String header(String name) {
        String value = http.getRequestHeaders().getFirst(name);
        return value == null || value.isEmpty() ? null : value;
    }

    String query(String name) {
        String raw = http.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
                if (key.equals(name)) {
                    return eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
                }
            }
        }
        return null;
    }

    /** A header, else the query parameter of that name, as a number. */
    Long idOf(String name) {
        String value = header(name);
        if (value == null) {
            value = query(name);
        }
        if (value == null || value.isEmpty()) {
            return null;
        }
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            throw new ServerError(400, "invalid." + name);
        }
    }

    /** The JSON body: the whole body, or the part "body" of a multipart request; JsonNull when empty. */
    JsonElement json() throws IOException {
        byte[] data = multipart() ? parts().get("body") : body();
        if (data == null || data.length == 0) {
            return JsonNull.INSTANCE;
        }
        try {
            return JsonParser.parseString(new String(data, StandardCharsets.UTF_8));
        } catch (JsonParseException e) {
            throw new ServerError(400, "invalid.request");
        }
    }

    /** The JSON body as an object; an empty object when the body is none. */
    JsonObject object() throws IOException {
        JsonElement json = json();
        return json.isJsonObject() ? json.getAsJsonObject() : new JsonObject();
    }

    /** The attachment with the given index of a multipart request, or null. */
    byte[] attachment(int index) throws IOException {
        return multipart() ? parts().get("attachment" + index) : null;
    }

    private boolean multipart() {
        String type = header("Content-Type");
        return type != null && type.toLowerCase().startsWith("multipart/form-data");
    }

    private byte[] body() throws IOException {
        if (body == null) {
            body = http.getRequestBody().readAllBytes();
        }
        return body;
    }

    private Map<String, byte[]> parts() throws IOException {
        if (parts == null) {
            parts = new HashMap<>();
            String type = header("Content-Type");
            int at = type.indexOf("boundary=");
            if (at < 0) {
                throw new ServerError(400, "invalid.request");
            }
            String boundary = type.substring(at + 9).replace("\"", "").split(";")[0].trim();
            byte[] data = body();
            byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.US_ASCII);
            int start = indexOf(data, delimiter, 0);
            while (start >= 0) {
                int headStart = start + delimiter.length;
                if (headStart + 1 < data.length && data[headStart] == '-' && data[headStart + 1] == '-') {
                    break;
                }
                headStart += 2;
                int headEnd = indexOf(data, "\r\n\r\n".getBytes(StandardCharsets.US_ASCII), headStart);
                int next = indexOf(data, delimiter, headStart);
                if (headEnd < 0 || next < 0) {
                    break;
                }
                String head = new String(data, headStart, headEnd - headStart, StandardCharsets.UTF_8);
                int contentEnd = next - 2;
                String name = null;
                for (String line : head.split("\r\n")) {
                    int n = line.indexOf("name=\"");
                    if (line.toLowerCase().startsWith("content-disposition") && n >= 0) {
                        name = line.substring(n + 6, line.indexOf('"', n + 6));
                    }
                }
                if (name != null && contentEnd >= headEnd + 4) {
                    byte[] content = new byte[contentEnd - headEnd - 4];
                    System.arraycopy(data, headEnd + 4, content, 0, content.length);
                    parts.put(name, content);
                }
                start = next;
            }
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    boolean isReplied() {
        return replied;
    }

    void reply(JsonElement json) throws IOException {
        reply(200, "application/json; charset=UTF-8", GSON.toJson(json).getBytes(StandardCharsets.UTF_8));
    }

    void reply(String contentType, byte[] data) throws IOException {
        reply(200, contentType, data);
    }

    void html(String title, String text) throws IOException {
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + escape(title)
                + "</title></head><body><h1>" + escape(title) + "</h1><p>" + escape(text) + "</p></body></html>";
        reply(200, "text/html; charset=UTF-8", page.getBytes(StandardCharsets.UTF_8));
    }

    void reply(int status, String contentType, byte[] data) throws IOException {
        replied = true;
        http.getResponseHeaders().set("Content-Type", contentType);
        http.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        try (OutputStream out = http.getResponseBody()) {
            out.write(data);
        }
    }

    static String escape(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    // ---- JSON helpers shared by the stores

    /** A response with severity OK and an empty message, as BaseResponse reads it. */
    static JsonObject ok() {
        JsonObject result = new JsonObject();
        result.addProperty("severity", "OK");
        result.addProperty("message", "");
        return result;
    }

    static JsonObject error(String message) {
        JsonObject result = new JsonObject();
        result.addProperty("severity", "ERROR");
        result.addProperty("message", message);
        return result;
    }

    /** An object from name/value pairs; values go through Gson, so numbers, strings, dates, lists and JSON all work. */
    static JsonObject obj(Object... pairs) {
        JsonObject result = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) {
            result.add((String) pairs[i], tree(pairs[i + 1]));
        }
        return result;
    }

    static JsonElement tree(Object value) {
        return value instanceof JsonElement ? (JsonElement) value : GSON.toJsonTree(value);
    }

    static JsonArray array(List<? extends JsonElement> items) {
        JsonArray result = new JsonArray();
        items.forEach(result::add);
        return result;
    }

    static String str(JsonObject json, String name) {
        JsonElement value = json == null ? null : json.get(name);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    static long num(JsonObject json, String name, long fallback) {
        JsonElement value = json == null ? null : json.get(name);
        if (value == null || value.isJsonNull()) {
            return fallback;
        }
        try {
            return value.getAsLong();
        } catch (NumberFormatException | UnsupportedOperationException e) {
            throw new ServerError(400, "invalid." + name);
        }
    }

    static boolean bool(JsonObject json, String name) {
        JsonElement value = json == null ? null : json.get(name);
        return value != null && !value.isJsonNull() && value.getAsBoolean();
    }

    static JsonObject child(JsonObject json, String name) {
        JsonElement value = json == null ? null : json.get(name);
        return value != null && value.isJsonObject() ? value.getAsJsonObject() : null;
    }

    /** The elements of an array member; empty when the member is missing or null. */
    static List<JsonElement> list(JsonObject json, String name) {
        JsonElement value = json == null ? null : json.get(name);
        List<JsonElement> result = new ArrayList<>();
        if (value != null && value.isJsonArray()) {
            value.getAsJsonArray().forEach(result::add);
        }
        return result;
    }

    /** A JSON array of strings, e.g. a uuid list body, as a list (nulls left out). */
    static List<String> strings(JsonElement json) {
        List<String> result = new ArrayList<>();
        if (json != null && json.isJsonArray()) {
            for (JsonElement item : json.getAsJsonArray()) {
                if (!item.isJsonNull()) {
                    result.add(item.getAsString());
                }
            }
        }
        return result;
    }

    /** A list of numbers: the body itself when it is an array, else the first array member of the object. */
    static List<Long> ids(JsonElement json) {
        JsonElement array = json;
        if (json != null && json.isJsonObject()) {
            array = null;
            for (Map.Entry<String, JsonElement> member : json.getAsJsonObject().entrySet()) {
                if (member.getValue().isJsonArray()) {
                    array = member.getValue();
                    break;
                }
            }
        }
        List<Long> result = new ArrayList<>();
        if (array != null && array.isJsonArray()) {
            for (JsonElement item : array.getAsJsonArray()) {
                if (!item.isJsonNull()) {
                    result.add(item.getAsLong());
                }
            }
        }
        return result;
    }

    /** A date member (epoch milliseconds, also as a string) in milliseconds, or the fallback. */
    static long time(JsonObject json, String name, long fallback) {
        JsonElement value = json == null ? null : json.get(name);
        if (value == null || value.isJsonNull()) {
            return fallback;
        }
        try {
            return Long.parseLong(value.getAsString().trim());
        } catch (NumberFormatException e) {
            throw new ServerError(400, "invalid." + name);
        }
    }

    /**
     * A refusal or failure: the message is the key the app reacts to; the status is used where the
     * reply is a file, the JSON replies carry it as severity ERROR.
     */
    static final class ServerError extends RuntimeException {
        final int status;

        ServerError(int status, String message) {
            super(message);
            this.status = status;
        }
    }
}
