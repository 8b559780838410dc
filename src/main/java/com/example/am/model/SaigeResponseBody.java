/*
 * Holds one besaige value as text, filled by deserialization.
 */
package com.example.am.model;

public class SaigeResponseBody {
    private String besaige;

    public String getBesaige() {
        return besaige;
    }
}
