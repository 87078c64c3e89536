// Part of the backend stand-in (see Backend.java): the server methods and publications of
// search and hashtags, searching the store's own posts, tags and users. A post's tags are the
// #words of its sub-posts' descriptions and its "hashtags" list, kept as "#tag" in lower case;
// suggestions match the keyword (with or without "#") anywhere in a tag or a person's name.
// Recent searches live on the user's document as "recent_searches", newest first: a hashtag as
// {type, keyword}, a person as {type: "user", keyword: name, user_id, profile}.
package standin;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Matcher;

import standin.Ddp.MeteorError;

@SuppressWarnings("unchecked")
public class SearchMethods {
    static final Map<String, Ddp.Method> METHODS = new HashMap<>();
    static final Map<String, Ddp.Publication> PUBLICATIONS = new HashMap<>();
    private static final int RECENTS = 10;

    static {
        // the most used tags, then the people with the most posts
        METHODS.put("getPopularList", (s, p) -> {
            List<Object> popular = new ArrayList<>();
            for (Map<String, Object> tag : page(tags(""), 0, 10)) popular.add(Store.map("type", "hashtag", "keyword", tag.get("tag")));
            for (Map<String, Object> person : page(people(""), 0, 5))
                popular.add(recent(person.get("_id"), (Map<String, Object>) person.get("profile")));
            return popular;
        });

        // [keyword, offset, limit]: [{keyword, value: tags}, {keyword, value: people}], paged as one
        // list of the people, then the tags, as the screen counts the rows it shows
        METHODS.put("topSuggestions", (s, p) -> {
            List<Map<String, Object>> all = people(keyword(p)), tags = new ArrayList<>(), people = new ArrayList<>();
            all.addAll(tags(keyword(p)));
            for (Map<String, Object> row : page(all, offset(p), limit(p))) (row.containsKey("tag") ? tags : people).add(row);
            return List.of(Store.map("keyword", p.get(0), "value", tags), Store.map("keyword", p.get(0), "value", people));
        });

        // [keyword, offset, limit]: {keyword, value: [{tag, post_tagged}]}
        METHODS.put("hashtagsSuggestions", (s, p) -> Store.map("keyword", p.get(0), "value", page(tags(keyword(p)), offset(p), limit(p))));

        // [keyword, offset, limit]: {keyword, value: [{_id, post_tagged, profile}]}
        METHODS.put("usersSuggestions", (s, p) -> Store.map("keyword", p.get(0), "value", page(people(keyword(p)), offset(p), limit(p))));

        // [keyword, offset, limit]: {keyword, results: featured posts whose tags, text or author match}
        METHODS.put("searchFeaturedPost", (s, p) -> {
            String keyword = keyword(p);
            List<Map<String, Object>> found = new ArrayList<>();
            for (Map<String, Object> post : posts()) {
                if (!Boolean.TRUE.equals(post.get("featured"))) continue;
                String text = String.join(" ", tagsOf(post)) + " " + descriptions(post) + " " + name(post.get("user_profile") instanceof Map ? (Map<String, Object>) post.get("user_profile") : new HashMap<>());
                if (!text.toLowerCase().contains(keyword)) continue;
                Map<String, Object> result = (Map<String, Object>) Store.copy(post);
                result.put("likes_count", post.get("likes") == null ? 0 : ((List<Object>) post.get("likes")).size());
                found.add(result);
            }
            return Store.map("keyword", p.get(0), "results", page(found, offset(p), limit(p)));
        });

        // [tag without "#", offset, limit]: the tag's posts, newest first
        METHODS.put("searchPostByHashtags", (s, p) -> {
            String tag = "#" + keyword(p);
            List<Map<String, Object>> found = new ArrayList<>();
            for (Map<String, Object> post : posts()) {
                if (!tagsOf(post).contains(tag)) continue;
                Map<String, Object> user = Backend.store.get("users", String.valueOf(post.get("user_id")));
                Object info = post.get("user_profile") != null ? post.get("user_profile") : user == null ? new HashMap<>() : PostMethods.card(user);
                found.add(Store.map("_id", post.get("_id"), "user_id", Store.bareId(String.valueOf(post.get("user_id"))),
                        "sub_post", post.get("sub_post"), "user_info", info, "likes", post.getOrDefault("likes", new ArrayList<>()),
                        "count", post.getOrDefault("comments_replies_count", 0), "created_date", post.get("created_date"),
                        "looks", post.getOrDefault("looks", new ArrayList<>())));
            }
            found.sort(Comparator.comparingLong(SearchMethods::created).reversed());
            return Store.copy(page(found, offset(p), limit(p)));
        });

        // [{type: "hashtag" or "user", keyword: the tag or the user's id}]
        METHODS.put("addRecentSearches", (s, p) -> {
            Map<String, Object> user = Accounts.user(s);
            Map<String, Object> o = SignInMethods.object(p);
            Map<String, Object> entry;
            if ("user".equals(o.get("type"))) {
                Map<String, Object> person = Backend.store.get("users", Accounts.text(o, "keyword"));
                if (person == null) throw new MeteorError(404, "User not found");
                entry = recent(person.get("_id"), PostMethods.card(person));
            } else {
                entry = Store.map("type", "hashtag", "keyword", Accounts.text(o, "keyword"));
            }
            List<Object> recents = new ArrayList<>((List<Object>) user.getOrDefault("recent_searches", new ArrayList<>()));
            recents.removeIf(r -> ((Map<String, Object>) r).get("type").equals(entry.get("type"))
                    && String.valueOf(((Map<String, Object>) r).get("user".equals(entry.get("type")) ? "user_id" : "keyword"))
                    .equalsIgnoreCase(String.valueOf(entry.get("user".equals(entry.get("type")) ? "user_id" : "keyword"))));
            recents.add(0, entry);
            user.put("recent_searches", new ArrayList<>(recents.subList(0, Math.min(RECENTS, recents.size()))));
            return 1;
        });

        METHODS.put("clearRecentSearches", (s, p) -> {
            Accounts.user(s).put("recent_searches", new ArrayList<>());
            return 1;
        });
    }

    /** Posts that are neither deleted nor unpublished. */
    private static List<Map<String, Object>> posts() {
        return Backend.store.find("post", FeedMethods::live);
    }

    static Set<String> tagsOf(Map<String, Object> post) {
        Set<String> tags = new LinkedHashSet<>();
        Matcher m = PostMethods.HASHTAG.matcher(descriptions(post));
        while (m.find()) tags.add(m.group().toLowerCase());
        for (Object tag : post.get("hashtags") instanceof List ? (List<Object>) post.get("hashtags") : List.of())
            tags.add(("#" + tag.toString().replaceFirst("^#", "")).toLowerCase());
        return tags;
    }

    private static String descriptions(Map<String, Object> post) {
        StringBuilder text = new StringBuilder();
        for (Object sub : post.get("sub_post") instanceof List ? (List<Object>) post.get("sub_post") : List.of()) {
            Object description = ((Map<String, Object>) sub).get("post_description");
            if (description != null) text.append(description).append(' ');
        }
        return text.toString();
    }

    /** Tags containing the keyword, with their post counts, the most used first. */
    private static List<Map<String, Object>> tags(String keyword) {
        Map<String, Integer> counts = new TreeMap<>();
        for (Map<String, Object> post : posts()) for (String tag : tagsOf(post)) counts.merge(tag, 1, Integer::sum);
        List<Map<String, Object>> tags = new ArrayList<>();
        for (Map.Entry<String, Integer> e : counts.entrySet())
            if (e.getKey().contains(keyword)) tags.add(Store.map("tag", e.getKey(), "post_tagged", e.getValue()));
        tags.sort(Comparator.comparing(t -> -(Integer) t.get("post_tagged")));
        return tags;
    }

    /** People whose name contains the keyword, with their post counts, the most posts first. */
    private static List<Map<String, Object>> people(String keyword) {
        Map<String, Integer> counts = new HashMap<>();
        for (Map<String, Object> post : posts()) counts.merge(Store.bareId(String.valueOf(post.get("user_id"))), 1, Integer::sum);
        List<Map<String, Object>> people = new ArrayList<>();
        for (Map<String, Object> user : Backend.store.find("users", u -> true)) {
            String name = name(Accounts.profile(user));
            if (name.isEmpty() || !name.toLowerCase().contains(keyword)) continue;
            people.add(Store.map("_id", user.get("_id"), "post_tagged", counts.getOrDefault((String) user.get("_id"), 0), "profile", PostMethods.card(user)));
        }
        people.sort(Comparator.comparing(u -> -(Integer) u.get("post_tagged")));
        return people;
    }

    /** A person as a recent search (or popular entry): the name in keyword, the id apart. */
    private static Map<String, Object> recent(Object id, Map<String, Object> card) {
        return Store.map("type", "user", "keyword", name(card), "user_id", id, "profile", card);
    }

    private static String name(Map<String, Object> profile) {
        return (Accounts.text(profile, "first_name") + " " + Accounts.text(profile, "last_name")).trim();
    }

    private static long created(Map<String, Object> post) {
        Object date = post.get("created_date") instanceof Map ? ((Map<String, Object>) post.get("created_date")).get("$date") : null;
        return date instanceof Number ? ((Number) date).longValue() : 0;
    }

    /** The keyword in lower case, without a leading "#". */
    private static String keyword(List<Object> p) {
        return p.isEmpty() || p.get(0) == null ? "" : p.get(0).toString().trim().replaceFirst("^#", "").toLowerCase();
    }

    private static int offset(List<Object> p) {
        return p.size() > 1 && p.get(1) instanceof Number ? ((Number) p.get(1)).intValue() : 0;
    }

    private static int limit(List<Object> p) {
        return p.size() > 2 && p.get(2) instanceof Number ? ((Number) p.get(2)).intValue() : 10;
    }

    private static List<Map<String, Object>> page(List<Map<String, Object>> list, int offset, int limit) {
        return new ArrayList<>(list.subList(Math.min(offset, list.size()), Math.min(offset + limit, list.size())));
    }
}
