/*
 * Holds one user record parsed from JSON. It is not Parcelable and has no setters, so its values
 * are fixed once the JSON constructor has run. Amounts, points and the date of birth are kept as
 * the strings found in the JSON.
 */
package com.valtetro.wa.model.mySQL;

import org.json.JSONObject;

public class User {

    private String id;
    private String name;
    private String email;
    private String phone;
    private String dob;
    private String wallet;
    private String point;
    private boolean isInvestor;
    private String referrerId;
    private String avatar;
    private String code;

    public User() {
    }

    public User(JSONObject json) {
        this.id = json.optString("id");
        this.name = json.optString("name");
        this.email = json.optString("email");
        this.phone = json.optString("phone");
        // dob comes from "birth_date" and wallet from "wallet_amount"; a missing key gives an
        // empty string.
        this.dob = json.optString("birth_date");
        this.wallet = json.optString("wallet_amount");
        this.point = json.optString("point");
        // false when "is_investor" is missing or not a boolean.
        this.isInvestor = json.optBoolean("is_investor", false);
        // referrerId is read from the "referral_id" key.
        this.referrerId = json.optString("referral_id");
        this.avatar = json.optString("avatar_url");
        this.code = json.optString("code");
    }

    public String getId() {
        return id;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public String getPhone() {
        return phone;
    }

    public String getDob() {
        return dob;
    }

    public boolean isInvestor() {
        return this.isInvestor;
    }

    public String getWallet() {
        return wallet;
    }

    public String getPoint() {
        return point;
    }

    public String getCode() {
        return code;
    }

    public String getReferrerId() {
        return referrerId;
    }
}
