/*
 * Returns one RetrofitService, built on the first call with 15-second connect and 30-second read
 * timeouts and reused after that. The method is synchronized, so concurrent first calls still
 * build it only once. Unlike RxRetrofit, its client adds no token header and its Gson has no
 * custom adapters.
 */
package com.example.am.common.retrofit;

import com.example.am.constant.AppConfig;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the RetrofitService of the older chain against AppConfig.HOST.
 */
public class AMRetrofit {
    private static RetrofitService service;

    public static synchronized RetrofitService createRetrofitService() {
        if (service == null) {
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .build();
            // Appending "/" gives Retrofit the slash-terminated base URL it requires, and the
            // relative "app/..." paths resolve against it.
            service = new Retrofit.Builder()
                    .baseUrl(AppConfig.HOST + "/")
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build()
                    .create(RetrofitService.class);
        }
        return service;
    }
}
