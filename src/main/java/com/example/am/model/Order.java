/*
 * Read-only result of a bill list request: a header with the received total and the bills of the
 * page, all filled by deserialization.
 */
package com.example.am.model;

import java.util.List;

/**
 * A page of bills with the header total.
 */
public class Order {
    private Head head;
    /**
     * Null, not an empty list, when the response leaves it out.
     */
    private List<ListBean> list;

    public Head getHead() {
        return head;
    }

    public List<ListBean> getList() {
        return list;
    }

    public static class Head {
        /**
         * The total stays text; nothing here parses or sums it.
         */
        private String receiveAll;

        public String getReceiveAll() {
            return receiveAll;
        }
    }

    /**
     * payStatus uses MessageCenterResponseBody's PAY_STATUS_* values.
     */
    public static class ListBean {
        private String billId;
        /**
         * Date kept as the server's text; no parsing or time zone is applied here.
         */
        private String createDate;
        private String showTitle;
        private String payType;
        /**
         * A primitive int, so a bill without a status reads as 0.
         */
        private int payStatus;
        private String payStatusTxt;
        /**
         * The amount is text, unlike the numeric payStatus, so parse it before doing arithmetic.
         */
        private String amount;
        private String buyerLogonId;

        public String getBillId() {
            return billId;
        }

        public String getCreateDate() {
            return createDate;
        }

        public String getShowTitle() {
            return showTitle;
        }

        public String getPayType() {
            return payType;
        }

        public int getPayStatus() {
            return payStatus;
        }

        public String getPayStatusTxt() {
            return payStatusTxt;
        }

        public String getAmount() {
            return amount;
        }

        public String getBuyerLogonId() {
            return buyerLogonId;
        }
    }
}
