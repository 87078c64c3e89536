// Part of the backend stand-in (see Backend.java): the server methods and publications of
// the post detail and comments. A post's comments live on its document as the screens read them:
// "comments" (oldest first: comment_id, comment_text, user_id, likes, media, ranges, created_date),
// "replies" (comment id to its replies: reply_id, reply_text, ...), "profiles" (user id to the
// profile of each commenter or mentioned user) and "comments_replies_count". A text's mentions
// "@[userId:Name]" become "Name" with a "user" range, and its #tags get "hashtag" ranges.
// Comments, replies, mentions and likes of comments notify their users (ExploreMethods.notify).
// Status codes: 113 the account's email is not verified yet, 403 not allowed, 404 no such post,
// comment or reply. The seed's "post_extras" (post id to fields such as comments, replies and
// hashtags) join their posts when these methods load.
package standin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.Ddp.MeteorError;

@SuppressWarnings("unchecked")
public class PostMethods {
    static final Map<String, Ddp.Method> METHODS = new HashMap<>();
    static final Map<String, Ddp.Publication> PUBLICATIONS = new HashMap<>();
    private static final Pattern MENTION = Pattern.compile("@\\[([^:\\]]+):([^\\]]*)\\]");
    static final Pattern HASHTAG = Pattern.compile("#\\w+");

    static {
        Map<String, Object> seeded = (Map<String, Object>) Backend.store.data.getOrDefault("post_extras", new HashMap<>());
        for (Map.Entry<String, Object> e : seeded.entrySet()) {
            Map<String, Object> post = Backend.store.get("post", e.getKey());
            if (post == null) continue;
            post.putAll((Map<String, Object>) Store.copy(e.getValue()));
            for (Map<String, Object> c : comments(post)) profile(post, (String) c.get("user_id"));
            for (Object list : replies(post).values())
                for (Object r : (List<Object>) list) profile(post, (String) ((Map<String, Object>) r).get("user_id"));
            count(post);
        }

        // [postId]: the post, while it is live
        PUBLICATIONS.put("getPostById", (s, p) -> {
            Map<String, Set<String>> published = new HashMap<>();
            Map<String, Object> post = p.isEmpty() || p.get(0) == null ? null : Backend.store.get("post", p.get(0).toString());
            if (post != null && FeedMethods.live(post))
                published.put("post", Set.of((String) post.get("_id")));
            return published;
        });

        // [{comment, postId, commentId?, media?}]: a comment, or with commentId a reply to it
        METHODS.put("addPostCommentAndReply", (s, p) -> {
            Map<String, Object> user = Accounts.user(s);
            requireVerifiedEmail(user);
            Map<String, Object> o = SignInMethods.object(p);
            Map<String, Object> post = post(o.get("postId"));
            String postId = (String) post.get("_id");
            boolean reply = o.get("commentId") != null && !o.get("commentId").toString().isEmpty();
            Map<String, Object> comment = reply ? comment(post, o.get("commentId")) : null;
            List<Object> media = new ArrayList<>();
            for (Object m : o.get("media") == null ? List.of() : (List<Object>) o.get("media")) {
                Map<String, Object> item = (Map<String, Object>) m;
                if (item.get("content_url") == null) continue;
                media.add(Store.map("content_url", item.get("content_url"), "media_type", item.getOrDefault("media_type", "image"),
                        "width_pixel", number(item.get("width_pixel")), "height_pixel", number(item.get("height_pixel"))));
            }
            if (Accounts.text(o, "comment").isEmpty() && media.isEmpty()) throw new MeteorError(400, "Comment is empty");
            List<Object> ranges = new ArrayList<>();
            String text = textWithRanges(Accounts.text(o, "comment"), ranges, post, s.userId);
            String id = Store.newId();
            Map<String, Object> entry = Store.map(reply ? "reply_id" : "comment_id", id, reply ? "reply_text" : "comment_text", text,
                    "user_id", s.userId, "likes", new ArrayList<>(), "media", media, "ranges", ranges,
                    "created_date", Store.map("$date", System.currentTimeMillis()));
            if (reply) {
                ((List<Object>) replies(post).computeIfAbsent(comment.get("comment_id").toString(), k -> new ArrayList<>())).add(entry);
                ExploreMethods.notify((String) comment.get("user_id"), s.userId, "repliedOnComment", postId);
            } else {
                comments(post).add(entry);
                ExploreMethods.notify(Store.bareId(String.valueOf(post.get("user_id"))), s.userId, ExploreMethods.kind(post) + "Comment", postId);
            }
            profile(post, s.userId);
            count(post);
            return id;
        });

        METHODS.put("likesPostCommentAndReply", (s, p) -> like(s, p, true));
        METHODS.put("unlikesPostCommentAndReply", (s, p) -> like(s, p, false));

        // [{postId, commentId, replyId?}]: by its writer or the post's owner
        METHODS.put("deleteCommentAndReply", (s, p) -> {
            Accounts.user(s);
            Map<String, Object> o = SignInMethods.object(p);
            Map<String, Object> post = post(o.get("postId"));
            Map<String, Object> comment = comment(post, o.get("commentId"));
            Map<String, Object> target = replyId(o) == null ? comment : reply(post, comment, replyId(o));
            if (!s.userId.equals(target.get("user_id")) && !s.userId.equals(Store.bareId(String.valueOf(post.get("user_id")))))
                throw new MeteorError(403, "Not allowed");
            if (target == comment) {
                comments(post).remove(comment);
                replies(post).remove(comment.get("comment_id").toString());
            } else {
                ((List<Object>) replies(post).get(comment.get("comment_id").toString())).remove(target);
            }
            count(post);
            return 1;
        });

        // [{postId, commentId, replyId?}]: kept for the moderators in spam_reports
        METHODS.put("reportSpamCommentAndReply", (s, p) -> {
            Accounts.user(s);
            Map<String, Object> o = SignInMethods.object(p);
            Map<String, Object> post = post(o.get("postId"));
            Map<String, Object> comment = comment(post, o.get("commentId"));
            if (replyId(o) != null) reply(post, comment, replyId(o));
            Backend.store.insert("spam_reports", Store.map("post_id", post.get("_id"), "comment_id", comment.get("comment_id"),
                    "reply_id", replyId(o), "user_id", s.userId, "created_date", Store.map("$date", System.currentTimeMillis())));
            return 1;
        });
    }

    /** 113 while the account's email address waits to be verified. */
    static void requireVerifiedEmail(Map<String, Object> user) throws MeteorError {
        List<Object> emails = (List<Object>) user.get("emails");
        if (emails != null && !emails.isEmpty() && !Boolean.TRUE.equals(((Map<String, Object>) emails.get(0)).get("verified")))
            throw new MeteorError(113, "Please verify your email address");
    }

    private static Object like(Ddp.Session s, List<Object> p, boolean like) throws MeteorError {
        Accounts.user(s);
        Map<String, Object> o = SignInMethods.object(p);
        Map<String, Object> post = post(o.get("postId"));
        Map<String, Object> comment = comment(post, o.get("commentId"));
        Map<String, Object> target = replyId(o) == null ? comment : reply(post, comment, replyId(o));
        List<Object> likes = (List<Object>) target.computeIfAbsent("likes", k -> new ArrayList<>());
        likes.remove(s.userId);
        if (like) {
            likes.add(s.userId);
            ExploreMethods.notify((String) target.get("user_id"), s.userId, target == comment ? "commentLike" : "replyLike", (String) post.get("_id"));
        }
        return likes.size();
    }

    static Map<String, Object> post(Object id) throws MeteorError {
        Map<String, Object> post = id == null ? null : Backend.store.get("post", id.toString());
        if (post == null || !FeedMethods.live(post)) throw new MeteorError(404, "Post not found");
        return post;
    }

    private static List<Map<String, Object>> comments(Map<String, Object> post) {
        return (List<Map<String, Object>>) post.computeIfAbsent("comments", k -> new ArrayList<>());
    }

    private static Map<String, Object> replies(Map<String, Object> post) {
        return (Map<String, Object>) post.computeIfAbsent("replies", k -> new LinkedHashMap<>());
    }

    private static Map<String, Object> comment(Map<String, Object> post, Object id) throws MeteorError {
        for (Map<String, Object> c : comments(post)) if (String.valueOf(id).equals(c.get("comment_id"))) return c;
        throw new MeteorError(404, "Comment not found");
    }

    /** The request's reply id; none (null) when absent or empty. */
    private static Object replyId(Map<String, Object> o) {
        return o.get("replyId") == null || o.get("replyId").toString().isEmpty() ? null : o.get("replyId");
    }

    private static Map<String, Object> reply(Map<String, Object> post, Map<String, Object> comment, Object id) throws MeteorError {
        for (Object r : (List<Object>) replies(post).getOrDefault(comment.get("comment_id").toString(), List.of()))
            if (String.valueOf(id).equals(((Map<String, Object>) r).get("reply_id"))) return (Map<String, Object>) r;
        throw new MeteorError(404, "Reply not found");
    }

    private static void count(Map<String, Object> post) {
        int count = comments(post).size();
        for (Object list : replies(post).values()) count += ((List<Object>) list).size();
        post.put("comments_replies_count", count);
    }

    /** Puts the user's profile into the post's profiles. */
    private static void profile(Map<String, Object> post, String userId) {
        Map<String, Object> user = userId == null ? null : Backend.store.get("users", userId);
        if (user == null) return;
        ((Map<String, Object>) post.computeIfAbsent("profiles", k -> new LinkedHashMap<>())).put(userId, card(user));
    }

    /** The profile fields other screens show of a user. */
    static Map<String, Object> card(Map<String, Object> user) {
        Map<String, Object> profile = Accounts.profile(user), card = new LinkedHashMap<>();
        for (String key : new String[]{"first_name", "last_name", "user_photo", "app_name"})
            if (profile.get(key) != null) card.put(key, profile.get(key));
        return card;
    }

    /**
     * The text with each "@[id:Name]" turned into Name, the mentioned users told; fills ranges for
     * mentions and #tags.
     */
    private static String textWithRanges(String text, List<Object> ranges, Map<String, Object> post, String writerId) {
        StringBuilder out = new StringBuilder();
        Matcher m = MENTION.matcher(text);
        int last = 0;
        while (m.find()) {
            out.append(text, last, m.start());
            ranges.add(Store.map("entity", Store.map("_id", m.group(1), "type", "user"), "offset", out.length(), "length", m.group(2).length()));
            out.append(m.group(2));
            profile(post, m.group(1));
            ExploreMethods.notify(m.group(1), writerId, "commentTaggedUser", (String) post.get("_id"));
            last = m.end();
        }
        out.append(text.substring(last));
        Matcher h = HASHTAG.matcher(out);
        while (h.find())
            ranges.add(Store.map("entity", Store.map("_id", h.group(), "type", "hashtag"), "offset", h.start(), "length", h.group().length()));
        return out.toString();
    }

    /** Media sizes as decimals: the screens read them as text such as "480.0". */
    private static Double number(Object value) {
        return value instanceof Number ? ((Number) value).doubleValue() : 0.0;
    }
}
