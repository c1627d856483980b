// Stand-in for Firebase Authentication's FacebookAuthProvider: turns a Facebook access token into a credential; the
// FirebaseAuth stand-in keys Facebook accounts by that token.
package com.google.firebase.auth;

public class FacebookAuthProvider {

    public static AuthCredential getCredential(String accessToken) {
        return new AuthCredential() {
            @Override
            String provider() {
                return "facebook.com";
            }

            @Override
            String id(FirebaseAuth auth) {
                return accessToken == null || accessToken.isEmpty() ? null : accessToken;
            }
        };
    }
}
