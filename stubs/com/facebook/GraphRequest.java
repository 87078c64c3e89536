/*
 * Stand-in for com.facebook.GraphRequest of the Facebook SDK (a sign-in service no registry serves
 * for this build): the Graph "me" request. It keeps the members the app calls: newMeRequest,
 * GraphJSONObjectCallback, setParameters and executeAsync.
 */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answers from the stand-in's account (StandInAccount) instead of graph.facebook.com: the profile
 * JSON when the token is that account's, else null. As Graph does, a "fields" parameter limits the
 * answer to the named fields ("picture.type(large)" names picture).
 */
public class GraphRequest {

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    /**
     * The callback runs on the main thread, as with the real SDK.
     */
    public void executeAsync() {
        JSONObject answer = null;
        try {
            JSONObject profile = StandInAccount.profile();
            if (profile != null && accessToken != null
                    && StandInAccount.tokenFor(profile.getString("id")).equals(accessToken.getToken()))
                answer = select(profile, parameters.getString("fields"));
        } catch (FacebookException | JSONException e) {
            answer = null;
        }
        final JSONObject object = answer;
        new Handler(Looper.getMainLooper()).post(() -> callback.onCompleted(object, new GraphResponse()));
    }

    private static JSONObject select(JSONObject profile, String fields) throws JSONException {
        if (fields == null)
            return profile;
        JSONObject selected = new JSONObject().put("id", profile.get("id"));
        for (String field : fields.split(",")) {
            String name = field.split("[.{]")[0].trim();
            if (profile.has(name))
                selected.put(name, profile.get(name));
        }
        return selected;
    }
}
