package com.valtetro.wa;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.firebase.auth.FirebaseAuth;
import com.valtetro.wa.controller.SplashActivity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command (not a test; run with -Dtest=StartApp): starts the replacements from
 * stubs/, launches the launcher activity, follows the screens it opens, prints the one it reached
 * and saves a screenshot of it to target/screenshots/start.png. -Dstart.user=email:password signs
 * that account in first.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        TestSupport.backend();
        String user = System.getProperty("start.user", "");
        if (user.contains(":")) {
            String[] account = user.split(":", 2);
            FirebaseAuth.getInstance().signInWithEmailAndPassword(account[0], account[1]);
        }
        Activity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        for (int i = 0; i < 10; i++) {
            TestSupport.settle();
            Intent next = shadowOf(activity).getNextStartedActivity();
            // An intent without a component is the system's permission dialog, not a screen of the app.
            if (next == null || next.getComponent() == null) {
                break;
            }
            activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        }
        TestSupport.settle();
        File png = new File("target/screenshots/start.png");
        TestSupport.screenshot(activity, png);
        System.out.println("Screen reached: " + activity.getClass().getName());
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }
}
