/*
 * Fires two remote method calls through the Meteor DDP singleton after login and stores what they
 * return. Product types go into the data controller, and look categories go to the category
 * model's parser. Each call runs only when a Meteor instance exists, the app is not the artist
 * app, and a user is logged in. Results arrive later through listener callbacks. postLogin
 * triggers both calls, but each checks its own guards, so either one may be skipped.
 */
package com.tallavex.virtualmakeovertool;

import android.util.Log;

import com.tallavex.virtualmakeovertool.datacontroller.MakeOverDataController;
import com.tallavex.virtualmakeovertool.models.CategoriesNameModel;
import com.tallavex.virtualmakeovertool.utils.L;

import im.delight.android.ddp.MeteorSingleton;
import im.delight.android.ddp.ResultListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class MakeOverTool {

    public static void callgetProductTypes() {
        //call only once per session
        if (MakeOverDataController.getInstance().getVisible_product_types() == null && MeteorSingleton.hasInstance() && !MeteorSingleton.getInstance().isArtistApp() && MeteorSingleton.getInstance().isLoggedIn()) {
            // Reached only while no product types are stored, which makes the call once per
            // session. A parse failure or a server error leaves the value null, so the next call
            // asks again.
            MeteorSingleton.getInstance().call("getProductTypes", new ResultListener() {
                @Override
                public void onSuccess(String jsonString) {
                    try {
                        JSONArray json = new JSONArray(jsonString);
                        List<String> list = new ArrayList<>();
                        for (int i = 0; i < json.length(); i++) {
                            list.add(json.getString(i));
                        }
                        // The list is stored only after every element is read, so a malformed
                        // entry leaves the controller's value untouched.
                        MakeOverDataController.getInstance().setVisible_product_types(list);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Logged even when parsing failed.
                    L.d(jsonString);
                }

                @Override
                public void onError(String error, String reason, String details) {
                }

            });
        }
    }

    /**
     * Fetches the look categories
     */
    public static void calllistLookType() {
        if (MeteorSingleton.hasInstance() && !MeteorSingleton.getInstance().isArtistApp() && MeteorSingleton.getInstance().isLoggedIn()) {
            MeteorSingleton.getInstance().call("listLookType", new ResultListener() {
                @Override
                public void onSuccess(String jsonString) {
                    try {
                        CategoriesNameModel.parse(jsonString);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Parse failures go through the same handler as server errors, so they are
                        // logged the same way.
                        onError(e.toString(), e.toString(), Log.getStackTraceString(e));
                    }
                }

                @Override
                public void onError(String error, String reason, String details) {
                    L.d("Unable to Fetch Categories, Error : " + error + " Reason : " + reason + " Details : " + details);
                }

            });
        }
    }

    /**
     * getProductTypes & listLookType
     */
    public static void postLogin() {
        callgetProductTypes();
        calllistLookType();

    }
}
