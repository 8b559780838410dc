/*
 * Declares the older chain's endpoints as Retrofit methods. Each path is "app/" followed by the
 * method's own name, with no leading slash, so it resolves under the base URL AMRetrofit sets.
 * Each method returns an Observable of BaseResponse<String> created by
 * RxJava2CallAdapterFactory.create(). That Observable sends nothing until subscribed and runs the
 * call on the subscribing thread, so callers choose the scheduler. Every POST here form-encodes
 * its parameters except upLoadUserIcon and getAuthInfo.
 */
package com.example.am.common.retrofit;

import com.example.am.common.http.BaseResponse;

import io.reactivex.Observable;
import okhttp3.RequestBody;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Endpoints of the older chain. Each takes the AES-encrypted JSON payload as the form field "data"
 * and answers a BaseResponse whose data is a JSON string.
 */
public interface RetrofitService {
    @FormUrlEncoded
    @POST("app/doLogin")
    Observable<BaseResponse<String>> doLogin(@Field("data") String data);

    @FormUrlEncoded
    @POST("app/getPhoneCode")
    Observable<BaseResponse<String>> getPhoneCode(@Field("data") String data);

    @FormUrlEncoded
    @POST("app/alipayQr")
    Observable<BaseResponse<String>> alipayQr(@Field("data") String data);

    @FormUrlEncoded
    @POST("app/queryAlipayState")
    Observable<BaseResponse<String>> queryAlipayState(@Field("data") String data);

    /**
     * Takes one String even though HttpLoad.triplicateform takes two lists, so any list content
     * sent here has to be encoded into that string.
     */
    @FormUrlEncoded
    @POST("app/triplicateform")
    Observable<BaseResponse<String>> triplicateform(@Field("data") String data);

    /**
     * Not form-encoded. The caller's RequestBody is sent as the raw body, with its Content-Type
     * taken from that body, while data goes in the URL query string, which Retrofit URL-encodes.
     */
    @POST("app/upLoadUserIcon")
    Observable<BaseResponse<String>> upLoadUserIcon(@Body RequestBody body, @Query("data") String data);

    @FormUrlEncoded
    @POST("app/queryElectronics")
    Observable<BaseResponse<String>> queryElectronics(@Field("data") String data);

    @FormUrlEncoded
    @POST("app/activelist")
    Observable<BaseResponse<String>> activelist(@Field("data") String data);

    @FormUrlEncoded
    @POST("app/querybilllist")
    Observable<BaseResponse<String>> querybilllist(@Field("data") String data);

    @FormUrlEncoded
    @POST("app/mainSumInfo")
    Observable<BaseResponse<String>> mainSumInfo(@Field("data") String data);

    @FormUrlEncoded
    @POST("app/withdrawapply")
    Observable<BaseResponse<String>> withdrawapply(@Field("data") String data);

    @FormUrlEncoded
    @POST("app/queryapply")
    Observable<BaseResponse<String>> queryapply(@Field("data") String data);

    @FormUrlEncoded
    @POST("app/getpayoklist")
    Observable<BaseResponse<String>> getpayoklist(@Field("data") String data);

    /**
     * As with every form-encoded method here, the password travels inside the POST body field, not
     * the URL.
     */
    @FormUrlEncoded
    @POST("app/updatePassword")
    Observable<BaseResponse<String>> updatePassword(@Field("data") String data);

    @FormUrlEncoded
    @POST("app/changezfbacnt")
    Observable<BaseResponse<String>> changezfbacnt(@Field("data") String data);

    @FormUrlEncoded
    @POST("app/getrebatelist")
    Observable<BaseResponse<String>> getrebatelist(@Field("data") String data);

    @FormUrlEncoded
    @POST("app/getfqfinishedlist")
    Observable<BaseResponse<String>> getfqfinishedlist(@Field("data") String data);

    @FormUrlEncoded
    @POST("app/getSettlementList")
    Observable<BaseResponse<String>> getSettlementList(@Field("data") String data);

    @FormUrlEncoded
    @POST("app/querybilldetail")
    Observable<BaseResponse<String>> querybilldetail(@Field("data") String data);

    @FormUrlEncoded
    @POST("app/querybilldetail2")
    Observable<BaseResponse<String>> querybilldetail2(@Field("data") String data);

    @FormUrlEncoded
    @POST("app/offline_pc_pay")
    Observable<BaseResponse<String>> offline_pc_pay(@Field("data") String data);

    @FormUrlEncoded
    @POST("app/quality_firstupload")
    Observable<BaseResponse<String>> quality_firstupload(@Field("data") String data);

    @FormUrlEncoded
    @POST("app/checkCode")
    Observable<BaseResponse<String>> checkCode(@Field("data") String data);

    @FormUrlEncoded
    @POST("app/storeQuery")
    Observable<BaseResponse<String>> storeQuery(@Field("data") String data);

    @FormUrlEncoded
    @POST("app/storeList")
    Observable<BaseResponse<String>> storeList(@Field("data") String data);

    @FormUrlEncoded
    @POST("app/clerkList")
    Observable<BaseResponse<String>> clerkList(@Field("data") String data);

    @FormUrlEncoded
    @POST("app/addStore")
    Observable<BaseResponse<String>> addStore(@Field("data") String data);

    @FormUrlEncoded
    @POST("app/addClerk")
    Observable<BaseResponse<String>> addClerk(@Field("data") String data);

    @FormUrlEncoded
    @POST("app/updateClerk")
    Observable<BaseResponse<String>> updateClerk(@Field("data") String data);

    @FormUrlEncoded
    @POST("app/channel")
    Observable<BaseResponse<String>> channel(@Field("data") String data);

    @POST("app/getAuthInfo")
    Observable<BaseResponse<String>> getAuthInfo();

    @FormUrlEncoded
    @POST("app/getCenterInfo")
    Observable<BaseResponse<String>> getCenterInfo(@Field("data") String data);

    @FormUrlEncoded
    @POST("app/create_scanpay")
    Observable<BaseResponse<String>> create_scanpay(@Field("data") String data);

    @FormUrlEncoded
    @POST("app/getHuaBeiOrderList")
    Observable<BaseResponse<String>> getHuaBeiOrderList(@Field("data") String data);

    @FormUrlEncoded
    @POST("app/getHuaBeiOrderDetail")
    Observable<BaseResponse<String>> getHuaBeiOrderDetail(@Field("data") String data);

    @FormUrlEncoded
    @POST("app/getAwardlist")
    Observable<BaseResponse<String>> getAwardlist(@Field("data") String data);

    @FormUrlEncoded
    @POST("app/getrefundauthcode")
    Observable<BaseResponse<String>> getrefundauthcode(@Field("data") String data);

    @FormUrlEncoded
    @POST("app/salesrefund")
    Observable<BaseResponse<String>> salesrefund(@Field("data") String data);

    @FormUrlEncoded
    @POST("app/activitylist")
    Observable<BaseResponse<String>> activitylist(@Field("data") String data);

    @FormUrlEncoded
    @POST("app/appauth")
    Observable<BaseResponse<String>> appauth(@Field("data") String data);

    @FormUrlEncoded
    @POST("app/checkAppAuth")
    Observable<BaseResponse<String>> checkAppAuth(@Field("data") String data);

    @FormUrlEncoded
    @POST("app/propertydict")
    Observable<BaseResponse<String>> propertydict(@Field("data") String data);

    @FormUrlEncoded
    @POST("app/getSpecial")
    Observable<BaseResponse<String>> getSpecial(@Field("data") String data);

    @FormUrlEncoded
    @POST("app/aliauthpay")
    Observable<BaseResponse<String>> aliauthpay(@Field("data") String data);

    @FormUrlEncoded
    @POST("app/alipayquery")
    Observable<BaseResponse<String>> alipayquery(@Field("data") String data);

    @FormUrlEncoded
    @POST("app/lasttrade")
    Observable<BaseResponse<String>> lasttrade(@Field("data") String data);

    /**
     * HttpLoad.register carries a List of FileInfo, yet this endpoint declares only the data
     * string. Any file details therefore have to fit into it, since upLoadUserIcon is the only
     * method here that sends a RequestBody.
     */
    @FormUrlEncoded
    @POST("app/register")
    Observable<BaseResponse<String>> register(@Field("data") String data);

    /**
     * Has the same single-field shape as register.
     */
    @FormUrlEncoded
    @POST("app/updateRegister")
    Observable<BaseResponse<String>> updateRegister(@Field("data") String data);

    /**
     * No paging parameter is declared, so the month and paging values from
     * HttpLoad.simpleorderlist can only reach the server inside data.
     */
    @FormUrlEncoded
    @POST("app/simpleorderlist")
    Observable<BaseResponse<String>> simpleorderlist(@Field("data") String data);
}
