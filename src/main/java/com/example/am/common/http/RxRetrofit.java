package com.example.am.common.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.example.am.application.App;
import com.example.am.constant.AppConfig;
import com.example.am.model.CommonResponse;
import com.example.am.model.LoginInfo;
import com.example.am.util.CommonResponseDeserializer;
import com.example.am.util.UserUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The Retrofit behind getService(). The base URL is AppConfig.HOST; the login token, when there is
 * one, goes with every request as the "token" header.
 */
public class RxRetrofit {
    /**
     * volatile, so a thread that sees a non-null instance in the unlocked check also sees a fully
     * built service.
     */
    private static volatile RxRetrofit instance;
    private final ApiService service;

    private RxRetrofit() {
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(CommonResponse.class, new CommonResponseDeserializer())
                .create();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(AppConfig.HOST + "/")
                .client(createClient())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
        service = retrofit.create(ApiService.class);
    }

    public static RxRetrofit getInstance() {
        // Double-checked locking: the unlocked test skips the lock once the instance exists, and
        // the locked test stops two threads that both saw null from building two instances.
        if (instance == null) {
            synchronized (RxRetrofit.class) {
                if (instance == null) {
                    instance = new RxRetrofit();
                }
            }
        }
        return instance;
    }

    public ApiService getService() {
        return service;
    }

    static OkHttpClient createClient() {
        return new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .addInterceptor(chain -> {
                    Request request = chain.request();
                    // Login info is read on every request, not when the client is built, so a
                    // token saved at login or cleared at logout takes effect on the next call. An
                    // empty token sends no header.
                    LoginInfo loginInfo = UserUtils.getLoginInfo();
                    if (loginInfo != null && !TextUtils.isEmpty(loginInfo.getToken())) {
                        request = request.newBuilder().header("token", loginInfo.getToken()).build();
                    }
                    return chain.proceed(request);
                })
                .build();
    }

    static boolean isNetworkConnected() {
        ConnectivityManager manager = (ConnectivityManager) App.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager counts as no network, so the transformer then fails with
        // NetworkErrorException.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Runs the request on io and delivers on the main thread. A CommonResponse whose success is not
     * 1 becomes a BaseException carrying the server's code and message; no network at all becomes
     * a NetworkErrorException.
     */
    public static class CommonTransformer<T> implements ObservableTransformer<T, T> {
        @Override
        public ObservableSource<T> apply(Observable<T> upstream) {
            // This check runs when compose applies the transformer, not at subscription. An
            // Observable composed while offline therefore errors even if the network comes back
            // before it is subscribed.
            if (!isNetworkConnected()) {
                return Observable.<T>error(new NetworkErrorException()).observeOn(AndroidSchedulers.mainThread());
            }
            return upstream.map(t -> {
                // Values that are not a CommonResponse pass through unchanged. A CommonResponse
                // with success 0, for example, is thrown inside map, and RxJava delivers that
                // exception to onError.
                if (t instanceof CommonResponse && ((CommonResponse) t).getSuccess() != 1) {
                    CommonResponse response = (CommonResponse) t;
                    // Keeps one lazily built Retrofit ApiService. Its Gson parses CommonResponse
                    // through CommonResponseDeserializer, and its OkHttp client adds the token to
                    // each call. Callers compose CommonTransformer onto an ApiService Observable
                    // to run the work on io and deliver on the main thread. The transformer also
                    // turns an unsuccessful CommonResponse or a missing network into errors that
                    // BaseObserver.toBaseException already recognises.
                    throw new BaseException(response.getCode(), response.getMessage());
                }
                return t;
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
        }
    }
}
