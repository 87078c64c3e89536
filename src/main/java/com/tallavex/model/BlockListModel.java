package com.tallavex.model;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The users the logged-in user has blocked, as getBlockingList answers it.
 */
public class BlockListModel {

    private List<ResultBean> result;

    public static BlockListModel objectFromData(String str) {
        return new Gson().fromJson(str, BlockListModel.class);
    }

    public List<ResultBean> getResult() {
        return result;
    }

    public static class ResultBean {
        @SerializedName("_id")
        private String id;
        private int followers_count;
        private ProfileBean profile;

        public String getId() {
            return id;
        }

        public int getFollowers_count() {
            return followers_count;
        }

        public ProfileBean getProfile() {
            return profile;
        }

        public static class ProfileBean {
            @SerializedName("first_name")
            private String firstName;
            @SerializedName("last_name")
            private String lastName;
            @SerializedName("user_photo")
            private String userPhoto;
            @SerializedName("app_name")
            private String appName;

            public String getFirstName() {
                return firstName;
            }

            public String getLastName() {
                return lastName;
            }

            public String getUserPhoto() {
                return userPhoto;
            }

            public String getAppName() {
                return appName;
            }
        }
    }
}
