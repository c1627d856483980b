/*
 * Drives the rewards screen through buying a reward with points and then using it, and checks that
 * leaving the screen early does no harm. A newly signed-in member with no points opens the rewards
 * screen from the drawer. Its first two fragments hold the catalogue grid and the member's own
 * grid. Each tap goes through open, which checks that the tab started the detail for a result with
 * request code 1. returnResult hands the detail's result back to the rewards screen. Points are
 * granted by editing the last user in the shared backend data while holding its lock.
 */
package com.valtetro.wa.valtetro;

import static com.valtetro.wa.TestSupport.backend;
import static com.valtetro.wa.TestSupport.click;
import static com.valtetro.wa.TestSupport.dialogMessage;
import static com.valtetro.wa.TestSupport.fromDrawer;
import static com.valtetro.wa.TestSupport.pressDialogOk;
import static com.valtetro.wa.TestSupport.returnResult;
import static com.valtetro.wa.TestSupport.settle;
import static com.valtetro.wa.TestSupport.signInNewMember;
import static com.valtetro.wa.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.valtetro.wa.R;
import com.valtetro.wa.controller.valtetro.RewardDetailActivity;
import com.valtetro.wa.controller.valtetro.RewardListFragment;
import com.valtetro.wa.controller.valtetro.RewardsActivity;

import java.util.List;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class RewardsTest {

    @Test
    public void redeemsARewardWithPointsThenUsesIt() throws Exception {
        signInNewMember("0.00");
        RewardsActivity rewards = fromDrawer(R.id.nav_rewards, RewardsActivity.class);
        // Fragment 0 is the catalogue tab and fragment 1 is My Rewards; both use the same grid id
        // inside their own views.
        List<Fragment> tabs = rewards.getSupportFragmentManager().getFragments();
        GridView catalogue = tabs.get(0).getView().findViewById(R.id.gv_reward);
        GridView mine = tabs.get(1).getView().findViewById(R.id.gv_reward);
        TextView mineIndicator = tabs.get(1).getView().findViewById(R.id.tv_reward_indicate);
        // Both tabs load asynchronously, so the wait lasts until the catalogue holds three rewards
        // and My Rewards shows its empty indicator.
        waitFor(() -> catalogue.getAdapter().getCount() == 3 && mineIndicator.getText().toString().equals("No reward yet."));
        ((RewardListFragment) tabs.get(0)).refreshItems();
        // After an explicit refresh and a scroll, the count is checked again, so reloading or
        // scrolling must leave the catalogue at three.
        catalogue.scrollListBy(200);
        waitFor(() -> catalogue.getAdapter().getCount() == 3);

        RewardDetailActivity detail = open(rewards, catalogue, 0);
        assertEquals("50 Points", ((TextView) detail.findViewById(R.id.tv_reward_point)).getText().toString());
        click(detail.findViewById(R.id.btn_reward));
        assertEquals("Are you sure you want to purchase this reward with 50 points?", dialogMessage());
        pressDialogOk();
        // With 0 points, the 50-point purchase is refused after the confirmation, and the message
        // names both amounts.
        assertEquals("Not enough points: RM3 Wash Voucher needs 50 points and you have 0.", dialogMessage());
        pressDialogOk();
        // The default of true means this passes only if the detail put IS_DOWNLOADED into its
        // result as false.
        assertFalse(shadowOf(detail).getResultIntent().getBooleanExtra("IS_DOWNLOADED", true));

        JSONArray users = backend().data().getJSONArray("users");
        // The points are changed while holding the data object's lock, the same lock the other
        // test holds to keep the server's answers back.
        synchronized (backend().data()) {
            // The newest user is the member just signed in; 60 points cover the 50-point voucher
            // and leave 10.
            users.getJSONObject(users.length() - 1).put("point", 60);
        }
        // The reward is opened again, so the purchase runs against the new balance.
        detail = open(rewards, catalogue, 0);
        click(detail.findViewById(R.id.btn_reward));
        pressDialogOk();
        assertEquals("You have redeemed RM3 Wash Voucher for 50 points. Find it in My Rewards.", dialogMessage());
        pressDialogOk();
        // Handing the result back moves the rewards screen to its second tab and reloads My
        // Rewards.
        returnResult(rewards, detail);
        assertEquals(1, ((ViewPager) rewards.findViewById(R.id.vp_container)).getCurrentItem());
        waitFor(() -> mine.getAdapter().getCount() == 1);

        detail = open(rewards, mine, 0);
        // The detail of an owned reward draws a QR code.
        assertNotNull(((ImageView) detail.findViewById(R.id.iv_reward_qr)).getDrawable());
        // For an owned reward the button opens a list dialog; its first item leads to the
        // confirmation to use it.
        click(detail.findViewById(R.id.btn_reward));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        assertEquals("Once it is used, reward will no longer be in your list.", dialogMessage());
        pressDialogOk();
        assertEquals("RM3 Wash Voucher has been used at Valtetro Laundry SS2.", dialogMessage());
        pressDialogOk();
        returnResult(rewards, detail);
        // Once used, the reward leaves My Rewards and the empty indicator shows again.
        waitFor(() -> mine.getAdapter().getCount() == 0 && mineIndicator.getText().toString().equals("No reward yet."));
    }

    @Test
    public void leavingBeforeTheListsArriveIsSafe() throws Exception {
        signInNewMember("0.00");
        synchronized (backend().data()) { // the server answers once the screen is left
            // The screen is created, resumed and destroyed while the lock is held, so no list
            // request can be answered before it is gone.
            Robolectric.buildActivity(RewardsActivity.class).setup().pause().stop().destroy();
        }
        // Pending work runs once the lock is released; the test passes only if late answers
        // reaching the destroyed screen raise nothing.
        settle();
    }

    /** Taps a reward of a tab; the tab starts its detail for a result. */
    private static RewardDetailActivity open(RewardsActivity rewards, GridView grid, int position) {
        // The clicked view is null, so the grid's listener must work from the position alone.
        grid.performItemClick(null, position, 0);
        ShadowActivity.IntentForResult started = shadowOf(rewards).getNextStartedActivityForResult();
        // Every tab starts the detail with request code 1.
        assertEquals(1, started.requestCode);
        // Robolectric does not launch a started activity by itself, so the detail is built from
        // the recorded intent.
        return Robolectric.buildActivity(RewardDetailActivity.class, started.intent).setup().get();
    }
}
