/*
 * Models an ordered menu item with price text, an image source, a quantity and its add-ons, built
 * from a JSON object or a Parcel. getTotalPrice adds the prices of checked add-ons to the item
 * price and scales the sum by quantity. toJson emits only the checked add-ons, so a JSON round
 * trip drops unchecked choices while a Parcel round trip keeps them all. FnBsOrder sums these item
 * totals and serializes these objects.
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

public class FnB implements Parcelable {

    private String id;
    private String name;
    private String price;
    private String imageSrc;
    /**
     * Defaults to 1; both the JSON key and setQuantity can change it, and getTotalPrice multiplies
     * the whole item price by it.
     */
    private double quantity = 1;
    private List<AddOn> addOns;

    protected FnB(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.price = in.readString();
        this.imageSrc = in.readString();
        this.quantity = in.readDouble();
        // The list must exist before readList, which appends the parcelled AddOn objects into it
        // using AddOn's class loader.
        this.addOns = new ArrayList<AddOn>();
        in.readList(addOns, AddOn.class.getClassLoader());
    }

    public FnB(JSONObject obj) {
        this.id = obj.optString("item_id");
        this.name = obj.optString("item_name");
        this.price = obj.optString("item_price");
        this.imageSrc = obj.optString("item_image");
        // A missing "quantity" means one unit.
        this.quantity = obj.optDouble("quantity", 1);

        // A missing or non-array "addon" key leaves an empty list, so this constructor never
        // leaves addOns null.
        JSONArray addOnsJson = obj.optJSONArray("addon");
        this.addOns = new LinkedList<>();
        if (addOnsJson != null) {
            for (int i = 0, c = addOnsJson.length(); i < c; i++) {
                // Each array entry becomes one AddOn, kept in array order.
                this.addOns.add(new AddOn(addOnsJson.optJSONObject(i)));
            }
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
     * Computes (item price + checked add-on prices) × quantity, shown with two decimals and no
     * grouping in English number format, so it parses back as a BigDecimal. Example: price
     * "5.50", one checked add-on "1.00" and quantity 2 give "13.00".
     */
    public String getTotalPrice() {
        // Price must be numeric text; an empty string from a missing "item_price" makes BigDecimal
        // throw NumberFormatException, and so does a checked add-on with a blank price.
        BigDecimal total = new BigDecimal(price);
        for (AddOn addOn: addOns) {
            if (addOn.getIsChecked()) {
                total = total.add(new BigDecimal(addOn.getPrice()));
            }
        }
        // new BigDecimal(double) keeps the exact binary value, so 2.0 becomes 2, and rounding to
        // two places happens only in the formatter.
        total = total.multiply(new BigDecimal(quantity));

        NumberFormat formatter = NumberFormat.getNumberInstance(Locale.ENGLISH);
        formatter.setGroupingUsed(false);
        formatter.setMinimumFractionDigits(2);
        formatter.setMaximumFractionDigits(2);
        return formatter.format(total);
    }

    public String getImageSrc() {
        return imageSrc;
    }

    public double getQuantity() {
        return quantity;
    }

    public List<AddOn> getAddOns() {
        return addOns;
    }

    public void setQuantity(double quantity) {
        this.quantity = quantity;
    }

    public JSONObject toJson() throws JSONException {
        JSONObject data = new JSONObject();

        data.put("item_id", id);
        data.put("item_name", name);
        data.put("item_price", price);
        data.put("item_image", imageSrc);
        data.put("quantity", quantity);

        JSONArray addOnJsons = new JSONArray();
        for (AddOn addOn: addOns) {
            // Only checked add-ons are serialized, so each one carries "is_checked" true.
            if (addOn.getIsChecked()) {
                addOnJsons.put(addOn.toJson());
            }
        }
        data.put("addon", addOnJsons);

        return data;
    }

    public static final Creator<FnB> CREATOR = new Creator<FnB>() {
        @Override
        public FnB createFromParcel(Parcel in) {
            return new FnB(in);
        }

        @Override
        public FnB[] newArray(int size) {
            return new FnB[size];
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
        dest.writeDouble(this.quantity);
        // writeList stores each AddOn together with its class, and readList in the Parcel
        // constructor reads them back.
        dest.writeList(addOns);
    }
}
