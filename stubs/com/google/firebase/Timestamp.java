// Stand-in replacement of Firebase's Timestamp (com.google.firebase, shipped with Cloud Firestore) (stubs/).
package com.google.firebase;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

/** A point in time as seconds and nanoseconds since 1970-01-01T00:00:00Z. */
public final class Timestamp implements Parcelable {

    private final long seconds;
    private final int nanoseconds;

    /**
     * Private and unchecked here; Firebase's public constructor with these arguments throws
     * IllegalArgumentException when nanoseconds lie outside 0 to 999,999,999.
     */
    private Timestamp(long seconds, int nanoseconds) {
        this.seconds = seconds;
        this.nanoseconds = nanoseconds;
    }

    public Timestamp(Date date) {
        this(Math.floorDiv(date.getTime(), 1000L), (int) Math.floorMod(date.getTime(), 1000L) * 1000000);
    }

    public static Timestamp now() {
        return new Timestamp(new Date());
    }

    public Date toDate() {
        return new Date(seconds * 1000L + nanoseconds / 1000000);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(seconds);
        dest.writeInt(nanoseconds);
    }

    public static final Parcelable.Creator<Timestamp> CREATOR = new Parcelable.Creator<Timestamp>() {
        @Override
        public Timestamp createFromParcel(Parcel source) {
            return new Timestamp(source.readLong(), source.readInt());
        }

        @Override
        public Timestamp[] newArray(int size) {
            return new Timestamp[size];
        }
    };
}
