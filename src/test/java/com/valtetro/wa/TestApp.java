package com.valtetro.wa;

import android.app.Application;
import android.content.pm.ProviderInfo;

import com.squareup.picasso.PicassoProvider;

/**
 * The application under Robolectric (robolectric.properties): starts the content provider that
 * Picasso's manifest declares, as the system does when the app starts (Robolectric does not), so
 * that Picasso.get() has its context.
 */
public class TestApp extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        ProviderInfo info = new ProviderInfo();
        info.authority = getPackageName() + ".com.squareup.picasso";
        new PicassoProvider().attachInfo(this, info);
    }
}
