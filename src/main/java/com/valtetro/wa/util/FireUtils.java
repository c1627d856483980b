package com.valtetro.wa.util;

import com.google.firebase.database.FirebaseDatabase;

/**
 * The second Realtime Database, which holds the "non-Octopus" machines: their status, the
 * selected programme and the control commands.
 */
public class FireUtils {

    public static final String NON_OCT_DATABASE_URL = "https://wa-nonoct.firebaseio.com";

    public static FirebaseDatabase getNonOctDatabase() {
        return FirebaseDatabase.getInstance(NON_OCT_DATABASE_URL);
    }
}
