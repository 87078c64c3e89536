package com.tallavex.virtualmakeovertool.models;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One page of the user's Facebook friends who use the app, as getFacebookFriends answers it: the
 * rows and the cursor to send for the next page (null after the last one).
 */
public class FacebookFriendsModel {

    private String nextCursor;
    private List<ResultBean> result;

    public static FacebookFriendsModel dataFacebookFriendsModelFromData(String str) {
        return new Gson().fromJson(str, FacebookFriendsModel.class);
    }

    public String getNextCursor() {
        return nextCursor;
    }

    public List<ResultBean> getResult() {
        return result;
    }

    /**
     * user_id is the app's user; name is the friend's name on Facebook.
     */
    public static class ResultBean {
        private String user_id;
        private String name;
        private int followers_count;
        private ProfileBean profile;

        public String getUser_id() {
            return user_id;
        }

        public String getName() {
            return name;
        }

        public int getFollowers_count() {
            return followers_count;
        }

        public void setFollowers_count(int followers_count) {
            this.followers_count = followers_count;
        }

        public ProfileBean getProfile() {
            return profile;
        }

        public static class ProfileBean {
            private String user_photo;
            @SerializedName("app_name")
            private String appName;

            public String getUser_photo() {
                return user_photo;
            }

            public String getAppName() {
                return appName;
            }
        }
    }
}
