/*
 * Forwards app requests to HttpHandler. getInstance stores the caller's listener in a static field
 * and returns one lazily created shared instance. Each request method then builds a new
 * HttpHandler around the listener current at that moment and passes its arguments plus an integer
 * request code. The code is fixed per method, except for getHuaBeiOrderDetail and getActivityList,
 * whose code comes from the caller. Because the listener is static, a later getInstance call by
 * any caller changes which listener all subsequent requests are handed to.
 */
package com.example.am.common.http;

import com.example.am.model.FileInfo;

import java.util.List;

import okhttp3.RequestBody;

public class AMHttpUtil {


    /**
     * List methods such as getpayoklist declare their own pageSize parameter, which shadows this
     * constant inside them, so the caller's value is what gets sent.
     */
    private static final int pageSize = 10;
    /**
     * Public and static: every getInstance call overwrites it, and each request method reads it at
     * the moment it runs.
     */
    public static HttpResponseListener listener;
    /**
     * Created on the first getInstance call and returned by every later one.
     */
    private static AMHttpUtil amHttpUtil;
    /**
     * Public response codes for callers to compare against; no method in this class reads them.
     */
    public static final int CODE_RESPONSE_NEED_LOGIN = 10001;
    public static final int CODE_RESPONSE_NEED_AUTH = 14001;
    public static final int CODE_RESPONSE_IN_CHECKING = 14002;
    public static final int CODE_RESPONSE_AUTH_FAIL = 14003;
    public static final int CODE_RESPONSE_PERFORMED_FAILED = 12001;

    /**
     * Stores the given listener first, even when the instance already exists, so the listener
     * changes on every call while the instance stays the same.
     */
    public static AMHttpUtil getInstance(HttpResponseListener listener) {
        AMHttpUtil.listener = listener;
        if (amHttpUtil == null) {
            synchronized (AMHttpUtil.class) {
                // Checked again under the class lock because two threads can both pass the
                // unlocked check; only the first to get the lock creates the instance.
                if (amHttpUtil == null) {
                    amHttpUtil = new AMHttpUtil();
                }
            }
        }
        return amHttpUtil;
    }


    /**
     * Each request method creates a fresh HttpHandler, so no handler instance is shared between
     * requests. Most calls pass a fixed request code, here 400, as the last argument.
     */
    public void doLogin(String userName, String password, String logintype) {
        new HttpHandler(listener).doLogin(userName, password, logintype, 400);
    }

    public void getPhoneCode(String authType, String phone, String vendorId) {
        new HttpHandler(listener).getPhoneCode(authType, phone, vendorId, 401);
    }

    /**
     * The code 402 goes to the handler before passId, even though passId is the last parameter
     * here. Keep the handler's argument order when editing either list.
     */
    public void alipayQr(String subject, String clientPhone, String clientName, String billAmount, String fqAmount, String fqSourceAmount, String bcAmount
            , String serviceFee, String totalAmount, String fqSlnId, String fqSulotionDetailId, String fqLimit, String fqType, String fqNum
            , String rateIx, String vendorId, int storeId, String loginUserId, String createDate, String brand, String vehicleSn, String passId) {
        new HttpHandler(listener).alipayQr(subject, clientPhone, clientName, billAmount, fqAmount, fqSourceAmount, bcAmount, serviceFee, totalAmount, fqSlnId
                , fqSulotionDetailId, fqLimit, fqType, fqNum, rateIx, vendorId, storeId, loginUserId, createDate, brand, vehicleSn, 402, passId

        );
    }

    /**
     * Same as the other overload plus scene and authCode, but sent with code 459 instead of 402,
     * so the two payment flows can be told apart by code.
     */
    public void alipayQr(String subject, String clientPhone, String clientName, String billAmount, String fqAmount, String fqSourceAmount, String bcAmount
            , String serviceFee, String totalAmount, String fqSlnId, String fqSulotionDetailId, String fqLimit, String fqType, String fqNum
            , String rateIx, String vendorId, int storeId, String loginUserId, String createDate, String brand, String vehicleSn, String scene, String authCode, String passId) {
        new HttpHandler(listener).alipayQr(subject, clientPhone, clientName, billAmount, fqAmount, fqSourceAmount, bcAmount, serviceFee, totalAmount, fqSlnId
                , fqSulotionDetailId, fqLimit, fqType, fqNum, rateIx, vendorId, storeId, loginUserId, createDate, brand, vehicleSn, scene, authCode, 459, passId
        );
    }

    public void queryAlipayState(String payType, String outTradeNo) {
        new HttpHandler(listener).queryAlipayState(payType, outTradeNo, 403);
    }

    /**
     * Sent with code 404; the file list and the vehicleSn list are handed on as given.
     */
    public void triplicateform(String vendorId, String uuid, String authCode, String brand, int storeId, String user_id,
                               String clientPhone, String clientName, String createDate, List<String> fileList, List<String> vehicleSn) {
        new HttpHandler(listener).triplicateform(vendorId, uuid, authCode, brand, storeId, user_id, clientPhone, clientName, createDate,
                fileList, vehicleSn, 404);
    }

    //上传头像
    public void upLoadUserIcon(RequestBody Body, String storeCode) {
        new HttpHandler(listener).upLoadUserIcon(Body, storeCode, 415);
    }

    //查询电子面单
    public void queryElectronics(String vendorId, String search, int pageNumber) {
        // Only a page number is passed, with no page length; code 416.
        new HttpHandler(listener).queryElectronics(vendorId, search, pageNumber, 416);
    }

    //查询活动列表-下拉菜单列表
    public void activelist(String vendorId) {
        new HttpHandler(listener).activelist(vendorId, 417);
    }

    //账目审核
    public void querybilllist(String siteCode, String userName, String key) {
        new HttpHandler(listener).querybilllist(siteCode, userName, key, 418);
    }

    //主页图表
    public void mainSumInfo(int storeId) {
        new HttpHandler(listener).mainSumInfo(storeId, 419);
    }

    //门店结算
    public void withdrawapply(int storeId, String applyTime, String withdrawMoney, String actType,
                              String actId, String actName, String actPhone, String authCode) {
        new HttpHandler(listener).withdrawapply(storeId, applyTime, withdrawMoney, actType, actId, actName, actPhone, authCode, 420);
    }

    //查询门店结算记录
    public void queryapply(int storeId, String status, String pageNumber) {
        // The page number is a String here, unlike the int used by getpayoklist and getrebatelist.
        new HttpHandler(listener).queryapply(storeId, status, pageNumber, 421);
    }

    //查询日结账目表pageSize、pageNumber
    public void getpayoklist(int storeId, int pageSize, int pageNumber) {
        // Here pageSize is the parameter, not the class constant, so the caller decides the page
        // length; code 422.
        new HttpHandler(listener).getpayoklist(storeId, pageSize, pageNumber, 422);
    }

    public void updatePassword(String password, String authCode, String userName) {
        new HttpHandler(listener).updatePassword(password, authCode, userName, 423);
    }

    public void changezfbacnt(String vendorId, int storeId, String loginName, String alipayAccount,
                              String alipayName, String authCode) {
        new HttpHandler(listener).changezfbacnt(vendorId, storeId, loginName, alipayAccount, alipayName, authCode, 424);
    }

    /**
     * Adds a month filter to the paging pair; code 425.
     */
    public void getfqfinishedlist(int storeId, String tMonth, int pageSize, int pageNumber) {
        new HttpHandler(listener).getfqfinishedlist(storeId, tMonth, pageSize, pageNumber, 425);
    }

    public void getSettlementList(int storeId) {
        new HttpHandler(listener).getSettlementList(storeId, 426);
    }

    /**
     * querybilldetail and querybilldetail2 both send code 427 and differ only in the store code's
     * type (int here, String below), so anything that dispatches on the code sees them as one
     * request type.
     */
    public void querybilldetail(int storeCode, String billId) {
        new HttpHandler(listener).querybilldetail(storeCode, billId, 427);
    }
    public void querybilldetail2(String storeCode, String billId) {
        new HttpHandler(listener).querybilldetail2(storeCode, billId, 427);
    }
    public void getrebatelist(int storeId, int pageSize, int pageNumber) {
        new HttpHandler(listener).getrebatelist(storeId, pageSize, pageNumber, 428);
    }

    public void offline_pc_pay(String uuid, String brand, int storeId, String bcAmount, String billId) {
        new HttpHandler(listener).offline_pc_pay(uuid, brand, storeId, bcAmount, billId, 429);
    }

    public void quality_firstupload(String vendorId, String billId, String vehicleSn, String authCode,
                                    String clientPhone, int storeId, String user_id) {
        new HttpHandler(listener).quality_firstupload(vendorId, billId, vehicleSn, authCode, clientPhone, storeId, user_id, 430);
    }

    public void checkCode(String authType, String phone, String authCode) {
        new HttpHandler(listener).checkCode(authType, phone, authCode, 431);
    }

    /**
     * All text fields and the FileInfo list go to the handler in this same order, with code 432
     * last.
     */
    public void register(String uuid, String brand, String outTradeNo, String address,
                         String businessCategoryId, String provinceName, String provinceCode, String cityName,
                         String cityCode, String countyName, String countyCode, String vendorName,
                         String email, String licenceCode, String legalPersonName, String legalPersonPhone,
                         String directorName, String vendorType, String alipayAccount, String alipayAuthenticator,
                         String channelCode, List<FileInfo> filelist) {
        new HttpHandler(listener).register(uuid, brand, outTradeNo, address, businessCategoryId, provinceName,
                provinceCode, cityName, cityCode, countyName, countyCode, vendorName, email, licenceCode, legalPersonName,
                legalPersonPhone, directorName, vendorType, alipayAccount, alipayAuthenticator, channelCode, filelist, 432);
    }

    public void storeQuery(String vendorId, String legalPersonPhone) {
        new HttpHandler(listener).storeQuery(vendorId, legalPersonPhone, 433);
    }

    public void storeList(String vendorId) {
        new HttpHandler(listener).storeList(vendorId, 434);
    }

    public void clerkList(String vendorId) {
        new HttpHandler(listener).clerkList(vendorId, 435);
    }

    public void addStore(String vendorId, String storeName, String address) {
        new HttpHandler(listener).addStore(vendorId, storeName, address, 436);
    }

    public void addClerk(String vendorId, int storeId, String storeName, String userName, String dutyName,
                         String phone, String password, String workStatus) {
        new HttpHandler(listener).addClerk(vendorId, storeId, storeName, userName, dutyName, phone, password, workStatus, 437);
    }

    /**
     * addClerk and updateClerk take identical parameters; only the handler method and the code
     * (437 versus 440) differ.
     */
    public void updateClerk(String vendorId, int storeId, String storeName, String userName, String dutyName,
                            String phone, String password, String workStatus) {
        new HttpHandler(listener).updateClerk(vendorId, storeId, storeName, userName, dutyName, phone, password, workStatus, 440);
    }

    /**
     * Codes are not assigned in declaration order here: channel uses 438, getAuthInfo 439,
     * updateClerk 440, create_scanpay 441 and getCenterInfo 442.
     */
    public void channel(String channelCode) {
        new HttpHandler(listener).channel(channelCode, 438);
    }


    /**
     * Takes no arguments; only the code 439 is passed.
     */
    public void getAuthInfo() {
        new HttpHandler(listener).getAuthInfo(439);
    }

    public void getCenterInfo(String vendorId, String userId, int storeId, String loginUserId) {
        new HttpHandler(listener).getCenterInfo(vendorId, userId, storeId, loginUserId, 442);
    }

    public void create_scanpay(String payType, String vendorId, int storeId, String userId, String amount, String authCode) {
        new HttpHandler(listener).create_scanpay(payType, vendorId, storeId, userId, amount, authCode, 441);
    }

    /**
     * The two creation dates come before payType and payStatus here; code 443.
     */
    public void getHuaBeiOrderList(String vendorId, int storeId, String userId, String loginUserId,
                                   String createDate1, String createDate2, String payType, String payStatus) {
        new HttpHandler(listener).getHuaBeiOrderList(vendorId, storeId, userId, loginUserId, createDate1, createDate2,
                payType, payStatus, 443);
    }


    /**
     * The caller picks the request code instead of a fixed one. Passing a code that another method
     * uses, such as 443, would make the two responses indistinguishable by code.
     */
    public void getHuaBeiOrderDetail(String billId, int tag) {
        new HttpHandler(listener).getHuaBeiOrderDetail(billId, tag);
    }

    /**
     * Also takes its code from the caller. It is distinct from activitylist, which sends the same
     * three arguments with fixed code 449, and from activelist (code 417), which takes only the
     * vendor id.
     */
    public void getActivityList(String vendorId, String createDate1, String createDate2, int tag) {
        new HttpHandler(listener).getActivityList(vendorId, createDate1, createDate2, tag);
    }

    //获取奖励列表
    public void getAwardlist(String vendorId, int storeId, String userId, String loginUserId,
                             String dutyId, String billId, String activityId,
                             String createDate1, String createDate2) {
        // Filters by duty, bill and activity ids between two creation dates; code 446.
        new HttpHandler(listener).getAwardlist(vendorId, storeId, userId, loginUserId, dutyId, billId,
                activityId, createDate1, createDate2, 446);
    }

    /**
     * Sends the vendor, store, user and bill ids with code 447. salesrefund below takes the same
     * ids plus an authCode, a reason and an amount, with code 448.
     */
    public void getrefundauthcode(String vendorId, int storeId, String userId, String billId) {
        new HttpHandler(listener).getrefundauthcode(vendorId, storeId, userId, billId, 447);
    }

    public void salesrefund(String vendorId, int storeId, String userId, String billId,
                            String authCode, String refundReason, String refundAmount) {
        new HttpHandler(listener).salesrefund(vendorId, storeId, userId, billId, authCode, refundReason, refundAmount, 448);
    }


    public void activitylist(String vendorId, String createDate1, String createDate2) {
        new HttpHandler(listener).activitylist(vendorId, createDate1, createDate2, 449);
    }

    public void appauth(String phone, String vendorId) {
        new HttpHandler(listener).appauth(phone, vendorId, 450);
    }

    /**
     * appauth sends code 450 and checkAppAuth sends 451, both with the same phone and vendor id.
     */
    public void checkAppAuth(String phone, String vendorId) {
        new HttpHandler(listener).checkAppAuth(phone, vendorId, 451);
    }


    public void propertydict() {
        new HttpHandler(listener).propertydict(452);
    }


    /**
     * Argument order differs from getHuaBeiOrderList: here payType and payStatus come before the
     * two dates, and the handler receives them in this same order with code 453.
     */
    public void getSpecial(String vendorId, int storeId, String userId,
                           String loginUserId, String payType, String payStatus,
                           String createDate1, String createDate2) {
        new HttpHandler(listener).getSpecial(vendorId, storeId, userId, loginUserId, payType, payStatus, createDate1, createDate2, 453);
    }


    public void aliauthpay(String alipayAccount, String alipayAuthenticator, String legalPersonName, String legalPersonPhone) {
        new HttpHandler(listener).aliauthpay(alipayAccount, alipayAuthenticator, legalPersonName, legalPersonPhone, 454);
    }

    /**
     * aliauthpay (454) and alipayquery (455) share the Alipay account and authenticator arguments;
     * the query adds outTradeNo.
     */
    public void alipayquery(String outTradeNo, String alipayAccount, String alipayAuthenticator) {
        new HttpHandler(listener).alipayquery(outTradeNo, alipayAccount, alipayAuthenticator, 455);
    }

    /**
     * Sends the same four identity values as getCenterInfo, but with storeId before userId; code
     * 456.
     */
    public void lasttrade(String vendorId, int storeId, String userId, String loginUserId) {
        new HttpHandler(listener).lasttrade(vendorId, storeId, userId, loginUserId, 456);
    }

    /**
     * Mirrors register but starts with vendorId and authCode where register takes uuid. The rest
     * keeps register's order and is sent with code 457.
     */
    public void updateRegister(String vendorId, String authCode, String brand, String outTradeNo,
                               String address, String businessCategoryId, String provinceName, String provinceCode,
                               String cityName, String cityCode, String countyName, String countyCode,
                               String vendorName, String email, String licenceCode, String legalPersonName,
                               String legalPersonPhone, String directorName, String vendorType, String alipayAccount,
                               String alipayAuthenticator, String channelCode, List<FileInfo> filelist) {
        new HttpHandler(listener).updateRegister(vendorId, authCode, brand, outTradeNo, address, businessCategoryId,
                provinceName, provinceCode, cityName, cityCode, countyName, countyCode, vendorName, email, licenceCode,
                legalPersonName, legalPersonPhone, directorName, vendorType, alipayAccount, alipayAuthenticator,
                channelCode, filelist, 457);
    }

    /**
     * Month plus caller-chosen paging, with code 458.
     */
    public void simpleorderlist(String vendorId, int storeId, String userId, String loginUserId,
                                String month, int pageSize, int pageNumber) {
        new HttpHandler(listener).simpleorderlist(vendorId, storeId, userId, loginUserId,
                month, pageSize, pageNumber, 458);
    }
}
