/*
 * Holds one wallet transaction with a reference number, amount, status, remark and date-time, all
 * as strings, for Firebase Realtime Database. User keeps these records in a map keyed by string.
 * toMap returns the five values under keys equal to the field names, so a caller can write them as
 * a map.
 */
package com.valtetro.wa.model.firebase;

import com.google.firebase.database.Exclude;
import com.google.firebase.database.IgnoreExtraProperties;

import java.util.HashMap;
import java.util.Map;

@IgnoreExtraProperties
public class Transaction{

    public String refNo;
    public String amount;
    public String status;
    public String remark;
    public String datetime;

    /**
     * The database mapper needs this constructor to create the object before it fills the fields.
     */
    public Transaction() {

    }

    public Transaction(String refNo, String amount, String status, String remark, String datetime) {
        this.refNo = refNo;
        this.amount = amount;
        this.status = status;
        this.remark = remark;
        this.datetime = datetime;
    }

    public String getRefNo() {
        return refNo;
    }

    public String getAmount() {
        return amount;
    }

    public String getStatus() {
        return status;
    }

    public String getRemark() {
        return remark;
    }

    public String getDatetime() {
        return datetime;
    }

    @Exclude
    public Map<String, Object> toMap() {
        HashMap<String, Object> result = new HashMap<>();
        result.put("refNo", refNo);
        result.put("amount", amount);
        result.put("status", status);
        result.put("remark", remark);
        result.put("datetime", datetime);

        return result;
    }
}
