/*
 * Declares the Retrofit endpoints: advertisement lookups and actions under advertisements/{key},
 * account lists and inquiries under account/, and the app's point unit at app. The paths are
 * relative, so they resolve against the base URL given to the builder.
 */
package com.ralnezo.sdk.repository;

import com.ralnezo.sdk.model.AdvertisementJoinResponse;
import com.ralnezo.sdk.model.AdvertisementResponse;
import com.ralnezo.sdk.model.GadResponse;
import com.ralnezo.sdk.model.JoinListResponse;
import com.ralnezo.sdk.model.MissionListResponse;
import com.ralnezo.sdk.model.PointUnitResponse;
import com.ralnezo.sdk.model.RewardListResponse;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;

/**
 * The Gad server API. GadRepository adds app_key and account to every request.
 */
public interface GadService {

    @GET("advertisements/{key}")
    Call<AdvertisementResponse> getAdvertisement(@Path("key") String adKey);

    /**
     * Sends info and version as form fields; Retrofit omits a field whose value is null.
     */
    @FormUrlEncoded
    @POST("advertisements/{key}/join")
    Call<AdvertisementJoinResponse> checkJoin(@Path("key") String adKey, @Field("info") String info, @Field("version") String version);

    @FormUrlEncoded
    @POST("advertisements/{key}/complete")
    Call<GadResponse> requestComplete(@Path("key") String adKey, @Field("info") String info);

    /**
     * The varargs part list lets a mission carry any number of uploads, none included.
     */
    @Multipart
    @POST("advertisements/{key}/missions")
    Call<GadResponse> submitMission(@Path("key") String adKey, @Part("contents") RequestBody contents, @Part MultipartBody.Part... uploads);

    @GET("account/joins")
    Call<JoinListResponse> getJoinList();

    @GET("account/missions")
    Call<MissionListResponse> getMissions();

    @GET("account/rewards")
    Call<RewardListResponse> getRewards();

    @Multipart
    @POST("account/inquiries")
    Call<GadResponse> inquire(@Part("ad_key") RequestBody adKey, @Part("content") RequestBody content, @Part MultipartBody.Part upload);

    /**
     * Shares the point-unit response type; the app key comes only from the interceptor's query
     * parameter.
     */
    @GET("app")
    Call<PointUnitResponse> getPointUnit();
}
