/*
 * Holds one message-center entry as plain fields with direct getters and setters, and declares
 * shared constant sets for pay type, pay status, profit-share status and reward status. No method
 * here validates or derives anything. A field that is never set keeps the Java default: null for
 * strings, 0 for ints and 0.0 for bonusYuan.
 */
package com.example.am.model;

public class MessageCenterResponseBody {
    private String msgDate;
    private String returnDate;
    private int rownumber;
    private String msgTxt1;
    private String msgTxt2;
    /**
     * The underscore in this name carries into getSalesman_id and setSalesman_id, so renaming the
     * field means renaming both accessors and every caller.
     */
    private int salesman_id;
    /**
     * A double, so adding or comparing bonus values is subject to binary floating-point rounding;
     * for example 0.1 + 0.2 does not come out exactly equal to 0.3.
     */
    private double bonusYuan;
    /**
     * status is an int and payStatusTxt is a separate string, and nothing here keeps the two in
     * step: setting one leaves the other as it was. The PAY_STATUS_* codes declared below are 0,
     * 1, 4 and 7, which leaves gaps, and the REWARD_STATUS_* codes include -1 and -2. Mapping
     * either set to labels therefore needs explicit cases rather than array indexing.
     */
    private int status;
    /**
     * storeId and vendorId are ints here, while OrderRequestBody carries vendorId as a String, so
     * values passed between the two need converting.
     */
    private int storeId;
    private int vendorId;
    private String title;
    private String typeId;
    private String fromTo;
    private String msgId;
    /**
     * A free-form string that nothing here limits to the PAY_TYPE_* values, so checks against
     * those constants must use equals, because == compares references.
     */
    private String payType;
    private String refundReason;
    private String payStatusTxt;

    //订单支付方式-- 微信支付
    public static final String PAY_TYPE_WX = "wx";
    //订单支付方式-- 支付宝
    public static final String PAY_TYPE_ALI_PAY = "zfb";
    //订单支付方式-- ws
    public static final String PAY_TYPE_WS = "ws";
    //订单支付方式-- 花呗支付
    public static final String PAY_TYPE_HUABAI = "hb";

    //支付状态常量 -等待用户付款
    public static final int PAY_STATUS_WAITING_PAY = 0;
    //支付状态常量 -购买成功
    public static final int PAY_STATUS_PAY_SUCCESS = 1;
    //支付状态常量 -交易关闭
    public static final int PAY_STATUS_TRADE_CLOSED = 4;
    //支付状态常量 -已退款
    public static final int PAY_STATUS_REFUNDED = 7;

    //分成类别常量 -分润未确认
    public static final int SHARE_BENEFIT_STATUS_NON_COMFIRMED = 1;
    //分成类别常量 -分润未发放
    public static final int SHARE_BENEFIT_STATUS_NON_PAYMENT = 2;
    //分成类别常量 -已发放
    public static final int SHARE_BENEFIT_STATUS_PAYMENT = 3;
    //分成类别常量 -交易失败
    public static final int SHARE_BENEFIT_STATUS_FAILED = 4;

    //积分领取类型，0 待领取，1 已领取，-1 逾期未领取，-2 退款
    //领取状态常量-未领取
    public static final int REWARD_STATUS_NON_RECEIVED = 0;
    //领取状态常量-已领取
    public static final int REWARD_STATUS_RECEIVED = 1;
    //领取状态常量-逾期未领
    public static final int REWARD_STATUS_OVERDUE = -1;
    //领取状态常量-已退款
    public static final int REWARD_STATUS_REFUNDED = -2;


    public double getBonusYuan() {
        return bonusYuan;
    }

    public void setBonusYuan(double bonusYuan) {
        this.bonusYuan = bonusYuan;
    }

    public String getFromTo() {
        return fromTo;
    }

    public void setFromTo(String fromTo) {
        this.fromTo = fromTo;
    }

    public String getMsgDate() {
        return msgDate;
    }

    public void setMsgDate(String msgDate) {
        this.msgDate = msgDate;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getMsgTxt1() {
        return msgTxt1;
    }

    public void setMsgTxt1(String msgTxt1) {
        this.msgTxt1 = msgTxt1;
    }

    public String getMsgTxt2() {
        return msgTxt2;
    }

    public void setMsgTxt2(String msgTxt2) {
        this.msgTxt2 = msgTxt2;
    }

    public String getPayStatusTxt() {
        return payStatusTxt;
    }

    public void setPayStatusTxt(String payStatusTxt) {
        this.payStatusTxt = payStatusTxt;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public String getRefundReason() {
        return refundReason;
    }

    public void setRefundReason(String refundReason) {
        this.refundReason = refundReason;
    }

    public String getReturnDate() {
        return returnDate;
    }

    public void setReturnDate(String returnDate) {
        this.returnDate = returnDate;
    }

    public int getRownumber() {
        return rownumber;
    }

    public void setRownumber(int rownumber) {
        this.rownumber = rownumber;
    }

    public int getSalesman_id() {
        return salesman_id;
    }

    public void setSalesman_id(int salesman_id) {
        this.salesman_id = salesman_id;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getStoreId() {
        return storeId;
    }

    public void setStoreId(int storeId) {
        this.storeId = storeId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTypeId() {
        return typeId;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public int getVendorId() {
        return vendorId;
    }

    public void setVendorId(int vendorId) {
        this.vendorId = vendorId;
    }
}
