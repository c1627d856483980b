/*
 * Holds one voucher as six strings. It is built from an API JSON object, can be written back to
 * JSON with the same keys, and is passed between Android components as a Parcelable. The JSON
 * constructor and toJson share key names, so a round trip through JSON keeps every set field.
 * writeToParcel and the Parcel constructor must keep the same field order.
 */
package com.valtetro.wa.controller.valtetro;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class ValtetroVoucher implements Parcelable {
    private String id;
    private String name;
    private String expiryDate;
    private String value;
    private String unitPrice;
    private String info;

    public ValtetroVoucher() {

    }

    /**
     * optString does not throw for a missing key, so any JSON object, even one with none of these
     * keys, yields a voucher.
     */
    public ValtetroVoucher(JSONObject jsonObject) {
        this.id = jsonObject.optString("user_voucher_id");
        this.expiryDate = jsonObject.optString("expiry_date");
        this.name = jsonObject.optString("reward_name");
        this.value = jsonObject.optString("voucher_value");
        this.unitPrice = jsonObject.optString("unit_price");
        this.info = jsonObject.optString("additional_info");
    }

    /**
     * A field still null, for example after the no-argument constructor, is left out, because
     * JSONObject.put with a null value removes that key.
     */
    public JSONObject toJson() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("user_voucher_id", id);
        jsonObject.put("expiry_date", expiryDate);
        jsonObject.put("reward_name", name);
        jsonObject.put("voucher_value", value);
        jsonObject.put("unit_price", unitPrice);
        jsonObject.put("additional_info", info);
        return jsonObject;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getExpiryDate() {
        return expiryDate;
    }

    public String getValue() {
        return value;
    }

    public String getUnitPrice() {
        return unitPrice;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getInfo() {
        return info;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel strings are positional, not keyed, so this order must match the reads in the
        // Parcel constructor exactly.
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.expiryDate);
        dest.writeString(this.value);
        dest.writeString(this.unitPrice);
        dest.writeString(this.info);
    }

    /**
     * Reads fields in the same order writeToParcel wrote them; changing either order alone would
     * shift every field.
     */
    protected ValtetroVoucher(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.expiryDate = in.readString();
        this.value = in.readString();
        this.unitPrice = in.readString();
        this.info = in.readString();
    }

    /**
     * Required by Parcelable so that Android can rebuild vouchers from a Parcel and create typed
     * arrays of them.
     */
    public static final Parcelable.Creator<ValtetroVoucher> CREATOR = new Parcelable.Creator<ValtetroVoucher>() {
        @Override
        public ValtetroVoucher createFromParcel(Parcel source) {
            return new ValtetroVoucher(source);
        }

        @Override
        public ValtetroVoucher[] newArray(int size) {
            return new ValtetroVoucher[size];
        }
    };
}
