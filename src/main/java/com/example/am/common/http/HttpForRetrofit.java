/*
 * Turns calls of the HttpLoad interface into Retrofit requests. Most methods put their arguments
 * into a JSONObject under fixed key names, pass its text through AES.encrypt, hand the resulting
 * string to the matching RetrofitService method, and send the returned Observable through
 * excuteRequest. excuteRequest subscribes a fresh AMObserver built from the constructor's listener
 * and the caller's flag; the network work runs on an RxJava IO thread and results arrive on the
 * Android main thread. The service and listener are set once and shared by all calls, while the
 * observer field is replaced on each request. A request method returns as soon as its request is
 * subscribed, before any response arrives.
 */
package com.example.am.common.http;

import com.example.am.common.retrofit.AMObserver;
import com.example.am.common.retrofit.AMRetrofit;
import com.example.am.common.retrofit.RetrofitService;
import com.example.am.model.FileInfo;
import com.example.am.util.AES;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One instance can start many requests in a row, and all of them report to the same listener. The
 * int flag given to each call is the only per-request value that travels with the response
 * handling, because excuteRequest passes it to that request's AMObserver.
 */
public class HttpForRetrofit implements HttpLoad {
    /**
     * Obtained once from AMRetrofit in the constructor; every method here that sends a request
     * uses this same service instance.
     */
    private RetrofitService service;
    /**
     * Raw-typed and holding only the observer of the most recently started request; each call to
     * excuteRequest overwrites it with a new AMObserver.
     */
    private Observer observer;
    /**
     * Shared by all requests from this instance; it is handed to every AMObserver together with
     * that call's flag.
     */
    private HttpResponseListener listener;
    public HttpForRetrofit(HttpResponseListener listener){
        // The listener is stored as given, with no null check, so whatever is passed here reaches
        // each AMObserver unchanged.
        service = AMRetrofit.createRetrofitService();
        this.listener = listener;
    }
    /**
     * Shared tail of every request method. Retrofit's RxJava observables start no work until
     * subscribed, so the subscribe call at the end is what actually sends the request.
     * subscribeOn(Schedulers.io()) moves the subscription, and with it the network call, onto an
     * IO thread wherever it sits in the chain. observeOn(mainThread) moves the downstream
     * callbacks onto the Android main thread, so the observer and listener run there.
     */
    private <T> void excuteRequest(Observable<BaseResponse<T>> observable,int flag ){
        // A new observer per request binds this call's flag to the shared listener; earlier
        // requests keep their own observers through their subscriptions.
        observer = new AMObserver<T>(listener,flag);
        observable.observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(observer);
    }
    @Override
    public void cancel() {

    }
    @Override
    public void doLogin(String userName, String password, String logintype, int flag) {
        // The three credential values go into one JSON object that is encrypted as a whole, so the
        // service call receives only the single encrypted string and no plain fields.
        JSONObject jo = new JSONObject();
        // Starts as an empty string so it is assigned even if put or encrypt throws. In that case
        // the catch only prints the stack trace and the request below is still sent with dataStr
        // unchanged. The same pattern repeats in the methods that follow.
        String dataStr = "";
        try {
            jo.put("password",password);
            jo.put("userName",userName);
            jo.put("logintype",logintype);
            // Serializes the object first, for example
            // {"password":"p","userName":"u","logintype":"1"} with key order left to JSONObject,
            // and encrypts that whole text.
            dataStr = AES.encrypt(jo.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The observable is only built here; the login is not sent until excuteRequest subscribes
        // to it.
        Observable<BaseResponse<String>> observable = service.doLogin(dataStr);
        excuteRequest(observable,flag);
    }
    /**
     * Sends authType, phone and vendorId unchanged, with no checks on format or emptiness before
     * encryption.
     */
    @Override
    public void getPhoneCode(String authType, String phone, String vendorId, int flag) {
        JSONObject jo = new JSONObject();
        String dataStr = "";
        try {
            jo.put("authType",authType);
            jo.put("phone",phone);
            jo.put("vendorId",vendorId);
            dataStr = AES.encrypt(jo.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        Observable<BaseResponse<String>> observable = service.getPhoneCode(dataStr);
        excuteRequest(observable, flag);
    }
    /**
     * Builds a 22-key order payload for service.alipayQr. Amount parameters arrive as strings and
     * stay strings, so the JSON carries, for example, "billAmount":"100.00" in quotes. storeId is
     * an int and becomes a bare number such as "storeId":12.
     */
    @Override
    public void alipayQr(String subject, String clientPhone, String clientName, String billAmount,
                         String fqAmount, String fqSourceAmount, String bcAmount, String serviceFee,
                         String totalAmount, String fqSlnId, String fqSulotionDetailId, String fqLimit,
                         String fqType, String fqNum, String rateIx, String vendorId, int storeId,
                         String loginUserId, String createDate, String brand,String vehicleSn,int flag,String passId) {
        JSONObject jo = new JSONObject();
        String dataStr = "";
        try {
            jo.put("subject",subject);
            jo.put("clientPhone",clientPhone);
            jo.put("clientName",clientName);
            jo.put("billAmount",billAmount);
            jo.put("fqAmount",fqAmount);
            jo.put("fqSourceAmount",fqSourceAmount);
            jo.put("bcAmount",bcAmount);
            jo.put("serviceFee",serviceFee);
            jo.put("totalAmount",totalAmount);
            jo.put("fqSlnId",fqSlnId);
            jo.put("fqSulotionDetailId",fqSulotionDetailId);
            jo.put("fqLimit",fqLimit);
            jo.put("fqType",fqType);
            jo.put("fqNum",fqNum);
            jo.put("rateIx",rateIx);
            jo.put("vendorId",vendorId);
            // storeId is the only parameter put as a number in this overload; flag is not put into
            // the payload at all.
            jo.put("storeId",storeId);
            jo.put("loginUserId",loginUserId);
            jo.put("createDate",createDate);
            jo.put("brand",brand);
            jo.put("vehicleSn",vehicleSn);
            // passId comes after flag in the parameter list but is still part of the encrypted
            // payload.
            jo.put("passId",passId);
            dataStr = AES.encrypt(jo.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        Observable<BaseResponse<String>> observable = service.alipayQr(dataStr);
        excuteRequest(observable,flag);
    }

    /**
     * Same keys as the shorter overload plus scene and authCode, 24 in all. It is sent to the same
     * service.alipayQr method, so the two overloads differ only in those two extra keys.
     */
    @Override
    public void alipayQr(String subject, String clientPhone, String clientName, String billAmount,
                         String fqAmount, String fqSourceAmount, String bcAmount,
                         String serviceFee, String totalAmount, String fqSlnId,
                         String fqSulotionDetailId, String fqLimit, String fqType,
                         String fqNum, String rateIx, String vendorId,
                         int storeId, String loginUserId, String createDate,
                         String brand, String vehicleSn, String scene,String authCode,int flag,String passId) {
        JSONObject jo = new JSONObject();
        String dataStr = "";
        try {
            jo.put("subject",subject);
            jo.put("clientPhone",clientPhone);
            jo.put("clientName",clientName);
            jo.put("billAmount",billAmount);
            jo.put("fqAmount",fqAmount);
            jo.put("fqSourceAmount",fqSourceAmount);
            jo.put("bcAmount",bcAmount);
            jo.put("serviceFee",serviceFee);
            jo.put("totalAmount",totalAmount);
            jo.put("fqSlnId",fqSlnId);
            jo.put("fqSulotionDetailId",fqSulotionDetailId);
            jo.put("fqLimit",fqLimit);
            jo.put("fqType",fqType);
            jo.put("fqNum",fqNum);
            jo.put("rateIx",rateIx);
            jo.put("vendorId",vendorId);
            jo.put("storeId",storeId);
            jo.put("loginUserId",loginUserId);
            jo.put("createDate",createDate);
            jo.put("brand",brand);
            jo.put("vehicleSn",vehicleSn);
            jo.put("scene",scene);
            jo.put("authCode",authCode);
            jo.put("passId",passId);
            dataStr = AES.encrypt(jo.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        Observable<BaseResponse<String>> observable = service.alipayQr(dataStr);
        excuteRequest(observable,flag);
    }

    /**
     * Sends only payType and outTradeNo. Nothing here repeats the query, so a caller that wants
     * repeated status checks must call this again.
     */
    @Override
    public void queryAlipayState(String payType, String outTradeNo, int flag) {
        JSONObject jo = new JSONObject();
        String dataStr = "";
        try {
            jo.put("payType",payType);
            jo.put("outTradeNo",outTradeNo);
            dataStr = AES.encrypt(jo.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        Observable<BaseResponse<String>> observable = service.queryAlipayState(dataStr);
        excuteRequest(observable,flag);
    }

    @Override
    public void triplicateform(String vendorId, String uuid, String authCode, String brand, int storeId, String user_id, String clientPhone, String clientName, String createDate, List<String> fileList,List<String> snlist, int flag) {
        // The user_id parameter is sent below under the camel-case key userId, and authCode is put
        // after the other scalar keys.
        JSONObject jo = new JSONObject();
        String dataStr = "";
        try {
            jo.put("vendorId",vendorId);
            jo.put("uuid",uuid);
            jo.put("brand",brand);
            jo.put("storeId",storeId);
            jo.put("userId",user_id);
            jo.put("clientPhone",clientPhone);
            jo.put("clientName",clientName);
            jo.put("createDate",createDate);
            jo.put("authCode",authCode);
            // fileList becomes an array of one-key objects in list order; for example, ["f1","f2"]
            // becomes "filelist":[{"fileId":"f1"},{"fileId":"f2"}]. If fileList is null, size()
            // throws inside the try, the catch absorbs it, and dataStr keeps its initial value.
            JSONArray ja1 = new JSONArray();
            for (int i=0;i<fileList.size();i++){
                JSONObject jsonO = new JSONObject();
                jsonO.put("fileId",fileList.get(i));
                ja1.put(jsonO);
            }
            jo.put("filelist",ja1);
            // snlist is built the same way with the key vehicleSn. An empty list yields an empty
            // array rather than a missing key.
            JSONArray ja2 = new JSONArray();
            for (int i=0;i<snlist.size();i++){
                JSONObject jsonO = new JSONObject();
                jsonO.put("vehicleSn",snlist.get(i));
                ja2.put(jsonO);
            }
            jo.put("snlist",ja2);
            dataStr = AES.encrypt(jo.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        Observable<BaseResponse<String>> observable = service.triplicateform(dataStr);
        excuteRequest(observable,flag);
    }

    @Override
    public void upLoadUserIcon(RequestBody Body, String storeCode, int flag) {
        JSONObject jo = new JSONObject();
        String dataStr = "";
        try {
            jo.put("storeCode",storeCode);
            dataStr = AES.encrypt(jo.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        Observable<BaseResponse<String>> observable = service.upLoadUserIcon(Body,dataStr);
        excuteRequest(observable,flag);
    }

    @Override
    public void queryElectronics(String vendorId, String search, int pageNumber, int flag) {
        JSONObject jo = new JSONObject();
        String dataStr = "";
        try {
            // The search parameter is sent under the key named key, not under search.
            jo.put("key",search);
            jo.put("vendorId",vendorId);
            // pageSize is fixed at 100 here whatever the caller wants; only pageNumber comes from
            // the argument.
            jo.put("pageSize",100);
            jo.put("pageNumber",pageNumber);
            dataStr = AES.encrypt(jo.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        Observable<BaseResponse<String>> observable = service.queryElectronics(dataStr);
        excuteRequest(observable,flag);
    }

    @Override
    public void activelist(String vendorId, int flag) {
        // The payload holds only vendorId, so two calls with the same vendorId send the same
        // encrypted body.
        JSONObject jo = new JSONObject();
        String dataStr = "";
        try {
            jo.put("vendorId",vendorId);
            dataStr = AES.encrypt(jo.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        Observable<BaseResponse<String>> observable = service.activelist(dataStr);
        excuteRequest(observable,flag);
    }

    @Override
    public void querybilllist(String siteCode, String userName, String key, int flag) {
        JSONObject jo = new JSONObject();
        String dataStr = "";
        try {
            // The siteCode parameter is sent under the key storeCode.
            jo.put("storeCode",siteCode);
            jo.put("userName",userName);
            jo.put("key",key);

            // Both paging values are constants, page 1 with size 100, so a caller cannot ask for
            // any other page through this method.
            jo.put("pageSize",100);
            jo.put("pageNumber",1);
            dataStr = AES.encrypt(jo.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        Observable<BaseResponse<String>> observable = service.querybilllist(dataStr);
        excuteRequest(observable,flag);
    }

    @Override
    public void mainSumInfo(int storeId, int flag) {
        // Sends only the store id; it becomes a JSON number because storeId is an int.
        JSONObject jo = new JSONObject();
        String dataStr = "";
        try {
            jo.put("storeId",storeId);
            dataStr = AES.encrypt(jo.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        Observable<BaseResponse<String>> observable = service.mainSumInfo(dataStr);
        excuteRequest(observable,flag);
    }

    @Override
    public void withdrawapply(int storeId, String applyTime, String withdrawMoney, String actType,
                              String actId, String actName, String actPhone, String authCode, int flag) {
        // applyTime and withdrawMoney are forwarded as strings without parsing, so their format is
        // whatever the caller built. authCode travels in the same encrypted body as the account
        // fields.
        JSONObject jo = new JSONObject();
        String dataStr = "";
        try {
            jo.put("storeId",storeId);
            jo.put("applyTime",applyTime);
            jo.put("withdrawMoney",withdrawMoney);
            jo.put("actType",actType);
            jo.put("actId",actId);
            jo.put("actName",actName);
            jo.put("actPhone",actPhone);
            jo.put("authCode",authCode);
            dataStr = AES.encrypt(jo.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        Observable<BaseResponse<String>> observable = service.withdrawapply(dataStr);
        excuteRequest(observable,flag);
    }
    @Override
    public void queryapply(int storeId, String status, String pageNumber,int  flag) {
        // pageNumber is a String here, so it is serialized in quotes, for example
        // "pageNumber":"1". getpayoklist puts an int, which gives "pageNumber":1.
        JSONObject jo = new JSONObject();
        String dataStr = "";
        try {
            jo.put("storeId",storeId);
            jo.put("status",status);
            jo.put("pageNumber",pageNumber);
            dataStr = AES.encrypt(jo.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        Observable<BaseResponse<String>> observable = service.queryapply(dataStr);
        excuteRequest(observable,flag);
    }
    @Override
    public void getpayoklist(int storeId, int pageSize, int pageNumber,int flag) {
        // Both paging values come from the caller, unlike querybilllist, which fixes them to 1 and
        // 100.
        JSONObject jo = new JSONObject();
        String dataStr = "";
        try {
            jo.put("storeId",storeId);

            jo.put("pageSize",pageSize);
            jo.put("pageNumber",pageNumber);
            dataStr = AES.encrypt(jo.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        Observable<BaseResponse<String>> observable = service.getpayoklist(dataStr);
        excuteRequest(observable,flag);
    }
    @Override
    public void updatePassword(String password, String authCode, String userName, int flag) {
        // The new password is put in the JSON as passed, next to authCode and userName; no hashing
        // happens here before AES.encrypt.
        JSONObject jo = new JSONObject();
        String dataStr = "";
        try {
            jo.put("password",password);
            jo.put("authCode",authCode);
            jo.put("userName",userName);
            dataStr = AES.encrypt(jo.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        Observable<BaseResponse<String>> observable = service.updatePassword(dataStr);
        excuteRequest(observable, flag);
    }
    @Override
    public void changezfbacnt(String vendorId, int storeId, String loginName,
                              String alipayAccount, String alipayName, String authCode, int flag) {
        // The new alipayAccount and alipayName travel together with authCode and the vendor, store
        // and login identifiers in one encrypted body.
        JSONObject jo = new JSONObject();
        String dataStr = "";
        try {
            jo.put("vendorId",vendorId);
            jo.put("storeId",storeId);
            jo.put("loginName",loginName);
            jo.put("alipayAccount",alipayAccount);
            jo.put("alipayName",alipayName);
            jo.put("authCode",authCode);
            dataStr = AES.encrypt(jo.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        Observable<BaseResponse<String>> observable = service.changezfbacnt(dataStr);
        excuteRequest(observable, flag);
    }
    @Override
    public void getrebatelist(int storeId, int pageSize, int pageNumber, int flag) {
        // Same three keys as getpayoklist, with int paging values, but sent to
        // service.getrebatelist.
        JSONObject jo = new JSONObject();
        String dataStr = "";
        try {
            jo.put("storeId",storeId);
            jo.put("pageSize",pageSize);
            jo.put("pageNumber",pageNumber);
            dataStr = AES.encrypt(jo.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        Observable<BaseResponse<String>> observable = service.getrebatelist(dataStr);
        excuteRequest(observable, flag);
    }
    @Override
    public void getfqfinishedlist(int storeId, String tMonth, int pageSize, int pageNumber, int flag) {
        // tMonth is passed through as a string under the key tMonth, with no date parsing or
        // format check here.
        JSONObject jo = new JSONObject();
        String dataStr = "";
        try {
            jo.put("storeId",storeId);
            jo.put("tMonth",tMonth);
            jo.put("pageSize",pageSize);
            jo.put("pageNumber",pageNumber);
            dataStr = AES.encrypt(jo.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        Observable<BaseResponse<String>> observable = service.getfqfinishedlist(dataStr);
        excuteRequest(observable, flag);
    }
    @Override
    public void getSettlementList(int storeId, int flag) {
        // The body holds only storeId as a JSON number.
        JSONObject jo = new JSONObject();
        String dataStr = "";
        try {
            jo.put("storeId",storeId);
            dataStr = AES.encrypt(jo.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        Observable<BaseResponse<String>> observable = service.getSettlementList(dataStr);
        excuteRequest(observable, flag);
    }
    @Override
    public void querybilldetail(int storeId, String billId, int flag) {
        // The int storeId is stored under the key storeCode, the same key querybilldetail2 fills
        // with a string. The JSON therefore carries a bare number here, such as 12, and a quoted
        // value there, such as "12".
        JSONObject jo = new JSONObject();
        String dataStr = "";
        try {
            jo.put("storeCode",storeId);
            jo.put("billId",billId);
            dataStr = AES.encrypt(jo.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        Observable<BaseResponse<String>> observable = service.querybilldetail(dataStr);
        excuteRequest(observable, flag);
    }

    @Override
    public void querybilldetail2(String storeCode, String billId, int flag) {
        // Same two keys as querybilldetail, but storeCode is a string and the body goes to
        // service.querybilldetail2.
        JSONObject jo = new JSONObject();
        String dataStr = "";
        try {
            jo.put("storeCode",storeCode);
            jo.put("billId",billId);
            dataStr = AES.encrypt(jo.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        Observable<BaseResponse<String>> observable = service.querybilldetail2(dataStr);
        excuteRequest(observable, flag);
    }

    @Override
    public void offline_pc_pay(String uuid, String brand, int storeId, String bcAmount, String billId, int flag) {
        // bcAmount stays a string and storeId becomes a number in the encrypted body.
        JSONObject jo = new JSONObject();
        String dataStr = "";
        try {
            jo.put("uuid",uuid);
            jo.put("brand",brand);
            jo.put("storeId",storeId);
            jo.put("bcAmount",bcAmount);
            jo.put("billId",billId);
            dataStr = AES.encrypt(jo.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        Observable<BaseResponse<String>> observable = service.offline_pc_pay(dataStr);
        excuteRequest(observable, flag);
    }

    @Override
    public void quality_firstupload(String vendorId, String billId, String vehicleSn, String authCode, String clientPhone, int storeId, String user_id, int flag) {
        // As in triplicateform, the user_id parameter is sent under the key userId.
        JSONObject jo = new JSONObject();
        String dataStr = "";
        try {
            jo.put("vendorId",vendorId);
            jo.put("billId",billId);
            jo.put("vehicleSn",vehicleSn);
            jo.put("authCode",authCode);
            jo.put("clientPhone",clientPhone);
            jo.put("storeId",storeId);
            jo.put("userId",user_id);
            dataStr = AES.encrypt(jo.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        Observable<BaseResponse<String>> observable = service.quality_firstupload(dataStr);
        excuteRequest(observable, flag);
    }

    @Override
    public void checkCode(String authType, String phone, String authCode, int flag) {
        // Uses the same authType and phone keys as getPhoneCode, adding the authCode the user
        // supplies.
        JSONObject jo = new JSONObject();
        String dataStr = "";
        try {
            jo.put("authType",authType);
            jo.put("phone",phone);
            jo.put("authCode",authCode);
            dataStr = AES.encrypt(jo.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        Observable<BaseResponse<String>> observable = service.checkCode(dataStr);
        excuteRequest(observable, flag);
    }

    @Override
    public void storeQuery(String vendorId, String legalPersonPhone, int flag) {
        // legalPersonPhone is sent next to vendorId; no local lookup or validation happens before
        // the request.
        JSONObject jo = new JSONObject();
        String dataStr = "";
        try {
            jo.put("vendorId",vendorId);
            jo.put("legalPersonPhone",legalPersonPhone);
            dataStr = AES.encrypt(jo.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        Observable<BaseResponse<String>> observable = service.storeQuery(dataStr);
        excuteRequest(observable, flag);
    }

    @Override
    public void storeList(String vendorId, int flag) {
        // Same single-key payload as clerkList and activelist; only the service method differs.
        JSONObject jo = new JSONObject();
        String dataStr = "";
        try {
            jo.put("vendorId",vendorId);
            dataStr = AES.encrypt(jo.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        Observable<BaseResponse<String>> observable = service.storeList(dataStr);
        excuteRequest(observable, flag);
    }

    @Override
    public void clerkList(String vendorId, int flag) {
        // Identical body to storeList, sent to service.clerkList.
        JSONObject jo = new JSONObject();
        String dataStr = "";
        try {
            jo.put("vendorId",vendorId);
            dataStr = AES.encrypt(jo.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        Observable<BaseResponse<String>> observable = service.clerkList(dataStr);
        excuteRequest(observable, flag);
    }

    @Override
    public void addStore(String vendorId, String storeName, String address, int flag) {
        // storeName and address are forwarded unchanged; the id of the new store is not known here
        // and must come back through the listener.
        JSONObject jo = new JSONObject();
        String dataStr = "";
        try {
            jo.put("vendorId",vendorId);
            jo.put("storeName",storeName);
            jo.put("address",address);
            dataStr = AES.encrypt(jo.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        Observable<BaseResponse<String>> observable = service.addStore(dataStr);
        excuteRequest(observable, flag);
    }

    @Override
    public void addClerk(String vendorId, int storeId, String storeName, String userName, String dutyName, String phone, String password, String workStatus, int flag) {
        // Builds eight keys, including the clerk's password in plain form before encryption.
        // updateClerk builds the same eight keys and differs only in the service method it calls.
        JSONObject jo = new JSONObject();
        String dataStr = "";
        try {
            jo.put("vendorId",vendorId);
            jo.put("storeId",storeId);
            jo.put("storeName",storeName);
            jo.put("userName",userName);
            jo.put("dutyName",dutyName);
            jo.put("phone",phone);
            jo.put("password",password);
            jo.put("workStatus",workStatus);
            dataStr = AES.encrypt(jo.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        Observable<BaseResponse<String>> observable = service.addClerk(dataStr);
        excuteRequest(observable, flag);
    }

    @Override
    public void updateClerk(String vendorId, int storeId, String storeName, String userName, String dutyName, String phone, String password, String workStatus, int flag) {
        // Same payload as addClerk, sent to service.updateClerk, so every field is sent again, not
        // only the changed ones.
        JSONObject jo = new JSONObject();
        String dataStr = "";
        try {
            jo.put("vendorId",vendorId);
            jo.put("storeId",storeId);
            jo.put("storeName",storeName);
            jo.put("userName",userName);
            jo.put("dutyName",dutyName);
            jo.put("phone",phone);
            jo.put("password",password);
            jo.put("workStatus",workStatus);
            dataStr = AES.encrypt(jo.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        Observable<BaseResponse<String>> observable = service.updateClerk(dataStr);
        excuteRequest(observable, flag);
    }

    @Override
    public void channel( String channelCode, int flag) {
        // Sends only channelCode.
        JSONObject jo = new JSONObject();
        String dataStr = "";
        try {
            jo.put("channelCode",channelCode);
            dataStr = AES.encrypt(jo.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        Observable<BaseResponse<String>> observable = service.channel(dataStr);
        excuteRequest(observable, flag);
    }

    @Override
    public void getAuthInfo(int flag) {

        // The one request here with no payload: there is no JSON or encryption step, so the empty
        // dataStr path cannot occur.
        Observable<BaseResponse<String>> observable = service.getAuthInfo();
        excuteRequest(observable, flag);
    }
    @Override
    public void getCenterInfo(String vendorId, String userId, int storeId, String loginUserId, int flag) {
        // Carries the four identity keys vendorId, userId, storeId and loginUserId; lasttrade
        // sends the same set to another endpoint.
        JSONObject jo = new JSONObject();
        String dataStr = "";
        try {
            jo.put("vendorId",vendorId);
            jo.put("userId",userId);
            jo.put("storeId",storeId);
            jo.put("loginUserId",loginUserId);
            dataStr = AES.encrypt(jo.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        Observable<BaseResponse<String>> observable = service.getCenterInfo(dataStr);
        excuteRequest(observable, flag);
    }
    @Override
    public void create_scanpay(String payType, String vendorId, int storeId, String userId, String amount, String authCode, int flag) {
        // The amount goes as a string and storeId as a number; authCode sits in the same encrypted
        // body.
        JSONObject jo = new JSONObject();
        String dataStr = "";
        try {
            jo.put("payType",payType);
            jo.put("vendorId",vendorId);
            jo.put("storeId",storeId);
            jo.put("userId",userId);
            jo.put("amount",amount);
            jo.put("authCode",authCode);
            dataStr = AES.encrypt(jo.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        Observable<BaseResponse<String>> observable = service.create_scanpay(dataStr);
        excuteRequest(observable, flag);
    }

    @Override
    public void getHuaBeiOrderList(String vendorId, int storeId, String userId, String loginUserId,
                                   String createDate1, String createDate2, String payType, String payStatus,
                                   int flag) {
        // createDate1 and createDate2 are strings bounding a date range. A null argument leaves
        // its key out, because JSONObject.put with a null value removes that mapping.
        JSONObject jo = new JSONObject();
        String dataStr = "";
        try {
            jo.put("vendorId",vendorId);
            jo.put("storeId",storeId);
            jo.put("userId",userId);
            jo.put("loginUserId",loginUserId);
            jo.put("createDate1",createDate1);
            jo.put("createDate2",createDate2);
            jo.put("payType",payType);
            jo.put("payStatus",payStatus);
            dataStr = AES.encrypt(jo.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        Observable<BaseResponse<String>> observable = service.getHuaBeiOrderList(dataStr);
        excuteRequest(observable, flag);
    }

    @Override
    public void getHuaBeiOrderDetail(String billId, int flag) {
        // The body holds only billId.
        JSONObject jo = new JSONObject();
        String dataStr = "";
        try {
            jo.put("billId",billId);
            dataStr = AES.encrypt(jo.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        Observable<BaseResponse<String>> observable = service.getHuaBeiOrderDetail(dataStr);
        excuteRequest(observable, flag);
    }
    @Override
    public void getActivityList(String vendorId, String createDate1, String createDate2, int flag) {

    }

    @Override
    public void getAwardlist(String vendorId, int storeId, String userId, String loginUserId,
                             String dutyId, String billId, String activityId, String createDate1,
                             String createDate2, int flag) {
        // Nine filter keys go into one body; each is forwarded as given, and null values drop out
        // of the JSON as in getHuaBeiOrderList.
        JSONObject jo = new JSONObject();
        String dataStr = "";
        try {
            jo.put("vendorId",vendorId);
            jo.put("storeId",storeId);
            jo.put("userId",userId);
            jo.put("loginUserId",loginUserId);
            jo.put("dutyId",dutyId);
            jo.put("billId",billId);
            jo.put("activityId",activityId);
            jo.put("createDate1",createDate1);
            jo.put("createDate2",createDate2);
            dataStr = AES.encrypt(jo.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        Observable<BaseResponse<String>> observable = service.getAwardlist(dataStr);
        excuteRequest(observable, flag);
    }

    @Override
    public void getrefundauthcode(String vendorId, int storeId, String userId, String billId, int flag) {
        // Sends vendorId, storeId, userId and billId; salesrefund sends these same four keys plus
        // authCode, refundReason and refundAmount.
        JSONObject jo = new JSONObject();
        String dataStr = "";
        try {
            jo.put("vendorId",vendorId);
            jo.put("storeId",storeId);
            jo.put("userId",userId);
            jo.put("billId",billId);
            dataStr = AES.encrypt(jo.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        Observable<BaseResponse<String>> observable = service.getrefundauthcode(dataStr);
        excuteRequest(observable, flag);
    }

    @Override
    public void salesrefund(String vendorId, int storeId, String userId, String billId, String authCode,
                            String refundReason, String refundAmount, int flag) {
        // refundAmount stays a string, so no rounding or number parsing happens on this side.
        JSONObject jo = new JSONObject();
        String dataStr = "";
        try {
            jo.put("vendorId",vendorId);
            jo.put("storeId",storeId);
            jo.put("userId",userId);
            jo.put("billId",billId);
            jo.put("authCode",authCode);
            jo.put("refundReason",refundReason);
            jo.put("refundAmount",refundAmount);
            dataStr = AES.encrypt(jo.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        Observable<BaseResponse<String>> observable = service.salesrefund(dataStr);
        excuteRequest(observable, flag);
    }

    @Override
    public void activitylist(String vendorId, String createDate1, String createDate2, int flag) {
        // Sends vendorId with the two date-bound strings to service.activitylist.
        JSONObject jo = new JSONObject();
        String dataStr = "";
        try {
            jo.put("vendorId",vendorId);
            jo.put("createDate1",createDate1);
            jo.put("createDate2",createDate2);
            dataStr = AES.encrypt(jo.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        Observable<BaseResponse<String>> observable = service.activitylist(dataStr);
        excuteRequest(observable, flag);
    }
    @Override
    public void appauth(String phone, String vendorId, int flag) {
        // Same phone and vendorId body as checkAppAuth, sent to service.appauth.
        JSONObject jo = new JSONObject();
        String dataStr = "";
        try {
            jo.put("phone",phone);
            jo.put("vendorId",vendorId);
            dataStr = AES.encrypt(jo.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        Observable<BaseResponse<String>> observable = service.appauth(dataStr);
        excuteRequest(observable, flag);
    }

    @Override
    public void checkAppAuth(String phone, String vendorId, int flag) {
        // Identical payload to appauth; only the service method differs.
        JSONObject jo = new JSONObject();
        String dataStr = "";
        try {
            jo.put("phone",phone);
            jo.put("vendorId",vendorId);
            dataStr = AES.encrypt(jo.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        Observable<BaseResponse<String>> observable = service.checkAppAuth(dataStr);
        excuteRequest(observable, flag);
    }

    @Override
    public  void propertydict(int flag){
        // The body is built from a constant key and value rather than from parameters, so flag is
        // the only input.
        JSONObject jo = new JSONObject();
        String dataStr = "";
        try {
            jo.put("channelCode","");
            dataStr = AES.encrypt(jo.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        Observable<BaseResponse<String>> observable = service.propertydict(dataStr);
        excuteRequest(observable, flag);
    }

    @Override
    public void getSpecial(String vendorId, int storeId, String userId, String loginUserId, String payType, String payStatus, String createDate1, String createDate2, int flag) {
        // Uses the same eight keys as getHuaBeiOrderList, only in a different put order, and sends
        // them to service.getSpecial.
        JSONObject jo = new JSONObject();
        String dataStr = "";
        try {
            jo.put("vendorId",vendorId);
            jo.put("storeId",storeId);
            jo.put("userId",userId);
            jo.put("loginUserId",loginUserId);
            jo.put("payType",payType);
            jo.put("payStatus",payStatus);
            jo.put("createDate1",createDate1);
            jo.put("createDate2",createDate2);
            dataStr = AES.encrypt(jo.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        Observable<BaseResponse<String>> observable = service.getSpecial(dataStr);
        excuteRequest(observable, flag);
    }

    @Override
    public void aliauthpay(String alipayAccount, String alipayAuthenticator, String legalPersonName, String legalPersonPhone, int flag) {
        // The four account and person fields are encrypted together; alipayquery reuses the
        // alipayAccount and alipayAuthenticator keys.
        JSONObject jo = new JSONObject();
        String dataStr = "";
        try {
            jo.put("alipayAccount",alipayAccount);
            jo.put("alipayAuthenticator",alipayAuthenticator);
            jo.put("legalPersonName",legalPersonName);
            jo.put("legalPersonPhone",legalPersonPhone);

            dataStr = AES.encrypt(jo.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        Observable<BaseResponse<String>> observable = service.aliauthpay(dataStr);
        excuteRequest(observable, flag);
    }

    @Override
    public void alipayquery(String outTradeNo, String alipayAccount, String alipayAuthenticator, int flag) {
        // outTradeNo goes together with the same two account keys that aliauthpay sends.
        JSONObject jo = new JSONObject();
        String dataStr = "";
        try {
            jo.put("outTradeNo",outTradeNo);
            jo.put("alipayAccount",alipayAccount);
            jo.put("alipayAuthenticator",alipayAuthenticator);
            dataStr = AES.encrypt(jo.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        Observable<BaseResponse<String>> observable = service.alipayquery(dataStr);
        excuteRequest(observable, flag);
    }

    @Override
    public void lasttrade(String vendorId, int storeId, String userId, String loginUserId, int flag) {
        // Sends the same four identity keys as getCenterInfo.
        JSONObject jo = new JSONObject();
        String dataStr = "";
        try {
            jo.put("vendorId",vendorId);
            jo.put("storeId",storeId);
            jo.put("userId",userId);
            jo.put("loginUserId",loginUserId);
            dataStr = AES.encrypt(jo.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        Observable<BaseResponse<String>> observable = service.lasttrade(dataStr);
        excuteRequest(observable, flag);
    }


    @Override
    public void register(String uuid, String brand, String outTradeNo, String address,
                         String businessCategoryId, String provinceName, String provinceCode, String cityName, String cityCode,
                         String countyName, String countyCode, String vendorName, String email, String licenceCode,
                         String legalPersonName, String legalPersonPhone, String directorName, String vendorType,
                         String alipayAccount, String alipayAuthenticator, String channelCode, List<FileInfo> filelist, int flag) {
        // Puts 21 string fields plus a filelist array. A null filelist makes size() throw inside
        // the try, so dataStr keeps its initial value and the request still goes out.
        JSONObject jo = new JSONObject();
        String dataStr = "";
        try {
            jo.put("uuid",uuid);
            jo.put("brand",brand);
            jo.put("outTradeNo",outTradeNo);
            jo.put("address",address);
            jo.put("businessCategoryId",businessCategoryId);
            jo.put("provinceName",provinceName);
            jo.put("provinceCode",provinceCode);
            jo.put("cityName",cityName);
            jo.put("cityCode",cityCode);
            jo.put("countyName",countyName);
            jo.put("countyCode",countyCode);
            jo.put("vendorName",vendorName);
            jo.put("email",email);
            jo.put("licenceCode",licenceCode);
            jo.put("legalPersonName",legalPersonName);
            jo.put("legalPersonPhone",legalPersonPhone);
            jo.put("directorName",directorName);
            jo.put("vendorType",vendorType);
            jo.put("alipayAccount",alipayAccount);
            jo.put("alipayAuthenticator",alipayAuthenticator);
            jo.put("channelCode",channelCode);
            // Each FileInfo becomes a two-key object in list order; for example, a file with id
            // "a1" and index 2 gives {"fileId":"a1","imgIx":2}, with imgIx typed by whatever
            // getImgIx returns.
            JSONArray ja1 = new JSONArray();
            for (int i=0;i<filelist.size();i++){
                JSONObject jsonO = new JSONObject();
                jsonO.put("fileId",filelist.get(i).getFileId());
                jsonO.put("imgIx",filelist.get(i).getImgIx());
                ja1.put(jsonO);
            }
            jo.put("filelist",ja1);
            dataStr = AES.encrypt(jo.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        Observable<BaseResponse<String>> observable = service.register(dataStr);
        excuteRequest(observable, flag);
    }


    @Override
    public void updateRegister(String vendorId, String authCode, String brand, String outTradeNo,
                               String address, String businessCategoryId, String provinceName,
                               String provinceCode, String cityName, String cityCode, String countyName,
                               String countyCode, String vendorName, String email, String licenceCode,
                               String legalPersonName, String legalPersonPhone, String directorName,
                               String vendorType, String alipayAccount, String alipayAuthenticator,
                               String channelCode, List<FileInfo> filelist, int flag) {
        // vendorId and authCode take the place of register's uuid. The remaining 20 scalar keys
        // and the filelist array are built exactly as in register.
        JSONObject jo = new JSONObject();
        String dataStr = "";
        try {
            jo.put("vendorId",vendorId);
            jo.put("authCode",authCode);
            jo.put("brand",brand);

            jo.put("outTradeNo",outTradeNo);
            jo.put("address",address);
            jo.put("businessCategoryId",businessCategoryId);
            jo.put("provinceName",provinceName);
            jo.put("provinceCode",provinceCode);
            jo.put("cityName",cityName);
            jo.put("cityCode",cityCode);
            jo.put("countyName",countyName);
            jo.put("countyCode",countyCode);
            jo.put("vendorName",vendorName);
            jo.put("email",email);
            jo.put("licenceCode",licenceCode);
            jo.put("legalPersonName",legalPersonName);
            jo.put("legalPersonPhone",legalPersonPhone);
            jo.put("directorName",directorName);
            jo.put("vendorType",vendorType);
            jo.put("alipayAccount",alipayAccount);
            jo.put("alipayAuthenticator",alipayAuthenticator);
            jo.put("channelCode",channelCode);
            // Same FileInfo-to-object mapping as register, so both methods send the same filelist
            // layout.
            JSONArray ja1 = new JSONArray();
            for (int i=0;i<filelist.size();i++){
                JSONObject jsonO = new JSONObject();
                jsonO.put("fileId",filelist.get(i).getFileId());
                jsonO.put("imgIx",filelist.get(i).getImgIx());
                ja1.put(jsonO);
            }
            jo.put("filelist",ja1);
            dataStr = AES.encrypt(jo.toString());

        } catch (Exception e) {
            e.printStackTrace();
        }
        Observable<BaseResponse<String>> observable = service.updateRegister(dataStr);
        excuteRequest(observable, flag);
    }
    @Override
    public void simpleorderlist(String vendorId, int storeId, String userId, String loginUserId,
                                String month, int pageSize, int pageNumber, int flag) {
        // month is a string and both paging values are ints from the caller, so the JSON holds,
        // for example, "pageSize":20,"pageNumber":1 as bare numbers.
        JSONObject jo = new JSONObject();
        String dataStr = "";
        try {
            jo.put("vendorId",vendorId);
            jo.put("storeId",storeId);
            jo.put("userId",userId);
            jo.put("loginUserId",loginUserId);
            jo.put("month",month);
            jo.put("pageSize",pageSize);
            jo.put("pageNumber",pageNumber);
            dataStr = AES.encrypt(jo.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        Observable<BaseResponse<String>> observable = service.simpleorderlist(dataStr);
        excuteRequest(observable, flag);
    }
}
