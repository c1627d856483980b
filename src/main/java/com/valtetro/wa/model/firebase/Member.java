/*
 * Holds a member's package name, its expiry time and two wash balances stored as Double. The
 * getters and setters serve the Firestore mapper, and the Parcelable form moves the object between
 * Android components. The Double fields are boxed, so they can be null when read from Firestore
 * and still be null after a parcel round trip.
 */
package com.valtetro.wa.model.firebase;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.firebase.Timestamp;
import com.google.firebase.firestore.Exclude;

public class Member implements Parcelable{

    private String packageName;
    private Timestamp packageExpire;

    private Double freeWash;
    private Double premiumWash;

    public Member(){}

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public Timestamp getPackageExpire() {
        return packageExpire;
    }

    public void setPackageExpire(Timestamp packageExpire) {
        this.packageExpire = packageExpire;
    }

    public Double getFreeWash() {
        return freeWash;
    }

    public void setFreeWash(Double freeWash) {
        this.freeWash = freeWash;
    }

    public Double getPremiumWash() {
        return premiumWash;
    }

    public void setPremiumWash(Double premiumWash) {
        this.premiumWash = premiumWash;
    }

    @Exclude
    @Override
    public int describeContents() {
        return 0;
    }

    @Exclude
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.packageName);
        // Timestamp is itself Parcelable, so it is written with its own writer, and the matching
        // read passes the Timestamp class loader.
        dest.writeParcelable(this.packageExpire, flags);
        // writeValue stores a type tag before the value, so a null Double is kept as null, where
        // writeDouble would fail on unboxing.
        dest.writeValue(this.freeWash);
        dest.writeValue(this.premiumWash);
    }

    @Exclude
    public static final Parcelable.Creator<Member> CREATOR = new Parcelable.Creator<Member>() {
        @Override
        public Member createFromParcel(Parcel source) {
            return new Member(source);
        }

        @Override
        public Member[] newArray(int size) {
            return new Member[size];
        }
    };

    /**
     * Reads in the write order of writeToParcel; readValue returns Object, which is why the
     * results are cast back to Double.
     */
    protected Member(Parcel in) {
        this.packageName = in.readString();
        this.packageExpire = in.readParcelable(Timestamp.class.getClassLoader());
        this.freeWash = (Double) in.readValue(Double.class.getClassLoader());
        this.premiumWash = (Double) in.readValue(Double.class.getClassLoader());
    }
}
