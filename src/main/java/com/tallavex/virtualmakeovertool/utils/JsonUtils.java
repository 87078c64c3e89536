package com.tallavex.virtualmakeovertool.utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the one parameter (JSON text) of the makeover tool's paged subscriptions: which product
 * type, how many documents the client already holds ("skip") and how many more it asks for
 * ("limit").
 */
public class JsonUtils {

    /**
     * getProductsByType for every layer count of the type.
     */
    public static String getProductsByTypeJson(String productType, int skip, int limit) {
        return page("product_type", productType, skip, limit).toString();
    }

    /**
     * getProductsByType for the products with exactly layersCount colour layers.
     */
    public static String getProductsByTypeJson(String productType, int skip, int limit, int layersCount) {
        JSONObject json = page("product_type", productType, skip, limit);
        try {
            json.put("layers_count", layersCount);
        } catch (JSONException e) {
            L.wtf(e);
        }
        return json.toString();
    }

    /**
     * getAllStyles of the product type.
     */
    public static String getAllStyles(String productTypeTitle, int skip, int limit) {
        return page("product_type_title", productTypeTitle, skip, limit).toString();
    }

    private static JSONObject page(String typeKey, String type, int skip, int limit) {
        JSONObject json = new JSONObject();
        try {
            json.put(typeKey, type);
            json.put("skip", skip);
            json.put("limit", limit);
        } catch (JSONException e) {
            L.wtf(e);
        }
        return json;
    }
}
