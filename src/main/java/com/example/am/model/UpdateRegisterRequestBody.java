package com.example.am.model;

import java.util.List;

/**
 * Resubmitted registration; keys follow the legacy updateRegister request (vendorId and
 * authCode instead of uuid, which stays null and is left out). Keep the argument order.
 */
public class UpdateRegisterRequestBody extends RegisterRequestBody {
    private String vendorId;
    private String authCode;

    public UpdateRegisterRequestBody(String vendorId, String authCode, String brand, String outTradeNo, String address, String businessCategoryId, String provinceName, String provinceCode, String cityName, String cityCode, String countyName, String countyCode, String vendorName, String email, String licenceCode, String legalPersonName, String legalPersonPhone, String directorName, String vendorType, String alipayAccount, String alipayAuthenticator, String channelCode, List<RegisterRequestBody.FileBean> filelist) {
        super(null, brand, outTradeNo, address, businessCategoryId, provinceName, provinceCode, cityName, cityCode, countyName, countyCode, vendorName, email, licenceCode, legalPersonName, legalPersonPhone, directorName, vendorType, alipayAccount, alipayAuthenticator, channelCode, filelist);
        this.vendorId = vendorId;
        this.authCode = authCode;
    }
}
