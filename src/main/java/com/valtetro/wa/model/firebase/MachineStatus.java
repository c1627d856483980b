/*
 * Holds four integer values for a machine (inserted coins, lock, spin and wash) and passes them
 * between Android components as a Parcelable. The class has no setters or public fields, so in the
 * shown code only the Parcel constructor gives them values other than 0.
 */
package com.valtetro.wa.model.firebase;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.firebase.database.Exclude;

public class MachineStatus implements Parcelable{
    private int insertedCoin;
    private int lock;
    private int spin;
    private int wash;

    /**
     * Leaves every field at 0.
     */
    public MachineStatus(){}

    public int getInsertedCoin() {
        return insertedCoin;
    }

    public int getLock() {
        return lock;
    }

    public int getSpin() {
        return spin;
    }

    public int getWash() {
        return wash;
    }

    @Exclude
    @Override
    public int describeContents() {
        return 0;
    }

    @Exclude
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written in the same order the Parcel constructor reads them back.
        dest.writeInt(this.insertedCoin);
        dest.writeInt(this.lock);
        dest.writeInt(this.spin);
        dest.writeInt(this.wash);
    }

    @Exclude
    public static final Parcelable.Creator<MachineStatus> CREATOR = new Parcelable.Creator<MachineStatus>() {
        @Override
        public MachineStatus createFromParcel(Parcel source) {
            return new MachineStatus(source);
        }

        @Override
        public MachineStatus[] newArray(int size) {
            return new MachineStatus[size];
        }
    };

    protected MachineStatus(Parcel in) {
        this.insertedCoin = in.readInt();
        this.lock = in.readInt();
        this.spin = in.readInt();
        this.wash = in.readInt();
    }
}
