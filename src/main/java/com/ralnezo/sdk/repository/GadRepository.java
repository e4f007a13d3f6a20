/*
 * Builds one Retrofit GadService whose OkHttp client appends app_key and account query parameters
 * to each request, and wraps its calls so each answer lands in a fresh MutableLiveData through
 * postValue. checkJoin and loadPointUnit also record side effects: a join into the stored join set
 * and its LiveData mirror, the point unit into a volatile field. Stored string sets are copied
 * before any change and written back with apply. A non-2xx HTTP answer yields a null body, the
 * same null a network failure posts, so observers must check for null.
 */
package com.ralnezo.sdk.repository;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.ralnezo.sdk.model.Advertisement;
import com.ralnezo.sdk.model.AdvertisementJoinResponse;
import com.ralnezo.sdk.model.AdvertisementResponse;
import com.ralnezo.sdk.model.GadResponse;
import com.ralnezo.sdk.model.JoinListResponse;
import com.ralnezo.sdk.model.MissionListResponse;
import com.ralnezo.sdk.model.PointUnitResponse;
import com.ralnezo.sdk.model.RewardListResponse;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Talks to the Gad server and keeps the SDK's local state (local join list, hidden list, mission
 * progress) in SharedPreferences. Each server call returns a LiveData that receives the answer, or
 * null when the request failed.
 */
public class GadRepository {
    private static final String PREFERENCES_NAME = "gad_sdk";
    private static final String KEY_JOIN_LIST = "join_list";
    private static final String KEY_HIDDEN_LIST = "hidden_list";
    private static final String KEY_MISSION_PROGRESS = "mission_progress";

    private final String appKey;
    private final String account;
    private final SharedPreferences preferences;
    private final GadService service;

    /** The advertisement the open screens work on (detail, perform, mission). */
    private final MutableLiveData<Advertisement> currentAdvertisement = new MutableLiveData<>();
    /**
     * Mirrors the stored join set as a list; its order is HashSet order, not the order of joining.
     */
    private final MutableLiveData<List<String>> localJoinList = new MutableLiveData<>();
    /** The app's point unit, known once loadPointUnit has been answered. */
    private volatile String pointUnit;

    public GadRepository(Context context, String serverUrl, String appKey, String account) {
        this.appKey = appKey;
        this.account = account;
        preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        // Seeded with setValue, which LiveData allows only on the main thread, so the constructor
        // must run there; later updates use postValue.
        localJoinList.setValue(new ArrayList<>(preferences.getStringSet(KEY_JOIN_LIST, new HashSet<>())));

        // 모든 요청에 앱 키와 계정을 붙인다.
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(chain -> {
                    // Runs for every request of this client, so no GadService method declares
                    // app_key or account itself; the two are appended after any query the request
                    // already has.
                    HttpUrl url = chain.request().url().newBuilder()
                            .addQueryParameter("app_key", appKey)
                            .addQueryParameter("account", account)
                            .build();
                    return chain.proceed(chain.request().newBuilder().url(url).build());
                })
                .build();
        // Retrofit requires serverUrl to end with a slash, and the relative paths in GadService
        // resolve against it.
        service = new Retrofit.Builder()
                .baseUrl(serverUrl)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(GadService.class);
    }

    public String getAccount() {
        return account;
    }

    /**
     * The SDK can serve only with an app key and an account.
     */
    public boolean isValid() {
        // TextUtils.isEmpty treats null and empty alike, so either value missing makes this return
        // false.
        return !TextUtils.isEmpty(appKey) && !TextUtils.isEmpty(account);
    }

    //region 서버 요청
    public LiveData<AdvertisementResponse> getAdvertisement(String adKey) {
        return enqueue(service.getAdvertisement(adKey));
    }

    /**
     * A successful join (code 0, not yet rewarded) puts the ad into the local join list.
     */
    public LiveData<AdvertisementJoinResponse> checkJoin(String adKey, String info, String version) {
        MutableLiveData<AdvertisementJoinResponse> result = new MutableLiveData<>();
        service.checkJoin(adKey, info, version).enqueue(new Callback<AdvertisementJoinResponse>() {
            @Override
            public void onResponse(Call<AdvertisementJoinResponse> call, Response<AdvertisementJoinResponse> response) {
                AdvertisementJoinResponse body = response.body();
                // Status 1 is excluded because that join's reward was already given; a failed
                // answer or a non-zero code leaves the local list unchanged.
                if (body != null && body.getCode() == 0 && body.getJoin() != null && body.getJoin().getStatus() != 1) {
                    addToList(KEY_JOIN_LIST, adKey);
                }
                // The body is posted whether or not it was recorded, null included for a non-2xx
                // answer.
                result.postValue(body);
            }

            @Override
            public void onFailure(Call<AdvertisementJoinResponse> call, Throwable t) {
                result.postValue(null);
            }
        });
        return result;
    }

    public LiveData<GadResponse> requestComplete(String adKey, String info) {
        return enqueue(service.requestComplete(adKey, info));
    }

    public LiveData<GadResponse> submitMission(String adKey, String contents, MultipartBody.Part[] uploads) {
        // The contents become one plain-text multipart field next to the upload parts.
        RequestBody body = RequestBody.create(MediaType.parse("text/plain"), contents);
        return enqueue(service.submitMission(adKey, body, uploads));
    }

    public LiveData<JoinListResponse> getJoinList() {
        return enqueue(service.getJoinList());
    }

    public LiveData<MissionListResponse> getMissions() {
        return enqueue(service.getMissions());
    }

    public LiveData<RewardListResponse> getRewards() {
        return enqueue(service.getRewards());
    }

    /**
     * upload is the optional image part; Retrofit leaves a null part out.
     */
    public LiveData<GadResponse> inquire(String adKey, String content, MultipartBody.Part upload) {
        RequestBody key = RequestBody.create(MediaType.parse("text/plain"), adKey);
        RequestBody body = RequestBody.create(MediaType.parse("text/plain"), content);
        return enqueue(service.inquire(key, body, upload));
    }

    /**
     * A successful answer keeps the unit for getPointUnit.
     */
    public LiveData<PointUnitResponse> loadPointUnit() {
        MutableLiveData<PointUnitResponse> result = new MutableLiveData<>();
        service.getPointUnit().enqueue(new Callback<PointUnitResponse>() {
            @Override
            public void onResponse(Call<PointUnitResponse> call, Response<PointUnitResponse> response) {
                PointUnitResponse body = response.body();
                if (body != null && body.getCode() == 0) {
                    // The field is volatile, so getPointUnit on any thread sees the unit once it
                    // is written; a failed or non-zero answer keeps the previous value.
                    pointUnit = body.getPoint_unit();
                }
                result.postValue(body);
            }

            @Override
            public void onFailure(Call<PointUnitResponse> call, Throwable t) {
                result.postValue(null);
            }
        });
        return result;
    }

    /**
     * Null until loadPointUnit has been answered.
     */
    public String getPointUnit() {
        return pointUnit;
    }

    /**
     * Shared path for calls without side effects: the body, or null on failure, is posted, so a
     * caller cannot tell a network failure from a non-2xx answer.
     */
    private <T> LiveData<T> enqueue(Call<T> call) {
        MutableLiveData<T> result = new MutableLiveData<>();
        call.enqueue(new Callback<T>() {
            @Override
            public void onResponse(Call<T> call, Response<T> response) {
                result.postValue(response.body());
            }

            @Override
            public void onFailure(Call<T> call, Throwable t) {
                result.postValue(null);
            }
        });
        return result;
    }
    //endregion

    //region 로컬 상태
    public MutableLiveData<Advertisement> getCurrentAdvertisement() {
        // Handed out as MutableLiveData so callers can set the advertisement directly.
        return currentAdvertisement;
    }

    public LiveData<List<String>> getLocalJoinList() {
        return localJoinList;
    }

    /**
     * Ads completed on the device without the server are hidden from the offerwall.
     */
    public void addToHiddenList(String adKey) {
        addToList(KEY_HIDDEN_LIST, adKey);
    }

    /**
     * Shows the hidden ads in the offerwall again.
     */
    public void clearHiddenList() {
        // Removing the key empties the hidden set; a later addToList starts again from an empty
        // set.
        preferences.edit().remove(KEY_HIDDEN_LIST).apply();
    }

    public void setMissionInProgress(String adKey, boolean inProgress) {
        // A set from getStringSet must not be changed in place, so it is copied before adding or
        // removing; removing an absent key still rewrites the set.
        Set<String> progress = new HashSet<>(preferences.getStringSet(KEY_MISSION_PROGRESS, new HashSet<>()));
        if (inProgress) progress.add(adKey);
        else progress.remove(adKey);
        preferences.edit().putStringSet(KEY_MISSION_PROGRESS, progress).apply();
    }

    private void addToList(String name, String adKey) {
        Set<String> list = new HashSet<>(preferences.getStringSet(name, new HashSet<>()));
        list.add(adKey);
        preferences.edit().putStringSet(name, list).apply();
        // Only the join set has a LiveData mirror, and postValue lets this run from a callback
        // thread; adding a key already present rewrites the set and posts an equal list.
        if (KEY_JOIN_LIST.equals(name)) {
            localJoinList.postValue(new ArrayList<>(list));
        }
    }
    //endregion
}
