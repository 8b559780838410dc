/*
 * Passes every HttpLoad request straight to one HttpForRetrofit built from the listener given at
 * construction. The arguments go through unchanged and in the same order, and the handler adds no
 * checks, defaults or state of its own. A caller creates the handler, makes request calls, and may
 * later call cancel. Each call returns as soon as the delegate's method returns, and anything the
 * listener receives comes from the delegate. Most parameters are Strings and forwarding is by
 * position, so swapping two of them in a signature or in a forwarding call still compiles and
 * silently sends one value as the other.
 */
package com.example.am.common.http;

import com.example.am.model.FileInfo;

import java.util.List;

import okhttp3.RequestBody;

/**
 * Hands each request of AMHttpUtil to an HttpLoad that reports to the given listener.
 */
public class HttpHandler implements HttpLoad {
    /**
     * The one delegate for every call. It is set in the constructor and never replaced, so
     * cancel() acts on the same object that carried every earlier request from this handler.
     */
    private final HttpLoad httpLoad;

    /**
     * The listener is handed only to the delegate and the handler keeps no reference to it, so
     * using a different listener means building a new HttpHandler. A null listener is passed on
     * without a check.
     */
    public HttpHandler(HttpResponseListener listener) {
        httpLoad = new HttpForRetrofit(listener);
    }

    /**
     * userName, password and logintype reach the delegate exactly as given. The handler neither
     * trims nor validates them, so empty or null values are left to the delegate.
     */
    @Override
    public void doLogin(String userName, String password, String logintype, int flag) {
        httpLoad.doLogin(userName, password, logintype, flag);
    }

    @Override
    public void getPhoneCode(String authType, String phone, String vendorId, int flag) {
        httpLoad.getPhoneCode(authType, phone, vendorId, flag);
    }

    /**
     * The 23-argument alipayQr form. Here flag comes before passId, while every other request
     * method ends with flag, so a new parameter must keep passId after flag in both this signature
     * and the forwarding call.
     */
    @Override
    public void alipayQr(String subject, String clientPhone, String clientName, String billAmount, String fqAmount, String fqSourceAmount, String bcAmount, String serviceFee, String totalAmount, String fqSlnId, String fqSulotionDetailId, String fqLimit, String fqType, String fqNum, String rateIx, String vendorId, int storeId, String loginUserId, String createDate, String brand,String vehicleSn,int flag,String passId) {
        httpLoad.alipayQr(subject, clientPhone, clientName, billAmount, fqAmount, fqSourceAmount, bcAmount, serviceFee, totalAmount, fqSlnId, fqSulotionDetailId, fqLimit, fqType, fqNum, rateIx, vendorId, storeId, loginUserId, createDate, brand, vehicleSn, flag, passId);
    }

    /**
     * This form adds scene and authCode between vehicleSn and flag. Java picks the overload by
     * argument count and types, so a call with 25 arguments lands here and a call with 23 goes to
     * the form above.
     */
    @Override
    public void alipayQr(String subject, String clientPhone, String clientName, String billAmount, String fqAmount, String fqSourceAmount, String bcAmount, String serviceFee, String totalAmount, String fqSlnId, String fqSulotionDetailId, String fqLimit, String fqType, String fqNum, String rateIx, String vendorId, int storeId, String loginUserId, String createDate, String brand, String vehicleSn, String scene,String authCode,int flag,String passId) {
        httpLoad.alipayQr(subject, clientPhone, clientName, billAmount, fqAmount, fqSourceAmount, bcAmount, serviceFee, totalAmount, fqSlnId, fqSulotionDetailId, fqLimit, fqType, fqNum, rateIx, vendorId, storeId, loginUserId, createDate, brand, vehicleSn, scene, authCode, flag, passId);
    }

    @Override
    public void queryAlipayState(String payType, String outTradeNo, int flag) {
        httpLoad.queryAlipayState(payType, outTradeNo, flag);
    }

    /**
     * The same fileList and snlist references reach the delegate. The handler makes no copies, and
     * a null or empty list is passed on as is.
     */
    @Override
    public void triplicateform(String vendorId, String uuid, String authCode, String brand, int storeId, String user_id, String clientPhone, String clientName, String createDate, List<String> fileList,List<String> snlist, int flag) {
        httpLoad.triplicateform(vendorId, uuid, authCode, brand, storeId, user_id, clientPhone, clientName, createDate, fileList, snlist, flag);
    }

    /**
     * The RequestBody is built by the caller and handed over unchanged, together with storeCode.
     */
    @Override
    public void upLoadUserIcon(RequestBody Body, String storeCode, int flag) {
        httpLoad.upLoadUserIcon(Body, storeCode, flag);
    }

    @Override
    public void queryElectronics(String vendorId, String search, int pageNumber, int flag) {
        httpLoad.queryElectronics(vendorId, search, pageNumber, flag);
    }

    @Override
    public void activelist(String vendorId, int flag) {
        httpLoad.activelist(vendorId, flag);
    }

    @Override
    public void querybilllist(String siteCode, String userName, String key, int flag) {
        httpLoad.querybilllist(siteCode, userName, key, flag);
    }

    @Override
    public void mainSumInfo(int storeId, int flag) {
        httpLoad.mainSumInfo(storeId, flag);
    }

    /**
     * withdrawMoney and the other account values travel as Strings, so their format is set by the
     * caller and is not checked here.
     */
    @Override
    public void withdrawapply(int storeId, String applyTime, String withdrawMoney, String actType, String actId, String actName, String actPhone, String authCode, int flag) {
        httpLoad.withdrawapply(storeId, applyTime, withdrawMoney, actType, actId, actName, actPhone, authCode, flag);
    }

    /**
     * pageNumber is a String here, while queryElectronics, getpayoklist, getrebatelist,
     * getfqfinishedlist and simpleorderlist take an int. Callers must convert it themselves, for
     * example page 2 as "2".
     */
    @Override
    public void queryapply(int storeId, String status, String pageNumber,int flag) {
        httpLoad.queryapply(storeId, status, pageNumber, flag);
    }

    /**
     * pageSize comes before pageNumber, and both are ints. Swapping them at a call site still
     * compiles but requests the wrong page, for example size 2 of page 20 instead of size 20 of
     * page 2.
     */
    @Override
    public void getpayoklist(int storeId, int pageSize, int pageNumber,int flag) {
        httpLoad.getpayoklist(storeId, pageSize, pageNumber, flag);
    }

    /**
     * The new password and authCode come before userName. All three are Strings, so their order is
     * kept only by position.
     */
    @Override
    public void updatePassword(String password, String authCode, String userName, int flag) {
        httpLoad.updatePassword(password, authCode, userName, flag);
    }

    @Override
    public void changezfbacnt(String vendorId, int storeId, String loginName, String alipayAccount, String alipayName, String authCode, int flag) {
        httpLoad.changezfbacnt(vendorId, storeId, loginName, alipayAccount, alipayName, authCode, flag);
    }

    @Override
    public void getrebatelist(int storeId, int pageSize, int pageNumber, int flag) {
        httpLoad.getrebatelist(storeId, pageSize, pageNumber, flag);
    }

    @Override
    public void getfqfinishedlist(int storeId, String tMonth, int pageSize, int pageNumber, int flag) {
        httpLoad.getfqfinishedlist(storeId, tMonth, pageSize, pageNumber, flag);
    }

    @Override
    public void getSettlementList(int storeId, int flag) {
        httpLoad.getSettlementList(storeId, flag);
    }

    @Override
    public void querybilldetail(int storeId, String billId, int flag) {
        httpLoad.querybilldetail(storeId, billId, flag);
    }

    @Override
    public void querybilldetail2(String storeCode, String billId, int flag) {
        httpLoad.querybilldetail2(storeCode, billId, flag);
    }

    @Override
    public void offline_pc_pay(String uuid, String brand, int storeId, String bcAmount, String billId, int flag) {
        httpLoad.offline_pc_pay(uuid, brand, storeId, bcAmount, billId, flag);
    }

    @Override
    public void quality_firstupload(String vendorId, String billId, String vehicleSn, String authCode, String clientPhone, int storeId, String user_id, int flag) {
        httpLoad.quality_firstupload(vendorId, billId, vehicleSn, authCode, clientPhone, storeId, user_id, flag);
    }

    @Override
    public void checkCode(String authType, String phone, String authCode, int flag) {
        httpLoad.checkCode(authType, phone, authCode, flag);
    }

    @Override
    public void storeQuery(String vendorId, String legalPersonPhone, int flag) {
        httpLoad.storeQuery(vendorId, legalPersonPhone, flag);
    }

    @Override
    public void storeList(String vendorId, int flag) {
        httpLoad.storeList(vendorId, flag);
    }

    @Override
    public void clerkList(String vendorId, int flag) {
        httpLoad.clerkList(vendorId, flag);
    }

    @Override
    public void addStore(String vendorId, String storeName, String address, int flag) {
        httpLoad.addStore(vendorId, storeName, address, flag);
    }

    @Override
    public void addClerk(String vendorId, int storeId, String storeName, String userName, String dutyName, String phone, String password, String workStatus, int flag) {
        httpLoad.addClerk(vendorId, storeId, storeName, userName, dutyName, phone, password, workStatus, flag);
    }

    /**
     * addClerk and updateClerk take identical parameter lists and forward them the same way. Only
     * the method name decides which request the delegate makes.
     */
    @Override
    public void updateClerk(String vendorId, int storeId, String storeName, String userName, String dutyName, String phone, String password, String workStatus, int flag) {
        httpLoad.updateClerk(vendorId, storeId, storeName, userName, dutyName, phone, password, workStatus, flag);
    }

    @Override
    public void channel(String channelCode, int flag) {
        httpLoad.channel(channelCode, flag);
    }

    /**
     * Carries no request data, only the flag.
     */
    @Override
    public void getAuthInfo(int flag) {
        httpLoad.getAuthInfo(flag);
    }

    @Override
    public void getCenterInfo(String vendorId, String userId, int storeId, String loginUserId, int flag) {
        httpLoad.getCenterInfo(vendorId, userId, storeId, loginUserId, flag);
    }

    @Override
    public void create_scanpay(String payType, String vendorId, int storeId, String userId, String amount, String authCode, int flag) {
        httpLoad.create_scanpay(payType, vendorId, storeId, userId, amount, authCode, flag);
    }

    @Override
    public void getHuaBeiOrderList(String vendorId, int storeId, String userId, String loginUserId, String createDate1, String createDate2, String payType, String payStatus, int flag) {
        httpLoad.getHuaBeiOrderList(vendorId, storeId, userId, loginUserId, createDate1, createDate2, payType, payStatus, flag);
    }

    @Override
    public void getHuaBeiOrderDetail(String billId, int flag) {
        httpLoad.getHuaBeiOrderDetail(billId, flag);
    }

    /**
     * getActivityList and activitylist have the same parameter list. Each is forwarded under its
     * own name, so the name alone separates the two requests.
     */
    @Override
    public void getActivityList(String vendorId, String createDate1, String createDate2, int flag) {
        httpLoad.getActivityList(vendorId, createDate1, createDate2, flag);
    }

    @Override
    public void getAwardlist(String vendorId, int storeId, String userId, String loginUserId, String dutyId, String billId, String activityId, String createDate1, String createDate2, int flag) {
        httpLoad.getAwardlist(vendorId, storeId, userId, loginUserId, dutyId, billId, activityId, createDate1, createDate2, flag);
    }

    @Override
    public void getrefundauthcode(String vendorId, int storeId, String userId, String billId, int flag) {
        httpLoad.getrefundauthcode(vendorId, storeId, userId, billId, flag);
    }

    /**
     * refundAmount is a String, like every amount in these calls, so the caller's formatting
     * reaches the delegate untouched.
     */
    @Override
    public void salesrefund(String vendorId, int storeId, String userId, String billId, String authCode, String refundReason, String refundAmount, int flag) {
        httpLoad.salesrefund(vendorId, storeId, userId, billId, authCode, refundReason, refundAmount, flag);
    }

    @Override
    public void activitylist(String vendorId, String createDate1, String createDate2, int flag) {
        httpLoad.activitylist(vendorId, createDate1, createDate2, flag);
    }

    @Override
    public void appauth(String phone, String vendorId, int flag) {
        httpLoad.appauth(phone, vendorId, flag);
    }

    @Override
    public void checkAppAuth(String phone, String vendorId, int flag) {
        httpLoad.checkAppAuth(phone, vendorId, flag);
    }

    @Override
    public void propertydict(int flag) {
        httpLoad.propertydict(flag);
    }

    @Override
    public void getSpecial(String vendorId, int storeId, String userId, String loginUserId, String payType, String payStatus, String createDate1, String createDate2, int flag) {
        httpLoad.getSpecial(vendorId, storeId, userId, loginUserId, payType, payStatus, createDate1, createDate2, flag);
    }

    @Override
    public void aliauthpay(String alipayAccount, String alipayAuthenticator, String legalPersonName, String legalPersonPhone, int flag) {
        httpLoad.aliauthpay(alipayAccount, alipayAuthenticator, legalPersonName, legalPersonPhone, flag);
    }

    @Override
    public void alipayquery(String outTradeNo, String alipayAccount, String alipayAuthenticator, int flag) {
        httpLoad.alipayquery(outTradeNo, alipayAccount, alipayAuthenticator, flag);
    }

    @Override
    public void lasttrade(String vendorId, int storeId, String userId, String loginUserId, int flag) {
        httpLoad.lasttrade(vendorId, storeId, userId, loginUserId, flag);
    }

    /**
     * register starts with uuid, while updateRegister starts with vendorId and authCode. From
     * brand onward both lists have the same order, ending with filelist and then flag.
     */
    @Override
    public void register(String uuid, String brand, String outTradeNo, String address, String businessCategoryId, String provinceName, String provinceCode, String cityName, String cityCode, String countyName, String countyCode, String vendorName, String email, String licenceCode, String legalPersonName, String legalPersonPhone, String directorName, String vendorType, String alipayAccount, String alipayAuthenticator, String channelCode, List<FileInfo> filelist, int flag) {
        httpLoad.register(uuid, brand, outTradeNo, address, businessCategoryId, provinceName, provinceCode, cityName, cityCode, countyName, countyCode, vendorName, email, licenceCode, legalPersonName, legalPersonPhone, directorName, vendorType, alipayAccount, alipayAuthenticator, channelCode, filelist, flag);
    }

    @Override
    public void updateRegister(String vendorId, String authCode, String brand, String outTradeNo, String address, String businessCategoryId, String provinceName, String provinceCode, String cityName, String cityCode, String countyName, String countyCode, String vendorName, String email, String licenceCode, String legalPersonName, String legalPersonPhone, String directorName, String vendorType, String alipayAccount, String alipayAuthenticator, String channelCode, List<FileInfo> filelist, int flag) {
        httpLoad.updateRegister(vendorId, authCode, brand, outTradeNo, address, businessCategoryId, provinceName, provinceCode, cityName, cityCode, countyName, countyCode, vendorName, email, licenceCode, legalPersonName, legalPersonPhone, directorName, vendorType, alipayAccount, alipayAuthenticator, channelCode, filelist, flag);
    }

    @Override
    public void simpleorderlist(String vendorId, int storeId, String userId, String loginUserId, String month, int pageSize, int pageNumber, int flag) {
        httpLoad.simpleorderlist(vendorId, storeId, userId, loginUserId, month, pageSize, pageNumber, flag);
    }

    /**
     * Only forwards the call. The handler tracks no requests of its own, so what gets cancelled is
     * whatever the delegate tracks. The handler keeps the same delegate afterwards, and whether
     * later calls still work depends on that delegate.
     */
    @Override
    public void cancel() {
        httpLoad.cancel();
    }
}
