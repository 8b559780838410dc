/*
 * Holds the outcome of an order query: pay result, bonus code and amount, the two trade numbers,
 * and the pay status. It can be passed between Android components as a Parcelable. writeToParcel
 * and the Parcel constructor move the six fields in the same order, so a change to one must be
 * matched in the other.
 */
package com.example.am.model;

import android.os.Parcel;
import android.os.Parcelable;

public class QueryOrderResponseBody implements Parcelable {
    private String payResult;
    private String bonusCode;
    private String tradeNo;
    private int bonusAmount;
    private String outTradeNo;
    /**
     * payStatus is a String here, unlike the int payStatus of OrderDetail and OrderRequestBody, so
     * comparing values across them needs a conversion.
     */
    private String payStatus;

    /**
     * Leaves every string null and bonusAmount 0 until setters fill them.
     */
    public QueryOrderResponseBody() {
    }

    public QueryOrderResponseBody(String payResult, String bonusCode, String tradeNo, int bonusAmount, String outTradeNo, String payStatus) {
        this.payResult = payResult;
        this.bonusCode = bonusCode;
        this.tradeNo = tradeNo;
        this.bonusAmount = bonusAmount;
        this.outTradeNo = outTradeNo;
        this.payStatus = payStatus;
    }

    public String getPayResult() {
        return payResult;
    }

    public void setPayResult(String payResult) {
        this.payResult = payResult;
    }

    public String getBonusCode() {
        return bonusCode;
    }

    public void setBonusCode(String bonusCode) {
        this.bonusCode = bonusCode;
    }

    public String getTradeNo() {
        return tradeNo;
    }

    public void setTradeNo(String tradeNo) {
        this.tradeNo = tradeNo;
    }

    public int getBonusAmount() {
        return bonusAmount;
    }

    public void setBonusAmount(int bonusAmount) {
        this.bonusAmount = bonusAmount;
    }

    public String getOutTradeNo() {
        return outTradeNo;
    }

    public void setOutTradeNo(String outTradeNo) {
        this.outTradeNo = outTradeNo;
    }

    public String getPayStatus() {
        return payStatus;
    }

    public void setPayStatus(String payStatus) {
        this.payStatus = payStatus;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order is payResult, bonusCode, tradeNo, bonusAmount, outTradeNo, payStatus. bonusAmount
     * is the only int, so moving it on one side alone would make the string reads that follow it
     * misaligned.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.payResult);
        dest.writeString(this.bonusCode);
        dest.writeString(this.tradeNo);
        dest.writeInt(this.bonusAmount);
        dest.writeString(this.outTradeNo);
        dest.writeString(this.payStatus);
    }

    /**
     * Reads the six fields back in the same order they were written; a string written as null is
     * read as null.
     */
    protected QueryOrderResponseBody(Parcel in) {
        this.payResult = in.readString();
        this.bonusCode = in.readString();
        this.tradeNo = in.readString();
        this.bonusAmount = in.readInt();
        this.outTradeNo = in.readString();
        this.payStatus = in.readString();
    }

    /**
     * Android finds this public static CREATOR field by name when unparcelling, so the name and
     * modifiers must stay.
     */
    public static final Parcelable.Creator<QueryOrderResponseBody> CREATOR = new Parcelable.Creator<QueryOrderResponseBody>() {
        @Override
        public QueryOrderResponseBody createFromParcel(Parcel source) {
            return new QueryOrderResponseBody(source);
        }

        @Override
        public QueryOrderResponseBody[] newArray(int size) {
            return new QueryOrderResponseBody[size];
        }
    };
}
