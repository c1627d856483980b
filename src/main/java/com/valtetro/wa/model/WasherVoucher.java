/*
 * Voucher record read from JSON. optString turns each missing key into an empty string, not null,
 * while the no-argument constructor leaves all three fields null.
 */
package com.valtetro.wa.model;

import org.json.JSONObject;

public class WasherVoucher {
    private String id;
    private String name;
    private String expiryDate;

    public WasherVoucher() {
    }

    public WasherVoucher(JSONObject item) {
        this.id = item.optString("user_voucher_id");
        this.expiryDate = item.optString("expiry_date");
        this.name = item.optString("reward_name");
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
}
