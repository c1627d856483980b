/*
 * Represents a user's wallet balance, card id, points, investor flag, referrer and creation time,
 * together with a map of Transaction records, for Firebase Realtime Database and as a Parcelable.
 * The balance is a decimal string. appendAmount, deductAmount and checkSufficient parse it with
 * BigDecimal, so sums stay exact instead of going through double. Neither toMap nor the parcel
 * form includes the transactions map.
 */
package com.valtetro.wa.model.firebase;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.firebase.database.Exclude;
import com.google.firebase.database.IgnoreExtraProperties;
import com.valtetro.wa.util.Util;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

@IgnoreExtraProperties
public class User implements Parcelable {

    public String walletAmount;
    public String nameCardID;
    public Integer point;
    public boolean isInvestor;
    public String referrerId;
    public String createdDate;
    public HashMap<String, Transaction> transactions;

    public User() {

    }

    /**
     * Starts a new account at "0.00" and 0 points, with an empty transactions map and the current
     * time from Util as the creation date; isInvestor stays false.
     */
    public User(String referrerId) {
        this.walletAmount = "0.00";
        this.point = 0;
        this.transactions = new HashMap<>();
        this.referrerId = referrerId;
        this.createdDate = Util.getCurrentDateTime();
    }

    public String getWalletAmount() {
        return walletAmount;
    }

    public String getNameCardID() {
        return nameCardID;
    }

    public Integer getPoint() {
        return point;
    }

    public boolean getIsInvestor() {
        return isInvestor;
    }

    public String getReferrerId() {
        return referrerId;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    /**
     * Adds amount to the balance. For example, "0.00" plus "12.5" gives "12.50", because
     * BigDecimal keeps the larger scale. A null amount leaves the balance unchanged, while a
     * non-numeric string or a null balance makes the BigDecimal constructor throw.
     */
    @Exclude
    public void appendAmount(String amount) {
        if (amount == null) return;

        BigDecimal balance = new BigDecimal(walletAmount);
        BigDecimal change = new BigDecimal(amount);

        walletAmount = balance.add(change).toString();
    }

    /**
     * Subtracts only when the result stays at or above zero, and then returns true; otherwise the
     * balance is left unchanged and the method returns false. With "10.00", charging "10" leaves
     * "0.00" and returns true, while charging "10.01" returns false. A null amount returns false.
     */
    @Exclude
    public boolean deductAmount(String amount) {
        if (amount == null) return false;

        BigDecimal balance = new BigDecimal(walletAmount);
        BigDecimal charge = new BigDecimal(amount);

        BigDecimal result = balance.subtract(charge);
        if (result.compareTo(BigDecimal.ZERO) >= 0) {
            walletAmount = result.toString();
            return true;
        }

        return false;
    }

    /**
     * Applies the same test as deductAmount to the given values without changing any object, so a
     * caller can check a balance before charging.
     */
    @Exclude
    public static boolean checkSufficient(String walletAmount, String amount) {
        if (amount == null) return false;

        BigDecimal balance = new BigDecimal(walletAmount);
        BigDecimal charge = new BigDecimal(amount);

        BigDecimal remaining = balance.subtract(charge);
        return remaining.compareTo(BigDecimal.ZERO) >= 0;
    }

    /**
     * The transactions map is not included, so a caller that writes this map does not send the
     * transactions.
     */
    @Exclude
    public Map<String, Object> toMap() {
        HashMap<String, Object> result = new HashMap<>();
        result.put("walletAmount", walletAmount);
        result.put("nameCardID", nameCardID);
        result.put("point", point);
        result.put("isInvestor", isInvestor);
        result.put("referrerId", referrerId);
        result.put("createdDate", createdDate);

        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes six values in the order the Parcel constructor reads them. point goes through
        // writeValue so that a null survives, and the boolean becomes one byte, 1 or 0.
        // transactions is not written, so a parceled copy comes back with a null map.
        dest.writeString(this.walletAmount);
        dest.writeString(this.nameCardID);
        dest.writeValue(this.point);
        dest.writeByte(this.isInvestor ? (byte) 1 : (byte) 0);
        dest.writeString(this.referrerId);
        dest.writeString(this.createdDate);
    }

    /**
     * Any nonzero byte reads back as true.
     */
    protected User(Parcel in) {
        this.walletAmount = in.readString();
        this.nameCardID = in.readString();
        this.point = (Integer) in.readValue(Integer.class.getClassLoader());
        this.isInvestor = in.readByte() != 0;
        this.referrerId = in.readString();
        this.createdDate = in.readString();
    }

    public static final Parcelable.Creator<User> CREATOR = new Parcelable.Creator<User>() {
        @Override
        public User createFromParcel(Parcel source) {
            return new User(source);
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };
}
