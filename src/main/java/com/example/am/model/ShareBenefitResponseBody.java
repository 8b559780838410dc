/*
 * Single payStatus int, read-only; it reads 0 when the response omits it.
 */
package com.example.am.model;

public class ShareBenefitResponseBody {
    private int payStatus;

    public int getPayStatus() {
        return payStatus;
    }
}
