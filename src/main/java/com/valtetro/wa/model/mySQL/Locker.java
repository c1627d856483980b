/*
 * Describes an immutable locker with an id, name, size and a vacancy flag. It is converted to and
 * from JSON with the same keys and passed between components as a Parcelable. toJson output can be
 * fed back to the JSON constructor to get the same values.
 */
package com.valtetro.wa.model.mySQL;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class Locker implements Parcelable {

    private final String id;
    private final String name;
    private final String size;
    private final boolean isVacant;

    public Locker(JSONObject obj) {
        this.id = obj.optString("locker_id");
        this.name = obj.optString("locker_name");
        this.size = obj.optString("size");
        // A missing or non-boolean "vacant" key reads as false, so the locker is treated as not
        // vacant.
        this.isVacant = obj.optBoolean("vacant");
    }

    public JSONObject toJson() throws JSONException {
        JSONObject data = new JSONObject();

        data.put("locker_id", id);
        data.put("locker_name", name);
        data.put("size", size);
        data.put("vacant", isVacant);

        return data;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getSize() {
        return size;
    }

    public boolean isVacant() {
        return isVacant;
    }

    public static final Creator<Locker> CREATOR = new Creator<Locker>() {
        @Override
        public Locker createFromParcel(Parcel in) {
            return new Locker(in);
        }

        @Override
        public Locker[] newArray(int size) {
            return new Locker[size];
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
        dest.writeString(this.size);
        // The flag is sent as a single byte, 1 for vacant, and read back below as any nonzero
        // value.
        dest.writeByte(this.isVacant ? (byte) 1 : (byte) 0);
    }

    /**
     * The final fields are assigned here in write order; any mismatch would corrupt the values
     * that follow.
     */
    protected Locker(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.size = in.readString();
        this.isVacant = in.readByte() != 0;
    }
}
