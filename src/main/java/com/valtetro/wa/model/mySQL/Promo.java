/*
 * Holds a promotion parsed from JSON and can write it back into a new JSONObject. Unlike most
 * classes here, it has a setter for every field, so a caller can change a parsed promo before
 * toJson serialises it. The constructor and toJson use the same key names, including
 * "retial_price", so a promo read from JSON and written back keeps its keys.
 */
package com.valtetro.wa.model.mySQL;

import org.json.JSONException;
import org.json.JSONObject;

public class Promo {

    private String type;
    private String btnLabel;
    private String productLabel;
    private String productTitle;
    private Double retailPrice;
    private Double productAmount;
    private Double discountAmount;
    private Integer packageId;
    private String category;

    public Promo(JSONObject promoObj) {
        this.type = promoObj.optString("type");
        this.btnLabel = promoObj.optString("btn_label");
        this.productLabel = promoObj.optString("product_label");
        this.productTitle = promoObj.optString("product_title");
        // The numeric fields fall back to 0 and are boxed, so they are never null after this
        // constructor; null can only come from a setter. For example, a missing "package_id" gives
        // packageId 0, and toJson then writes "package_id": 0.
        this.retailPrice = promoObj.optDouble("retial_price", 0);
        this.productAmount = promoObj.optDouble("product_amount", 0);
        this.discountAmount = promoObj.optDouble("discount_amount", 0);
        this.packageId = promoObj.optInt("package_id", 0);
        this.category = promoObj.optString("category");
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getBtnLabel() {
        return btnLabel;
    }

    public void setBtnLabel(String btnLabel) {
        this.btnLabel = btnLabel;
    }

    public String getProductLabel() {
        return productLabel;
    }

    public void setProductLabel(String productLabel) {
        this.productLabel = productLabel;
    }

    public String getProductTitle() {
        return productTitle;
    }

    public void setProductTitle(String productTitle) {
        this.productTitle = productTitle;
    }

    public Double getRetailPrice() {
        return retailPrice;
    }

    public void setRetailPrice(Double retailPrice) {
        this.retailPrice = retailPrice;
    }

    public Double getProductAmount() {
        return productAmount;
    }

    public void setProductAmount(Double productAmount) {
        this.productAmount = productAmount;
    }

    public Double getDiscountAmount() {
        return discountAmount;
    }

    public void setDiscountAmount(Double discountAmount) {
        this.discountAmount = discountAmount;
    }

    public Integer getPackageId() {
        return packageId;
    }

    public void setPackageId(Integer packageId) {
        this.packageId = packageId;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    /**
     * Builds a fresh object on each call, so later setter calls do not affect JSON returned
     * earlier.
     */
    public JSONObject toJson() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        // JSONObject.put with a null value removes the key, so a string field that is null is left
        // out of the result instead of being written as null.
        jsonObject.put("type", this.type);
        jsonObject.put("btn_label", this.btnLabel);
        jsonObject.put("product_label", this.productLabel);
        jsonObject.put("product_title", this.productTitle);

        // The boxed numbers are added only when non-null; a price set to null through its setter
        // leaves its key out of the output.
        if (this.retailPrice != null) {
            // The key is written with the same spelling the constructor reads, so toJson followed
            // by new Promo(json) restores retailPrice.
            jsonObject.put("retial_price", this.retailPrice);
        }
        if (this.productAmount != null) {
            jsonObject.put("product_amount", this.productAmount);
        }
        if (this.discountAmount != null) {
            jsonObject.put("discount_amount", this.discountAmount);
        }
        if (this.packageId != null) {
            jsonObject.put("package_id", this.packageId);
        }
        if (this.category != null) {
            jsonObject.put("category", this.category);
        }
        return jsonObject;
    }
}
