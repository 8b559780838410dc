/*
 * Carries the filters for a paged order query: month, vendor, a pair of creation dates, pay type,
 * pay status, store and the logged-in user. Page size and page number go to the PageRequestBody
 * constructor. The only constructor takes every value, so each instance starts with all filters
 * supplied, and the setters can change any of them afterwards.
 */
package com.example.am.model;

public class OrderRequestBody extends PageRequestBody {
    private String month;
    /**
     * vendorId is a String here, though OrderDetail and MessageCenterResponseBody hold it as an
     * int; storeId stays an int.
     */
    private String vendorId;
    private String createDate1;
    private String createDate2;
    private String payType;
    private int payStatus;
    private int storeId;
    private String loginUserId;


    /**
     * The assignments run in a different order from the parameters; for example, createDate2 is
     * set after storeId. This does no harm, because each assignment targets its own field. Callers
     * must still pass createDate1 before createDate2, and pageSize before pageNumber.
     */
    public OrderRequestBody(String month, String vendorId, String createDate1, String createDate2, String payType, int payStatus, int storeId, String loginUserId, int pageSize, int pageNumber) {
        super(pageSize, pageNumber);
        this.month = month;
        this.vendorId = vendorId;
        this.createDate1 = createDate1;
        this.payType = payType;
        this.payStatus = payStatus;
        this.storeId = storeId;
        this.createDate2 = createDate2;
        this.loginUserId = loginUserId;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public String getVendorId() {
        return vendorId;
    }

    public void setVendorId(String vendorId) {
        this.vendorId = vendorId;
    }


    public String getCreateDate1() {
        return createDate1;
    }

    public void setCreateDate1(String createDate1) {
        this.createDate1 = createDate1;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public int getPayStatus() {
        return payStatus;
    }

    public void setPayStatus(int payStatus) {
        this.payStatus = payStatus;
    }

    public int getStoreId() {
        return storeId;
    }

    public void setStoreId(int storeId) {
        this.storeId = storeId;
    }

    public String getCreateDate2() {
        return createDate2;
    }

    public void setCreateDate2(String createDate2) {
        this.createDate2 = createDate2;
    }

    public String getLoginUserId() {
        return loginUserId;
    }

    public void setLoginUserId(String loginUserId) {
        this.loginUserId = loginUserId;
    }
}
