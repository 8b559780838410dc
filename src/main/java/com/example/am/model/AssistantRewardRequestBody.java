/*
 * Paged request body that adds vendor and salesman ids to the page size and page number kept by
 * PageRequestBody.
 */
package com.example.am.model;

/**
 * 店员的金额明细
 */
public class AssistantRewardRequestBody extends PageRequestBody {
    private String vendorId;
    private String salesmanId;

    /**
     * The argument order is pageSize before pageNumber, the same order passed to the super
     * constructor.
     */
    public AssistantRewardRequestBody(String vendorId, String salesmanId, int pageSize, int pageNumber) {
        super(pageSize, pageNumber);
        this.vendorId = vendorId;
        this.salesmanId = salesmanId;
    }

    public String getVendorId() {
        return vendorId;
    }

    public void setVendorId(String vendorId) {
        this.vendorId = vendorId;
    }

    public String getSalesmanId() {
        return salesmanId;
    }

    public void setSalesmanId(String salesmanId) {
        this.salesmanId = salesmanId;
    }
}
