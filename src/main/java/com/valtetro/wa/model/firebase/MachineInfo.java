/*
 * Describes a machine by location, number, two further numbers, type, size and selected programme,
 * all as strings, and carries it between Android components as a Parcelable. writeToParcel and the
 * Parcel constructor handle the seven fields in the same order, and that shared order is what lets
 * the read side rebuild them. CREATOR is the hook the platform uses to reach that constructor. The
 * parcel members carry the Firestore Exclude mark.
 */
package com.valtetro.wa.model.firebase;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.firebase.firestore.Exclude;

public class MachineInfo implements Parcelable {
    private String machineLocation;
    private String machineNumber;
    private String machineNumberUp;
    private String machineNumberDown;
    private String machineType;
    /**
     * Starts as "xlarge" for objects built by either public constructor; the Parcel constructor
     * overwrites it with whatever was written, including null.
     */
    private String machineSize = "xlarge";
    private String currentSelectedProgramme;

    /**
     * Empty constructor for the Firestore mapper, which fills the fields through the setters
     * afterwards.
     */
    public MachineInfo() {
    }

    /**
     * The up and down numbers, type and programme stay null.
     */
    public MachineInfo(String machineLocation, String machineNumber) {
        this.machineLocation = machineLocation;
        this.machineNumber = machineNumber;
    }

    public void setMachineLocation(String machineLocation) {
        this.machineLocation = machineLocation;
    }

    public void setMachineNumber(String machineNumber) {
        this.machineNumber = machineNumber;
    }

    public void setMachineNumberUp(String machineNumberUp) {
        this.machineNumberUp = machineNumberUp;
    }

    public void setMachineNumberDown(String machineNumberDown) {
        this.machineNumberDown = machineNumberDown;
    }

    public String getMachineSize() {
        return machineSize;
    }

    public String getMachineType() {
        return machineType;
    }

    public String getMachineLocation() {
        return machineLocation;
    }

    public String getMachineNumber() {
        return machineNumber;
    }

    public String getMachineNumberUp() {
        return machineNumberUp;
    }

    public String getMachineNumberDown() {
        return machineNumberDown;
    }

    public void setMachineType(String machineType) {
        this.machineType = machineType;
    }

    public void setMachineSize(String machineSize) {
        this.machineSize = machineSize;
    }

    public String getCurrentSelectedProgramme() {
        return currentSelectedProgramme;
    }

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    @Exclude
    @Override
    public int describeContents() {
        return 0;
    }

    @Exclude
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // These writes must stay in the same order as the reads in the Parcel constructor, so a
        // new field has to be added at the same position in both.
        dest.writeString(this.machineLocation);
        dest.writeString(this.machineNumber);
        dest.writeString(this.machineNumberUp);
        dest.writeString(this.machineNumberDown);
        dest.writeString(this.machineType);
        dest.writeString(this.machineSize);
        dest.writeString(this.currentSelectedProgramme);
    }

    /**
     * The Android parcel framework looks this field up by name to rebuild instances and arrays.
     */
    @Exclude
    public static final Parcelable.Creator<MachineInfo> CREATOR = new Parcelable.Creator<MachineInfo>() {
        @Override
        public MachineInfo createFromParcel(Parcel source) {
            return new MachineInfo(source);
        }

        @Override
        public MachineInfo[] newArray(int size) {
            return new MachineInfo[size];
        }
    };

    /**
     * Reads in the write order of writeToParcel; any mismatch would shift every later string into
     * the wrong field.
     */
    protected MachineInfo(Parcel in) {
        this.machineLocation = in.readString();
        this.machineNumber = in.readString();
        this.machineNumberUp = in.readString();
        this.machineNumberDown = in.readString();
        this.machineType = in.readString();
        this.machineSize = in.readString();
        this.currentSelectedProgramme = in.readString();
    }
}
