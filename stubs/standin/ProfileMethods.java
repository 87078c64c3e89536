// Part of the backend stand-in (see Backend.java): the server methods and publications of
// the profiles (posts and bookmarks grids, covers, follow, block, report).
//
// A user document keeps followings[] and blockings[] (user ids) and the counts its profile
// shows: followers_count, followings_count and profile_posts_count (published posts not
// deleted). recount() keeps them true: for the seed at start, after each follow and block here,
// and, called by the methods that save or remove posts, after each post. A makeup artist's
// folders are documents {_id, user_id, name} of "folders"; a post in one has its folder_id.
// Reporting a user is FeedMethods' reportPost; the preset covers are its getCoverPictures.
package standin;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import standin.Ddp.MeteorError;

@SuppressWarnings("unchecked")
public class ProfileMethods {
    static final Map<String, Ddp.Method> METHODS = new HashMap<>();
    static final Map<String, Ddp.Publication> PUBLICATIONS = new HashMap<>();

    static {
        for (Map<String, Object> user : new ArrayList<>(Backend.store.collection("users").values())) recount(user);

        // [user id]: follow or stop following the user
        METHODS.put("follow", (s, p) -> {
            Map<String, Object> me = Accounts.user(s), other = other(me, p);
            if (ExploreMethods.blocked(me, other)) throw new MeteorError(107, "This profile is blocked");
            follow(me, other);
            return 1;
        });
        METHODS.put("unFollow", (s, p) -> {
            Map<String, Object> me = Accounts.user(s), other = other(me, p);
            if (ExploreMethods.list(me, "followings").remove(other.get("_id"))) {
                recount(me);
                recount(other);
                ExploreMethods.forgetActivity((String) me.get("_id"), "follow", (String) other.get("_id"));
            }
            return 1;
        });

        // [user id]: block the user, which ends following either way, or unblock
        METHODS.put("block", (s, p) -> {
            Map<String, Object> me = Accounts.user(s), other = other(me, p);
            String myId = (String) me.get("_id"), id = (String) other.get("_id");
            if (!ExploreMethods.ids(me, "blockings").contains(id)) ExploreMethods.list(me, "blockings").add(id);
            ExploreMethods.list(me, "followings").remove(id);
            ExploreMethods.list(other, "followings").remove(myId);
            ExploreMethods.forgetActivity(myId, "follow", id);
            ExploreMethods.forgetActivity(id, "follow", myId);
            recount(me);
            recount(other);
            return 1;
        });
        METHODS.put("unblock", (s, p) -> {
            Map<String, Object> me = Accounts.user(s), other = other(me, p);
            ExploreMethods.list(me, "blockings").remove(other.get("_id"));
            return 1;
        });

        // [user id]: the makeup artist's folders [{_id, name}]
        METHODS.put("getMakeUpAristFolder", (s, p) -> {
            String userId = p.isEmpty() || p.get(0) == null ? "" : Store.bareId(p.get(0).toString());
            List<Object> folders = new ArrayList<>();
            for (Map<String, Object> f : Backend.store.find("folders", f -> userId.equals(f.get("user_id"))))
                folders.add(Store.map("_id", f.get("_id"), "name", f.get("name")));
            return folders;
        });

        // [json {cover_details: {cover_photo, cover_id} or {cover_photo, coordinate {x, y, width,
        // height}}}]: the user's cover, a preset (cover_id) or an own photo and the part shown
        METHODS.put("updateCoverPhoto", (s, p) -> {
            Map<String, Object> me = Accounts.user(s);
            Object cover = SignInMethods.object(p).get("cover_details");
            if (!(cover instanceof Map) || ((Map<String, Object>) cover).get("cover_photo") == null)
                throw new MeteorError(400, "Cover photo required");
            ((Map<String, Object>) me.computeIfAbsent("profile", k -> new LinkedHashMap<>())).put("cover_details", cover);
            return 1;
        });

        // [json {userId, limit, folder_id?}] or [user id, limit]: the user's document and their
        // latest published posts (of the folder), deleted ones too, which the client leaves out and
        // so hears of a deletion as a change; one's own profile brings the posts one has
        // bookmarked and one's unseen notifications too. 107: either user blocks the other.
        PUBLICATIONS.put("profilePosts", (s, p) -> {
            String userId, folder = "";
            int limit;
            if (p.size() > 1) {
                userId = String.valueOf(p.get(0));
                limit = p.get(1) instanceof Number ? ((Number) p.get(1)).intValue() : 10;
            } else {
                Map<String, Object> o = SignInMethods.object(p);
                userId = Accounts.text(o, "userId");
                limit = o.get("limit") instanceof Number ? ((Number) o.get("limit")).intValue() : 10;
                folder = Accounts.text(o, "folder_id");
            }
            Map<String, Object> user = Backend.store.get("users", userId.isEmpty() ? null : userId);
            if (user == null) throw new MeteorError(404, "User not found");
            Map<String, Object> me = Backend.store.get("users", s.userId);
            if (me != null && ExploreMethods.blocked(me, user)) throw new MeteorError(107, "This profile is blocked");
            String id = (String) user.get("_id"), folderId = folder;
            List<Map<String, Object>> posts = Backend.store.find("post", x -> id.equals(x.get("user_id")) && Boolean.TRUE.equals(x.get("is_published"))
                    && (folderId.isEmpty() || folderId.equals(x.get("folder_id"))));
            posts.sort(Comparator.comparing(x -> -millis(x, "modified_date")));
            Set<String> postIds = new HashSet<>();
            for (Map<String, Object> x : posts.subList(0, Math.min(limit, posts.size()))) postIds.add((String) x.get("_id"));
            Map<String, Set<String>> published = new HashMap<>();
            published.put("users", new HashSet<>(List.of(id)));
            published.put("post", postIds);
            if (id.equals(s.userId)) {
                for (Object bookmarked : ExploreMethods.ids(user, "posts_bookmarked")) {
                    Map<String, Object> x = Backend.store.get("post", bookmarked.toString());
                    if (x != null && !Boolean.TRUE.equals(x.get("is_deleted"))) postIds.add((String) x.get("_id"));
                }
                Set<String> unseen = new HashSet<>();
                for (Map<String, Object> n : Backend.store.find("notification_centre", n -> id.equals(n.get("send_notification_to")) && !Boolean.TRUE.equals(n.get("seen"))))
                    unseen.add((String) n.get("_id"));
                published.put("notification_centre", unseen);
            }
            return published;
        });
    }

    /** Starts following, and tells the followed user and the follower's followers of it. */
    static void follow(Map<String, Object> me, Map<String, Object> other) {
        String myId = (String) me.get("_id"), id = (String) other.get("_id");
        if (ExploreMethods.ids(me, "followings").contains(id)) return;
        ExploreMethods.list(me, "followings").add(id);
        recount(me);
        recount(other);
        ExploreMethods.recordActivity(myId, "follow", id);
        ExploreMethods.notify(id, myId, "follow", null);
    }

    /** Sets the user's followers_count, followings_count and profile_posts_count from the store. */
    static void recount(Map<String, Object> user) {
        Object id = user.get("_id");
        user.put("followings_count", ExploreMethods.ids(user, "followings").size());
        user.put("followers_count", Backend.store.find("users", u -> u.get("followings") instanceof List && ((List<Object>) u.get("followings")).contains(id)).size());
        user.put("profile_posts_count", Backend.store.find("post", x -> id.equals(x.get("user_id")) && shown(x)).size());
    }

    /** For the methods that save and remove posts: recounts the user's posts. */
    static void recount(String userId) {
        Map<String, Object> user = Backend.store.get("users", userId);
        if (user != null) recount(user);
    }

    /** A post the profile shows: published and not deleted. */
    private static boolean shown(Map<String, Object> post) {
        return Boolean.TRUE.equals(post.get("is_published")) && !Boolean.TRUE.equals(post.get("is_deleted"));
    }

    /** The user the params name, not the session's own. */
    private static Map<String, Object> other(Map<String, Object> me, List<Object> p) throws MeteorError {
        Map<String, Object> other = Backend.store.get("users", p.isEmpty() || p.get(0) == null ? null : p.get(0).toString());
        if (other == null) throw new MeteorError(404, "User not found");
        if (other == me) throw new MeteorError(400, "That is your own profile");
        return other;
    }

    private static long millis(Map<String, Object> doc, String field) {
        Object date = doc.get(field) instanceof Map ? ((Map<String, Object>) doc.get(field)).get("$date") : null;
        return date instanceof Number ? ((Number) date).longValue() : 0;
    }
}
