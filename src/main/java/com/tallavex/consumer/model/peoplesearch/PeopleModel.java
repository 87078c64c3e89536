package com.tallavex.consumer.model.peoplesearch;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.tallavex.model.UserProfile;

import java.util.List;

/**
 * One page of people suggestions: the keyword the server searched for and the matching users, each
 * with their profile and the number of posts they have.
 */
public class PeopleModel {
    @SerializedName("keyword")
    private String keyword;
    @SerializedName("value")
    private List<ValueBean> value;

    public static PeopleModel objectFromData(String str) {
        return new Gson().fromJson(str, PeopleModel.class);
    }

    public String getKeyword() {
        return keyword;
    }

    public List<ValueBean> getValue() {
        return value;
    }

    public static class ValueBean {
        @SerializedName("_id")
        private String id;
        @SerializedName("post_tagged")
        private int post_tagged;
        @SerializedName("profile")
        private UserProfile profile;

        public String getId() {
            return id;
        }

        public int getPost_tagged() {
            return post_tagged;
        }

        public UserProfile getProfile() {
            return profile;
        }
    }
}
