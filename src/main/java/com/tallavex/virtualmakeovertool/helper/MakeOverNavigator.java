package com.tallavex.virtualmakeovertool.helper;

import android.content.Context;
import android.graphics.BitmapFactory;

import com.google.gson.Gson;
import com.tallavex.virtualmakeovertool.apis.FaceLandMarksAPI;
import com.tallavex.virtualmakeovertool.listener.OnFaceDetectedListener;
import com.tallavex.virtualmakeovertool.models.facelandmarks.FaceLandMarks;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Sends the cropped photo (the external cache file "temp") to the face landmark service and hands
 * the 68 landmarks to the listener on the main thread. The landmarks as the service sent them are
 * kept (FaceLandMarks.saveOriginalLandMrksJson) for the landmark editor's reset.
 */
public class MakeOverNavigator {

    /**
     * The landmark service.
     */
    public static final String LANDMARKS_URL = "https://landmarks.example/";

    private static FaceLandMarksAPI api;

    private static FaceLandMarksAPI getApi() {
        if (api == null) {
            api = new Retrofit.Builder().baseUrl(LANDMARKS_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build().create(FaceLandMarksAPI.class);
        }
        return api;
    }

    /**
     * A failed connection reaches the listener with its exception; an answer without landmarks
     * (no face found) with null.
     */
    public static void navigate(Context context, final OnFaceDetectedListener listener) {
        File photo = new File(context.getExternalCacheDir(), "temp");
        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(photo.getPath(), size);
        MultipartBody.Part image = MultipartBody.Part.createFormData("image", photo.getName(),
                RequestBody.create(MediaType.parse("image/jpeg"), photo));
        MultipartBody.Part params = MultipartBody.Part.createFormData("params",
                "{\"width\":" + size.outWidth + ",\"height\":" + size.outHeight + "}");
        getApi().upload(image, params).enqueue(new Callback<FaceLandMarks>() {
            @Override
            public void onResponse(Call<FaceLandMarks> call, Response<FaceLandMarks> response) {
                FaceLandMarks landMarks = response.body();
                if (landMarks == null || landMarks.getFace() == null) {
                    listener.onFailed(null);
                    return;
                }
                FaceLandMarks.saveOriginalLandMrksJson(new Gson().toJson(landMarks));
                listener.onSuccess(landMarks);
            }

            @Override
            public void onFailure(Call<FaceLandMarks> call, Throwable error) {
                listener.onFailed(error);
            }
        });
    }
}
