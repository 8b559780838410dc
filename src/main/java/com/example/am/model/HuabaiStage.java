/*
 * Read-only instalment package from the server: a kind key, a display name and its periods, each a
 * HuabaiStageDetail.
 */
package com.example.am.model;

import java.util.List;

/**
 * An instalment package; fqActiveTypeKey 1, 2 or 3 selects the package kind.
 */
public class HuabaiStage {
    private int fqActiveTypeKey;
    private String fqShowName;
    /**
     * Null, not empty, when the response leaves it out, so check before iterating.
     */
    private List<HuabaiStageDetail> detail;

    public int getFqActiveTypeKey() {
        return fqActiveTypeKey;
    }

    public String getFqShowName() {
        return fqShowName;
    }

    public List<HuabaiStageDetail> getDetail() {
        return detail;
    }
}
