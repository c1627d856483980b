/*
 * Describes a reward offer with a key, start and end dates kept as strings, an image URL, a point
 * cost, body text and a title. Firebase Realtime Database reads it through the public fields, and
 * it passes between Android components as a Parcelable. The key is the only field with a setter.
 */
package com.valtetro.wa.model.firebase;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.firebase.database.Exclude;
import com.google.firebase.database.IgnoreExtraProperties;

import java.text.SimpleDateFormat;
import java.util.Locale;

@IgnoreExtraProperties
public class Reward implements Parcelable {

    public String key;
    public String endDate;
    public String imageUrl;
    public int point;
    public String startDate;
    public String body;
    public String title;

    /**
     * This one formatter is public, static and not final, so every caller shares it and any caller
     * can replace it; it uses a day/month/year pattern.
     */
    @Exclude
    public static SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
    /**
     * Holds the key name isCommon for callers; nothing in this class reads it.
     */
    @Exclude
    public static final String IS_COMMON = "isCommon";

    public Reward(){}

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getPoint() {
        return point;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getBody() {
        return body;
    }

    public String getTitle() {
        return title;
    }

    @Exclude
    @Override
    public int describeContents() {
        return 0;
    }

    @Exclude
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The seven values are written in a fixed order, with point as an int, and the Parcel
        // constructor reads them back in that same order.
        dest.writeString(this.key);
        dest.writeString(this.endDate);
        dest.writeString(this.imageUrl);
        dest.writeInt(this.point);
        dest.writeString(this.startDate);
        dest.writeString(this.body);
        dest.writeString(this.title);
    }

    @Exclude
    public static final Parcelable.Creator<Reward> CREATOR = new Parcelable.Creator<Reward>() {
        @Override
        public Reward createFromParcel(Parcel source) {
            return new Reward(source);
        }

        @Override
        public Reward[] newArray(int size) {
            return new Reward[size];
        }
    };

    /**
     * Mirrors the order of writeToParcel; point is a primitive, so it always comes back as a
     * number and never as null.
     */
    protected Reward(Parcel in) {
        this.key = in.readString();
        this.endDate = in.readString();
        this.imageUrl = in.readString();
        this.point = in.readInt();
        this.startDate = in.readString();
        this.body = in.readString();
        this.title = in.readString();
    }
}
