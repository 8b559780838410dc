/*
 * Vendor id, logged-in user id and message id for a read-notice request, fixed once constructed.
 */
package com.example.am.model;

public class ReadNoticeRequestBody {
    private String vendorId;
    private String loginUserId;
    private String msgId;

    public ReadNoticeRequestBody(String vendorId, String loginUserId, String msgId) {
        this.vendorId = vendorId;
        this.loginUserId = loginUserId;
        this.msgId = msgId;
    }
}
