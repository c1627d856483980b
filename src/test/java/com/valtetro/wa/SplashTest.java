/*
 * Robolectric tests of where the splash screen sends the user. Signed out, it opens login. A
 * member with a backend record reaches the main screen with the push's id. A signed-in user whose
 * backend record has been removed goes to sign-up with their phone number. The second test makes a
 * newer version look available and checks that the splash shows a dialog and starts nothing.
 */
package com.valtetro.wa;

import static com.valtetro.wa.TestSupport.next;
import static com.valtetro.wa.TestSupport.settle;
import static com.valtetro.wa.TestSupport.signInNewMember;
import static com.valtetro.wa.TestSupport.whenStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.google.firebase.auth.FirebaseAuth;
import com.valtetro.wa.controller.MainActivity;
import com.valtetro.wa.controller.SplashActivity;
import com.valtetro.wa.controller.login.LoginActivity;
import com.valtetro.wa.controller.login.SignUpActivity;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    /**
     * Clears the latest-version property set by anAvailableUpdateStopsAtItsDialog, so it does not
     * carry over into other tests in this JVM.
     */
    @After
    public void noUpdate() {
        System.clearProperty("appupdater.latest");
    }

    private static SplashActivity launch() {
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    @Test
    public void routesByTheSignedInUserAndTheirProfile() throws Exception {
        FirebaseAuth.getInstance().signOut();
        // next does not wait, so the login screen must already have been started when setup
        // returns.
        next(launch(), LoginActivity.class);

        signInNewMember("5.00");
        Intent push = new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class)
                .putExtra("FCM_DATA_TYPE", "news").putExtra("FCM_ID", "42");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, push).setup().get();
        MainActivity main = whenStarted(splash, MainActivity.class);
        // The FCM_ID extra reaches the main screen under the name ARG_FCM_ID.
        assertEquals("42", main.getIntent().getStringExtra("ARG_FCM_ID"));
        // The main screen asks for the camera and opens the push's screen; neither is the next screen here.
        shadowOf(main).clearNextStartedActivities();

        String uid = signInNewMember("5.00");
        JSONArray users = TestSupport.backend().data().getJSONArray("users");
        // Locks the same object TestSupport locks while the backend threads use the data.
        synchronized (TestSupport.backend().data()) {
            // Removes the record signInNewMember just added, which leaves a signed-in user with no
            // backend profile.
            users.remove(users.length() - 1);
        }
        SplashActivity noProfile = launch();
        SignUpActivity signUp = whenStarted(noProfile, SignUpActivity.class);
        assertEquals(uid, FirebaseAuth.getInstance().getCurrentUser().getUid());
        // signInNewMember's phones are "+601" followed by eight digits, so this prefix shows the
        // phone number was passed on.
        assertTrue(signUp.getIntent().getStringExtra("ARG_PHONE").startsWith("+601"));
    }

    @Test
    public void anAvailableUpdateStopsAtItsDialog() {
        // A latest version of 99.0 is higher than the app's own, so an update counts as available.
        System.setProperty("appupdater.latest", "99.0");
        FirebaseAuth.getInstance().signOut();
        SplashActivity splash = launch();
        // settle is used instead of waitFor because the check is that nothing starts, and no
        // condition can wait for that.
        settle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
