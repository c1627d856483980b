/*
 * Holds one machine record read from a JSON object, together with its list of Option entries, and
 * passes it between Android components as a Parcelable. The JSON constructor fills every field
 * once and builds an Option from each element of the "options" array. After that, the getters
 * expose the state and there are no setters. writeToParcel and the Parcel constructor must list
 * the fields in the same order, because a Parcel is read back strictly in the order it was
 * written. The options travel through Option.CREATOR.
 */
package com.valtetro.wa.model.mySQL;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Machine implements Parcelable {

    private String id;
    private String name;
    private String type;
    private String sizeName;
    private String sizeCode;
    private String manufacturer;
    private String location;
    private String internalIp;
    private String externalIp;
    private int interval;
    private int minInterval;
    private List<Option> options;

    public Machine() {
    }

    /**
     * optString returns an empty string for a missing key, so the string fields set here are empty
     * rather than null when the JSON lacks them.
     */
    public Machine(JSONObject json) {
        this.id = json.optString("machine_id");
        this.name = json.optString("name");
        this.type = json.optString("type");
        this.sizeName = json.optString("size_name");
        this.sizeCode = json.optString("size_code");
        this.manufacturer = json.optString("manufacturer");
        this.location = json.optString("location");
        this.internalIp = json.optString("internal_ip");
        this.externalIp = json.optString("external_ip");
        this.interval = json.optInt("interval", 0);
        // minInterval is read from the "min_block" key and falls back to 1, while interval falls
        // back to 0 when its key is missing or not numeric.
        this.minInterval = json.optInt("min_block", 1);
        JSONArray option_arr = json.optJSONArray("options");
        // The options keep the order of the JSON array.
        this.options = new LinkedList<>();
        for (int i = 0, len = option_arr.length(); i < len; i++) {
            this.options.add(new Option(option_arr.optJSONObject(i)));
        }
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

    public String getInternalIp() {
        return internalIp;
    }

    public String getExternalIp() {
        return externalIp;
    }

    public int getInterval() {
        return interval;
    }

    public int getMinInterval() {
        return minInterval;
    }

    /**
     * Returns the stored list itself, not a copy, so a caller that changes it changes this
     * Machine.
     */
    public List<Option> getOptions() {
        return options;
    }

    /*# Parcelable implementation area */
    public static final Creator<Machine> CREATOR = new Creator<Machine>() {
        @Override
        public Machine createFromParcel(Parcel in) {
            return new Machine(in);
        }

        @Override
        public Machine[] newArray(int size) {
            return new Machine[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes nine strings, then two ints, then the typed option list; Machine(Parcel) must
        // read them back in exactly this order.
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.type);
        dest.writeString(this.sizeName);
        dest.writeString(this.sizeCode);
        dest.writeString(this.manufacturer);
        dest.writeString(this.location);
        dest.writeString(this.internalIp);
        dest.writeString(this.externalIp);
        dest.writeInt(this.interval);
        dest.writeInt(this.minInterval);
        // writeTypedList pairs with createTypedArrayList in the Parcel constructor; both rely on
        // Option's own writeToParcel and CREATOR.
        dest.writeTypedList(this.options);
    }

    protected Machine(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.type = in.readString();
        this.sizeName = in.readString();
        this.sizeCode = in.readString();
        this.manufacturer = in.readString();
        this.location = in.readString();
        this.internalIp = in.readString();
        this.externalIp = in.readString();
        this.interval = in.readInt();
        this.minInterval = in.readInt();
        // Rebuilds the options as an ArrayList through Option.CREATOR, so after a parcel round
        // trip the list is no longer the LinkedList that the JSON constructor makes.
        this.options = in.createTypedArrayList(Option.CREATOR);
    }
    /*# Parcelable implementation area */
}
