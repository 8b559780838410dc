/*
 * A request body whose values are fixed by the constructor, with no getter. Only the field names
 * and values are there for a serializer to read.
 */
package com.example.am.model;

/**
 * Body of addClerk and updateClerk; same keys as the legacy addClerk request.
 */
public class AddClerkRequestBody {
    private String vendorId;
    /**
     * storeId is the only int; every other field is a String.
     */
    private int storeId;
    private String storeName;
    private String userName;
    private String dutyName;
    private String phone;
    private String password;
    private String workStatus;

    /**
     * Argument order matches field order. Since seven of the eight are Strings, a swapped pair
     * still compiles.
     */
    public AddClerkRequestBody(String vendorId, int storeId, String storeName, String userName, String dutyName, String phone, String password, String workStatus) {
        this.vendorId = vendorId;
        this.storeId = storeId;
        this.storeName = storeName;
        this.userName = userName;
        this.dutyName = dutyName;
        this.phone = phone;
        this.password = password;
        this.workStatus = workStatus;
    }
}
