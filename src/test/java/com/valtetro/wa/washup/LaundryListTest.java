/*
 * Checks that the ongoing and history screens split a member's laundries by status and follow
 * later changes. Three laundries are written under the member's uid in the Realtime Database: one
 * running and two complete. The ongoing list shows the running one, and the history shows the
 * completed ones. Changing the running one's status moves it from one list to the other without
 * reopening either screen.
 */
package com.valtetro.wa.washup;

import static com.valtetro.wa.TestSupport.signInNewMember;
import static com.valtetro.wa.TestSupport.waitFor;
import static com.valtetro.wa.washup.Washup.open;
import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.valtetro.wa.R;
import com.valtetro.wa.controller.washup.HistoryListActivity;
import com.valtetro.wa.controller.washup.OngoingListActivity;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The member's running and past laundries. */
@RunWith(RobolectricTestRunner.class)
public class LaundryListTest {

    @Test
    public void runningAndPastLaundriesListed() throws Exception {
        String uid = signInNewMember("0.00");
        // The laundries are kept per member, under the member's uid.
        DatabaseReference laundries = FirebaseDatabase.getInstance().getReference("laundries").child(uid);
        // Only l1 is running; l2 and l3 are complete.
        laundries.setValue(Map.of("l1", Map.of("machineId", "W01", "status", "running"),
                "l2", Map.of("machineId", "D02", "status", "complete"),
                "l3", Map.of("machineId", "W03", "status", "complete")));

        ListView ongoing = open(OngoingListActivity.class).findViewById(R.id.lv_ongoing);
        ListView history = open(HistoryListActivity.class).findViewById(R.id.lv_history);
        // Rows arrive from the database asynchronously, so both counts are waited for together.
        waitFor(() -> ongoing.getChildCount() == 1 && history.getChildCount() == 2);
        assertEquals("W01", ((TextView) ongoing.getChildAt(0).findViewById(R.id.tv_ongoing_type)).getText().toString());
        assertEquals("running", ((TextView) ongoing.getChildAt(0).findViewById(R.id.tv_ongoing_name)).getText().toString());
        // D02 is the first history row, ahead of W03.
        assertEquals("D02", ((TextView) history.getChildAt(0).findViewById(R.id.tv_history_type)).getText().toString());

        // A laundry that finishes leaves the running list for the history.
        laundries.child("l1/status").setValue("complete");
        // Both screens are still listening, so changing one status is enough to update them.
        waitFor(() -> ongoing.getChildCount() == 0 && history.getChildCount() == 3);
    }
}
