/*
 * Holds one reward or voucher entry built from a JSON object and carries it between Android
 * components as a Parcelable. The JSON constructor maps API keys onto string fields, a redeemable
 * flag and a list of location strings. The Parcel constructor reads the same values back in
 * exactly the order writeToParcel writes them, which differs from the field declaration order.
 */
package com.valtetro.wa.controller.valtetro;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ValtetroReward implements Parcelable {
  /**
   * The only string field that stays null when its key is missing, which lets callers tell apart
   * entries that carry a user reward id.
   */
  private String urid;

  private String id;
  private String name;
  private String imageUrl;

  private String categoryId;
  private String categoryName;

  /**
   * Kept as text exactly as sent, not parsed as a number.
   */
  private String pointNeeded;
  private String value;
  private String expiryDate;

  private String tnc;
  private String detail;

  private String code;

  private boolean isRedeemable;
  /**
   * Created empty up front so both the JSON and Parcel constructors can fill it; it is never null.
   */
  private List<String> locations = new ArrayList<>();

  public ValtetroReward() {
  }

  public ValtetroReward(JSONObject json) {
    // The explicit null default keeps urid null when absent; the other optString calls below fall
    // back to an empty string.
    urid = json.optString("user_reward_id", null);

    id = json.optString("item_id");
    name = json.optString("item_name");
    imageUrl = json.optString("item_image");

    tnc = json.optString("item_tnc");
    detail = json.optString("item_description");

    categoryId = json.optString("category_id");
    categoryName = json.optString("category_name");

    pointNeeded = json.optString("point_needed");
    value = json.optString("item_value");
    expiryDate = json.optString("voucher_expiry");

    code = json.optString("unique_code");

    // Absent or non-boolean values give false.
    isRedeemable = json.optBoolean("direct_redemption");

    JSONArray locationArray = json.optJSONArray("redemption_location");

    if (locationArray != null) {
      // The length is read once, and optString turns each element into text, so numbers become
      // their string forms. Example: ["Mall A", 5] gives "Mall A" and "5".
      for (int i = 0, items = locationArray.length(); i < items; i++) {
        locations.add(locationArray.optString(i));
      }
    }
  }

  public String getId() {
    return id;
  }

  public String getUrid() {
    return urid;
  }

  public String getName() {
    return name;
  }

  public String getImageUrl() {
    return imageUrl;
  }

  public String getCategoryId() {
    return categoryId;
  }

  public String getCategoryName() {
    return categoryName;
  }

  public String getPointNeeded() {
    return pointNeeded;
  }

  public String getValue() {
    return value;
  }

  public String getExpiryDate() {
    return expiryDate;
  }

  public String getTnc() {
    return tnc;
  }

  public String getDetail() {
    return detail;
  }

  public String getCode() {
    return code;
  }

  public boolean isRedeemable() {
    return isRedeemable;
  }

  /**
   * Returns the internal list itself, so changes a caller makes show up in this object.
   */
  public List<String> getLocations() {
    return locations;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // Field order here is the wire format: tnc and detail come before the category fields, and the
    // Parcel constructor must mirror it field for field.
    dest.writeString(this.urid);
    dest.writeString(this.id);
    dest.writeString(this.name);
    dest.writeString(this.imageUrl);
    dest.writeString(this.tnc);
    dest.writeString(this.detail);
    dest.writeString(this.categoryId);
    dest.writeString(this.categoryName);
    dest.writeString(this.pointNeeded);
    dest.writeString(this.value);
    dest.writeString(this.expiryDate);
    dest.writeString(this.code);
    // The flag travels as one byte, 1 for true and 0 for false, and is read back as any non-zero
    // byte meaning true.
    dest.writeByte(this.isRedeemable ? (byte) 1 : (byte) 0);
    dest.writeStringList(this.locations);
  }

  protected ValtetroReward(Parcel in) {
    this.urid = in.readString();
    this.id = in.readString();
    this.name = in.readString();
    this.imageUrl = in.readString();
    this.tnc = in.readString();
    this.detail = in.readString();
    this.categoryId = in.readString();
    this.categoryName = in.readString();
    this.pointNeeded = in.readString();
    this.value = in.readString();
    this.expiryDate = in.readString();
    this.code = in.readString();
    this.isRedeemable = in.readByte() != 0;
    // Fills the list created by the field initializer, which already exists because field
    // initializers run before this constructor body.
    in.readStringList(this.locations);
  }

  public static final Creator<ValtetroReward> CREATOR = new Creator<ValtetroReward>() {
    @Override
    public ValtetroReward createFromParcel(Parcel source) {
      return new ValtetroReward(source);
    }

    @Override
    public ValtetroReward[] newArray(int size) {
      return new ValtetroReward[size];
    }
  };
}
