package com.valtetro.wa.model.firebase;

import com.google.firebase.database.Exclude;
import com.google.firebase.database.IgnoreExtraProperties;

/**
 * A laundry of the user, stored under laundries/<uid>/<key>; status is "running" or "complete".
 * The key is the record's own key, set after reading.
 */
@IgnoreExtraProperties
public class Laundry {

    public String machineId;
    public String status;

    private String key;

    public Laundry() {

    }

    public String getMachineId() {
        return machineId;
    }

    public String getStatus() {
        return status;
    }

    @Exclude
    public String getKey() {
        return key;
    }

    @Exclude
    public void setKey(String key) {
        this.key = key;
    }
}
