/*
 * Retrofit interface that posts a multipart request with an image part and a params part to the
 * get68landmarks_default endpoint and parses the reply as FaceLandMarks.
 */
package com.tallavex.virtualmakeovertool.apis;

import com.tallavex.virtualmakeovertool.models.facelandmarks.FaceLandMarks;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public interface FaceLandMarksAPI {

    @Multipart
    @POST("get68landmarks_default")
    Call<FaceLandMarks> upload(
            @Part MultipartBody.Part image,
            @Part MultipartBody.Part params
    );

}
