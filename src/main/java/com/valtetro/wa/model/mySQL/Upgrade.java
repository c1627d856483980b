/*
 * Holds one upgrade entry parsed from JSON, as eight strings, and moves it through Parcels. The
 * JSON keys do not line up with the field names one to one. The Parcel write and read share one
 * fixed order, and that order differs from the order in which the JSON constructor assigns the
 * fields.
 */
package com.valtetro.wa.model.mySQL;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class Upgrade implements Parcelable {

    private String userVoucherId;
    private String name;
    private String mode;
    private String expiryDate;
    private String priceId;
    private String priceRetail;
    private String price;
    private String detail;

    public Upgrade() {
    }

    public Upgrade(JSONObject json) {
        this.userVoucherId = json.optString("user_voucher_id");
        this.expiryDate = json.optString("expiry_date");
        // name is filled from "reward_name", while mode on the next line is filled from the JSON
        // "name" key.
        this.name = json.optString("reward_name");
        this.mode = json.optString("name");
        this.priceId = json.optString("price_id");
        // priceRetail comes from "normal_price" and price from "price"; both stay strings, so a
        // caller must parse them before comparing.
        this.priceRetail = json.optString("normal_price");
        this.price = json.optString("price");
        this.detail = json.optString("detail");
    }

    public String getUserVoucherId() {
        return userVoucherId;
    }

    public String getName() {
        return name;
    }

    public String getMode() {
        return mode;
    }

    public String getExpiryDate() {
        return expiryDate;
    }

    public String getPriceId() {
        return priceId;
    }

    public String getPriceRetail() {
        return priceRetail;
    }

    public String getPrice() {
        return price;
    }

    public String getDetail() {
        return detail;
    }

    /*# Parcelable implementation area */
    public static final Creator<Upgrade> CREATOR = new Creator<Upgrade>() {
        @Override
        public Upgrade createFromParcel(Parcel in) {
            return new Upgrade(in);
        }

        @Override
        public Upgrade[] newArray(int size) {
            return new Upgrade[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes mode before expiryDate; Upgrade(Parcel) reads in the same order, and only this
        // write and read pair has to agree.
        dest.writeString(this.userVoucherId);
        dest.writeString(this.name);
        dest.writeString(this.mode);
        dest.writeString(this.expiryDate);
        dest.writeString(this.priceId);
        dest.writeString(this.priceRetail);
        dest.writeString(this.price);
        dest.writeString(this.detail);
    }

    protected Upgrade(Parcel in) {
        this.userVoucherId = in.readString();
        this.name = in.readString();
        this.mode = in.readString();
        this.expiryDate = in.readString();
        this.priceId = in.readString();
        this.priceRetail = in.readString();
        this.price = in.readString();
        this.detail = in.readString();
    }
    /*# Parcelable implementation area */
}
