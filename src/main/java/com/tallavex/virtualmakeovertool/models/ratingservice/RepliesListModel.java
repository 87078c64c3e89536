/*
 * Gson-mapped list of replies. arrayRepliesListModelFromData parses a JSON array whose objects use
 * the snake_case field names as keys. Each reply carries its text, reply id and author id, plus a
 * likes array of strings, a created_date wrapper and a list of media items. Unlike NewReplyModel,
 * none of these types is Parcelable.
 */
package com.tallavex.virtualmakeovertool.models.ratingservice;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class RepliesListModel {


    private CreatedDateBean created_date;
    private List<?> ranges;
    /**
     * Held as plain strings from the JSON likes array; the field is null if the key is missing.
     */
    private ArrayList<String> likes;
    private List<MediaBean> media;
    private String reply_text;
    private String reply_id;
    private String user_id;

    /**
     * The TypeToken subclass keeps the element type, so each array entry becomes a
     * RepliesListModel. A null input string yields null.
     */
    public static List<RepliesListModel> arrayRepliesListModelFromData(String str) {
        Type listType = new TypeToken<ArrayList<RepliesListModel>>() {
        }.getType();
        return new Gson().fromJson(str, listType);
    }

    public CreatedDateBean getCreated_date() {
        return created_date;
    }

    public List<?> getRanges() {
        return ranges;
    }

    public ArrayList<String> getLikes() {
        return likes;
    }

    public List<MediaBean> getMedia() {
        return media;
    }

    public String getReply_text() {
        return reply_text;
    }

    public String getReply_id() {
        return reply_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setCreated_date(CreatedDateBean created_date) {
        this.created_date = created_date;
    }

    public void setRanges(List<?> ranges) {
        this.ranges = ranges;
    }

    public void setLikes(ArrayList<String> likes) {
        this.likes = likes;
    }

    public void setMedia(List<MediaBean> media) {
        this.media = media;
    }

    public void setReply_text(String reply_text) {
        this.reply_text = reply_text;
    }

    public void setReply_id(String reply_id) {
        this.reply_id = reply_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public static class CreatedDateBean {

        /**
         * Filled from the "$date" key, which Gson matches by the field's own name.
         */
        private long $date;

        public static List<CreatedDateBean> arrayCreatedDateBeanFromData(String str) {
            Type listType = new TypeToken<ArrayList<CreatedDateBean>>() {
            }.getType();
            return new Gson().fromJson(str, listType);
        }

    public long get$date() {
            return $date;
        }

        public void set$date(long $date) {
            this.$date = $date;
        }
    }
    /**
     * Has no width_pixel field, so that key is dropped when parsing, unlike
     * NewReplyModel.MediaBean. Height is kept as a string.
     */
    public static class MediaBean {
        private String media_type;
        private String content_url;
        private String height_pixel;
        public static List<MediaBean> arrayMediaBeanFromData(String str) {
            Type listType = new TypeToken<ArrayList<MediaBean>>() {
            }.getType();
            return new Gson().fromJson(str, listType);
        }
        public String getContent_url() {
            return content_url;
        }

        public String getHeight_pixel() {
            return height_pixel;
        }

        public String getMedia_type() {
            return media_type;
        }

        public void setContent_url(String content_url) {
            this.content_url = content_url;
        }

        public void setHeight_pixel(String height_pixel) {
            this.height_pixel = height_pixel;
        }

        public void setMedia_type(String media_type) {
            this.media_type = media_type;
        }
    }
}
