package com.example.am.model;

/**
 * Paging fields shared by the list requests. pageSize comes before pageNumber.
 */
public class PageRequestBody {
    private int pageSize;
    private int pageNumber;

    public PageRequestBody(int pageSize, int pageNumber) {
        this.pageSize = pageSize;
        this.pageNumber = pageNumber;
    }
}
