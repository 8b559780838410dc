/*
 * A read-only response holding only spName.
 */
package com.example.am.model;

public class ChannelCodeResponseBody {
    private String spName;

    public String getSpName() {
        return spName;
    }
}
