/*
 * Request body with vendor id and logged-in user id; MineFragment.getStoreList builds one for each
 * store list fetch.
 */
package com.example.am.model;

public class GetStoreListRequestBody {
    private String vendorId;
    private String loginUserId;

    public GetStoreListRequestBody(String vendorId, String loginUserId) {
        this.vendorId = vendorId;
        this.loginUserId = loginUserId;
    }
}
