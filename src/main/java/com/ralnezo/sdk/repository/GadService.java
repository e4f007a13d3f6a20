package com.ralnezo.sdk.repository;

import com.ralnezo.sdk.model.AdvertisementJoinResponse;
import com.ralnezo.sdk.model.AdvertisementResponse;
import com.ralnezo.sdk.model.GadResponse;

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

    @FormUrlEncoded
    @POST("advertisements/{key}/join")
    Call<AdvertisementJoinResponse> checkJoin(@Path("key") String adKey, @Field("info") String info, @Field("version") String version);

    @FormUrlEncoded
    @POST("advertisements/{key}/complete")
    Call<GadResponse> requestComplete(@Path("key") String adKey, @Field("info") String info);

    @Multipart
    @POST("advertisements/{key}/missions")
    Call<GadResponse> submitMission(@Path("key") String adKey, @Part("contents") RequestBody contents, @Part MultipartBody.Part... uploads);
}
