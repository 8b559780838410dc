package com.example.am.model;

/**
 * Paged request of receipt and share-benefit messages; the user key is loginUserId as in
 * MessageCenterRequestBody.
 */
public class CollectMessageRequestBody extends PageRequestBody {
    private String vendorId;
    private int storeId;
    private String loginUserId;

    public CollectMessageRequestBody(String vendorId, int storeId, String loginUserId, int pageSize, int pageNumber) {
        super(pageSize, pageNumber);
        this.vendorId = vendorId;
        this.storeId = storeId;
        this.loginUserId = loginUserId;
    }
}
