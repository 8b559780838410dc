/*
 * Lists every request the older chain offers as void methods. Results come back only through the
 * listener an implementation was given, never as return values. HttpHandler implements this
 * interface by forwarding to HttpForRetrofit, which also implements it, so both must change
 * together when a member is added or its parameters change. Members differ in how they pass data:
 * most take plain Strings and ints, while a few take lists or a ready OkHttp RequestBody.
 */
package com.example.am.common.http;

import com.example.am.model.FileInfo;

import java.util.List;

import okhttp3.RequestBody;

/**
 * The requests of the older, AES-encrypted chain. Every request reports to the listener with the
 * trailing flag (the tag AMHttpUtil passes); the two alipayQr forms take passId after it.
 */
public interface HttpLoad {
    /**
     * Takes no flag and no arguments, so it cannot pick out a single request. How much it stops is
     * up to each implementation.
     */
    void cancel();
    void doLogin(String userName, String password, String logintype, int flag);
    void getPhoneCode(String authType, String phone, String vendorId, int flag);
    /**
     * The two alipayQr forms are the only members with a parameter after flag, so an
     * implementation has to read passId last.
     */
    void alipayQr(String subject, String clientPhone, String clientName, String billAmount, String fqAmount, String fqSourceAmount, String bcAmount, String serviceFee, String totalAmount, String fqSlnId, String fqSulotionDetailId, String fqLimit, String fqType, String fqNum, String rateIx, String vendorId, int storeId, String loginUserId, String createDate, String brand,String vehicleSn,int flag,String passId);
    /**
     * Matches the form above plus scene and authCode, which are inserted just before flag. The two
     * overloads therefore differ by exactly two Strings.
     */
    void alipayQr(String subject, String clientPhone, String clientName, String billAmount, String fqAmount, String fqSourceAmount, String bcAmount, String serviceFee, String totalAmount, String fqSlnId, String fqSulotionDetailId, String fqLimit, String fqType, String fqNum, String rateIx, String vendorId, int storeId, String loginUserId, String createDate, String brand, String vehicleSn, String scene,String authCode,int flag,String passId);
    void queryAlipayState(String payType, String outTradeNo, int flag);
    /**
     * fileList and snlist are separate lists, and nothing in the signature ties their sizes
     * together.
     */
    void triplicateform(String vendorId, String uuid, String authCode, String brand, int storeId, String user_id, String clientPhone, String clientName, String createDate, List<String> fileList,List<String> snlist, int flag);
    /**
     * Unlike the other members, this takes a finished OkHttp RequestBody instead of plain values,
     * so the caller builds the upload content.
     */
    void upLoadUserIcon(RequestBody Body, String storeCode, int flag);
    void queryElectronics(String vendorId, String search, int pageNumber, int flag);
    void activelist(String vendorId, int flag);
    void querybilllist(String siteCode, String userName, String key, int flag);
    void mainSumInfo(int storeId, int flag);
    void withdrawapply(int storeId, String applyTime, String withdrawMoney, String actType, String actId, String actName, String actPhone, String authCode, int flag);
    /**
     * The one paged member whose pageNumber is a String rather than an int.
     */
    void queryapply(int storeId, String status, String pageNumber,int flag);
    /**
     * pageSize and pageNumber are adjacent ints in this order here and in getrebatelist,
     * getfqfinishedlist and simpleorderlist.
     */
    void getpayoklist(int storeId, int pageSize, int pageNumber,int flag);
    void updatePassword(String password, String authCode, String userName, int flag);
    void changezfbacnt(String vendorId, int storeId, String loginName, String alipayAccount, String alipayName, String authCode, int flag);
    void getrebatelist(int storeId, int pageSize, int pageNumber, int flag);
    void getfqfinishedlist(int storeId, String tMonth, int pageSize, int pageNumber, int flag);
    void getSettlementList(int storeId, int flag);
    void querybilldetail(int storeId, String billId, int flag);
    void querybilldetail2(String storeCode, String billId, int flag);
    void offline_pc_pay(String uuid, String brand, int storeId, String bcAmount, String billId, int flag);
    void quality_firstupload(String vendorId, String billId, String vehicleSn, String authCode, String clientPhone, int storeId, String user_id, int flag);
    void checkCode(String authType, String phone, String authCode, int flag);
    void storeQuery(String vendorId, String legalPersonPhone, int flag);
    void storeList(String vendorId, int flag);
    void clerkList(String vendorId, int flag);
    void addStore(String vendorId, String storeName, String address, int flag);
    /**
     * addClerk and updateClerk share the same parameter list, so only the method chosen tells them
     * apart.
     */
    void addClerk(String vendorId, int storeId, String storeName, String userName, String dutyName, String phone, String password, String workStatus, int flag);
    void updateClerk(String vendorId, int storeId, String storeName, String userName, String dutyName, String phone, String password, String workStatus, int flag);
    void channel(String channelCode, int flag);
    /**
     * The only member besides cancel that takes nothing but its flag, or nothing at all.
     */
    void getAuthInfo(int flag);
    void getCenterInfo(String vendorId, String userId, int storeId, String loginUserId, int flag);
    void create_scanpay(String payType, String vendorId, int storeId, String userId, String amount, String authCode, int flag);
    void getHuaBeiOrderList(String vendorId, int storeId, String userId, String loginUserId, String createDate1, String createDate2, String payType, String payStatus, int flag);
    void getHuaBeiOrderDetail(String billId, int flag);
    /**
     * Same parameters as activitylist below.
     */
    void getActivityList(String vendorId, String createDate1, String createDate2, int flag);
    void getAwardlist(String vendorId, int storeId, String userId, String loginUserId, String dutyId, String billId, String activityId, String createDate1, String createDate2, int flag);
    void getrefundauthcode(String vendorId, int storeId, String userId, String billId, int flag);
    void salesrefund(String vendorId, int storeId, String userId, String billId, String authCode, String refundReason, String refundAmount, int flag);
    void activitylist(String vendorId, String createDate1, String createDate2, int flag);
    void appauth(String phone, String vendorId, int flag);
    void checkAppAuth(String phone, String vendorId, int flag);
    void propertydict(int flag);
    void getSpecial(String vendorId, int storeId, String userId, String loginUserId, String payType, String payStatus, String createDate1, String createDate2, int flag);
    void aliauthpay(String alipayAccount, String alipayAuthenticator, String legalPersonName, String legalPersonPhone, int flag);
    void alipayquery(String outTradeNo, String alipayAccount, String alipayAuthenticator, int flag);
    void lasttrade(String vendorId, int storeId, String userId, String loginUserId, int flag);
    /**
     * Of the register pair, this one starts with uuid. updateRegister replaces uuid with vendorId
     * and authCode, and both carry a List of FileInfo just before flag.
     */
    void register(String uuid, String brand, String outTradeNo, String address, String businessCategoryId, String provinceName, String provinceCode, String cityName, String cityCode, String countyName, String countyCode, String vendorName, String email, String licenceCode, String legalPersonName, String legalPersonPhone, String directorName, String vendorType, String alipayAccount, String alipayAuthenticator, String channelCode, List<FileInfo> filelist, int flag);
    void updateRegister(String vendorId, String authCode, String brand, String outTradeNo, String address, String businessCategoryId, String provinceName, String provinceCode, String cityName, String cityCode, String countyName, String countyCode, String vendorName, String email, String licenceCode, String legalPersonName, String legalPersonPhone, String directorName, String vendorType, String alipayAccount, String alipayAuthenticator, String channelCode, List<FileInfo> filelist, int flag);
    void simpleorderlist(String vendorId, int storeId, String userId, String loginUserId, String month, int pageSize, int pageNumber, int flag);
}
