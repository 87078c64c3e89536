/*
 * Gson-mapped data holder for a single reply. objectFromData parses a JSON object whose keys match
 * the snake_case field names, and the nested beans hold the reply's creation date and attached
 * media. Keys absent from the JSON leave fields at their defaults, which is null, or 0 for the
 * date. MediaBean alone is Parcelable, so a media item can be passed between Android components
 * without the reply that contains it.
 */
package com.tallavex.virtualmakeovertool.models.ratingservice;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class NewReplyModel {

    private CreatedDateBean created_date;
    /**
     * Declared with a wildcard element type, so Gson fills it with its own untyped values rather
     * than instances of a specific class.
     */
    private List<?> ranges;
    private ArrayList<MediaBean> media;
    private String reply_text;
    private String reply_id;
    private String user_id;

    /**
     * Builds a new Gson on each call. Gson returns null for null input.
     */
    public static NewReplyModel objectFromData(String str) {

        return new Gson().fromJson(str, NewReplyModel.class);
    }

    public CreatedDateBean getCreated_date() {
        return created_date;
    }

    public List<?> getRanges() {
        return ranges;
    }

    public ArrayList<MediaBean> getMedia() {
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

    public void setMedia(ArrayList<MediaBean> media) {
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

    /**
     * Wraps the "$date" key inside created_date. The Java field keeps the dollar sign, so Gson
     * matches the key without an annotation.
     */
    public static class CreatedDateBean {

        private long $date;

        public static CreatedDateBean objectFromData(String str) {

            return new Gson().fromJson(str, CreatedDateBean.class);
        }

        public long get$date() {
            return $date;
        }

        public void set$date(long $date) {
            this.$date = $date;
        }
    }

    public static class MediaBean implements Parcelable {

        private String media_type;
        private String content_url;
        /**
         * Pixel sizes are held as strings, so callers must parse them before using them as
         * numbers.
         */
        private String height_pixel;
        private String width_pixel;

        /**
         * Reads content_url, height_pixel, media_type, width_pixel, which is the order
         * writeToParcel uses and differs from the declaration order. The two methods must change
         * together.
         */
        protected MediaBean(Parcel in) {
            content_url = in.readString();
            height_pixel = in.readString();
            media_type = in.readString();
            width_pixel = in.readString();
        }

        /**
         * The anonymous TypeToken subclass keeps the ArrayList<MediaBean> element type, which
         * erasure would otherwise drop, so Gson builds MediaBean objects rather than generic maps.
         */
        public static List<MediaBean> arrayMediaBeanFromData(String str) {
            Type listType = new TypeToken<ArrayList<MediaBean>>() {
            }.getType();
            return new Gson().fromJson(str, listType);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(content_url);
            dest.writeString(height_pixel);
            dest.writeString(media_type);
            dest.writeString(width_pixel);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<MediaBean> CREATOR = new Creator<MediaBean>() {
            @Override
            public MediaBean createFromParcel(Parcel in) {
                return new MediaBean(in);
            }

            @Override
            public MediaBean[] newArray(int size) {
                return new MediaBean[size];
            }
        };

        public String getContent_url() {
            return content_url;
        }

        public String getHeight_pixel() {
            return height_pixel;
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

        public void setWidth_pixel(String width_pixel) {
            this.width_pixel = width_pixel;
        }

        public String getMedia_type() {
            return media_type;
        }

        public void setMedia_type(String media_type) {
            this.media_type = media_type;
        }
    }
}
