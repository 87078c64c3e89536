/*
 * Holds the category names in static state. parse builds them from a JSON array, setCategories
 * replaces them and deInit clears them, so getCategories returns null until parse or setCategories
 * has run.
 */
package com.tallavex.virtualmakeovertool.models;

import com.tallavex.virtualmakeovertool.datacontroller.MakeOverDataController;

import im.delight.android.ddp.MeteorSingleton;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class CategoriesNameModel {
    private static String[] categories;

    public static void deInit() {
        categories = null;
    }

    public static String[] getCategories() {
        return categories;
    }

    /**
     * Appends one null slot to the controller's loaded-looks list for each category, plus one for
     * a leading "Saved" entry when logged in. For example, ["X","Y"] while logged in gives Saved,
     * X, Y and appends three nulls. Malformed JSON throws in the JSONArray constructor, before
     * anything changes.
     */
    public static void parse(String response) throws JSONException {
        JSONArray categoryArray = new JSONArray(response);
        List<String> categoryList = new ArrayList<>();
        if (MeteorSingleton.getInstance().isLoggedIn()) {
            MakeOverDataController.getInstance().getLoadedLooks().add(null);
            categoryList.add("Saved");
        }
        for (int i = 0; i < categoryArray.length(); ++i) {
            categoryList.add(categoryArray.getString(i));
            MakeOverDataController.getInstance().getLoadedLooks().add(null);
        }
        CategoriesNameModel.categories = categoryList.toArray(new String[categoryList.size()]);

    }

    public static void setCategories(String[] categories) {
        CategoriesNameModel.categories = categories;
    }
}
