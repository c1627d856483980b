/*
 * Holds an immutable record of a task, with id, package name, status, price, date and location,
 * all kept as text. It is taken from a JSON object and passed between Android components as a
 * Parcelable. writeToParcel and the Parcel constructor exchange the six strings in one matching
 * order.
 */
package com.valtetro.wa.model.mySQL;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class DnG implements Parcelable {
    /**
     * All fields are final and there are no setters, so a changed value needs a new object.
     */
    private final String id;
    private final String name;
    private final String status;
    private final String price;
    private final String date;
    private final String location;

    public DnG(JSONObject obj) {
        // The id comes from "task_id" and the name from "package"; absent keys give empty strings,
        // never null.
        this.id = obj.optString("task_id");
        this.name = obj.optString("package");
        this.status = obj.optString("status");
        this.price = obj.optString("price");
        this.date = obj.optString("date");
        this.location = obj.optString("location");
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getStatus() {
        return status;
    }

    public String getPrice() {
        return price;
    }

    public String getDate() {
        return date;
    }

    public String getLocation() {
        return location;
    }

    public static final Creator<DnG> CREATOR = new Creator<DnG>() {
        @Override
        public DnG createFromParcel(Parcel in) {
            return new DnG(in);
        }

        @Override
        public DnG[] newArray(int size) {
            return new DnG[size];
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
        dest.writeString(this.status);
        dest.writeString(this.price);
        dest.writeString(this.date);
        dest.writeString(this.location);
    }

    /**
     * Field order matches writeToParcel exactly, and since the fields are final each must be
     * assigned exactly once here.
     */
    protected DnG(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.status = in.readString();
        this.price = in.readString();
        this.date = in.readString();
        this.location = in.readString();
    }
}
