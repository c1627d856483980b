/*
 * Holds one optional extra for an item: an identifier, a name, price text and a selection flag. It
 * is built from a JSON object and written back with the same four keys, so toJson output can feed
 * the JSON constructor again. It also travels between Android components as a Parcelable, writing
 * and reading its fields in one fixed order.
 */
package com.valtetro.wa.model.mySQL;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class AddOn implements Parcelable {

    private String id;
    private String name;
    private String price;
    private boolean isChecked;

    public AddOn(JSONObject obj) {
        this.id = obj.optString("addon_id");
        this.name = obj.optString("addon_name");
        this.price = obj.optString("addon_price");
        // A missing or non-boolean "is_checked" leaves the add-on unselected, and missing string
        // keys become empty strings, not null.
        this.isChecked = obj.optBoolean("is_checked", false);
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }

    public boolean getIsChecked() {
        return isChecked;
    }

    /**
     * This flag is the only mutable state; FnB reads it to decide which add-on prices count and
     * which add-ons it serializes.
     */
    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public JSONObject toJson() throws JSONException {
        JSONObject data = new JSONObject();
        data.put("addon_id", id);
        data.put("addon_name", name);
        data.put("addon_price", price);
        data.put("is_checked", isChecked);
        return data;
    }

    public static final Creator<AddOn> CREATOR = new Creator<AddOn>() {
        @Override
        public AddOn createFromParcel(Parcel in) {
            return new AddOn(in);
        }

        @Override
        public AddOn[] newArray(int size) {
            return new AddOn[size];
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
        dest.writeString(this.price);
        // The flag travels as one byte, 1 or 0, and the Parcel constructor reads any nonzero byte
        // back as true.
        dest.writeByte(this.isChecked ? (byte) 1 : (byte) 0);
    }

    /**
     * Reads in exactly the order writeToParcel writes; reordering either side shifts every later
     * field.
     */
    protected AddOn(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.price = in.readString();
        this.isChecked = in.readByte() != 0;
    }
}
