/*
 * Turns a sub-post id, a device id and a look type into JSON through toString. The id loses every
 * hyphen, so it must not be null.
 */
package com.tallavex.virtualmakeovertool.models;

import com.google.gson.Gson;

public class SaveSubPostVisitCountModel {

    private String subPostId;
    private String deviceId;
    private String lookType;

    public SaveSubPostVisitCountModel(String id, String deviceId, String lookType) {
        this.subPostId = id.replace("-", "");
        this.deviceId = deviceId;
        this.lookType = lookType;
    }

    public String toString() {
        return new Gson().toJson(this);
    }
}
