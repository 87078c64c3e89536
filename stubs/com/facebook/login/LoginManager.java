/*
 * Stand-in for com.facebook.login.LoginManager of the Facebook SDK (a sign-in service no registry
 * serves for this build). It keeps registerCallback, logInWithReadPermissions and logOut.
 */
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.StandInAccount;

import org.json.JSONObject;

import java.util.Collection;

/**
 * Signs in the stand-in's account (StandInAccount, the facebook.profile setting) as if the user
 * had agreed on Facebook's login screen: the current token becomes that account's and the
 * registered callback gets onSuccess. Without the setting the user is taken to have backed out
 * (onCancel); a setting that cannot be read gives onError. The callback runs on the main thread
 * after the call returns, as it would on returning from Facebook's screen.
 */
public class LoginManager {

    private static LoginManager instance;

    private FacebookCallback<LoginResult> callback;

    private LoginManager() {
    }

    public static LoginManager getInstance() {
        if (instance == null)
            instance = new LoginManager();
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        final FacebookCallback<LoginResult> callback = this.callback;
        new Handler(Looper.getMainLooper()).post(() -> {
            JSONObject profile;
            try {
                profile = StandInAccount.profile();
            } catch (FacebookException e) {
                if (callback != null)
                    callback.onError(e);
                return;
            }
            if (profile == null) {
                if (callback != null)
                    callback.onCancel();
                return;
            }
            AccessToken token = new AccessToken(StandInAccount.tokenFor(profile.optString("id")));
            AccessToken.setCurrentAccessToken(token);
            if (callback != null)
                callback.onSuccess(new LoginResult(token));
        });
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }
}
