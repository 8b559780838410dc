/*
 * Declares the server endpoints as Retrofit methods. Each call returns a cold RxJava Observable
 * that sends its request only when subscribed, once per subscription. Paths have no leading slash,
 * so they resolve under the path of the Retrofit base URL. Every endpoint except getRemoteVersion
 * is a POST whose answer is parsed as a CommonResponse with the payload type given as its type
 * argument. A non-2xx status or a network failure arrives through onError rather than as a
 * CommonResponse.
 */
package com.example.am.common.http;

import com.example.am.model.AddClerkRequestBody;
import com.example.am.model.AddStoreWithAlipayRequestBody;
import com.example.am.model.AliAuthPayRequestBody;
import com.example.am.model.AliAuthPayResponseBody;
import com.example.am.model.AlipayQrRequestBody;
import com.example.am.model.AlipayQrResponseBody;
import com.example.am.model.AlipayQrcodeRequestBody;
import com.example.am.model.AlipayQrcodeResponseBody;
import com.example.am.model.AlipayQueryRequestBody;
import com.example.am.model.AlipayQueryResponseBody;
import com.example.am.model.ApplyPassRequestBody;
import com.example.am.model.AssistantReward;
import com.example.am.model.AssistantRewardRequestBody;
import com.example.am.model.AuthCodeRequestBody;
import com.example.am.model.BindAliasRequestBody;
import com.example.am.model.BindStoreRequestBody;
import com.example.am.model.ChannelCodeResponseBody;
import com.example.am.model.ClerkInfo;
import com.example.am.model.ClerkRequestBody;
import com.example.am.model.CollectMessageRequestBody;
import com.example.am.model.CollectMessageResponseBody;
import com.example.am.model.CollectPassRequestBody;
import com.example.am.model.CollectPassResponseBody;
import com.example.am.model.CollectionSumInfo;
import com.example.am.model.CommonResponse;
import com.example.am.model.FileInfo;
import com.example.am.model.GetRewardResponseBody;
import com.example.am.model.GetStoreListRequestBody;
import com.example.am.model.HomeNoticeRequestBody;
import com.example.am.model.HomeNoticeResponseBody;
import com.example.am.model.HuabaiStage;
import com.example.am.model.JuheInfoResponseBody;
import com.example.am.model.LastTrade;
import com.example.am.model.LastTradeRequestBody;
import com.example.am.model.LoginCodeResponseBody;
import com.example.am.model.LoginInfo;
import com.example.am.model.LoginRequestBody;
import com.example.am.model.ManageCenterHeaderRequestBody;
import com.example.am.model.ManageCenterRedPackageBonus;
import com.example.am.model.MessageCenterRequestBody;
import com.example.am.model.MessageCenterResponseBody;
import com.example.am.model.Order;
import com.example.am.model.OrderDetail;
import com.example.am.model.OrderDetailRequestBody;
import com.example.am.model.OrderRequestBody;
import com.example.am.model.Province;
import com.example.am.model.QueryOrderRequestBody;
import com.example.am.model.QueryOrderResponseBody;
import com.example.am.model.ReadNoticeRequestBody;
import com.example.am.model.RedPackageCountResponseBody;
import com.example.am.model.RefundAuthCodeRequestBody;
import com.example.am.model.RefundAuthCodeResponseBody;
import com.example.am.model.RefundRequestBody;
import com.example.am.model.RefundResponseBody;
import com.example.am.model.RegisterInfoRequestBody;
import com.example.am.model.RegisterQueryRequestBody;
import com.example.am.model.RegisterQueryResponseBody;
import com.example.am.model.RegisterRequestBody;
import com.example.am.model.RegisterResponseBody;
import com.example.am.model.SaigeResponseBody;
import com.example.am.model.ScanpayRequestBody;
import com.example.am.model.ScanpayResponseBody;
import com.example.am.model.ShareBenefitResponseBody;
import com.example.am.model.StoreById;
import com.example.am.model.TriplicateFormRequestBody;
import com.example.am.model.UpdateAppInfo;
import com.example.am.model.UpdatePasswordRequestBody;
import com.example.am.model.UpdatePhoneRequestBody;
import com.example.am.model.UpdateRegisterRequestBody;
import com.example.am.model.VendorResult;

import java.util.List;

import io.reactivex.Observable;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Url;

/**
 * The API the screens call through RxRetrofit. Requests are JSON bodies, answers CommonResponse
 * envelopes.
 */
public interface ApiService {
    /**
     * The payload is a String, as it is for addStoreWithAlipay, applyPass, bindAlias, bindStore,
     * readNotice, setPassword, updateClerk, updatePassword, updatePhone and uploadTriplicateForm.
     */
    @POST("api/addClerk")
    Observable<CommonResponse<String>> addClerk(@Body AddClerkRequestBody body);

    @POST("api/addStoreWithAlipay")
    Observable<CommonResponse<String>> addStoreWithAlipay(@Body AddStoreWithAlipayRequestBody body);

    @POST("api/aliAuthPay")
    Observable<CommonResponse<AliAuthPayResponseBody>> aliAuthPay(@Body AliAuthPayRequestBody body);

    /**
     * alipayQr and alipayQrcode are separate paths with separate request and response types, so
     * their bodies cannot be swapped.
     */
    @POST("api/alipayQr")
    Observable<CommonResponse<AlipayQrResponseBody>> alipayQr(@Body AlipayQrRequestBody body);

    @POST("api/alipayQrcode")
    Observable<CommonResponse<AlipayQrcodeResponseBody>> alipayQrcode(@Body AlipayQrcodeRequestBody body);

    @POST("api/alipayquery")
    Observable<CommonResponse<AlipayQueryResponseBody>> alipayquery(@Body AlipayQueryRequestBody body);

    @POST("api/applyPass")
    Observable<CommonResponse<String>> applyPass(@Body ApplyPassRequestBody body);

    @POST("api/assistantReward")
    Observable<CommonResponse<AssistantReward>> assistantReward(@Body AssistantRewardRequestBody body);

    @POST("api/bindAlias")
    Observable<CommonResponse<String>> bindAlias(@Body BindAliasRequestBody body);

    @POST("api/bindStore")
    Observable<CommonResponse<String>> bindStore(@Body BindStoreRequestBody body);

    /**
     * Takes a raw okhttp RequestBody, as do getJuhe, getReward, getStoreById, isSaige,
     * setPassword, stageList and updateCollectAlipay. For these the caller builds the content and
     * media type itself, and no converter serializes it.
     */
    @POST("api/channelInfo")
    Observable<CommonResponse<ChannelCodeResponseBody>> channelInfo(@Body RequestBody body);

    @POST("api/clerkList")
    Observable<CommonResponse<List<ClerkInfo>>> clerkList(@Body ClerkRequestBody body);

    @POST("api/collectPass")
    Observable<CommonResponse<List<CollectPassResponseBody>>> collectPass(@Body CollectPassRequestBody body);

    @POST("api/createScanpay")
    Observable<CommonResponse<ScanpayResponseBody>> createScanpay(@Body ScanpayRequestBody body);

    @POST("api/getAuthCode")
    Observable<CommonResponse<LoginCodeResponseBody>> getAuthCode(@Body AuthCodeRequestBody body);

    @POST("api/getJuhe")
    Observable<CommonResponse<JuheInfoResponseBody>> getJuhe(@Body RequestBody body);

    /**
     * Has no parameters, so the POST goes out with an empty body.
     */
    @POST("api/getProvince")
    Observable<CommonResponse<List<Province>>> getProvince();

    @POST("api/getRefundAuthCode")
    Observable<CommonResponse<RefundAuthCodeResponseBody>> getRefundAuthCode(@Body RefundAuthCodeRequestBody body);

    @POST("api/getRegisterInfo")
    Observable<CommonResponse<VendorResult>> getRegisterInfo(@Body RegisterInfoRequestBody body);

    @POST("api/getReward")
    Observable<CommonResponse<GetRewardResponseBody>> getReward(@Body RequestBody body);

    @POST("api/getStoreById")
    Observable<CommonResponse<StoreById>> getStoreById(@Body RequestBody body);

    @POST("api/homeNotice")
    Observable<CommonResponse<List<HomeNoticeResponseBody>>> homeNotice(@Body HomeNoticeRequestBody body);

    @POST("api/isSaige")
    Observable<CommonResponse<SaigeResponseBody>> isSaige(@Body RequestBody body);

    @POST("api/lastReward")
    Observable<CommonResponse<List<LastTrade>>> lastReward(@Body LastTradeRequestBody body);

    @POST("api/login")
    Observable<CommonResponse<LoginInfo>> login(@Body LoginRequestBody body);

    @POST("api/manageCenterHeader")
    Observable<CommonResponse<List<CollectionSumInfo>>> manageCenterHeader(@Body ManageCenterHeaderRequestBody body);

    /**
     * Uses the same AssistantRewardRequestBody as assistantReward and redPackageCount, so one
     * request object fits all three calls.
     */
    @POST("api/manageRedPackage")
    Observable<CommonResponse<ManageCenterRedPackageBonus>> manageRedPackage(@Body AssistantRewardRequestBody body);

    @POST("api/messageCenter")
    Observable<CommonResponse<List<MessageCenterResponseBody>>> messageCenter(@Body MessageCenterRequestBody body);

    @POST("api/orderDetail")
    Observable<CommonResponse<OrderDetail>> orderDetail(@Body OrderDetailRequestBody body);

    /**
     * Unlike the list endpoints, the payload here is a single Order object rather than a List.
     */
    @POST("api/orderList")
    Observable<CommonResponse<Order>> orderList(@Body OrderRequestBody body);

    @POST("api/queryOrder")
    Observable<CommonResponse<QueryOrderResponseBody>> queryOrder(@Body QueryOrderRequestBody body);

    @POST("api/readNotice")
    Observable<CommonResponse<String>> readNotice(@Body ReadNoticeRequestBody body);

    /**
     * Shares CollectMessageRequestBody with shareBenefit; the two differ in path and in the
     * element type of the returned list.
     */
    @POST("api/receiptlist")
    Observable<CommonResponse<List<CollectMessageResponseBody>>> receiptlist(@Body CollectMessageRequestBody body);

    @POST("api/redPackageCount")
    Observable<CommonResponse<RedPackageCountResponseBody>> redPackageCount(@Body AssistantRewardRequestBody body);

    @POST("api/refund")
    Observable<CommonResponse<RefundResponseBody>> refund(@Body RefundRequestBody body);

    @POST("api/register")
    Observable<CommonResponse<RegisterResponseBody>> register(@Body RegisterRequestBody body);

    @POST("api/registerQuery")
    Observable<CommonResponse<RegisterQueryResponseBody>> registerQuery(@Body RegisterQueryRequestBody body);

    @POST("api/setPassword")
    Observable<CommonResponse<String>> setPassword(@Body RequestBody body);

    @POST("api/shareBenefit")
    Observable<CommonResponse<List<ShareBenefitResponseBody>>> shareBenefit(@Body CollectMessageRequestBody body);

    @POST("api/stageList")
    Observable<CommonResponse<List<HuabaiStage>>> stageList(@Body RequestBody body);

    /**
     * storeList and storeListWithAlipay share their request and answer types and differ only in
     * path.
     */
    @POST("api/storeList")
    Observable<CommonResponse<List<LoginInfo.StoreInfo>>> storeList(@Body GetStoreListRequestBody body);

    @POST("api/storeListWithAlipay")
    Observable<CommonResponse<List<LoginInfo.StoreInfo>>> storeListWithAlipay(@Body GetStoreListRequestBody body);

    /**
     * Reuses AddClerkRequestBody from addClerk, so the same request object fits both calls.
     */
    @POST("api/updateClerk")
    Observable<CommonResponse<String>> updateClerk(@Body AddClerkRequestBody body);

    /**
     * Parses its payload as AlipayQueryResponseBody, the same type alipayquery returns.
     */
    @POST("api/updateCollectAlipay")
    Observable<CommonResponse<AlipayQueryResponseBody>> updateCollectAlipay(@Body RequestBody body);

    @POST("api/updatePassword")
    Observable<CommonResponse<String>> updatePassword(@Body UpdatePasswordRequestBody body);

    @POST("api/updatePhone")
    Observable<CommonResponse<String>> updatePhone(@Body UpdatePhoneRequestBody body);

    /**
     * Returns the same RegisterResponseBody payload as register.
     */
    @POST("api/updateRegister")
    Observable<CommonResponse<RegisterResponseBody>> updateRegister(@Body UpdateRegisterRequestBody body);

    @POST("api/uploadTriplicateForm")
    Observable<CommonResponse<String>> uploadTriplicateForm(@Body TriplicateFormRequestBody body);

    @Multipart
    @POST("api/uploadFile")
    Observable<CommonResponse<FileInfo>> uploadFile(@Part MultipartBody.Part file);

    @GET
    Observable<UpdateAppInfo> getRemoteVersion(@Url String url);
}
