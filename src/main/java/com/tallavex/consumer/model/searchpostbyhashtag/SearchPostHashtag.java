/*
 * Maps one post of a hashtag search answer with Gson, matching JSON keys through the
 * SerializedName annotations, and reads a whole answer as a list through
 * arraySearchPostHashtagFromData. The nested types mirror the JSON: sub-posts with their media
 * size and optional web content, and the creation time wrapped in a $date object. Fields are only
 * set by parsing, since the class has getters and no setters.
 */
package com.tallavex.consumer.model.searchpostbyhashtag;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.tallavex.model.UserProfile;
import com.google.gson.reflect.TypeToken;
import com.tallavex.virtualmakeovertool.models.LookModel;

import java.util.List;

/**
 * One post found by hashtag (searchPostByHashtags): its sub-posts, looks and likes as the post
 * holds them, its author's profile under user_info, and its comment count under count.
 */
public class SearchPostHashtag {
    @SerializedName("_id")
    private String _id;
    @SerializedName("user_id")
    private String userId;
    @SerializedName("sub_post")
    private List<SubPostBean> subPost;
    @SerializedName("user_info")
    private UserProfile userInfo;
    @SerializedName("likes")
    private List<String> likes;
    @SerializedName("count")
    private int count;
    @SerializedName("created_date")
    private CreatedDateBean createdDate;
    @SerializedName("looks")
    private List<LookModel.LooksBean> looks;

    /**
     * The TypeToken keeps the list's element type, which a plain List.class would lose, so each
     * entry is built as a SearchPostHashtag rather than a generic map.
     */
    public static List<SearchPostHashtag> arraySearchPostHashtagFromData(String str) {
        return new Gson().fromJson(str, new TypeToken<List<SearchPostHashtag>>() {
        }.getType());
    }

    public String get_Id() {
        return _id;
    }

    public String getUserId() {
        return userId;
    }

    public List<SubPostBean> getSubPost() {
        return subPost;
    }

    public UserProfile getUserInfo() {
        return userInfo;
    }

    public List<String> getLikes() {
        return likes;
    }

    public int getCount() {
        return count;
    }

    public CreatedDateBean getCreatedDate() {
        return createdDate;
    }

    public List<LookModel.LooksBean> getLooks() {
        return looks;
    }

    /**
     * Keys as in LookModel.SubPostBean, which the try-this-look path converts it to.
     */
    public static class SubPostBean {
        @SerializedName("post_content_url")
        private String postContentUrl;
        @SerializedName("media_type")
        private String mediaType;
        /**
         * Gson leaves 0 here when the key is absent, so a ratio of height to width needs a
         * non-zero width.
         */
        @SerializedName("height_pixel")
        private int height;
        @SerializedName("width_pixel")
        private int width;
        @SerializedName("is_cover")
        private boolean isCover;
        @SerializedName("is_looks_triable")
        private boolean isLookTryable;
        @SerializedName("sub_post_id")
        private String subPostId;
        @SerializedName("post_description")
        private String postDescription;
        /**
         * Null when the sub-post has no web_content object.
         */
        @SerializedName("web_content")
        private WebContentBean web_content;

        public String getPostContentUrl() {
            return postContentUrl;
        }

        public String getMediaType() {
            return mediaType;
        }

        public int getHeight() {
            return height;
        }

        public int getWidth() {
            return width;
        }

        public boolean isLookTryable() {
            return isLookTryable;
        }

        public WebContentBean getWeb_content() {
            return web_content;
        }
    }

    public static class WebContentBean {
        @SerializedName("url")
        private String url;
        @SerializedName("source")
        private String source;

        public String getUrl() {
            return url;
        }

        public String getSource() {
            return source;
        }
    }

    public static class CreatedDateBean {
        /**
         * The creation time is wrapped in an object under the "$date" key; 0 when the key is
         * absent.
         */
        @SerializedName("$date")
        private long date;

        public long getDate() {
            return date;
        }
    }
}
