/*
 * Holds one reward entry parsed from JSON, with every value kept as a string, and passes it
 * between Android components as a Parcelable. The JSON constructor maps keys that begin with
 * "reward_" onto the fields. writeToParcel and the Parcel constructor move the same eight strings
 * in one fixed order, and both must keep that order.
 */
package com.valtetro.wa.model.mySQL;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class Reward implements Parcelable {

    private String id;
    private String title;
    private String detail;
    private String imageUrl;
    private String value;
    private String point;
    private String categoryTitle;
    private String categoryId;

    public Reward() {
    }

    /**
     * Each key falls back to an empty string when missing. Values that look numeric, such as
     * reward_point and reward_value, stay as text, and callers parse them if they need numbers.
     */
    public Reward(JSONObject json) {
        this.id = json.optString("reward_id");
        this.title = json.optString("reward_title");
        this.detail = json.optString("reward_description");
        this.imageUrl = json.optString("reward_img");
        this.value = json.optString("reward_value");
        this.point = json.optString("reward_point");
        // categoryTitle comes from "reward_category" and categoryId from "reward_category_id".
        this.categoryTitle = json.optString("reward_category");
        this.categoryId = json.optString("reward_category_id");
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDetail() {
        return detail;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getValue() {
        return value;
    }

    public String getPoint() {
        return point;
    }

    public String getCategoryTitle() {
        return categoryTitle;
    }

    public String getCategoryId() {
        return categoryId;
    }

    /*# Parcelable implementation area */
    public static final Creator<Reward> CREATOR = new Creator<Reward>() {
        @Override
        public Reward createFromParcel(Parcel in) {
            return new Reward(in);
        }

        @Override
        public Reward[] newArray(int size) {
            return new Reward[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here, from id through categoryId, must match the reads in Reward(Parcel);
        // adding a field means adding it at the same position in both.
        dest.writeString(this.id);
        dest.writeString(this.title);
        dest.writeString(this.detail);
        dest.writeString(this.imageUrl);
        dest.writeString(this.value);
        dest.writeString(this.point);
        dest.writeString(this.categoryTitle);
        dest.writeString(this.categoryId);
    }

    /**
     * Reads the eight strings back in the order that writeToParcel wrote them.
     */
    protected Reward(Parcel in) {
        this.id = in.readString();
        this.title = in.readString();
        this.detail = in.readString();
        this.imageUrl = in.readString();
        this.value = in.readString();
        this.point = in.readString();
        this.categoryTitle = in.readString();
        this.categoryId = in.readString();
    }
    /*# Parcelable implementation area */
}
