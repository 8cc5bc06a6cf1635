// Stand-in for the backend server, robot and sound-wave service: shared JSON helpers and the one-line-per-event log.
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.Map;

final class J {
    static final Gson G = new GsonBuilder().disableHtmlEscaping().create();
    private static PrintWriter log;

    private J() {
    }

    /** Builds an object from key/value pairs; values may be JsonElements, numbers, booleans or text. */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) put(o, (String) kv[i], kv[i + 1]);
        return o;
    }

    static JsonObject put(JsonObject o, String k, Object v) {
        if (v == null) o.add(k, JsonNull.INSTANCE);
        else if (v instanceof JsonElement) o.add(k, (JsonElement) v);
        else if (v instanceof Number) o.addProperty(k, (Number) v);
        else if (v instanceof Boolean) o.addProperty(k, (Boolean) v);
        else o.addProperty(k, v.toString());
        return o;
    }

    static JsonArray arr(Collection<? extends JsonElement> items) {
        JsonArray a = new JsonArray();
        for (JsonElement e : items) a.add(e);
        return a;
    }

    /** JSON text of a list, for the fields the app reads with Gson.fromJson(String). */
    static String text(Collection<? extends JsonElement> items) {
        return arr(items).toString();
    }

    static JsonObject parse(String s) {
        try {
            JsonElement e = JsonParser.parseString(s == null ? "" : s);
            return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
        } catch (Exception ex) {
            return null;
        }
    }

    static JsonElement parseAny(String s) {
        try {
            return JsonParser.parseString(s);
        } catch (Exception ex) {
            return null;
        }
    }

    /** A field as text whether the app sent it as a string, a number or a nested value. */
    static String s(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        if (e == null || e.isJsonNull()) return "";
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static long l(JsonObject o, String k, long def) {
        String v = s(o, k).trim();
        try {
            return Long.parseLong(v);
        } catch (Exception e) {
            try {
                return (long) Double.parseDouble(v);
            } catch (Exception e2) {
                return def;
            }
        }
    }

    static int i(JsonObject o, String k, int def) {
        return (int) l(o, k, def);
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    // ---- log ----

    /** A new server starts a new log: its state, and the user ids it hands out, start anew too. */
    static synchronized void openLog(Path file) throws Exception {
        Files.createDirectories(file.toAbsolutePath().getParent());
        log = new PrintWriter(new OutputStreamWriter(new FileOutputStream(file.toFile(), false), StandardCharsets.UTF_8), true);
    }

    /** Writes one line as is (used for the "SMS <phone> <code>" lines). */
    static synchronized void raw(String line) {
        String l = line.replace("\r", " ").replace("\n", "\\n");
        if (log != null) log.println(l);
        System.out.println(l);
    }

    /** One event: time, channel+direction (HTTP> request, HTTP< reply, MQTT> from app, MQTT< to app, TCP, NOTE), who, what, body. */
    static void log(String chan, String who, String what, String body) {
        String ts = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS").format(new Date());
        raw(ts + " " + chan + " " + who + " " + what + (body == null || body.isEmpty() ? "" : " " + brief(body)));
    }

    /** Shortens long string values (Base64 images and voices) so every line stays readable. */
    static String brief(String body) {
        JsonElement e = body.length() < 200 ? null : parseAny(body);
        if (e == null) return body.length() > 2000 ? body.substring(0, 2000) + "...(" + body.length() + " chars)" : body;
        return shorten(e).toString();
    }

    private static JsonElement shorten(JsonElement e) {
        if (e.isJsonObject()) {
            JsonObject o = new JsonObject();
            for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) o.add(en.getKey(), shorten(en.getValue()));
            return o;
        }
        if (e.isJsonArray()) {
            JsonArray a = new JsonArray();
            for (JsonElement x : e.getAsJsonArray()) a.add(shorten(x));
            return a;
        }
        if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString() && e.getAsString().length() > 300
                && !e.getAsString().startsWith("{") && !e.getAsString().startsWith("[")) {
            return new com.google.gson.JsonPrimitive("<" + e.getAsString().length() + " chars>");
        }
        return e;
    }
}
