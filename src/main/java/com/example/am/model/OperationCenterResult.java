/*
 * Groups a header, a list of order entries and a fee summary, each stored and returned as given.
 */
package com.example.am.model;

import java.util.List;

public class OperationCenterResult {
    private HeaderInfo head;
    private List<HuaBeiOrderInfo> list;
    private OperationCenterFeeInfo amountInfo;

    public List<HuaBeiOrderInfo> getList() {
        return list;
    }

    /**
     * Stores the caller's list reference, so later changes to that list show through getList.
     */
    public void setList(List<HuaBeiOrderInfo> list) {
        this.list = list;
    }

    public OperationCenterFeeInfo getAmountInfo() {
        return amountInfo;
    }

    public void setAmountInfo(OperationCenterFeeInfo amountInfo) {
        this.amountInfo = amountInfo;
    }

    public HeaderInfo getHead() {
        return head;
    }

    public void setHead(HeaderInfo head) {
        this.head = head;
    }
}
