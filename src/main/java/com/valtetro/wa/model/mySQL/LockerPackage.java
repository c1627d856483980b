/*
 * Groups selectable menu entries under one category with a reference code, type, banner image and
 * a multiple-selection flag. Entries come from the JSON "menu" array with quantity 0, and callers
 * set quantities on the returned list. calculateTotalPrice and toJson then consider only entries
 * with a positive quantity. toJson also embeds the computed total, and the Parcel path keeps every
 * entry with its quantity.
 */
package com.valtetro.wa.model.mySQL;

import android.os.Parcel;
import android.os.Parcelable;

import java.math.BigDecimal;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LockerPackage implements Parcelable {

    private String categoryName;
    private String referenceCode;
    private String type;
    private String imageUrl;
    private boolean isMultiple;
    /**
     * Initialized at declaration so the Parcel constructor can append into it; the no-arg
     * constructor replaces it with another empty list.
     */
    private ArrayList<LockerPackageMenu> menus = new ArrayList<>();


    public LockerPackage() {
        menus = new ArrayList<>();
    }

    protected LockerPackage(Parcel in) {
        this.categoryName = in.readString();
        this.referenceCode = in.readString();
        this.type = in.readString();
        this.imageUrl = in.readString();
        this.isMultiple = in.readByte() != 0;
        in.readList(this.menus, LockerPackageMenu.class.getClassLoader());
    }

    public LockerPackage(JSONObject obj) {
        this.categoryName = obj.optString("category_name");
        this.referenceCode = obj.optString("ref_code");
        this.type = obj.optString("type");
        this.imageUrl = obj.optString("category_banner");
        // A missing flag reads as false.
        this.isMultiple = obj.optBoolean("multiple_selection");

        // Input entries are read from "menu", but toJson writes the selected ones under "items",
        // so toJson output does not refill this list through this constructor.
        JSONArray menu = obj.optJSONArray("menu");
        this.menus = new ArrayList<>();
        if (menu != null) {
            for (int i = 0, c = menu.length(); i < c; i++) {
                this.menus.add(new LockerPackageMenu(menu.optJSONObject(i)));
            }
        }
    }

    public JSONObject toJson() throws JSONException {
        JSONObject data = new JSONObject();

        data.put("category_name", categoryName);
        data.put("ref_code", referenceCode);
        data.put("type", type);
        data.put("category_banner", imageUrl);
        data.put("multiple_selection", isMultiple);

        JSONArray items = new JSONArray();
        for (LockerPackageMenu menu: menus) {
            // Entries with zero or negative quantity are left out.
            if (menu.getQuantity() > 0) {
                items.put(menu.toJson());
            }
        }
        data.put("items", items);
        // The total goes in as a BigDecimal rather than a formatted string, so its scale follows
        // the prices: "3.50" × 2 gives 7.00.
        data.put("total_price", this.calculateTotalPrice());

        return data;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getReferenceCode() {
        return referenceCode;
    }

    public String getType() {
        return type;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public boolean isMultiple() {
        return isMultiple;
    }

    public ArrayList<LockerPackageMenu> getMenus() {
        // Returns the live list; setting quantities on its entries is what changes the total.
        return menus;
    }

    /**
     * Sums price × quantity over entries with a positive quantity, so "3.50" × 2 plus "1.25" × 1
     * gives 8.25. Each counted price must be numeric text, or BigDecimal throws
     * NumberFormatException.
     */
    public BigDecimal calculateTotalPrice() {
        BigDecimal total = BigDecimal.ZERO;
        for (LockerPackageMenu menu: menus) {
            if (menu.getQuantity() > 0) {
                total = total.add(new BigDecimal(menu.getPrice())
                        .multiply(new BigDecimal(menu.getQuantity())));
            }
        }
        return total;
    }

    public static final Creator<LockerPackage> CREATOR = new Creator<LockerPackage>() {
        @Override
        public LockerPackage createFromParcel(Parcel in) {
            return new LockerPackage(in);
        }

        @Override
        public LockerPackage[] newArray(int size) {
            return new LockerPackage[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.categoryName);
        dest.writeString(this.referenceCode);
        dest.writeString(this.type);
        dest.writeString(this.imageUrl);
        dest.writeByte(this.isMultiple ? (byte) 1 : (byte) 0);
        dest.writeList(this.menus);
    }
}
