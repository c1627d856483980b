/*
 * Runs when the scheduled broadcast arrives. It takes the Notification and its id from the intent
 * extras and posts it, then writes "complete" into the status child of the laundry that
 * LAUNDRY_KEY names.
 */
package com.valtetro.wa.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.valtetro.wa.model.ApiManager;

/**
 * Target of the alarm NonOctopusStartFragment schedules: posts the notification it carries, and the
 * laundry of LAUNDRY_KEY is then complete.
 */
public class NotificationPublisher extends BroadcastReceiver {

    /**
     * Extra keys that the sending intent fills in and onReceive reads back.
     */
    public static final String NOTIFICATION_ID = "NOTIFICATION_ID";
    public static final String NOTIFICATION = "NOTIFICATION";
    public static final String LAUNDRY_KEY = "LAUNDRY_KEY";

    @Override
    public void onReceive(Context context, Intent intent) {
        Notification notification = intent.getParcelableExtra(NOTIFICATION);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification channels exist only from Android O. Creating a channel whose id already
        // exists does not make a second one, so doing it on every broadcast is harmless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel the notification names.
            manager.createNotificationChannel(new NotificationChannel("CHANNEL_ID", "Laundry", NotificationManager.IMPORTANCE_DEFAULT));
        }
        // With no id extra the id is 0, so such notifications replace one another.
        manager.notify(intent.getIntExtra(NOTIFICATION_ID, 0), notification);
        ApiManager.getMyLaundriesRef().child(intent.getStringExtra(LAUNDRY_KEY)).child("status").setValue("complete");
    }
}
