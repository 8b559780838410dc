/*
 * Read-only merchant record filled by deserialization: id, name and type, an address with
 * province, city and county names and codes, contact and licence details, the Alipay payee and a
 * channel code. It is Serializable. RegisterQueryResponseBody.VendorInfo extends it without adding
 * fields, so the two carry the same data.
 */
package com.example.am.model;

import java.io.Serializable;

/**
 * Registration data of a merchant; passed to RegisterPhotoActivity as a Serializable extra.
 */
public class VendorInfo implements Serializable {
    /**
     * No serialVersionUID is declared, so Java serialization computes one from the class shape,
     * and adding or removing a field changes it.
     */
    private String id;
    private String vendorName;
    private String vendorType;
    private String address;
    /**
     * Name and code come as a pair for each level; nothing here checks that they match.
     */
    private String provinceName;
    private String provinceCode;
    private String cityName;
    private String cityCode;
    private String countyName;
    private String countyCode;
    private String email;
    private String licenceCode;
    private String legalPersonName;
    private String legalPersonPhone;
    private String alipayAccount;
    private String alipayName;
    /**
     * Every field is a String, so an absent value stays null after deserialization.
     */
    private String channelCode;

    public String getId() {
        return id;
    }

    public String getVendorName() {
        return vendorName;
    }

    public String getVendorType() {
        return vendorType;
    }

    public String getAddress() {
        return address;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public String getProvinceCode() {
        return provinceCode;
    }

    public String getCityName() {
        return cityName;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getCountyName() {
        return countyName;
    }

    public String getCountyCode() {
        return countyCode;
    }

    public String getEmail() {
        return email;
    }

    public String getLicenceCode() {
        return licenceCode;
    }

    public String getLegalPersonName() {
        return legalPersonName;
    }

    public String getLegalPersonPhone() {
        return legalPersonPhone;
    }

    public String getAlipayAccount() {
        return alipayAccount;
    }

    public String getAlipayName() {
        return alipayName;
    }

    public String getChannelCode() {
        return channelCode;
    }
}
