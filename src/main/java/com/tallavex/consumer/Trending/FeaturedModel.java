/*
 * Gson-mapped entry that pairs a "title" with a "value" list of LookModel items. objectFromData
 * parses one such JSON object string, and Serializable lets an entry be put into an Intent or
 * Bundle.
 */
package com.tallavex.consumer.Trending;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.tallavex.virtualmakeovertool.models.LookModel;

import java.io.Serializable;
import java.util.List;

public class FeaturedModel implements Serializable {
    public static FeaturedModel objectFromData(String str) {

        return new Gson().fromJson(str, FeaturedModel.class);
    }

    @SerializedName("title")
    private String title;
    @SerializedName("value")
    private List<LookModel> value;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<LookModel> getValue() {
        return value;
    }

    public void setValue(List<LookModel> value) {
        this.value = value;
    }

}
