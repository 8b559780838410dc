/*
 * A read-only form record: bill id, int store id, client name and phone, creation date and
 * showUrl.
 */
package com.example.am.model;

import java.io.Serializable;

/**
 * One electronic triplicate form; passed to PreviewActivity as a Serializable extra.
 */
public class ElectronicsInfo implements Serializable {
    /**
     * Every field is a String or an int, so default serialization covers the whole object when it
     * travels as an extra.
     */
    private String billId;
    private int storeId;
    private String clientName;
    private String clientPhone;
    private String createDate;
    private String showUrl;

    public String getBillId() {
        return billId;
    }

    public int getStoreId() {
        return storeId;
    }

    public String getClientName() {
        return clientName;
    }

    public String getClientPhone() {
        return clientPhone;
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getShowUrl() {
        return showUrl;
    }
}
