/*
 * Read-only header totals, all five as Strings. They must be parsed before any arithmetic: "1234"
 * fen is 12.34 yuan.
 */
package com.example.am.model;

/**
 * Totals above the operation-center lists; amounts are fen strings.
 */
public class HeaderInfo {
    private String jhAmount;
    private String hbAmount;
    private String rewardAmountP0;
    private String rewardAmountP1;
    private String sumAmount;

    public String getJhAmount() {
        return jhAmount;
    }

    public String getHbAmount() {
        return hbAmount;
    }

    public String getRewardAmountP0() {
        return rewardAmountP0;
    }

    public String getRewardAmountP1() {
        return rewardAmountP1;
    }

    public String getSumAmount() {
        return sumAmount;
    }
}
