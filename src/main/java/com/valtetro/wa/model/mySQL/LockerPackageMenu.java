/*
 * Describes one selectable package entry with an id, image, code, label, price text and unit, plus
 * a quantity the user chooses. The JSON constructor always starts the quantity at 0, toJson writes
 * it out, and the Parcel path carries it. Only parcelling therefore keeps a chosen quantity when
 * the object is rebuilt. LockerPackage reads the price and quantity from here to compute its
 * total.
 */
package com.valtetro.wa.model.mySQL;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class LockerPackageMenu implements Parcelable {

    private String id;
    private String imageUrl;
    private String code;
    private String menu;
    private String price;
    private String unit;
    private int quantity;

    public LockerPackageMenu(JSONObject obj) {
        // Quantity is never read from JSON, even when the key is present, so selections start
        // empty.
        this.quantity = 0;

        this.id = obj.optString("pkg_id");
        this.imageUrl = obj.optString("item_image");
        this.code = obj.optString("code");
        this.menu = obj.optString("menu");
        this.price = obj.optString("price");
        this.unit = obj.optString("unit");
    }

    public String getId() {
        return id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getCode() {
        return code;
    }

    public String getMenu() {
        return menu;
    }

    public String getPrice() {
        return price;
    }

    public String getUnit() {
        return unit;
    }

    public int getQuantity() {
        return quantity;
    }

    /**
     * Has no bounds check; LockerPackage counts only values above zero.
     */
    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public JSONObject toJson() throws JSONException {
        JSONObject data = new JSONObject();

        data.put("pkg_id", id);
        data.put("item_image", imageUrl);
        data.put("code", code);
        data.put("menu", menu);
        data.put("price", price);
        data.put("unit", unit);
        // Written so the receiver sees the chosen amount, although this class's JSON constructor
        // ignores it.
        data.put("quantity", quantity);

        return data;
    }

    public static final Creator<LockerPackageMenu> CREATOR = new Creator<LockerPackageMenu>() {
        @Override
        public LockerPackageMenu createFromParcel(Parcel in) {
            return new LockerPackageMenu(in);
        }

        @Override
        public LockerPackageMenu[] newArray(int size) {
            return new LockerPackageMenu[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.imageUrl);
        dest.writeString(this.code);
        dest.writeString(this.menu);
        dest.writeString(this.price);
        dest.writeString(this.unit);
        dest.writeInt(this.quantity);
    }

    /**
     * Reads the six strings and then the int quantity, matching writeToParcel.
     */
    protected LockerPackageMenu(Parcel in) {
        this.id = in.readString();
        this.imageUrl = in.readString();
        this.code = in.readString();
        this.menu = in.readString();
        this.price = in.readString();
        this.unit = in.readString();
        this.quantity = in.readInt();
    }
}
