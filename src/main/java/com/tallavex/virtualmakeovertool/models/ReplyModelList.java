/*
 * Maps a JSON array of reply objects onto Java objects with Gson. Each reply holds a nested
 * created-date object, a list of like strings, media entries, and ranges that each point to an
 * entity. Each class here, the nested ones included, has a static helper that parses a JSON array
 * string into a list of that class. Callers can therefore parse the whole reply list or one nested
 * array on its own. Field names must match the JSON keys exactly, because each helper uses a fresh
 * Gson with default naming. The objects are plain mutable holders, and nothing checks or links
 * their values.
 */
package com.tallavex.virtualmakeovertool.models;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ReplyModelList {

    /**
     * This is a nested object rather than a plain value, so the JSON must supply an object here,
     * for example {"$date": 1234}, and not a bare number.
     */
    private CreatedDateBean created_date;
    private ArrayList<String> likes;
    private List<MediaBean> media;
    @SerializedName("ranges")
    private List<RangesBean> ranges;
    private String reply_id;
    private String reply_text;
    private String user_id;

    /**
     * The anonymous TypeToken subclass keeps the element type ArrayList<ReplyModelList> after
     * erasure, which a plain class literal cannot do. Malformed JSON makes Gson throw
     * JsonSyntaxException, and a null string yields null. Unknown keys are ignored, and missing
     * keys leave fields null.
     */
    public static List<ReplyModelList> arrayReplyModelListFromData (String str){

        Type listType = new TypeToken<ArrayList<ReplyModelList>>(){}.getType();

        return new Gson().fromJson(str, listType);
    }

    public CreatedDateBean getCreated_date() {
        return created_date;
    }

    public ArrayList<String> getLikes() {
        return likes;
    }

    public List<MediaBean> getMedia() {
        return media;
    }

    public List<RangesBean> getRanges() {
        return ranges;
    }

    public String getReply_id() {
        return reply_id;
    }

    public String getReply_text() {
        return reply_text;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setCreated_date(CreatedDateBean created_date) {
        this.created_date = created_date;
    }

    public void setLikes(ArrayList<String> likes) {
        this.likes = likes;
    }

    public void setMedia(List<MediaBean> media) {
        this.media = media;
    }

    public void setRanges(List<RangesBean> ranges) {
        this.ranges = ranges;
    }

    public void setReply_id(String reply_id) {
        this.reply_id = reply_id;
    }

    public void setReply_text(String reply_text) {
        this.reply_text = reply_text;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public static class CreatedDateBean {

        /**
         * Gson binds this field to the JSON key "$date" as written, because it has no
         * SerializedName. An absent key leaves 0.
         */
        private long $date;

        public static List<CreatedDateBean> arrayCreatedDateBeanFromData (String str){

            Type listType = new TypeToken<ArrayList<CreatedDateBean>>(){}.getType();

            return new Gson().fromJson(str, listType);
        }

        public long get$date() {
            return $date;
        }

        public void set$date(long $date) {
            this.$date = $date;
        }
    }

    public static class MediaBean {

        private String content_url;
        /**
         * The pixel sizes are kept as strings, so callers must parse them before doing arithmetic.
         * A JSON number still binds here, because Gson's string adapter accepts numbers.
         */
        private String height_pixel;
        private String media_type;
        private String width_pixel;

        public static List<MediaBean> arrayMediaBeanFromData (String str){

            Type listType = new TypeToken<ArrayList<MediaBean>>(){}.getType();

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

        public String getWidth_pixel() {
            return width_pixel;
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

        public void setWidth_pixel(String width_pixel) {
            this.width_pixel = width_pixel;
        }
    }

    public static class RangesBean {

        private EntityBean entity;
        /**
         * When these keys are missing they stay 0, so a range without data reads as offset 0 and
         * length 0.
         */
        private int length;
        private int offset;
        public static List<RangesBean> arrayRangesBeanFromData (String str){

            Type listType = new TypeToken<ArrayList<RangesBean>>(){}.getType();

            return new Gson().fromJson(str, listType);
        }


        public EntityBean getEntity() {
            return entity;
        }

        public int getLength() {
            return length;
        }

        public int getOffset() {
            return offset;
        }

        public void setEntity(EntityBean entity) {
            this.entity = entity;
        }

        public void setLength(int length) {
            this.length = length;
        }

        public void setOffset(int offset) {
            this.offset = offset;
        }

        public static class EntityBean {

            private String type;
            private String _id;

            public static List<EntityBean> arrayEntityBeanFromData (String str){

                Type listType = new TypeToken<ArrayList<EntityBean>>(){}.getType();

                return new Gson().fromJson(str, listType);
            }



            public String getType() {
                return type;
            }

            public String get_id() {
                return _id;
            }

            public void setType(String type) {
                this.type = type;
            }

            public void set_id(String _id) {
                this._id = _id;
            }
        }
    }
}
