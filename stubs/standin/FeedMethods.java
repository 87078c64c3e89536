// Part of the backend stand-in (see Backend.java): the server methods and publications of
// the home screen and feed (trending posts, featured looks, look types, likes, bookmarks, post options).
//
// A post: {user_id, post_status ("trending", ...), featured, is_deleted, is_published,
// created_date/modified_date/trending_date {$date}, likes [user ids], comments_replies_count,
// comments, replies, profiles, user_profile {first_name, last_name, user_photo, app_name},
// looks [{sub_post_id, product_type, ...}], sub_post [{sub_post_id, is_cover, media_type,
// post_content_url, look_thumbnail_url, post_description, width_pixel, height_pixel,
// triable_count, is_looks_triable, look_type_category [titles], web_content {url, source}}]}.
// The app names a look by one sub-post: {main_post_id, sub_post, user_profile, likes, looks (of
// that sub-post), comments_replies_count}. Featured posts (featured: true) fill the featured tab,
// grouped by their sub-posts' look types; its banners are the seed's "featured_banners"
// ({banner_image, look_type_title} or {banner_image, post_id}); the cover picker's pictures are
// the seed's "cover_pictures" ([{url, id}]).
package standin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import standin.Ddp.MeteorError;

@SuppressWarnings("unchecked")
public class FeedMethods {
    static final Map<String, Ddp.Method> METHODS = new HashMap<>();
    static final Map<String, Ddp.Publication> PUBLICATIONS = new HashMap<>();

    static {
        // [limit] (the app asks 20 more a page) or [limit, status]: the newest posts of that
        // status, by trending_date
        PUBLICATIONS.put("trendingPosts", (s, p) -> {
            int limit = p.isEmpty() || !(p.get(0) instanceof Number) ? 20 : ((Number) p.get(0)).intValue();
            String status = p.size() > 1 ? String.valueOf(p.get(1)) : "trending";
            List<Map<String, Object>> posts = Backend.store.find("post", d -> status.equals(d.get("post_status")) && live(d));
            posts.sort(Comparator.comparingLong(d -> -date(d, "trending_date")));
            Set<String> ids = new LinkedHashSet<>();
            for (Map<String, Object> d : posts.subList(0, Math.min(limit, posts.size()))) ids.add((String) d.get("_id"));
            return Collections.singletonMap("post", ids);
        });

        // [post id]: the user likes the post; its owner hears of it
        METHODS.put("likePost", (s, p) -> {
            Map<String, Object> user = Accounts.user(s);
            Map<String, Object> post = post(p);
            List<Object> likes = list(post, "likes");
            if (!likes.contains(s.userId)) {
                likes.add(s.userId);
                String type = ExploreMethods.kind(post) + "Like";
                ExploreMethods.recordActivity(s.userId, type, (String) post.get("_id"));
                ExploreMethods.notify((String) post.get("user_id"), (String) user.get("_id"), type, (String) post.get("_id"));
            }
            return likes.size();
        });

        METHODS.put("unlikePost", (s, p) -> {
            Accounts.user(s);
            Map<String, Object> post = post(p);
            List<Object> likes = list(post, "likes");
            if (likes.remove(s.userId))
                ExploreMethods.forgetActivity(s.userId, ExploreMethods.kind(post) + "Like", (String) post.get("_id"));
            return likes.size();
        });

        // [post id]: kept in the user's posts_bookmarked, newest last (the bookmarks grid shows it reversed)
        METHODS.put("addBookmarkToPost", (s, p) -> {
            Map<String, Object> user = Accounts.user(s);
            String id = (String) post(p).get("_id");
            List<Object> bookmarks = list(user, "posts_bookmarked");
            bookmarks.remove(id);
            bookmarks.add(id);
            return 1;
        });

        METHODS.put("removeBookmark", (s, p) -> {
            List<Object> bookmarks = list(Accounts.user(s), "posts_bookmarked");
            bookmarks.remove(Store.bareId(String.valueOf(p.isEmpty() ? "" : p.get(0))));
            return 1;
        });

        // [post id]: the owner deletes the post; it stays in the store, marked deleted
        METHODS.put("removePost", (s, p) -> {
            Accounts.user(s);
            Map<String, Object> post = post(p);
            if (!s.userId.equals(post.get("user_id"))) throw new MeteorError(403, "You can delete only your own posts");
            post.put("is_deleted", true);
            post.put("modified_date", Store.map("$date", System.currentTimeMillis()));
            ProfileMethods.recount(s.userId);
            return 1;
        });

        // [sub-post id of a post, or a user id]: one report a user per thing
        METHODS.put("reportPost", (s, p) -> {
            Accounts.user(s);
            String id = Store.bareId(String.valueOf(p.isEmpty() ? "" : p.get(0)));
            Map<String, Object> post = Backend.store.findOne("post", d -> live(d) && subPost(d, id) != null);
            if (post == null && Backend.store.get("users", id) == null) throw new MeteorError(404, "Nothing to report");
            Map<String, Object> report = Store.map("reported_id", id, "type", post == null ? "user" : "post",
                    "post_id", post == null ? null : post.get("_id"), "reported_by", s.userId);
            if (Backend.store.findOne("reports", r -> id.equals(r.get("reported_id")) && s.userId.equals(r.get("reported_by"))) == null) {
                report.put("created_date", Store.map("$date", System.currentTimeMillis()));
                Backend.store.insert("reports", report);
            }
            return 1;
        });

        // {banner: [banners], featured: [{title: look type, value: [looks]}]}
        METHODS.put("getFeaturedSubPostByLookType", (s, p) -> {
            Map<String, List<Object>> byType = new LinkedHashMap<>();
            for (Map<String, Object> post : newestFirst(Backend.store.find("post", d -> Boolean.TRUE.equals(d.get("featured")) && live(d)))) {
                for (Object o : items(post, "sub_post")) {
                    Map<String, Object> sub = (Map<String, Object>) o;
                    if (!Boolean.TRUE.equals(sub.get("is_looks_triable"))) continue;
                    for (Object type : items(sub, "look_type_category"))
                        byType.computeIfAbsent(String.valueOf(type), k -> new ArrayList<>()).add(look(post, sub));
                }
            }
            List<Object> featured = new ArrayList<>();
            for (Map.Entry<String, List<Object>> e : byType.entrySet()) featured.add(Store.map("title", e.getKey(), "value", e.getValue()));
            List<Object> banners = new ArrayList<>();
            for (Object b : (List<Object>) Backend.store.data.getOrDefault("featured_banners", new ArrayList<>())) {
                Map<String, Object> banner = new LinkedHashMap<>((Map<String, Object>) b);
                Object postId = banner.remove("post_id");
                Map<String, Object> post = postId == null ? null : Backend.store.get("post", (String) postId);
                if (post != null && live(post) && ExploreMethods.cover(post) != null) {
                    Map<String, Object> look = look(post, ExploreMethods.cover(post));
                    look.putAll(banner);
                    banners.add(look);
                } else if (banner.get("look_type_title") != null) {
                    banners.add(banner);
                }
            }
            return Store.map("banner", banners, "featured", featured);
        });

        // [[look types]]: the tryable looks of those types, of every published post, newest first
        METHODS.put("getSubPostByLookType", (s, p) -> {
            List<Object> types = p.isEmpty() || !(p.get(0) instanceof List) ? Collections.emptyList() : (List<Object>) p.get(0);
            List<Object> looks = new ArrayList<>();
            for (Map<String, Object> post : newestFirst(Backend.store.find("post", FeedMethods::live))) {
                for (Object o : items(post, "sub_post")) {
                    Map<String, Object> sub = (Map<String, Object>) o;
                    if (Boolean.TRUE.equals(sub.get("is_looks_triable")) && !Collections.disjoint(items(sub, "look_type_category"), types))
                        looks.add(look(post, sub));
                }
            }
            return looks;
        });

        // the pictures the profile cover picker offers
        METHODS.put("getCoverPictures", (s, p) -> Backend.store.data.getOrDefault("cover_pictures", new ArrayList<>()));
    }

    /** A post that is neither deleted nor unpublished. */
    static boolean live(Map<String, Object> post) {
        return !Boolean.TRUE.equals(post.get("is_deleted")) && !Boolean.FALSE.equals(post.get("is_published"));
    }

    /** The live post whose id is the first param, with or without the client's "-". */
    static Map<String, Object> post(List<Object> p) throws MeteorError {
        Map<String, Object> post = p.isEmpty() ? null : Backend.store.get("post", String.valueOf(p.get(0)));
        if (post == null || !live(post)) throw new MeteorError(404, "Post not found");
        return post;
    }

    /** A list field, or an empty list when absent. */
    static List<Object> items(Map<String, Object> doc, String field) {
        return doc.get(field) instanceof List ? (List<Object>) doc.get(field) : Collections.emptyList();
    }

    /** A list field, created empty when absent. */
    static List<Object> list(Map<String, Object> doc, String field) {
        if (!(doc.get(field) instanceof List)) doc.put(field, new ArrayList<>());
        return (List<Object>) doc.get(field);
    }

    static long date(Map<String, Object> doc, String field) {
        Object date = doc.get(field) instanceof Map ? ((Map<String, Object>) doc.get(field)).get("$date") : null;
        return date instanceof Number ? ((Number) date).longValue() : 0;
    }

    private static List<Map<String, Object>> newestFirst(List<Map<String, Object>> posts) {
        posts.sort(Comparator.comparingLong(d -> -date(d, "modified_date")));
        return posts;
    }

    private static Map<String, Object> subPost(Map<String, Object> post, String subPostId) {
        for (Object sub : items(post, "sub_post")) if (subPostId.equals(((Map<String, Object>) sub).get("sub_post_id"))) return (Map<String, Object>) sub;
        return null;
    }

    /** One sub-post of a post as the app reads a look, with the post's looks for that sub-post. */
    static Map<String, Object> look(Map<String, Object> post, Map<String, Object> sub) {
        List<Object> looks = new ArrayList<>();
        for (Object l : items(post, "looks")) {
            Object of = ((Map<String, Object>) l).get("sub_post_id");
            if (of == null || of.equals(sub.get("sub_post_id"))) looks.add(l);
        }
        return Store.map("main_post_id", post.get("_id"), "sub_post", sub, "user_profile", post.get("user_profile"),
                "likes", items(post, "likes"), "looks", looks, "comments_replies_count", post.getOrDefault("comments_replies_count", 0));
    }
}
