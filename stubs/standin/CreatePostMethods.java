// Part of the backend stand-in (see Backend.java): the server methods and publications of
// creating and editing posts (and the YouTube Data API answers).
//
// savePost takes one post as JSON text (PostScreenActivity, EditPostScreenActivity). Without
// "_id" it is a new post: {user_id, where_posted, looks, sub_post: [{post_content_url (a file
// that getSignedUrl's PUT stored), post_description, media_type "image" or "web_content",
// width_pixel, height_pixel, title and web_content {url, source} for a web post,
// sub_post_looks (the makeover tool's applied products)}]}. With "_id" it changes that post's
// caption. Only a user with a verified email address posts; others get error 113.
//
// A new post is published (trending, on its author's profile) after savePost has answered, as
// Meteor's server does: the screen takes the first post added after the answer as the new post.
//
// The YouTube Data API (www.googleapis.com, which can't be had) answers from the seed's
// "youtube_videos": [{id, snippet {title, description, thumbnails {medium {url, width, height}}}}].
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.Ddp.MeteorError;

@SuppressWarnings("unchecked")
public class CreatePostMethods {
    static final Map<String, Ddp.Method> METHODS = new HashMap<>();
    static final Map<String, Ddp.Publication> PUBLICATIONS = new HashMap<>();
    private static final Pattern HASHTAG = Pattern.compile("#(\\w+)");

    static {
        // [post json]: a new post (its id is the result), or with _id the new caption of one's post
        METHODS.put("savePost", (s, p) -> {
            Map<String, Object> user = Accounts.user(s);
            if (!verified(user)) throw new MeteorError(113, "Please verify your email address to post");
            Map<String, Object> o = SignInMethods.object(p);
            List<Object> subPosts = o.get("sub_post") instanceof List ? (List<Object>) o.get("sub_post") : Collections.emptyList();
            if (subPosts.isEmpty() || !(subPosts.get(0) instanceof Map)) throw new MeteorError(400, "Match failed");
            Map<String, Object> sent = (Map<String, Object>) subPosts.get(0);
            String text = sent.get("post_description") == null ? "" : sent.get("post_description").toString();
            if (!Accounts.text(o, "_id").isEmpty()) {
                Map<String, Object> post = Backend.store.get("post", Accounts.text(o, "_id"));
                if (post == null || Boolean.TRUE.equals(post.get("is_deleted"))) throw new MeteorError(404, "Post not found");
                if (!s.userId.equals(post.get("user_id"))) throw new MeteorError(403, "Not your post");
                ExploreMethods.cover(post).put("post_description", text);
                post.put("hashtags", hashtags(text));
                return post.get("_id");
            }
            String id = Store.newId();
            List<Object> looks = looks(sent.get("sub_post_looks"));
            Map<String, Object> cover = Store.map("sub_post_id", Store.newId(), "is_cover", true, "media_type", sent.get("media_type"),
                    "post_content_url", sent.get("post_content_url"), "post_description", text,
                    "width_pixel", sent.get("width_pixel"), "height_pixel", sent.get("height_pixel"),
                    "is_looks_triable", !looks.isEmpty(), "triable_count", 0);
            if ("web_content".equals(sent.get("media_type"))) {
                cover.put("title", sent.get("title"));
                cover.put("web_content", sent.get("web_content"));
            }
            Map<String, Object> date = Store.map("$date", System.currentTimeMillis());
            Map<String, Object> post = Store.map("_id", id, "user_id", s.userId, "where_posted", o.get("where_posted"),
                    "post_status", "trending", "is_published", true, "is_deleted", false, "featured", false,
                    "created_date", date, "modified_date", Store.copy(date), "trending_date", Store.copy(date),
                    "user_profile", ExploreMethods.shortProfile(user), "hashtags", hashtags(text),
                    "likes", new ArrayList<>(), "comments", new ArrayList<>(), "replies", new LinkedHashMap<>(),
                    "comments_replies_count", 0, "looks", looks, "sub_post", new ArrayList<>(List.of(cover)));
            afterResult(s, () -> {
                Backend.store.insert("post", post);
                user.put("profile_posts_count", Backend.store.find("post", x -> s.userId.equals(x.get("user_id"))
                        && !Boolean.TRUE.equals(x.get("is_deleted"))).size());
                ExploreMethods.recordActivity(s.userId, ExploreMethods.kind(post), id);
            });
            return id;
        });
    }

    /** True when the account has a verified email address. */
    private static boolean verified(Map<String, Object> user) {
        for (Object e : user.get("emails") instanceof List ? (List<Object>) user.get("emails") : Collections.emptyList())
            if (Boolean.TRUE.equals(((Map<String, Object>) e).get("verified"))) return true;
        return false;
    }

    /** The tags of a caption, without "#", in lower case. */
    private static List<Object> hashtags(String text) {
        List<Object> tags = new ArrayList<>();
        Matcher m = HASHTAG.matcher(text);
        while (m.find()) if (!tags.contains(m.group(1).toLowerCase())) tags.add(m.group(1).toLowerCase());
        return tags;
    }

    /**
     * The post's looks from the makeover tool's applied products ({product_id, style_applied,
     * layers, custom_android_current_intensity}): each the product as the products collection
     * holds it, with the style, layers and intensity the user applied.
     */
    private static List<Object> looks(Object applied) {
        List<Object> looks = new ArrayList<>();
        for (Object a : applied instanceof List ? (List<Object>) applied : Collections.emptyList()) {
            Map<String, Object> draft = (Map<String, Object>) a;
            Map<String, Object> product = Backend.store.get("products", (String) draft.get("product_id"));
            Map<String, Object> look = product == null ? new LinkedHashMap<>() : (Map<String, Object>) Store.copy(product);
            look.putAll(draft);
            if (draft.get("layers") instanceof List) look.put("layers_count", ((List<Object>) draft.get("layers")).size());
            looks.add(look);
        }
        return looks;
    }

    /**
     * Makes the change once the method being run has answered (when the lock is free again) and
     * sends the session what it publishes then; other sessions hear of it at their next update.
     */
    private static void afterResult(Ddp.Session s, Runnable change) {
        new Thread(() -> {
            synchronized (Backend.LOCK) {
                change.run();
                s.flush();
            }
        }).start();
    }

    /**
     * The YouTube Data API's videos list: GET /youtube/v3/videos?part=snippet&id=ID[,ID...]&key=KEY,
     * answered with the known videos among the ids (none for unknown ones). The key is not checked.
     */
    static void youtube(HttpExchange x) throws IOException {
        try {
            if (!x.getRequestMethod().equals("GET")) {
                x.sendResponseHeaders(405, -1);
                return;
            }
            Map<String, String> query = new HashMap<>();
            String raw = x.getRequestURI().getRawQuery();
            for (String pair : raw == null ? new String[0] : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                query.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
            List<Object> items = new ArrayList<>();
            synchronized (Backend.LOCK) {
                List<Object> videos = (List<Object>) Backend.store.data.getOrDefault("youtube_videos", Collections.emptyList());
                for (String id : query.getOrDefault("id", "").split(","))
                    for (Object v : videos)
                        if (id.equals(((Map<String, Object>) v).get("id")))
                            items.add(Store.map("kind", "youtube#video", "id", id, "snippet", Store.copy(((Map<String, Object>) v).get("snippet"))));
            }
            byte[] body = Store.json(Store.map("kind", "youtube#videoListResponse",
                    "pageInfo", Store.map("totalResults", items.size(), "resultsPerPage", items.size()), "items", items)).getBytes(StandardCharsets.UTF_8);
            x.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
            x.sendResponseHeaders(200, body.length);
            try (OutputStream out = x.getResponseBody()) {
                out.write(body);
            }
        } finally {
            x.close();
        }
    }
}
