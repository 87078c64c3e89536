/*
 * Builds a JSON body from a product type and a device id. The type loses every hyphen, so "a-b-c"
 * becomes "abc".
 */
package com.tallavex.virtualmakeovertool.models;

import com.google.gson.Gson;

public class SaveProductAndLookTypeVisitCountModel {

    private String product_type;
    private String deviceId;

    public SaveProductAndLookTypeVisitCountModel(String id, String deviceId) {
        this.product_type = id.replace("-", "");
        this.deviceId = deviceId;
    }

    public String toString() {
        return new Gson().toJson(this);
    }
}
