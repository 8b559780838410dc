/*
 * A read-only clerk record. The store is given as an int id plus a name, the duty as a String id
 * plus a name, and the status as a String.
 */
package com.example.am.model;

import java.io.Serializable;

/**
 * Passed to UpdateClerkActivity as a Serializable extra.
 */
public class ClerkInfo implements Serializable {
    /**
     * Every field is a String or an int, so default Java serialization covers the whole object. A
     * new field must keep that true.
     */
    private String userName;
    private String phone;
    private int storeId;
    private String storeName;
    private String dutyId;
    private String dutyName;
    private String status;

    public String getUserName() {
        return userName;
    }

    public String getPhone() {
        return phone;
    }

    public int getStoreId() {
        return storeId;
    }

    public String getStoreName() {
        return storeName;
    }

    public String getDutyId() {
        return dutyId;
    }

    public String getDutyName() {
        return dutyName;
    }

    public String getStatus() {
        return status;
    }
}
