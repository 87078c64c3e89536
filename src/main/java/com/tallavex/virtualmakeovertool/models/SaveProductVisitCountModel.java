/*
 * Holds a product id, a product type and a device id, and toString turns them into JSON.
 */
package com.tallavex.virtualmakeovertool.models;

import com.google.gson.Gson;

public class SaveProductVisitCountModel {

    private String productId;
    private String productType;
    private String deviceId;

    /**
     * A null argument leaves its field null, and Gson leaves null fields out by default, so a null
     * productType drops that key. Only productId loses its hyphens.
     */
    public SaveProductVisitCountModel(String productId, String productType, String deviceId) {
        if (productId != null) {
            this.productId = productId.replace("-", "");
        }

        if (productType != null) {
            this.productType = productType;
        }

        if (deviceId != null) {
            this.deviceId = deviceId;
        }
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
