// Stand-in for the Facebook SDK's AccessToken: a token issued by the stand-in LoginButton for its stand-in account,
// with the permissions granted. The current token lives in memory until LoginManager.logOut().
package com.facebook;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class AccessToken implements Parcelable {

    static AccessToken current;

    private final String token;
    final String userId;
    final List<String> permissions;

    public AccessToken(String token, String userId, Collection<String> permissions) {
        this.token = token;
        this.userId = userId;
        this.permissions = new ArrayList<>(permissions);
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        current = accessToken;
    }

    public String getToken() {
        return token;
    }

    @Override
    public String toString() {
        // Prints the token itself, whereas the Facebook SDK's AccessToken.toString shows
        // ACCESS_TOKEN_REMOVED in its place unless access-token logging is turned on.
        return "{AccessToken token:" + token + " permissions:" + permissions + "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(token);
        dest.writeString(userId);
        dest.writeStringList(permissions);
    }

    public static final Creator<AccessToken> CREATOR = new Creator<AccessToken>() {
        @Override
        public AccessToken createFromParcel(Parcel source) {
            return new AccessToken(source.readString(), source.readString(), source.createStringArrayList());
        }

        @Override
        public AccessToken[] newArray(int size) {
            return new AccessToken[size];
        }
    };
}
