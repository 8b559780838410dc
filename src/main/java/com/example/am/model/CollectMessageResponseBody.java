/*
 * A read-only receipt message: bill id, date, two message texts, fqName, fromTo, payment status as
 * code and text, plus brand and vehicle serial.
 */
package com.example.am.model;

/**
 * One receipt message. payStatus uses MessageCenterResponseBody's PAY_STATUS_* values.
 */
public class CollectMessageResponseBody {
    private String billId;
    private String createDate;
    private String msgTxt1;
    private String msgTxt2;
    private String fqName;
    private String fromTo;
    /**
     * This is a numeric code to compare against. payStatusTxt beside it is a separate String
     * delivered with it.
     */
    private int payStatus;
    private String payStatusTxt;
    private String brand;
    private String vehicleSn;

    public String getBillId() {
        return billId;
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getMsgTxt1() {
        return msgTxt1;
    }

    public String getMsgTxt2() {
        return msgTxt2;
    }

    public String getFqName() {
        return fqName;
    }

    public String getFromTo() {
        return fromTo;
    }

    public int getPayStatus() {
        return payStatus;
    }

    public String getPayStatusTxt() {
        return payStatusTxt;
    }

    public String getBrand() {
        return brand;
    }

    public String getVehicleSn() {
        return vehicleSn;
    }
}
