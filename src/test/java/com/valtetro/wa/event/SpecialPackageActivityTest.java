/*
 * Scans a special-package staff link as a new member. The screen activates the package straight
 * away, shows an active-until dialog and finishes after OK. The test then checks, under the
 * backend data lock, that the newest purchase carries the member's uid, the link's package_id 2
 * and staff_id S01.
 */
package com.valtetro.wa.event;

import static com.valtetro.wa.TestSupport.backend;
import static com.valtetro.wa.TestSupport.dialogMessage;
import static com.valtetro.wa.TestSupport.pressDialogOk;
import static com.valtetro.wa.TestSupport.scan;
import static com.valtetro.wa.TestSupport.signInNewMember;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.valtetro.wa.controller.event.SpecialPackageActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SpecialPackageActivityTest {

    @Test
    public void staffQrActivatesThePackage() throws Exception {
        String uid = signInNewMember("0.00");
        SpecialPackageActivity activity = scan("valtetro://special?package_id=2&staff_id=S01",
                SpecialPackageActivity.class);
        // There is no confirmation step; the first dialog already reports the activation.
        assertTrue(dialogMessage().startsWith("Basic Wash Pass is now active until "));
        pressDialogOk();
        assertTrue(activity.isFinishing());
        JSONObject data = backend().data();
        synchronized (data) {
            JSONArray purchases = data.getJSONArray("purchases");
            JSONObject bought = purchases.getJSONObject(purchases.length() - 1);
            // Concatenating the three fields compares them in a single assertion.
            assertEquals(uid + " 2 S01", bought.getString("uid") + " " + bought.getString("package_id") + " "
                    + bought.getString("staff_id"));
        }
    }
}
