/*
 * Part of the Facebook SDK stand-in (no such class in the real SDK): the account that the stand-in
 * signs in. Its profile comes from the system property facebook.profile, which holds the Graph
 * "me" JSON itself or names a file holding it, e.g.
 * {"id":"1001","first_name":"Ana","last_name":"Lee","email":"ana@mail.example","gender":"female",
 *  "picture":{"data":{"url":"https://images.example/fb/1001.jpg"}}} (email may be left out).
 */
package com.facebook;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public final class StandInAccount {

    private StandInAccount() {
    }

    /**
     * The profile of the account, or null when the setting is absent (nobody to sign in).
     *
     * @throws FacebookException when the setting is there but holds no readable profile
     */
    public static JSONObject profile() {
        String setting = System.getProperty("facebook.profile");
        if (setting == null || setting.trim().isEmpty())
            return null;
        try {
            String json = setting.trim().startsWith("{") ? setting
                    : new String(Files.readAllBytes(Paths.get(setting.trim())), StandardCharsets.UTF_8);
            JSONObject profile = new JSONObject(json);
            if (!profile.has("id"))
                throw new FacebookException("facebook.profile has no id");
            return profile;
        } catch (IOException | JSONException e) {
            throw new FacebookException("facebook.profile: " + e.getMessage());
        }
    }

    /**
     * The access token of the account with this Facebook id, as the backend stand-in reads it.
     */
    public static String tokenFor(String id) {
        return "fb-token-" + id;
    }
}
