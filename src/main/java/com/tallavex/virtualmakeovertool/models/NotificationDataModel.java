/*
 * Carries one notification: ids and text, a sending target, a type, a list of user ids, the
 * profiles of the users involved and a post content record. Instances are built from JSON through
 * objectFromData, where Gson matches the snake_case field names directly, or from an Android
 * Parcel through CREATOR; writeToParcel writes them back. The nested UserProfileBean and
 * PostContentBean follow the same pattern. Each writeToParcel and its matching Parcel constructor
 * must handle the same fields in the same order, because a Parcel is read by position, not by
 * name.
 */
package com.tallavex.virtualmakeovertool.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class NotificationDataModel implements Parcelable {
    /**
     * Android calls this to rebuild instances from a Parcel, and code reading this type from a
     * Parcel passes it as the creator.
     */
    public static final Parcelable.Creator<NotificationDataModel> CREATOR = new Parcelable.Creator<NotificationDataModel>() {
        @Override
        public NotificationDataModel createFromParcel(Parcel parcel) {
            return new NotificationDataModel(parcel);
        }

        @Override
        public NotificationDataModel[] newArray(int size) {
            return new NotificationDataModel[size];
        }
    };
    private String activity_id;
    /**
     * admin_notification_id and post_content are set only through JSON or the setters. They are
     * neither written to nor read from a Parcel, so a copy rebuilt from a Parcel has both fields
     * null.
     */
    private String admin_notification_id;
    private String comment_id;
    private String comment_text;
    private String date;
    private PostContentBean post_content;
    private String post_id;
    private String send_notification_to;
    private String type;
    private List<String> user_id;
    /**
     * Initialized here because the Parcel constructor fills it with readTypedList, which reads
     * into an existing list. Gson can create the object without running constructors or
     * initializers when no no-argument constructor exists, so after objectFromData this can be
     * null if the JSON has no user_profile key.
     */
    private List<UserProfileBean> user_profile = new ArrayList<>();

    /**
     * Reads in the exact order writeToParcel writes: date, type, send_notification_to, post_id,
     * comment_id, comment_text, activity_id, user_id, user_profile. Swapping two reads would
     * quietly put one field's string into another.
     */
    protected NotificationDataModel(Parcel parcel) {
        date = parcel.readString();
        type = parcel.readString();
        send_notification_to = parcel.readString();
        post_id = parcel.readString();
        comment_id = parcel.readString();
        comment_text = parcel.readString();
        activity_id = parcel.readString();
        // Returns a fresh ArrayList, or null when a null list was written.
        user_id = parcel.createStringArrayList();
        parcel.readTypedList(user_profile, UserProfileBean.CREATOR);
    }

    /**
     * Creates a new Gson on each call. Malformed JSON makes Gson throw instead of returning a
     * partly filled object.
     */
    public static NotificationDataModel objectFromData(String json) {
        return new Gson().fromJson(json, NotificationDataModel.class);
    }

    @Override
    public int describeContents() {
        // 0 means the parcelled contents include no file descriptors.
        return 0;
    }

    public String getActivity_id() {
        return activity_id;
    }

    public String getAdmin_notification_id() {
        return admin_notification_id;
    }

    public String getComment_id() {
        return comment_id;
    }

    public String getComment_text() {
        return comment_text;
    }

    public String getDate() {
        return date;
    }

    public PostContentBean getPost_content() {
        return post_content;
    }

    public String getPost_id() {
        return post_id;
    }

    public String getSend_notification_to() {
        return send_notification_to;
    }

    public String getType() {
        return type;
    }

    /**
     * Returns the stored list itself, so changes made through it show in this object and in the
     * next writeToParcel.
     */
    public List<String> getUser_id() {
        return user_id;
    }

    public List<UserProfileBean> getUser_profile() {
        return user_profile;
    }

    public void setActivity_id(String activityId) {
        activity_id = activityId;
    }

    public void setAdmin_notification_id(String adminNotificationId) {
        admin_notification_id = adminNotificationId;
    }

    public void setComment_id(String commentId) {
        comment_id = commentId;
    }

    public void setComment_text(String commentText) {
        comment_text = commentText;
    }

    public void setDate(String value) {
        date = value;
    }

    public void setPost_content(PostContentBean postContentBean) {
        post_content = postContentBean;
    }

    public void setPost_id(String postId) {
        post_id = postId;
    }

    public void setSend_notification_to(String sendNotificationTo) {
        send_notification_to = sendNotificationTo;
    }

    public void setType(String value) {
        type = value;
    }

    public void setUser_id(List<String> list) {
        user_id = list;
    }

    public void setUser_profile(List<UserProfileBean> list) {
        user_profile = list;
    }

    /**
     * This order is the contract for the Parcel constructor. Adding a field means adding it at the
     * same position in both places.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(date);
        parcel.writeString(type);
        parcel.writeString(send_notification_to);
        parcel.writeString(post_id);
        parcel.writeString(comment_id);
        parcel.writeString(comment_text);
        parcel.writeString(activity_id);
        parcel.writeStringList(user_id);
        parcel.writeTypedList(user_profile);
    }

    /**
     * Profile of one user named in the notification. The outer class parcels a list of these using
     * this class's CREATOR.
     */
    public static class UserProfileBean implements Parcelable {
        public static final Parcelable.Creator<UserProfileBean> CREATOR = new Parcelable.Creator<UserProfileBean>() {
            @Override
            public UserProfileBean createFromParcel(Parcel parcel) {
                return new UserProfileBean(parcel);
            }

            @Override
            public UserProfileBean[] newArray(int size) {
                return new UserProfileBean[size];
            }
        };
        /**
         * Maps the JSON key app_name to this camelCase field; the other fields rely on their own
         * names matching the JSON keys.
         */
        @SerializedName("app_name")
        private String appName;

        private String first_name;

        private String last_name;

        private String user_photo;

        /**
         * The order first_name, last_name, user_photo, appName must match writeToParcel below.
         */
        protected UserProfileBean(Parcel parcel) {
            first_name = parcel.readString();
            last_name = parcel.readString();
            user_photo = parcel.readString();
            appName = parcel.readString();
        }

        /**
         * Same Gson parsing as the outer class, applied to a standalone profile object.
         */
        public static UserProfileBean objectFromData(String json) {
            return new Gson().fromJson(json, UserProfileBean.class);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public String getAppName() {
            return appName;
        }

        public String getFirst_name() {
            return first_name;
        }

        public String getLast_name() {
            return last_name;
        }

        public String getUser_photo() {
            return user_photo;
        }

        public void setAppName(String value) {
            appName = value;
        }

        public void setFirst_name(String firstName) {
            first_name = firstName;
        }

        public void setLast_name(String lastName) {
            last_name = lastName;
        }

        public void setUser_photo(String userPhoto) {
            user_photo = userPhoto;
        }

        @Override
        public void writeToParcel(Parcel parcel, int flags) {
            parcel.writeString(first_name);
            parcel.writeString(last_name);
            parcel.writeString(user_photo);
            parcel.writeString(appName);
        }
    }

    /**
     * One media item of a post. It can be parcelled on its own, but the outer notification does
     * not parcel its post_content field.
     */
    public static class PostContentBean implements Parcelable {
        public static final Parcelable.Creator<PostContentBean> CREATOR = new Parcelable.Creator<PostContentBean>() {
            @Override
            public PostContentBean createFromParcel(Parcel parcel) {
                return new PostContentBean(parcel);
            }

            @Override
            public PostContentBean[] newArray(int size) {
                return new PostContentBean[size];
            }
        };
        private int height_pixel;
        private boolean is_cover;
        private boolean is_looks_triable;
        private String media_type;
        private String post_content_url;
        private String sub_post_id;
        private int width_pixel;

        /**
         * Each boolean travels as one byte: written as 1 or 0 and read back as true for any
         * non-zero byte. The field order here is height, is_cover, is_looks_triable, media_type,
         * post_content_url, width, sub_post_id.
         */
        protected PostContentBean(Parcel parcel) {
            height_pixel = parcel.readInt();
            is_cover = parcel.readByte() != 0;
            is_looks_triable = parcel.readByte() != 0;
            media_type = parcel.readString();
            post_content_url = parcel.readString();
            width_pixel = parcel.readInt();
            sub_post_id = parcel.readString();
        }

        public static PostContentBean objectFromData(String json) {
            return new Gson().fromJson(json, PostContentBean.class);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public int getHeight_pixel() {
            return height_pixel;
        }

        public String getMedia_type() {
            return media_type;
        }

        public String getPost_content_url() {
            return post_content_url;
        }

        public String getSub_post_id() {
            return sub_post_id;
        }

        public int getWidth_pixel() {
            return width_pixel;
        }

        public boolean isIs_cover() {
            return is_cover;
        }

        public boolean isIs_looks_triable() {
            return is_looks_triable;
        }

        public void setHeight_pixel(int height) {
            height_pixel = height;
        }

        public void setIs_cover(boolean cover) {
            is_cover = cover;
        }

        public void setIs_looks_triable(boolean looksTriable) {
            is_looks_triable = looksTriable;
        }

        public void setMedia_type(String mediaType) {
            media_type = mediaType;
        }

        public void setPost_content_url(String postContentUrl) {
            post_content_url = postContentUrl;
        }

        public void setSub_post_id(String subPostId) {
            sub_post_id = subPostId;
        }

        public void setWidth_pixel(int width) {
            width_pixel = width;
        }

        /**
         * Writes in the same order the constructor reads.
         */
        @Override
        public void writeToParcel(Parcel parcel, int flags) {
            parcel.writeInt(height_pixel);
            parcel.writeByte(is_cover ? (byte) 1 : 0);
            parcel.writeByte(is_looks_triable ? (byte) 1 : 0);
            parcel.writeString(media_type);
            parcel.writeString(post_content_url);
            // Width is written after the two strings, not next to height. The constructor mirrors
            // this, so the two must change together.
            parcel.writeInt(width_pixel);
            parcel.writeString(sub_post_id);
        }
    }
}
