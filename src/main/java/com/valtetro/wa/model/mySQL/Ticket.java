/*
 * Holds one ticket entry parsed from JSON, as five strings, and passes it through Parcels. The
 * JSON constructor is the only place where the fields get their values. The Parcel write and read
 * keep one shared field order.
 */
package com.valtetro.wa.model.mySQL;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class Ticket implements Parcelable {

    private String userVoucherId;
    private String name;
    private String expiryDate;
    private String mode;
    private String price;

    public Ticket() {
    }

    /**
     * name is read from "reward_name" and price from "unit_price"; a missing key gives an empty
     * string.
     */
    public Ticket(JSONObject json) {
        this.userVoucherId = json.optString("user_voucher_id");
        this.expiryDate = json.optString("expiry_date");
        this.name = json.optString("reward_name");
        this.mode = json.optString("mode");
        this.price = json.optString("unit_price");
    }

    public String getUserVoucherId() {
        return userVoucherId;
    }

    public String getName() {
        return name;
    }

    public String getExpiryDate() {
        return expiryDate;
    }

    public String getMode() {
        return mode;
    }

    public String getPrice() {
        return price;
    }

    /*# Parcelable implementation area */
    public static final Creator<Ticket> CREATOR = new Creator<Ticket>() {
        @Override
        public Ticket createFromParcel(Parcel in) {
            return new Ticket(in);
        }

        @Override
        public Ticket[] newArray(int size) {
            return new Ticket[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes userVoucherId, name, expiryDate, mode and price in that order, which
        // Ticket(Parcel) repeats; the order in which the JSON constructor assigns fields does not
        // matter here.
        dest.writeString(this.userVoucherId);
        dest.writeString(this.name);
        dest.writeString(this.expiryDate);
        dest.writeString(this.mode);
        dest.writeString(this.price);
    }

    protected Ticket(Parcel in) {
        this.userVoucherId = in.readString();
        this.name = in.readString();
        this.expiryDate = in.readString();
        this.mode = in.readString();
        this.price = in.readString();
    }
    /*# Parcelable implementation area */
}
