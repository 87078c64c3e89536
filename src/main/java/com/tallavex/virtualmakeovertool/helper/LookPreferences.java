package com.tallavex.virtualmakeovertool.helper;

import android.content.Context;

import com.tallavex.virtualmakeovertool.utils.Utility;

/**
 * Remembers in the app's preferences what the user last chose in the makeover tool: the look
 * category, the look, the product type edited and the product picked for each type.
 */
public class LookPreferences {

    private static final String LAST_CATEGORY = "last_look_category";
    private static final String LAST_LOOK = "last_look";
    private static final String LAST_PRODUCT_TYPE = "last_product_type";
    private static final String SELECTED_PRODUCT = "selected_product_";

    public static void trackCategory(Context context, String category) {
        Utility.addPreferences(context, LAST_CATEGORY, category);
    }

    /**
     * The category is null when the look was not picked from a category list.
     */
    public static void trackLookSelection(Context context, String subPostId, String category) {
        Utility.addPreferences(context, LAST_LOOK, subPostId);
        if (category != null) {
            trackCategory(context, category);
        }
    }

    public static void saveSelectedLook(Context context, String productId, String productType) {
        Utility.addPreferences(context, SELECTED_PRODUCT + productType, productId);
    }

    public static void saveLastProductType(Context context, String productType) {
        Utility.addPreferences(context, LAST_PRODUCT_TYPE, productType);
    }
}
