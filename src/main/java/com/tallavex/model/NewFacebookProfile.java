/*
 * Gson model that maps the JSON keys "facebook", "email" and "profile" onto a FacebookNewModel, a
 * string and a CreateProfile.ProfileBean. The accessors only read and write those fields.
 */
package com.tallavex.model;

import com.google.gson.annotations.SerializedName;
import com.tallavex.virtualmakeovertool.models.CreateProfile;
import com.tallavex.virtualmakeovertool.models.FacebookNewModel;

public class NewFacebookProfile {

    @SerializedName("facebook")
    private FacebookNewModel facebookNewModel;

    @SerializedName("email")
    private String email;

    public FacebookNewModel getFacebookNewModel() {
        return facebookNewModel;
    }

    public void setFacebookNewModel(FacebookNewModel facebookNewModel) {
        this.facebookNewModel = facebookNewModel;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public CreateProfile.ProfileBean getProfile() {
        return profile;
    }

    public void setProfile(CreateProfile.ProfileBean profile) {
        this.profile = profile;
    }

    /**
     * The annotation, not the field's position, binds it to the "profile" key, so declaring it
     * after the accessors changes nothing for Gson.
     */
    @SerializedName("profile")
    private CreateProfile.ProfileBean profile;
}
