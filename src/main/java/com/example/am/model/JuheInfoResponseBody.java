/*
 * Data holder that implements Parcelable so it can travel in an Intent or Bundle. Plain getters
 * and setters expose eight fields. writeToParcel flattens them in a fixed order, and the protected
 * Parcel constructor, reached through CREATOR, reads them back in exactly that order.
 */
package com.example.am.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 分期商家信息
 */
public class JuheInfoResponseBody implements Parcelable {
    private int fqDetailId;
    private double rate;
    private int fqId;
    /**
     * beEnabledJuhe is a String and beEnabled is a boolean; the two are stored and parcelled
     * separately, and neither is derived from the other.
     */
    private String beEnabledJuhe;
    /**
     * capitalMin and capitalMax are ints, and nothing here checks that min is not greater than
     * max.
     */
    private int capitalMin;
    private int capitalMax;
    private boolean beEnabled;
    private String status;

    public int getFqDetailId() {
        return fqDetailId;
    }

    public void setFqDetailId(int fqDetailId) {
        this.fqDetailId = fqDetailId;
    }

    public double getRate() {
        return rate;
    }

    public void setRate(double rate) {
        this.rate = rate;
    }

    public int getFqId() {
        return fqId;
    }

    public void setFqId(int fqId) {
        this.fqId = fqId;
    }

    public String getBeEnabledJuhe() {
        return beEnabledJuhe;
    }

    public void setBeEnabledJuhe(String beEnabledJuhe) {
        this.beEnabledJuhe = beEnabledJuhe;
    }

    public int getCapitalMin() {
        return capitalMin;
    }

    public void setCapitalMin(int capitalMin) {
        this.capitalMin = capitalMin;
    }

    public int getCapitalMax() {
        return capitalMax;
    }

    public void setCapitalMax(int capitalMax) {
        this.capitalMax = capitalMax;
    }

    public boolean isBeEnabled() {
        return beEnabled;
    }

    public void setBeEnabled(boolean beEnabled) {
        this.beEnabled = beEnabled;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Returns 0 because none of the fields is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order must match the read order in the Parcel constructor field by field. A field
     * added in only one place, or in a different position, makes every later field read the wrong
     * bytes.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.fqDetailId);
        dest.writeDouble(this.rate);
        dest.writeInt(this.fqId);
        dest.writeString(this.beEnabledJuhe);
        dest.writeInt(this.capitalMin);
        dest.writeInt(this.capitalMax);
        // A Parcel write here has no boolean slot, so the flag goes out as one byte, 1 or 0; the
        // reader treats any non-zero byte as true.
        dest.writeByte(this.beEnabled ? (byte) 1 : (byte) 0);
        dest.writeString(this.status);
    }

    /**
     * Builds an empty instance with every field at its default (0, 0.0, false or null), to be
     * filled through the setters.
     */
    public JuheInfoResponseBody() {
    }

    protected JuheInfoResponseBody(Parcel in) {
        this.fqDetailId = in.readInt();
        this.rate = in.readDouble();
        this.fqId = in.readInt();
        this.beEnabledJuhe = in.readString();
        this.capitalMin = in.readInt();
        this.capitalMax = in.readInt();
        this.beEnabled = in.readByte() != 0;
        this.status = in.readString();
    }

    /**
     * Android looks for a static field named CREATOR to rebuild instances from a parcel; newArray
     * returns an array of the given size whose slots are all null.
     */
    public static final Parcelable.Creator<JuheInfoResponseBody> CREATOR = new Parcelable.Creator<JuheInfoResponseBody>() {
        @Override
        public JuheInfoResponseBody createFromParcel(Parcel source) {
            return new JuheInfoResponseBody(source);
        }

        @Override
        public JuheInfoResponseBody[] newArray(int size) {
            return new JuheInfoResponseBody[size];
        }
    };
}
