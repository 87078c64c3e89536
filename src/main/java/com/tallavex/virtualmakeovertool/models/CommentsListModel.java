/*
 * Comment record that Gson fills from JSON and that can cross Android components as a Parcelable.
 * Parsing goes through static helpers on each type. Parceling goes through writeToParcel and the
 * Parcel constructor, which must read fields in exactly the order they were written. Dates and
 * media travel as Parcelables, while ranges and their entities implement Serializable and so rely
 * on Java serialization.
 */
package com.tallavex.virtualmakeovertool.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class CommentsListModel implements Parcelable {

        /**
         * Android rebuilds instances through this field when unparceling; it delegates to the
         * protected Parcel constructor.
         */
        public static final Creator<CommentsListModel> CREATOR = new Creator<CommentsListModel>() {
            @Override
            public CommentsListModel createFromParcel(Parcel source) {
                return new CommentsListModel(source);
            }

            @Override
            public CommentsListModel[] newArray(int size) {
                return new CommentsListModel[size];
            }
        };

        private String comment_id;
        private String comment_text;
        private String user_id;
        /**
         * likes is parsed from JSON and travels in the parcel as a string list.
         */
        private ArrayList<String> likes;
        /**
         * Gson fills media and ranges from JSON arrays; each stays null when its key is absent.
         */
        private ArrayList<MediaBean> media;
        private ArrayList<RangesBean> ranges;
        /**
         * Wraps the JSON object that holds the time under a $date key.
         */
        private CreatedDateBean created_date;

        /**
         * No-argument constructor that Gson can use to create instances before filling their
         * fields.
         */
        public CommentsListModel() {
        }

    /**
     * Parses a JSON array of comments into a list; a null string returns null.
     */
    public static List<CommentsListModel> arrayCommentsListModelFromData(String str) {

        Type listType = new TypeToken<List<CommentsListModel>>(){}.getType();

        return new Gson().fromJson(str, listType);
    }

    public String getComment_id() {
            return comment_id;
        }

        public String getComment_text() {
            return comment_text;
        }

        public CreatedDateBean getCreated_date() {
            return created_date;
        }

        public ArrayList<String> getLikes() {
            return likes;
        }

        public ArrayList<MediaBean> getMedia() {
            return media;
        }

        public ArrayList<RangesBean> getRanges() {
            return ranges;
        }

        public String getUser_id() {
            return user_id;
        }

        public void setComment_id(String comment_id) {
            this.comment_id = comment_id;
        }

        public void setComment_text(String comment_text) {
            this.comment_text = comment_text;
        }

        public void setCreated_date(CreatedDateBean created_date) {
            this.created_date = created_date;
        }

        public void setLikes(ArrayList<String> likes) {
            this.likes = likes;
        }

        public void setMedia(ArrayList<MediaBean> media) {
            this.media = media;
        }

        public void setRanges(ArrayList<RangesBean> ranges) {
            this.ranges = ranges;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        /**
         * Date wrapper whose only field, a long under the JSON key $date, is also the only value
         * it writes to a parcel.
         */
        public static class CreatedDateBean implements Parcelable {
            public static final Creator<CreatedDateBean> CREATOR = new Creator<CreatedDateBean>() {
                @Override
                public CreatedDateBean createFromParcel(Parcel source) {
                    return new CreatedDateBean(source);
                }

                @Override
                public CreatedDateBean[] newArray(int size) {
                    return new CreatedDateBean[size];
                }
            };

            /**
             * Parses a JSON array of date objects into a list.
             */
            public static ArrayList<CreatedDateBean> arrayCreatedDateBeanFromData(String str) {

                    Type listType = new TypeToken<ArrayList<CreatedDateBean>>(){}.getType();

                    return new Gson().fromJson(str, listType);
                }

            /**
             * Gson matches this field name literally, so the JSON key must be $date; the unit of
             * the number is not interpreted here.
             */
            private long $date;

            /**
             * Reads back the single long that writeToParcel writes.
             */
            protected CreatedDateBean(Parcel in) {
                this.$date = in.readLong();
            }

            public long get$date() {
                return $date;
            }

            public void set$date(long $date) {
                this.$date = $date;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeLong(this.$date);
            }
        }

        /**
         * Media entry whose pixel sizes are kept as strings, unlike the int sizes in
         * AddCommentModel's media.
         */
        public static class MediaBean implements Parcelable {
            public static final Creator<MediaBean> CREATOR = new Creator<MediaBean>() {
                @Override
                public MediaBean createFromParcel(Parcel source) {
                    return new MediaBean(source);
                }

                @Override
                public MediaBean[] newArray(int size) {
                    return new MediaBean[size];
                }
            };

            /**
             * Parses a JSON array of media entries on its own.
             */
            public static List<MediaBean> arrayMediaBeanFromData(String str) {

                Type listType = new TypeToken<ArrayList<MediaBean>>(){}.getType();

                return new Gson().fromJson(str, listType);
            }

            private String content_url;
            private String height_pixel;
            private String media_type;
            private String width_pixel;

            /**
             * Reads the four strings in the order writeToParcel writes them: url, height, media
             * type, width. Changing only one of the two orders silently swaps values.
             */
            protected MediaBean(Parcel in) {
                this.content_url = in.readString();
                this.height_pixel = in.readString();
                this.media_type = in.readString();
                this.width_pixel = in.readString();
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

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(this.content_url);
                dest.writeString(this.height_pixel);
                dest.writeString(this.media_type);
                dest.writeString(this.width_pixel);
            }
        }

        /**
         * Serializable rather than Parcelable, so writeList stores each range by Java
         * serialization. Its entity must stay Serializable too, or writing fails.
         */
        public static class RangesBean implements Serializable {

            private EntityBean entity;
            private int length;
            private int offset;

            public static List<RangesBean> arrayRangesBeanFromData(String str) {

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

            /**
             * Entity referenced by a range, identified by a string _id.
             */
            public static class EntityBean implements Serializable {

                private String _id;
                private String type;

                public static List<EntityBean> arrayEntityBeanFromData(String str) {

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

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.comment_id);
        dest.writeString(this.comment_text);
        dest.writeString(this.user_id);
        dest.writeStringList(this.likes);
        // A null date is written as a null parcelable and reads back as null.
        dest.writeParcelable(this.created_date, flags);
        // writeList stores each item with a type marker, so media go as Parcelables and ranges as
        // Serializables.
        dest.writeList(this.media);
        dest.writeList(this.ranges);
    }

    /**
     * Reads fields in the same order writeToParcel wrote them. Any added field must go in at the
     * same position in both methods.
     */
    protected CommentsListModel(Parcel in) {
        this.comment_id = in.readString();
        this.comment_text = in.readString();
        this.user_id = in.readString();
        this.likes = in.createStringArrayList();
        // The class loaders of the nested types let the parcel find their classes when reading
        // them back.
        this.created_date = in.readParcelable(CreatedDateBean.class.getClassLoader());
        // readArrayList returns a raw list, so element types are not checked here; the lists hold
        // whatever writeList stored.
        this.media = in.readArrayList(MediaBean.class.getClassLoader());
        this.ranges = in.readArrayList(RangesBean.class.getClassLoader());
    }

}
