/*
 * Retrofit interface for the YouTube Data API: BASE_URL is the root, and getVideoInfo sends part,
 * id and key as query parameters to v3/videos.
 */
package com.tallavex.virtualmakeovertool.apis;

import com.tallavex.virtualmakeovertool.models.YouTubeDescriptionModel;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface YoutubeApi {
    String BASE_URL = "https://www.googleapis.com/youtube/";

    @GET("v3/videos")
    Call<YouTubeDescriptionModel> getVideoInfo(@Query("part") String part, @Query("id") String videoId, @Query("key") String key);
}
