/*
 * Request body for adding a store with Alipay account details and a region. The constructor copies
 * ten strings into private fields that have no getters or setters, so the values are fixed once
 * the object is built.
 */
package com.example.am.model;

public class AddStoreWithAlipayRequestBody {
    private String vendorId;
    private String storeName;
    private String address;
    private String alipayAccount;
    private String alipayName;
    private String outTradeNo;
    private String storeId;

    /**
     * The region is sent as three separate codes, at province, city and county level.
     */
    private String provinceCode;
    private String cityCode;
    private String countyCode;

    /**
     * Arguments are stored in the order given; every value, ids included, is a string, and none is
     * checked for null or empty.
     */
    public AddStoreWithAlipayRequestBody(String vendorId,
                                         String storeName,
                                         String address,
                                         String alipayAccount,
                                         String alipayName,
                                         String outTradeNo,
                                         String storeId,
                                         String provinceCode,
                                         String cityCode,
                                         String countyCode) {
        this.vendorId = vendorId;
        this.storeName = storeName;
        this.address = address;
        this.alipayAccount = alipayAccount;
        this.alipayName = alipayName;
        this.outTradeNo = outTradeNo;
        this.storeId = storeId;
        this.provinceCode = provinceCode;
        this.cityCode = cityCode;
        this.countyCode = countyCode;
    }
}
