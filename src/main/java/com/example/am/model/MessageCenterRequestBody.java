/*
 * Paged request body that adds a vendor id, an int store id and the logged-in user id to the page
 * size and page number kept by PageRequestBody.
 */
package com.example.am.model;

public class MessageCenterRequestBody extends PageRequestBody {
    private String vendorId;
    private int storeId;
    private String loginUserId;

    public MessageCenterRequestBody(String vendorId, int storeId, String loginUserId, int pageSize, int pageNumber) {
        super(pageSize, pageNumber);
        this.vendorId = vendorId;
        this.storeId = storeId;
        this.loginUserId = loginUserId;
    }
}
