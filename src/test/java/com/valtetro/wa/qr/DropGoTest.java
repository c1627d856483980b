/*
 * Robolectric tests of counter Drop & Go payment from a scanned code. scanCounter opens the screen
 * and waits until the package and its RM10.00 price are shown. Payment is then made from the
 * wallet, with a voucher chosen on DngVouchersActivity (whose result is handed back through
 * returnResult), or not at all. Each test then checks the message on the screen and the member's
 * wallet and voucher records. giveVoucher seeds unused vouchers for a member into the shared data.
 */
package com.valtetro.wa.qr;

import static com.valtetro.wa.TestSupport.backend;
import static com.valtetro.wa.TestSupport.click;
import static com.valtetro.wa.TestSupport.dialogMessage;
import static com.valtetro.wa.TestSupport.next;
import static com.valtetro.wa.TestSupport.pressDialogOk;
import static com.valtetro.wa.TestSupport.returnResult;
import static com.valtetro.wa.TestSupport.row;
import static com.valtetro.wa.TestSupport.scan;
import static com.valtetro.wa.TestSupport.signInNewMember;
import static com.valtetro.wa.TestSupport.waitFor;
import static com.valtetro.wa.TestSupport.wallet;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valtetro.wa.R;
import com.valtetro.wa.controller.dng.DngVouchersActivity;
import com.valtetro.wa.controller.qr.DropGoActivity;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DropGoTest {

    private static DropGoActivity scanCounter() {
        DropGoActivity dropGo = scan("valtetro://dropgo?branch_id=B01&staff_id=S01&package=DG01", DropGoActivity.class);
        // The info text is filled in after loading, so the wait ends only when package DG01 shows
        // as Wash & Fold at RM10.00.
        waitFor(() -> info(dropGo).startsWith("Counter Drop & Go - Wash & Fold\nRM10.00\n"));
        return dropGo;
    }

    private static String info(DropGoActivity dropGo) {
        return ((TextView) dropGo.findViewById(R.id.tv_drop_info)).getText().toString();
    }

    private static JSONObject giveVoucher(String uid, String itemId) throws JSONException {
        // The voucher id combines the item and the uid, so each member's vouchers are distinct.
        // The far-off expiry and used=false make it usable.
        JSONObject voucher = new JSONObject().put("user_reward_id", itemId + "-" + uid).put("user_id", uid)
                .put("item_id", itemId).put("voucher_expiry", "2099-12-31").put("used", false);
        synchronized (backend().data()) {
            backend().data().getJSONArray("user_vouchers").put(voucher);
        }
        return voucher;
    }

    private static DngVouchersActivity openVouchers(DropGoActivity dropGo) {
        click(dropGo.findViewById(R.id.btn_drop_voucher));
        return next(dropGo, DngVouchersActivity.class);
    }

    @Test
    public void payFromTheWallet() throws Exception {
        String uid = signInNewMember("25.00");
        DropGoActivity dropGo = scanCounter();

        click(dropGo.findViewById(R.id.btn_drop_pay));
        // Paying from the wallet asks for confirmation first. Nothing is deducted until OK is
        // pressed.
        assertEquals("RM10.00 will be deducted from your wallet.", dialogMessage());
        pressDialogOk();

        waitFor(() -> info(dropGo).startsWith("Paid RM10.00 for Counter Drop & Go - Wash & Fold."));
        // After paying, the pay button is hidden.
        assertEquals(View.GONE, dropGo.findViewById(R.id.btn_drop_pay).getVisibility());
        // 25.00 − 10.00 = 15.00.
        assertEquals("15.00", wallet(uid));
    }

    @Test
    public void payWithAChosenVoucher() throws Exception {
        String uid = signInNewMember("25.00");
        giveVoucher(uid, "R01");
        JSONObject free = giveVoucher(uid, "R02");
        giveVoucher(uid, "R03"); // for food only: not offered here
        DropGoActivity dropGo = scanCounter();

        DngVouchersActivity vouchers = openVouchers(dropGo);
        RecyclerView list = vouchers.findViewById(R.id.rv_voucher);
        waitFor(() -> list.getAdapter() != null);
        // Three vouchers were given but only two are offered, since the R03 one is for food.
        assertEquals(2, list.getAdapter().getItemCount());
        View second = row(list, 1);
        assertEquals("Free Counter Drop & Go", ((TextView) second.findViewById(R.id.tv_voucher_name)).getText().toString());
        click(second);
        assertTrue(vouchers.isFinishing());
        // The voucher screen's result is passed back to the Drop & Go screen, which pays with the
        // chosen voucher.
        returnResult(dropGo, vouchers);

        waitFor(() -> info(dropGo).startsWith("Paid RM0.00 for Counter Drop & Go"));
        assertTrue(free.getBoolean("used"));
        // The voucher covers the full RM10.00, so the voucher is marked used and the wallet stays
        // at 25.00.
        assertEquals("25.00", wallet(uid));
    }

    @Test
    public void nothingIsPaidWhenTheVoucherScreenIsClosedOrTheWalletIsShort() throws Exception {
        String uid = signInNewMember("5.00");
        DropGoActivity dropGo = scanCounter();

        DngVouchersActivity vouchers = openVouchers(dropGo);
        // This member has no vouchers, so the empty view appears.
        waitFor(() -> vouchers.findViewById(R.id.tv_voucher_empty).getVisibility() == View.VISIBLE);
        vouchers.onBackPressed();
        assertTrue(vouchers.isFinishing());
        returnResult(dropGo, vouchers);
        // Backing out returns RESULT_CANCELED, and the pay button stays visible because nothing
        // was paid.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(vouchers).getResultCode());
        assertEquals(View.VISIBLE, dropGo.findViewById(R.id.btn_drop_pay).getVisibility());

        click(dropGo.findViewById(R.id.btn_drop_pay));
        // The confirmation text is not checked here; the dialog is only read so it can be
        // dismissed.
        dialogMessage();
        pressDialogOk();
        // RM10.00 is needed but the wallet holds 5.00, so the payment is refused and the balance
        // is left as it was.
        waitFor(() -> info(dropGo).startsWith("Insufficient wallet balance: RM10.00 needed, RM5.00 available."));
        assertEquals("5.00", wallet(uid));
    }

    @Test
    public void aCodeWithoutItsBranchIsRefused() throws Exception {
        signInNewMember("25.00");
        // The code has no branch_id parameter.
        DropGoActivity dropGo = scan("valtetro://dropgo?staff_id=S01&package=DG01", DropGoActivity.class);
        waitFor(() -> info(dropGo).equals("Unknown branch."));
    }
}
