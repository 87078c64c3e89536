package com.tallavex.virtualmakeovertool.models;

import com.google.gson.annotations.SerializedName;

/**
 * A Google account (the Google userinfo fields) that SocialSingleton hands to NewCreateProfile for
 * a Google sign-in, and that goes to loginEmailMissingCase as Gson JSON. Nothing in the app signs
 * in with Google, so nothing sets one yet.
 */
public class GoogleBean {

    @SerializedName("name")
    private String name;
    @SerializedName("email")
    private String email;
    @SerializedName("verified_email")
    private boolean verified_email;
    @SerializedName("picture")
    private String picture;

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public boolean isVerified_email() {
        return verified_email;
    }

    public String getPicture() {
        return picture;
    }
}
