/*
 * Signs in the demo investor and opens the pocket business screen. The first test waits for
 * machines and checks that the count view shows twice the list's item count and that earnings
 * start with "RM ". It then lays out the list, clicks the first row and sees its detail. The
 * second test destroys the screen while holding the backend data lock, then settles so the late
 * answers arrive with the screen gone.
 */
package com.valtetro.wa.investor;

import static com.valtetro.wa.TestSupport.click;
import static com.valtetro.wa.TestSupport.settle;
import static com.valtetro.wa.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;
import com.valtetro.wa.R;
import com.valtetro.wa.TestSupport;
import com.valtetro.wa.controller.investor.PocketBizActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PocketBizTest {

    @Test
    public void investorSeesMachinesEarningsAndADetail() {
        // Makes sure the fake backend is set up before the sign-in call.
        TestSupport.backend();
        FirebaseAuth.getInstance().signInWithEmailAndPassword("demo@example.com", "secret");
        PocketBizActivity activity = Robolectric.buildActivity(PocketBizActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_machine);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        TextView count = activity.findViewById(R.id.tv_machine_count);
        // The count shows double the row count; for example, 3 rows give "6".
        assertEquals(String.valueOf(list.getAdapter().getItemCount() * 2), count.getText().toString());
        assertTrue(((TextView) activity.findViewById(R.id.tv_earn)).getText().toString().startsWith("RM "));

        // Robolectric lays nothing out by itself; without measure and layout the RecyclerView has
        // no child to click.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        click(list.getChildAt(0).findViewById(R.id.layout_1));
        // The detail views exist only after the row is clicked.
        waitFor(() -> activity.findViewById(R.id.tv_detail_location) != null);
        assertTrue(((TextView) activity.findViewById(R.id.tv_detail_date_started)).getText().toString().contains("days since"));
    }

    @Test
    public void leavingBeforeTheMachinesArriveIsSafe() {
        FirebaseAuth.getInstance().signInWithEmailAndPassword("demo@example.com", "secret");
        // The backend answers only once the screen is gone.
        synchronized (TestSupport.backend().data()) {
            Robolectric.buildActivity(PocketBizActivity.class).setup().pause().stop().destroy();
        }
        // Once the lock is released, settle lets the held-back responses run; the test passes if
        // nothing throws.
        settle();
    }
}
