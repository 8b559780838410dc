package com.example.am.model;

public class RegisterQueryResponseBody {
    private VendorInfo vendorInfo;

    public VendorInfo getVendorInfo() {
        return vendorInfo;
    }

    /**
     * The registered vendor, with the same fields as the registration's VendorInfo.
     */
    public static class VendorInfo extends com.example.am.model.VendorInfo {
    }
}
