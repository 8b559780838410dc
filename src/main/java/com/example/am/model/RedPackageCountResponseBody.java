package com.example.am.model;

/**
 * notgetcnt: rewards not yet claimed.
 */
public class RedPackageCountResponseBody {
    private int notgetcnt;

    public int getNotgetcnt() {
        return notgetcnt;
    }
}
