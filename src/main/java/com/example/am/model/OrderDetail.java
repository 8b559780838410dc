/*
 * Holds every field of one order record and lets the record be passed between Android components
 * as a Parcelable. The setters and getters only store and return values; there is no validation.
 * writeToParcel flattens all 47 fields into a Parcel in one fixed sequence. The protected Parcel
 * constructor reads them back in that same sequence, and CREATOR calls that constructor. Because
 * the two methods match by position and not by field name, any field that is added, removed or
 * retyped must change in both, at the same place.
 */
package com.example.am.model;

import android.os.Parcel;
import android.os.Parcelable;

public class OrderDetail implements Parcelable {
    private int bcAmount;
    private String brand;
    private int billAmount;
    private String billId;
    private String bonusAimAct;
    private String bonusCondition;
    private String bonusGetdate;
    private int bonusMax;
    private int bonusStatus;
    private String bounsActiveName;
    private String bounsBeginDate;
    private String bounsEndDate;
    private int bounsValue;
    private String bssSalesMan;
    private String bssServiceName;
    private String bssStoreName;
    private String bssVendorName;
    private String buyerLogonId;
    private String clientName;
    private String clientPhone;
    private String createDate;
    private String vendorName;

    public int getBcAmount() {
        return bcAmount;
    }

    public void setBcAmount(int bcAmount) {
        this.bcAmount = bcAmount;
    }


    public int getBillAmount() {
        return billAmount;
    }

    public void setBillAmount(int billAmount) {
        this.billAmount = billAmount;
    }

    public String getBillId() {
        return billId;
    }

    public void setBillId(String billId) {
        this.billId = billId;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getBonusAimAct() {
        return bonusAimAct;
    }

    public void setBonusAimAct(String bonusAimAct) {
        this.bonusAimAct = bonusAimAct;
    }

    public String getBonusCondition() {
        return bonusCondition;
    }

    public void setBonusCondition(String bonusCondition) {
        this.bonusCondition = bonusCondition;
    }

    public String getBonusGetdate() {
        return bonusGetdate;
    }

    public void setBonusGetdate(String bonusGetdate) {
        this.bonusGetdate = bonusGetdate;
    }

    public int getBonusMax() {
        return bonusMax;
    }

    public void setBonusMax(int bonusMax) {
        this.bonusMax = bonusMax;
    }

    public int getBonusStatus() {
        return bonusStatus;
    }

    public void setBonusStatus(int bonusStatus) {
        this.bonusStatus = bonusStatus;
    }

    public String getBounsActiveName() {
        return bounsActiveName;
    }

    public void setBounsActiveName(String bounsActiveName) {
        this.bounsActiveName = bounsActiveName;
    }

    public String getBounsBeginDate() {
        return bounsBeginDate;
    }

    public void setBounsBeginDate(String bounsBeginDate) {
        this.bounsBeginDate = bounsBeginDate;
    }

    public String getBounsEndDate() {
        return bounsEndDate;
    }

    public void setBounsEndDate(String bounsEndDate) {
        this.bounsEndDate = bounsEndDate;
    }

    public int getBounsValue() {
        return bounsValue;
    }

    public void setBounsValue(int bounsValue) {
        this.bounsValue = bounsValue;
    }

    public String getBssSalesMan() {
        return bssSalesMan;
    }

    public void setBssSalesMan(String bssSalesMan) {
        this.bssSalesMan = bssSalesMan;
    }

    public String getBssServiceName() {
        return bssServiceName;
    }

    public void setBssServiceName(String bssServiceName) {
        this.bssServiceName = bssServiceName;
    }

    public String getBssStoreName() {
        return bssStoreName;
    }

    public void setBssStoreName(String bssStoreName) {
        this.bssStoreName = bssStoreName;
    }

    public String getBuyerLogonId() {
        return buyerLogonId;
    }

    public void setBuyerLogonId(String buyerLogonId) {
        this.buyerLogonId = buyerLogonId;
    }

    public String getClientName() {
        return clientName;
    }

    public void setClientName(String clientName) {
        this.clientName = clientName;
    }

    public String getClientPhone() {
        return clientPhone;
    }

    public void setClientPhone(String clientPhone) {
        this.clientPhone = clientPhone;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getBssVendorName() {
        return bssVendorName;
    }

    public void setBssVendorName(String bssVendorName) {
        this.bssVendorName = bssVendorName;
    }

    /**
     * This second block of fields belongs to the same record as the first. Declaration order has
     * no effect on the parcel layout, which follows the order written out in writeToParcel.
     */
    private int fqAmount;
    private String fqInfo;
    private String fqNum;
    private int fqActiveTypeKey;
    private String fqShowName;
    private String fqType;
    private String fqTypeDesc;
    private int goodsQty;
    private String goodsType;
    private int fqSourceAmount;
    private String inRtndayScope;
    private String outTradeNo;
    private String payResult;
    private int payStatus;
    /**
     * Written with writeDouble and read with readDouble; changing its type means changing both
     * calls together.
     */
    private double rate;
    private int serviceFee;
    /**
     * writeToParcel stores this as a byte, 1 for true and 0 for false, and the Parcel constructor
     * turns any nonzero byte back into true.
     */
    private boolean isUserBear;
    private int storeId;
    private String storeName;
    private int totalAmount;
    private int txAmount;
    private int unitPay;
    private String userName;
    private String vehicleSn;
    private int vendorId;

    public int getFqAmount() {
        return fqAmount;
    }

    public void setFqAmount(int fqAmount) {
        this.fqAmount = fqAmount;
    }

    public String getFqInfo() {
        return fqInfo;
    }

    public void setFqInfo(String fqInfo) {
        this.fqInfo = fqInfo;
    }

    public String getFqNum() {
        return fqNum;
    }

    public void setFqNum(String fqNum) {
        this.fqNum = fqNum;
    }

    public int getFqActiveTypeKey() {
        return fqActiveTypeKey;
    }

    public void setFqActiveTypeKey(int fqActiveTypeKey) {
        this.fqActiveTypeKey = fqActiveTypeKey;
    }

    public String getFqShowName() {
        return fqShowName;
    }

    public void setFqShowName(String fqShowName) {
        this.fqShowName = fqShowName;
    }

    public String getFqType() {
        return fqType;
    }

    public void setFqType(String fqType) {
        this.fqType = fqType;
    }

    public String getFqTypeDesc() {
        return fqTypeDesc;
    }

    public void setFqTypeDesc(String fqTypeDesc) {
        this.fqTypeDesc = fqTypeDesc;
    }

    public int getGoodsQty() {
        return goodsQty;
    }

    public void setGoodsQty(int goodsQty) {
        this.goodsQty = goodsQty;
    }

    public String getGoodsType() {
        return goodsType;
    }

    public void setGoodsType(String goodsType) {
        this.goodsType = goodsType;
    }

    public int getFqSourceAmount() {
        return fqSourceAmount;
    }

    public void setFqSourceAmount(int fqSourceAmount) {
        this.fqSourceAmount = fqSourceAmount;
    }

    public String getInRtndayScope() {
        return inRtndayScope;
    }

    public void setInRtndayScope(String inRtndayScope) {
        this.inRtndayScope = inRtndayScope;
    }

    public String getOutTradeNo() {
        return outTradeNo;
    }

    public void setOutTradeNo(String outTradeNo) {
        this.outTradeNo = outTradeNo;
    }

    public String getPayResult() {
        return payResult;
    }

    public void setPayResult(String payResult) {
        this.payResult = payResult;
    }

    public int getPayStatus() {
        return payStatus;
    }

    public void setPayStatus(int payStatus) {
        this.payStatus = payStatus;
    }

    public double getRate() {
        return rate;
    }

    public void setRate(double rate) {
        this.rate = rate;
    }

    public int getServiceFee() {
        return serviceFee;
    }

    public void setServiceFee(int serviceFee) {
        this.serviceFee = serviceFee;
    }

    /**
     * The accessor names keep the field's is prefix, giving isIsUserBear and setIsUserBear, and
     * callers must use these exact names.
     */
    public boolean isIsUserBear() {
        return isUserBear;
    }

    public void setIsUserBear(boolean isUserBear) {
        this.isUserBear = isUserBear;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public int getStoreId() {
        return storeId;
    }

    public void setStoreId(int storeId) {
        this.storeId = storeId;
    }

    public int getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(int totalAmount) {
        this.totalAmount = totalAmount;
    }

    public int getUnitPay() {
        return unitPay;
    }

    public void setUnitPay(int unitPay) {
        this.unitPay = unitPay;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getVehicleSn() {
        return vehicleSn;
    }

    public void setVehicleSn(String vehicleSn) {
        this.vehicleSn = vehicleSn;
    }

    public int getTxAmount() {
        return txAmount;
    }

    public void setTxAmount(int txAmount) {
        this.txAmount = txAmount;
    }

    public String getVendorName() {
        return vendorName;
    }

    public int getVendorId() {
        return vendorId;
    }

    /**
     * Leaves every int at 0, rate at 0.0, isUserBear false and every String null until the setters
     * fill them. This public constructor and CREATOR are the two ways to build an instance,
     * because the Parcel constructor is protected.
     */
    public OrderDetail() {

    }

    public void setVendorId(int vendorId) {
        this.vendorId = vendorId;
    }

    public void setVendorName(String vendorName) {
        this.vendorName = vendorName;
    }

    /**
     * Returns 0 because no field is a file descriptor, which is the only content flag Parcelable
     * defines.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the fields in a roughly alphabetical order that differs from declaration order; for
     * example, vendorName is declared among the first fields but written last. The Parcel
     * constructor must read in exactly this order and with the same types.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Pairs match by position only. If fqActiveTypeKey and fqAmount were swapped on one side,
        // both are ints, so each would silently receive the other's value. If an int and a String
        // were swapped, every later read would be out of step.
        dest.writeInt(this.bcAmount);
        dest.writeString(this.brand);
        dest.writeInt(this.billAmount);
        dest.writeString(this.billId);
        dest.writeString(this.bonusAimAct);
        dest.writeString(this.bonusCondition);
        dest.writeString(this.bonusGetdate);
        dest.writeInt(this.bonusMax);
        dest.writeInt(this.bonusStatus);
        dest.writeString(this.bounsActiveName);
        dest.writeString(this.bounsBeginDate);
        dest.writeString(this.bounsEndDate);
        dest.writeInt(this.bounsValue);
        dest.writeString(this.bssSalesMan);
        dest.writeString(this.bssServiceName);
        dest.writeString(this.bssStoreName);
        dest.writeString(this.bssVendorName);
        dest.writeString(this.buyerLogonId);
        dest.writeString(this.clientName);
        dest.writeString(this.clientPhone);
        dest.writeString(this.createDate);
        dest.writeInt(this.fqActiveTypeKey);
        dest.writeInt(this.fqAmount);
        dest.writeString(this.fqInfo);
        dest.writeString(this.fqNum);
        dest.writeString(this.fqShowName);
        dest.writeInt(this.fqSourceAmount);
        dest.writeString(this.fqType);
        dest.writeString(this.fqTypeDesc);
        dest.writeInt(this.goodsQty);
        dest.writeString(this.goodsType);
        dest.writeString(this.inRtndayScope);
        // The boolean goes in as one byte, which readByte reverses in the constructor.
        dest.writeByte(this.isUserBear ? (byte) 1 : (byte) 0);
        dest.writeString(this.outTradeNo);
        dest.writeString(this.payResult);
        dest.writeInt(this.payStatus);
        dest.writeDouble(this.rate);
        dest.writeInt(this.serviceFee);
        dest.writeInt(this.storeId);
        dest.writeString(this.storeName);
        dest.writeInt(this.totalAmount);
        dest.writeInt(this.txAmount);
        dest.writeInt(this.unitPay);
        dest.writeString(this.userName);
        dest.writeString(this.vehicleSn);
        // vendorId and vendorName close the sequence, so a new field added after them must also be
        // read after vendorName.
        dest.writeInt(this.vendorId);
        dest.writeString(this.vendorName);
    }

    /**
     * Rebuilds a record by reading the fields in the order writeToParcel wrote them. A String
     * written as null comes back as null from readString, so null fields survive the round trip.
     */
    protected OrderDetail(Parcel in) {
        this.bcAmount = in.readInt();
        this.brand = in.readString();
        this.billAmount = in.readInt();
        this.billId = in.readString();
        this.bonusAimAct = in.readString();
        this.bonusCondition = in.readString();
        this.bonusGetdate = in.readString();
        this.bonusMax = in.readInt();
        this.bonusStatus = in.readInt();
        this.bounsActiveName = in.readString();
        this.bounsBeginDate = in.readString();
        this.bounsEndDate = in.readString();
        this.bounsValue = in.readInt();
        this.bssSalesMan = in.readString();
        this.bssServiceName = in.readString();
        this.bssStoreName = in.readString();
        this.bssVendorName = in.readString();
        this.buyerLogonId = in.readString();
        this.clientName = in.readString();
        this.clientPhone = in.readString();
        this.createDate = in.readString();
        this.fqActiveTypeKey = in.readInt();
        this.fqAmount = in.readInt();
        this.fqInfo = in.readString();
        this.fqNum = in.readString();
        this.fqShowName = in.readString();
        this.fqSourceAmount = in.readInt();
        this.fqType = in.readString();
        this.fqTypeDesc = in.readString();
        this.goodsQty = in.readInt();
        this.goodsType = in.readString();
        this.inRtndayScope = in.readString();
        // Any nonzero byte becomes true, which matches the 1 written for true.
        this.isUserBear = in.readByte() != 0;
        this.outTradeNo = in.readString();
        this.payResult = in.readString();
        this.payStatus = in.readInt();
        this.rate = in.readDouble();
        this.serviceFee = in.readInt();
        this.storeId = in.readInt();
        this.storeName = in.readString();
        this.totalAmount = in.readInt();
        this.txAmount = in.readInt();
        this.unitPay = in.readInt();
        this.userName = in.readString();
        this.vehicleSn = in.readString();
        this.vendorId = in.readInt();
        this.vendorName = in.readString();
    }

    /**
     * Android looks up a public static field named CREATOR to unparcel this type, so its name and
     * modifiers must stay as they are.
     */
    public static final Parcelable.Creator<OrderDetail> CREATOR = new Parcelable.Creator<OrderDetail>() {
        @Override
        public OrderDetail createFromParcel(Parcel source) {
            // Hands the Parcel to the protected constructor, which performs the field-by-field
            // read.
            return new OrderDetail(source);
        }

        @Override
        public OrderDetail[] newArray(int size) {
            // Returns an array of the requested size in which every slot starts as null, like any
            // new Java object array.
            return new OrderDetail[size];
        }
    };
}
