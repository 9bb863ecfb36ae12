// Stand-in server (not part of the app): in-memory JSON store seeded from stubs/server/seed.json.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The whole store is one JSON object: the seed file's content, one top-level key per area
 * ("network", "feed", ...). Handlers read and change the Gson trees in place.
 */
public class Store {

    /** Seed file, relative to the working directory (the repo root); system property stubserver.seed overrides. */
    public static final String SEED = "stubs/server/seed.json";

    private JsonObject root;
    private long nextId = 10000;
    /** Uploaded files' bytes by the path handed out for them (served before FallbackRoutes' file rule). */
    private final Map<String, byte[]> files = new HashMap<>();

    Store() {
        reset();
    }

    /** Reloads the seed file, dropping every change. */
    public synchronized void reset() {
        String path = System.getProperty("stubserver.seed", SEED);
        File f = new File(path);
        if (!f.isFile()) {
            // tests may run from another folder: look upwards for the repo's seed
            File dir = new File(System.getProperty("user.dir")).getAbsoluteFile();
            while (dir != null && !new File(dir, path).isFile()) {
                dir = dir.getParentFile();
            }
            if (dir != null) {
                f = new File(dir, path);
            }
        }
        try {
            root = new JsonParser().parse(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("stand-in server: cannot read seed " + f, e);
        }
        nextId = 10000;
        files.clear();
    }

    /** The whole store. */
    public JsonObject root() {
        return root;
    }

    /** The area's object (created when absent), e.g. area("network"). */
    public JsonObject area(String area) {
        if (!root.has(area) || !root.get(area).isJsonObject()) {
            root.add(area, new JsonObject());
        }
        return root.getAsJsonObject(area);
    }

    /** The array area.name (created empty when absent), e.g. table("network", "parents"). */
    public JsonArray table(String area, String name) {
        JsonObject a = area(area);
        if (!a.has(name) || !a.get(name).isJsonArray()) {
            a.add(name, new JsonArray());
        }
        return a.getAsJsonArray(name);
    }

    /** The object area.name (created empty when absent). */
    public JsonObject object(String area, String name) {
        JsonObject a = area(area);
        if (!a.has(name) || !a.get(name).isJsonObject()) {
            a.add(name, new JsonObject());
        }
        return a.getAsJsonObject(name);
    }

    /** Keeps an uploaded file's bytes under the path handed out for it; returns the path. */
    public synchronized String putFile(String path, byte[] bytes) {
        files.put(path, bytes);
        return path;
    }

    /** Bytes uploaded under this path, or null. */
    public synchronized byte[] file(String path) {
        return files.get(path);
    }

    /** A fresh id as a string ("10000", "10001", ...), unique within the run. */
    public synchronized String newId() {
        return String.valueOf(nextId++);
    }

    /** First row whose field equals value (compared as strings), or null. */
    public static JsonObject find(JsonArray rows, String field, String value) {
        for (JsonElement e : rows) {
            if (e.isJsonObject() && value != null && value.equals(str(e.getAsJsonObject(), field))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** Rows whose field equals value (compared as strings); value null = all rows. */
    public static List<JsonObject> where(JsonArray rows, String field, String value) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : rows) {
            if (e.isJsonObject() && (value == null || value.equals(str(e.getAsJsonObject(), field)))) {
                out.add(e.getAsJsonObject());
            }
        }
        return out;
    }

    /** Removes the rows whose field equals value; returns how many. */
    public static int remove(JsonArray rows, String field, String value) {
        int n = 0;
        for (int i = rows.size() - 1; i >= 0; i--) {
            JsonElement e = rows.get(i);
            if (e.isJsonObject() && value != null && value.equals(str(e.getAsJsonObject(), field))) {
                rows.remove(i);
                n++;
            }
        }
        return n;
    }

    /** Page of rows (page from 1), as a new array of copies. */
    public static JsonArray page(List<JsonObject> rows, int page, int size) {
        JsonArray out = new JsonArray();
        int from = Math.max(0, (page - 1) * size);
        for (int i = from; i < rows.size() && i < from + size; i++) {
            out.add(rows.get(i).deepCopy());
        }
        return out;
    }

    /** A list as a JSON array of copies. */
    public static JsonArray array(List<JsonObject> rows) {
        JsonArray out = new JsonArray();
        for (JsonObject o : rows) {
            out.add(o.deepCopy());
        }
        return out;
    }

    /** A field as a string (numbers too), null when absent or JSON null. */
    public static String str(JsonObject o, String field) {
        if (o == null || !o.has(field) || o.get(field).isJsonNull()) {
            return null;
        }
        JsonElement e = o.get(field);
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }
}
