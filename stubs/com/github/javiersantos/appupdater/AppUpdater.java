// Stand-in for AppUpdater's AppUpdater: runs the AppUpdaterUtils stand-in check and, when a newer version is named,
// shows a dialog saying so. "Update" opens the app's store page; an empty button text hides that button; "do not show
// again" is remembered in the app's SharedPreferences.
package com.github.javiersantos.appupdater;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.github.javiersantos.appupdater.enums.AppUpdaterError;
import com.github.javiersantos.appupdater.objects.Update;

public class AppUpdater {

    private static final String PREF_DO_NOT_SHOW = "appupdater_do_not_show";

    private final Context context;
    private boolean cancelable = true;
    private String dismissText = "Dismiss";
    private String doNotShowAgainText = "Don't show again";

    public AppUpdater(Context context) {
        this.context = context;
    }

    public AppUpdater setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public AppUpdater setButtonDismiss(String text) {
        dismissText = text;
        return this;
    }

    public AppUpdater setButtonDoNotShowAgain(String text) {
        doNotShowAgainText = text;
        return this;
    }

    public void start() {
        SharedPreferences preferences = context.getSharedPreferences("appupdater", Context.MODE_PRIVATE);
        if (preferences.getBoolean(PREF_DO_NOT_SHOW, false)) return;
        new AppUpdaterUtils(context).withListener(new AppUpdaterUtils.UpdateListener() {
            @Override
            public void onSuccess(Update update, Boolean isUpdateAvailable) {
                if (!isUpdateAvailable) return;
                // The title, the message and the "Update" label are fixed English text in this
                // stub, whereas the library takes them from its string resources.
                new AlertDialog.Builder(context)
                        .setTitle("Update available")
                        .setMessage("Version " + update.getLatestVersion() + " of this app is available. Please update.")
                        .setCancelable(cancelable)
                        .setPositiveButton("Update", (dialog, which) -> context.startActivity(new Intent(
                                Intent.ACTION_VIEW,
                                Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName()))))
                        .setNegativeButton(dismissText, null)
                        .setNeutralButton(doNotShowAgainText, (dialog, which) ->
                                preferences.edit().putBoolean(PREF_DO_NOT_SHOW, true).apply())
                        .show();
            }

            @Override
            public void onFailed(AppUpdaterError error) {
            }
        }).start();
    }
}
