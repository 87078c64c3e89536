package com.tallavex.consumer.Trending.search_tab_fragments.customtablayout;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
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
    private ProfileBean profile;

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

    public ProfileBean getProfile() {
        return profile;
    }

    public static class ProfileBean {
        @SerializedName("first_name")
        private String firstName;
        @SerializedName("last_name")
        private String lastName;
        @SerializedName("app_name")
        private String appName;
        @SerializedName("user_photo")
        private String userPhoto;

        public String getFirstName() {
            return firstName;
        }

        public String getLastName() {
            return lastName;
        }

        public String getAppName() {
            return appName;
        }

        public String getUserPhoto() {
            return userPhoto;
        }
    }
}
