package com.example.am.model;

/**
 * Huabei instalment paid by scanning the customer's code (scene "bar_code"). Keys follow
 * the legacy alipayQr request with scene and authCode; amounts are fen strings.
 */
public class AlipayQrRequestBody {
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
    private String scene;
    private String authCode;
    private String passId;

    public AlipayQrRequestBody(String subject, String clientPhone, String clientName, String billAmount, String fqAmount, String fqSourceAmount, String bcAmount, String serviceFee, String totalAmount, String fqSlnId, String fqSulotionDetailId, String fqLimit, String fqType, String fqNum, String rateIx, String vendorId, int storeId, String loginUserId, String createDate, String brand, String vehicleSn, String scene, String authCode, String passId) {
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
        this.scene = scene;
        this.authCode = authCode;
        this.passId = passId;
    }
}
