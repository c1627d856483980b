/*
 * Holds one news item built from a JSON object and carries it between Android components as a
 * Parcelable. The JSON constructor reads text fields with empty-string defaults and takes the page
 * type and id from a nested data object. The Parcel constructor restores the seven fields in the
 * same order writeToParcel writes them.
 */
package com.valtetro.wa.controller.valtetro;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class ValtetroNews implements Parcelable {
  private String title;
  private String body;

  private String date;
  private String time;

  private String imageUrl;

  /**
   * Null when the JSON had no data object, and empty when data lacked the key.
   */
  private String type;
  private String typeId;

  public ValtetroNews() {
  }

  public ValtetroNews(JSONObject json) {
    // Missing keys become empty strings, so these five fields are never null after JSON parsing.
    title = json.optString("title", "");
    body = json.optString("body", "");
    date = json.optString("date", "");
    time = json.optString("time", "");
    imageUrl = json.optString("image", "");

    JSONObject data = json.optJSONObject("data");
    if (data != null) {
      type = data.optString("page", "");
      typeId = data.optString("page_id", "");
    }
  }

  public String getTitle() {
    return title;
  }

  public String getBody() {
    return body;
  }

  public String getDate() {
    return date;
  }

  public String getTime() {
    return time;
  }

  public String getImageUrl() {
    return imageUrl;
  }

  public String getType() {
    return type;
  }

  public String getTypeId() {
    return typeId;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // Order must match the Parcel constructor below; writeString accepts null, so type and typeId
    // survive the round trip even when unset.
    dest.writeString(this.title);
    dest.writeString(this.body);
    dest.writeString(this.date);
    dest.writeString(this.time);
    dest.writeString(this.imageUrl);
    dest.writeString(this.type);
    dest.writeString(this.typeId);
  }

  protected ValtetroNews(Parcel in) {
    this.title = in.readString();
    this.body = in.readString();
    this.date = in.readString();
    this.time = in.readString();
    this.imageUrl = in.readString();
    this.type = in.readString();
    this.typeId = in.readString();
  }

  /**
   * Used by Android to rebuild instances and arrays of this class from a Parcel.
   */
  public static final Creator<ValtetroNews> CREATOR = new Creator<ValtetroNews>() {
    @Override
    public ValtetroNews createFromParcel(Parcel source) {
      return new ValtetroNews(source);
    }

    @Override
    public ValtetroNews[] newArray(int size) {
      return new ValtetroNews[size];
    }
  };
}
