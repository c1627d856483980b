// Stand-in for the Facebook SDK's LoginButton: a plain Button; a click signs in the one stand-in Facebook account
// (user id 100000000000001) with the permissions set, makes its token current and calls the registered callback's
// onSuccess on the main looper.
package com.facebook.login.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.Button;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.login.LoginResult;

import java.util.ArrayList;
import java.util.List;

public class LoginButton extends Button {

    private static final String USER_ID = "100000000000001";

    private List<String> permissions = new ArrayList<>();
    private FacebookCallback<LoginResult> callback;

    public LoginButton(Context context) {
        this(context, null);
    }

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (getText().length() == 0) setText("Continue with Facebook");
        setOnClickListener(v -> logIn());
    }

    public void setPermissions(List<String> permissions) {
        this.permissions = permissions;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    private void logIn() {
        AccessToken token = new AccessToken("fb-standin-token-" + USER_ID, USER_ID, permissions);
        AccessToken.setCurrentAccessToken(token);
        if (callback != null) {
            FacebookCallback<LoginResult> registered = callback;
            new Handler(Looper.getMainLooper()).post(() -> registered.onSuccess(new LoginResult(token)));
        }
    }
}
