// Part of the backend stand-in (see Backend.java): the in-memory store that stands in for the
// Meteor server's MongoDB. Collections of documents keyed by _id, plus plain data (lists, maps)
// from the seed file. Values are kept as JSON reads them: Map, List, String, Integer/Long,
// Double, Boolean.
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public class Store {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final SecureRandom RANDOM = new SecureRandom();

    final Map<String, Map<String, Map<String, Object>>> collections = new LinkedHashMap<>();
    final Map<String, Object> data = new LinkedHashMap<>();

    /** Loads the seed: "collections" maps a name to a list of documents; any other key is data. */
    @SuppressWarnings("unchecked")
    void load(File seed) throws IOException {
        Map<String, Object> root = (Map<String, Object>) parse(new String(Files.readAllBytes(seed.toPath()), StandardCharsets.UTF_8));
        for (Map.Entry<String, Object> e : root.entrySet()) {
            if (!e.getKey().equals("collections")) data.put(e.getKey(), e.getValue());
        }
        Map<String, Object> cols = (Map<String, Object>) root.get("collections");
        if (cols == null) return;
        for (Map.Entry<String, Object> e : cols.entrySet()) {
            for (Object doc : (List<Object>) e.getValue()) insert(e.getKey(), (Map<String, Object>) doc);
        }
    }

    Map<String, Map<String, Object>> collection(String name) {
        return collections.computeIfAbsent(name, k -> new LinkedHashMap<>());
    }

    Map<String, Object> get(String collection, String id) {
        return id == null ? null : collection(collection).get(bareId(id));
    }

    /** Adds a document, giving it a new 24-hex id when it has none; returns the id. */
    String insert(String collection, Map<String, Object> doc) {
        String id = doc.get("_id") == null ? newId() : bareId(doc.get("_id").toString());
        doc.put("_id", id);
        collection(collection).put(id, doc);
        return id;
    }

    void remove(String collection, String id) {
        collection(collection).remove(bareId(id));
    }

    List<Map<String, Object>> find(String collection, Predicate<Map<String, Object>> test) {
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> doc : collection(collection).values()) if (test.test(doc)) found.add(doc);
        return found;
    }

    Map<String, Object> findOne(String collection, Predicate<Map<String, Object>> test) {
        for (Map<String, Object> doc : collection(collection).values()) if (test.test(doc)) return doc;
        return null;
    }

    /** A new ObjectID-style id: 24 hex digits. */
    static String newId() {
        return hex(12);
    }

    static String hex(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) s.append(String.format("%02x", x));
        return s.toString();
    }

    static int digits(int bound) {
        return RANDOM.nextInt(bound);
    }

    /** A map of the given keys and values, in order. */
    static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) m.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return m;
    }

    /** Ids may arrive as the client keeps them ("-" + hex) or bare. */
    static String bareId(String id) {
        return id.startsWith("-") ? id.substring(1) : id;
    }

    /** The id as DDP sends it: Meteor's idStringify prefixes ids that look like ObjectIDs with "-". */
    static String wireId(String id) {
        boolean prefix = !id.isEmpty() && ("-~{".indexOf(id.charAt(0)) >= 0 || id.matches("[0-9a-fA-F]{24}"));
        return prefix ? "-" + id : id;
    }

    static Object parse(String json) {
        return toJava(new JsonParser().parse(json));
    }

    static String json(Object value) {
        return GSON.toJson(value);
    }

    /** A deep copy, through JSON, so that published snapshots don't move with the store. */
    static Object copy(Object value) {
        return toJava(GSON.toJsonTree(value));
    }

    /** JSON to plain Java values; whole numbers stay Integer or Long. */
    static Object toJava(JsonElement e) {
        if (e == null || e.isJsonNull()) return null;
        if (e.isJsonObject()) {
            Map<String, Object> map = new LinkedHashMap<>();
            for (Map.Entry<String, JsonElement> f : e.getAsJsonObject().entrySet()) map.put(f.getKey(), toJava(f.getValue()));
            return map;
        }
        if (e.isJsonArray()) {
            List<Object> list = new ArrayList<>();
            for (JsonElement x : e.getAsJsonArray()) list.add(toJava(x));
            return list;
        }
        JsonPrimitive p = e.getAsJsonPrimitive();
        if (p.isBoolean()) return p.getAsBoolean();
        if (p.isString()) return p.getAsString();
        String n = p.getAsString();
        if (n.matches("-?\\d+")) {
            long l = Long.parseLong(n);
            return l == (int) l ? (Object) (int) l : (Object) l;
        }
        return p.getAsDouble();
    }
}
