/*
 * Holds one vending item with its add-ons, parsed from JSON, and can write itself back to JSON or
 * into a Parcel. getTotalPrice adds the base price and every checked add-on, multiplies the sum by
 * quantity and returns a two-decimal string. toJson writes only the checked add-ons. quantity is
 * the only field with a setter, so quantity and the add-ons' checked state are the inputs that
 * change the total.
 */
package com.valtetro.wa.model.mySQL;

import android.os.Parcel;
import android.os.Parcelable;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Vending implements Parcelable {

    private String id;
    private String name;
    private String price;
    private String imageSrc;
    /**
     * The initial 1 is overwritten by every constructor, from JSON (defaulting to 1) or from the
     * Parcel.
     */
    private int quantity = 1;
    private String status;
    private List<AddOn> addOns;

    public Vending(JSONObject jsonVending) {
        this.id = jsonVending.optString("item_id");
        this.name = jsonVending.optString("item_name");
        this.price = jsonVending.optString("item_price");
        this.imageSrc = jsonVending.optString("item_image");
        this.quantity = jsonVending.optInt("quantity", 1);
        this.status = jsonVending.optString("status");

        // The add-ons come from the "addon" array, in array order; toJson writes them back under
        // the same key.
        JSONArray addOnsJson = jsonVending.optJSONArray("addon");
        this.addOns = new LinkedList<>();
        for (int i = 0, len = addOnsJson.length(); i < len; i++) {
            this.addOns.add(new AddOn(addOnsJson.optJSONObject(i)));
        }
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

    /**
     * The sum is built in BigDecimal so the decimal strings add exactly. Example: price "2.50",
     * checked add-ons priced 0.50 and 1.00, quantity 2 gives (2.50 + 0.50 + 1.00) × 2 = 8.00,
     * returned as "8.00". new BigDecimal throws NumberFormatException when price is not a plain
     * decimal string.
     */
    public String getTotalPrice() {
        BigDecimal bdPrice = new BigDecimal(this.price);
        for (AddOn addOn : addOns) {
            if (addOn.getIsChecked()) {
                bdPrice = bdPrice.add(new BigDecimal(addOn.getPrice()));
            }
        }
        // The multiplication comes after the add-ons are added, so each unit carries its own
        // add-ons; multiplying only the base price would undercount.
        bdPrice = bdPrice.multiply(new BigDecimal(quantity));

        // English digits without grouping, e.g. "1234.50", so VendingsOrder can parse it back.
        NumberFormat numberFormat = NumberFormat.getNumberInstance(Locale.ENGLISH);
        numberFormat.setGroupingUsed(false);
        // Fixing both minimum and maximum to 2 gives exactly two decimals; NumberFormat rounds
        // half-even by default, so 1.005 becomes "1.00" and 1.015 becomes "1.02".
        numberFormat.setMinimumFractionDigits(2);
        numberFormat.setMaximumFractionDigits(2);
        return numberFormat.format(bdPrice);
    }

    public String getImageSrc() {
        return imageSrc;
    }

    public int getQuantity() {
        return quantity;
    }

    public String getStatus() {
        return status;
    }

    public List<AddOn> getAddOns() {
        return addOns;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    /**
     * Uses the same keys that the JSON constructor reads, so new Vending(toJson()) rebuilds the
     * item.
     */
    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("item_id", this.id);
        json.put("item_name", this.name);
        json.put("item_price", this.price);
        json.put("item_image", this.imageSrc);
        json.put("quantity", this.quantity);
        json.put("status", this.status);

        JSONArray addOnJsons = new JSONArray();
        // Unchecked add-ons are dropped, so a Vending rebuilt from this JSON holds only the
        // add-ons that were chosen.
        for (AddOn addOn : this.addOns) {
            if (addOn.getIsChecked()) {
                addOnJsons.put(addOn.toJson());
            }
        }
        json.put("addon", addOnJsons);

        return json;
    }

    /*# Parcelable implementation area */
    public static final Creator<Vending> CREATOR = new Creator<Vending>() {
        @Override
        public Vending createFromParcel(Parcel in) {
            return new Vending(in);
        }

        @Override
        public Vending[] newArray(int size) {
            return new Vending[size];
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
        dest.writeString(this.imageSrc);
        dest.writeInt(this.quantity);
        dest.writeString(this.status);
        // writeList stores each AddOn through Parcel.writeValue; readList in Vending(Parcel) is
        // its counterpart and must stay last in both sequences.
        dest.writeList(this.addOns);
    }

    protected Vending(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.price = in.readString();
        this.imageSrc = in.readString();
        this.quantity = in.readInt();
        this.status = in.readString();

        // An ArrayList is used here, whereas the JSON constructor makes a LinkedList; both give
        // the same iteration order for getTotalPrice and toJson.
        this.addOns = new ArrayList<>();
        // AddOn's class loader is passed so that Parcel can resolve the AddOn class when it
        // recreates each element.
        in.readList(this.addOns, AddOn.class.getClassLoader());
    }
    /*# Parcelable implementation area */
}
