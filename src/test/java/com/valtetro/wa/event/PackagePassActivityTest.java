/*
 * Drives the package pass screen in Robolectric against the fake backend, whose shared JSON data
 * the tests edit and read while holding its lock. The first test invites the new member to the
 * first invited package, then opens the screen through a staff QR link. It checks the list rows,
 * opens the terms page, buys the invited pass, and checks that the purchase record carries the
 * link's package, staff and branch. A second purchase of the same pass is refused. The second test
 * opens the screen with no link or invitation and checks that a row's timer view is no longer
 * changed once the screen is destroyed.
 */
package com.valtetro.wa.event;

import static com.valtetro.wa.TestSupport.backend;
import static com.valtetro.wa.TestSupport.dialogMessage;
import static com.valtetro.wa.TestSupport.pressDialogOk;
import static com.valtetro.wa.TestSupport.scan;
import static com.valtetro.wa.TestSupport.settle;
import static com.valtetro.wa.TestSupport.signInNewMember;
import static com.valtetro.wa.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.valtetro.wa.R;
import com.valtetro.wa.controller.event.PackagePassActivity;
import com.valtetro.wa.controller.event.WebViewActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PackagePassActivityTest {

    /**
     * Reads the text of a TextView inside an inflated list row; the cast throws ClassCastException
     * if the id names a view of another type.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void buysAnInvitedPackageFromAStaffQrOnlyOnce() throws Exception {
        String uid = signInNewMember("50.00");
        JSONObject data = backend().data();
        // The backend also works on this data object, so the edit is made while holding its
        // monitor.
        synchronized (data) {
            // Adding the uid before the scan is what adds the invited pass to the list: four rows
            // here against three in the uninvited test below.
            data.getJSONArray("invited_packages").getJSONObject(0).getJSONArray("invited_uids").put(uid);
        }
        PackagePassActivity activity = scan("valtetro://promote?branch_id=B01&staff_id=S01&package=3",
                PackagePassActivity.class);
        assertEquals("Package pass", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
        ListView list = activity.findViewById(R.id.lv_package_pass);
        // Rows load asynchronously. Waiting for four means the header at position 0, the invited
        // pass at 1 and the other passes after it.
        waitFor(() -> list.getAdapter().getCount() == 4);
        View header = list.getAdapter().getView(0, null, list);
        assertEquals("Valtetro Wash Passes", text(header, R.id.iv_package_header_title));
        View invited = list.getAdapter().getView(1, null, list);
        assertEquals("Invited Friend Pass", text(invited, R.id.iv_package_title));
        // The pattern accepts 47 or 48 hours so the check holds across a whole-hour boundary, for
        // example "Expire in 47h 59m 58s".
        assertTrue(text(invited, R.id.iv_package_timer).matches("Expire in 4[78]h \\d+m \\d+s"));
        assertEquals("RM9.90", text(invited, R.id.btn_package_price));
        // An ordinary pass row hides its timer, unlike the invited row.
        assertEquals(View.GONE, list.getAdapter().getView(2, null, list).findViewById(R.id.iv_package_timer).getVisibility());

        invited.findViewById(R.id.tv_package_info).performClick();
        // getNextStartedActivity removes the intent it returns, so later checks see only
        // activities started after this one.
        Intent terms = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), terms.getComponent().getClassName());
        assertEquals("<p>Valid 14 days from purchase.</p>", terms.getStringExtra("ARG_HTML_STRING"));

        invited.findViewById(R.id.btn_package_price).performClick();
        assertEquals("Are you sure you want to purchase Invited Friend Pass?", dialogMessage());
        // The first OK confirms the purchase; the dialog that follows reports the result.
        pressDialogOk();
        assertTrue(dialogMessage().startsWith("Successfully purchased Invited Friend Pass, valid until "));
        pressDialogOk();
        JSONObject bought;
        synchronized (data) {
            JSONArray purchases = data.getJSONArray("purchases");
            // The newest purchase is the last entry of the array.
            bought = purchases.getJSONObject(purchases.length() - 1);
        }
        // Joining the five fields lets one assertion show every mismatch at once. The 3, S01 and
        // B01 come from the QR link's package, staff_id and branch_id parameters.
        assertEquals(uid + " 3 9.90 S01 B01", bought.getString("uid") + " " + bought.getString("package_id") + " "
                + bought.getString("price") + " " + bought.getString("staff_id") + " " + bought.getString("branch_id"));

        // Buying the same pass a second time still goes through the confirm dialog, but it ends
        // with a refusal.
        invited.findViewById(R.id.btn_package_price).performClick();
        pressDialogOk();
        assertEquals("You have already purchased this package.", dialogMessage());
    }

    @Test
    public void withoutInvitationsListsThePackagesAndLeavingStopsTheCountdown() throws Exception {
        signInNewMember("50.00");
        // Built without a QR link, so the screen gets no staff, branch or package parameters.
        ActivityController<PackagePassActivity> screen = Robolectric.buildActivity(PackagePassActivity.class).setup();
        ListView list = screen.get().findViewById(R.id.lv_package_pass);
        waitFor(() -> list.getAdapter().getCount() == 3);
        // The timer view from row 1 is kept so it can be inspected after the screen is gone.
        View timer = list.getAdapter().getView(1, null, list).findViewById(R.id.iv_package_timer);
        screen.pause().stop().destroy();
        settle();
        // Forcing the view visible after destroy, then settling twice, checks that nothing the
        // countdown posts changes this view any more.
        timer.setVisibility(View.VISIBLE);
        settle();
        settle();
        assertEquals(View.VISIBLE, timer.getVisibility());
    }
}
