/*
 * Retrofit interface for POST endpoints relative to the base URL set in APIClientSwag. It covers a
 * category list, category and search video queries that share one script, and a form-encoded
 * download lookup by audio id.
 */
package com.talnedor.videomaker.birthdayvideomaker.Retrofit;

import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Headers;
import retrofit2.http.POST;

import unnamed.VideoListResponse;

public interface SwUserService {
    /**
     * Declares a JSON content type even though this call sends no body.
     */
    @Headers({"Accept: application/json",
            "Content-Type: application/json"})

    @POST("categoryList/formate/json/")
    Call<JsonObject> getAllCategory();

    @Headers({"Accept: application/json",
            "Content-Type: application/json"})
    @POST("getdatacategorywise1.php")
    Call<VideoListResponse> getCatVideo(@Body JsonObject jsonObject);

    /**
     * Same path and body type as getCatVideo; only the JSON object the caller builds differs
     * between the two queries.
     */
    @Headers({"Accept: application/json",
            "Content-Type: application/json"})
    @POST("getdatacategorywise1.php")
    Call<VideoListResponse> getSearchedVideo(@Body JsonObject jsonObject);

    /**
     * Sends audio_id as a URL-encoded form field instead of a JSON body.
     */
    @FormUrlEncoded
    @POST("downloadBSWN/formate/json/")
    Call<JsonObject> getDownload(@Field("audio_id") String audio_id);

}
