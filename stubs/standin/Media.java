// Part of the backend stand-in (see Backend.java): the storage that stands in for the app's S3
// bucket and its image hosts (images.example and the other https hosts the code names).
// getSignedUrl hands out a one-time https PUT URL; the PUT stores the file under
// <standin.dir>/storage/<folder>/<name>; GET and HEAD serve <folder>/original/<name>,
// <folder>/<name> and <folder>/<W>xauto/<name> (scaled to width W) on every host.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import javax.imageio.ImageIO;
import javax.net.ssl.SSLContext;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Media {
    static final Map<String, Ddp.Method> METHODS = new HashMap<>();
    /** Upload token to {path, content type}, until the PUT uses it. */
    private static final Map<String, String[]> uploads = new HashMap<>();
    private static final Pattern VARIANT = Pattern.compile("/(.+)/(original|(\\d+)xauto)/([^/]+)");
    private static final Pattern PLAIN = Pattern.compile("/(.+)/([^/]+)");

    static {
        // [[content types], folder] gives one {preSignedUrl, s3FilePathname} per type;
        // [content type, folder] gives the one object.
        METHODS.put("getSignedUrl", (s, p) -> {
            if (p.size() < 2) throw new Ddp.MeteorError(400, "Content type and folder required");
            String folder = p.get(1).toString().toLowerCase();
            List<Object> result = new ArrayList<>();
            for (Object type : p.get(0) instanceof List ? (List<?>) p.get(0) : List.of(p.get(0))) {
                String name = Store.newId() + "." + type.toString().replaceAll(".*/", "");
                String token = Store.hex(16);
                uploads.put(token, new String[]{"/" + folder + "/" + name, type.toString()});
                Map<String, Object> signed = new LinkedHashMap<>();
                signed.put("preSignedUrl", "https://images.example/" + folder + "/" + name + "?token=" + token);
                signed.put("s3FilePathname", name);
                result.add(signed);
            }
            return p.get(0) instanceof List ? result : result.get(0);
        });
    }

    static HttpsServer start(SSLContext ssl) throws IOException {
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", Media::handle);
        server.createContext("/youtube/v3/videos", CreatePostMethods::youtube);
        server.createContext("/get68landmarks_default", MakeoverMethods::landmarks);
        server.start();
        return server;
    }

    private static void handle(HttpExchange x) throws IOException {
        try (InputStream in = x.getRequestBody()) {
            String path = x.getRequestURI().getPath();
            String query = x.getRequestURI().getQuery();
            if (x.getRequestMethod().equals("PUT")) {
                String[] upload;
                synchronized (Backend.LOCK) {
                    upload = query == null || !query.startsWith("token=") ? null : uploads.get(query.substring(6));
                    // The token is dropped on its first matching PUT, so each URL works once and
                    // never expires; an S3 presigned URL can be used again until it expires.
                    if (upload != null && upload[0].equals(path) && upload[1].equals(x.getRequestHeaders().getFirst("Content-Type")))
                        uploads.remove(query.substring(6));
                    else upload = null;
                }
                if (upload == null) {
                    x.sendResponseHeaders(403, -1);
                    return;
                }
                File file = new File(Backend.dir(), "storage" + path);
                file.getParentFile().mkdirs();
                Files.write(file.toPath(), in.readAllBytes());
                x.sendResponseHeaders(200, -1);
                return;
            }
            Matcher v = VARIANT.matcher(path), p = PLAIN.matcher(path);
            File file = v.matches() ? find(v.group(1), v.group(4)) : p.matches() ? find(p.group(1), p.group(2)) : null;
            byte[] body = file == null ? null : v.matches() && v.group(3) != null
                    ? scale(file, Integer.parseInt(v.group(3))) : Files.readAllBytes(file.toPath());
            if (body == null || !(x.getRequestMethod().equals("GET") || x.getRequestMethod().equals("HEAD"))) {
                x.sendResponseHeaders(body == null ? 404 : 405, -1);
                return;
            }
            String name = file.getName().toLowerCase();
            x.getResponseHeaders().set("Content-Type", name.endsWith(".png") ? "image/png" : name.endsWith(".gif") ? "image/gif" : "image/jpeg");
            if (x.getRequestMethod().equals("HEAD")) {
                x.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
                x.sendResponseHeaders(200, -1);
                return;
            }
            x.sendResponseHeaders(200, body.length);
            try (OutputStream out = x.getResponseBody()) {
                out.write(body);
            }
        } finally {
            x.close();
        }
    }

    /** An uploaded file, or else one that the seed brings (stubs/standin/media/<folder>/<name>). */
    private static File find(String folder, String name) {
        File file = new File(Backend.dir(), "storage/" + folder + "/" + name);
        if (!file.isFile()) file = new File(Backend.SEED.getParentFile(), "media/" + folder + "/" + name);
        return file.isFile() ? file : null;
    }

    /** The image scaled to the given width, in its own format; null when it is no image. */
    private static byte[] scale(File file, int width) throws IOException {
        BufferedImage src = ImageIO.read(file);
        if (src == null || width <= 0) return null;
        int height = Math.max(1, Math.round(src.getHeight() * (float) width / src.getWidth()));
        boolean png = file.getName().toLowerCase().endsWith(".png");
        BufferedImage out = new BufferedImage(width, height, png ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB);
        Graphics2D g = out.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        g.drawImage(src, 0, 0, width, height, null);
        g.dispose();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageIO.write(out, png ? "png" : "jpeg", bytes);
        return bytes.toByteArray();
    }
}
