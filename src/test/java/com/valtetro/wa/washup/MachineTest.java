/*
 * Runs washers and dryers of the backend through the machine screen's fragment steps: pick a
 * programme, pay from the wallet, then start. Each test signs in a member with a given balance,
 * adds a machine with newMachine and reaches the machine screen by scanning its link. The wallet
 * is read back after payment. The washer test also checks that a paid machine resumes at the start
 * step, that starting opens the laundry detail and records the machine as running with its
 * laundry, and that a running machine is refused. Other tests cover a dryer's price by duration
 * and a short wallet's top-up that does not complete.
 */
package com.valtetro.wa.washup;

import static com.valtetro.wa.TestSupport.backend;
import static com.valtetro.wa.TestSupport.dialogMessage;
import static com.valtetro.wa.TestSupport.next;
import static com.valtetro.wa.TestSupport.record;
import static com.valtetro.wa.TestSupport.scan;
import static com.valtetro.wa.TestSupport.signInNewMember;
import static com.valtetro.wa.TestSupport.text;
import static com.valtetro.wa.TestSupport.wallet;
import static com.valtetro.wa.TestSupport.whenStarted;
import static com.valtetro.wa.washup.Washup.click;
import static com.valtetro.wa.washup.Washup.newMachine;
import static com.valtetro.wa.washup.Washup.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valtetro.wa.R;
import com.valtetro.wa.controller.home.TopUpActivity;
import com.valtetro.wa.controller.washup.LaundryDetailActivity;
import com.valtetro.wa.controller.washup.MachineActivity;
import com.valtetro.wa.controller.washup.MachineDryerDurationFragment;
import com.valtetro.wa.controller.washup.MachinePaymentFragment;
import com.valtetro.wa.controller.washup.MachineStartFragment;
import com.valtetro.wa.controller.washup.MachineWasherFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Washers and dryers of the backend, paid from the wallet and started; the started laundry's detail. */
@RunWith(RobolectricTestRunner.class)
public class MachineTest {

    @Before
    public void setUp() {
        // The backend is set up before any member or machine is created.
        backend();
    }

    @Test
    public void washerPaidAndStarted() throws Exception {
        String uid = signInNewMember("20.00");
        String id = newMachine("WM01");
        MachineActivity activity = scan("valtetro://machine?id=" + id, MachineActivity.class);
        // The button is found by its label; the Warm programme costs RM6.00.
        click(shown(activity, MachineWasherFragment.class).getView(), "Warm (RM 6.00)");
        click(shown(activity, MachinePaymentFragment.class).getView(), "Pay RM 6.00");
        View start = shown(activity, MachineStartFragment.class).getView();
        // 20.00 − 6.00 = 14.00, taken at payment before the machine starts.
        assertEquals("14.00", wallet(uid));

        // Paid but not started: back closes the screen, and the next scan goes straight to start.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        // Scanning the same machine again opens a new screen, which begins at the start step.
        activity = scan("valtetro://machine?id=" + id, MachineActivity.class);
        click(shown(activity, MachineStartFragment.class).getView(), "Start");
        // Starting opens the laundry detail and closes the machine screen.
        assertEquals("Start running...", text(whenStarted(activity, LaundryDetailActivity.class), R.id.tv_laundry_status));
        assertTrue(activity.isFinishing());
        assertEquals("running", record("machines", "machine_id", id).getString("status"));
        // The laundry record keeps the RM6.00 that was paid.
        assertEquals("6.00", record("laundries", "machine_id", id).getString("amount"));

        scan("valtetro://machine?id=" + id, MachineActivity.class);
        // A machine whose status is running is refused with this notice.
        assertEquals("This machine is in use. Please try another one.", dialogMessage());
    }

    @Test
    public void dryerPaidForItsDuration() throws Exception {
        String uid = signInNewMember("20.00");
        MachineActivity activity = scan("valtetro://machine?id=" + newMachine("DM01"), MachineActivity.class);
        click(shown(activity, MachineWasherFragment.class).getView(), "Dry 10 min (RM 1.00 / 10 min)");
        View duration = shown(activity, MachineDryerDurationFragment.class).getView();
        TextView price = duration.findViewById(R.id.tv_dryer_price);
        // At RM1.00 per 10 minutes, RM3.00 is the price of the duration the picker starts at.
        assertEquals("RM 3.00", price.getText().toString());
        ((ViewGroup) duration.findViewById(R.id.np_dryer)).getChildAt(2).performClick();
        // Clicking the picker's third child adds one step: RM3.00 becomes RM4.00.
        assertEquals("RM 4.00", price.getText().toString());

        duration.findViewById(R.id.btn_dryer_confirm).performClick();
        click(shown(activity, MachinePaymentFragment.class).getView(), "Pay RM 4.00");
        shown(activity, MachineStartFragment.class);
        // 20.00 − 4.00 = 16.00.
        assertEquals("16.00", wallet(uid));
    }

    @Test
    public void shortWalletTopUpAnswersUnpaid() throws Exception {
        String uid = signInNewMember("5.00");
        MachineActivity activity = scan("valtetro://machine?id=" + newMachine("WM01"), MachineActivity.class);
        // The label here is only "Warm", with no price.
        click(shown(activity, MachineWasherFragment.class).getView(), "Warm");
        View payment = shown(activity, MachinePaymentFragment.class).getView();
        // RM5.00 is short of the programme's price, so the button reads "Not enough in your
        // wallet" and leads to the top-up.
        click(payment, "Not enough in your wallet");
        // The pay button is hidden while the wallet is short.
        assertEquals(View.GONE, payment.findViewById(R.id.btn_machine_payment).getVisibility());

        TopUpActivity topUp = next(activity, TopUpActivity.class);
        click(topUp.getWindow().getDecorView(), "RM 20");
        click(topUp.getWindow().getDecorView(), "Pay");
        // The top-up payment does not complete, so the wallet stays at RM5.00.
        assertEquals("The payment was not completed. Your wallet is not topped up.", dialogMessage());
        assertEquals("5.00", wallet(uid));
    }
}
