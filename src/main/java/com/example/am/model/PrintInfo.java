/*
 * Label content is built through setters. phone and storeAddress have no getters, so code can set
 * them but cannot read them back through this class. The other fields can be both set and read.
 */
package com.example.am.model;

/**
 * Content of a printed label.
 */
public class PrintInfo {
    /**
     * Kept as given; nothing here formats or checks the code.
     */
    private String billcode;
    private String storeName;
    private String electrombileName;
    private String phone;
    private String storeAddress;
    private String totalFee;

    public String getBillcode() {
        return billcode;
    }

    public void setBillcode(String billcode) {
        this.billcode = billcode;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public String getElectrombileName() {
        return electrombileName;
    }

    public void setElectrombileName(String electrombileName) {
        this.electrombileName = electrombileName;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setStoreAddress(String storeAddress) {
        this.storeAddress = storeAddress;
    }

    /**
     * The fee is text, so it prints exactly as it was set, with no rounding or currency
     * formatting.
     */
    public String getTotalFee() {
        return totalFee;
    }

    public void setTotalFee(String totalFee) {
        this.totalFee = totalFee;
    }
}
