package com.example.am.model;

import java.util.List;

/**
 * Resubmitted registration; keys follow the legacy updateRegister request (vendorId and
 * authCode instead of uuid). Keep the argument order.
 */
public class UpdateRegisterRequestBody {
    private String vendorId;
    private String authCode;
    private String brand;
    private String outTradeNo;
    private String address;
    private String businessCategoryId;
    private String provinceName;
    private String provinceCode;
    private String cityName;
    private String cityCode;
    private String countyName;
    private String countyCode;
    private String vendorName;
    private String email;
    private String licenceCode;
    private String legalPersonName;
    private String legalPersonPhone;
    private String directorName;
    private String vendorType;
    private String alipayAccount;
    private String alipayAuthenticator;
    private String channelCode;
    private List<RegisterRequestBody.FileBean> filelist;

    public UpdateRegisterRequestBody(String vendorId, String authCode, String brand, String outTradeNo, String address, String businessCategoryId, String provinceName, String provinceCode, String cityName, String cityCode, String countyName, String countyCode, String vendorName, String email, String licenceCode, String legalPersonName, String legalPersonPhone, String directorName, String vendorType, String alipayAccount, String alipayAuthenticator, String channelCode, List<RegisterRequestBody.FileBean> filelist) {
        this.vendorId = vendorId;
        this.authCode = authCode;
        this.brand = brand;
        this.outTradeNo = outTradeNo;
        this.address = address;
        this.businessCategoryId = businessCategoryId;
        this.provinceName = provinceName;
        this.provinceCode = provinceCode;
        this.cityName = cityName;
        this.cityCode = cityCode;
        this.countyName = countyName;
        this.countyCode = countyCode;
        this.vendorName = vendorName;
        this.email = email;
        this.licenceCode = licenceCode;
        this.legalPersonName = legalPersonName;
        this.legalPersonPhone = legalPersonPhone;
        this.directorName = directorName;
        this.vendorType = vendorType;
        this.alipayAccount = alipayAccount;
        this.alipayAuthenticator = alipayAuthenticator;
        this.channelCode = channelCode;
        this.filelist = filelist;
    }
}
