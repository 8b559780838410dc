/*
 * Carries a merchant registration: identifiers, place names and codes, vendor and legal-person
 * details, the Alipay payee and the uploaded photos, all fixed in the constructor.
 * UpdateRegisterRequestBody subclasses it and passes null for uuid, so every field here must
 * tolerate null. Nothing in the class checks or changes a value.
 */
package com.example.am.model;

import java.util.List;

/**
 * Merchant registration; keys follow the legacy register request. The 21 leading
 * arguments are all Strings, so keep the order.
 */
public class RegisterRequestBody {
    private String uuid;
    private String brand;
    private String outTradeNo;
    private String address;
    private String businessCategoryId;
    /**
     * Each place travels both as a name and as a code, and nothing here checks that a pair
     * matches.
     */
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
    /**
     * Stored as given, so a null or empty list is sent as is.
     */
    private List<FileBean> filelist;

    /**
     * Each argument maps to the field of the same position. For example, the 6th argument becomes
     * provinceName and the 7th provinceCode, so swapping them compiles and is sent without any
     * error.
     */
    public RegisterRequestBody(String uuid, String brand, String outTradeNo, String address, String businessCategoryId, String provinceName, String provinceCode, String cityName, String cityCode, String countyName, String countyCode, String vendorName, String email, String licenceCode, String legalPersonName, String legalPersonPhone, String directorName, String vendorType, String alipayAccount, String alipayAuthenticator, String channelCode, List<FileBean> filelist) {
        this.uuid = uuid;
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

    /**
     * One uploaded photo: its file id and its slot (1-7).
     */
    public static class FileBean {
        private String fileId;
        private int imgIx;

        /**
         * The slot is stored unchecked, so a value outside 1-7 is sent unchanged.
         */
        public FileBean(String fileId, int imgIx) {
            this.fileId = fileId;
            this.imgIx = imgIx;
        }
    }
}
