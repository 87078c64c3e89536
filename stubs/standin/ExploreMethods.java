// Part of the backend stand-in (see Backend.java): the server methods and publications of
// the explore tab (people suggestions, activity feed, Facebook friends, followers and following, blocked users, notifications).
//
// Two records other methods keep up through the helpers below:
//   activities           what a user did, for the feeds of those who follow them (viewActivity):
//                        {user_id, type, post_id[] or following_id[], date, score}
//   notification_centre  what others did to a user (viewNotifications), also published while
//                        unseen with the user's own profile (ProfileMethods' profilePosts):
//                        {send_notification_to, type, user_id[], user_profile[], post_id, date,
//                        activity_id, score, seen}
// A score is a unique rising number, about the seconds since 1970, by which both are paged.
// The date is the text the app parses, "Mon Mar 12 2018 10:20:30 GMT+0000 (UTC)".
package standin;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import standin.Ddp.MeteorError;

@SuppressWarnings("unchecked")
public class ExploreMethods {
    static final Map<String, Ddp.Method> METHODS = new HashMap<>();
    static final Map<String, Ddp.Publication> PUBLICATIONS = new HashMap<>();
    /** Rows a page of people, of Facebook friends, of activities and of notifications. */
    private static final int PEOPLE = 20, FRIENDS = 10, ACTIVITIES = 10, NOTIFICATIONS = 20;
    private static final int DAY = 86400;

    static {
        // people to follow: users with a profile whom the user neither follows nor blocks (nor
        // is blocked by), most followed first
        METHODS.put("followSuggestions", (s, p) -> {
            Map<String, Object> me = Accounts.user(s);
            List<Map<String, Object>> people = Backend.store.find("users", u -> u != me && u.get("profile") != null
                    && !ids(me, "followings").contains(u.get("_id")) && !blocked(me, u));
            people.sort(Comparator.comparing(u -> -number(u, "followers_count")));
            List<Object> rows = new ArrayList<>();
            for (Map<String, Object> u : people.subList(0, Math.min(PEOPLE, people.size()))) rows.add(person(u));
            return Store.map("skip", rows.size(), "result", rows);
        });

        // [json {user_id, keyword?, skip}]: a page of the user's followers (or followings, newest
        // first) whose name holds the keyword; the keyword comes back as it was sent
        METHODS.put("getFollowerlist", (s, p) -> people(p, true));
        METHODS.put("getFollowinglist", (s, p) -> people(p, false));

        // [json {skip}]: the users the logged-in user blocks
        METHODS.put("getBlockingList", (s, p) -> {
            Map<String, Object> me = Accounts.user(s);
            Object skip = SignInMethods.object(p).get("skip");
            List<Object> rows = new ArrayList<>();
            List<Object> blockings = ids(me, "blockings");
            for (Object id : blockings.subList(Math.min(skip instanceof Number ? ((Number) skip).intValue() : 0, blockings.size()), blockings.size())) {
                Map<String, Object> u = Backend.store.get("users", (String) id);
                if (u != null) rows.add(person(u));
            }
            return Store.map("result", rows);
        });

        // The stand-in has no Facebook friends lists: a Facebook user's friends on the app are the
        // app's other users who signed in with Facebook. Tokens are "fb-token-<facebook id>".
        METHODS.put("getFacebookFriendsCount", (s, p) -> {
            Accounts.user(s);
            return friends(s, p).size();
        });

        // [token, cursor or null]: a page of those friends; the cursor, the number of friends
        // passed, is sent back for the next page (an empty one after the last)
        METHODS.put("getFacebookFriends", (s, p) -> {
            Accounts.user(s);
            List<Map<String, Object>> friends = friends(s, p);
            int from = p.size() > 1 && p.get(1) != null ? Math.min(Integer.parseInt(p.get(1).toString()), friends.size()) : 0;
            List<Object> rows = new ArrayList<>();
            for (Map<String, Object> u : friends.subList(from, Math.min(from + FRIENDS, friends.size()))) {
                Map<String, Object> fb = (Map<String, Object>) Accounts.services(u).get("facebook");
                Object name = fb.get("name") != null ? fb.get("name") : fb.get("first_name") != null
                        ? fb.get("first_name") + " " + fb.get("last_name") : fullName(u);
                Map<String, Object> profile = Accounts.profile(u);
                rows.add(Store.map("user_id", u.get("_id"), "name", name, "followers_count", number(u, "followers_count"),
                        "profile", Store.map("user_photo", profile.get("user_photo"), "app_name", profile.get("app_name"))));
            }
            return Store.map("nextCursor", String.valueOf(from + rows.size()), "result", rows);
        });

        // [token]: follows every such friend; answers how many were newly followed
        METHODS.put("followAllFacebookFriends", (s, p) -> {
            Map<String, Object> me = Accounts.user(s);
            int followed = 0;
            for (Map<String, Object> u : friends(s, p)) {
                if (!ids(me, "followings").contains(u.get("_id")) && !blocked(me, u)) {
                    ProfileMethods.follow(me, u);
                    followed++;
                }
            }
            return followed;
        });

        // [] or [score]: the rows of what the people the user follows did, newest first, ten a
        // page; a score gives the rows before it
        METHODS.put("viewActivity", (s, p) -> {
            Map<String, Object> me = Accounts.user(s);
            int before = p.isEmpty() || !(p.get(0) instanceof Number) || ((Number) p.get(0)).intValue() == 0
                    ? Integer.MAX_VALUE : ((Number) p.get(0)).intValue();
            List<Object> followings = ids(me, "followings");
            List<Map<String, Object>> found = Backend.store.find("activities", a -> followings.contains(a.get("user_id")) && number(a, "score") < before);
            found.sort(Comparator.comparing(a -> -number(a, "score")));
            List<Object> rows = new ArrayList<>();
            int next = before == Integer.MAX_VALUE ? 0 : before;
            for (Map<String, Object> a : found) {
                if (rows.size() == ACTIVITIES) break;
                Map<String, Object> row = activityRow(a);
                if (row != null) rows.add(row);
                next = number(a, "score");
            }
            return Store.map("nextScoreTimestamp", next, "result", rows);
        });

        // [score]: the user's notifications before the score (0: from the newest), but those this
        // client holds already as notification_centre documents; the first page marks all seen,
        // so they leave the live publication
        METHODS.put("viewNotifications", (s, p) -> {
            Map<String, Object> me = Accounts.user(s);
            int before = p.isEmpty() || !(p.get(0) instanceof Number) || ((Number) p.get(0)).intValue() == 0
                    ? Integer.MAX_VALUE : ((Number) p.get(0)).intValue();
            Set<String> held = s.view.getOrDefault("notification_centre", Collections.emptyMap()).keySet();
            List<Map<String, Object>> mine = Backend.store.find("notification_centre", n -> me.get("_id").equals(n.get("send_notification_to")));
            List<Map<String, Object>> found = new ArrayList<>();
            for (Map<String, Object> n : mine) if (number(n, "score") < before && !held.contains(n.get("_id"))) found.add(n);
            found.sort(Comparator.comparing(n -> -number(n, "score")));
            List<Object> rows = new ArrayList<>();
            int next = before == Integer.MAX_VALUE ? 0 : before;
            for (Map<String, Object> n : found.subList(0, Math.min(NOTIFICATIONS, found.size()))) {
                rows.add(Store.map("activity_id", n.get("_id"), "type", n.get("type"), "date", n.get("date"), "post_id", n.get("post_id"),
                        "user_id", n.get("user_id"), "user_profile", n.get("user_profile")));
                next = number(n, "score");
            }
            if (before == Integer.MAX_VALUE) for (Map<String, Object> n : mine) n.put("seen", true);
            return Store.map("nextScoreTimestamp", next, "result", rows);
        });
    }

    /**
     * Records what a user did, for the activity feed: type "photoLike" or "videoLike" (a like)
     * and "photo" or "video" (a post) with the post's id, "follow" with the followed user's id.
     * What the user does of one type within a day gathers in one row, newest first. The feed
     * and post methods call this when a user likes a post or posts one.
     */
    static void recordActivity(String userId, String type, String targetId) {
        String key = type.equals("follow") ? "following_id" : "post_id";
        Map<String, Object> row = null;
        for (Map<String, Object> a : Backend.store.find("activities", a -> userId.equals(a.get("user_id")) && type.equals(a.get("type"))))
            if (row == null || number(a, "score") > number(row, "score")) row = a;
        int score = nextScore("activities");
        if (row == null || score - number(row, "score") > DAY) {
            row = Store.map("user_id", userId, "type", type, key, new ArrayList<>());
            Backend.store.insert("activities", row);
        }
        List<Object> ids = (List<Object>) row.computeIfAbsent(key, k -> new ArrayList<>());
        ids.remove(targetId);
        ids.add(0, targetId);
        row.put("score", score);
        row.put("date", dateText(System.currentTimeMillis()));
    }

    /**
     * Takes back a like or a follow (unlikePost, unFollow): the id leaves the user's activities of
     * that type, and a row left empty goes.
     */
    static void forgetActivity(String userId, String type, String targetId) {
        String key = type.equals("follow") ? "following_id" : "post_id";
        for (Map<String, Object> a : Backend.store.find("activities", a -> userId.equals(a.get("user_id")) && type.equals(a.get("type")))) {
            ((List<Object>) a.get(key)).remove(targetId);
            if (((List<Object>) a.get(key)).isEmpty()) Backend.store.remove("activities", (String) a.get("_id"));
        }
    }

    /**
     * Tells a user what another did: type "follow" (no post), "photoLike" or "videoLike",
     * "photoComment" or "videoComment" (on their post), "repliedOnComment", "commentLike",
     * "replyLike" (on their comment or reply) or "commentTaggedUser" (a mention), with the post's
     * id. Unseen notifications of one type on one post gather their users, newest first. Nobody
     * is told of what they did themselves. The feed and post methods call this for likes,
     * comments, replies and mentions.
     */
    static void notify(String toUserId, String fromUserId, String type, String postId) {
        Map<String, Object> from = Backend.store.get("users", fromUserId);
        if (toUserId.equals(fromUserId) || from == null || Backend.store.get("users", toUserId) == null) return;
        Map<String, Object> n = Backend.store.findOne("notification_centre", x -> toUserId.equals(x.get("send_notification_to"))
                && type.equals(x.get("type")) && java.util.Objects.equals(postId, x.get("post_id")) && !Boolean.TRUE.equals(x.get("seen")));
        if (n == null) {
            n = Store.map("send_notification_to", toUserId, "type", type, "post_id", postId,
                    "user_id", new ArrayList<>(), "user_profile", new ArrayList<>(), "seen", false);
            n.put("activity_id", Backend.store.insert("notification_centre", n));
        }
        List<Object> users = (List<Object>) n.get("user_id"), profiles = (List<Object>) n.get("user_profile");
        int at = users.indexOf(fromUserId);
        if (at >= 0) {
            users.remove(at);
            profiles.remove(at);
        }
        users.add(0, fromUserId);
        profiles.add(0, shortProfile(from));
        n.put("score", nextScore("notification_centre"));
        n.put("date", dateText(System.currentTimeMillis()));
    }

    /** "photo..." or "video..." for a post: a YouTube web post is a video. */
    static String kind(Map<String, Object> post) {
        Map<String, Object> cover = cover(post);
        Object web = cover == null ? null : cover.get("web_content");
        return "web_content".equals(cover == null ? null : cover.get("media_type")) && web instanceof Map
                && String.valueOf(((Map<String, Object>) web).get("source")).toLowerCase().contains("youtube") ? "video" : "photo";
    }

    /** One row of the feed as the app reads it, with the posts and people that are still there; null when none are. */
    private static Map<String, Object> activityRow(Map<String, Object> a) {
        Map<String, Object> user = Backend.store.get("users", (String) a.get("user_id"));
        if (user == null) return null;
        List<Object> postIds = new ArrayList<>(), contents = new ArrayList<>(), followingIds = new ArrayList<>(), profiles = new ArrayList<>();
        for (Object id : a.get("post_id") == null ? Collections.emptyList() : (List<Object>) a.get("post_id")) {
            Map<String, Object> post = Backend.store.get("post", (String) id);
            if (post == null || Boolean.TRUE.equals(post.get("is_deleted")) || cover(post) == null) continue;
            postIds.add(id);
            contents.add(Store.map("post_content_url", cover(post).get("post_content_url")));
        }
        for (Object id : a.get("following_id") == null ? Collections.emptyList() : (List<Object>) a.get("following_id")) {
            Map<String, Object> u = Backend.store.get("users", (String) id);
            if (u == null) continue;
            followingIds.add(id);
            profiles.add(shortProfile(u));
        }
        if (postIds.isEmpty() && followingIds.isEmpty()) return null;
        return Store.map("type", a.get("type"), "user_id", a.get("user_id"), "date", a.get("date"), "user_profile", shortProfile(user),
                "post_id", postIds, "post_content", contents, "following_id", followingIds, "following_profile", profiles);
    }

    private static Object people(List<Object> p, boolean followers) throws MeteorError {
        Map<String, Object> o = SignInMethods.object(p);
        Map<String, Object> user = Backend.store.get("users", Accounts.text(o, "user_id"));
        if (user == null) throw new MeteorError(404, "User not found");
        String keyword = Accounts.text(o, "keyword").toLowerCase();
        int skip = o.get("skip") instanceof Number ? ((Number) o.get("skip")).intValue() : 0;
        List<Map<String, Object>> all = new ArrayList<>();
        if (followers) {
            all = Backend.store.find("users", u -> ids(u, "followings").contains(user.get("_id")));
        } else {
            for (Object id : ids(user, "followings")) {
                Map<String, Object> u = Backend.store.get("users", (String) id);
                if (u != null) all.add(0, u);
            }
        }
        all.removeIf(u -> !fullName(u).toLowerCase().contains(keyword));
        List<Object> rows = new ArrayList<>();
        for (Map<String, Object> u : all.subList(Math.min(skip, all.size()), Math.min(skip + PEOPLE, all.size()))) rows.add(person(u));
        return Store.map("skip", skip + rows.size(), "keyword", o.get("keyword"), "result", rows);
    }

    /** The app's users who signed in with Facebook, but the token's own account and the session's user. */
    private static List<Map<String, Object>> friends(Ddp.Session s, List<Object> p) throws MeteorError {
        String token = p.isEmpty() || p.get(0) == null ? "" : p.get(0).toString();
        if (!token.startsWith("fb-token-")) throw new MeteorError(401, "Invalid Facebook token");
        String fbId = token.substring("fb-token-".length());
        return Backend.store.find("users", u -> !u.get("_id").equals(s.userId) && u.get("services") != null
                && Accounts.services(u).get("facebook") instanceof Map
                && !fbId.equals(String.valueOf(((Map<String, Object>) Accounts.services(u).get("facebook")).get("id"))));
    }

    /** A user as the people lists show one. */
    static Map<String, Object> person(Map<String, Object> u) {
        return Store.map("_id", u.get("_id"), "followers_count", number(u, "followers_count"),
                "followings_count", number(u, "followings_count"), "profile", shortProfile(u));
    }

    static Map<String, Object> shortProfile(Map<String, Object> u) {
        Map<String, Object> profile = Accounts.profile(u);
        return Store.map("first_name", profile.get("first_name"), "last_name", profile.get("last_name"),
                "user_photo", profile.get("user_photo"), "app_name", profile.get("app_name"));
    }

    private static String fullName(Map<String, Object> u) {
        Map<String, Object> profile = Accounts.profile(u);
        return profile.get("first_name") + " " + (profile.get("last_name") == null ? "" : profile.get("last_name"));
    }

    /** The user's list field (followings, blockings, ...) to read: empty when absent. */
    static List<Object> ids(Map<String, Object> user, String field) {
        return user.get(field) instanceof List ? (List<Object>) user.get(field) : Collections.emptyList();
    }

    /** The user's list field to change, created when absent. */
    static List<Object> list(Map<String, Object> user, String field) {
        return (List<Object>) user.computeIfAbsent(field, k -> new ArrayList<>());
    }

    /** True when either user blocks the other. */
    static boolean blocked(Map<String, Object> a, Map<String, Object> b) {
        return ids(a, "blockings").contains(b.get("_id")) || ids(b, "blockings").contains(a.get("_id"));
    }

    static int number(Map<String, Object> doc, String field) {
        return doc.get(field) instanceof Number ? ((Number) doc.get(field)).intValue() : 0;
    }

    /** The cover sub-post of a post (is_cover, else the first), or null. */
    static Map<String, Object> cover(Map<String, Object> post) {
        List<Object> subPosts = post.get("sub_post") instanceof List ? (List<Object>) post.get("sub_post") : Collections.emptyList();
        for (Object sub : subPosts) if (Boolean.TRUE.equals(((Map<String, Object>) sub).get("is_cover"))) return (Map<String, Object>) sub;
        return subPosts.isEmpty() ? null : (Map<String, Object>) subPosts.get(0);
    }

    private static int nextScore(String collection) {
        int score = (int) (System.currentTimeMillis() / 1000);
        for (Map<String, Object> doc : Backend.store.collection(collection).values()) score = Math.max(score, number(doc, "score") + 1);
        return score;
    }

    static String dateText(long millis) {
        SimpleDateFormat format = new SimpleDateFormat("EEE MMM dd yyyy HH:mm:ss 'GMT+0000 (UTC)'", Locale.ENGLISH);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(millis));
    }
}
