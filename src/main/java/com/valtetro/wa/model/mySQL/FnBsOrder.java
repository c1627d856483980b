/*
 * Gathers a merchant's item order: merchant and outlet identifiers, a remark, a list of FnB items
 * and an optional voucher, filled from JSON, a Parcel or setters. calculateSubTotalPrice sums each
 * item's getTotalPrice, and calculateGrandTotalPrice subtracts the voucher value from that sum and
 * floors the result at zero. toJson serializes everything and adds both figures, writing the
 * voucher either as an id and price or as a full object, depending on its flag.
 */
package com.valtetro.wa.model.mySQL;

import android.os.Parcel;
import android.os.Parcelable;

import com.valtetro.wa.controller.valtetro.ValtetroVoucher;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FnBsOrder implements Parcelable {

    private String merchantId;
    private String merchantCode;
    private String outletId;
    private String remark;
    /**
     * Initialized at declaration because the Parcel constructor appends into this list with
     * readList instead of creating one.
     */
    private ArrayList<FnB> fnBs = new ArrayList<>();
    private ValtetroVoucher voucher;

    public FnBsOrder() {
        fnBs = new ArrayList<>();
    }

    protected FnBsOrder(Parcel in) {
        this.merchantId = in.readString();
        this.merchantCode = in.readString();
        this.outletId = in.readString();
        this.remark = in.readString();
        // Appends the FnB objects written by writeList into the list created by the field
        // initializer.
        in.readList(this.fnBs, FnB.class.getClassLoader());
        // Yields null when a null voucher was written, so the voucher stays optional after
        // parcelling.
        this.voucher = in.readParcelable(ValtetroVoucher.class.getClassLoader());
    }

    /**
     * A missing "items" key gives an empty list, and a missing or non-object "voucher" leaves the
     * voucher null, so the grand total equals the subtotal.
     */
    public FnBsOrder(JSONObject obj) {
        this.merchantId = obj.optString("merchant_id");
        this.merchantCode = obj.optString("merchant_code");
        this.outletId = obj.optString("outlet_id");
        this.remark = obj.optString("remark");

        JSONArray fnBs = obj.optJSONArray("items");
        this.fnBs = new ArrayList<>();
        if (fnBs != null) {
            for (int i = 0, c = fnBs.length(); i < c; i++) {
                this.fnBs.add(new FnB(fnBs.optJSONObject(i)));
            }
        }

        JSONObject voucher = obj.optJSONObject("voucher");
        if (voucher != null) {
            this.voucher = new ValtetroVoucher(voucher);
        }
    }

    public ValtetroVoucher getVoucher() {
        return voucher;
    }

    public void setVoucher(ValtetroVoucher voucher) {
        this.voucher = voucher;
    }

    public String getMerchantId() {
        return merchantId;
    }

    public String getMerchantCode() {
        return merchantCode;
    }

    public String getOutletId() {
        return outletId;
    }

    public String getRemark() {
        return remark;
    }

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }

    public void setMerchantCode(String merchantCode) {
        this.merchantCode = merchantCode;
    }

    public void setOutletId(String outletId) {
        this.outletId = outletId;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public JSONObject toJson(boolean requireId) throws JSONException {
        JSONObject data = new JSONObject();
        data.put("merchant_id", merchantId);
        data.put("merchant_code", merchantCode);
        data.put("outlet_id", outletId);
        data.put("remark", remark);

        JSONArray items = new JSONArray();
        for (FnB fnB: fnBs) {
            items.put(fnB.toJson());
        }
        data.put("items", items);

        if (voucher != null) {
            // With requireId, only the voucher's id and value go out as flat keys; otherwise the
            // whole voucher JSON is nested under "voucher".
            if (requireId) {
                data.put("voucher_id", voucher.getId());
                data.put("voucher_price", voucher.getValue());
            } else {
                data.put("voucher", voucher.toJson());
            }
        }

        // Both totals are recomputed at serialization time, so they reflect the current quantities
        // and add-on choices.
        data.put("total_price", calculateSubTotalPrice());
        data.put("shown_price", calculateGrandTotalPrice());

        return data;
    }

    public ArrayList<FnB> getFnBs() {
        // Returns the live list, so changes made by callers alter this order; the empty-list
        // fallback is a fresh list that is not stored here.
        return fnBs == null ? new ArrayList<>() : fnBs;
    }

    public String calculateSubTotalPrice() {
        BigDecimal subTotal = new BigDecimal("0");
        for(FnB fnB: fnBs) {
            subTotal = subTotal.add(new BigDecimal(fnB.getTotalPrice()));
        }
        // %.2f rounds half up; English keeps the decimal point, so the result parses back.
        return String.format(Locale.ENGLISH, "%.2f", subTotal);
    }

    public String calculateGrandTotalPrice() {
        BigDecimal grandTotal = new BigDecimal(calculateSubTotalPrice());
        if (voucher != null) {
            grandTotal = grandTotal.subtract(new BigDecimal(voucher.getValue()));
        }
        // Clamps a negative result to zero when the voucher is worth more than the subtotal.
        // Example: subtotal "10.00" and voucher value 15 give -5, so "0.00" is returned.
        grandTotal = grandTotal.floatValue() < 0 ? new BigDecimal("0") : grandTotal;
        return String.format(Locale.ENGLISH, "%.2f", grandTotal);
    }

    public static final Creator<FnBsOrder> CREATOR = new Creator<FnBsOrder>() {
        @Override
        public FnBsOrder createFromParcel(Parcel in) {
            return new FnBsOrder(in);
        }

        @Override
        public FnBsOrder[] newArray(int size) {
            return new FnBsOrder[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.merchantId);
        dest.writeString(this.merchantCode);
        dest.writeString(this.outletId);
        dest.writeString(this.remark);
        dest.writeList(this.fnBs);
        // A null voucher is written as a null marker, which readParcelable turns back into null.
        dest.writeParcelable(this.voucher, flags);
    }
}
