/*
 * Read-only period of an instalment package, filled by deserialization; the flags stay plain ints
 * and the money limit arrives as text.
 */
package com.example.am.model;

/**
 * One instalment period of a package. capitalMax is in fen; beDefault and isUserBear are
 * 1 for yes.
 */
public class HuabaiStageDetail {
    private String fqId;
    private String fqDetailId;
    private String fqNum;
    private String fqNumName;
    /**
     * A boxed Double, so it is null when the response has no rate, and auto-unboxing it then
     * throws a NullPointerException.
     */
    private Double rate;
    /**
     * Kept as text, so parse it before comparing amounts; for example "500000" fen is 5000.00
     * yuan.
     */
    private String capitalMax;
    private int beDefault;
    private int isUserBear;
    /**
     * Boxed as well, so it can be null in the same way as rate.
     */
    private Double isvContractPrice;

    public String getFqId() {
        return fqId;
    }

    public String getFqDetailId() {
        return fqDetailId;
    }

    public String getFqNum() {
        return fqNum;
    }

    public String getFqNumName() {
        return fqNumName;
    }

    public Double getRate() {
        return rate;
    }

    public String getCapitalMax() {
        return capitalMax;
    }

    public int getBeDefault() {
        return beDefault;
    }

    public int getIsUserBear() {
        return isUserBear;
    }

    public Double getIsvContractPrice() {
        return isvContractPrice;
    }
}
