/*
 * Data holder for one order row, with customer, store, payment status and reward payout fields.
 * Every field is a String with a plain getter and setter, so nothing is parsed or checked here,
 * and a field never set returns null.
 */
package com.example.am.model;

public class HuaBeiOrderInfo {
    /**
     * payStatusTxt and payStatus are set separately, and nothing in this class keeps them in step.
     */
    private String payStatusTxt;
    /**
     * fqAmount is a string like the payout amounts below; any sum or comparison needs it parsed
     * first.
     */
    private String fqAmount;
    /**
     * userName and clientName are separate fields, so a row can carry both the staff name and the
     * customer name.
     */
    private String userName;
    private String clientName;
    private String storeName;
    private String billId;
    private String fqName;
    private String payStatus;
    private String clientPhone;
    private String activityName;
    private String awardAmount;//奖励金额
    private String maker;//打款商户
    private String billNo;//转账凭证单号
    private String dealMoney;//支付金额
    private String dealTime;//打款时间
    /**
     * remark, rewardType and createDate are stored unchanged; rewardType is a string, so checks
     * against it must use equals.
     */
    private String remark;
    private String rewardType;
    private String createDate;

    /**
     * payType is handled like the other fields: its getter returns null until setPayType is
     * called.
     */
    private String payType;

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public String getActivityName() {
        return activityName;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    public String getAwardAmount() {
        return awardAmount;
    }

    public void setAwardAmount(String awardAmount) {
        this.awardAmount = awardAmount;
    }

    public String getMaker() {
        return maker;
    }

    public void setMaker(String maker) {
        this.maker = maker;
    }

    public String getBillNo() {
        return billNo;
    }

    public void setBillNo(String billNo) {
        this.billNo = billNo;
    }

    public String getDealMoney() {
        return dealMoney;
    }

    public void setDealMoney(String dealMoney) {
        this.dealMoney = dealMoney;
    }

    public String getDealTime() {
        return dealTime;
    }

    public void setDealTime(String dealTime) {
        this.dealTime = dealTime;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getRewardType() {
        return rewardType;
    }

    public void setRewardType(String rewardType) {
        this.rewardType = rewardType;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getPayStatusTxt() {
        return payStatusTxt;
    }

    public void setPayStatusTxt(String payStatusTxt) {
        this.payStatusTxt = payStatusTxt;
    }

    public String getFqAmount() {
        return fqAmount;
    }

    public void setFqAmount(String fqAmount) {
        this.fqAmount = fqAmount;
    }

    public String getClientName() {
        return clientName;
    }

    public void setClientName(String clientName) {
        this.clientName = clientName;
    }

    public String getBillId() {
        return billId;
    }

    public void setBillId(String billId) {
        this.billId = billId;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getFqName() {
        return fqName;
    }

    public void setFqName(String fqName) {
        this.fqName = fqName;
    }

    public String getPayStatus() {
        return payStatus;
    }

    /**
     * Setting payStatus here does not refresh payStatusTxt; callers that change one must set the
     * other as well.
     */
    public void setPayStatus(String payStatus) {
        this.payStatus = payStatus;
    }

    public String getClientPhone() {
        return clientPhone;
    }

    public void setClientPhone(String clientPhone) {
        this.clientPhone = clientPhone;
    }
}
