/*
 * Data holder whose key Firestore mapping skips; cycle and minute default to 0.0.
 */
package com.valtetro.wa.model;

import com.google.firebase.firestore.Exclude;

public class Invest {
    @Exclude
    public String key;

    public String location;
    public Double cycle = 0.0;
    public Double minute = 0.0;
    public String type;
}
