/*
 * Tests the lucky draw screen, which open builds and then waits on until its chance label starts
 * with "Chance". A new member sees three chances, opens a prize, and Done finishes the screen and
 * starts it again. When lucky_chance is set to 0 in the member's backend record, the open button
 * is hidden and disabled. In that case Done starts nothing.
 */
package com.valtetro.wa.event;

import static com.valtetro.wa.TestSupport.click;
import static com.valtetro.wa.TestSupport.backend;
import static com.valtetro.wa.TestSupport.signInNewMember;
import static com.valtetro.wa.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import com.valtetro.wa.R;
import com.valtetro.wa.controller.event.GifLuckyActivity;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LuckyDrawTest {

    private static GifLuckyActivity open() {
        GifLuckyActivity activity = Robolectric.buildActivity(GifLuckyActivity.class,
                GifLuckyActivity.newIntent(RuntimeEnvironment.getApplication())).setup().get();
        TextView chance = activity.findViewById(R.id.tv_lucky_chance);
        // The label starting with "Chance" marks the point at which the chance count has been
        // shown.
        waitFor(() -> chance.getText().toString().startsWith("Chance"));
        return activity;
    }

    @Test
    public void openingWinsAPrizeAndUsesAChance() throws Exception {
        signInNewMember("0.00");
        GifLuckyActivity activity = open();
        // A newly signed-in member starts with 3 chances.
        assertEquals("Chance(s): 3", ((TextView) activity.findViewById(R.id.tv_lucky_chance)).getText().toString());

        click(activity.findViewById(R.id.btn_lucky_open));
        TextView prize = activity.findViewById(R.id.tv_lucky);
        waitFor(() -> prize.getText().length() > 0);
        // A prize is shown as text prefixed with "- ".
        assertTrue(prize.getText().toString().startsWith("- "));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_lucky_share).getVisibility());
        // The text group is waited on separately because it may become visible after the share
        // button.
        waitFor(() -> activity.findViewById(R.id.vg_lucky_text).getVisibility() == View.VISIBLE);

        click(activity.findViewById(R.id.btn_lucky_done));
        assertTrue(activity.isFinishing());
        // Done finishes this screen and starts a new GifLuckyActivity.
        assertEquals(GifLuckyActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withNoChanceLeftTheGameCannotBeOpened() throws Exception {
        signInNewMember("0.00");
        // The last users entry is taken as the member just signed in; setting its lucky_chance to
        // 0 leaves no chance.
        JSONArray users = backend().data().getJSONArray("users");
        synchronized (backend().data()) {
            users.getJSONObject(users.length() - 1).put("lucky_chance", 0);
        }
        GifLuckyActivity activity = open();
        assertEquals(View.GONE, activity.findViewById(R.id.btn_lucky_open).getVisibility());
        assertFalse(activity.findViewById(R.id.btn_lucky_open).isEnabled());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.vg_lucky_text).getVisibility());

        click(activity.findViewById(R.id.btn_lucky_done));
        // With no chance left, Done starts no activity.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }
}
