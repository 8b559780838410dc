/*
 * Read-only store totals: headTxt, beBind and a nested SumInfo holding all-time, today's and this
 * month's receipts, each as a String.
 */
package com.example.am.model;

/**
 * Collection totals of one store; cached as JSON by ManageCenterFragment.
 */
public class CollectionSumInfo {
    /**
     * storeId is a String here, while the request bodies send it as an int.
     */
    private String storeId;
    private String headTxt;
    private String beBind;
    private SumInfo sumInfo;

    public String getStoreId() {
        return storeId;
    }

    public String getHeadTxt() {
        return headTxt;
    }

    public String getBeBind() {
        return beBind;
    }

    public SumInfo getSumInfo() {
        return sumInfo;
    }

    /**
     * Being static, it can be built without an enclosing CollectionSumInfo.
     */
    public static class SumInfo {
        private String receiveAll;
        private String receiveToday;
        private String receiveMonth;

        public String getReceiveAll() {
            return receiveAll;
        }

        public String getReceiveToday() {
            return receiveToday;
        }

        public String getReceiveMonth() {
            return receiveMonth;
        }
    }
}
