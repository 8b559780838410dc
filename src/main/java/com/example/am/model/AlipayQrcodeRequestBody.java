/*
 * Holds an instalment order as flat fields that the single constructor fills and nothing reads
 * back. AlipayQrRequestBody extends it, passing the same twenty-two arguments through super and
 * adding scene and authCode. Amount strings carry fen: 12.34 yuan goes in as "1234".
 */
package com.example.am.model;

/**
 * Huabei instalment order shown as a QR code. Keys follow the legacy alipayQr request;
 * amounts are fen strings. All arguments but storeId are Strings, so keep the order.
 */
public class AlipayQrcodeRequestBody {
    private String subject;
    private String clientPhone;
    private String clientName;
    private String billAmount;
    private String fqAmount;
    private String fqSourceAmount;
    private String bcAmount;
    private String serviceFee;
    private String totalAmount;
    private String fqSlnId;
    private String fqSulotionDetailId;
    private String fqLimit;
    private String fqType;
    private String fqNum;
    private String rateIx;
    private String vendorId;
    private int storeId;
    private String loginUserId;
    private String createDate;
    private String brand;
    private String vehicleSn;
    private String passId;

    /**
     * Twenty-two parameters are assigned one to one. passId comes last here, while the subclass's
     * own list puts scene and authCode just before it, so arguments must be mapped by name, not by
     * position.
     */
    public AlipayQrcodeRequestBody(String subject, String clientPhone, String clientName, String billAmount, String fqAmount, String fqSourceAmount, String bcAmount, String serviceFee, String totalAmount, String fqSlnId, String fqSulotionDetailId, String fqLimit, String fqType, String fqNum, String rateIx, String vendorId, int storeId, String loginUserId, String createDate, String brand, String vehicleSn, String passId) {
        this.subject = subject;
        this.clientPhone = clientPhone;
        this.clientName = clientName;
        this.billAmount = billAmount;
        this.fqAmount = fqAmount;
        this.fqSourceAmount = fqSourceAmount;
        this.bcAmount = bcAmount;
        this.serviceFee = serviceFee;
        this.totalAmount = totalAmount;
        this.fqSlnId = fqSlnId;
        this.fqSulotionDetailId = fqSulotionDetailId;
        this.fqLimit = fqLimit;
        this.fqType = fqType;
        this.fqNum = fqNum;
        this.rateIx = rateIx;
        this.vendorId = vendorId;
        this.storeId = storeId;
        this.loginUserId = loginUserId;
        this.createDate = createDate;
        this.brand = brand;
        this.vehicleSn = vehicleSn;
        this.passId = passId;
    }
}
