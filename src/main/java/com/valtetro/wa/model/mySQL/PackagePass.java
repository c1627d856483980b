/*
 * Holds one package pass parsed from a JSON object. It is not Parcelable. Every field except
 * expireOn comes from the JSON constructor. expireOn stays null until setExpireOn is called, so a
 * null tells a caller that no expiry instant has been set yet.
 */
package com.valtetro.wa.model.mySQL;

import org.json.JSONObject;

public class PackagePass {

    private String id;
    private String name;
    private String price;
    private String duration;
    private String detail;
    private String tnc;
    /**
     * Read from the "purchase" key; optBoolean yields false when the key is missing.
     */
    private boolean isPurchased;
    /**
     * The six free counts are kept as text; optString turns a JSON number into its string form and
     * a missing key into an empty string.
     */
    private String freeP1Count;
    private String freeP2Count;
    private String freeP3Count;
    private String freeP4Count;
    private String freeP5Count;
    private String freeP6Count;
    private String expiredDate;
    private String packageType;
    /**
     * -1 when "expired_in" is missing or not numeric.
     */
    private long expireIn;
    private Long expireOn = null;

    public PackagePass() {
    }

    public PackagePass(JSONObject json) {
        this.id = json.optString("id");
        this.name = json.optString("name");
        this.price = json.optString("price");
        this.duration = json.optString("duration");
        this.detail = json.optString("detail");
        this.tnc = json.optString("tnc");
        this.isPurchased = json.optBoolean("purchase");
        this.freeP1Count = json.optString("free_p1_count");
        this.freeP2Count = json.optString("free_p2_count");
        this.freeP3Count = json.optString("free_p3_count");
        this.freeP4Count = json.optString("free_p4_count");
        this.freeP5Count = json.optString("free_p5_count");
        this.freeP6Count = json.optString("free_p6_count");
        // The null fallback makes expiredDate null, not empty, when "expired_dt" is absent, unlike
        // the other string fields.
        this.expiredDate = json.optString("expired_dt", null);
        this.packageType = json.optString("package_type", "");
        this.expireIn = json.optLong("expired_in", -1L);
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

    public String getDuration() {
        return duration;
    }

    public String getDetail() {
        return detail;
    }

    public String getTnc() {
        return tnc;
    }

    public boolean getIsPurchased() {
        return isPurchased;
    }

    public String getFreeP1Count() {
        return freeP1Count;
    }

    public String getFreeP2Count() {
        return freeP2Count;
    }

    public String getFreeP3Count() {
        return freeP3Count;
    }

    public String getFreeP4Count() {
        return freeP4Count;
    }

    public String getFreeP5Count() {
        return freeP5Count;
    }

    public String getFreeP6Count() {
        return freeP6Count;
    }

    public String getExpiredDate() {
        return expiredDate;
    }

    public String getPackageType() {
        return packageType;
    }

    public long getExpireIn() {
        return expireIn;
    }

    public Long getExpireOn() {
        return expireOn;
    }

    /**
     * Takes a primitive long and boxes it, so once set, expireOn cannot be put back to null
     * through this setter.
     */
    public void setExpireOn(long expireOn) {
        this.expireOn = expireOn;
    }
}
