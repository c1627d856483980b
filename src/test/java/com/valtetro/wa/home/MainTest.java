/*
 * Covers the home screen for a signed-in member. Balance and points load, the drawer hides the
 * pocket business entry until the investor preference is set, and the drawer and the bottom
 * navigation start their screens. Banner pages must show an image again after the screen is
 * recreated. When the backend marks the newest user's account disabled, opening home shows its
 * status message; after OK it goes to login, signs out and finishes.
 */
package com.valtetro.wa.home;

import static com.valtetro.wa.TestSupport.backend;
import static com.valtetro.wa.TestSupport.click;
import static com.valtetro.wa.TestSupport.dialogMessage;
import static com.valtetro.wa.TestSupport.next;
import static com.valtetro.wa.TestSupport.pressDialogOk;
import static com.valtetro.wa.TestSupport.signInNewMember;
import static com.valtetro.wa.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.auth.FirebaseAuth;
import com.valtetro.wa.R;
import com.valtetro.wa.controller.MainActivity;
import com.valtetro.wa.controller.QRScannerActivity;
import com.valtetro.wa.controller.home.ProfileActivity;
import com.valtetro.wa.controller.investor.PocketBizActivity;
import com.valtetro.wa.controller.login.LoginActivity;
import com.valtetro.wa.util.Util;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainTest {

    @Test
    public void homeShowsTheProfileAndTheMenusOpenTheirScreens() throws Exception {
        signInNewMember("12.50");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView balance = main.findViewById(R.id.tv_home_balance);
        // The balance arrives asynchronously and must match the 12.50 used at sign-in.
        waitFor(() -> balance.getText().toString().equals("12.50"));
        assertEquals("0", ((TextView) main.findViewById(R.id.tv_home_point)).getText().toString());

        NavigationView drawer = main.findViewById(R.id.nav_view);
        // The investor flag is not set yet, so the entry stays hidden.
        assertFalse(drawer.getMenu().findItem(R.id.nav_pocket_biz).isVisible());
        // Calling the listener directly skips opening the drawer.
        main.onNavigationItemSelected(drawer.getMenu().findItem(R.id.nav_profile));
        next(main, ProfileActivity.class);
        ((BottomNavigationView) main.findViewById(R.id.bnv_home)).setSelectedItemId(R.id.nav_scan);
        assertEquals(QRScannerActivity.class.getName(),
                Shadows.shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // The flag takes effect on a newly built screen, which then shows the pocket business
        // entry.
        Util.storePreference(RuntimeEnvironment.getApplication(), "PREF_IS_INVESTOR", true);
        MainActivity investor = Robolectric.buildActivity(MainActivity.class).setup().get();
        NavigationView investorDrawer = investor.findViewById(R.id.nav_view);
        assertTrue(investorDrawer.getMenu().findItem(R.id.nav_pocket_biz).isVisible());
        investor.onNavigationItemSelected(investorDrawer.getMenu().findItem(R.id.nav_pocket_biz));
        assertEquals(PocketBizActivity.class.getName(),
                Shadows.shadowOf(investor).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void bannerPagesKeepTheirImagesWhenTheScreenIsRecreated() throws Exception {
        signInNewMember("1.00");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> bannerShown(main.get()));
        // recreate runs a full teardown and rebuild, so the banner has to be filled again from
        // scratch.
        main.recreate();
        waitFor(() -> bannerShown(main.get()));
    }

    private static boolean bannerShown(MainActivity main) {
        ImageView page = main.findViewById(R.id.iv_pager);
        // Both null checks are needed: the pager page may not exist yet, or its image may not have
        // loaded.
        return page != null && page.getDrawable() != null;
    }

    @Test
    public void aDisabledAccountIsLoggedOut() throws Exception {
        signInNewMember("1.00");
        // The last users entry is the member just signed in; its status is changed under the data
        // lock before home opens.
        JSONArray users = backend().data().getJSONArray("users");
        synchronized (backend().data()) {
            users.getJSONObject(users.length() - 1).put("account_status", false).put("status_message", "Account on hold.");
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The disabled status is detected while the screen is being created, with no user action.
        assertEquals("Account on hold.", dialogMessage());
        pressDialogOk();
        next(main, LoginActivity.class);
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertTrue(main.isFinishing());
    }
}
