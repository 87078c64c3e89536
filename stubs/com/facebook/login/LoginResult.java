/*
 * Stand-in for com.facebook.login.LoginResult of the Facebook SDK (a sign-in service no registry
 * serves for this build): what a successful login hands its callback.
 */
package com.facebook.login;

import com.facebook.AccessToken;

public class LoginResult {

    private final AccessToken accessToken;

    LoginResult(AccessToken accessToken) {
        this.accessToken = accessToken;
    }

    public AccessToken getAccessToken() {
        return accessToken;
    }

    @Override
    public String toString() {
        return "LoginResult{" + accessToken + "}";
    }
}
