/*
 * Declares the Retrofit endpoints the app posts to; each method returns a Call that sends nothing
 * until the caller enqueues or executes it. Every method sends form-encoded fields and gets back
 * either a Gson-mapped response class or a raw JsonObject. Song data has two levels: categories
 * first, then songs by cat_id. Portrait and square frames go three levels deep: cat_id leads to
 * sub_id, sub_id leads to peta_id, and sub_id or peta_id leads to paged frame lists. Story frames
 * use a single level, going from cat_id straight to the list.
 */
package com.dorbeLor.birthdaycards.network;

import com.dorbeLor.birthdaycards.network.response.FrameCategoryResponse;
import com.dorbeLor.birthdaycards.network.response.FramePetaCategoryResponse;
import com.dorbeLor.birthdaycards.network.response.FrameResponse;
import com.dorbeLor.birthdaycards.network.response.FrameSubCategoryResponse;
import com.dorbeLor.birthdaycards.network.response.SongCategoryResponse;
import com.dorbeLor.birthdaycards.network.response.SongResponse;
import com.dorbeLor.birthdaycards.network.response.StoryResponse;
import com.dorbeLor.birthdaycards.network.response.TokenResponse;
import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface ApiInterface {

    /**
     * Only this method and the other three top-level category calls add the Accept and
     * Content-Type headers; the body is still built from the package_name form field.
     */
    @FormUrlEncoded
    @Headers({
            "Accept: application/json",
            "Content-Type: application/json"
    })
    @POST("BSWNCategory/formate/json/")
    Call<SongCategoryResponse> getAllCategory(@Field("package_name") String package_name);

    /**
     * offset is a string field, so a caller paging through songs turns its position into text
     * before calling.
     */
    @FormUrlEncoded
    @POST("BSWNCategorySong/formate/json/")
    Call<SongResponse> getAllCategoryByID(@Field("cat_id") String cat_id, @Field("offset") String offset);

    /**
     * Takes the same cat_id and offset fields as getAllCategoryByID but posts to a separate path.
     */
    @FormUrlEncoded
    @POST("BSWNCategoryMoreSong/formate/json/")
    Call<SongResponse> getAllCategoryByIDMoreData(@Field("cat_id") String cat_id,@Field("offset") String offset);

    @FormUrlEncoded
    @Headers({
            "Accept: application/json",
            "Content-Type: application/json"
    })
    @POST("portraitFrameCategory/formate/json/")
    Call<FrameCategoryResponse> getPortraitFrameCategory(@Field("package_name") String package_name);

    /**
     * cat_id comes from a portrait FrameCategory, and the sub_id carried by FrameSubCategory is
     * what the peta and frame-list calls below take.
     */
    @FormUrlEncoded
    @POST("portraitSubFrameCategory/formate/json/")
    Call<FrameSubCategoryResponse> getPortraitFrameSubCategoryById(@Field("cat_id") String cat_id, @Field("package_name") String package_name);

    @FormUrlEncoded
    @POST("portraitPetaFrameCategory/formate/json/")
    Call<FramePetaCategoryResponse> getPortraitFramePetaCategoryById(@Field("sub_id") String sub_id,@Field("package_name") String package_name);

    /**
     * Shares its name with the two-field method above; Java tells them apart by parameter count,
     * and this one returns the frames under one peta_id.
     */
    @FormUrlEncoded
    @POST("portraitFramePetaCategoryByData/formate/json/")
    Call<FrameResponse> getPortraitFramePetaCategoryById(@Field("peta_id") String peta_id, @Field("offset") String offset, @Field("package_name") String package_name);

    @FormUrlEncoded
    @POST("portraitFrameSubCategoryByData/formate/json/")
    Call<FrameResponse> getPortraitFrameCategoryById(@Field("sub_id") String sub_id, @Field("offset") String offset, @Field("package_name") String package_name);

    /**
     * Returns a raw JsonObject, so callers read the reply by key rather than through a model
     * class.
     */
    @FormUrlEncoded
    @POST("portraitDownloadBSWN/formate/json/")
    Call<JsonObject> portraitDownload(@Field("package_name") String package_name, @Field("frame_id") String frame_id);

    @FormUrlEncoded
    @Headers({
            "Accept: application/json",
            "Content-Type: application/json"
    })
    @POST("storyFrameCategory/formate/json/")
    Call<FrameCategoryResponse> getStoryFrameCategory(@Field("package_name") String package_name);

    /**
     * Story frames come back as StoryResponse, whose entries add text, image and video fields to
     * the frame fields.
     */
    @FormUrlEncoded
    @POST("storyFrameCategoryByData/formate/json/")
    Call<StoryResponse> getStoryFrameCategoryById(@Field("cat_id") String cat_id, @Field("offset") String offset, @Field("package_name") String package_name);

    @FormUrlEncoded
    @POST("storyDownload/formate/json/")
    Call<JsonObject> storyDownload(@Field("package_name") String package_name, @Field("frame_id") String frame_id);

    @FormUrlEncoded
    @Headers({
            "Accept: application/json",
            "Content-Type: application/json"
    })
    @POST("squareFrameCategory/formate/json/")
    Call<FrameCategoryResponse> getSquareFrameCategory(@Field("package_name") String package_name);

    /**
     * The square calls mirror the portrait ones field for field and differ only in path.
     */
    @FormUrlEncoded
    @POST("squareFrameSubCategoryByData/formate/json/")
    Call<FrameResponse> getSquareFrameCategoryById(@Field("sub_id") String sub_id, @Field("offset") String offset, @Field("package_name") String package_name);

    @FormUrlEncoded
    @POST("squareSubFrameCategory/formate/json/")
    Call<FrameSubCategoryResponse> getSquareFrameSubCategoryById(@Field("cat_id") String cat_id, @Field("package_name") String package_name);

    @FormUrlEncoded
    @POST("squarePetaFrameCategory/formate/json/")
    Call<FramePetaCategoryResponse> getSquareFramePetaCategoryById(@Field("sub_id") String sub_id,@Field("package_name") String package_name);

    @FormUrlEncoded
    @POST("squareFramePetaCategoryByData/formate/json/")
    Call<FrameResponse> getSquareFramePetaCategoryById(@Field("peta_id") String peta_id, @Field("offset") String offset, @Field("package_name") String package_name);

    @FormUrlEncoded
    @POST("squareDownloadBSWN/formate/json/")
    Call<JsonObject> squareDownload(@Field("package_name") String package_name, @Field("frame_id") String frame_id);

    //Get More Apps and Ads List
    @FormUrlEncoded
    @POST("adsAll/formate/json/")
    Call<JsonObject> moreApps(@Field("package_name") String package_name);

    /**
     * Posts android_id and gcm_id together with the package name; a TokenResponse with a status
     * and a message comes back.
     */
    @FormUrlEncoded
    @POST("token/formate/json/")
    Call<TokenResponse> sendToken(@Field("package_name") String package_name, @Field("android_id") String android_id, @Field("gcm_id") String gcm_id);

}
