/*
 * Holds one transaction record parsed from JSON, as seven strings, and passes it between Android
 * components as a Parcelable. The fields are set once, from JSON or from a Parcel, and are only
 * read afterwards. writeToParcel and the Parcel constructor must move them in the same order.
 */
package com.valtetro.wa.model.mySQL;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class Transaction implements Parcelable {

    private String id;
    private String title;
    private String datetime;
    private String amount;
    private String status;
    private String detail;
    private String qrCode;

    public Transaction() {
    }

    public Transaction(JSONObject json) {
        this.id = json.optString("id");
        this.title = json.optString("title");
        // datetime comes from the "dt" key and detail from "details"; the timestamp and amount are
        // kept as text, not parsed.
        this.datetime = json.optString("dt");
        this.amount = json.optString("amount");
        this.status = json.optString("status");
        this.detail = json.optString("details");
        // An empty string results when "qr_code" is absent.
        this.qrCode = json.optString("qr_code");
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDatetime() {
        return datetime;
    }

    public String getAmount() {
        return amount;
    }

    public String getStatus() {
        return status;
    }

    public String getDetail() {
        return detail;
    }

    public String getQrCode() {
        return qrCode;
    }

    /*# Parcelable implementation area */
    public static final Creator<Transaction> CREATOR = new Creator<Transaction>() {
        @Override
        public Transaction createFromParcel(Parcel in) {
            return new Transaction(in);
        }

        @Override
        public Transaction[] newArray(int size) {
            return new Transaction[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order from id to qrCode must match Transaction(Parcel) exactly, or every later field
        // would be read into the wrong member.
        dest.writeString(this.id);
        dest.writeString(this.title);
        dest.writeString(this.datetime);
        dest.writeString(this.amount);
        dest.writeString(this.status);
        dest.writeString(this.detail);
        dest.writeString(this.qrCode);
    }

    /**
     * Mirrors writeToParcel one string at a time.
     */
    protected Transaction(Parcel in) {
        this.id = in.readString();
        this.title = in.readString();
        this.datetime = in.readString();
        this.amount = in.readString();
        this.status = in.readString();
        this.detail = in.readString();
        this.qrCode = in.readString();
    }
    /*# Parcelable implementation area */
}
