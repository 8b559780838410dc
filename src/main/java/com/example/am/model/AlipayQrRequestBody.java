package com.example.am.model;

/**
 * Huabei instalment paid by scanning the customer's code (scene "bar_code"): the QR-code order
 * with scene and authCode added, as in the legacy alipayQr request; amounts are fen strings.
 */
public class AlipayQrRequestBody extends AlipayQrcodeRequestBody {
    private String scene;
    private String authCode;

    public AlipayQrRequestBody(String subject, String clientPhone, String clientName, String billAmount, String fqAmount, String fqSourceAmount, String bcAmount, String serviceFee, String totalAmount, String fqSlnId, String fqSulotionDetailId, String fqLimit, String fqType, String fqNum, String rateIx, String vendorId, int storeId, String loginUserId, String createDate, String brand, String vehicleSn, String scene, String authCode, String passId) {
        super(subject, clientPhone, clientName, billAmount, fqAmount, fqSourceAmount, bcAmount, serviceFee, totalAmount, fqSlnId, fqSulotionDetailId, fqLimit, fqType, fqNum, rateIx, vendorId, storeId, loginUserId, createDate, brand, vehicleSn, passId);
        this.scene = scene;
        this.authCode = authCode;
    }
}
