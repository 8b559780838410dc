package com.example.am.model;

public class RegisterQueryResponseBody {
    private VendorInfo vendorInfo;

    public VendorInfo getVendorInfo() {
        return vendorInfo;
    }

    public static class VendorInfo {
        private String vendorName;
        private String address;
        private String provinceName;
        private String cityName;
        private String countyName;
        private String email;
        private String licenceCode;
        private String legalPersonName;
        private String legalPersonPhone;
        private String alipayAccount;
        private String channelCode;

        public String getVendorName() {
            return vendorName;
        }

        public String getAddress() {
            return address;
        }

        public String getProvinceName() {
            return provinceName;
        }

        public String getCityName() {
            return cityName;
        }

        public String getCountyName() {
            return countyName;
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

        public String getChannelCode() {
            return channelCode;
        }
    }
}
