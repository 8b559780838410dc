/*
 * Read-only store details, with location names and codes and the Alipay payee, filled by
 * deserialization and copied between screens through a Parcel. writeToParcel writes the int id and
 * then ten strings. The protected constructor, reached through CREATOR, reads them back in that
 * same order. A field added on one side only shifts every later value by one.
 */
package com.example.am.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Details of one store, passed to NewStoreActivity as a Parcelable extra. writeToParcel and the
 * Parcel constructor use the same field order.
 */
public class StoreById implements Parcelable {
    private int storeId;
    private String storeName;
    private String storeAddress;
    private String provinceName;
    private String provinceCode;
    private String cityName;
    private String cityCode;
    private String countyName;
    private String countyCode;
    private String alipayAccount;
    private String alipayName;

    public int getStoreId() {
        return storeId;
    }

    public String getStoreName() {
        return storeName;
    }

    public String getStoreAddress() {
        return storeAddress;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public String getProvinceCode() {
        return provinceCode;
    }

    public String getCityName() {
        return cityName;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getCountyName() {
        return countyName;
    }

    public String getCountyCode() {
        return countyCode;
    }

    public String getAlipayAccount() {
        return alipayAccount;
    }

    public String getAlipayName() {
        return alipayName;
    }

    /**
     * Returns 0 because only an int and strings are written, with no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The int goes first, so readInt must also come first in the constructor.
        dest.writeInt(this.storeId);
        dest.writeString(this.storeName);
        dest.writeString(this.storeAddress);
        dest.writeString(this.provinceName);
        dest.writeString(this.provinceCode);
        dest.writeString(this.cityName);
        dest.writeString(this.cityCode);
        dest.writeString(this.countyName);
        dest.writeString(this.countyCode);
        dest.writeString(this.alipayAccount);
        dest.writeString(this.alipayName);
    }

    /**
     * Protected, so code outside the package and its subclasses rebuilds instances through
     * CREATOR.
     */
    protected StoreById(Parcel in) {
        this.storeId = in.readInt();
        this.storeName = in.readString();
        this.storeAddress = in.readString();
        this.provinceName = in.readString();
        this.provinceCode = in.readString();
        this.cityName = in.readString();
        this.cityCode = in.readString();
        this.countyName = in.readString();
        this.countyCode = in.readString();
        this.alipayAccount = in.readString();
        this.alipayName = in.readString();
    }

    /**
     * Parcelable requires this static field. The platform finds it by name, so it must stay public
     * static final and be named CREATOR.
     */
    public static final Parcelable.Creator<StoreById> CREATOR = new Parcelable.Creator<StoreById>() {
        @Override
        public StoreById createFromParcel(Parcel source) {
            return new StoreById(source);
        }

        @Override
        public StoreById[] newArray(int size) {
            // Returns an array of nulls of the given size for the platform to fill.
            return new StoreById[size];
        }
    };
}
