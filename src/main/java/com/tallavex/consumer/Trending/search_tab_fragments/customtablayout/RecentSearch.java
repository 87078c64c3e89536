package com.tallavex.consumer.Trending.search_tab_fragments.customtablayout;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.tallavex.model.UserProfile;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * One entry of the popular list (getPopularList) or of the user's recent_searches: a hashtag, whose
 * keyword is the tag, or a user ("user"), whose keyword is the person's name and whose id and
 * profile come with it.
 */
public class RecentSearch {
    @SerializedName("type")
    private String type;
    @SerializedName("keyword")
    private String keyword;
    @SerializedName("user_id")
    private String userId;
    @SerializedName("profile")
    private UserProfile profile;

    public static ArrayList<RecentSearch> arrayRecentSearchFromData(String str) {
        return new Gson().fromJson(str, new TypeToken<ArrayList<RecentSearch>>() {
        }.getType());
    }

    public String getType() {
        return type;
    }

    public String getKeyword() {
        return keyword;
    }

    public String getUserId() {
        return userId;
    }

    public UserProfile getProfile() {
        return profile;
    }
}
