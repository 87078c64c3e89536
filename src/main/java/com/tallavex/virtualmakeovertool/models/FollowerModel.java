package com.tallavex.virtualmakeovertool.models;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One page of people, as followSuggestions, getFollowerlist and getFollowinglist answer it: the
 * rows, the skip to send for the next page and the keyword the page was searched with (null or
 * "" for the whole list).
 */
public class FollowerModel {

    private int skip;
    private String keyword;
    private List<ResultBean> result;

    /**
     * The answer is one object, not an array, whatever the name says.
     */
    public static FollowerModel arrayFollowerModelFromData(String str) {
        return new Gson().fromJson(str, FollowerModel.class);
    }

    public int getSkip() {
        return skip;
    }

    public String getKeyword() {
        return keyword;
    }

    public List<ResultBean> getResult() {
        return result;
    }

    public static class ResultBean {
        private String _id;
        private int followers_count;
        private ProfileBean profile;

        public String get_id() {
            return _id;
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
            private String first_name;
            private String last_name;
            private String user_photo;
            @SerializedName("app_name")
            private String appName;

            public String getFirst_name() {
                return first_name;
            }

            public String getLast_name() {
                return last_name;
            }

            public String getUser_photo() {
                return user_photo;
            }

            public String getAppName() {
                return appName;
            }
        }
    }
}
