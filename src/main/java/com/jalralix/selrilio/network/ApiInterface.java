/*
 * Declares the Retrofit endpoints the app calls, each a form-encoded POST whose path is resolved
 * against the Retrofit instance's base URL and whose body is converted into the named response
 * type. Frames are browsed in three steps: category list, then subcategories by cat_id, then frame
 * pages by the sub_id those return. Songs go from category list to song pages by cat_id. Each
 * method only builds a Call; nothing is sent until it is executed or enqueued. Retrofit leaves a
 * field out of the form body when its argument is null.
 */
package com.jalralix.selrilio.network;

import com.google.gson.JsonObject;
import com.jalralix.selrilio.network.response.FrameCategoryResponse;
import com.jalralix.selrilio.network.response.FrameResponse;
import com.jalralix.selrilio.network.response.FrameSubCategoryResponse;
import com.jalralix.selrilio.network.response.SongCategoryResponse;
import com.jalralix.selrilio.network.response.SongResponse;
import com.jalralix.selrilio.network.response.TokenResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * The portrait, square and song groups mirror each other, so a new frame shape means adding the
 * same five methods with its own paths.
 */
public interface ApiInterface {

    /**
     * Registers the device with its package name, Android id and GCM id; TokenResponse carries
     * only status and message.
     */
    @FormUrlEncoded
    @POST("token/formate/json/")
    Call<TokenResponse> sendToken(@Field("package_name") String packageName,
                                  @Field("android_id") String androidId,
                                  @Field("gcm_id") String gcmId);

    /**
     * Returns the raw JsonObject, so callers must read the fields by key themselves.
     */
    @FormUrlEncoded
    @POST("adsAll/formate/json/")
    Call<JsonObject> moreApps(@Field("package_name") String packageName);

    //portrait
    @FormUrlEncoded
    @Headers({
            "Accept: application/json",
            "Content-Type: application/json"
    })
    @POST("portraitFrameCategory/formate/json/")
    Call<FrameCategoryResponse> getPortraitFrameCategory(@Field("package_name") String packageName);

    /**
     * First page of portrait frames for a sub_id taken from a FrameSubCategory; offset is sent as
     * text, so callers convert page positions to strings.
     */
    @FormUrlEncoded
    @POST("portraitFrameSubCategoryByData/formate/json/")
    Call<FrameResponse> getPortraitFrameCategoryById(@Field("sub_id") String sub_id,
                                                     @Field("offset") String offset,
                                                     @Field("package_name") String packageName);

    /**
     * Later pages for the same sub_id, with the same three fields as the first-page call.
     */
    @FormUrlEncoded
    @POST("portraitFrameCategoryByIdMore/formate/json/")
    Call<FrameResponse> getPortraitFrameCategoryByIdMore(@Field("sub_id") String sub_id,
                                                         @Field("offset") String offset,
                                                         @Field("package_name") String packageName);

    /**
     * Lists the subcategories under a cat_id from FrameCategory; their sub_id values feed the
     * frame page calls.
     */
    @FormUrlEncoded
    @POST("portraitSubFrameCategory/formate/json/")
    Call<FrameSubCategoryResponse> getPortraitFrameSubCategoryById(@Field("cat_id") String cat_id,
                                                                   @Field("package_name") String packageName);

    /**
     * Sends frame_id from a Frame; the reply is left as an untyped JsonObject.
     */
    @FormUrlEncoded
    @POST("portraitDownloadBSWN/formate/json/")
    Call<JsonObject> portraitDownload(@Field("package_name") String packageName,
                                      @Field("frame_id") String frameId);

    //square
    @FormUrlEncoded
    @Headers({
            "Accept: application/json",
            "Content-Type: application/json"
    })
    @POST("squareFrameCategory/formate/json/")
    Call<FrameCategoryResponse> getSquareFrameCategory(@Field("package_name") String packageName);

    /**
     * Square counterpart of the portrait first-page call, with the same fields and FrameResponse
     * shape.
     */
    @FormUrlEncoded
    @POST("squareFrameSubCategoryByData/formate/json/")
    Call<FrameResponse> getSquareFrameCategoryById(@Field("sub_id") String sub_id,
                                                   @Field("offset") String offset,
                                                   @Field("package_name") String packageName);

    /**
     * Square counterpart of the portrait next-page call.
     */
    @FormUrlEncoded
    @POST("squareFrameCategoryByIdMore/formate/json/")
    Call<FrameResponse> getSquareFrameCategoryByIdMore(@Field("sub_id") String sub_id,
                                                       @Field("offset") String offset,
                                                       @Field("package_name") String packageName);

    /**
     * Square counterpart of the portrait subcategory lookup, keyed by cat_id.
     */
    @FormUrlEncoded
    @POST("squareSubFrameCategory/formate/json/")
    Call<FrameSubCategoryResponse> getSquareFrameSubCategoryById(@Field("cat_id") String cat_id,
                                                                 @Field("package_name") String packageName);

    /**
     * Square counterpart of the portrait download call.
     */
    @FormUrlEncoded
    @POST("squareDownloadBSWN/formate/json/")
    Call<JsonObject> squareDownload(@Field("package_name") String packageName,
                                    @Field("frame_id") String frameId);

    //song

    @FormUrlEncoded
    @Headers({
            "Accept: application/json",
            "Content-Type: application/json"
    })
    @POST("BSWNCategory/formate/json/")
    Call<SongCategoryResponse> getAllCategory(@Field("package_name") String packageName);

    /**
     * Unlike the frame calls, the song page calls send no package_name, only cat_id and offset.
     */
    @FormUrlEncoded
    @POST("BSWNCategorySong/formate/json/")
    Call<SongResponse> getAllCategoryByID(@Field("cat_id") String cat_id,
                                          @Field("offset") String offset);

    /**
     * Further song pages for the same cat_id, read into the same SongResponse model.
     */
    @FormUrlEncoded
    @POST("BSWNCategoryMoreSong/formate/json/")
    Call<SongResponse> getAllCategoryByIDMoreData(@Field("cat_id") String cat_id,
                                                  @Field("offset") String offset);

}
