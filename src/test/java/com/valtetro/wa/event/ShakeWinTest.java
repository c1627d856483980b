/*
 * Writes the shake event document to Firestore with start and end times relative to now and a num
 * value, then opens the shake screen and calls hearShake directly to read the result message.
 * Inside the event window with num 14, the member wins 1st prize. The prize is stored under their
 * uid in winners, and reopening the screen shows the win without shaking again. Before the start,
 * after the end, or with num 100, the message reports that the event has not started, has ended,
 * or its prizes have ended. A separate test checks that the accelerometer listener registered on
 * setup is removed on destroy.
 */
package com.valtetro.wa.event;

import static com.valtetro.wa.TestSupport.signInNewMember;
import static com.valtetro.wa.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.widget.TextView;

import com.google.firebase.Timestamp;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.valtetro.wa.R;
import com.valtetro.wa.controller.event.ShakeWinActivity;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
public class ShakeWinTest {

    /**
     * One day in milliseconds; the L suffix makes the multiplication long.
     */
    private static final long DAY = 24 * 3600 * 1000L;

    /**
     * Both offsets are added to the current time, so negative values lie in the past; event(-DAY,
     * DAY, n) spans yesterday to tomorrow.
     */
    private static void event(long startFromNow, long endFromNow, int num) {
        Map<String, Object> event = new HashMap<>();
        event.put("start", new Timestamp(new Date(System.currentTimeMillis() + startFromNow)));
        event.put("end", new Timestamp(new Date(System.currentTimeMillis() + endFromNow)));
        event.put("num", num);
        // Every call overwrites the same investor document, so each event replaces the one before
        // it.
        FirebaseFirestore.getInstance().collection("shake").document("investor").set(event);
    }

    private static String shake() {
        ShakeWinActivity activity = Robolectric.buildActivity(ShakeWinActivity.class).setup().get();
        TextView text = activity.findViewById(R.id.tv_shake_instruction);
        // Invokes the shake callback directly instead of feeding accelerometer readings.
        activity.hearShake();
        // The instruction reads "Keep shaking…" until the result arrives.
        waitFor(() -> !text.getText().toString().startsWith("Keep shaking"));
        return text.getText().toString();
    }

    @Test
    public void shakingDuringTheEventWinsThePrizeOfItsTurnOnce() throws Exception {
        String uid = signInNewMember("0.00");
        // With num at 14, the shake gets the 1st prize, stored below with a value of 15.0.
        event(-DAY, DAY, 14);
        assertEquals("Congratulations!!\nYou have won\n1st Prize", shake());
        DocumentSnapshot[] winner = new DocumentSnapshot[1];
        // A one-element array lets the lambda hand back the snapshot, because a captured local
        // must be effectively final.
        FirebaseFirestore.getInstance().collection("winners").document(uid).get().addOnSuccessListener(s -> winner[0] = s);
        waitFor(() -> winner[0] != null);
        assertEquals(15.0, winner[0].getDouble("prize"), 0);

        // A fresh screen already shows the earlier win before any shake, so the prize is won once.
        ShakeWinActivity again = Robolectric.buildActivity(ShakeWinActivity.class).setup().get();
        assertEquals("Congratulations!!\nYou have won\n1st Prize",
                ((TextView) again.findViewById(R.id.tv_shake_instruction)).getText().toString());
    }

    @Test
    public void outsideTheEventOrWithPrizesGoneNothingIsWon() throws Exception {
        signInNewMember("0.00");
        event(DAY, 2 * DAY, 0);
        assertEquals("Sorry,\nevent not yet started.", shake());
        event(-2 * DAY, -DAY, 0);
        assertEquals("Sorry,\nevent ended.", shake());
        // The window is open, but num 100 yields the prizes-ended message.
        event(-DAY, DAY, 100);
        assertEquals("Sorry,\nprizes ended.", shake());
    }

    @Test
    public void leavingWithoutShakingStopsListening() {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        // Registering an accelerometer with the shadow gives the screen a sensor to listen to,
        // which makes the listener count below one.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        ActivityController<ShakeWinActivity> screen = Robolectric.buildActivity(ShakeWinActivity.class).setup();
        assertEquals(1, shadowOf(sensors).getListeners().size());
        screen.pause().stop().destroy();
        assertTrue(shadowOf(sensors).getListeners().isEmpty());
    }
}
