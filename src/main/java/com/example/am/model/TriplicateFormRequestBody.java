/*
 * Upload of a triplicate form: vendor, store and user, the client's phone and name, a date, an
 * auth code, photo file ids and vehicle serial numbers, all fixed at construction.
 */
package com.example.am.model;

import java.util.List;

/**
 * Triplicate form upload; keys follow the legacy triplicateform request.
 */
public class TriplicateFormRequestBody {
    private String vendorId;
    private String uuid;
    private String brand;
    private int storeId;
    private String userId;
    private String clientPhone;
    private String clientName;
    /**
     * Text, so the caller picks the date format; nothing here checks it.
     */
    private String createDate;
    private String authCode;
    /**
     * Both lists are kept by reference with no copy; a null is stored as null.
     */
    private List<FileBean> filelist;
    private List<SnBean> snlist;

    public TriplicateFormRequestBody(String vendorId, String uuid, String brand, int storeId, String userId, String clientPhone, String clientName, String createDate, String authCode, List<FileBean> filelist, List<SnBean> snlist) {
        this.vendorId = vendorId;
        this.uuid = uuid;
        this.brand = brand;
        this.storeId = storeId;
        this.userId = userId;
        this.clientPhone = clientPhone;
        this.clientName = clientName;
        this.createDate = createDate;
        this.authCode = authCode;
        this.filelist = filelist;
        this.snlist = snlist;
    }

    /**
     * Only a file id, unlike RegisterRequestBody.FileBean, which also carries a slot.
     */
    public static class FileBean {
        private String fileId;

        public FileBean(String fileId) {
            this.fileId = fileId;
        }
    }

    /**
     * One vehicle serial number for each entry of snlist.
     */
    public static class SnBean {
        private String vehicleSn;

        public SnBean(String vehicleSn) {
            this.vehicleSn = vehicleSn;
        }
    }
}
