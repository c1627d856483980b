/*
 * Shows a start button for one machine and, when pressed, writes 1 to that machine's start control
 * node in the machines database. After the write is confirmed it records a running laundry for the
 * user and, when a positive minute count was given, sets an alarm that later posts a finish
 * notification. newInstance packs the machine id, the control child name and the minute count into
 * arguments, and onViewCreated reads them back into fields that startMachine and the scheduling
 * code then use. updateMyLaundry sets the laundry key field first, because scheduleNotification
 * puts that key into the broadcast and uses its hash as the request code.
 */
package com.valtetro.wa.controller.washup;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.firebase.database.DatabaseReference;
import com.valtetro.wa.R;
import com.valtetro.wa.controller.BaseFragment;
import com.valtetro.wa.model.ApiManager;
import com.valtetro.wa.model.firebase.Laundry;
import com.valtetro.wa.util.FireUtils;
import com.valtetro.wa.util.NotificationPublisher;
import com.valtetro.wa.util.Util;

public class NonOctopusStartFragment extends BaseFragment {

    /**
     * Argument keys; newInstance writes each value and onViewCreated reads it back under the same
     * key.
     */
    public static final String ARG_ID = "ARG_ID";
    public static final String ARG_COMMAND_START = "ARG_COMMAND_START";
    public static final String ARG_MINUTE = "ARG_MINUTE";

    private static final String TAG = "MachineStartFragment";

    @BindView(R.id.btn_machine_start)
    Button startButton;

    @BindView(R.id.btn_machine_stop)
    Button stopButton;

    /**
     * Shown while the start command is in flight and hidden in its completion callback.
     */
    private ProgressDialog mLoadingDialog;

    private String id;
    private String startCommand;
    /**
     * Push key of the laundry record made by the latest confirmed start; scheduleNotification
     * reads it, so it must be set before that call.
     */
    private String laundryKey;
    /**
     * Cycle length in minutes from the arguments; zero or less means no finish alarm. It stays a
     * double until scheduling turns it into whole seconds.
     */
    private double minute;


    public NonOctopusStartFragment() {
        // Required empty public constructor
    }

    /**
     * Example: newInstance("A1", "start", 30.0) stores the three values in a Bundle, which the
     * platform keeps when it re-creates the fragment, unlike plain constructor fields.
     */
    public static NonOctopusStartFragment newInstance(String id, String startCommand, double minute) {

        NonOctopusStartFragment fragment = new NonOctopusStartFragment();

        Bundle bundle = new Bundle();
        bundle.putString(ARG_ID, id);
        bundle.putString(ARG_COMMAND_START, startCommand);
        bundle.putDouble(ARG_MINUTE, minute);

        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_machine_start, null);
        unbinder = ButterKnife.bind(this, rootView);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Created here so it already exists before any click can reach startMachine.
        mLoadingDialog = Util.generateLoadingDialog(getActivity());

        // The stop button is only hidden; nothing in this class wires a click to it.
        stopButton.setVisibility(View.GONE);

        Bundle bundle = getArguments();
        // Without arguments the fields keep their defaults: null strings and a zero minute count.
        if (bundle == null) {
            return;
        }

        id = bundle.getString(ARG_ID);
        startCommand = bundle.getString(ARG_COMMAND_START);
        minute = bundle.getDouble(ARG_MINUTE);
    }

    @OnClick(R.id.btn_machine_start)
    void onStartPressed() {

        startMachine();
    }

    /**
     * The completion listener below runs on the main thread, so it can touch the dialog and show
     * toasts directly.
     */
    private void startMachine() {

        mLoadingDialog.show();

        // Send the start command; on failure Start can be pressed again
        FireUtils.getNonOctDatabase().getReference("machines")
                .child(id)
                .child("control")
                .child(startCommand)
                .setValue(1)
                .addOnCompleteListener(task -> {

                    // Hidden on both outcomes, so the dialog does not stay up after a reply.
                    if (mLoadingDialog != null) {
                        mLoadingDialog.hide();
                    }

                    if (task.isSuccessful()) {

                        Log.d("TEST", "command success");

                        // Only a confirmed write records the laundry and may set the alarm; a
                        // failed command leaves no record behind.
                        updateMyLaundry();

                        Toast.makeText(getActivity(), "Machine is starting.", Toast.LENGTH_SHORT).show();

                    } else {

                        Toast.makeText(getActivity(), "Sorry, something went wrong.", Toast.LENGTH_LONG).show();

                        Log.d("TEST", "command failed " + task);
                    }
                });
    }

    /**
     * Stores the started laundry as running under the member's laundries. Only a dryer's paid
     * minutes give the length of its cycle, so only a dryer schedules the finish notification.
     */
    private void updateMyLaundry() {
        // push makes a new unique child on every call, so two starts of the same machine make two
        // separate running records.
        Laundry laundry = new Laundry();
        laundry.machineId = id;
        laundry.status = "running";
        DatabaseReference ref = ApiManager.getMyLaundriesRef().push();
        laundryKey = ref.getKey();
        ref.setValue(laundry);
        // Example: 30 minutes gives 1800 seconds and 2.5 minutes gives 150; the int cast drops any
        // fraction of a second.
        if (minute > 0) {
            scheduleNotification(getNotification("Machine " + id + " has finished."), (int) (minute * 60));
        }
    }

    private void scheduleNotification(Notification notification, int duration) {

        // NotificationPublisher receives this broadcast when the alarm fires, with the
        // notification, its id and the laundry key as extras.
        Intent notificationIntent = new Intent(getActivity(), NotificationPublisher.class);
        notificationIntent.putExtra(NotificationPublisher.NOTIFICATION_ID, 1);
        notificationIntent.putExtra(NotificationPublisher.NOTIFICATION, notification);
        notificationIntent.putExtra(NotificationPublisher.LAUNDRY_KEY, laundryKey);
        // The request code is the laundry key's hash, so different laundries get separate
        // PendingIntents; with an equal code FLAG_UPDATE_CURRENT would overwrite the earlier
        // extras. One of the mutability flags is required when targeting Android 12 or later.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(getActivity(), laundryKey.hashCode(), notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // duration is in seconds
        long futureInMillis = SystemClock.elapsedRealtime() + duration * 1000;
        // The wake time just above multiplies in int before widening to long, so 1800 seconds
        // gives 1,800,000 ms, while a duration above 2,147,483 seconds would wrap. Elapsed
        // realtime keeps counting in deep sleep and ignores clock changes, and the WAKEUP type
        // wakes the device; set is inexact on newer Android, so delivery may be deferred.
        AlarmManager alarmManager = (AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE);
        alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, futureInMillis, pendingIntent);
    }

    private Notification getNotification(String content) {

        // From Android O a notification needs a channel, so the id is attached only there, and a
        // channel with that id must already exist for it to show.
        Notification.Builder builder = new Notification.Builder(getActivity());
        builder.setContentTitle("Task finished.");
        builder.setSmallIcon(R.mipmap.ic_launcher);
        // Only the default sound is taken from the system; vibration and lights are left unset.
        builder.setDefaults(Notification.DEFAULT_SOUND);
        builder.setContentText(content);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setChannelId("CHANNEL_ID");
        }

        return builder.build();
    }
}
