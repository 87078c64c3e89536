package com.tallavex.virtualmakeovertool.models;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tallavex.model.MyPojo;

import java.util.ArrayList;
import java.util.List;

/**
 * One answer of the getSignedUrl method: the pre-signed address to PUT the JPEG to, and the file
 * name that the profile or post then stores. The fields are those of MyPojo, which reads the
 * single-object answer; this class reads the array answer.
 */
public class GetSignedUrl extends MyPojo {

    /**
     * Parses the JSON array answer; the list is an ArrayList, as callers cast it.
     */
    public static List<GetSignedUrl> arrayGetSignedUrlFromData(String json) {
        return new Gson().fromJson(json, new TypeToken<ArrayList<GetSignedUrl>>() {
        }.getType());
    }
}
