/*
 * Lazily created shared holder for one FacebookNewModel and one GoogleBean; each getter returns
 * null until its setter has run.
 */
package com.tallavex.virtualmakeovertool.helper;

import com.tallavex.virtualmakeovertool.models.FacebookNewModel;
import com.tallavex.virtualmakeovertool.models.GoogleBean;

public class SocialSingleton {

    public static SocialSingleton instance;
    private FacebookNewModel facebookNewModel;
    private GoogleBean googleModel;

    public static SocialSingleton getInstance() {
        // instance is public, so other code may clear it; the next call then builds a fresh, empty
        // holder.
        if (instance == null) {
            instance = new SocialSingleton();
        }
        return instance;
    }

    public FacebookNewModel getFacebookNewModel() {
        return facebookNewModel;
    }

    public GoogleBean getGoogleModel() {
        return googleModel;
    }

    public void setFacebookNewModel(FacebookNewModel facebookNewModel) {
        this.facebookNewModel = facebookNewModel;
    }

    public void setGoogleModel(GoogleBean googleModel) {
        this.googleModel = googleModel;
    }
}
