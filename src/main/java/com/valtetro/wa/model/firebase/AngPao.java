/*
 * Holds one record of a sender, a validity flag and an amount kept as text, which Firebase
 * Realtime Database reads and writes through the public fields and getters. toMap gives the same
 * three values under keys equal to the field names.
 */
package com.valtetro.wa.model.firebase;

import com.google.firebase.database.Exclude;
import com.google.firebase.database.IgnoreExtraProperties;

import java.util.HashMap;
import java.util.Map;

@IgnoreExtraProperties
public class AngPao {

    public String fromUser;
    public Boolean isValid;
    public String amount;

    /**
     * The database mapper needs a no-argument constructor so it can create the object before
     * filling the fields.
     */
    public AngPao() {

    }

    public AngPao(String fromUser, Boolean isValid, String amount) {
        this.fromUser = fromUser;
        this.isValid = isValid;
        this.amount = amount;
    }

    public String getFromUser() {
        return fromUser;
    }

    public Boolean getIsValid() {
        return isValid;
    }

    public String getAmount() {
        return amount;
    }

    @Exclude
    public Map<String, Object> toMap() {
        HashMap<String, Object> result = new HashMap<>();
        result.put("fromUser", fromUser);
        result.put("isValid", isValid);
        result.put("amount", amount);

        return result;
    }
}
