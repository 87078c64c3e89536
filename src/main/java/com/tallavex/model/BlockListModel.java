/*
 * Gson fills these fields from the JSON by their names: result from "result", and each entry's id
 * from "_id", with followers_count and profile from keys of their own.
 */
package com.tallavex.model;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The users the logged-in user has blocked, as getBlockingList answers it.
 */
public class BlockListModel {

    private List<ResultBean> result;

    /**
     * Parses the raw response text; fields that the text leaves out stay null or zero.
     */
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
        private UserProfile profile;

        public String getId() {
            return id;
        }

        public int getFollowers_count() {
            return followers_count;
        }

        public UserProfile getProfile() {
            return profile;
        }
    }
}
