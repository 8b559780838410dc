/*
 * Data holder for one order's detail. Every value except statusList is a string, including the
 * amounts and the phone, and statusList is a list of strings. Each field has a plain getter and
 * setter with no conversion or checks, so values come back exactly as they were set, and fields
 * never set return null.
 */
package com.example.am.model;

import java.util.List;

public class HeuBeiOrderDetailInfo {
    private String billId;
    private String fqName;
    private String payStatus;
    private String brand;
    private String vehicleSn;
    private String fqLimit;
    /**
     * serviceFee, unitPay and the fields ending in Amount are all strings, so any arithmetic must
     * parse them first, and a non-numeric value would fail at that step.
     */
    private String serviceFee;
    private String bcAmount;
    private String clientName;
    private String fqNum;
    private String clientPhone;
    private String hbAmount;
    private String unitPay;
    private String billAmount;
    /**
     * getStatusList returns the same list instance that was passed to setStatusList, so a caller
     * that changes it changes this object's state too.
     */
    private List<String> statusList;
    /**
     * createTime is kept as a raw string, with no parsing, so its format is whatever the setter
     * received.
     */
    private String createTime;
    /**
     * payStatus and payStatusTxt are independent fields: setting one does not update the other, so
     * the code that fills them has to keep them consistent.
     */
    private String payStatusTxt;

    public String getPayStatusTxt() {
        return payStatusTxt;
    }

    public void setPayStatusTxt(String payStatusTxt) {
        this.payStatusTxt = payStatusTxt;
    }

    public String getVehicleSn() {
        return vehicleSn;
    }

    public void setVehicleSn(String vehicleSn) {
        this.vehicleSn = vehicleSn;
    }

    public String getFqLimit() {
        return fqLimit;
    }

    public void setFqLimit(String fqLimit) {
        this.fqLimit = fqLimit;
    }

    public String getServiceFee() {
        return serviceFee;
    }

    public void setServiceFee(String serviceFee) {
        this.serviceFee = serviceFee;
    }

    public String getBcAmount() {
        return bcAmount;
    }

    public void setBcAmount(String bcAmount) {
        this.bcAmount = bcAmount;
    }

    public String getClientName() {
        return clientName;
    }

    public void setClientName(String clientName) {
        this.clientName = clientName;
    }

    public String getFqNum() {
        return fqNum;
    }

    public void setFqNum(String fqNum) {
        this.fqNum = fqNum;
    }

    public String getClientPhone() {
        return clientPhone;
    }

    public void setClientPhone(String clientPhone) {
        this.clientPhone = clientPhone;
    }

    public String getHbAmount() {
        return hbAmount;
    }

    public void setHbAmount(String hbAmount) {
        this.hbAmount = hbAmount;
    }

    public String getUnitPay() {
        return unitPay;
    }

    public void setUnitPay(String unitPay) {
        this.unitPay = unitPay;
    }

    public String getBillAmount() {
        return billAmount;
    }

    public void setBillAmount(String billAmount) {
        this.billAmount = billAmount;
    }

    public List<String> getStatusList() {
        return statusList;
    }

    public void setStatusList(List<String> statusList) {
        this.statusList = statusList;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getBillId() {
        return billId;
    }

    public void setBillId(String billId) {
        this.billId = billId;
    }

    public String getFqName() {
        return fqName;
    }

    public void setFqName(String fqName) {
        this.fqName = fqName;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    /**
     * The pay status code is a string, so comparisons with it must use equals rather than ==.
     */
    public String getPayStatus() {
        return payStatus;
    }

    public void setPayStatus(String payStatus) {
        this.payStatus = payStatus;
    }
}
