/*
 * Robolectric tests that drive the locker screens, from a scanned locker code through collecting a
 * held locker and through Drop & Go ordering and payment, against the test backend's JSON data.
 * newStation adds a station to that data whose lockers are held by the users given, and each test
 * then scans a code carrying that station's id. The id is built from the new member's uid, so
 * every test gets its own station. Each test steps from screen to screen with next or waitFor and
 * checks the text shown. It then reads back the same JSONObject instances it put into the data to
 * see the locker, holder and wallet changes.
 */
package com.valtetro.wa.locker;

import static com.valtetro.wa.TestSupport.backend;
import static com.valtetro.wa.TestSupport.click;
import static com.valtetro.wa.TestSupport.dialogMessage;
import static com.valtetro.wa.TestSupport.next;
import static com.valtetro.wa.TestSupport.pressDialogOk;
import static com.valtetro.wa.TestSupport.row;
import static com.valtetro.wa.TestSupport.scan;
import static com.valtetro.wa.TestSupport.signInNewMember;
import static com.valtetro.wa.TestSupport.text;
import static com.valtetro.wa.TestSupport.waitFor;
import static com.valtetro.wa.TestSupport.wallet;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valtetro.wa.R;
import com.valtetro.wa.controller.MainActivity;
import com.valtetro.wa.controller.locker.LockerDnGActivity;
import com.valtetro.wa.controller.locker.LockerDnGHistoryActivity;
import com.valtetro.wa.controller.locker.LockerDnGMenuActivity;
import com.valtetro.wa.controller.locker.LockerListActivity;
import com.valtetro.wa.controller.locker.LockerOpenActivity;
import com.valtetro.wa.controller.locker.LockerOptionActivity;
import com.valtetro.wa.controller.locker.LockerPaymentActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LockerTest {

    /** A station with the packages of the seeded one and lockers A1, A2, ... held by the given users (null = vacant). */
    private static JSONObject newStation(String id, String... holders) throws JSONException {
        // Every edit these tests make to the shared data is done while holding the data object's
        // monitor.
        JSONObject data = backend().data();
        synchronized (data) {
            JSONArray stations = data.getJSONArray("stations");
            JSONArray lockers = new JSONArray();
            // Holder i becomes locker "A(i+1)" with id "<id>-L(i+1)". A null holder makes the
            // locker vacant, and putOpt then leaves out the user_id key. For example,
            // newStation("S7", "u", null) gives A1 held by u and a vacant A2 with no user_id.
            for (int i = 0; i < holders.length; i++) {
                lockers.put(new JSONObject().put("locker_id", id + "-L" + (i + 1)).put("locker_name", "A" + (i + 1))
                        .put("size", "M").put("vacant", holders[i] == null).putOpt("user_id", holders[i]));
            }
            // The new station reuses the packages of the first station in the data, so the Drop &
            // Go package and menu rows match the seeded station.
            JSONObject station = new JSONObject().put("station_id", id).put("name", "Locker " + id).put("lockers", lockers)
                    .put("packages", stations.getJSONObject(0).getJSONArray("packages"));
            stations.put(station);
            return station;
        }
    }

    @Test
    public void retrieveOpensTheMembersLockerAndFreesIt() throws Exception {
        String uid = signInNewMember("0.00");
        // The station's only locker, A1, is held by this member, so a retrieve should open it.
        JSONObject locker = newStation("S" + uid, uid).getJSONArray("lockers").getJSONObject(0);

        LockerOptionActivity option = scan("valtetro://locker?id=S" + uid, LockerOptionActivity.class);
        click(option.findViewById(R.id.btn_retrieve));
        LockerOpenActivity open = next(option, LockerOpenActivity.class);

        // The message arrives after the backend call, so the test polls for it rather than reading
        // it once.
        waitFor(() -> text(open, R.id.tv_locker_info).startsWith("Locker A1 is open"));
        // Opening the locker must also mark it vacant in the data.
        assertTrue(locker.getBoolean("vacant"));
        click(open.findViewById(R.id.btn_locker_done));
        assertTrue(open.isFinishing());
    }

    @Test
    public void dropAndGoChoosesItemsAndAVacantLockerThenPaysFromTheWallet() throws Exception {
        String uid = signInNewMember("50.00");
        // A1 is held by another user and A2 is vacant, so A2 is the only locker Drop & Go can
        // offer.
        JSONObject station = newStation("S" + uid, "someone-else", null);

        LockerOptionActivity option = scan("valtetro://locker?id=S" + uid, LockerOptionActivity.class);
        click(option.findViewById(R.id.btn_dng));
        LockerDnGActivity packages = next(option, LockerDnGActivity.class);
        click(row(packages.findViewById(R.id.rv_locker_package), 1)); // Dry Clean: several items

        LockerDnGMenuActivity menu = next(packages, LockerDnGMenuActivity.class);
        RecyclerView items = menu.findViewById(R.id.rv_locker_menu);
        // Child 2 of each quantity picker is pressed to add one item. Two presses on the first row
        // order two shirts, which the payment screen later shows as "RM 4.50 x 2".
        ViewGroup shirts = row(items, 0).findViewById(R.id.np_menu);
        click(shirts.getChildAt(2));
        click(shirts.getChildAt(2));
        click(((ViewGroup) row(items, 2).findViewById(R.id.np_menu)).getChildAt(2));
        // 2 × RM 4.50 = 9.00 for the first row, plus one item from row 2 at RM 12.00, gives RM
        // 21.00.
        assertEquals("Total: RM 21.00", text(menu, R.id.tv_locker_total));
        click(menu.findViewById(R.id.btn_menu_confirm));

        LockerListActivity lockers = next(menu, LockerListActivity.class);
        RecyclerView lockerList = lockers.findViewById(R.id.rv_locker);
        // The list holds only vacant lockers, so the occupied A1 is left out.
        assertEquals(1, lockerList.getAdapter().getItemCount());
        assertEquals("A2", ((TextView) row(lockerList, 0).findViewById(R.id.tv_title)).getText().toString());
        click(row(lockerList, 0));

        LockerPaymentActivity payment = next(lockers, LockerPaymentActivity.class);
        assertEquals("Locker: A2", text(payment, R.id.tv_locker_info));
        assertEquals("RM 4.50 x 2 = RM 9.00", ((TextView) row(payment.findViewById(R.id.rv_locker_menu), 0)
                .findViewById(R.id.tv_menu_price)).getText().toString());
        click(payment.findViewById(R.id.btn_locker_confirm));
        // Confirming shows two dialogs in turn: the total first, then the receipt naming the
        // chosen locker.
        assertEquals("Payment Total: RM 21.00", dialogMessage());
        pressDialogOk();
        assertEquals("Paid RM21.00. Please put your laundry in locker A2 and close the door.", dialogMessage());
        pressDialogOk();

        Intent main = shadowOf(payment).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(payment.isFinishing());
        // Index 1 is A2. Paying must assign it to this member.
        JSONObject taken = station.getJSONArray("lockers").getJSONObject(1);
        assertFalse(taken.getBoolean("vacant"));
        assertEquals(uid, taken.getString("user_id"));
        // 50.00 − 21.00 = 29.00 left in the wallet.
        assertEquals("29.00", wallet(uid));
    }

    @Test
    public void dropAndGoEndsWhenNoLockerIsVacant() throws Exception {
        String uid = signInNewMember("50.00");
        // Both lockers are held, so Drop & Go has nowhere to put the laundry.
        newStation("S" + uid, "someone-else", "another-one");

        LockerOptionActivity option = scan("valtetro://locker?id=S" + uid, LockerOptionActivity.class);
        click(option.findViewById(R.id.btn_dng));
        LockerDnGActivity packages = next(option, LockerDnGActivity.class);

        // The message names the station by the "Locker " + id name that newStation gave it.
        assertEquals("All lockers at Locker S" + uid + " are occupied. Please try again later.", dialogMessage());
        pressDialogOk();
        assertTrue(packages.isFinishing());
    }

    @Test
    public void omittedPackageAndHistoryListsShowEmpty() throws Exception {
        String uid = signInNewMember("0.00");
        // The cast makes the varargs array hold one null, so there is one vacant locker, instead
        // of passing a null array. The packages key is then removed so the package list has
        // nothing to load.
        newStation("S" + uid, (String) null).remove("packages");

        LockerOptionActivity option = scan("valtetro://locker?id=S" + uid, LockerOptionActivity.class);
        click(option.findViewById(R.id.btn_dng));
        RecyclerView packages = next(option, LockerDnGActivity.class).findViewById(R.id.rv_locker_package);
        // The adapter is only set once loading ends, so the test waits for it before counting
        // rows.
        waitFor(() -> packages.getAdapter() != null);
        assertEquals(0, packages.getAdapter().getItemCount());

        // The history screen is started directly. A new member has no drop-off tasks, so its list
        // must be empty too.
        RecyclerView history = Robolectric.buildActivity(LockerDnGHistoryActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LockerDnGHistoryActivity.class)).setup().get().findViewById(R.id.rv_history);
        waitFor(() -> history.getAdapter() != null);
        assertEquals(0, history.getAdapter().getItemCount());
    }

    @Test
    public void historyListsTheMembersDropOffs() throws Exception {
        String uid = signInNewMember("0.00");
        JSONObject data = backend().data();
        // One drop-off task is seeded for this member. The row must show its package, the price
        // with an "RM " prefix, its status and its task id.
        synchronized (data) {
            data.getJSONArray("dng_tasks").put(new JSONObject().put("task_id", "T-" + uid).put("user_id", uid)
                    .put("package", "Wash & Fold").put("status", "Dropped off").put("price", "8.00")
                    .put("date", "2024-05-01 10:00:00").put("location", "Valtetro Locker SS2"));
        }

        LockerDnGHistoryActivity history = Robolectric.buildActivity(LockerDnGHistoryActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LockerDnGHistoryActivity.class)).setup().get();
        RecyclerView list = history.findViewById(R.id.rv_history);

        waitFor(() -> list.getAdapter() != null);
        assertEquals(1, list.getAdapter().getItemCount());
        View row = row(list, 0);
        assertEquals("Wash & Fold", ((TextView) row.findViewById(R.id.tv_trns_package)).getText().toString());
        assertEquals("RM 8.00", ((TextView) row.findViewById(R.id.tv_trns_price)).getText().toString());
        assertEquals("Dropped off", ((TextView) row.findViewById(R.id.tv_trns_status)).getText().toString());
        assertEquals("T-" + uid, ((TextView) row.findViewById(R.id.tv_trns_id)).getText().toString());
    }
}
