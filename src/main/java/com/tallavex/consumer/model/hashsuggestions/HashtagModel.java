package com.tallavex.consumer.model.hashsuggestions;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One page of hashtag suggestions: the keyword the server searched for (callers drop answers to
 * an older keyword) and the matching tags with the number of posts tagged with each.
 */
public class HashtagModel {
    @SerializedName("keyword")
    private String keyword;
    @SerializedName("value")
    private List<ValueBean> value;

    public static HashtagModel objectFromData(String str) {
        return new Gson().fromJson(str, HashtagModel.class);
    }

    public String getKeyword() {
        return keyword;
    }

    public List<ValueBean> getValue() {
        return value;
    }

    public static class ValueBean {
        @SerializedName("tag")
        private String tag;
        @SerializedName("post_tagged")
        private int post_tagged;

        public String getTag() {
            return tag;
        }

        public int getPost_tagged() {
            return post_tagged;
        }
    }
}
