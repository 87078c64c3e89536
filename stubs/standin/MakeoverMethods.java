// Part of the backend stand-in (see Backend.java): the server methods and publications of
// the virtual makeover tool (products, styles, look types, drafts), and the face landmark service
// that stands in for the tool's face-landmark model (landmarks, an HTTP handler).
//
// A product ("products"): {product_title, product_type {_id, title, ...}, layers_count,
// layers [{hex_code (6 hex digits, no "#"), intensity {android_min, android_max, android_current,
// ios_...}}], inventory_type ("public", or "user_private" with the owner's user_id),
// final_ranking (not on one's own colours, which the app lists first), original_image and
// thumbnail (accessories)}. A style ("style"): {title, thumbnail, product_type_title, layers_count,
// layers [{original_image_url, left/top/right/bottom [x, y] (where the eye or brow sits in the
// image)}], final_ranking}. Their images are media/products/<name> and
// media/product-style/<name>. The seed's "product_types" and "look_types" are the tool's product
// types and look categories. A user's drafts are their save_draft [{draft_id, draft_post
// {draft_content_url, draft_description, width_pixel, height_pixel, media_type}, draft_looks
// [the product as "products" holds it, with the look's layers and style_applied, whose
// original_image_url is its first layer's]}].
package standin;

import com.sun.net.httpserver.HttpExchange;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.Ddp.MeteorError;

@SuppressWarnings("unchecked")
public class MakeoverMethods {
    static final Map<String, Ddp.Method> METHODS = new HashMap<>();
    static final Map<String, Ddp.Publication> PUBLICATIONS = new HashMap<>();

    static {
        // the product types the tool shows
        METHODS.put("getProductTypes", (s, p) -> Backend.store.data.getOrDefault("product_types", new ArrayList<>()));

        // the look categories of the tool's picker
        METHODS.put("listLookType", (s, p) -> Backend.store.data.getOrDefault("look_types", new ArrayList<>()));

        // [json {product_type, skip, limit, layers_count?}]: the first skip + limit products of the
        // type (of that many layers), the user's own colours first, then by final_ranking
        PUBLICATIONS.put("getProductsByType", (s, p) -> {
            Map<String, Object> o = SignInMethods.object(p);
            String type = Accounts.text(o, "product_type");
            Object layers = o.get("layers_count");
            List<Map<String, Object>> found = Backend.store.find("products", d -> d.get("product_type") instanceof Map
                    && type.equals(((Map<String, Object>) d.get("product_type")).get("title"))
                    && (layers == null || layers.equals(d.get("layers_count")))
                    && (!"user_private".equals(d.get("inventory_type")) || d.get("user_id") != null && d.get("user_id").equals(s.userId)));
            return Collections.singletonMap("products", firstOf(found, o));
        });

        // [json {product_type_title, skip, limit}]: the first skip + limit styles of the type, by
        // final_ranking
        PUBLICATIONS.put("getAllStyles", (s, p) -> {
            Map<String, Object> o = SignInMethods.object(p);
            String type = Accounts.text(o, "product_type_title");
            return Collections.singletonMap("style", firstOf(Backend.store.find("style", d -> type.equals(d.get("product_type_title"))), o));
        });

        // [json {product_type {title}, layers_count, layers [{hex_code, intensity}]}]: the user's
        // own colour of that type; answers its id
        METHODS.put("addProduct", (s, p) -> {
            Accounts.user(s);
            Map<String, Object> o = SignInMethods.object(p);
            Map<String, Object> type = o.get("product_type") instanceof Map ? (Map<String, Object>) o.get("product_type") : new HashMap<>();
            if (!((List<Object>) Backend.store.data.getOrDefault("product_types", new ArrayList<>())).contains(type.get("title")))
                throw new MeteorError(400, "Unknown product type");
            List<Object> layers = o.get("layers") instanceof List ? (List<Object>) o.get("layers") : new ArrayList<>();
            for (Object layer : layers) {
                Map<String, Object> l = (Map<String, Object>) layer;
                if (!String.valueOf(l.get("hex_code")).matches("[0-9a-fA-F]{6}")) throw new MeteorError(400, "A colour is 6 hex digits");
                l.putIfAbsent("intensity", Store.map("android_min", 0, "android_max", 100, "android_current", 60,
                        "ios_min", 0, "ios_max", 100, "ios_current", 60));
            }
            if (layers.isEmpty()) throw new MeteorError(400, "A colour is needed");
            return Backend.store.insert("products", Store.map("product_title", "My colour", "product_type", type,
                    "layers_count", layers.size(), "layers", layers, "inventory_type", "user_private", "user_id", s.userId));
        });

        // [product id]: deletes one of the user's own colours
        METHODS.put("deleteProduct", (s, p) -> {
            Accounts.user(s);
            Map<String, Object> product = Backend.store.get("products", p.isEmpty() ? null : String.valueOf(p.get(0)));
            if (product == null) throw new MeteorError(404, "Product not found");
            if (!"user_private".equals(product.get("inventory_type")) || !s.userId.equals(product.get("user_id")))
                throw new MeteorError(403, "You can delete only your own colours");
            Backend.store.remove("products", (String) product.get("_id"));
            return 1;
        });

        // [json {draft_looks [{product_id, custom_android_current_intensity, style_applied, layers}],
        // draft_post {...}}]: a new draft at the end of the user's save_draft, each look completed
        // from its product
        METHODS.put("saveDraftLooks", (s, p) -> {
            Map<String, Object> user = Accounts.user(s);
            Map<String, Object> o = SignInMethods.object(p);
            if (!(o.get("draft_post") instanceof Map) || !(o.get("draft_looks") instanceof List))
                throw new MeteorError(400, "A draft needs its picture and looks");
            List<Object> looks = new ArrayList<>();
            for (Object l : (List<Object>) o.get("draft_looks")) {
                Map<String, Object> look = (Map<String, Object>) l;
                Map<String, Object> product = Backend.store.get("products", String.valueOf(look.get("product_id")));
                Map<String, Object> draftLook = product == null ? new LinkedHashMap<>() : (Map<String, Object>) Store.copy(product);
                draftLook.remove("user_id");
                draftLook.putAll(look);
                // the saved-looks list fetches a draft's style image by style_applied.original_image_url
                Object style = draftLook.get("style_applied");
                if (style instanceof Map && ((Map<String, Object>) style).get("layers") instanceof List && !((List<Object>) ((Map<String, Object>) style).get("layers")).isEmpty())
                    ((Map<String, Object>) style).putIfAbsent("original_image_url", ((Map<String, Object>) ((List<Object>) ((Map<String, Object>) style).get("layers")).get(0)).get("original_image_url"));
                looks.add(draftLook);
            }
            FeedMethods.list(user, "save_draft").add(Store.map("draft_id", Store.newId(), "draft_post", o.get("draft_post"),
                    "draft_looks", looks, "created_date", Store.map("$date", System.currentTimeMillis())));
            return 1;
        });

        // [draft id]: deletes one of the user's drafts
        METHODS.put("removeDraft", (s, p) -> {
            Map<String, Object> user = Accounts.user(s);
            String id = p.isEmpty() ? "" : String.valueOf(p.get(0));
            if (!FeedMethods.list(user, "save_draft").removeIf(d -> id.equals(((Map<String, Object>) d).get("draft_id"))))
                throw new MeteorError(404, "Draft not found");
            return 1;
        });
    }

    /** The ids of the first skip + limit documents: unranked ones first, then by final_ranking. */
    private static Set<String> firstOf(List<Map<String, Object>> docs, Map<String, Object> page) {
        docs.sort(Comparator.comparingDouble(d -> d.get("final_ranking") instanceof Number ? ((Number) d.get("final_ranking")).doubleValue() : Double.NEGATIVE_INFINITY));
        int count = number(page, "skip", 0) + number(page, "limit", 10);
        Set<String> ids = new LinkedHashSet<>();
        for (Map<String, Object> d : docs.subList(0, Math.min(count, docs.size()))) ids.add((String) d.get("_id"));
        return ids;
    }

    private static int number(Map<String, Object> o, String key, int otherwise) {
        return o.get(key) instanceof Number ? ((Number) o.get(key)).intValue() : otherwise;
    }

    /**
     * The mean face: the 68 landmarks (dlib numbering) of an average frontal face, x and y in
     * units of the face's width, the eyes at about y 0.32 and the chin at 1.06.
     */
    private static final double[][] MEAN_FACE = {
            {0.079, 0.339}, {0.083, 0.457}, {0.097, 0.576}, {0.122, 0.692}, {0.169, 0.800}, {0.240, 0.896},
            {0.326, 0.977}, {0.422, 1.043}, {0.532, 1.061}, {0.641, 1.040}, {0.738, 0.972}, {0.824, 0.890},
            {0.895, 0.792}, {0.939, 0.682}, {0.961, 0.562}, {0.971, 0.442}, {0.971, 0.322},
            {0.164, 0.249}, {0.218, 0.204}, {0.291, 0.192}, {0.367, 0.204}, {0.439, 0.233},
            {0.586, 0.228}, {0.660, 0.196}, {0.737, 0.182}, {0.813, 0.193}, {0.871, 0.235},
            {0.515, 0.319}, {0.516, 0.396}, {0.517, 0.474}, {0.518, 0.553},
            {0.434, 0.604}, {0.476, 0.621}, {0.521, 0.634}, {0.566, 0.619}, {0.607, 0.602},
            {0.252, 0.331}, {0.299, 0.303}, {0.356, 0.303}, {0.404, 0.339}, {0.353, 0.350}, {0.297, 0.350},
            {0.631, 0.334}, {0.679, 0.296}, {0.736, 0.295}, {0.783, 0.321}, {0.740, 0.342}, {0.685, 0.344},
            {0.353, 0.746}, {0.415, 0.719}, {0.478, 0.707}, {0.523, 0.717}, {0.570, 0.705}, {0.635, 0.716},
            {0.700, 0.739}, {0.639, 0.805}, {0.576, 0.835}, {0.525, 0.842}, {0.476, 0.838}, {0.414, 0.810},
            {0.380, 0.750}, {0.478, 0.745}, {0.523, 0.749}, {0.571, 0.743}, {0.672, 0.744}, {0.573, 0.777},
            {0.524, 0.783}, {0.478, 0.778}};

    /** The FaceLandMarks groups of the dlib points. The lip corners 48 and 54 are in both lips. */
    private static final Object[][] GROUPS = {
            {"face", range(0, 16)}, {"left-eyebrow", range(17, 21)}, {"right-eyebrow", range(22, 26)},
            {"upper-nose", range(27, 30)}, {"lower-nose", range(31, 35)}, {"left-eye", range(36, 41)},
            {"right-eye", range(42, 47)}, {"upper-lip", new int[]{48, 49, 50, 51, 52, 53, 54, 61, 62, 63}},
            {"lower-lip", new int[]{48, 54, 55, 56, 57, 58, 59, 60, 64, 65, 66, 67}}};

    private static int[] range(int from, int to) {
        int[] points = new int[to - from + 1];
        for (int i = 0; i < points.length; i++) points[i] = from + i;
        return points;
    }

    /**
     * The landmark service, POST get68landmarks_default with the multipart parts "image" (the
     * photo) and "params": the mean face scaled to 0.6 of the photo's shorter side and centred on
     * it, as {group: [{x, y, point}]}, with fpp_left_eyebrow and fpp_right_eyebrow as 8 points
     * each: 0 the inner end, 1 to 3 the upper edge outwards, 4 the outer end, 5 to 7 the lower
     * edge inwards. A part that is no picture, or a picture of one plain colour (nothing in it to
     * find), answers 422 (no face found).
     */
    static void landmarks(HttpExchange x) throws IOException {
        try (InputStream in = x.getRequestBody()) {
            if (!x.getRequestMethod().equals("POST")) {
                x.sendResponseHeaders(405, -1);
                return;
            }
            byte[] image = parts(x.getRequestHeaders().getFirst("Content-Type"), in.readAllBytes()).get("image");
            BufferedImage picture = image == null ? null : ImageIO.read(new ByteArrayInputStream(image));
            byte[] body;
            if (picture == null || plain(picture)) {
                body = Store.json(Store.map("error", "No face found")).getBytes(StandardCharsets.UTF_8);
                x.getResponseHeaders().set("Content-Type", "application/json");
                x.sendResponseHeaders(422, body.length);
            } else {
                body = Store.json(meanFace(picture.getWidth(), picture.getHeight())).getBytes(StandardCharsets.UTF_8);
                x.getResponseHeaders().set("Content-Type", "application/json");
                x.sendResponseHeaders(200, body.length);
            }
            try (OutputStream out = x.getResponseBody()) {
                out.write(body);
            }
        } finally {
            x.close();
        }
    }

    /** Whether every pixel is within a few levels of the first one. */
    private static boolean plain(BufferedImage picture) {
        int first = picture.getRGB(0, 0);
        for (int y = 0; y < picture.getHeight(); y++)
            for (int x = 0; x < picture.getWidth(); x++) {
                int p = picture.getRGB(x, y);
                for (int shift = 0; shift <= 16; shift += 8)
                    if (Math.abs((p >> shift & 0xFF) - (first >> shift & 0xFF)) > 8) return false;
            }
        return true;
    }

    private static Map<String, Object> meanFace(int width, int height) {
        double scale = 0.6 * Math.min(width, height);
        double[][] points = new double[68][];
        for (int i = 0; i < 68; i++)
            points[i] = new double[]{width / 2.0 + (MEAN_FACE[i][0] - 0.52) * scale, height / 2.0 + (MEAN_FACE[i][1] - 0.62) * scale};
        Map<String, Object> face = new LinkedHashMap<>();
        for (Object[] group : GROUPS) {
            List<Object> list = new ArrayList<>();
            for (int i : (int[]) group[1]) list.add(point(points[i][0], points[i][1], i));
            face.put((String) group[0], list);
        }
        double half = 0.025 * scale;
        face.put("fpp_left_eyebrow", brow(points, new int[]{21, 20, 19, 18, 17}, half));
        face.put("fpp_right_eyebrow", brow(points, new int[]{22, 23, 24, 25, 26}, half));
        return face;
    }

    /** The brow's 8 outline points from its 5 dlib points (inner end first), half its thickness apart. */
    private static List<Object> brow(double[][] points, int[] inwardOut, double half) {
        List<Object> brow = new ArrayList<>();
        brow.add(point(points[inwardOut[0]][0], points[inwardOut[0]][1], null));
        for (int i = 1; i <= 3; i++) brow.add(point(points[inwardOut[i]][0], points[inwardOut[i]][1] - half, null));
        brow.add(point(points[inwardOut[4]][0], points[inwardOut[4]][1], null));
        for (int i = 3; i >= 1; i--) brow.add(point(points[inwardOut[i]][0], points[inwardOut[i]][1] + half, null));
        return brow;
    }

    private static Map<String, Object> point(double x, double y, Integer id) {
        Map<String, Object> point = Store.map("x", (int) Math.round(x), "y", (int) Math.round(y));
        if (id != null) point.put("point", id);
        return point;
    }

    /** The parts of a multipart/form-data body by their names. */
    private static Map<String, byte[]> parts(String contentType, byte[] body) {
        Map<String, byte[]> parts = new HashMap<>();
        Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(contentType == null ? "" : contentType);
        if (!boundary.find()) return parts;
        byte[] delimiter = ("\r\n--" + boundary.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        byte[] data = new byte[body.length + 2];
        data[0] = '\r';
        data[1] = '\n';
        System.arraycopy(body, 0, data, 2, body.length);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(data, delimiter, 0);
        while (start >= 0) {
            int from = start + delimiter.length;
            int next = indexOf(data, delimiter, from);
            if (next < 0) break;
            int headersEnd = indexOf(data, blank, from);
            if (headersEnd >= 0 && headersEnd < next) {
                Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(new String(data, from, headersEnd - from, StandardCharsets.ISO_8859_1));
                if (name.find()) parts.put(name.group(1), Arrays.copyOfRange(data, headersEnd + blank.length, next));
            }
            start = next;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] part, int from) {
        outer:
        for (int i = from; i <= data.length - part.length; i++) {
            for (int j = 0; j < part.length; j++) if (data[i + j] != part[j]) continue outer;
            return i;
        }
        return -1;
    }
}
