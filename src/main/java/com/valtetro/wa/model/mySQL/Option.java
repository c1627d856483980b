/*
 * Holds one option entry parsed from JSON, the element type of Machine's option list, and carries
 * it through Parcels. Fields are set once by the JSON or Parcel constructor, and only mode and
 * priceId can change later through their setters. The Parcel write and read sequences move the
 * same nine values in the same order. price is the only value that is not a string.
 */
package com.valtetro.wa.model.mySQL;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class Option implements Parcelable {

    private String id;
    private String name;
    private String command;
    private String priceId;
    /**
     * Boxed Double, filled from the JSON "price" key or from a Parcel double.
     */
    private Double price;
    private String role;
    private String code;
    private String detail;
    private String mode;

    public Option() {
    }

    public Option(JSONObject jsonOption) {
        this.id = jsonOption.optString("id");
        this.name = jsonOption.optString("name");
        this.command = jsonOption.optString("command");
        this.priceId = jsonOption.optString("price_id");
        // The 0L fallback widens to 0.0, so a missing or non-numeric price becomes 0.0 rather than
        // null.
        this.price = jsonOption.optDouble("price", 0L);
        this.role = jsonOption.optString("role");
        this.code = jsonOption.optString("code");
        this.detail = jsonOption.optString("detail");
        this.mode = jsonOption.optString("mode");
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCommand() {
        return command;
    }

    public String getPriceId() {
        return priceId;
    }

    public Double getPrice() {
        return price;
    }

    public String getRole() {
        return role;
    }

    public String getCode() {
        return code;
    }

    public String getDetail() {
        return detail;
    }

    public String getMode() {
        return mode;
    }

    /**
     * mode and priceId are the only fields that can change after construction, and the new values
     * are what the next writeToParcel sends.
     */
    public void setMode(String mode) {
        this.mode = mode;
    }

    public void setPriceId(String priceId) {
        this.priceId = priceId;
    }

    /*# Parcelable implementation area */
    public static final Creator<Option> CREATOR = new Creator<Option>() {
        @Override
        public Option createFromParcel(Parcel in) {
            return new Option(in);
        }

        @Override
        public Option[] newArray(int size) {
            return new Option[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.command);
        dest.writeString(this.priceId);
        // writeDouble takes a primitive, so the boxed price is unboxed here; readDouble on the
        // reading side boxes it again.
        dest.writeDouble(this.price);
        dest.writeString(this.role);
        dest.writeString(this.code);
        dest.writeString(this.detail);
        dest.writeString(this.mode);
    }

    /**
     * Reads the nine values in the same order that writeToParcel writes them.
     */
    protected Option(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.command = in.readString();
        this.priceId = in.readString();
        this.price = in.readDouble();
        this.role = in.readString();
        this.code = in.readString();
        this.detail = in.readString();
        this.mode = in.readString();
    }
    /*# Parcelable implementation area */
}
