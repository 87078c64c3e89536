package com.tallavex.virtualmakeovertool.models;

import com.google.gson.annotations.SerializedName;

/**
 * The Facebook account of a Facebook sign-in, from the Graph "me" answer: IntroActivity builds it,
 * SocialSingleton holds it, and EmailAfterFacebook and NewCreateProfile read it and send it as
 * Gson JSON (loginFacebook, loginEmailMissingCase). email and profilePic are null when Facebook
 * gave none.
 */
public class FacebookNewModel {

    @SerializedName("id")
    private String id;
    @SerializedName("first_name")
    private String first_name;
    @SerializedName("last_name")
    private String last_name;
    @SerializedName("email")
    private String email;
    @SerializedName("gender")
    private String gender;
    @SerializedName("profile_pic")
    private String profilePic;

    public FacebookNewModel(String id, String first_name, String last_name, String email, String gender, String profilePic) {
        this.id = id;
        this.first_name = first_name;
        this.last_name = last_name;
        this.email = email;
        this.gender = gender;
        this.profilePic = profilePic;
    }

    public String getFirst_name() {
        return first_name;
    }

    public String getLast_name() {
        return last_name;
    }

    public String getEmail() {
        return email;
    }

    public String getGender() {
        return gender;
    }

    public String getProfilePic() {
        return profilePic;
    }
}
