/*
 * Runs washers and dryers kept in the second Realtime Database through scan, programme, wallet
 * payment and start, and checks the rules around them. The helpers create a member (with a wallet
 * in the default Realtime Database and an optional membership in Firestore) and a machine (with
 * its settings and status in the second database and its cycle count in Firestore). Tests then
 * read back the commands the app writes under the machine's control node, the wallet, the cycle
 * and the laundry records. They also cover the finish alarms of dryers, programme stepping, free
 * washes, missing prices and the wallet sufficiency check.
 */
package com.valtetro.wa.washup;

import static com.valtetro.wa.TestSupport.dialogMessage;
import static com.valtetro.wa.TestSupport.next;
import static com.valtetro.wa.TestSupport.read;
import static com.valtetro.wa.TestSupport.scan;
import static com.valtetro.wa.TestSupport.settle;
import static com.valtetro.wa.TestSupport.signInNewMember;
import static com.valtetro.wa.TestSupport.waitFor;
import static com.valtetro.wa.washup.Washup.click;
import static com.valtetro.wa.washup.Washup.open;
import static com.valtetro.wa.washup.Washup.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.SystemClock;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.valtetro.wa.R;
import com.valtetro.wa.controller.home.TopUpActivity;
import com.valtetro.wa.controller.washup.HistoryListActivity;
import com.valtetro.wa.controller.washup.NonOctopusActivity;
import com.valtetro.wa.controller.washup.NonOctopusDryerFragment;
import com.valtetro.wa.controller.washup.NonOctopusPaymentFragment;
import com.valtetro.wa.controller.washup.NonOctopusStartFragment;
import com.valtetro.wa.controller.washup.NonOctopusWasherFragment;
import com.valtetro.wa.controller.washup.OngoingListActivity;
import com.valtetro.wa.model.firebase.User;
import com.valtetro.wa.util.FireUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

/** Washers and dryers of the second Realtime Database, paid from the wallet and started; its rules. */
@RunWith(RobolectricTestRunner.class)
public class NonOctopusTest {

    /**
     * Counter for newMachine's ids; it only grows, so machines made in the same loaded class never
     * share an id.
     */
    private static int machines;

    /** A member with this wallet and, unless null, this package and free washes; returns its uid. */
    private static String member(String wallet, String packageName, int freeWash) throws Exception {
        // The member signs in with RM0.00 there; the balance these screens use is the walletAmount
        // written next.
        String uid = signInNewMember("0.00");
        FirebaseDatabase.getInstance().getReference("users").child(uid).setValue(Map.of("walletAmount", wallet));
        // With no package name, no membership document is written at all.
        if (packageName != null) {
            FirebaseFirestore.getInstance().collection("members").document(uid)
                    .set(Map.of("packageName", packageName, "freeWash", freeWash));
        }
        return uid;
    }

    /** An idle washer (set to "quick") or dryer, with its cycle count; returns its id. */
    private static String newMachine(String type) {
        // Pre-increment, so the first id is NW1.
        String id = "NW" + ++machines;
        Map<String, Object> appInfo = new HashMap<>(Map.of("machineLocation", "Test Outlet", "machineNumber", id,
                "machineType", type, "machineSize", "xlarge", "currentSelectedProgramme", "quick"));
        // All status fields start at 0; a test sets lock to 1 later to make a machine busy.
        machine(id).setValue(Map.of("appInfo", appInfo, "status", Map.of("insertedCoin", 0, "lock", 0, "spin", 0, "wash", 0)));
        // The cycle count starts at 0, and each start adds 1.
        FirebaseFirestore.getInstance().collection("machines").document(id).set(Map.of("cycle", 0));
        return id;
    }

    private static DatabaseReference machine(String id) {
        // Machines live in the second Realtime Database, while users stay in the default one.
        return FireUtils.getNonOctDatabase().getReference("machines").child(id);
    }

    private static DocumentSnapshot doc(String collection, String id) {
        // getResult is read without waiting, so the get task must be complete on return;
        // Task.getResult throws otherwise.
        return FirebaseFirestore.getInstance().collection(collection).document(id).get().getResult();
    }

    @Test
    public void washerPaidFromWalletAndStarted() throws Exception {
        // Membership "mem" with no free washes prices QUICK at RM4.0.
        String uid = member("10.00", "mem", 0);
        String id = newMachine("washer");
        NonOctopusActivity activity = scan("valtetro://washer?id=" + id, NonOctopusActivity.class);
        click(shown(activity, NonOctopusWasherFragment.class).getView(), "QUICK (RM4.0)");
        View payment = shown(activity, NonOctopusPaymentFragment.class).getView();
        click(payment, "Pay from wallet");
        // A second tap before the writes complete pays nothing more.
        assertFalse(payment.findViewById(R.id.btn_machine_payment).isEnabled());
        click(shown(activity, NonOctopusStartFragment.class).getView(), "Start");
        waitFor(() -> "Machine is starting.".equals(ShadowToast.getTextOfLatestToast()));
        // Starting writes 1 to control/start on the machine.
        assertEquals(1, ((Number) read(machine(id).child("control/start"))).intValue());
        // 10.00 − 4.0 leaves "6.00" stored as text with two decimals.
        assertEquals("6.00", read(FirebaseDatabase.getInstance().getReference("users").child(uid).child("walletAmount")));
        // The cycle went from 0 to 1.
        assertEquals(1.0, doc("machines", id).getDouble("cycle"), 0);
        boolean recorded = false;
        // Any laundry in Firestore for this machine with status paid counts as recorded.
        for (DocumentSnapshot laundry : FirebaseFirestore.getInstance().collection("laundries").get().getResult()) {
            recorded |= id.equals(laundry.getString("machineId")) && "paid".equals(laundry.getString("status"));
        }
        assertTrue(recorded);

        // The started laundry is running. A washer's cycle has no known length, so no finish is scheduled.
        ListView ongoing = open(OngoingListActivity.class).findViewById(R.id.lv_ongoing);
        waitFor(() -> ongoing.getChildCount() == 1);
        assertEquals(id, ((TextView) ongoing.getChildAt(0).findViewById(R.id.tv_ongoing_type)).getText().toString());
        assertNull(shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm());

        // The running machine reports itself locked: the next scan finds it busy.
        machine(id).child("status/lock").setValue(1);
        // The new scan gets its own screen, which sees the lock and disables the programme
        // buttons.
        View washer = shown(scan("valtetro://washer?id=" + id, NonOctopusActivity.class), NonOctopusWasherFragment.class).getView();
        waitFor(() -> "Sorry, this machine is not available.".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(washer.findViewById(R.id.btn_p1).isEnabled());
    }

    /**
     * Each dryer's paid minutes (RM1 for 5) time its own finish; each posted notification moves its laundry to the history.
     * A dryer of a stack is driven at its level ("upperMid"), a single one without ("low").
     */
    @Test
    public void dryerFinishMovesLaundryToHistory() throws Exception {
        member("10.00", "mem", 0);
        // Two dryers: one driven as the upper unit of a stack and one on its own.
        String upper = newMachine("dryer"), single = newMachine("dryer");
        NonOctopusActivity activity = startDryer(upper, "upper", "Mid");
        // The started dryer locks itself while the start screen shows: the replaced dryer screen no longer listens.
        machine(upper).child("status/lock").setValue(1);
        settle();
        startDryer(single, null, "Low");
        // The level and temperature together form the control key, so "upper" with "Mid" writes
        // upperMid.
        assertEquals(1, ((Number) read(machine(upper).child("control/upperMid"))).intValue());
        assertEquals(1, ((Number) read(machine(single).child("control/low"))).intValue());
        ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        // One finish alarm per started dryer.
        waitFor(() -> alarms.getScheduledAlarms().size() == 2);
        for (ShadowAlarmManager.ScheduledAlarm finish : alarms.getScheduledAlarms()) {
            // Each is due within 300 s, the 5 minutes bought for RM1.0, less the few seconds
            // already passed; 290 s leaves room for that.
            long left = finish.getTriggerAtMs() - SystemClock.elapsedRealtime();
            assertTrue(left > 290_000 && left <= 300_000);
            // Sending the alarm's PendingIntent runs the finish right away, without waiting five
            // minutes.
            finish.operation.send();
        }
        ListView history = open(HistoryListActivity.class).findViewById(R.id.lv_history);
        // Both finished laundries reach the history, in whatever order.
        waitFor(() -> history.getChildCount() == 2);
        Set<String> finished = new HashSet<>();
        for (int i = 0; i < 2; i++) {
            finished.add(((TextView) history.getChildAt(i).findViewById(R.id.tv_history_type)).getText().toString());
        }
        assertEquals(Set.of(upper, single), finished);
        Notification posted = shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications().get(0);
        // Only the first posted notification's title is checked.
        assertEquals("Task finished.", posted.extras.getString(Notification.EXTRA_TITLE));
    }

    /** Scans the dryer at its level (none: null), pays the temperature from the wallet and starts it. */
    private static NonOctopusActivity startDryer(String id, String level, String temperature) {
        // The level parameter is added only for a stacked dryer.
        NonOctopusActivity activity = scan("valtetro://washer?id=" + id + (level == null ? "" : "&level=" + level), NonOctopusActivity.class);
        View dryer = shown(activity, NonOctopusDryerFragment.class).getView();
        // The dryer's rate must load before a temperature is tapped.
        waitFor(() -> "RM1.0/5.0min".equals(((TextView) dryer.findViewById(R.id.tv_noct_programme)).getText().toString()));
        click(dryer, temperature);
        click(shown(activity, NonOctopusPaymentFragment.class).getView(), "Pay from wallet");
        click(shown(activity, NonOctopusStartFragment.class).getView(), "Start");
        waitFor(() -> "Machine is starting.".equals(ShadowToast.getTextOfLatestToast()));
        return activity;
    }

    /** A new member's wallet (RM0.00) is too short: the top-up is offered in place of the payment. */
    @Test
    public void shortWalletOffersTheTopUp() throws Exception {
        member("0.00", null, 0);
        NonOctopusActivity activity = scan("valtetro://washer?id=" + newMachine("washer"), NonOctopusActivity.class);
        // The label is matched by its "QUICK" prefix, since no membership is set.
        click(shown(activity, NonOctopusWasherFragment.class).getView(), "QUICK");
        View payment = shown(activity, NonOctopusPaymentFragment.class).getView();
        click(payment, "Not enough in your wallet");
        assertEquals(View.GONE, payment.findViewById(R.id.btn_machine_payment).getVisibility());
        // The short wallet's button leads to the top-up screen.
        next(activity, TopUpActivity.class);
    }

    /** Each programme is one "up" from the one before: quick -> premium -> super -> quick. */
    @Test
    public void programmesCycleUp() throws Exception {
        member("10.00", null, 0);
        String id = newMachine("washer");
        NonOctopusActivity activity = scan("valtetro://washer?id=" + id, NonOctopusActivity.class);
        for (String programme : new String[] {"premium", "super", "quick"}) {
            // Control is cleared before each pick, so only this pick's commands are read.
            machine(id).child("control").setValue(null);
            click(shown(activity, NonOctopusWasherFragment.class).getView(), programme.toUpperCase());
            shown(activity, NonOctopusPaymentFragment.class);
            // Each pick writes up = 1 and no down, and records the programme on the machine.
            assertEquals(1, ((Number) read(machine(id).child("control/up"))).intValue());
            assertNull(read(machine(id).child("control/down")));
            assertEquals(programme, read(machine(id).child("appInfo/currentSelectedProgramme")));
            // Back returns to the programme step for the next pick.
            activity.onBackPressed();
        }
    }

    @Test
    public void freeWashIsUsedAndNoneLeftAborts() throws Exception {
        // Wallet RM0.00 and one free wash on the "free" package.
        String uid = member("0.00", "free", 1);
        String id = newMachine("washer");
        for (int i = 0; i < 2; i++) {
            NonOctopusActivity activity = scan("valtetro://washer?id=" + id, NonOctopusActivity.class);
            // With this package QUICK is priced RM0.0.
            click(shown(activity, NonOctopusWasherFragment.class).getView(), "QUICK (RM0.0)");
            click(shown(activity, NonOctopusPaymentFragment.class).getView(), "Pay from wallet");
            if (i == 0) {
                shown(activity, NonOctopusStartFragment.class);
            } else {
                // On the second pass no free wash is left, and payment stops on this notice.
                assertEquals("No free to deduct", dialogMessage());
                // The refused payment leaves the payment step on screen.
                assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof NonOctopusPaymentFragment);
            }
            // The first pass uses the only free wash; the refused second pass leaves the count at
            // 0.
            assertEquals(0.0, doc("members", uid).getDouble("freeWash"), 0);
        }
    }

    /** A role that the price config lacks gets a notice in place of the payment; a fraction of a ringgit is paid exactly. */
    @Test
    public void missingPriceStopsAndFractionIsPaidExactly() throws Exception {
        // The "basic" role has no price in the default config for either machine type.
        String uid = member("10.00", "basic", 0);
        View dryer = shown(scan("valtetro://washer?id=" + newMachine("dryer"), NonOctopusActivity.class), NonOctopusDryerFragment.class).getView();
        waitFor(() -> "Sorry, no price found.".equals(ShadowToast.getTextOfLatestToast()));
        // Without a price, the dryer's temperature button is disabled.
        assertFalse(dryer.findViewById(R.id.btn_p1).isEnabled());
        // The earlier toast is cleared so the next wait sees only the washer's notice.
        ShadowToast.reset();
        NonOctopusActivity activity = scan("valtetro://washer?id=" + newMachine("washer"), NonOctopusActivity.class);
        // A missing price shows up as "RMnull" on the label; tapping it gives the notice and stays
        // on the washer step.
        click(shown(activity, NonOctopusWasherFragment.class).getView(), "QUICK (RMnull)");
        waitFor(() -> "Sorry, no price found.".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof NonOctopusWasherFragment);

        String id = newMachine("washer");
        // The new washer is made compact, and a quick price of 0.1 for basic is stored under that
        // size in the config.
        machine(id).child("appInfo/machineSize").setValue("compact");
        FirebaseFirestore.getInstance().collection("configs").document("washers").collection("compact").document("quick")
                .set(Map.of("basic", 0.1));
        activity = scan("valtetro://washer?id=" + id, NonOctopusActivity.class);
        click(shown(activity, NonOctopusWasherFragment.class).getView(), "QUICK (RM0.1)");
        click(shown(activity, NonOctopusPaymentFragment.class).getView(), "Pay from wallet");
        shown(activity, NonOctopusStartFragment.class);
        // 10.00 − 0.1 must be stored as exactly "9.90".
        assertEquals("9.90", read(FirebaseDatabase.getInstance().getReference("users").child(uid).child("walletAmount")));
    }

    @Test
    public void walletSufficientForPrice() {
        // The same amount written differently counts as enough; anything more does not, and a null
        // price never does.
        assertTrue(User.checkSufficient("5.00", "5"));
        assertFalse(User.checkSufficient("5.00", "5.01"));
        assertFalse(User.checkSufficient("5.00", null));
    }
}
