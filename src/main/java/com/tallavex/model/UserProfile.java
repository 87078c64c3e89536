package com.tallavex.model;

import com.google.gson.annotations.SerializedName;

/**
 * A user's profile as the server sends it inside search, activity and blocked-user results.
 */
public class UserProfile {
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
