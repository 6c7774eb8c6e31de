/*
 * Retrofit service definition for the backend. Each method is a form-encoded POST to a path under
 * the client's base URL and returns a Call that the caller executes or enqueues.
 */
package com.talnedor.videomaker.birthdayvideomaker.network;

import com.talnedor.videomaker.birthdayvideomaker.network.response.ThemeCategoryResponse;
import com.talnedor.videomaker.birthdayvideomaker.network.response.ThemeResponse;
import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface ApiInterface {
    @FormUrlEncoded
    @POST("service/birthdayCategory/formate/json/")
    @Headers({"Accept: application/json", "Content-Type: application/json"})
    Call<ThemeCategoryResponse> getAllCategory(@Field("package_name") String name);

    /**
     * Both listing calls send cat_id and offset as strings and return ThemeResponse; they differ
     * only in endpoint path.
     */
    @FormUrlEncoded
    @POST("service/birthdaySong/formate/json/")
    Call<ThemeResponse> getAllCategoryByID(@Field("cat_id") String id, @Field("offset") String offset);

    @FormUrlEncoded
    @POST("service/birthdayMoreSong/formate/json/")
    Call<ThemeResponse> getAllCategoryByIDMoreData(@Field("cat_id") String id, @Field("offset") String offset);

    /**
     * The three counter calls send package_name and audio_id and return the raw JSON reply as a
     * Gson JsonObject.
     */
    @FormUrlEncoded
    @POST("service/bvmViews/formate/json/")
    Call<JsonObject> updateViews(@Field("package_name") String name, @Field("audio_id") String id);

    @FormUrlEncoded
    @POST("service/bvmSongDownload/formate/json/")
    Call<JsonObject> updateSongDownload(@Field("package_name") String name, @Field("audio_id") String id);

    @FormUrlEncoded
    @POST("service/bswnDownload/formate/json/")
    Call<JsonObject> updateDownload(@Field("package_name") String name, @Field("audio_id") String id);
}
