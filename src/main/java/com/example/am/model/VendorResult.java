/*
 * Bundles a vendor's info, a check result that carries a remark, and a list of file entries, each
 * stored and returned exactly as set.
 */
package com.example.am.model;

import java.util.List;

public class VendorResult {
    private VendorInfo vendorInfo; // 商家信息
    private VendorCheckResult vendorCheckResult;
    private List<FileInfo> filelist;

    public VendorInfo getVendorInfo() {
        return vendorInfo;
    }

    public void setVendorInfo(VendorInfo vendorInfo) {
        this.vendorInfo = vendorInfo;
    }

    public VendorCheckResult getVendorCheckResult() {
        return vendorCheckResult;
    }

    public void setVendorCheckResult(VendorCheckResult vendorCheckResult) {
        this.vendorCheckResult = vendorCheckResult;
    }

    public List<FileInfo> getFilelist() {
        return filelist;
    }

    public void setFilelist(List<FileInfo> filelist) {
        this.filelist = filelist;
    }


    /**
     * A static nested class, so it can be created without a VendorResult instance; it holds only
     * the remark, which stays null until set.
     */
    public static class VendorCheckResult {
        private String remark;

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }
    }
}
