/*
 * Machine record that maps to and from the Firebase Realtime Database and travels between Android
 * components as a Parcelable. The database mapper fills the public fields through the no-argument
 * constructor and setters. The key lives only in memory and is set from the node key after a read.
 * toMap builds the write payload and keeps only one of minute or cycle, chosen by type. The Parcel
 * constructor must read fields in exactly the order writeToParcel writes them.
 */
package com.valtetro.wa.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.firebase.Timestamp;
import com.google.firebase.database.Exclude;
import com.google.firebase.database.IgnoreExtraProperties;

import java.util.HashMap;
import java.util.Map;

/**
 * Stored properties with no matching field are ignored during deserialization instead of being
 * reported.
 */
@IgnoreExtraProperties
public class BizMachine implements Parcelable {

    /**
     * Excluded from reads and writes; holds the database node key, which the caller sets with
     * setKey.
     */
    @Exclude
    public String key;

    public String brand;
    public int cycle = 0;
    public int minute = 0;
    public Timestamp dateStarted;

    public String location;
    public String name;
    public String size;
    public String type;
    public String set;

    /**
     * Boxed, so setPaid(null) is accepted, but writeToParcel unboxes it with writeDouble and
     * therefore needs a non-null value.
     */
    public Double paid = 0.0;

    public BizMachine() {
    }

    /**
     * Leaves set and dateStarted null, cycle and minute at 0, and paid at 0.0.
     */
    public BizMachine(String brand, String location, String name, String size, String type) {
        this.brand = brand;
        this.location = location;
        this.name = name;
        this.size = size;
        this.type = type;
        this.set = null;
    }

    @Exclude
    public void setKey(String key) {
        this.key = key;
    }

    @Exclude
    public String getKey() {
        return this.key;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public int getCycle() {
        return cycle;
    }

    public void setCycle(int cycle) {
        this.cycle = cycle;
    }

    public int getMinute() {
        return minute;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }

    public Timestamp getDateStarted() {
        return dateStarted;
    }

    public void setDateStarted(Timestamp dateStarted) {
        this.dateStarted = dateStarted;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSet() {
        return set;
    }

    public void setSet(String set) {
        this.set = set;
    }

    public Double getPaid() {
        return paid;
    }

    public void setPaid(Double paid) {
        this.paid = paid;
    }

    /**
     * Calls type.equals, so type must be non-null. The match is exact and case-sensitive: "dryer"
     * writes minute and omits cycle, while any other value, "Dryer" included, writes cycle and
     * omits minute. key is never included.
     */
    @Exclude
    public Map<String, Object> toMap() {
        HashMap<String, Object> result = new HashMap<>();
        result.put("name", name);
        result.put("brand", brand);
        result.put("location", location);
        result.put("size", size);
        result.put("type", type);
        result.put("set", set);
        result.put("paid", paid);

        // dryers are counted in minutes, washers in cycles
        if (type.equals("dryer")) {
            result.put("minute", minute);
        } else {
            result.put("cycle", cycle);
        }

        result.put("dateStarted", dateStarted);

        return result;
    }

    /**
     * Reads fields in the same order writeToParcel writes them; reordering either side shifts
     * every later field.
     */
    protected BizMachine(Parcel in) {
        key = in.readString();
        brand = in.readString();
        cycle = in.readInt();
        minute = in.readInt();
        // Passes Timestamp's class loader so the nested Parcelable can be recreated.
        dateStarted = in.readParcelable(Timestamp.class.getClassLoader());
        location = in.readString();
        name = in.readString();
        size = in.readString();
        type = in.readString();
        set = in.readString();
        paid = in.readDouble();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(key);
        dest.writeString(brand);
        dest.writeInt(cycle);
        dest.writeInt(minute);
        dest.writeParcelable(dateStarted, flags);
        dest.writeString(location);
        dest.writeString(name);
        dest.writeString(size);
        dest.writeString(type);
        dest.writeString(set);
        dest.writeDouble(paid);
    }

    /**
     * Parcelable requires this static CREATOR to rebuild instances from a Parcel.
     */
    public static final Parcelable.Creator<BizMachine> CREATOR = new Parcelable.Creator<BizMachine>() {
        @Override
        public BizMachine createFromParcel(Parcel in) {
            return new BizMachine(in);
        }

        @Override
        public BizMachine[] newArray(int size) {
            return new BizMachine[size];
        }
    };
}
