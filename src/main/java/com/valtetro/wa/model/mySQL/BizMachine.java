/*
 * Describes a machine record, with name, type, size, manufacturer, location, start and end text
 * plus two numeric amounts. The record is read once from a JSON object and has no setters. It can
 * be sent between Android components as a Parcelable, with writeToParcel and the Parcel
 * constructor sharing one field order; there is no conversion back to JSON.
 */
package com.valtetro.wa.model.mySQL;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class BizMachine implements Parcelable {
    private String id;
    private String name;
    private String type;
    private String sizeName;
    private String sizeCode;
    private String manufacturer;
    private String location;
    private String startAt;
    private String endAt;
    private double cycle;
    private double paid;

    /**
     * Leaves every string null and both numbers 0, unlike the JSON constructor, which yields empty
     * strings for absent keys; callers comparing against "" must allow for both.
     */
    public BizMachine() {}

    public BizMachine(JSONObject obj) {
        // The id comes from the "machine_id" key, while every other field reads its own snake_case
        // key.
        this.id = obj.optString("machine_id");
        this.name = obj.optString("name");
        this.type = obj.optString("type");
        this.sizeName = obj.optString("size_name");
        this.sizeCode = obj.optString("size_code");
        this.manufacturer = obj.optString("manufacturer");
        this.location = obj.optString("location");
        this.startAt = obj.optString("start_at");
        this.endAt = obj.optString("end_at");
        // A missing or non-numeric "cycle" or "paid" falls back to 0 instead of NaN, which is what
        // optDouble returns without a second argument.
        this.cycle = obj.optDouble("cycle", 0);
        this.paid = obj.optDouble("paid", 0);
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getSizeName() {
        return sizeName;
    }

    public String getSizeCode() {
        return sizeCode;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public String getLocation() {
        return location;
    }

    public String getStartAt() {
        return startAt;
    }

    public String getEndAt() {
        return endAt;
    }

    public double getCycle() {
        return cycle;
    }

    public double getPaid() {
        return paid;
    }

    public static final Creator<BizMachine> CREATOR = new Creator<BizMachine>() {
        @Override
        public BizMachine createFromParcel(Parcel in) {
            return new BizMachine(in);
        }

        @Override
        public BizMachine[] newArray(int size) {
            return new BizMachine[size];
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
        dest.writeString(this.type);
        dest.writeString(this.sizeName);
        dest.writeString(this.sizeCode);
        dest.writeString(this.manufacturer);
        dest.writeString(this.location);
        dest.writeString(this.startAt);
        dest.writeString(this.endAt);
        // Both doubles are written after all nine strings, and the Parcel constructor must read
        // them at that same position.
        dest.writeDouble(this.cycle);
        dest.writeDouble(this.paid);
    }

    /**
     * Mirrors writeToParcel field for field; adding a field means adding it at the same spot in
     * both methods.
     */
    protected BizMachine(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.type = in.readString();
        this.sizeName = in.readString();
        this.sizeCode = in.readString();
        this.manufacturer = in.readString();
        this.location = in.readString();
        this.startAt = in.readString();
        this.endAt = in.readString();
        this.cycle = in.readDouble();
        this.paid = in.readDouble();
    }
}
