/*
 * Holds one record keyed by an id, with a machine id, a date-time string, a status and an amount,
 * all kept as text. It is built from JSON or an empty constructor and passed between Android
 * components as a Parcelable.
 */
package com.valtetro.wa.model.mySQL;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class Laundry implements Parcelable {
    private String id;
    private String machineId;
    private String dateTime;
    private String status;
    private String amount;

    /**
     * Leaves every field null, whereas the JSON constructor gives empty strings for absent keys.
     */
    public Laundry() {}

    public Laundry(JSONObject obj) {
        this.id = obj.optString("id");
        this.machineId = obj.optString("machine_id");
        // dateTime is read from the key "dt"; amount stays text, so any arithmetic needs parsing
        // by the caller.
        this.dateTime = obj.optString("dt");
        this.status = obj.optString("status");
        this.amount = obj.optString("amount");
    }

    public String getId() {
        return id;
    }

    public String getMachineId() {
        return machineId;
    }

    public String getDateTime() {
        return dateTime;
    }

    public String getStatus() {
        return status;
    }

    public String getAmount() {
        return amount;
    }

    public static final Creator<Laundry> CREATOR = new Creator<Laundry>() {
        @Override
        public Laundry createFromParcel(Parcel in) {
            return new Laundry(in);
        }

        @Override
        public Laundry[] newArray(int size) {
            return new Laundry[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.machineId);
        dest.writeString(this.dateTime);
        dest.writeString(this.status);
        dest.writeString(this.amount);
    }

    /**
     * Reads the five strings in the same order writeToParcel writes them; changing one side alone
     * misaligns every later field.
     */
    protected Laundry(Parcel in) {
        this.id = in.readString();
        this.machineId = in.readString();
        this.dateTime = in.readString();
        this.status = in.readString();
        this.amount = in.readString();
    }
}
